/*
 * Builds GET request URLs against MyApplication.backurlApi and sends them asynchronously through a
 * caller-supplied AQuery, with one static method per server action. The actions are switching an
 * outlet, naming it, deleting authorizations, adding or removing timers, registering a push token
 * and updating pictures. Each URL is the base, a gettype action, that action's parameters and a
 * suffix from Tools.getHashKeyUrl for a phone number, which is either passed in or read from
 * shared preferences under the key PHONE. Replies arrive in AjaxCallback objects, and callers
 * learn results only through the broadcasts some handlers send with Tools.SendBroadCast; the other
 * handlers log the reply or ignore it. The static methods share no state, so they can be called in
 * any order.
 */
package com.telroria.AiShutter.getjsondata;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.tools.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SetJsonData {
	
	
	Context context;
	AQuery aq = new AQuery(context);
	/**
	 * Asks the server to set an outlet's state to target and shows a switchstatus progress dialog
	 * on con while the request runs. The reply's status picks the broadcast: exactly "0" sends
	 * BUTTON_STATUS_0, and any other value, for example "1" or "2", sends BUTTON_STATUS_1, both
	 * with the "JSON" argument. A null reply or a reply with no status sends nothing.
	 */
	public static void Json_Plug_Status_ON_OFF(AQuery aq,String outletid,String target,final Context con,String Phone){
		
		String api_gettype= "gettype=setstate";
		String api_dotid = "&outletid=";
		String api_dottarget = "&target=";
		String api_phone = "&phone=";
		
		String api_user = "&usertoken=";
		
		String api_url = MyApplication.backurlApi+api_gettype+api_dotid+outletid+api_dottarget+target+api_phone+Phone+api_user+C.USERTOKEN+Tools.getHashKeyUrl(Phone);
		// Only the logged copy has the token replaced by ***; the request itself still carries the
		// value.
		Log.d("Dana",api_url.replace("usertoken="+C.USERTOKEN, "usertoken=***"));
        aq.progress(new Tools().CreateDialog(con,
        		con.getResources().getString(R.string.switchstatus))).ajax(api_url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override  
            public void callback(String url, JSONObject json, AjaxStatus status) {
            	if (json != null) {
            		Log.d("Dana","IN_Json:"+json.toString());
            		try {
            			// get followed by toString accepts either a number or a string, so both 0
            			// and "0" take the BUTTON_STATUS_0 branch. A missing key throws
            			// JSONException, which is printed, and no broadcast follows.
            			String GetData = json.get("status").toString();
            			Log.d("Dana","getStatus="+GetData);
            			if(GetData.equals("0")){
            				
            				Tools.SendBroadCast(con,"JSON","BUTTON_STATUS_0", null);
            			}else{
            				
            				Tools.SendBroadCast(con,"JSON","BUTTON_STATUS_1", null);
            			}
            		} catch (JSONException e) {
            			e.printStackTrace();
            		}
            	} 
            }           
        });
	}
	/**
	 * Sets the ON/IS_ON message definition of the outlet to 1. The phone for both the phone
	 * parameter and the hash suffix is read from preferences through the AQuery's context, and the
	 * reply is only printed to standard output.
	 */
	public static void Json_Plug_Notify_ON_OFF(AQuery aqd,String outletid,String target){
		
		String api_gettype= "gettype=setonemsgdef";
		String api_dotid = "&outletid=";
		String api_dottarget = "&msgtype=ON";
		String api_msgkey = "&msgkey=IS_ON";
		String api_msgvalue = "&msgvalue=1";
		String api_phone = "&phone=";
		String phonenumber =Tools.GetValueShare(aqd.getContext(), "PHONE");
		String api_user = "&usertoken=";
		
		String api_url = MyApplication.backurlApi+api_gettype+api_dotid+outletid+api_dottarget+api_msgkey+api_msgvalue+api_phone+phonenumber+api_user+C.USERTOKEN
				+Tools.getHashKeyUrl(phonenumber);
        aqd.ajax(api_url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override  
            public void callback(String url, JSONObject json, AjaxStatus status) {
                
            	if (json != null) {
            		System.out.println(json.toString()); 
            	} 
            }           
        });
        
	}
	
	
	/**
	 * Renames the device identified by outletid and authid. The reply's status is logged, and a
	 * reply without status is logged as an error, so callers get no result either way.
	 */
	public static void Json_Plug_Name(AQuery aqd,String outletid,String devicename,String authid){
		String api_outletid = "&outletid=";
		String api_url = MyApplication.backurlApi+"gettype=setdevicenamebyid"+"&devicename="+devicename+api_outletid+outletid+"&authid="+authid+"&usertoken="+C.USERTOKEN
				+Tools.getHashKeyUrl(Tools.GetValueShare(aqd.getContext(), "PHONE"));
		Log.d("Dana","Json_Plug_Name "+api_url);
		aqd.ajax(api_url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override  
            public void callback(String url, JSONObject json, AjaxStatus status) {
            	if (json != null) {
            		
            		try {
            			
            			Log.i("Dana","ChangeName="+json.get("status"));

            		} catch (JSONException e) {
            			Log.e("Dana",e.toString());
            		}
            		
            	} 
            }           
        });
		
		
	}
	
	/**
	 * Sends the setdevicename action with the hash suffix placed directly after devicename=. The
	 * reply's status is read and then discarded.
	 */
	public static void Json_Plug_Name(AQuery aqd){
		String api_url = MyApplication.backurlApi+"gettype=setdevicename"+"&devicename="
				+Tools.getHashKeyUrl(Tools.GetValueShare(aqd.getContext(), "PHONE"));
		
		aqd.ajax(api_url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {

					try {

						json.get("status");

					} catch (JSONException e) {
						Log.e("Dana",e.toString());
					}

				}
			}
		});
		
		
	}
	
	/**
	 * Deletes one authorization by its id, AuthIdx, for the outlet. Status "1" broadcasts
	 * DEL_PLUG_SUCCESS and status "0" broadcasts DEL_PLUG_Fail, both under ADDPLUG; any other
	 * status, a missing status or a null reply broadcasts nothing.
	 */
	public static void Json_DEL_Plug(AQuery aq,String phone,String outletid,final Context c,String target,String item,String AuthIdx){

		String api_gettype= "gettype=delplugauthbyid";
		String api_dotid = "&outletid=";
		String api_dottarget = "&authid=";
		
		String api_url = MyApplication.backurlApi +api_gettype+api_dotid+outletid+api_dottarget+AuthIdx
				+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.i("Dana",api_url);
		aq.ajax(api_url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override  
            public void callback(String url, JSONObject json, AjaxStatus status) {
            	
            	
            	if (json != null) {
            		try {
            			
            			String Jsondata = json.getString("status");
            			if(Jsondata.equals("1")){
            			Log.i("Dana","++add_Plug DEL_PLUG_SUCCESS");
                        Tools.SendBroadCast(c, "ADDPLUG", "DEL_PLUG_SUCCESS", null);
                        Log.i("Dana","--add_Plug DEL_PLUG_SUCCESS");
            			}else if(Jsondata.equals("0")){
            			Log.i("R","++add_Plug ADD_PLUG_Fail");
            			Tools.SendBroadCast(c, "ADDPLUG", "DEL_PLUG_Fail", null);
            			Log.i("Dana","--add_Plug DEL_PLUG_Fail");
            			}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
            	
            }           
        });	
	}	
	/**
	 * When targetroot equals "A", the request uses the owner form username=phone; any other value
	 * sends phone and friendphone=target instead. targetroot must be non-null because equals is
	 * called on it. Reply handling and broadcasts are the same as in Json_DEL_Plug.
	 */
	public static void Json_DEL_PlugRoot(AQuery aq,String phone,String outletid,final Context c,String target,String targetroot){
		
		String api_gettype= "gettype=delplugauth";
		String api_dotid = "&outletid=";
		String api_dotphone_url = "&phone=";
		String api_dottarget = "&friendphone=";
		String api_user = "&usertoken=";
		
		String api_url = "";
		if(targetroot.equals("A"))
		api_url = MyApplication.backurlApi +api_gettype+api_dotid+outletid+"&username="+phone+api_user+C.USERTOKEN
				+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		
		else api_url = MyApplication.backurlApi +api_gettype+api_dotid+outletid+api_dotphone_url+phone+api_dottarget+target+api_user+C.USERTOKEN
						+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.i("Dana",api_url);
		aq.ajax(api_url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				
				
				if (json != null) {
					try {
						
						String Jsondata = json.getString("status");
						if(Jsondata.equals("1")){
							Log.i("Dana","++add_Plug DEL_PLUG_SUCCESS");
							Tools.SendBroadCast(c, "ADDPLUG", "DEL_PLUG_SUCCESS", null);
							Log.i("Dana","--add_Plug DEL_PLUG_SUCCESS");
						}else if(Jsondata.equals("0")){
							Log.i("R","++add_Plug ADD_PLUG_Fail");
							Tools.SendBroadCast(c, "ADDPLUG", "DEL_PLUG_Fail", null);
							Log.i("Dana","--add_Plug DEL_PLUG_Fail");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
			}           
		});	
	}
	/**
	 * Only the "A" branch uses delplugauth_2 and appends subgrpidx. The other branch sends plain
	 * delplugauth without subgrpidx, which is the same request as Json_DEL_PlugRoot. Broadcasts on
	 * status "1" or "0" follow Json_DEL_Plug.
	 */
	public static void Json_DEL_PlugSub(AQuery aq,String phone,String outletid,final Context c,String target,String targetroot,String subgrpidx){
		
		String api_gettype= "gettype=delplugauth_2";
		String api_dotid = "&outletid=";
		String api_dotphone_url = "&phone=";
		String api_dottarget = "&friendphone=";
		String api_user = "&usertoken=";
		
		String api_url = "";
		if(targetroot.equals("A"))
		api_url = MyApplication.backurlApi +api_gettype+api_dotid+outletid+"&username="+phone+api_user+C.USERTOKEN+"&subgrpidx="+subgrpidx
				+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		
		else api_url = MyApplication.backurlApi +"gettype=delplugauth"+api_dotid+outletid+api_dotphone_url+phone+api_dottarget+target+api_user+C.USERTOKEN
						+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.i("Dana",api_url);
		aq.ajax(api_url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				
				
				if (json != null) {
					try {
						
						String Jsondata = json.getString("status");
						if(Jsondata.equals("1")){
							Log.i("Dana","++add_Plug DEL_PLUG_SUCCESS");
							Tools.SendBroadCast(c, "ADDPLUG", "DEL_PLUG_SUCCESS", null);
							Log.i("Dana","--add_Plug DEL_PLUG_SUCCESS");
						}else if(Jsondata.equals("0")){
							Log.i("R","++add_Plug ADD_PLUG_Fail");
							Tools.SendBroadCast(c, "ADDPLUG", "DEL_PLUG_Fail", null);	
							Log.i("Dana","--add_Plug DEL_PLUG_Fail");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
			}           
		});	
	}
	/**
	 * Adds an enabled timer (disabled=0). String.format's %s writes the int times in decimal, so a
	 * trigertime of 3600 becomes trigertime=3600. Only title goes through Uri.encode, so "Night
	 * off" is sent as Night%20off. The reply's status is read and then ignored.
	 */
	public static void Set_Timer(AQuery aq,String outletid,int trigertime,int endtime,String target,String phone,String userId,String title){
			String apiStr = MyApplication.backurlApi+"gettype=addiplugtimer&outletid=%s&trigertime=%s&endtime=%s&target=%s&phone=%s&userid=%s&title=%s&disabled=0&usertoken=%s";
			String api_url = String.format(apiStr,outletid, trigertime,endtime,target,phone,userId,Uri.encode(title),C.USERTOKEN)
					+Tools.getHashKeyUrl(phone);
	        Log.e("Dana","Set_Timer "+api_url);  
			aq.ajax(api_url, JSONObject.class, new AjaxCallback<JSONObject>() {
	            @Override  
	            public void callback(String url, JSONObject json, AjaxStatus status) {
	            	if (json != null) {
	            		
	            		try {
	            			
	            			json.get("status");

	            		} catch (JSONException e) {
	            			Log.e("Dana",e.toString());
	            		}
	            		
	            	} 
	            }           
	        });
			
	}
	/**
	 * Deletes the timer with the given id for the outlet, reading the phone for the hash suffix
	 * from preferences. The reply is read and then discarded.
	 */
	public static void Del_Timer(AQuery aq,String outletid,String id){
		String api_url = MyApplication.backurlApi+"gettype=deliplugtimer"+"&outletid="+outletid+"&id="+id+"&usertoken="+C.USERTOKEN
				+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.d("Dana","DEL_Timer "+api_url);
		aq.ajax(api_url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					
					try {
						
						json.get("status");
						
					} catch (JSONException e) {
						Log.e("Dana",e.toString());
					}
					
				} 
			}           
		});
		
	}
	
	/**
	 * Registers the push token Api_ID for the phone with pushtype gcm and devicetype TISC07.
	 * phonetype joins the URL-encoded brand and model with an underscore, so brand "B" and model
	 * "M 2" give B_M+2, because URLEncoder turns spaces into +.
	 */
	public static void UpdataApID(AQuery aq,String Api_ID,String phone){
		String api_URL =null;
		try {
			String phonetype_MODEL = URLEncoder.encode(Build.BRAND,"UTF-8")+URLEncoder.encode("_","UTF-8")+URLEncoder.encode(Build.MODEL,"UTF-8");
			api_URL = MyApplication.backurlApi+"gettype=setpushtoken"+"&devicetoken="+Api_ID
					+"&phone="+phone+"&usertoken="+C.USERTOKEN+"&devicetype=TISC07&phonetype="+phonetype_MODEL+"&pushtype="+"gcm"
					+Tools.getHashKeyUrl(phone);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		// Logs through Tools.gzlog at VERBOSE level, with the token masked in the same way as in
		// Json_Plug_Status_ON_OFF.
		Tools.gzlog("UpdataApID", ("UpdataApID "+api_URL).replace("usertoken="+C.USERTOKEN, "usertoken=***"),Log.VERBOSE);
		
		aq.ajax(api_URL, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					Tools.gzlog("UpdataApID", "return - "+json.toString(),Log.VERBOSE);
				}
			}
		});
		
	}	
	
	/**
	 * Asks the server to update the picture for sub-group subgrpidx of the outlet. The returned
	 * status is written to logcat and also to Tools.gzlog at level 0.
	 */
	public static void UpdataPIC(AQuery aq,String outletid,String subgrpidx){
		String api_url = MyApplication.backurlApi+"gettype=updatepic"+"&outletid="+outletid+"&usertoken="+C.USERTOKEN+"&subgrpidx="+subgrpidx
				+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.d("Dana","UpdataPIC "+api_url);
		Tools.gzlog("UpdataPIC", "UpdataPIC - "+api_url,0);
		aq.ajax(api_url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				

				if (json != null) {
					
					try { 
						
						String State = json.get("status").toString();
						Log.i("Dana","UpdataPIC status="+State);
						Tools.gzlog("UpdataPIC", "UpdataPIC return - "+State,0);
					} catch (JSONException e) {
						Log.e("Dana",e.toString());
					}
				
				} 
				
			}           
		});
		
	}
	
	
	/**
	 * Sets picurl to 0 for the sub-group. Any non-null reply broadcasts FLASH under ADDPLUG
	 * whatever its status, and a null reply sends nothing.
	 */
	public static void SetPIC(AQuery aq,final Context c,String outletid,String subgrpidx){
		String api_url = MyApplication.backurlApi+"gettype=setpicurl"+"&outletid="+outletid+"&picurl="+0+"&usertoken="+C.USERTOKEN+"&subgrpidx="+subgrpidx+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.d("Dana","SetPIC "+api_url);
		aq.ajax(api_url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				
				
				if (json != null) {
					
					Log.i("Dana","SetPIC="+json.toString());
					Log.d("Dana","FLASH++");
					Tools.SendBroadCast(c, "ADDPLUG", "FLASH", null);
					Log.d("Dana","FLASH--");
					
				} 
				
			}           
		});
		
	}
	/**
	 * Removes an authorization through delplugauth_2 with admintype U. Following the %s order,
	 * phone fills username and username fills friendphone. A loading dialog on act shows while the
	 * request runs, and the reply is only logged.
	 */
	public static void cancelAuthorize(final Activity act, AQuery aq, String outletid, String phone,String username) {
		String apiStr = MyApplication.backurlApi+"gettype=delplugauth_2&outletid=%s&username=%s&friendphone=%s&admintype=U";
		String api_url = String.format(apiStr, outletid,phone,username)
				+ Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.d("Dana","cancelAuthorize  url="+api_url);
		aq.progress(new Tools().getDialog(act,act.getResources().getString(R.string.loading))).ajax(api_url, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {

						if (json != null) {
							Log.i("Dana","cancelAuthorize="+json.toString());
							
						}
					}
				});
	}

	
}
