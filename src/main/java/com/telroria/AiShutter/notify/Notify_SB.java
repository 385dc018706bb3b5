/*
 * An Android screen for viewing and editing the "SB" notification settings of one outlet. The
 * settings are a custom message, a standby watt limit, who receives the message and an on/off
 * switch. onCreate reads the intent extras, sizes every view by the screen ratio and registers
 * SB_Receiver for "NOTIFY" broadcasts, then calls GetJson_Notify_MsgTypeData for this outlet. The
 * receiver fills the views from the static maps GetJsonData_MsgType.Textmap and Wattmap, then
 * clears them. Each user edit sends only that field through SetJsonData_MsgType, together with the
 * outlet id, "SB" and the stored phone value.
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

public class Notify_SB extends Activity implements View.OnClickListener {
	TextView item1, item2, item3, item4, item5, item6, item7;
	TextView Messag_title, MessageShow, Messag_title2, Watttext,
			Message_Title3, Message_Title4, ReleaseText, Message_Title5, Set;
	EditText MessageEdit, StayWattEdit;
	RelativeLayout MessageText, ReleaseUser, ScheduleSetting, WattSetting;
	/**
	 * Scale factor from ScreenUtility.getRatio(); every pixel size in init is a base value times
	 * this. For example, with ratio 1.5 the bar height 115 becomes (int) 172.5 = 172.
	 */
	float ratio;
	AQuery aq;
	Button Exit;
	/**
	 * Outlet comes from the "OutletID" extra, but an "SB_W" broadcast can replace it with
	 * Wattmap's "outletid". All later writes use whichever value is current. Phone is read in init
	 * from the shared value "PHONE".
	 */
	String Outlet, Phone,SB;
	/**
	 * Intent extras; init and onCreate both read keys from it, so it must be non-null.
	 */
	Bundle bundle;
	// Layouts whose colour is changed when one of them is clicked
	RelativeLayout[] relativeLayoutArray = new RelativeLayout[5];

	/**
	 * Registered in onCreate and unregistered in onDestroy; those two calls must stay paired for
	 * the activity's lifetime.
	 */
	public Main_BroadcastReceiver SB_Receiver = new Main_BroadcastReceiver();
	CheckBox IS_ON;

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(SB_Receiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder_notify_setting_sb);
		// Must be set before init(), because init reads "DeviceName" from it for the title.
		bundle = this.getIntent().getExtras();
		init();
		aq = new AQuery(this);
		Outlet = bundle.getString("OutletID");
		// From here until onDestroy, every "NOTIFY" broadcast goes to SB_Receiver, which fills the
		// screen once the "SB_W" action arrives.
		this.registerReceiver(SB_Receiver, new IntentFilter("NOTIFY"));
		GetJsonData_MsgType.GetJson_Notify_MsgTypeData(aq, Outlet, "SB", this);
	}

	/**
	 * Looks up and scales all views and wires the click and check listeners. Uses bundle, so it
	 * needs onCreate to have stored the extras first.
	 */
	public void init() {
		aq = new AQuery(this);
		ratio = ScreenUtility.getRatio();

		// --title
		RelativeLayout bar = (RelativeLayout) findViewById(R.id.bar);
		android.view.ViewGroup.LayoutParams para = bar.getLayoutParams();
		para.height = (int) (115 * ratio);
		TextView titleview = (TextView) findViewById(R.id.textTitle);
		titleview.setEllipsize(TextUtils.TruncateAt.END);
		titleview.getLayoutParams().width = (int) (300 * ratio);
		titleview.setText(bundle.getString("DeviceName"));
		Phone = Tools.GetValueShare(getApplicationContext(), "PHONE");
		// Text sizes are converted with px2dip for this device and then multiplied by ratio. The
		// same pattern, with base 30 or 40, repeats for every label below.
		titleview.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);

		TextView W1 = (TextView) findViewById(R.id.W1);
		W1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		W1.setPadding(0, (int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio));
		Exit = (Button) findViewById(R.id.notify_setting_exit_sb);
		Exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		Exit.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		item1 = (TextView) findViewById(R.id.title_item1);
		item1.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		item1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30) * ratio);
		item2 = (TextView) findViewById(R.id.title_item2);
		item2.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		item2.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30) * ratio);
		item3 = (TextView) findViewById(R.id.title_item3);
		// item3 gets 40 units of right padding where the other labels get 20, and it uses the
		// larger 40 text base.
		item3.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (40 * ratio), (int) (20 * ratio));
		item3.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		item4 = (TextView) findViewById(R.id.title_item4);
		item4.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		item4.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30) * ratio);
		item5 = (TextView) findViewById(R.id.title_item5);
		item5.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		item5.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30) * ratio);
		item6 = (TextView) findViewById(R.id.title_item6);
		item6.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		item6.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		item7 = (TextView) findViewById(R.id.title_item7);
		item7.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		item7.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30) * ratio);

		Messag_title = (TextView) findViewById(R.id.Messag_title);
		Messag_title.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		Messag_title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		MessageShow = (TextView) findViewById(R.id.MessageShow);
		MessageShow.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		MessageShow.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		Messag_title2 = (TextView) findViewById(R.id.Message_Title2);
		Messag_title2.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		Messag_title2.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		Watttext = (TextView) findViewById(R.id.WattText);
		Watttext.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		Watttext.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);

		Message_Title3 = (TextView) findViewById(R.id.Message_Title3);
		Message_Title3.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		Message_Title3.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		Message_Title4 = (TextView) findViewById(R.id.Message_Title4);
		Message_Title4.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		Message_Title4.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		ReleaseText = (TextView) findViewById(R.id.ReleaseText);
		ReleaseText.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		ReleaseText.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		Message_Title5 = (TextView) findViewById(R.id.Message_Title5);
		Message_Title5.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		Message_Title5.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		Set = (TextView) findViewById(R.id.set);
		Set.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		Set.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);

		// The four arrow images are all resized to 20 wide by 40 high, scaled by ratio.
		ImageView imv = (ImageView) findViewById(R.id.imv_3);// 參考設定 按鈕大小
		para = imv.getLayoutParams();
		para.height = (int) (40 * ratio);
		para.width = (int) (20 * ratio);// 調整圖像大小

		ImageView mess = (ImageView) findViewById(R.id.messimv);// 訊息內容 按鈕大小
		para = mess.getLayoutParams();
		para.height = (int) (40 * ratio);
		para.width = (int) (20 * ratio);// 調整圖像大小

		ImageView im = (ImageView) findViewById(R.id.imageView1);// 待機提醒值(W) 按鈕大小
		para = im.getLayoutParams();
		para.height = (int) (40 * ratio);
		para.width = (int) (20 * ratio);// 調整圖像大小

		ImageView im2 = (ImageView) findViewById(R.id.imageView2);// 訊息發送對象 按鈕大小
		para = im2.getLayoutParams();
		para.height = (int) (40 * ratio);
		para.width = (int) (20 * ratio);// 調整圖像大小

		MessageText = (RelativeLayout) findViewById(R.id.MessageText);// 訊息內容
		ReleaseUser = (RelativeLayout) findViewById(R.id.ReleaseUser);// 訊息發送對象
		ScheduleSetting = (RelativeLayout) findViewById(R.id.ScheduleSetting);// 參考設定
		WattSetting = (RelativeLayout) findViewById(R.id.WattSetting);// 待機提醒W值
		// The switch row is clickable only for the colour change in onClick; it has no case in the
		// switch statement.
		RelativeLayout swlayout = (RelativeLayout)findViewById(R.id.swlayout);
		swlayout.setPadding(0, 0, (int) (20 * ratio), 0);
		swlayout.setOnClickListener(this);

		// These five rows are passed with the clicked view's id to Tools.changeLayoutColor on
		// every click. The Exit button is not among them.
		relativeLayoutArray[0] = MessageText;
		relativeLayoutArray[1] = ReleaseUser;
		relativeLayoutArray[2] = ScheduleSetting;
		relativeLayoutArray[3] = WattSetting;
		relativeLayoutArray[4] = swlayout;
		
		IS_ON = (CheckBox) findViewById(R.id.SB_ison);
		// CompoundButton fires this listener whenever the checked state changes, including the
		// setChecked calls in the receiver. A server refresh that flips the state therefore also
		// sends IS_ON back with the new value.
		IS_ON.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					IS_ON.setBackgroundResource(R.drawable.on);
					// The state is sent as the string "1" for on and "0" for off, matching the
					// "IS_ON" value the receiver compares against.
					SetJsonData_MsgType.SetJson_MsgType(aq, Notify_SB.this,
							Outlet, "SB", "IS_ON", "1", Phone);
				} else {
					IS_ON.setBackgroundResource(R.drawable.off);
					SetJsonData_MsgType.SetJson_MsgType(aq, Notify_SB.this,
							Outlet, "SB", "IS_ON", "0", Phone);
				}
			}
		});

		MessageText.setOnClickListener(this);
		WattSetting.setOnClickListener(this);
		ReleaseUser.setOnClickListener(this);
		ScheduleSetting.setOnClickListener(this);
		Exit.setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {
		// The colour change runs before the switch, for every clicked view including Exit.
		new Tools().changeLayoutColor(relativeLayoutArray, v.getId());
		switch (v.getId()) {
		case R.id.notify_setting_exit_sb:
			finish();
			break;

		/** 訊息內容 **/
		case R.id.MessageText:
			// A fresh EditText is built on each open, prefilled with the message currently shown.
			MessageEdit = new EditText(this);
			MessageEdit.setText(MessageShow.getText());
			MessageEdit.setTextColor(Color.BLACK);
			MessageEdit.setSingleLine(true);// 單行模式
			AlertDialog.Builder MessageDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(this,
							android.R.style.Theme_Holo_Light))
					.setTitle(
							getResources().getString(R.string.editcustmsg))
					.setView(MessageEdit)
					.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String Miao = MessageEdit.getText()
											.toString();

									// Strips every $ % & . - : " + ^ * / space ! and backslash
									// before sending, so "Hi there!" is sent as "Hithere". The
									// label below, however, shows the text as typed.
									Miao = Miao.replaceAll(
											"[\\$\\%\\&\\.\\-:\"+^*/\\ \\!\\\\]*",
											"");

									SetJsonData_MsgType.SetJson_MsgType(aq,
											Notify_SB.this, Outlet, "SB",
											"CUST_MSG", Miao, Phone);
									MessageShow.setText(MessageEdit
											.getText());
									dialog.cancel();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
			new Tools().ChangeDialogStyle(MessageDialog, ratio, 40, 40,
					this);

			break;

		/** 待機最大耗電量 **/
		case R.id.WattSetting:
			// Prefilled from the currently displayed standby value.
			StayWattEdit = new EditText(this);
			StayWattEdit.setText(Watttext.getText());
			StayWattEdit.setTextColor(Color.BLACK);
			// Numeric keyboard with a decimal point; a minus sign is not offered by this input
			// type.
			StayWattEdit.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);// 輸入數字鍵
			AlertDialog.Builder StayWattDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(this,
							android.R.style.Theme_Holo_Light))
					.setTitle(
							getResources().getString(R.string.editvaluenum))
					.setView(StayWattEdit)
					.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String Miao = StayWattEdit.getText()
											.toString();

									// Unlike the message filter, this pattern keeps '.', so "12.5"
									// is sent unchanged, while '-' and spaces are removed.
									Miao = Miao.replaceAll(
											"[\\$\\%\\&\\-:\"+^*/\\ \\!\\\\]*",
											"");

									// Sent through SetJson_MsgTypeNumber, which, unlike the other
									// writes, is not passed the activity.
									SetJsonData_MsgType
											.SetJson_MsgTypeNumber(aq, Outlet,
													"SB", "STANDBY_WATT", Miao,
													Phone);
									Watttext.setText(StayWattEdit.getText());
									dialog.cancel();

								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
			new Tools().ChangeDialogStyle(StayWattDialog, ratio, 38, 40,
					this);
			break;

		/** 訊息發送對象 **/
		case R.id.ReleaseUser:
			// The positive button selects admin and sends MSG_TO "1"; the negative button selects
			// includeauth and sends "0". The receiver uses the same mapping to pick the label.
			AlertDialog.Builder ReleaseUserDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(this,
							android.R.style.Theme_Holo_Light))
					.setCustomTitle(
							Tools.MyTextView(this,
									ratio,
									getResources().getString(
											R.string.editmsgto)))
					.setPositiveButton(
							getResources().getString(R.string.admin),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ReleaseText.setText(getResources()
											.getString(R.string.admin));
									SetJsonData_MsgType.SetJson_MsgType(aq,
											Notify_SB.this, Outlet, "SB",
											"MSG_TO", "1", Phone);
									dialog.cancel();
								}
							})
					.setNegativeButton(
							getResources()
									.getString(R.string.includeauth),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ReleaseText
											.setText(getResources()
													.getString(
															R.string.includeauth));
									SetJsonData_MsgType.SetJson_MsgType(aq,
											Notify_SB.this, Outlet, "SB",
											"MSG_TO", "0", Phone);
									dialog.cancel();
								}
							});

			new Tools().ChangeDialogStyle(ReleaseUserDialog, ratio, 38, 40,
					this);
			break;

		/** 參考設定 **/
		case R.id.ScheduleSetting:
			Intent i = new Intent(getApplicationContext(),
					Schedule.class);
			// The outlet id is stored in shared values under "ScheduleOutletID" before Schedule
			// starts, so the id is passed that way rather than as an intent extra.
			Tools.SetValueShare(getApplicationContext(), "ScheduleOutletID",
					Outlet);
			startActivity(i);
			break;

		
		}

	}

	/**
	 * Handles the "NOTIFY" broadcast in two steps: "SB_D" requests the watt data, and "SB_W"
	 * copies the loaded values into the views.
	 */
	public class Main_BroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception ends the update silently. This includes a missing extra or a missing
			// map key, since calling equals on a null throws, and views set before the failure
			// keep their new values.
			try {
				if (intent.getAction().equals("NOTIFY")) {// 訊息提醒回到

					Bundle b = intent.getExtras();
					String Notify_action = b.getString("action");
					
					if (Notify_action.equals("SB_D")) {
						GetJsonData_MsgType.GetJson_Notify_MsgTypeData_Watt(
								aq, Outlet, Notify_SB.this, "SB");

					}
					if (Notify_action.equals("SB_W")) {
						// Replaces the outlet id used by every later write on this screen.
						Outlet = GetJsonData_MsgType.Wattmap.get("outletid");

						MessageShow.setText(GetJsonData_MsgType.Textmap
								.get("CUST_MSG"));

						Watttext.setText(GetJsonData_MsgType.Wattmap
								.get("standby"));

						// The comparison calls equals on the map value, so Textmap must hold
						// "MSG_TO" and "IS_ON" here, or the catch block ends the update.
						if (GetJsonData_MsgType.Textmap.get("MSG_TO").equals(
								"1")) {
							ReleaseText.setText(getResources().getString(
									R.string.admin));

						} else {
							ReleaseText.setText(getResources().getString(
									R.string.includeauth));
						}

						if (GetJsonData_MsgType.Textmap.get("IS_ON").equals(
								"1")) {
							// Only changes the state if it differs; a change fires the listener
							// above, which sends IS_ON to the server.
							IS_ON.setChecked(true);
						} else {
							IS_ON.setChecked(false);
						}

						// Both maps are static and shared, so they are emptied after use; a later
						// "SB_W" without a new load then finds no values.
						GetJsonData_MsgType.Textmap.clear();
						GetJsonData_MsgType.Wattmap.clear();
					}
				}

			} catch (Exception e) {
			}

		}

	}

}
