/*
 * Shows and edits one outlet's notification settings for the "AS" message type. onCreate registers
 * a receiver for "NOTIFY" broadcasts, builds and scales the views, then asks GetJsonData_MsgType
 * for the settings of the outlet named by the "OutletID" extra. Answers come back as broadcasts:
 * "AS_D" issues a further request through GetJson_Notify_MsgTypeData_Watt, and "AS_W" copies
 * values from the shared static Wattmap and Textmap into the views and then clears both maps. Each
 * user change is sent at once through SetJsonData_MsgType with the outlet, "AS", a key, a value
 * and the stored phone, so nothing is saved on exit.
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

public class Notify_AS extends Activity implements View.OnClickListener {
	/**
	 * Screen scale from ScreenUtility.getRatio(); every size and padding below is a base number
	 * times this, e.g. 40 * 1.5 gives 60 px.
	 */
	float ratio;
	/**
	 * Set from the extras in onCreate, then replaced by "outletid" from Wattmap on each "AS_W"
	 * broadcast; the listeners read it when clicked, so they use the latest value.
	 */
	String Outlet;
	Bundle bundle;
	/**
	 * Read from shared values under "PHONE" in init and passed as the last argument of every
	 * write.
	 */
	String Phone;
	TextView ReleaseText, Notify_one, Notify_two, TitleOne, Title2,
			MessageShow_frist, MessageShow_two, M1, M2, M3, M4, M5, M6, M7;
	EditText StayWattEdit, MessageEdit;
	CheckBox IS_ON;
	Button Exit;
	RelativeLayout ScheduleSetting;
	RelativeLayout ReleaseUser;
	RelativeLayout MessageText_hour;
	RelativeLayout MessageText_LongHours;
	/**
	 * The five clickable rows; onClick hands the array and the clicked id to
	 * Tools.changeLayoutColor.
	 */
	RelativeLayout relativeLayoutArray[] = new RelativeLayout[5];
	AQuery aq;
	// 收廣播
	public Main_BroadcastReceiver AS_Receiver = new Main_BroadcastReceiver();

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate, so the receiver stops touching this
		// activity's views once it is destroyed.
		this.unregisterReceiver(AS_Receiver);// 解除已註冊的receiver
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder_notify_setting_af_au_as);
		Intent intent_sch = getIntent();
		bundle = intent_sch.getExtras();
		// 以代碼方是動態註冊BroadcastReceiver物件
		/* 註冊intent要接收的資料 */
		IntentFilter filter = new IntentFilter();
		// Must match the action string compared in onReceive.
		filter.addAction("NOTIFY");
		// Registration comes before the request on the last line of onCreate, so the receiver is
		// already listening when the request is sent.
		registerReceiver(AS_Receiver, filter);
		// init needs the extras too (it reads "DeviceName"), and must run after setContentView,
		// since it looks up views from that layout.
		init();
		Outlet = bundle.getString("OutletID");
		// No data is returned here; the results arrive later as "NOTIFY" broadcasts handled by
		// Main_BroadcastReceiver.
		GetJsonData_MsgType.GetJson_Notify_MsgTypeData(aq,Outlet,"AS",this);
	}

	/**
	 * Looks up views, scales text sizes, paddings and sizes by ratio, and wires the click and
	 * check listeners.
	 */
	public void init() {
		aq = new AQuery(this);
		Phone = Tools.GetValueShare(getApplicationContext(), "PHONE");
		ratio = ScreenUtility.getRatio();
		ScheduleSetting = (RelativeLayout) findViewById(R.id.ScheduleSetting);
		ScheduleSetting.setPadding(0, 0, (int) (40 * ratio), 0);
		ReleaseUser = (RelativeLayout) findViewById(R.id.ReleaseUser);
		ReleaseUser.setPadding(0, 0, (int) (40 * ratio), 0);
		MessageText_hour = (RelativeLayout) findViewById(R.id.MessageText_hour);
		MessageText_hour.setPadding(0, 0, (int) (40 * ratio), 0);
		MessageText_LongHours = (RelativeLayout) findViewById(R.id.MessageText_LongHours);
		MessageText_LongHours.setPadding(0, 0, (int) (40 * ratio), 0);

		// The switch row gets a smaller right padding (20 * ratio) than the four setting rows (40
		// * ratio).
		RelativeLayout swlayout = (RelativeLayout) findViewById(R.id.swlayout);
		swlayout.setPadding(0, 0, (int) (20 * ratio), 0);
		swlayout.setOnClickListener(this);

		// Only these five rows take part in the highlight done in onClick.
		relativeLayoutArray[0] = ScheduleSetting;
		relativeLayoutArray[1] = ReleaseUser;
		relativeLayoutArray[2] = MessageText_hour;
		relativeLayoutArray[3] = MessageText_LongHours;
		relativeLayoutArray[4] = swlayout;

		TitleOne = (TextView) findViewById(R.id.Notify_A_T1);
		// Text size is px2dip of a base value times ratio; headers use base 30 and row texts base
		// 40.
		TitleOne.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),
				30) * ratio);
		TitleOne.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (10 * ratio), (int) (20 * ratio));
		TextView Title = (TextView) findViewById(R.id.textTitle);
		Title.setText(bundle.getString("DeviceName"));
		Title.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(), 40) * ratio);
		Title.setEllipsize(TextUtils.TruncateAt.END);
		// A fixed width of 300 * ratio together with END ellipsizing cuts long device names with
		// an ellipsis.
		Title.getLayoutParams().width = (int)(300*ratio);
		Title2 = (TextView) findViewById(R.id.Notify_A_T2);
		Title2.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),
				30) * ratio);
		Title2.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		Notify_one = (TextView) findViewById(R.id.Notify_A_frist);
		Notify_one.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),
				40) * ratio);
		Notify_one.setPadding((int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio), (int) (20 * ratio));
		Notify_one.setText(getResources().getString(R.string.asalert));

		Notify_two = (TextView) findViewById(R.id.Notify_A_Two);
		Notify_two.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),
				40) * ratio);
		Notify_two.setPadding((int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio), (int) (20 * ratio));

		MessageShow_frist = (TextView) findViewById(R.id.MessageShow_frist);
		MessageShow_frist.setTextSize(ScreenUtility.px2dip(
				this.getApplicationContext(), 40) * ratio);
		MessageShow_frist.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		MessageShow_two = (TextView) findViewById(R.id.MessageShow_Two);
		MessageShow_two.setTextSize(ScreenUtility.px2dip(
				this.getApplicationContext(), 40) * ratio);
		MessageShow_two.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		
		Exit = (Button) findViewById(R.id.notify_setting_exit);
		Exit.setTextSize(ScreenUtility.px2dip(
				this.getApplicationContext(), 40) * ratio);
		Exit.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		Exit.setOnClickListener(this);
		
		ReleaseText = (TextView) findViewById(R.id.ReleaseText);
		ReleaseText.setTextSize(ScreenUtility.px2dip(
				this.getApplicationContext(), 40) * ratio);
		ReleaseText.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		RelativeLayout bar = (RelativeLayout) findViewById(R.id.bar);
		// The top bar's height is fixed at 115 * ratio.
		bar.getLayoutParams().height = (int) (115 * ratio);
		
		M1 = (TextView) findViewById(R.id.M_T1);
		M1.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),
				30) * ratio);
		M1.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		M2 = (TextView) findViewById(R.id.M_T2);
		M2.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),
				40) * ratio);
		M2.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		M3 = (TextView) findViewById(R.id.M_T3);
		M3.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),
				30) * ratio);
		M3.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		M4 = (TextView) findViewById(R.id.M_T4);
		M4.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),
				40) * ratio);
		M4.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		M5 = (TextView) findViewById(R.id.M_T5);
		M5.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),
				30) * ratio);
		M5.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		M6 = (TextView) findViewById(R.id.M_T6);
		M6.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),
				40) * ratio);
		M6.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		M7 = (TextView) findViewById(R.id.M_T7);
		M7.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),
				40) * ratio);
		M7.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
	

		// Four row images are sized 20 wide by 40 high, scaled by ratio.
		ImageView v1 = (ImageView) findViewById(R.id.messimv);
		v1.getLayoutParams().height = (int) (40 * ratio);
		v1.getLayoutParams().width = (int) (20 * ratio);
		ImageView v2 = (ImageView) findViewById(R.id.messimv_two);
		v2.getLayoutParams().height = (int) (40 * ratio);
		v2.getLayoutParams().width = (int) (20 * ratio);
		ImageView v3 = (ImageView) findViewById(R.id.imageView1);
		v3.getLayoutParams().height = (int) (40 * ratio);
		v3.getLayoutParams().width = (int) (20 * ratio);
		ImageView v4 = (ImageView) findViewById(R.id.imv_3);
		v4.getLayoutParams().height = (int) (40 * ratio);
		v4.getLayoutParams().width = (int) (20 * ratio);
		
		TextView w1Text = (TextView) findViewById(R.id.W1);
		w1Text.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(), 40) * ratio);
		
		IS_ON = (CheckBox) findViewById(R.id.A_IS_ONSwicth);
		IS_ON.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		// The listener runs for user taps and also when setChecked in the "AS_W" branch changes
		// the state, so a loaded value that differs from the current one is also sent back as an
		// "IS_ON" write.
		IS_ON.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					IS_ON.setBackgroundResource(R.drawable.on);
					// The switch state is sent as the string "1" (on) or "0" (off), matching the
					// "IS_ON" test in onReceive.
					SetJsonData_MsgType.SetJson_MsgType(aq, Notify_AS.this,
							Outlet, "AS", "IS_ON", "1",Phone);

				} else {
					IS_ON.setBackgroundResource(R.drawable.off);
					SetJsonData_MsgType.SetJson_MsgType(aq, Notify_AS.this,
							Outlet, "AS", "IS_ON", "0",Phone);
				}
			}
		});
		TitleOne.setText(getResources().getString(R.string.asheader0));
		// Exit and the switch row got their listeners earlier in init; these four rows are wired
		// here.
		MessageText_LongHours.setOnClickListener(this);
		MessageText_hour.setOnClickListener(this);

		ReleaseUser.setOnClickListener(this);
		ScheduleSetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Highlights the clicked row before the branch runs; for Exit the id is not in the array.
		new Tools().changeLayoutColor(relativeLayoutArray, v.getId());
		AlertDialog.Builder Custom_Alert;
		switch (v.getId()) {
		
		// The outlet is handed to Schedule through shared values under "ScheduleOutletID", not
		// through intent extras.
		case R.id.ScheduleSetting:
			Intent allintents = new Intent(this.getApplicationContext(),
					Schedule.class);
			Tools.SetValueShare(getApplicationContext(), "ScheduleOutletID",Outlet);
			startActivity(allintents);
			break;
		case R.id.MessageText_hour:
			// The dialog edit is prefilled with the value currently shown.
			MessageEdit = new EditText(Notify_AS.this);
			MessageEdit.setText(MessageShow_frist.getText());
			MessageEdit.setTextColor(Color.BLACK);
			MessageEdit.setSingleLine(true);
			// Brings up a numeric keyboard that also allows a decimal point.
			MessageEdit.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			Custom_Alert = new AlertDialog.Builder(new ContextThemeWrapper(
					this, android.R.style.Theme_Holo_Light))
					.setTitle(
							getResources().getString(R.string.editvaluenum))
					.setView(MessageEdit)
					.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String MEdit = MessageEdit.getText()
											.toString();
									// Removes every character among $ % & - : " + ^ * / space !
									// and backslash, e.g. "1.5 h!" becomes "1.5h"; the * only adds
									// empty matches, which remove nothing.
									MEdit = MEdit.replaceAll("[\\$\\%\\&\\-:\"+^*/\\ \\!\\\\]*", "");
									// Sent through the number variant under "LONG_STANDBY_TIME";
									// this call takes no activity argument, unlike
									// SetJson_MsgType.
									SetJsonData_MsgType
											.SetJson_MsgTypeNumber(
													aq,
													Outlet,
													"AS",
													"LONG_STANDBY_TIME",
													MEdit,Phone);
									// The view shows the unfiltered text from the edit, so input
									// "1 5" is shown as "1 5" while "15" is sent.
									MessageShow_frist.setText(MessageEdit
											.getText());
									dialog.cancel();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
			// The builder is not shown in this method; it is passed to Tools.ChangeDialogStyle
			// with ratio and the sizes 38 and 40.
			new Tools().ChangeDialogStyle(Custom_Alert, ratio, 38, 40, this);
			
			break;
		case R.id.MessageText_LongHours:
			// Edits the free-text "CUST_MSG" value; no input type is set, so any keyboard text is
			// allowed before filtering.
			StayWattEdit = new EditText(Notify_AS.this);
			StayWattEdit.setText(MessageShow_two.getText());
			StayWattEdit.setTextColor(Color.BLACK);
			StayWattEdit.setSingleLine(true);
			Custom_Alert = new AlertDialog.Builder(new ContextThemeWrapper(
					this, android.R.style.Theme_Holo_Light))
					.setTitle(
							getResources().getString(R.string.editcustmsg))
					.setView(StayWattEdit)
					.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String MEdit = StayWattEdit
											.getText().toString();
									// Same character filter as the standby time dialog.
									MEdit = MEdit.replaceAll("[\\$\\%\\&\\-:\"+^*/\\ \\!\\\\]*", "");
									SetJsonData_MsgType
											.SetJson_MsgType(
													aq,
													Notify_AS.this,
													Outlet,
													"AS",
													"CUST_MSG",
													MEdit,Phone);
									// As above, the view takes the unfiltered edit text, not
									// MEdit.
									MessageShow_two
											.setText(StayWattEdit
													.getText());
									dialog.cancel();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
			new Tools().ChangeDialogStyle(Custom_Alert, ratio, 38, 40, this);
			
			
	
			break;
			
		case R.id.ReleaseUser:
			
			// Two buttons choose the recipients: the positive one sends MSG_TO "1" with the admin
			// label, and the negative one sends "0" with the includeauth label, the same mapping
			// onReceive uses when loading.
			Custom_Alert = new AlertDialog.Builder(new ContextThemeWrapper(
					this, android.R.style.Theme_Holo_Light))
					.setCustomTitle(
							Tools.MyTextView(this, ratio,getResources().getString(R.string.editmsgto)))
					.setPositiveButton(
							getResources().getString(R.string.admin),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ReleaseText
											.setText(getResources()
													.getString(
															R.string.admin));
									SetJsonData_MsgType
											.SetJson_MsgType(
													aq,
													Notify_AS.this,
													Outlet,
													"AS",
													"MSG_TO",
													"1",Phone);
									dialog.cancel();
								}
							})
					.setNegativeButton(
							getResources().getString(
									R.string.includeauth),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ReleaseText
											.setText(getResources()
													.getString(
															R.string.includeauth));
									SetJsonData_MsgType
											.SetJson_MsgType(
													aq,
													Notify_AS.this,
													Outlet,
													"AS",
													"MSG_TO",
													"0",Phone);
									dialog.cancel();
								}
							});
			
			new Tools().ChangeDialogStyle(Custom_Alert, ratio, 38, 40, this);
			break;
		case R.id.notify_setting_exit:
			// Only closes the screen; every change was already sent when it was made.
			finish();
			break;
		}
	}

	/**
	 * An inner, non-static receiver, so it reads and writes the activity's fields and views
	 * directly.
	 */
	public class Main_BroadcastReceiver extends BroadcastReceiver {
		public Main_BroadcastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String TAG = "Morgan";
				String actionString = intent.getAction();
				if (actionString.equals("NOTIFY")) {
					Bundle bundle = intent.getExtras();
					// The "action" extra picks the branch; "AS_D" and "AS_W" are tested
					// separately, not as else-if.
					String action = bundle.getString("action");

					// Fetches the standby data, which is expected to come back later as an "AS_W"
					// broadcast.
					if (action.equals("AS_D")) {
						GetJsonData_MsgType
						.GetJson_Notify_MsgTypeData_Watt(aq, Outlet,
								Notify_AS.this, "AS");
					}
					// Reads the keys "standbytime", "CUST_MSG", "outletid", "MSG_TO" and "IS_ON"
					// from the two static maps the fetch filled.
					if (action.equals("AS_W")) {
						MessageShow_frist
								.setText(GetJsonData_MsgType.Wattmap
										.get("standbytime"));
						MessageShow_two.setText(GetJsonData_MsgType.Textmap
								.get("CUST_MSG"));
						// Later writes from this screen go to this outlet id.
						Outlet = GetJsonData_MsgType.Wattmap.get("outletid");

						Log.i(TAG, "standbytime="
								+ GetJsonData_MsgType.Wattmap
										.get("standbytime"));
						Log.i(TAG, "CUST_MSG="
								+ GetJsonData_MsgType.Textmap.get("CUST_MSG"));

						Log.i(TAG, "Outlet="
								+ GetJsonData_MsgType.Wattmap.get("outletid"));
						// If "MSG_TO" or "IS_ON" is missing, get returns null and equals throws;
						// the catch below logs it, the maps are not cleared, and views already set
						// keep their new text.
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
							IS_ON.setChecked(true);
						} else {
							IS_ON.setChecked(false);
						}

						// Clearing happens only after every read; the maps are static and shared,
						// so this also empties them for any other code that reads them.
						GetJsonData_MsgType.Textmap.clear();
						GetJsonData_MsgType.Wattmap.clear();
					}
				}
			} catch (Exception e) {
				// Any failure in the handler is only logged under the tag "Morgan", and the
				// broadcast is otherwise ignored.
				Log.e("Morgan", e.toString());
			}
		}
	}
}
