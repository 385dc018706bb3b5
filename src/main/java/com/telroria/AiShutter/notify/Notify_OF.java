/*
 * An Android screen for the "OF" notification settings of one outlet: an on/off switch, a custom
 * message, who gets the message, and a link to the schedule screen. onCreate reads the outlet id
 * and device name from the launching intent's extras, builds and scales the views in init,
 * registers a receiver for "NOTIFY" broadcasts, then asks GetJsonData_MsgType to fetch the current
 * settings. When a broadcast with action "OF_D" arrives, the receiver copies values from the
 * static map GetJsonData_MsgType.Textmap into the views, then clears it. Each user change is sent
 * through SetJsonData_MsgType as outlet id, "OF", a key, a value and the stored phone.
 */
package com.telroria.AiShutter.notify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.getjsondata.GetJsonData_MsgType;
import com.telroria.AiShutter.getjsondata.SetJsonData_MsgType;
import com.telroria.AiShutter.schedule.Schedule;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

public class Notify_OF extends Activity implements View.OnClickListener{
	/**
	 * Screen scale factor from ScreenUtility; every pixel size, padding and text size set in init
	 * is multiplied by it.
	 */
	float ratio;
	String Outlet,Phone;
	
	TextView Title,MT1,MT2,MT3,MT4,MT5,MT6,MT7,MT8,MessageShow,ReleaseText;
	CheckBox IS_ON;
	Button Exit;
	EditText MessageEdit,StayWattEdit;
	/**
	 * The four clickable rows, handed to Tools.changeLayoutColor together with the clicked view's
	 * id on every click.
	 */
	RelativeLayout[] relativeLayoutArray=new RelativeLayout[4];
	RelativeLayout MessageText,ReleaseUser,ScheduleSetting,SendMessageLayout;
	Bundle bundle;
	AQuery aq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder_notify_setting_of_on);
		// The extras must be read before init, because init takes the device name from this
		// bundle.
		bundle=this.getIntent().getExtras();
		init();
		// The receiver is registered before the fetch starts, so it is in place for any NOTIFY
		// broadcast that follows.
		registerReceiver(OF_Receiver, new IntentFilter("NOTIFY"));
		// Outlet is set after init, but the listeners read it only when they run, so they see this
		// value.
		Outlet=bundle.getString("OutletID");
		GetJsonData_MsgType.GetJson_Notify_MsgTypeData(aq, Outlet, "OF", Notify_OF.this);
	}
	

	public void init(){
		aq=new AQuery(this);
		ratio=ScreenUtility.getRatio();
		// Phone number stored under "PHONE"; it is sent along with every setting change.
		Phone=Tools.GetValueShare(getApplicationContext(), "PHONE");
		
		TextView Hname=(TextView)findViewById(R.id.textTitle);
		Hname.setText(bundle.getString("DeviceName"));
		// A 40 px size is converted to dip and then scaled, so the text keeps its proportion
		// across screens.
		Hname.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		Hname.setEllipsize(TextUtils.TruncateAt.END);
		// A fixed scaled width, together with END ellipsizing, cuts long device names off with an
		// ellipsis.
		Hname.getLayoutParams().width=(int) (300*ratio);
	
		RelativeLayout bar=(RelativeLayout)findViewById(R.id.bar);
		bar.getLayoutParams().height=(int) (115 * ratio);
		
		Exit=(Button)findViewById(R.id.notify_setting_exit_on);
		Exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		Exit.setPadding((int) (20 * ratio), 0, 0, 0);
		
		Title=(TextView)findViewById(R.id.Notify_ON_OFF_Title);
		Title.setPadding((int) (20 * ratio), (int)(20 * ratio), (int)(10 * ratio), (int)(20 * ratio));
		Title.setTextSize(ScreenUtility.px2dip(getApplicationContext(),30)*ratio);
		
		
		MessageText=(RelativeLayout)findViewById(R.id.MessageText);
		ReleaseUser=(RelativeLayout)findViewById(R.id.ReleaseUser_ONOF);
		ScheduleSetting=(RelativeLayout)findViewById(R.id.ScheduleSetting);
		SendMessageLayout=(RelativeLayout)findViewById(R.id.SendMessageLayout);
		SendMessageLayout.setOnClickListener(this);
		
		relativeLayoutArray[0]=MessageText;
		relativeLayoutArray[1]=ReleaseUser;
		relativeLayoutArray[2]=ScheduleSetting;
		relativeLayoutArray[3]=SendMessageLayout;
		
		
		MT1=(TextView)findViewById(R.id.M_T1);
		MT1.setPadding((int) (20 * ratio), (int)(20 * ratio), (int)(20 * ratio), (int)(20 * ratio));
		MT1.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		
		MT2=(TextView)findViewById(R.id.M_T2);
		MT2.setPadding((int) (20 * ratio), (int)(20 * ratio), (int)(20 * ratio), (int)(20 * ratio));
		MT2.setTextSize(ScreenUtility.px2dip(getApplicationContext(),30)*ratio);
		
		MT3=(TextView)findViewById(R.id.M_T3);
		MT3.setPadding((int) (20 * ratio), (int)(20 * ratio), (int)(20 * ratio), (int)(20 * ratio));
		MT3.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		
		MT4=(TextView)findViewById(R.id.M_T4);
		MT4.setPadding((int) (20 * ratio), (int)(20 * ratio), (int)(20 * ratio), (int)(20 * ratio));
		MT4.setTextSize(ScreenUtility.px2dip(getApplicationContext(),30)*ratio);
		
		MT5=(TextView)findViewById(R.id.M_T5);
		MT5.setPadding((int) (20 * ratio), (int)(20 * ratio), (int)(20 * ratio), (int)(20 * ratio));
		MT5.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		
		MT6=(TextView)findViewById(R.id.M_T6);
		MT6.setPadding((int) (20 * ratio), (int)(20 * ratio), (int)(20 * ratio), (int)(20 * ratio));
		MT6.setTextSize(ScreenUtility.px2dip(getApplicationContext(),30)*ratio);
	
		MT7=(TextView)findViewById(R.id.M_T7);
		MT7.setPadding((int) (20 * ratio), (int)(20 * ratio), (int)(20 * ratio), (int)(20 * ratio));
		MT7.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		
		MT8=(TextView)findViewById(R.id.M_T8);
		MT8.setPadding((int) (20 * ratio), (int)(20 * ratio), (int)(20 * ratio), (int)(20 * ratio));
		MT8.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		
		MessageShow=(TextView)findViewById(R.id.MessageShow);
		MessageShow.setPadding((int) (20 * ratio), (int)(20 * ratio), (int)(20 * ratio), (int)(20 * ratio));
		MessageShow.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		
		ReleaseText=(TextView)findViewById(R.id.ReleaseText);
		ReleaseText.setPadding((int) (20 * ratio), (int)(20 * ratio), (int)(20 * ratio), (int)(20 * ratio));
		ReleaseText.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		

		ImageView imv_3=(ImageView) findViewById(R.id.imv_3);
		imv_3.getLayoutParams().height=(int) (40*ratio);
		imv_3.getLayoutParams().width=(int) (20*ratio);
		
		ImageView messimv=(ImageView) findViewById(R.id.messimv);
		messimv.getLayoutParams().height=(int) (40*ratio);
		messimv.getLayoutParams().width=(int) (20*ratio);
		ImageView imageView1=(ImageView) findViewById(R.id.imageView1);
		imageView1.getLayoutParams().height=(int) (40*ratio);
		imageView1.getLayoutParams().width=(int) (20*ratio);
		
		IS_ON=(CheckBox)findViewById(R.id.IS_ONSwicth);
		
		MessageText.setOnClickListener(this);
		ReleaseUser.setOnClickListener(this);
		ScheduleSetting.setOnClickListener(this);
		Exit.setOnClickListener(this);

	
		// Android calls this listener only when the checked state actually changes, including
		// changes made by setChecked in the receiver; in that case the fetched value is sent back
		// as well. Checked sends IS_ON "1", unchecked sends "0".
		IS_ON.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					IS_ON.setBackgroundResource(R.drawable.on);
					SetJsonData_MsgType.SetJson_MsgType(aq,Notify_OF.this,Outlet,"OF","IS_ON", "1", Phone);
	
				}else{
					IS_ON.setBackgroundResource(R.drawable.off);
					SetJsonData_MsgType.SetJson_MsgType(aq,Notify_OF.this,Outlet,"OF","IS_ON", "0", Phone);

				}	
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		// Runs for every click, including the Exit button, whose id is not among the four rows.
		new Tools().changeLayoutColor(relativeLayoutArray, v.getId());
		switch(v.getId()){
			case R.id.MessageText:
				// A new EditText is made for each dialog, prefilled with the message currently
				// shown.
				MessageEdit= new EditText(this);
				
				MessageEdit.setText(MessageShow.getText());
				MessageEdit.setTextColor(Color.BLACK);
				MessageEdit.setSingleLine(true);
				
				AlertDialog.Builder	builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light))    
					.setTitle(getResources().getString(R.string.editcustmsg))
					.setView(MessageEdit)
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which){
							String Message=MessageEdit.getText().toString();
							
							// The typed text is sent as CUST_MSG, including an empty string.
							// MessageShow is then updated on the screen without waiting for any
							// reply.
							SetJsonData_MsgType.SetJson_MsgType(aq,Notify_OF.this,Outlet,"OF","CUST_MSG", Message, Phone);

							
							MessageShow.setText(MessageEdit.getText());
							dialog.cancel(); 
						} 
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				       	public void onClick(DialogInterface dialog, int which){
				           	dialog.cancel(); 
				       	} 
				   }); 
				// The builder goes to Tools.ChangeDialogStyle with the ratio and two sizes;
				// nothing here calls show.
				new Tools().ChangeDialogStyle( builder,ratio,38,40,this);
			break;
		
			case R.id.ReleaseUser_ONOF:
				
				// The positive button means admin and sends MSG_TO "1"; the negative means
				// includeauth and sends "0". This matches how the receiver maps MSG_TO back to
				// text.
				AlertDialog.Builder builder2   = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light))
				.setCustomTitle(Tools.MyTextView(this,ratio,getResources().getString(R.string.editmsgto)))
				.setPositiveButton(getResources().getString(R.string.admin), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which){
						ReleaseText.setText(getResources().getString(R.string.admin));
						SetJsonData_MsgType.SetJson_MsgType(aq,Notify_OF.this,Outlet,"OF","MSG_TO", "1", Phone);
						dialog.cancel();
					} 
				})
				.setNegativeButton(getResources().getString(R.string.includeauth), new DialogInterface.OnClickListener() {
			       	public void onClick(DialogInterface dialog, int which){
			       		ReleaseText.setText(getResources().getString(R.string.includeauth));
			       		SetJsonData_MsgType.SetJson_MsgType(aq,Notify_OF.this,Outlet,"OF","MSG_TO", "0", Phone);
			           	dialog.cancel(); 
			       	} 
			    });
				
				new Tools().ChangeDialogStyle( builder2,ratio,38,40,this);
				
			break;
			
			case R.id.ScheduleSetting:
				Intent i=new Intent(getApplicationContext(),Schedule.class);
				// The schedule screen gets the outlet id through the shared value
				// "ScheduleOutletID", not through intent extras.
				Tools.SetValueShare(getApplicationContext(), "ScheduleOutletID", Outlet);
				startActivity(i);
			break;
			
			case R.id.notify_setting_exit_on:
				finish();
			break;
		}
		
			
		
	}
	
	
	//  BroadcastReceiver
	public Main_BroadcastReceiver OF_Receiver = new Main_BroadcastReceiver();
	/**
	 * An inner class, so onReceive can reach this activity's views and resources directly.
	 */
	public class Main_BroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Only "NOTIFY" broadcasts are handled, matching the filter registered in
				// onCreate.
				if (!intent.getAction().equals("NOTIFY")) {
					return;
				}
				// A missing extras bundle or a missing action makes a call on null throw; the
				// catch at the end swallows it.
				String action = intent.getExtras().getString("action");

				// Only "OF_D" is handled here; other actions leave the screen and Textmap
				// untouched.
				if (action.equals("OF_D")) {
					Log.i("Dana","CUST_MSG="+GetJsonData_MsgType.Textmap.get("CUST_MSG"));
					MessageShow.setText(GetJsonData_MsgType.Textmap.get("CUST_MSG"));
					// If MSG_TO or IS_ON is absent, get returns null and equals throws. The catch
					// then ends the update, so later fields stay unchanged and Textmap is not
					// cleared.
					if(GetJsonData_MsgType.Textmap.get("MSG_TO").equals("1")){
						ReleaseText.setText(getResources().getString(R.string.admin));
					}else{
						ReleaseText.setText(getResources().getString(R.string.includeauth));
					}
			
					if(GetJsonData_MsgType.Textmap.get("IS_ON").equals("1")){
						IS_ON.setChecked(true);
					}else{
						IS_ON.setChecked(false);
					}
					// The shared map is emptied once its values are shown, so the next "OF_D"
					// shows only what was put in it afterwards.
					GetJsonData_MsgType.Textmap.clear();
					
					
				}
			} catch (Exception e) {
			}
		}
	}
	  @Override
	    protected void onDestroy() {
	        // Matches the registerReceiver in onCreate; every instance registers there, so this
	        // call always has a registration to remove.
	        unregisterReceiver(OF_Receiver);
	        super.onDestroy();
	 }

   
}
