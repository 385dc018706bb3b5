/*
 * Shows the alert switches of one outlet and sends each toggle back to the server. onCreate reads
 * the outlet from the intent and requests the ON alert. Each AQuery callback appends that type's
 * IS_ON value to getSwitchLs and posts the type's index to the handler. The handler then requests
 * the next type in statusbutton order, so the requests run one at a time and getSwitchLs stays in
 * statusbutton order. At index 3 the handler fills swList and sets the ButtonSwitch adapter, and
 * each row's checkbox posts its new state through SetJsonData_MsgType.
 */
package com.telroria.AiShutter.paramset;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.getjsondata.SetJsonData_MsgType;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TISC07_AlertSwitch extends Activity{
	float ratio;
	Dialog pd;
	ListView lv;
	TextView title;
	Button exit;
	SwitchData swData;
	ButtonSwitch adapter;
	/**
	 * Only slots 0 to 3 are filled in init, one title per entry of statusbutton, and only those
	 * are read when the list is built.
	 */
	String [] titleArray = new String[8];
	/**
	 * The order sets both the fetch order and the message codes: index i is the msg.what posted
	 * after type i is read, and the index into getSwitchLs and titleArray for that type.
	 */
	String [] statusbutton = new String[]{"ON","AU","AF","OF"};
	RelativeLayout rl;
	List<SwitchData> swList;
	/**
	 * One IS_ON string per answered type, in fetch order; the AQuery callbacks write it and the
	 * handler reads it.
	 */
	List<String> getSwitchLs = new ArrayList<String>();
	LinearLayout li;
	AQuery aq;
	String phone,outletid,Device;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before getSwitch, because it sets outletid and creates aq, which getSwitch
		// uses to build and send the request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.param_setting_item);
		pd=Tools.loadingProcess(this);
		init();	//  初始化畫面//
	    swList = new ArrayList<SwitchData>();
	    // The null first entry becomes a blank grey header row in getView, so the four switches
	    // sit at positions 1 to 4.
	    swList.add(null);
	    getSwitch(outletid, statusbutton[0]); 
	}
	private void init() {
		phone=Tools.GetValueShare(getApplicationContext(), "PHONE");
		// The launching intent must carry extras; without them b is null and getString throws.
		Bundle b=this.getIntent().getExtras();
		outletid=b.getString("outletid");
		Device=b.getString("Device");
		aq=new AQuery(this);
		titleArray[0] = this.getResources().getString(R.string.tisc07_noti1);
		titleArray[1] = this.getResources().getString(R.string.tisc07_noti2);
		titleArray[2] = this.getResources().getString(R.string.tisc07_noti3);
		titleArray[3] = this.getResources().getString(R.string.tisc07_noti4);
		ratio=ScreenUtility.ratio;
		rl=(RelativeLayout)findViewById(R.id.Param_total_bar1);
		// Sizes are scaled by the screen ratio, e.g. a ratio of 1.5 gives a 180 pixel header bar.
		rl.getLayoutParams().height=(int)(ratio*120);
		exit=(Button)findViewById(R.id.Param_total_exit);	//回上頁//
		exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
		exit.setPadding((int)(20*ratio), 0, 0, 0);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	//  關閉畫面 //
			}
		});
		title=(TextView)findViewById(R.id.Param_total_textTitle);
		title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
		title.setText(Device);
		lv=(ListView)findViewById(R.id.totallist);
	}
	// fetch the alert types one after another (ON, AU, AF, OF), then build the list
	private Handler handler =new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// For example, the ON reply posts 0, which fetches AU; AU posts 1, which fetches AF;
			// AF posts 2, which fetches OF; and OF posts 3, which builds the list.
			switch(msg.what){
			case 0:
				getSwitch(outletid, statusbutton[1]);
				break;
			case 1:
				getSwitch(outletid, statusbutton[2]);
				break;
			case 2:
				getSwitch(outletid, statusbutton[3]);
				break;
			case 3:
				// Pairs the i-th fetched value with the i-th title and type. If a null reply ended
				// the chain early, get(i) past the values read so far throws, and the catch skips
				// that row.
				for(int i=0;i<4;i++){
				 if(getSwitchLs.size()>0)
				  try {
					swData=new SwitchData(titleArray[i],getSwitchLs.get(i),statusbutton[i],null);
					swList.add(swData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				// The adapter is created only here, after the chain ends, so the list stays empty
				// while the requests run.
				adapter=new ButtonSwitch(getApplicationContext());
				lv.setAdapter(adapter);
			   if(pd!=null){
				pd.dismiss();
			   }
				break;
			}
			super.handleMessage(msg);
		}
	}; 
	public void getSwitch(String outletid,final String msgtype ){
		String geturl=MyApplication.backurlApi+"gettype=getiplugmessgedef&outletid="+outletid+"&msgtype="+msgtype+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.i("AppLog", "getAttridval  url="+geturl);
		AjaxCallback<JSONObject> cb=new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject object,AjaxStatus status) {
					// A null object means no JSON reply; the chain stops and the list is built
					// from what was read so far.
					if(object!=null){
						try {
							// Reads IS_ON from the first element of the data array; a missing key
							// or an empty array lands in the catch.
							getSwitchLs.add(object.getJSONArray("data").getJSONObject(0).get("IS_ON").toString()); 
						} catch (JSONException e) {
							Log.e("AppLog", "getSwitch  ="+e.toString());
							getSwitchLs.add("0");	// the type keeps its place, shown as off
							if(pd!=null){
								pd.dismiss();
							}
						}
						Message msg=new Message();
						// Maps the type back to its index, e.g. "AF" gives 2, so the handler next
						// requests "OF".
						for(int i=0;i<statusbutton.length;i++){
							if(msgtype.equals(statusbutton[i]))
								msg.what=i;
						}
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(statusbutton.length-1);	// no reply: build the list read so far
					}
			}
		};
		aq.ajax(geturl, JSONObject.class, cb);
	}
	
	/**
	 * One list row: its title, its IS_ON string and the alert type sent back on toggle. Here
	 * drawable is always passed as null.
	 */
	public class SwitchData {
		String title;
		String ison;
		String msgtype;
		Drawable drawable;
		public SwitchData(String title,String ison,String msgtype,Drawable drawable ) {
			this.title = title;
			this.drawable = drawable;
			this.ison=ison;
			this.msgtype=msgtype;
		}
	}
	/**
	 * Renders swList one row per entry and reads the shared fields ratio, aq, outletid and phone.
	 */
	public class ButtonSwitch extends BaseAdapter {
		private LayoutInflater myInflater;
		private Context context;
		
		public ButtonSwitch(Context c) {
			myInflater = LayoutInflater.from(c);
			context = c;
		}
		public int getCount() { //回传swList的数量
			return swList.size();
		}
		public Object getItem(int position) 
		{
			return swList.get(position);
		}
		public long getItemId(int position) 
		{
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// convertView is ignored and a new row is inflated on each call.
			convertView = myInflater.inflate(R.layout.param_simple_adapter3, null);
			TextView title = (TextView) convertView.findViewById(R.id.param_texttitle);
			title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
			TextView text = (TextView) convertView.findViewById(R.id.param_text);
			final CheckBox image = (CheckBox) convertView.findViewById(R.id.param_image_arrow);
			final RelativeLayout rl=(RelativeLayout)convertView.findViewById(R.id.listview_relativelayout_tv);
			rl.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
			image.getLayoutParams().height=(int)(100*ratio);
			image.getLayoutParams().width=(int)(137*ratio);
			text.setVisibility(View.GONE);
			if(swList.get(position)!=null){
		     title.setText(swList.get(position).title);
		     // Only "1" counts as on; any other value, including the "0" added after a parse
		     // failure, shows as off.
		     if(swList.get(position).ison.equals("1")){
		    	 image.setBackgroundResource(R.drawable.on);
		    	 image.setChecked(true);
		     }else{
		    	 image.setBackgroundResource(R.drawable.off);
		    	 image.setChecked(false);
		     }
		     	// The listener is attached after setChecked, so setting the initial state sends
		     	// nothing; only a user toggle posts to the server.
		     	image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// Sends "1" or "0" for this row's msgtype, so each toggle makes its own
					// request.
					if(image.isChecked()){
						image.setBackgroundResource(R.drawable.on);
						new SetJsonData_MsgType().SetJson_MsgType1(aq, TISC07_AlertSwitch.this, outletid,swList.get(position).msgtype,"IS_ON","1",phone);
						System.gc();
					}else{
						image.setBackgroundResource(R.drawable.off);
						new SetJsonData_MsgType().SetJson_MsgType1(aq, TISC07_AlertSwitch.this, outletid, swList.get(position).msgtype,"IS_ON","0",phone);
						System.gc();
					}
				}
			});	
		    	// An empty click listener still makes the row clickable, so the row keeps getting
		    	// the touch stream after ACTION_DOWN and the touch listener sees the later event
		    	// that restores white.
		    	rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
					
				});
		    	rl.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN)
							rl.setBackgroundColor(Color.LTGRAY);
						 else
							rl.setBackgroundColor(Color.WHITE);
						// Returning false leaves the event for the row's own handling, so clicks
						// still go through.
						return false;
					}
				});
		    	if(position == 7 || position == 6){
		    		image.setOnCheckedChangeListener(null);
		    		image.setChecked(false);
		    		image.setBackgroundResource(R.drawable.off);
		    		image.setEnabled(false);
		    		title.setTextColor(0xff706f74);
		    	}else{
		    		image.setEnabled(true);
		    		title.setTextColor(Color.BLACK);
		    	}
			}else{
				// The placeholder row has no switch and no listeners and only shows the grey
				// header colour.
				image.setVisibility(View.GONE);
			    title.setText("");
			    rl.setBackgroundColor(Color.parseColor("#efeef3"));
			}
			return convertView;
		}
	}

}
