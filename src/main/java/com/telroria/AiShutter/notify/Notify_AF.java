/*
 * Shows and edits the AF notification settings of one outlet: an on/off switch, who receives the
 * message, a number sent as LONG_OFF_TIME, a custom message text, and a link to the schedule
 * screen. onCreate reads the outlet ID and device name from the intent extras, sizes the views by
 * the screen ratio in init, registers a receiver for NOTIFY broadcasts and asks
 * GetJsonData_MsgType for the AF data. The receiver handles two actions: AF_D requests the watt
 * data, and AF_W copies values from the static maps Wattmap and Textmap into the views and then
 * clears them. Each user change is sent at once through SetJsonData_MsgType with the outlet, the
 * type AF, a key, the value and the stored phone number.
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

/**
 * Acts as the click listener for the setting rows, swlayout and the exit button, so onClick
 * dispatches on the clicked view's ID.
 */
public class Notify_AF extends Activity implements View.OnClickListener {

	Bundle bundle;
	CheckBox IS_ON;
	Button Exit;
	RelativeLayout MessageText_hour, MessageText_LongHours, ScheduleSetting,
			ReleaseUser, swlayout;
	/**
	 * Holds the five rows in the fixed order set in init, so Tools.changeLayoutColor can recolor
	 * them against the clicked ID; the exit button is not in it.
	 */
	RelativeLayout[] relativeLayoutArray = new RelativeLayout[5];
	/**
	 * An inner class, so it can write to this activity's views and to Outlet; it is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	public Main_BroadcastReceiver AF_Receiver = new Main_BroadcastReceiver();
	/** 螢幕比率，設定UI位置與位移 */
	float ratio;
	EditText MessageEdit, StayWattEdit;
	AQuery aq;
	/**
	 * Read once from the shared value PHONE in init and passed with every setting change.
	 */
	String Phone;
	/**
	 * Starts as the OutletID extra and is replaced by the outletid entry of an AF_W broadcast;
	 * every write and the schedule link use whatever value it holds at that moment.
	 */
	String Outlet;
	TextView ReleaseText;
	TextView MessageShow;
	TextView MessageShow_frist, MessageShow_two, TitleOne, Title2, M1, M2, M3,
			M4, M5, M6, M7, Notify_one, Notify_two;

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call in onCreate; without it the receiver would stay
		// registered after the activity is finished.
		this.unregisterReceiver(AF_Receiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The extras must be read before init, which takes DeviceName from them; a start without
		// extras leaves bundle null and init throws.
		bundle = this.getIntent().getExtras();
		setContentView(R.layout.reminder_notify_setting_af_au_as);
		init();
		// Outlet is set after init, which is fine because the listeners installed there read it
		// only when they fire.
		Outlet = bundle.getString("OutletID");

		// Registered before the data request so that any NOTIFY broadcast arriving after the
		// request is received.
		this.registerReceiver(AF_Receiver, new IntentFilter("NOTIFY"));
		GetJsonData_MsgType.GetJson_Notify_MsgTypeData(aq, Outlet, "AF", this);
	}

