/*
 * Shows and edits the "AU" notification settings of one outlet: an on/off switch, a numeric
 * usage-time value, a custom message and the message's recipient. onCreate reads the outlet id and
 * device name from the launching intent's extras, sizes every view by the screen ratio, registers
 * a receiver for "NOTIFY" broadcasts and requests the current settings. The receiver fills the
 * views from the static maps on GetJsonData_MsgType when an "AU_W" action arrives. Each user edit
 * is sent at once through SetJsonData_MsgType with the outlet id, the "AU" type, a key, a value
 * and the stored phone number.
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
import android.text.InputType;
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

public class Notify_AU extends Activity implements View.OnClickListener{
	
	TextView Notify_one,Notify_two,TitleOne,ReleaseText,MessageShow,MessageShow_frist,MessageShow_two,M1,M2,M3,M4,M5,M6,M7,Title2;
	Button Exit;
	EditText StayWattEdit,MessageEdit;
	RelativeLayout ReleaseUser,MessageText_LongHours,MessageText_hour,ScheduleSetting;
	Bundle bundle;
	String Phone;
	String Outlet;
	float ratio;
	CheckBox IS_ON;
	/**
	 * Holds the five tappable rows in the order filled in init; onClick hands the whole array and
	 * the tapped id to Tools.changeLayoutColor.
	 */
	RelativeLayout[] relativeLayoutArray = new RelativeLayout[5];
	/**
	 * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the
	 * activity's.
	 */
	public Main_BroadcastReceiver AU_Receiver = new Main_BroadcastReceiver();
	AQuery aq;
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate; Android reports a leaked receiver if
		// an activity is destroyed while one is still registered.
		unregisterReceiver(AU_Receiver);
		super.onDestroy();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.reminder_notify_setting_af_au_as);
    	// The intent must carry extras holding "OutletID" and "DeviceName"; without extras, bundle
    	// is null and init fails when it reads the device name.
    	bundle = this.getIntent().getExtras();
		Phone = Tools.GetValueShare(getApplicationContext(), "PHONE");    	
		// init has to run first because it creates aq, which the settings request below uses, and
		// it looks up the views the receiver writes to.
		init();
	    registerReceiver(AU_Receiver, new IntentFilter("NOTIFY"));
	    // Outlet is set only after init, but the switch listener reads the field when it fires, so
	    // it still sees this value.
	    Outlet = bundle.getString("OutletID");
	    // Asks for the "AU" settings of this outlet; the receiver later reads the results from
	    // GetJsonData_MsgType's static maps.
	    GetJsonData_MsgType.GetJson_Notify_MsgTypeData(aq,Outlet,"AU",Notify_AU.this);
    }
    /**
     * Looks up each view and scales padding, sizes and text sizes by ratio; for example, with
     * ratio 1.5 a padding of 40 becomes 60 pixels and a base of 20 becomes 30.
     */
    public void init(){
    	aq = new AQuery(this);
    	Phone = Tools.GetValueShare(getApplicationContext(), "PHONE");
    	ratio = ScreenUtility.getRatio();
    	
    	ScheduleSetting = (RelativeLayout) findViewById(R.id.ScheduleSetting);
    	ScheduleSetting.setPadding(0, 0, (int)(40*ratio), 0);
    	ReleaseUser = (RelativeLayout)findViewById(R.id.ReleaseUser);
    	ReleaseUser.setPadding(0, 0, (int)(40*ratio), 0);
    	MessageText_hour = (RelativeLayout) findViewById(R.id.MessageText_hour);
    	MessageText_hour.setPadding(0, 0, (int)(40*ratio), 0);
    	MessageText_LongHours = (RelativeLayout) findViewById(R.id.MessageText_LongHours);
    	MessageText_LongHours.setPadding(0, 0, (int)(40*ratio), 0);
    	RelativeLayout swlayout = (RelativeLayout)findViewById(R.id.swlayout);
    	swlayout.setPadding(0, 0, (int)(20*ratio), 0);
    	swlayout.setOnClickListener(this);
    	
    	
		
    	
    	// These five rows are the ones whose colour changes on a tap.
    	relativeLayoutArray[0] = ScheduleSetting;
    	relativeLayoutArray[1] = ReleaseUser;
    	relativeLayoutArray[2] = MessageText_hour;
    	relativeLayoutArray[3] = MessageText_LongHours;
    	relativeLayoutArray[4] = swlayout;
    	
    	TitleOne = (TextView)findViewById(R.id.Notify_A_T1);
    	TitleOne.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);    	
    	TitleOne.setPadding((int)(20*ratio), (int)(20*ratio), (int)(10*ratio), (int)(20*ratio));
    	
    	TextView Title_inner = (TextView)findViewById(R.id.textTitle);
    	Title_inner.setText(bundle.getString("DeviceName"));
    	Title_inner.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
    	Title_inner.setEllipsize(TextUtils.TruncateAt.END);
    	// A fixed width of 300*ratio together with end ellipsizing cuts long device names to one
    	// truncated line.
    	Title_inner.getLayoutParams().width = (int)(300*ratio);
    	
    	
    	Title2 = (TextView)findViewById(R.id.Notify_A_T2);
    	Title2.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
    	Title2.setPadding((int)(20*ratio), (int)(20*ratio),(int)(20*ratio), (int)(20*ratio));
    	
    	Notify_one = (TextView)findViewById(R.id.Notify_A_frist);
    	Notify_one.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
    	Notify_one.setPadding((int)(20*ratio), (int)(20*ratio), (int)(20*ratio), (int)(20*ratio));

    	
    	Notify_one.setText(getResources().getString(R.string.aualert));
    	
    	Notify_two = (TextView)findViewById(R.id.Notify_A_Two);
    	Notify_two.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
    	Notify_two.setPadding((int)(20*ratio), (int)(20*ratio),(int)(20*ratio), (int)(20*ratio));

    	
    	MessageShow_frist = (TextView)findViewById(R.id.MessageShow_frist);
    	MessageShow_frist.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
    	MessageShow_frist.setPadding((int)(20*ratio), (int)(20*ratio), (int)(20*ratio), (int)(20*ratio));

    	
    	MessageShow_two = (TextView)findViewById(R.id.MessageShow_Two);
    	MessageShow_two.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
    	MessageShow_two.setPadding((int)(20*ratio), (int)(20*ratio),(int)(20*ratio), (int)(20*ratio));
    	
    	Exit = (Button) findViewById(R.id.notify_setting_exit);
    	Exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
    	Exit.setPadding((int)(20*ratio), (int)(20*ratio), (int)(20*ratio), (int)(20*ratio));
    	Exit.setOnClickListener(this);    	
    	
    	ReleaseText = (TextView) findViewById(R.id.ReleaseText);
    	ReleaseText.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
    	ReleaseText.setPadding((int)(20*ratio), (int)(20*ratio), (int)(20*ratio), (int)(20*ratio));              	
    	
    	RelativeLayout b = (RelativeLayout) findViewById(R.id.bar);
    	// Only the bar's height is scaled: 115*ratio, so 172 pixels at ratio 1.5.
    	b.getLayoutParams().height = (int)(115*ratio);
    	
    	
    	M1 = (TextView)findViewById(R.id.M_T1);
    	// M1, M3 and M5 use a base text size of 30; the other labels use 40.
    	M1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*ratio);
    	M1.setPadding((int)(20*ratio), (int)(20*ratio), (int)(20*ratio), (int)(20*ratio));

    	M2 = (TextView)findViewById(R.id.M_T2);
    	M2.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
    	M2.setPadding((int)(20*ratio), (int)(20*ratio), (int)(20*ratio), (int)(20*ratio));


    	M3 = (TextView)findViewById(R.id.M_T3);
    	M3.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*ratio);
    	M3.setPadding((int)(20*ratio), (int)(20*ratio), (int)(20*ratio), (int)(20*ratio));


    	M4 = (TextView)findViewById(R.id.M_T4);
    	M4.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
    	M4.setPadding((int)(20*ratio), (int)(20*ratio), (int)(20*ratio), (int)(20*ratio));

    	M5 = (TextView)findViewById(R.id.M_T5);
    	M5.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*ratio);
    	M5.setPadding((int)(20*ratio), (int)(20*ratio), (int)(20*ratio), (int)(20*ratio));

    	M6 = (TextView)findViewById(R.id.M_T6);
    	M6.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
    	M6.setPadding((int)(20*ratio), (int)(20*ratio), (int)(20*ratio), (int)(20*ratio));

    	M7 = (TextView)findViewById(R.id.M_T7);
    	M7.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
    	M7.setPadding((int)(20*ratio), (int)(20*ratio), (int)(20*ratio), (int)(20*ratio));
    	
    	TextView W1 = (TextView)findViewById(R.id.W1);
    	W1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
    	
    	
    	ImageView M = (ImageView)findViewById(R.id.messimv);
    	M.getLayoutParams().height = (int)(40*ratio);
    	M.getLayoutParams().width = (int)(20*ratio);
    	
    	ImageView Mt = (ImageView)findViewById(R.id.messimv_two);
    	Mt.getLayoutParams().height = (int)(40*ratio);
    	Mt.getLayoutParams().width = (int)(20*ratio);
    	
    	ImageView imageView1 = (ImageView)findViewById(R.id.imageView1);
    	imageView1.getLayoutParams().height = (int)(40*ratio);
    	imageView1.getLayoutParams().width = (int)(20*ratio);
    	
    	ImageView imv3 = (ImageView)findViewById(R.id.imv_3);
    	imv3.getLayoutParams().height = (int)(40*ratio);
    	imv3.getLayoutParams().width = (int)(20*ratio);
    	
    	
    	IS_ON = (CheckBox) findViewById(R.id.A_IS_ONSwicth);    	
    	IS_ON.setPadding((int)(20*ratio), (int)(20*ratio), (int)(20*ratio), (int)(20*ratio));
    	 
    	// The listener also fires when setChecked changes the state from code, as the receiver
    	// does while loading settings, so loading a differing value sends it back through
    	// SetJson_MsgType.
    	IS_ON.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        if(isChecked == true) {
                            IS_ON.setBackgroundResource(R.drawable.on);
                            // Checked sends "IS_ON" = "1" and unchecked sends "0", each after
                            // swapping the switch's background drawable.
                            SetJsonData_MsgType.SetJson_MsgType(aq,Notify_AU.this,Outlet,"AU", "IS_ON", "1", Phone);
                            
                        }else {
                            IS_ON.setBackgroundResource(R.drawable.off);   
                            SetJsonData_MsgType.SetJson_MsgType(aq,Notify_AU.this,Outlet,"AU", "IS_ON", "0", Phone);
                        }
                             }
        });
           
        Exit = (Button)findViewById(R.id.notify_setting_exit);
        ReleaseText = (TextView) findViewById(R.id.ReleaseText);
        TitleOne.setText(getResources().getString(R.string.auheader0));
        // swlayout and Exit got their listeners earlier; these four rows complete the set handled
        // by onClick.
        MessageText_LongHours.setOnClickListener(this);
        MessageText_hour.setOnClickListener(this);
        ReleaseUser.setOnClickListener(this);
        ScheduleSetting.setOnClickListener(this);
    }

	/**
	 * Always updates the row highlight first, then branches on the view id; a tap on swlayout
	 * matches no case, so it only changes the highlight.
	 */
	public void onClick(View v) {
		new Tools().changeLayoutColor(relativeLayoutArray, v.getId());
		
		switch(v.getId()){
		case R.id.MessageText_LongHours:		
			// A fresh EditText is made on each tap and kept in a field, so the OK handler reads
			// the text of the dialog just shown.
			StayWattEdit = new EditText(this);
			StayWattEdit.setText(MessageShow_two.getText());
			StayWattEdit.setTextColor(Color.BLACK);
			AlertDialog.Builder MessageText_LongHoursdilag = new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light))
														.setTitle(getResources().getString(R.string.editcustmsg))
														.setView(StayWattEdit)
														.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog,int which) {
																String messagemsg = StayWattEdit.getText().toString();
																// Strips every $, %, &, -, :, ", +, ^, *, /, space,
																// ! and backslash before sending, so "Hi there!" is
																// sent as "Hithere"; the label below still shows the
																// unfiltered text.
																messagemsg = messagemsg.replaceAll("[\\$\\%\\&\\-:\"+^*/\\ \\!\\\\]*", ""); 
																SetJsonData_MsgType.SetJson_MsgType(aq,Notify_AU.this,Outlet,"AU", "CUST_MSG", messagemsg, Phone);
																MessageShow_two.setText(StayWattEdit.getText());
																dialog.cancel();
																}})
														.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog,int which) {
															       dialog.cancel();
															      }
															});

			// Tools.ChangeDialogStyle receives the finished builder with ratio and the sizes 38
			// and 40.
			new Tools().ChangeDialogStyle(MessageText_LongHoursdilag, ratio,38,40,this);
			
			break;
				
		case R.id.MessageText_hour:
			MessageEdit = new EditText(this);
			MessageEdit.setText(MessageShow_frist.getText());
			MessageEdit.setTextColor(Color.BLACK);
			MessageEdit.setSingleLine(true);
			// Limited to one line of decimal digits; the filter below also removes "-", so an
			// entry of "-2.5" is sent as "2.5".
			MessageEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			AlertDialog.Builder MessageText_hourdilag = new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light))
			.setTitle(getResources().getString(R.string.editvaluenum))
			.setView(MessageEdit)
			.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
							String messtimeOut = MessageEdit.getText().toString();
							messtimeOut = messtimeOut.replaceAll("[\\$\\%\\&\\-:\"+^*/\\ \\!\\\\]*", ""); 
							// Sent through SetJson_MsgTypeNumber, which, unlike the calls for the
							// other keys, takes no activity.
							SetJsonData_MsgType.SetJson_MsgTypeNumber(aq,Outlet,"AU", "LONG_USE_TIME",messtimeOut, Phone);
							MessageShow_frist.setText(MessageEdit.getText());
							dialog.cancel();
									}})
			.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
							dialog.cancel();
							 }
					});
					
					new Tools().ChangeDialogStyle(MessageText_hourdilag, ratio,38,40,this);
					
					break;
		
		case R.id.ReleaseUser:
			// The positive button sets "MSG_TO" to "1" (admin) and the negative one sets it to "0"
			// (includeauth), the same mapping the receiver uses to pick the label.
			AlertDialog.Builder ReleaseUserdilag = new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light))
			.setCustomTitle(Tools.MyTextView(this, ratio, getResources().getString(R.string.editmsgto)))
			.setPositiveButton(getResources().getString(R.string.admin), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						ReleaseText.setText(getResources().getString(R.string.admin));
						SetJsonData_MsgType.SetJson_MsgType(aq,Notify_AU.this,Outlet,"AU", "MSG_TO", "1",Phone);
						dialog.cancel();
					}})
			.setNegativeButton(getResources().getString(R.string.includeauth), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						    ReleaseText.setText(getResources().getString(R.string.includeauth));
						    SetJsonData_MsgType.SetJson_MsgType(aq,Notify_AU.this,Outlet,"AU", "MSG_TO", "0",Phone);
						    dialog.cancel();
					}});		
					
					new Tools().ChangeDialogStyle(ReleaseUserdilag, ratio,38,40,this);
					
					break;
			case R.id.ScheduleSetting:
				Intent intent = new Intent(getApplicationContext(), Schedule.class);
				// The outlet id is passed to Schedule through the shared value "ScheduleOutletID"
				// rather than as an intent extra, and it is written before the activity starts.
				Tools.SetValueShare(getApplicationContext(), "ScheduleOutletID", Outlet);
				startActivity(intent);
				
				break;		

			case R.id.notify_setting_exit:
				finish();
				break;
		}
	}
	
