/*
 * Activity screen that shows and edits the "ON" notification settings of one outlet, whose ID and
 * display name come from the launching Intent's extras. onCreate scales and wires the views in
 * init, registers a receiver for "NOTIFY" broadcasts, then calls GetJsonData_MsgType for the
 * outlet's "ON" data. When a NOTIFY broadcast with action extra "ON_D" arrives, the receiver
 * copies values from the static GetJsonData_MsgType.Textmap into the views and clears the map.
 * Each user edit of the message, recipient or switch is sent right away through
 * SetJsonData_MsgType with the outlet ID, the type "ON", a field key, a value and the stored phone
 * value.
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

public class Notify_ON extends Activity implements View.OnClickListener {

	TextView Title;			//上方抬頭
	EditText MessageEdit;
	TextView MT1;
	TextView MT2;
	TextView MT3;
	TextView MT4;
	TextView MT5;
	TextView MT6;
	TextView MT7;
	TextView MT8;
	TextView MessageShow;
	TextView ReleaseText;
	EditText StayWattEdit;			//超過瓦數編輯框
	CheckBox IS_ON;
	Button Exit;
	Bundle bundle; 					//Intent 所傳過來的值
	/**
	 * Read from the "OutletID" extra in onCreate and read again at the start of every onClick.
	 */
	String Outlet;
	RelativeLayout MessageText;		//第一個選單項目:　提醒訊息
	RelativeLayout ReleaseUser;		//第二個選單項目: 發送對象
	RelativeLayout ScheduleSetting;	//選單項目:　排程設定
	RelativeLayout SendMessageLayout;
	RelativeLayout[] relativeLayoutArray;// 選單Layout group
	/**
	 * Screen scale factor from ScreenUtility; every padding, size and text size set in init is
	 * multiplied by it.
	 */
	float ratio;
	AQuery aq;
	/**
	 * Read from the shared value "PHONE" in init and passed with the IS_ON and MSG_TO updates.
	 */
	String Phone;
	
	/**
	 * Kept in a field so the same object registered in onCreate is the one unregistered in
	 * onDestroy.
	 */
	public Main_BroadcastReceiver ON_Receiver = new Main_BroadcastReceiver();
	
	@Override
    protected void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// finished activity.
		unregisterReceiver(ON_Receiver);
        super.onDestroy();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reminder_notify_setting_of_on);
		// The array must exist before init fills its four slots, which are later handed as a group
		// to Tools.changeLayoutColor.
		relativeLayoutArray = new RelativeLayout[4]; 
		// Read before init because init uses the "DeviceName" extra; getExtras returns null when
		// the Intent carries no extras, and the lookups on bundle would then throw.
		this.bundle = this.getIntent().getExtras();
		this.init();
		// The receiver is in place before the data call below, so any NOTIFY broadcast that call
		// leads to can be handled.
		registerReceiver(ON_Receiver, new IntentFilter("NOTIFY"));
		Outlet = bundle.getString("OutletID");
		GetJsonData_MsgType.GetJson_Notify_MsgTypeData(aq, Outlet, "ON", this);
		
		
	}

	public void init() {
		
		Phone = Tools.GetValueShare(getApplicationContext(), "PHONE");
		aq= new AQuery(this);
		// Example: with ratio 1.5, a padding of 20 becomes 30 px and the bar height 115 * 1.5 =
		// 172.5 is truncated by the int cast to 172.
		ratio = ScreenUtility.getRatio();

		MessageText = (RelativeLayout) this
				.findViewById(R.id.MessageText);
		ReleaseUser = (RelativeLayout) this
				.findViewById(R.id.ReleaseUser_ONOF);

		ScheduleSetting = (RelativeLayout) findViewById(R.id.ScheduleSetting);
		
		SendMessageLayout = (RelativeLayout) findViewById(R.id.SendMessageLayout);
		SendMessageLayout.setOnClickListener(this);
		relativeLayoutArray[0] = MessageText;
		relativeLayoutArray[1] = ReleaseUser;
		relativeLayoutArray[2] = ScheduleSetting;
		relativeLayoutArray[3] = SendMessageLayout;
		
		TextView textTitle = (TextView) this.findViewById(R.id.textTitle);
		textTitle.setText(bundle.getString("DeviceName"));
		textTitle.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
				40) * ratio);
		textTitle.setEllipsize(TextUtils.TruncateAt.END);
		android.view.ViewGroup.LayoutParams mLayoutParamsL = (android.view.ViewGroup.LayoutParams) textTitle
				.getLayoutParams();
		// A fixed width of 300 * ratio lets the END ellipsize setting cut long device names.
		mLayoutParamsL.width = (int) ((float) 300 * ratio);
		RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.bar);
		mRelativeLayout.getLayoutParams().height = (int) (115 * ratio);
		Exit = (Button) this
				.findViewById(R.id.notify_setting_exit_on);
		Exit.setTextSize((ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio));
		Exit.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		
		Title = (TextView) this
				.findViewById(R.id.Notify_ON_OFF_Title);
		Title.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (10 * ratio), (int) (20 * ratio));
		Title.setTextSize((ScreenUtility.px2dip(getApplicationContext(), 30)
				* ratio));
		
		// Labels MT1, MT3, MT5, MT7 and MT8 use base text size 40, while MT2, MT4 and MT6 use 30;
		// all get the same padding.
		MT1 = (TextView) this.findViewById(R.id.M_T1);
		MT1.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		MT1.setTextSize((ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio));
		MT2 = (TextView) this.findViewById(R.id.M_T2);
		MT2.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		MT2.setTextSize((ScreenUtility.px2dip(getApplicationContext(), 30)
				* ratio));
		MT3 = (TextView) this.findViewById(R.id.M_T3);
		MT3.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		MT3.setTextSize((ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio));
		MT4 = (TextView) this.findViewById(R.id.M_T4);
		MT4.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		MT4.setTextSize((ScreenUtility.px2dip(getApplicationContext(), 30)
				* ratio));
		MT5 = (TextView) this.findViewById(R.id.M_T5);
		MT5.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		MT5.setTextSize((ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio));
		MT6 = (TextView) this.findViewById(R.id.M_T6);
		MT6.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		MT6.setTextSize((ScreenUtility.px2dip(getApplicationContext(), 30)
				* ratio));
		MT7 = (TextView) this.findViewById(R.id.M_T7);
		MT7.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		MT7.setTextSize((ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio));
		MT8 = (TextView) this.findViewById(R.id.M_T8);
		MT8.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		MT8.setTextSize((ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio));
		
		MessageShow  = (TextView) this.findViewById(R.id.MessageShow);
		MessageShow.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		MessageShow.setTextSize((ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio));
		ReleaseText = (TextView) this.findViewById(R.id.ReleaseText);
		ReleaseText.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		ReleaseText.setTextSize((ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio));

		// The three small images are each sized 20 wide by 40 high before scaling.
		ImageView imv3 = (ImageView) this.findViewById(R.id.imv_3);
		mLayoutParamsL = (android.view.ViewGroup.LayoutParams) imv3.getLayoutParams();
		mLayoutParamsL.height = (int) ((float) 40 * ratio);
		mLayoutParamsL.width = (int) ((float) 20 * ratio);
		
		ImageView messimv = (ImageView) this.findViewById(R.id.messimv);
		mLayoutParamsL = (android.view.ViewGroup.LayoutParams) messimv.getLayoutParams();
		mLayoutParamsL.height = (int) ((float) 40 * ratio);
		mLayoutParamsL.width = (int) ((float) 20 * ratio);
		
		
		ImageView imageView1 = (ImageView) this.findViewById(R.id.imageView1);
		mLayoutParamsL = (android.view.ViewGroup.LayoutParams) imageView1.getLayoutParams();
		mLayoutParamsL.height = (int) ((float) 40 * ratio);
		mLayoutParamsL.width = (int) ((float) 20 * ratio);
		
		
		IS_ON = (CheckBox) this
				.findViewById(R.id.IS_ONSwicth);
		
		// Default texts stay visible until the receiver fills in the loaded values.
		Title.setText(getResources().getString(R.string.onheader0));
		MessageShow.setText(getResources().getString(R.string.onswitch));
		MessageText.setOnClickListener(this);
		ReleaseUser.setOnClickListener(this);
		ScheduleSetting.setOnClickListener(this);
		Exit.setOnClickListener(this);
		
		// This listener runs on user taps and also when the receiver calls setChecked with a state
		// different from the current one, so loading a stored "1" onto an unchecked box sends
		// IS_ON "1" back through SetJson_MsgType.
		IS_ON.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				if(isChecked){
					IS_ON.setBackgroundResource(R.drawable.on);
					SetJsonData_MsgType.SetJson_MsgType(aq, Notify_ON.this, Outlet, "ON", "IS_ON", "1", Phone);
				}else{
					IS_ON.setBackgroundResource(R.drawable.off);
					SetJsonData_MsgType.SetJson_MsgType(aq, Notify_ON.this, Outlet, "ON", "IS_ON", "0", Phone);
				}
				
			}

		});
		
	}

	@Override
	public void onClick(View v) {
		Outlet =  bundle.getString("OutletID").toString();
		// Tools.changeLayoutColor receives the four menu rows and the clicked view's id on every
		// click, including Exit.
		new Tools().changeLayoutColor(relativeLayoutArray, v.getId());
		switch (v.getId()) {
		case R.id.MessageText:  //提醒訊息
			// A new EditText is made per dialog and kept in a field so the positive button can
			// read it; it starts with the currently shown message.
			MessageEdit = new EditText(this);
			MessageEdit.setText(MessageShow.getText());
			MessageEdit.setTextColor(Color.BLACK);
			MessageEdit.setSingleLine(true);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light))
					.setTitle(getResources().getString(R.string.editcustmsg))
					.setView(MessageEdit)
					.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									
									String Text = MessageEdit.getText().toString();
									
									// This local Phone hides the field and rereads the shared
									// "PHONE" value when OK is pressed.
									String Phone = Tools.GetValueShare(getApplicationContext(), "PHONE");
									SetJsonData_MsgType.SetJson_MsgType(aq, Notify_ON.this, Outlet, "ON", "CUST_MSG", Text, Phone);
									// The shown message updates as soon as the update is sent,
									// without waiting for any reply.
									MessageShow.setText(MessageEdit.getText());
									dialog.cancel();
																		
								}
							}).setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});
			// The builder is not shown in this method; it goes to Tools.ChangeDialogStyle together
			// with ratio and the numbers 40 and 40.
			new Tools().ChangeDialogStyle(builder, ratio, 40, 40, this);
			break;
		// The positive button (admin) sends MSG_TO "1" and the negative button (includeauth) sends
		// "0", the same mapping the receiver uses when loading.
		case R.id.ReleaseUser_ONOF: //發送對象
			AlertDialog.Builder builder3 = new AlertDialog.Builder(
					new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light))
					.setCustomTitle(Tools.MyTextView(this,ratio, getResources().getString(R.string.editmsgto)))
					.setPositiveButton(getResources().getString(R.string.admin),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									
									ReleaseText.setText(getResources().getString(R.string.admin));
									SetJsonData_MsgType.SetJson_MsgType(aq, Notify_ON.this, Outlet, "ON", "MSG_TO", "1", Phone);
									
									dialog.cancel();
									
								}
							})
					.setNegativeButton(getResources().getString(R.string.includeauth),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									
									ReleaseText.setText(getResources().getString(R.string.includeauth));
									SetJsonData_MsgType.SetJson_MsgType(aq, Notify_ON.this, Outlet, "ON", "MSG_TO", "0", Phone);
									
									dialog.cancel();
																		
								}
							});
			new Tools().ChangeDialogStyle(builder3, ratio, 38, 40, this);
			break;
		case R.id.ScheduleSetting: //排程設定
			Intent i = new Intent(getApplicationContext(),Schedule.class);
			// The Schedule screen gets the outlet through the shared value "ScheduleOutletID"
			// rather than Intent extras, so it is stored before startActivity.
			Tools.SetValueShare(getApplicationContext(), "ScheduleOutletID", Outlet);
			startActivity(i);
			break;
		case R.id.notify_setting_exit_on:  // 離開
			

			// Finishing leads to onDestroy, where the receiver is unregistered.
			this.finish();

			break;
		}
	}
	/**
	 * Non-static inner class so it can reach the activity's views, resources and Textmap-driven
	 * state directly.
	 */
	public class Main_BroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				// Only NOTIFY broadcasts whose "action" extra equals "ON_D" are handled; a missing
				// extra throws a NullPointerException that the empty catch below swallows.
				if (intent.getAction().equals("NOTIFY")
						&& intent.getExtras().getString("action").equals("ON_D")) {
										
					// Textmap is a static map on GetJsonData_MsgType; a missing MSG_TO or IS_ON
					// key throws in the checks below, leaving later fields unset and the map not
					// cleared.
					MessageShow.setText(GetJsonData_MsgType.Textmap.get("CUST_MSG"));
					// Any MSG_TO value other than "1" shows the includeauth text.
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
					
					// Clearing here means each later ON_D broadcast only shows values put into
					// Textmap after this point.
					GetJsonData_MsgType.Textmap.clear();

				}

			} catch (Exception e) {

			}
		}
	}
}
