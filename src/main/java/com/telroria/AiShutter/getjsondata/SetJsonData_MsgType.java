/*
 * Sends message-definition and attribute-definition updates for an outlet to the backend as GET
 * requests through AQuery. Each URL is built from MyApplication.backurlApi, the outlet, msgtype,
 * msgkey, msgvalue, phone, C.USERTOKEN and the Tools.getHashKeyUrl suffix for the phone. The three
 * methods differ in the action they send, in whether msgvalue is encoded and in how they show
 * progress. Each reply is only checked for a data array and logged.
 */
package com.telroria.AiShutter.getjsondata;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.tools.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetJsonData_MsgType {
	/**
	 * Only this variant passes msgvalue through Uri.encode, so a value such as "a b&c" arrives as
	 * a%20b%26c and cannot split the query. A loading dialog on activity shows during the request.
	 */
	public static void SetJson_MsgType(AQuery aq,Activity activity,String outletid,String msgtype,
			String msgkey, String msgvalue,String phone){
		String api_url_IP =	MyApplication.backurlApi;
		String api_gettype= "gettype=setonemsgdef";
		String api_dotid = "&outletid=";
		String api_msgtype = "&msgtype=";
		String api_phone = "&phone=";
		String api_msgvalue = "&msgvalue=";
		String apikey = "&msgkey=";
		String api_user = "&usertoken=";
		
		String apistr =api_url_IP+api_gettype+api_dotid+outletid+api_msgtype+msgtype+apikey+msgkey+api_msgvalue+Uri.encode(msgvalue)+
				api_phone+phone+api_user+C.USERTOKEN+Tools.getHashKeyUrl(phone);
		Log.d("Dana",apistr);
		aq.progress(new Tools().getDialog(activity,activity.getResources().getString(R.string.loading))).ajax(apistr, JSONObject.class, new AjaxCallback<JSONObject>() {
			
			@Override  
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					
					try {
						
						// A reply without a data array throws JSONException, which is logged and
						// otherwise ignored.
						JSONArray userlit = json.getJSONArray("data");
						
						Log.i("Dana","SetJson_MsgType"+userlit.length());
						
						Log.i("Dana","SetJson_MsgType"+json.toString());
						
					} catch (JSONException e) {
						Log.e("Dana", "Jason:"+e.toString());
					}
				}
			}
		});
	}
	/**
	 * Being an instance method, this needs a SetJson_MsgType object to call. It sends the same
	 * setonemsgdef request as SetJson_MsgType, with msgvalue appended as given and
	 * Tools.loadingProcess as the progress view.
	 */
	public void SetJson_MsgType1(AQuery aq,Activity activity,String outletid,String msgtype,
			String msgkey, String msgvalue,String phone){
		String api_url_IP =	MyApplication.backurlApi;
		String api_gettype= "gettype=setonemsgdef";
		String api_dotid = "&outletid=";
		String api_msgtype = "&msgtype=";
		String api_phone = "&phone=";
		String api_msgvalue = "&msgvalue=";
		String apikey = "&msgkey=";
		String api_user = "&usertoken=";
		
		String apistr =api_url_IP+api_gettype+api_dotid+outletid+api_msgtype+msgtype+apikey+msgkey+api_msgvalue+msgvalue+
				api_phone+phone+api_user+C.USERTOKEN+Tools.getHashKeyUrl(phone);
		Log.d("Dana",apistr);
		aq.progress(Tools.loadingProcess(activity)).ajax(apistr, JSONObject.class, new AjaxCallback<JSONObject>() {
			
			@Override  
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					
					try {
						
						JSONArray userlit = json.getJSONArray("data");
						
						Log.i("Dana","SetJson_MsgType"+userlit.length());
						
						Log.i("Dana","SetJson_MsgType"+json.toString());
						
					} catch (JSONException e) {
						Log.e("Dana", "Jason:"+e.toString());
					}
				}
			}
		});
	}
	
	/**
	 * Uses the setoneattriddef action with the same parameter names as the message calls:
	 * timertype goes into msgtype, timerkey into msgkey and timeOut_time into msgvalue, so "30"
	 * becomes msgvalue=30. No progress view is shown.
	 */
	public static void SetJson_MsgTypeNumber(AQuery aq,String outletid,String timertype,
			String timerkey, String timeOut_time,String phone){
		String api_url_IP =	MyApplication.backurlApi;
		String api_gettype= "gettype=setoneattriddef";
		String api_dotid = "&outletid=";
		String api_msgtype = "&msgtype=";
		String api_phone = "&phone=";
		String api_msgvalue = "&msgvalue=";
		String apikey = "&msgkey=";
		String api_user = "&usertoken=";
		
		String apistr =api_url_IP+api_gettype+api_dotid+outletid+api_msgtype+timertype+apikey+timerkey+api_msgvalue+timeOut_time+
				api_phone+phone+api_user+C.USERTOKEN+Tools.getHashKeyUrl(phone);
		Log.d("Dana",apistr);
		aq.ajax(apistr, JSONObject.class, new AjaxCallback<JSONObject>() {
			
			@Override  
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					
					try {
						
						JSONArray userlit = json.getJSONArray("data");
						
						Log.i("Dana","SetJson_MsgTypeNumber"+userlit.length());
						
					} catch (JSONException e) {
						Log.e("Dana", "Jason:"+e.toString());
					}
				}
			}
		});
	}
}
