/*
 * Shows an outlet's long-use and long-off hour limits, lets the user edit them, and links to the
 * alert switch screen. onCreate sets up the header and fetches usetime and offtime with
 * getattridval. The reply posts message 1, and the handler then sets a fixed four-row MyAdapter.
 * Tapping an hour row opens totalDialog, which sends the edited value through setAttriddef, stores
 * it locally and redraws the list. The last row starts TISC07_AlertSwitch with the outlet and
 * device name.
 */
package com.telroria.AiShutter.paramset;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class TISC07_total_settingPage extends Activity {
	float ratio;
	Button exit;
	RelativeLayout rl;
	ListView lv;
	MyAdapter adapter;
	TextView title;
	AQuery aq;
	/**
	 * The outlet is read under the key "OutletID" and is passed on to TISC07_AlertSwitch under
	 * "outletid".
	 */
	String outletID,Device,phone;
	int maxHumi=75,minHumi=35,maxDegree=28,filterDay=30;
	/**
	 * Defaults shown until the server answers, and kept when the reply lacks these keys.
	 */
	String usetime="23",offtime="24";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ScreenUtility.init must run before getRatio. setUI must run before setUISize and
		// setOnClick, which use the views it finds, and aq must exist before getAttridval.
		ScreenUtility.init(this);
		ratio=ScreenUtility.getRatio();
		phone=Tools.GetValueShare(getApplicationContext(), "PHONE");
		Bundle b=this.getIntent().getExtras();
		outletID=b.getString("OutletID");
		Device=b.getString("Device");
		setUI();
		setUISize();
		setOnClick();
		title.setText(Device);
		aq=new AQuery(this);
		getAttridval(outletID);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	public void setUI(){
		setContentView(R.layout.param_setting_item);
		rl=(RelativeLayout)findViewById(R.id.Param_total_bar1);
		exit=(Button)findViewById(R.id.Param_total_exit);	//回上頁//
		title=(TextView)findViewById(R.id.Param_total_textTitle);
		lv=(ListView)findViewById(R.id.totallist);
	}
	public void setUISize(){
		rl.getLayoutParams().height=(int)(120*ratio);
		exit.setPadding((int)(20*ratio), 0, 0, 0);
		title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
	}
	public void setOnClick(){
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	//  關閉畫面 //
			}
		});
	}
	/**
	 * Only message 1 is handled, and it builds the adapter; message 2 from setAttriddef matches no
	 * case and does nothing.
	 */
	private Handler handler =new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				adapter=new MyAdapter();
				lv.setAdapter(adapter);
				break;
			}
			super.handleMessage(msg);
		}};
		/**
		 * Requests the outlet's stored attributes under a loading dialog; a reply with JSON fills
		 * usetime and offtime and triggers the list build.
		 */
		public void getAttridval(String outletid){
			String totalurl=MyApplication.backurlApi+"gettype=getattridval&outletid="+outletid+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
			Log.i("AppLog", "getAttridval  url="+totalurl);
			AjaxCallback<JSONObject> cb=new AjaxCallback<JSONObject>(){
					@Override
					public void callback(String url, JSONObject object,AjaxStatus status) {
						// With no JSON reply no message is sent, so no adapter is set and the list
						// stays empty.
						if(object!=null){
							Log.i("AppLog", "getAttridval="+object.toString());
							try {
								// If usetime is missing, the exception skips the offtime read too
								// and both keep their earlier values; if only offtime is missing,
								// usetime is still updated.
								usetime=object.getString("usetime");
								offtime=object.getString("offtime");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Message msg=new Message();
							msg.what=1;
							handler.sendMessage(msg);
						}
				}};
			aq.progress(Tools.loadingProcess(this)).ajax(totalurl, JSONObject.class, cb);
		}
		public void setAttriddef(String outletid,String msgkey,String msgval,String phone){
			// Writes one key under msgtype ON. Only the value is URL-encoded, so msgkey and phone
			// go into the URL as given.
			String totalurl=MyApplication.backurlApi+"gettype=setoneattriddef&outletid="+outletid+"&msgtype=ON&msgkey="+msgkey+
					"&msgvalue="+Uri.encode(msgval)+"&phone="+phone+Tools.getHashKeyUrl(phone);
			Log.i("AppLog", "getAttridval  url="+totalurl);
			AjaxCallback<JSONObject> cb=new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject object,AjaxStatus status) {
					if(object!=null){
						Log.i("AppLog", "getAttridval="+object.toString());
						Message msg=new Message();
						msg.what=2;
						handler.sendMessage(msg);
					}
			}};
		aq.progress(Tools.loadingProcess(this)).ajax(totalurl, JSONObject.class, cb);
		}
	/**
	 * Has exactly four rows, set by position rather than by data: use time, off time, a grey
	 * section header and the link to the alert switches.
	 */
	public class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return 4;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on each call, so every redraw rebuilds the click listeners with
			// the current usetime and offtime.
			convertView = LayoutInflater.from(TISC07_total_settingPage.this).inflate(R.layout.param_simple_adapter_2, null);
			RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.listview_relativelayout_tv);
			rl.getLayoutParams().height=(int)(120*ratio);
			rl.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
			title = (TextView) convertView.findViewById(R.id.param_texttitle);
			title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
			ImageView image=(ImageView)convertView.findViewById(R.id.param_image_arrow);
			image.getLayoutParams().height=(int)(20*ratio);
			image.getLayoutParams().width=(int)(20*ratio);
			TextView text = (TextView) convertView.findViewById(R.id.param_text);
			text.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
			switch (position) {
			case 0:
				title.setText(R.string.tisc07_setting1);
				// Shows the value with the hour suffix, e.g. usetime "23" gives "23" followed by
				// the hour string.
				text.setText(usetime+getResources().getString(R.string.hour));
				rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the current value to prefill the dialog and the position so the
						// dialog knows which field to update.
						totalDialog(outletID,"LONG_USE_TIME", phone,usetime ,getResources().getString(R.string.tisc07_setting1),position);
					}
				});
				break;
			case 1:
				title.setText(R.string.tisc07_setting2);
				text.setText(offtime+getResources().getString(R.string.hour));
				rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						totalDialog(outletID,"LONG_OFF_TIME", phone,offtime ,getResources().getString(R.string.tisc07_setting2),position);
					}
				});
				break;
			case 2:
				// The header row gets no click listener, so tapping it does nothing.
				rl.setBackgroundColor(Color.parseColor("#efeef3"));
				title.setText(getResources().getString(R.string.settinghead7));
				title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
				text.setVisibility(View.GONE);
				image.setVisibility(View.GONE);
				title.setPadding(0,(int)(35*ratio),(int)(20*ratio),(int)(0*ratio));
				break;
			case 3:
				title.setText(getResources().getString(R.string.tisc07_setting3));
				text.setVisibility(View.INVISIBLE);
				rl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the alert switch screen, which expects extras under "outletid" and
						// "Device".
						Intent it=new Intent(getApplicationContext(),TISC07_AlertSwitch.class);
						Bundle b=new Bundle();
						b.putString("outletid", outletID);
						b.putString("Device",Device );
						it.putExtras(b);
						startActivity(it);
					}
				});
				break;
		}
			return convertView;
	}
	}
	/**
	 * Builds the edit dialog for one hour field; the OK button sends the value to the server at
	 * once, before the reply arrives.
	 */
	public void totalDialog(final String outletid, final String msgkey, final String phone,String msg,final String head,final int pos){
		final EditText MessageEdit = new EditText(this);
		MessageEdit.setText(msg);
		MessageEdit.setTextColor(Color.BLACK);
		MessageEdit.setSingleLine(true);
		// Numeric keyboard with a decimal point; typed text can still include characters the regex
		// below removes.
		MessageEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		MessageEdit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light))
		.setCustomTitle(Tools.MyTextView(this, ratio,head))
		.setView(MessageEdit)
		.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {//OK 按鈕按下後的Click
			public void onClick(DialogInterface dialog, int id) {
					String str=MessageEdit.getText().toString();
					// Strips the listed symbols and spaces, e.g. "2-4 " becomes "24", before the
					// value is sent.
					str=str.replaceAll("[\\$\\%\\&\\-:\"+^*/\\ \\!\\\\]*","");
					setAttriddef(outletid, msgkey, str, phone);
					// pos 0 updates usetime and pos 1 updates offtime; other positions never open
					// this dialog.
					switch (pos){
					case 0:
						usetime=MessageEdit.getText().toString();
						break;
					case 1:
						offtime=MessageEdit.getText().toString();
						break;
					}
					// adapter is set by the time a row can be tapped, because the dialog only
					// opens from a row's click listener.
					adapter.notifyDataSetChanged();
				dialog.cancel();
			}
		})
		.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		Tools tools=new Tools();
		// Styles the dialog built above using the screen ratio.
		tools.ChangeDialogStyle(alertDialogBuilder, ratio, 38, 40, this);
	 }
	
	}