	public void init() {
		aq = new AQuery(this);
		Phone = Tools.GetValueShare(getApplicationContext(), "PHONE");

		ratio = ScreenUtility.getRatio();

		ScheduleSetting = (RelativeLayout) findViewById(R.id.ScheduleSetting);
		// Right padding scales with the screen ratio and is truncated by the int cast; with ratio
		// 1.33, 40 * 1.33 = 53.2 gives 53 px.
		ScheduleSetting
				.setPadding(0, 0, (int) (ratio * 40), 0); // int left, int
															// top, int right,
															// int bottom

		ReleaseUser = (RelativeLayout) findViewById(R.id.ReleaseUser);
		ReleaseUser.setPadding(0, 0, (int) (ratio * 40), 0); // int left, int
																// top, int
																// right, int
																// bottom

		MessageText_hour = (RelativeLayout) findViewById(R.id.MessageText_hour);
		MessageText_hour
				.setPadding(0, 0, (int) (ratio * 40), 0); // int left, int top,
															// int right, int
															// bottom

		MessageText_LongHours = (RelativeLayout) findViewById(R.id.MessageText_LongHours);
		MessageText_LongHours.setPadding(0, 0, (int) (ratio * 40), 0); // int
																		// left,
																		// int
																		// top,
																		// int
																		// right,
																		// int
																		// bottom

		swlayout = (RelativeLayout) findViewById(R.id.swlayout);
		// swlayout gets half the right padding of the other rows, 20 * ratio instead of 40 *
		// ratio.
		swlayout.setPadding(0, 0, (int) (ratio * 20), 0); // int left, int top,
															// int right, int
															// bottom
		swlayout.setOnClickListener(Notify_AF.this);

		// The order here is the order changeLayoutColor receives; a row left out would not be
		// recolored on clicks.
		relativeLayoutArray[0] = ScheduleSetting;
		relativeLayoutArray[1] = ReleaseUser;
		relativeLayoutArray[2] = MessageText_hour;
		relativeLayoutArray[3] = MessageText_LongHours;
		relativeLayoutArray[4] = swlayout;

		TitleOne = (TextView) findViewById(R.id.Notify_A_T1);
		// Text sizes follow one pattern: a base of 30 or 40 is converted by ScreenUtility.px2dip
		// and multiplied by ratio.
		TitleOne.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 30) * ratio);
		TitleOne.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (10 * ratio), (int) (20 * ratio));

		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText(bundle.getString("DeviceName"));
		textTitle.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 40) * ratio);
		textTitle.setEllipsize(TextUtils.TruncateAt.END); // 過長時結尾以省略號顯示
		// A fixed width of 300 * ratio px, together with the END ellipsize, makes a long device
		// name end in an ellipsis.
		textTitle.getLayoutParams().width = (int) (300 * ratio);

		Title2 = (TextView) findViewById(R.id.Notify_A_T2);
		Title2.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 30) * ratio);
		Title2.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		Notify_one = (TextView) findViewById(R.id.Notify_A_frist);
		Notify_one.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 40) * ratio);
		Notify_one.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		Notify_one.setText(getResources().getString(R.string.afalert));

		Notify_two = (TextView) findViewById(R.id.Notify_A_Two);
		Notify_two.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 40) * ratio);
		Notify_two.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		MessageShow_frist = (TextView) findViewById(R.id.MessageShow_frist);
		MessageShow_frist.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 40) * ratio);
		MessageShow_frist.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		MessageShow_two = (TextView) findViewById(R.id.MessageShow_Two);
		MessageShow_two.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 40) * ratio);
		MessageShow_two.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		Exit = (Button) findViewById(R.id.notify_setting_exit);
		Exit.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 40) * ratio);
		Exit.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		Exit.setOnClickListener(Notify_AF.this);

		ReleaseText = (TextView) findViewById(R.id.ReleaseText);
		ReleaseText.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 40) * ratio);
		ReleaseText.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		RelativeLayout bar = (RelativeLayout) findViewById(R.id.bar);
		bar.getLayoutParams().height = (int) (115 * ratio);

		M1 = (TextView) findViewById(R.id.M_T1);
		M1.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 30) * ratio);
		M1.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		M2 = (TextView) findViewById(R.id.M_T2);
		M2.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 40) * ratio);
		M2.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		M3 = (TextView) findViewById(R.id.M_T3);
		M3.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 30) * ratio);
		M3.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		M4 = (TextView) findViewById(R.id.M_T4);
		M4.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 40) * ratio);
		M4.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		M5 = (TextView) findViewById(R.id.M_T5);
		M5.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 30) * ratio);
		M5.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		M6 = (TextView) findViewById(R.id.M_T6);
		M6.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 40) * ratio);
		M6.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		M7 = (TextView) findViewById(R.id.M_T7);
		M7.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 40) * ratio);
		M7.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		ImageView messimv = (ImageView) findViewById(R.id.messimv);
		// Each arrow icon is sized 40 * ratio high and 20 * ratio wide, for example 60 by 30 px at
		// ratio 1.5.
		messimv.getLayoutParams().height = (int) (40 * ratio);
		messimv.getLayoutParams().width = (int) (20 * ratio);

		ImageView messimv_two = (ImageView) findViewById(R.id.messimv_two);
		messimv_two.getLayoutParams().height = (int) (40 * ratio);
		messimv_two.getLayoutParams().width = (int) (20 * ratio);

		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.getLayoutParams().height = (int) (40 * ratio);
		imageView1.getLayoutParams().width = (int) (20 * ratio);

		ImageView imageView3 = (ImageView) findViewById(R.id.imv_3);
		imageView3.getLayoutParams().height = (int) (40 * ratio);
		imageView3.getLayoutParams().width = (int) (20 * ratio);

		TextView W1 = (TextView) findViewById(R.id.W1);
		W1.setTextSize(ScreenUtility
				.px2dip(getApplicationContext(), 40) * ratio);

		// 設置開關通知鈕
		IS_ON = (CheckBox) findViewById(R.id.A_IS_ONSwicth);
		IS_ON.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		// Fires on user taps and also when the AF_W handler calls setChecked with a changed state;
		// either way the background switches between the on and off drawables and the new state is
		// sent as IS_ON 1 or 0.
		IS_ON.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean chk) {
				if (chk) {
					IS_ON.setBackgroundResource(R.drawable.on);
					SetJsonData_MsgType.SetJson_MsgType(aq, Notify_AF.this,
							Outlet, "AF", "IS_ON", "1", Phone);
				} else {
					IS_ON.setBackgroundResource(R.drawable.off);
					SetJsonData_MsgType.SetJson_MsgType(aq, Notify_AF.this,
							Outlet, "AF", "IS_ON", "0", Phone);
				}
			}
		});

		TitleOne.setText(getResources().getString(R.string.afheader0));
		MessageText_LongHours.setOnClickListener(Notify_AF.this);
		MessageText_hour.setOnClickListener(Notify_AF.this);
		ReleaseUser.setOnClickListener(Notify_AF.this);
		ScheduleSetting.setOnClickListener(Notify_AF.this);
	}

	@Override
	public void onClick(View v) {
		// 點選的項目變色
		new Tools().changeLayoutColor(relativeLayoutArray, v.getId());
		switch (v.getId()) {

		case R.id.notify_setting_exit:// 離開
			finish();
			break;

		// 發送訊息對象
		case R.id.ReleaseUser:
			// Both buttons write MSG_TO: positive stores 1 and shows the admin text, negative
			// stores 0 and shows includeauth, the same mapping the AF_W handler uses when reading
			// it back.
			AlertDialog.Builder ReleaseUser = new AlertDialog.Builder(
					new ContextThemeWrapper(Notify_AF.this,
							android.R.style.Theme_Holo_Light))
					.setCustomTitle(
							Tools.MyTextView(Notify_AF.this, ratio,
									getResources().getString(R.string.msgto)))
					.setPositiveButton(
							getResources().getString(R.string.admin),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									ReleaseText.setText(getResources()
											.getString(R.string.admin));
									SetJsonData_MsgType.SetJson_MsgType(aq,
											Notify_AF.this, Outlet, "AF",
											"MSG_TO", "1", Phone);
									dialog.cancel();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.includeauth),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									ReleaseText.setText(getResources()
											.getString(R.string.includeauth));
									SetJsonData_MsgType.SetJson_MsgType(aq,
											Notify_AF.this, Outlet, "AF",
											"MSG_TO", "0", Phone);
									dialog.cancel();
								}
							});
			// show() is not called here; the builder is passed with the ratio and the sizes 38 and
			// 40 to Tools.ChangeDialogStyle.
			new Tools().ChangeDialogStyle(ReleaseUser, ratio, 38, 40,
					Notify_AF.this);
			break;

		// 修改長時間關閉的時間數值
		case R.id.MessageText_hour:
			// A new EditText is made for each dialog and prefilled with the current label; it is
			// kept in a field so the OK handler can read it.
			MessageEdit = new EditText(Notify_AF.this);
			MessageEdit.setText(MessageShow_frist.getText());
			MessageEdit.setTextColor(Color.BLACK);
			MessageEdit.setSingleLine(true);
			// The keyboard accepts digits and a decimal point, but the value still passes through
			// the character filter below.
			MessageEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); // 只能輸入數字(可含小數)
			AlertDialog.Builder MessageText_hour = new AlertDialog.Builder(
					new ContextThemeWrapper(Notify_AF.this,
							android.R.style.Theme_Holo_Light))
					.setTitle(
							getResources().getString(R.string.editvaluenum))
					.setView(MessageEdit)
					.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									String editvaluestr = MessageEdit.getText()
											.toString();
									// The character class removes each $, %, &, -, :, ", +, ^, *,
									// /, space, ! and backslash; for input "-2.5" the value sent
									// is "2.5".
									editvaluestr = editvaluestr
											.replaceAll(
													"[\\$\\%\\&\\-:\"+^*/\\ \\!\\\\]*",
													"");
									// Unlike the other settings, the number goes through
									// SetJson_MsgTypeNumber. The label is updated without waiting for a reply.
									SetJsonData_MsgType
											.SetJson_MsgTypeNumber(
													aq, Outlet, "AF",
													"LONG_OFF_TIME",
													editvaluestr, Phone);
									// The label takes the raw field text, not the filtered string,
									// so for "-2.5" it shows "-2.5" while "2.5" was sent.
									MessageShow_frist.setText(MessageEdit
											.getText());
									dialog.cancel();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});

			new Tools().ChangeDialogStyle(MessageText_hour, ratio, 38, 40,
					Notify_AF.this);
			break;

		// 設置發送訊息的內容要文字
		case R.id.MessageText_LongHours:
			// Unlike the number dialog, no input type is set here, so any text may be typed.
			StayWattEdit = new EditText(Notify_AF.this);
			StayWattEdit.setText(MessageShow_two.getText());
			StayWattEdit.setTextColor(Color.BLACK);
			StayWattEdit.setSingleLine(true);
			AlertDialog.Builder MessageText_LongHours = new AlertDialog.Builder(
					new ContextThemeWrapper(Notify_AF.this,
							android.R.style.Theme_Holo_Light))
					.setTitle(
							getResources()
									.getString(R.string.editolvalue))
					.setView(StayWattEdit)
					.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									String editlongtext = StayWattEdit
											.getText().toString();
									// The same character filter as the number dialog is applied; a
									// message like "Hi! 50%" is sent as "Hi50", while the label
									// keeps the raw text.
									editlongtext = editlongtext.replaceAll(
											"[\\$\\%\\&\\-:\"+^*/\\ \\!\\\\]*",
											"");
									// Sent as CUST_MSG through SetJson_MsgType, which, unlike the
									// number call, also receives the activity.
									SetJsonData_MsgType.SetJson_MsgType(aq,
											Notify_AF.this, Outlet, "AF",
											"CUST_MSG", editlongtext, Phone);
									MessageShow_two.setText(StayWattEdit
											.getText());
									dialog.cancel();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});

			new Tools().ChangeDialogStyle(MessageText_LongHours, ratio, 38, 40,
					Notify_AF.this);
			break;

		case R.id.ScheduleSetting:
			Intent Schedule = new Intent(getApplicationContext(),
					Schedule.class);
			// The outlet goes to the schedule screen through the shared value ScheduleOutletID
			// rather than an intent extra, and is written before startActivity.
			Tools.SetValueShare(getApplicationContext(), "ScheduleOutletID",
					Outlet);
			startActivity(Schedule);
			break;
		}
	}

	/** 判斷是否有不同的廣播進來 */
	public class Main_BroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception in handling, such as a missing action extra or a missing map entry, is
			// caught and discarded; handling stops there and views already set keep their new
			// values.
			try {
				if (intent.getAction().equals("NOTIFY")) {
					String action = intent.getExtras().getString("action");

					// AF_D only requests the watt data and changes no view here; the views are
					// filled only in the AF_W branch.
					if (action.equals("AF_D")) {

						GetJsonData_MsgType.GetJson_Notify_MsgTypeData_Watt(aq,
								Outlet, Notify_AF.this, "AF");
					}

					if (action.equals("AF_W")) {

						// Values come from the static maps in GetJsonData_MsgType: offtime and
						// outletid from Wattmap, and CUST_MSG, MSG_TO and IS_ON from Textmap.
						MessageShow_frist.setText(GetJsonData_MsgType.Wattmap
								.get("offtime"));
						MessageShow_two.setText(GetJsonData_MsgType.Textmap
								.get("CUST_MSG"));
						Outlet = GetJsonData_MsgType.Wattmap.get("outletid");
						// Only the string "1" selects the admin text; any other value shows
						// includeauth.
						if (GetJsonData_MsgType.Textmap.get("MSG_TO")
								.equals("1")) {
							ReleaseText.setText(getResources().getString(
									R.string.admin));
						} else {
							ReleaseText.setText(getResources().getString(
									R.string.includeauth));
						}

						if (GetJsonData_MsgType.Textmap.get("IS_ON")
								.equals("1")) {
							// setChecked triggers the listener from init when the state changes,
							// which sends the same IS_ON value back through SetJson_MsgType.
							IS_ON.setChecked(true);
						} else {
							IS_ON.setChecked(false);
						}

						// Both maps are cleared only after every read has succeeded; if a read
						// throws, the catch skips this step and the entries stay.
						GetJsonData_MsgType.Textmap.clear();
						GetJsonData_MsgType.Wattmap.clear();

					}

				}
			} catch (Exception e) {
			}
		}
	}
}