/**
 * An inner, non-static class, so it can reach aq, Outlet and the views of the enclosing activity.
 */
public class Main_BroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
	    	try
	    	{
		    	// Only "NOTIFY" broadcasts are handled; their "action" extra picks the step.
		    	if(intent.getAction().equals("NOTIFY"))
			    {
					String action = intent.getExtras().getString("action");				
					// "AU_D" triggers a second request for usage data, while "AU_W" applies the
					// loaded values to the views.
					if(action.equals("AU_D"))
			        {			    
						GetJsonData_MsgType.GetJson_Notify_MsgTypeData_Watt(aq,Outlet,Notify_AU.this,"AU");
			        }
					
					if(action.equals("AU_W"))
			        {			    
						Log.i("Morgan",GetJsonData_MsgType.Wattmap.get("usetime"));
						MessageShow_frist.setText(GetJsonData_MsgType.Wattmap.get("usetime"));
						MessageShow_two.setText(GetJsonData_MsgType.Textmap.get("CUST_MSG"));
						// Replaces Outlet with the id carried in the response, so later edits and
						// the Schedule screen use that id.
						Outlet =  GetJsonData_MsgType.Wattmap.get("outletid");
						
						// "1" shows the admin label; any other value shows includeauth.
						if(GetJsonData_MsgType.Textmap.get("MSG_TO").equals("1"))
							ReleaseText.setText(getResources().getString(R.string.admin));
						else
							ReleaseText.setText(getResources().getString(R.string.includeauth));
						
						if(GetJsonData_MsgType.Textmap.get("IS_ON").equals("1"))
							IS_ON.setChecked(true);
						else
							IS_ON.setChecked(false);
						
						// Both static maps are emptied once applied, so a later "AU_W" without a
						// new response finds no values.
						GetJsonData_MsgType.Textmap.clear();
						GetJsonData_MsgType.Wattmap.clear();
			        }
			    }
	    	}    
	    	catch(Exception ex)
	    	{
	    		// Any exception, such as a missing key making get return null before equals, ends
	    		// the handler silently; views already set in this pass keep their new values.
	    		return;
	    	}
	    }
   }
}
