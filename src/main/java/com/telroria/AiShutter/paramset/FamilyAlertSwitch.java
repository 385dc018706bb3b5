/*
 * Shows seven on/off alert switches for one outlet and lets the user change each one. On start a
 * blocking progress dialog appears and the seven message types are fetched one at a time. Each
 * AQuery callback appends that type's IS_ON value to a shared list and posts a Message whose what
 * is the type's index, and the handler then starts the next request. After the last reply, or when
 * a reply is missing, the handler pairs the values with titles and codes by index and hands them
 * to the adapter, which draws a blank spacer row first and sends a new IS_ON value whenever a
 * checkbox is toggled.
 */
package com.telroria.AiShutter.paramset;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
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

public class FamilyAlertSwitch extends Activity{
	/**
	 * Display titles, filled in init in the same order as statusbutton so index i names code i.
	 */
	String[] titleArray=new String[7];	
	LinearLayout li ;
	TextView title;
	RelativeLayout rl;
	Button exit; 
	ListView lv;
	String outletid,Device,phone;
	AQuery aq;
	float ratio;
	ProgressDialog pd;
	SwitchData swData;
	List<SwitchData> swList;
	ButtonSwitch adapter;
	/**
	 * Message type codes; the array index is the step number carried in msg.what and the position
	 * used to match titles and fetched values, so all three must keep this order and a length of
	 * 7.
	 */
	String[] statusbutton = {"OL","SB", "ON", "AU", "AS", "AF","OF"};
	/**
	 * IS_ON strings in fetch order; because each request starts only after the previous callback,
	 * entry i belongs to statusbutton[i] while the chain runs unbroken.
	 */
	List<String> getSwitchLs=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.param_setting_item);
	
	// The dialog cannot be cancelled by the user, so the screen stays blocked while the switches
	// load.
	pd = ProgressDialog.show(new ContextThemeWrapper(FamilyAlertSwitch.this,android.R.style.Theme_Holo_Light), null,getResources().getString(R.string.pleasewait), false,false);
	
	init();		
	swList = new ArrayList<FamilyAlertSwitch. SwitchData>();
	// A null first entry becomes a blank spacer row in the adapter, so list position 0 is never a
	// switch.
	swList.add(null);
	// Starts the chain at index 0; the handler drives the remaining six requests.
	getSwitch(outletid,statusbutton[0]);
	}
	private void init(){
		phone= Tools.GetValueShare(getApplicationContext(), "PHONE");
		
		Bundle bud =this.getIntent().getExtras();
		// Requires the launching intent to carry extras; outletid selects the outlet queried and
		// Device becomes the screen title.
		outletid = bud.getString("outletid");
		Device=bud.getString("Device");
		aq = new AQuery(this);
		
		titleArray[0]=FamilyAlertSwitch.this.getResources().getString(R.string.olswitch);
		titleArray[1]=FamilyAlertSwitch.this.getResources().getString(R.string.sbswitch);
		titleArray[2]=FamilyAlertSwitch.this.getResources().getString(R.string.onswitch);
		titleArray[3]=FamilyAlertSwitch.this.getResources().getString(R.string.auswitch);
		titleArray[4]=FamilyAlertSwitch.this.getResources().getString(R.string.asswitch);
		titleArray[5]=FamilyAlertSwitch.this.getResources().getString(R.string.afswitch);
		titleArray[6]=FamilyAlertSwitch.this.getResources().getString(R.string.offswitch);
		
		ratio=ScreenUtility.ratio;
		rl=(RelativeLayout)this.findViewById(R.id.Param_total_bar1);
		// Bar height and text sizes scale by the shared screen ratio, e.g. ratio 1.5 gives a 180
		// pixel bar.
		rl.getLayoutParams().height=(int)(ratio*120);
		exit=(Button)this.findViewById(R.id.Param_total_exit);
		exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		exit.setPadding((int)(ratio*20), 0, 0, 0);
		exit.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			FamilyAlertSwitch.this.finish();
		}
		});	
		title = (TextView)this.findViewById(R.id.Param_total_textTitle);
		title.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		title.setText(Device);
		lv=(ListView)this.findViewById(R.id.totallist);
	}
	// Fetches each message type in turn; after the last one the list is built.
	private Handler handler = new Handler() {
		// msg.what is the index of the type that just finished. Cases 0 to 5 fetch the next type,
		// and case 6 runs after the last type or a request that got no reply.
		public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			getSwitch(outletid,statusbutton[1]);
			break;
		case 1:
			getSwitch(outletid,statusbutton[2]);
			break;
		case 2:
			getSwitch(outletid,statusbutton[3]);
			break;
		case 3:
			getSwitch(outletid,statusbutton[4]);
			break;
		case 4:
			getSwitch(outletid,statusbutton[5]);
			break;
		case 5:
			getSwitch(outletid,statusbutton[6]);
			
			break;	
		case 6:
			// Walks all seven indices; if the chain stopped early, get(i) throws for the missing
			// ones and the catch skips them, e.g. with three values read, rows 0 to 2 are added
			// and indices 3 to 6 only print stack traces. With no values at all the list shows
			// only the spacer row.
			for(int i =0;i<7;i++){
		    	if (getSwitchLs.size()>0) {
		    		try{
		    			swData = new SwitchData(titleArray[i], getSwitchLs.get(i),statusbutton[i], null);
		        		swList.add(swData);	
		    		}catch  (Exception e)
		    		{
		    			e.printStackTrace();
		    		}		
				}
		    }
			// Built only after loading ends, so getCount sees the final swList.
			adapter=new ButtonSwitch(getApplicationContext());
			lv.setAdapter(adapter);
			
			// The dialog stays up until the chain ends or a JSON error dismisses it.
			if(null != pd)
			pd.dismiss();
			break;	

		}
		super.handleMessage(msg);
		}
	};
	public void getSwitch(String outletId,final String msgtype){
		
		String url = MyApplication.backurlApi+"gettype=getiplugmessgedef"
		+ "&outletid=" + outletId+"&msgtype=" + msgtype+ Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.i("DevLog","getAttridval  msgtype="+msgtype);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
		
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
			
				if(json !=null){		
				try{						
					// Takes IS_ON from the first element of the data array; an empty array or a
					// missing key throws JSONException and lands in the catch.
					getSwitchLs.add(json.getJSONArray("data").getJSONObject(0).get("IS_ON").toString());
			
				}catch (JSONException e) {
					Log.e("DevLog","getSwitch  ="+e.toString());
					// The type keeps its place in the list, shown as off.
					getSwitchLs.add("0");
					if(null != pd)
					pd.dismiss();
				}
				
				Message m = new Message();
				// Recovers this request's index from its code, which the handler uses to choose
				// the next type.
				for(int i=0;i < statusbutton.length;i++){
					if(msgtype.equals(statusbutton[i]))
					{
						m.what = i;
					}
				}
				
				handler.sendMessage(m);					
			}else
				// No reply: the chain ends, and the list shows the types read so far.
				handler.sendEmptyMessage(statusbutton.length-1);
		}
		});
	}
	/**
	 * Adapter over swList that reads the outer fields directly; position 0 is the null spacer.
	 */
	public class ButtonSwitch extends BaseAdapter 
	{
		private Context context;
		
		private LayoutInflater myInflater;				
		public ButtonSwitch(Context c)
		{			
			myInflater = LayoutInflater.from(c);									
			context=c;			
		}
		public int getCount()
		{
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

		public View getView(final int position ,View convertView,ViewGroup parent)
		{	
			// A fresh view is inflated on every call and convertView is ignored, so the listeners
			// set below always belong to a new view.
			final View v=myInflater.inflate(R.layout.param_simple_adapter3, null);		
			TextView my_text=(TextView)v.findViewById(R.id.param_texttitle);
			my_text.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
			TextView my_status=(TextView)v.findViewById(R.id.param_text);
			final CheckBox checkBox=(CheckBox)v.findViewById(R.id.param_image_arrow);				
			final RelativeLayout listItemLayout=(RelativeLayout)v.findViewById(R.id.listview_relativelayout_tv);				
			listItemLayout.setPadding((int)(ratio*20),(int)(ratio*20),(int)(ratio*20),(int)(ratio*20));
			checkBox.getLayoutParams().height=(int)(ratio*100);
			checkBox.getLayoutParams().width=(int)(ratio*137);
			my_status.setVisibility(View.GONE);
			if (swList.get(position)!=null) {											
				my_text.setText(swList.get(position).title);			
				// Only the exact string "1" counts as on; "0", the fallback value, or anything
				// else shows as off.
				if (swList.get(position).ison.equals("1")){
					checkBox.setBackgroundResource(R.drawable.on);
					checkBox.setChecked(true);
				}else {
					checkBox.setBackgroundResource(R.drawable.off);
					checkBox.setChecked(false);
				}
				
				
						// Attached after setChecked so that restoring the stored state sends no
						// request; afterwards each toggle sends the new IS_ON value for this row's
						// message type.
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (checkBox.isChecked()){
									checkBox.setBackgroundResource(R.drawable.on);	
									new SetJsonData_MsgType(). SetJson_MsgType1(aq,FamilyAlertSwitch.this,outletid, swList.get(position).msgtype, "IS_ON", "1", phone);
									System.gc();
								}
								else {
									checkBox.setBackgroundResource(R.drawable.off);	
									new SetJsonData_MsgType(). SetJson_MsgType1(aq,FamilyAlertSwitch.this,outletid, swList.get(position).msgtype, "IS_ON", "0", phone);
									System.gc();
								}
								
							}
						});
					
					// An empty listener makes the row clickable, so it takes the whole press and
					// the touch listener also sees the release that turns it back to white.
					listItemLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}	
					});			
					listItemLayout.setOnTouchListener(new View.OnTouchListener() {		
						@Override
						public boolean onTouch(View v, MotionEvent e) {
							if(e.getAction()==MotionEvent.ACTION_DOWN)
								listItemLayout.setBackgroundColor(Color.LTGRAY);	
							else
								listItemLayout.setBackgroundColor(Color.WHITE);	
							// Returning false leaves the event to the view's normal handling.
							return false;
						}});
			}	
			
			else {
				// Spacer row: no checkbox and no title, only a grey background.
				checkBox.setVisibility(View.GONE);				
				my_text.setText("");
				listItemLayout.setBackgroundColor(Color.parseColor("#efeef3"));
			}
			
			
			return v;	
		    
		}
			
	}
	/**
	 * Data for one row; ison is the raw IS_ON string and msgtype the code sent back when the row
	 * is toggled.
	 */
	public class SwitchData {		
		Drawable drawable;
		String title,ison,msgtype;
		public SwitchData( String title,String ison,String msgtype,Drawable drawable) {
			this.title = title;
		    this.drawable = drawable;	
		    this.ison = ison;	
		    this.msgtype = msgtype;	
		   
		}		
	}


	

}
