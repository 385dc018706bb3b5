/*
 * Activity that shows and edits the overload-notification settings of one outlet: a custom
 * message, who receives it, an on/off switch and an overload wattage, plus a link to the schedule
 * screen. onCreate reads the outlet id and device name from the intent extras, lays out scaled
 * views in init, registers a receiver for "NOTIFY" broadcasts and requests the current settings.
 * The receiver copies results from the static maps in GetJsonData_MsgType into the views and then
 * clears them. Each edit, made in a dialog or by toggling the checkbox, is sent through
 * SetJsonData_MsgType together with the stored phone value.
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

public class Notify_OL extends Activity implements View.OnClickListener{

	Bundle bundle;
	TextView ReleaseText,MessageShow,Watttext,M2,M3,M4,M5,M6,M7,M8,M9,M10,M11,M12;
	RelativeLayout MessageText_OL,ReleaseUser,ScheduleSetting,WattSetting;
	Button Exit;
	AQuery aq;
	/**
	 * Read from the shared value "PHONE" in init and passed with every update sent from this
	 * screen.
	 */
	String Phone;
	/**
	 * Screen scale factor used for every pixel size and padding here; with a ratio of 1.5, a
	 * padding of 40*ratio becomes 60 px.
	 */
	float ratio;
	EditText MessageEdit,StayWattEdit;
	CheckBox IS_ON;
	/**
	 * First set from the "OutletID" extra, then replaced by the "outletid" value of each watt
	 * reply; every fetch and update uses its current value.
	 */
	String Outlet;
	/**
	 * Rows handed to Tools.changeLayoutColor with the id of the clicked view; filled in init in
	 * the order MessageText, ReleaseUser, ScheduleSetting, WattSetting, swid.
	 */
	RelativeLayout[] relativeLayoutArray = new RelativeLayout[5];
	
	public class Main_BroadcastReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
		// Any exception here, such as a missing extra or a null from a map lookup, is caught and
		// ignored, and the views keep their previous values.
		try {  
           	String action = intent.getAction();
           	
           	// Only this action is registered in onCreate, and the extra "action" then selects the
           	// step.
           	if (action.equals("NOTIFY"))
           	{
           		Bundle myBundle = intent.getExtras();
           		String notifyaction = myBundle.getString("action");
           		// "OL_D" only starts the wattage fetch for the current outlet; the views are
           		// updated only when an "OL_W" broadcast arrives.
           		if(notifyaction.equals("OL_D"))
           		{
           			GetJsonData_MsgType.GetJson_Notify_MsgTypeData_Watt(aq,Outlet,Notify_OL.this,"OL");
           		}
           		if(notifyaction.equals("OL_W"))
           		{


				/*
				 * 設定透過JSON資料所取回的內容
				 */
					   				
							MessageShow.setText(GetJsonData_MsgType.Textmap.get("CUST_MSG"));
							// Textmap and Wattmap are static fields shared with
							// GetJsonData_MsgType, so they hold whatever the last fetch stored.
							Watttext.setText(GetJsonData_MsgType.Wattmap.get("overloadwatt"));
							Outlet = GetJsonData_MsgType.Wattmap.get("outletid");
							
							// A MSG_TO of "1" shows the admin label; any other value shows the
							// includeauth label, matching the codes sent from the ReleaseUser
							// dialog.
							if(GetJsonData_MsgType.Textmap.get("MSG_TO").equals("1"))
							{
								ReleaseText.setText(getResources().getString(R.string.admin));
							}
							else
							{
								ReleaseText.setText(getResources().getString(R.string.includeauth));	
							}
							
							// setChecked runs the OnCheckedChangeListener from init whenever the
							// state changes, so applying a received value that differs from the
							// checkbox also sends an IS_ON update back.
							if(GetJsonData_MsgType.Textmap.get("IS_ON").equals("1"))
							{
								 IS_ON.setChecked(true);
							}
							else
							{
								 IS_ON.setChecked(false);	
							}
							
							// Both shared maps are emptied after use so the next reply starts from
							// empty maps.
							GetJsonData_MsgType.Textmap.clear();
							GetJsonData_MsgType.Wattmap.clear();
							
					
			
				}
           		
           	}
		}
		catch (Exception e) {}
	}
	} 
    
    /**
     * One receiver per activity instance; it is registered in onCreate and must stay registered
     * until onDestroy, which unregisters it.
     */
    public Main_BroadcastReceiver OL_Receiver = new Main_BroadcastReceiver();

    
   @Override
   protected void onDestroy() 
   {
		   // Undoes the registration made in onCreate, so broadcasts no longer reach a finished
		   // screen.
		   unregisterReceiver(OL_Receiver);
	       
       super.onDestroy();
   }   
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The intent must carry extras: init reads "DeviceName" and onCreate reads "OutletID" from
		// this bundle, and a missing bundle would throw.
		bundle = this.getIntent().getExtras();
        setContentView(R.layout.reminder_notify_setting_ol); 
		

		// init runs before Outlet is set, but the checkbox and dialog listeners read Outlet only
		// when they fire, so they use the value assigned below.
		init();

		// Registered before the request below is issued, so a NOTIFY broadcast that arrives in
		// response can be received.
		registerReceiver(OL_Receiver, new IntentFilter("NOTIFY"));
		
		Outlet = bundle.getString("OutletID");
		
		GetJsonData_MsgType.GetJson_Notify_MsgTypeData(aq,Outlet,"OL",this);
		
       
       
    }
	
	
	/**
	 * Finds and sizes every view, scaling paddings, heights and text sizes by ratio, and attaches
	 * the click and checked-change listeners; it needs bundle to be set first.
	 */
	public void init()
	{
    	   aq = new AQuery(this);
		   // Must be read before any of the size calculations below, which all multiply by it.
		   ratio =  ScreenUtility.getRatio();
   	       Phone = Tools.GetValueShare(getApplicationContext(),"PHONE");
   		

   	   MessageText_OL = (RelativeLayout)findViewById(R.id.MessageText_OL);
   		   MessageText_OL.setPadding(0,0,(int)(40*ratio),0);
   	   RelativeLayout MessageText = (RelativeLayout)findViewById(R.id.MessageText);
   		   MessageText.setPadding(0,0,(int)(40*ratio),0);

   		   RelativeLayout bar = (RelativeLayout)findViewById(R.id.bar);
   		   // Sets the top bar to 115 scaled pixels, e.g. 172 px at a ratio of 1.5.
   		   bar.getLayoutParams().height =(int)(115*ratio);

   	   ReleaseUser = (RelativeLayout)findViewById(R.id.ReleaseUser);
   		   ReleaseUser.setPadding(0,0,(int)(40*ratio),0);
   	   ScheduleSetting = (RelativeLayout)findViewById(R.id.ScheduleSetting);
  		   ScheduleSetting.setPadding(0,0,(int)(40*ratio),0);
   	   WattSetting = (RelativeLayout)findViewById(R.id.WattSetting);
   		   WattSetting.setPadding(0,0,(int)(40*ratio),0);
   		   
   	   RelativeLayout swid = (RelativeLayout)findViewById(R.id.swid);
 		   swid.setPadding(0,0,(int)(20*ratio),0);
 		   // swid has no case in onClick, so clicking it only changes the row colours through
 		   // changeLayoutColor.
 		   swid.setOnClickListener(this);
	        
	    relativeLayoutArray[0] = MessageText;
	    relativeLayoutArray[1] = ReleaseUser;
	    relativeLayoutArray[2] = ScheduleSetting;
	    relativeLayoutArray[3] = WattSetting;
	    relativeLayoutArray[4] = swid;
	        
	    TextView textTitle = (TextView)findViewById(R.id.textTitle);
	        textTitle.setText(bundle.getString("DeviceName"));
	        textTitle.setEllipsize(TextUtils.TruncateAt.END);
	        textTitle.getLayoutParams().width = (int)(300*ratio);
	        // The value from px2dip for 40 px is scaled by ratio and passed to setTextSize, which
	        // reads it as sp.
	        textTitle.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
	        
	    Exit = (Button)findViewById(R.id.notify_setting_exit);
	        Exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
	        Exit.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
	        Exit.setOnClickListener(Notify_OL.this);
	    
	        
        MessageShow = (TextView)findViewById(R.id.MessageShow);
            MessageShow.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
            MessageShow.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
		
		Watttext = (TextView)findViewById(R.id.MessageShow_Watt);
    		Watttext.setPadding((int)(20*ratio),(int)(20*ratio),0,(int)(20*ratio));
    		Watttext.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
    	TextView W = (TextView)findViewById(R.id.W);
    		W.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
	        W.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
	    
	    
	    ReleaseText = (TextView)findViewById(R.id.ReleaseText);
	    	ReleaseText.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
	    	ReleaseText.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);	    	
	    	
	    	IS_ON = (CheckBox)findViewById(R.id.OL_isON);
	    	IS_ON.setPadding(0, 0, (int)(40*ratio), 0);

		// Each toggle, from the user or from the receiver's setChecked, swaps the background
		// drawable and sends IS_ON as "1" or "0".
		IS_ON.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	 		@Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

            if (isChecked)
			{
				IS_ON.setBackgroundResource(R.drawable.on);
				SetJsonData_MsgType.SetJson_MsgType(aq,Notify_OL.this, Outlet,"OL", "IS_ON", "1",Phone);
			} 
			else
			{	
				IS_ON.setBackgroundResource(R.drawable.off);
				SetJsonData_MsgType.SetJson_MsgType(aq,Notify_OL.this, Outlet, "OL","IS_ON", "0",Phone);

			}
	 	    }});

        TextView ModifyNotify = (TextView)findViewById(R.id.ModifyNotify);
		ModifyNotify.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio); 
		ModifyNotify.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
        
		TextView Notify_ON_OFF_Title = (TextView)findViewById(R.id.Notify_ON_OFF_Title);
        // This title and M4, M6, M8 and M10 use base size 30; the other labels use 40.
        Notify_ON_OFF_Title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*ratio); 
			Notify_ON_OFF_Title.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
        
        	M2 = (TextView)findViewById(R.id.MT2);
        		M2.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);        
            	M2.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
            M3 = (TextView)findViewById(R.id.MT3);
        		M3.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);               
            	M3.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
            M4 = (TextView)findViewById(R.id.MT4);
                M4.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*ratio);
            	M4.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
            M5 = (TextView)findViewById(R.id.MT5);
                M5.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);               
            	M5.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
            M6 = (TextView)findViewById(R.id.MT6);
                M6.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*ratio);              
            	M6.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
            M7 = (TextView)findViewById(R.id.MT7);
                M7.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);                
            	M7.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
            M8 = (TextView)findViewById(R.id.MT8);
                M8.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*ratio);              
            	M8.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
            M9 = (TextView)findViewById(R.id.MT9);
                M9.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);               
            	M9.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
            M10 = (TextView)findViewById(R.id.MT10);
                M10.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*ratio);             
            	M10.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
            M11 = (TextView)findViewById(R.id.MT11);
                M11.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);               
            	M11.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));
            M12 = (TextView)findViewById(R.id.MT12);
                M12.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);                
            	M12.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));	
  
        ImageView messimv = (ImageView)findViewById(R.id.messimv);
    		// Each of the four arrow icons is sized to 20 by 40 scaled pixels.
    		messimv.getLayoutParams().height = (int)(40*ratio);
    		messimv.getLayoutParams().width = (int)(20*ratio);	    	
    	ImageView imv_3 = (ImageView)findViewById(R.id.imv_3);
    		imv_3.getLayoutParams().height = (int)(40*ratio);
			imv_3.getLayoutParams().width = (int)(20*ratio);    
    	ImageView messimv2 = (ImageView)findViewById(R.id.messimv2);
			messimv2.getLayoutParams().height = (int)(40*ratio);
			messimv2.getLayoutParams().width = (int)(20*ratio);	    	
    	ImageView imageView3 = (ImageView)findViewById(R.id.imageView3);
			imageView3.getLayoutParams().height = (int)(40*ratio);
			imageView3.getLayoutParams().width = (int)(20*ratio);   	
		
		// MessageText_OL, not MessageText, gets this listener, so the id passed to
		// changeLayoutColor for this click is MessageText_OL's.
		MessageText_OL.setOnClickListener(this);
		WattSetting.setOnClickListener(this);
		ReleaseUser.setOnClickListener(this);
		ScheduleSetting.setOnClickListener(this);
		
		
		
		
	}
    
	@Override
	public void onClick(View v) {
		// Runs for every click before the switch, including the exit button and swid.
		new Tools().changeLayoutColor(relativeLayoutArray, v.getId());
		switch (v.getId()) {

		case R.id.MessageText_OL:

			// A new editor is built on each click, filled with the text currently shown.
			MessageEdit = new EditText(this);
			MessageEdit.setText(MessageShow.getText());
			MessageEdit.setTextColor(Color.BLACK);
			MessageEdit.setSingleLine(true);
			
			AlertDialog.Builder adb = 
					new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light))
					.setTitle(getResources().getString(R.string.editcustmsg))
					.setView(MessageEdit)
					.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

					    String OutletMessage = MessageEdit.getText().toString();
						// Removes every $ % & - : " + ^ * / space ! and backslash before sending;
						// for example "Hi there!" is sent as "Hithere".
						OutletMessage = OutletMessage.replaceAll("[\\$\\%\\&\\-:\"+^*/\\ \\!\\\\]*","");

							SetJsonData_MsgType.SetJson_MsgType(aq, Notify_OL.this, Outlet, "OL", "CUST_MSG", OutletMessage,Phone);
						// The view shows the unfiltered entry, so it can differ from the text that
						// was sent.
						MessageShow.setText(MessageEdit.getText());
						dialog.cancel();
					}
				
					})
					.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
							
					});
			
				// The builder is handed to Tools.ChangeDialogStyle with ratio and sizes 40 and 40;
				// show() is not called on it here.
				new Tools().ChangeDialogStyle(adb,ratio,40,40,this);
			

			break;
		
		
		case R.id.ReleaseUser:

			// Two buttons, no text field: the positive button sets MSG_TO to "1" (admin) and the
			// negative button sets "0" (includeauth), and the label is updated at once without
			// waiting for a reply.
			AlertDialog.Builder OLmsg_to = 
						new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light))
						.setCustomTitle(Tools.MyTextView(this,ratio,getResources().getString(R.string.editmsgto)))
						.setPositiveButton(getResources().getString(R.string.admin),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								ReleaseText.setText(getResources().getString(R.string.admin));
								SetJsonData_MsgType.SetJson_MsgType(aq, Notify_OL.this, Outlet, "OL", "MSG_TO", "1",Phone);
								dialog.cancel();
								
							}
						
						})
						
						.setNegativeButton(getResources().getString(R.string.includeauth),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ReleaseText.setText(getResources().getString(R.string.includeauth));
								SetJsonData_MsgType.SetJson_MsgType(aq, Notify_OL.this, Outlet, "OL", "MSG_TO", "0",Phone);
								dialog.cancel();
							}
														});
				
				new Tools().ChangeDialogStyle(OLmsg_to,ratio,38,40,this);
			
		
			break; 
		
		case R.id.ScheduleSetting:
			

			// The outlet id reaches Schedule through the shared value "ScheduleOutletID", written
			// before startActivity, not as an intent extra.
			Intent i = new Intent(getApplicationContext(),Schedule.class);
			Tools.SetValueShare(getApplicationContext(),"ScheduleOutletID", Outlet);
			startActivity(i);

			break;
		
		case R.id.WattSetting:
		
			
			StayWattEdit = new EditText(this);
			StayWattEdit.setText(Watttext.getText());
			StayWattEdit.setTextColor(Color.BLACK);
			// Number-decimal input without the signed flag, so the keyboard offers digits and a
			// decimal point but not a minus sign.
			StayWattEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
	
			AlertDialog.Builder adb_ = 
					new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light))
					.setTitle(getResources().getString(R.string.editolvalue))
					.setView(StayWattEdit)
					.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						
					    String wattValue = StayWattEdit.getText().toString();
						// Applies the same character filter as the message; a plain value such as
						// "1500" passes through unchanged.
						wattValue = wattValue.replaceAll("[\\$\\%\\&\\-:\"+^*/\\ \\!\\\\]*","");
						
					    	// Sent as OVERLOAD_WATT through the numeric variant, which, unlike the
					    	// other updates here, takes no Context.
					    	SetJsonData_MsgType.SetJson_MsgTypeNumber(aq,Outlet, "OL", "OVERLOAD_WATT", wattValue,Phone);
							// Like the message, the view shows the entry as typed, not the
							// filtered value that was sent.
							Watttext.setText(StayWattEdit.getText());
							dialog.cancel();																
					
					}
				
					})
					.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
							
					});
			
				new Tools().ChangeDialogStyle(adb_,ratio,38,40,this);
				

			break;
				
			
		
		case R.id.notify_setting_exit:

				
		   			// Finishing the activity leads to onDestroy, which unregisters the receiver.
		   			finish();

			break;
        
		default:
			break;
		}
		
		
	}



	
}
