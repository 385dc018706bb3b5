/*
 * Fetches from the backend the outlets linked to the phone number stored in shared preferences and
 * lists each one with its Wi-Fi SSID or the granting user. onCreate finds the views, seeds
 * paramlist with a null header and calls getwifi, which requests a JSON document through AQuery
 * while a loading dialog shows. The callback parses each element of "data" into wifilist and posts
 * message 1 to handle. handleMessage turns wifilist into BelongData rows placed after the header
 * and only then attaches a BelongAdapter. Rows turn grey while pressed.
 */
package com.telroria.AiShutter.paramset;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.jsonclass.Getplugauth_Phone;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BelongWifi extends Activity{
	TextView title;
	RelativeLayout rl;
	LinearLayout li;
	Button exit;
	/**
	 * Follows the same layout rule as the other list: index 0 is a null header, and BelongData
	 * rows follow in the order the server sent them.
	 */
	ArrayList<BelongData> paramlist;
	ListView lv;
	BelongAdapter adapter;
	AiplugParamSetPage.paramClass paramclass;
	/**
	 * Filled by the network callback and read by the handler; entries are only ever appended,
	 * never removed.
	 */
	List<Getplugauth_Phone> wifilist=new ArrayList<Getplugauth_Phone>();
	float ratio;
	AQuery aq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.plugparamset);
        init_view();
        paramlist=new ArrayList<BelongData>();
        // the null entry is drawn as the header row of the list
        paramlist.add(null);
        // The phone number read from shared preferences under the key PHONE decides whose outlets
        // are fetched.
        getwifi(Tools.GetValueShare(getApplicationContext(), "PHONE"));
        
	}
	private void init_view(){
		// AQuery bound to this activity; getwifi uses it both for the request and for showing its
		// progress dialog.
		aq=new AQuery(BelongWifi.this);
		ratio=ScreenUtility.ratio;

		rl=(RelativeLayout)findViewById(R.id.paramset_bar);
		li=(LinearLayout)findViewById(R.id.paramset_);
		rl.getLayoutParams().height=(int) (120*ratio);
	    exit=(Button)findViewById(R.id.paramset_back);
		exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
		exit.setPadding((int) (20*ratio), 0, 0, 0);
		exit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();	
			}			
		});
		title=(TextView)findViewById(R.id.paramset_textTitle);
		title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
		title.setText(getResources().getString(R.string.plugssidname));
		
		lv=(ListView)findViewById(R.id.paramset_listView1);
	}  
	
	public void getwifi(String Phone){
		String url=null;
		// The query string is built from the phone number, the session token, a fixed device type
		// of TISC07, and a suffix from Tools.getHashKeyUrl computed from the phone number.
		url = MyApplication.backurlApi+"gettype=getplugauth_4&phone="+Phone
				+"&usertoken="+C.USERTOKEN
				+"&devicetype=TISC07"
				+Tools.getHashKeyUrl(Phone);
		
		// Only the part before "&usertoken=" is logged, so the token and the hash suffix stay out
		// of the log; the marker is always present because the URL above adds it.
		Log.d("DebugLog","getwifi url="+url.substring(0, url.indexOf("&usertoken=")));
		
		// The dialog from Tools.getDialog is handed to AQuery, which uses it as the progress
		// indicator while the request runs.
		aq.progress(new Tools().getDialog(BelongWifi.this,getResources().getString(R.string.loading))).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject jo,
					AjaxStatus status) {	
				// A null document, as from a failed request, leaves the list showing nothing,
				// because only the handler sets the adapter.
				if(jo!=null){
					try{
					// Each element must carry all fifteen keys read below; a JSON null becomes the
					// string "null". A missing key throws JSONException, which skips the message,
					// so no rows are shown even if earlier elements were already added to
					// wifilist.
					int jsoncount = jo.getJSONArray("data").length();
					Getplugauth_Phone json_result;
					for (int i = 0; i < jsoncount; i++) {
						json_result = new Getplugauth_Phone();
						json_result.setUserName(jo.getJSONArray("data").getJSONObject(i).get("userName").toString());
						json_result.setAdminFlag(jo.getJSONArray("data").getJSONObject(i).get("adminFlag").toString());
						json_result.setOutletID(jo.getJSONArray("data").getJSONObject(i).get("outletID").toString());
						json_result.setFriend(jo.getJSONArray("data").getJSONObject(i).get("friend").toString());
						json_result.setFname(jo.getJSONArray("data").getJSONObject(i).get("fname").toString());
						json_result.setDevice(jo.getJSONArray("data").getJSONObject(i).get("device").toString());
						json_result.setAucode(jo.getJSONArray("data").getJSONObject(i).get("aucode").toString());
						json_result.setRecTime(jo.getJSONArray("data").getJSONObject(i).get("recTime").toString());
						json_result.setWifissid(jo.getJSONArray("data").getJSONObject(i).get("wifissid").toString());
						json_result.setPic(jo.getJSONArray("data").getJSONObject(i).get("pic").toString());
						json_result.setDataUpdate(jo.getJSONArray("data").getJSONObject(i).get("dataUpdate").toString());
						json_result.setAuthID(jo.getJSONArray("data").getJSONObject(i).get("authID").toString());
						json_result.setRoot(jo.getJSONArray("data").getJSONObject(i).get("root").toString());
						json_result.setGrp(jo.getJSONArray("data").getJSONObject(i).get("grpIdx").toString());
						json_result.setSubGrp(jo.getJSONArray("data").getJSONObject(i).get("subGrpIdx").toString());
						wifilist.add(json_result);
					}
					// Message 1 is sent only after the whole array parses, so the handler always
					// sees a complete wifilist.
					Message m=new Message();
					m.what=1;
					handle.sendMessage(m);
					
				}catch(JSONException e){
					Log.e("DebugLog","Belong Wifi getwifi Error"+e.toString());
				}
			}
			}  
			
		});
	}
	/**
	 * Created in a field initializer, so this Handler uses the looper of the thread that
	 * constructs the activity, and its handleMessage updates the ListView on that thread.
	 */
	private Handler handle=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled: each parsed entry becomes a BelongData row after the
			// header, and a new BelongAdapter is then attached.
			if(msg.what==1){
				for(int i=0;i<wifilist.size();i++){
					String ds=wifilist.get(i).getDevice();
					String ss=wifilist.get(i).getWifissid();
					String ot=wifilist.get(i).getOutletID();
					String ad=wifilist.get(i).getAdminFlag();
					String un=wifilist.get(i).getUserName();
					String at=wifilist.get(i).getAuthID();
					String rt=wifilist.get(i).getRoot();
					String grp=wifilist.get(i).getGrp();
					String sub=wifilist.get(i).getSubGrp();
					// Argument order matters here: the device becomes the row name and wifissid
					// the subtitle, while the outlet, auth, root and sub-group values feed the
					// picture lookup in getView.
					BelongData b=new BelongData(getResources().getDrawable(R.drawable.launch4_1), ds, ss, ot,ad,un,at,rt,grp,sub);
					paramlist.add(b);
					
				}
				adapter=new BelongAdapter(getApplicationContext());
				lv.setAdapter(adapter);
			}
			
			
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * One outlet row as drawn by BelongAdapter; admintype decides whether the subtitle shows the
	 * SSID or the user name.
	 */
	public class BelongData{
		Drawable drawable;
		String plugname;
		String wifiname;
		String outletid;
		String admintype;
		String username;
		String authID;
		String root;
		String grpIDX;
		String subGrpIdx;
		
		/**
		 * The parameters are stored under different names: pn is the device name, gn the SSID and
		 * at the admin flag.
		 */
		public BelongData(Drawable d,String pn,String gn,String ot,String at,String un,String auth,String rt,String grp,String sub){
			this.wifiname=gn;
			this.drawable=d;
			this.plugname=pn;
			this.outletid=ot;
			this.admintype=at;
			this.username=un;
			this.authID=auth;
			this.root=rt;
			this.grpIDX=grp;
			this.subGrpIdx=sub;
		}

	}
	
	public class BelongAdapter extends BaseAdapter{
		LayoutInflater layoutinflater;
		Context context;
		public BelongAdapter(Context c){
			layoutinflater=LayoutInflater.from(c);
			context=c;
		}
		@Override
		public int getCount() {
			return paramlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call without reusing convertView, so the sizing and
			// the picture lookup below repeat whenever a row is drawn.
			convertView=layoutinflater.inflate(R.layout.param_belongwifi_adapter, null);
			RelativeLayout rl=(RelativeLayout) convertView.findViewById(R.id.belong_rl);
			rl.getLayoutParams().height=(int) (200*ratio);
			TextView name=(TextView)convertView.findViewById(R.id.belongname);
			name.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 50)*ratio);
			// Margins are changed on the existing RelativeLayout params, so the positioning rules
			// from the layout file stay in place.
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) name.getLayoutParams();
			params.setMargins((int)(30*ratio), 0, 0, 0);
			name.setLayoutParams(params);
			TextView ssid=(TextView)convertView.findViewById(R.id.belongwifi);
			ssid.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
			RelativeLayout.LayoutParams params2=(RelativeLayout.LayoutParams) ssid.getLayoutParams();
			params2.setMargins((int)(30*ratio), 0, 0, 0);
			ssid.setLayoutParams(params2);
			ImageView img=(ImageView)convertView.findViewById(R.id.belongimg);
			img.getLayoutParams().height=(int) (200*ratio);
			img.getLayoutParams().width=(int) (200*ratio);
			
				if(paramlist.get(position)!=null){
					final String OutletID=paramlist.get(position).outletid;
					final String AuthID=paramlist.get(position).authID;
					String Root=paramlist.get(position).root;
					String SubGrpIdx=paramlist.get(position).subGrpIdx;
					
					// The picture lookup receives this row's outlet ID, auth ID, root and
					// sub-group index.
					new Tools().SearchLocalPic2(OutletID, AuthID, img, Root, SubGrpIdx);
					
					name.setText(paramlist.get(position).plugname);
					// Rows with admin flag "A" show the Wi-Fi SSID; any other flag shows the user
					// name followed by the authorize string.
					if(paramlist.get(position).admintype.equals("A")){
						ssid.setText(paramlist.get(position).wifiname);
					}
					else{
						ssid.setText(paramlist.get(position).username+" "+getResources().getString(R.string.authorize));
					}
					
					rl.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							
						}
						
					});
					
					// The row is grey while pressed and white on any other action; returning false
					// lets the event continue on to the click listener.
					rl.setOnTouchListener(new View.OnTouchListener(){
	
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							 if (event.getAction() == MotionEvent.ACTION_DOWN) {
								 rl.setBackgroundColor(Color.LTGRAY);
							   }else {
								   rl.setBackgroundColor(Color.WHITE);
							   }	
							return false;
						}
						
					});
				}else{
					// Header row: 100 units tall with a grey background, the SSID and picture
					// hidden, and the name view reused as a section title in a darker grey.
					rl.getLayoutParams().height=(int)(100*ratio);
					rl.setBackgroundColor(Color.parseColor("#efeef3"));
					ssid.setVisibility(View.GONE);
					img.setVisibility(View.GONE);

					name.setText(getResources().getString(R.string.plugssidtitle));
					name.setTextColor(Color.parseColor("#706f74"));
					name.setPadding((int) (20*ratio), 0, 0, 0);
					name.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
				}
			return convertView;
		}
	}

}
