/*
 * Creates or edits one timer for an outlet: start and end times on two 24-hour pickers, an on/off
 * toggle, an all-day switch and a name, sent to the server as second offsets. onCreate calls init
 * first, which binds and sizes every view and installs the finish handler used for new timers.
 * onCreate then reads the extras, presets the pickers from the list position and, when ISEDIT is
 * nonzero, loads the stored times and replaces that handler with one that deletes timer C.TIMERID
 * before saving. Both handlers convert times through timeDefFromSunday, which reads the shared
 * C.CHOICE_DATE.
 */
package com.telroria.AiShutter.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.getjsondata.SetJsonData;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

public class Timing extends Activity {
	private TimePicker timePicker = null;
	private TimePicker timePicker2 = null;
	/**
	 * toggle supplies the "1"/"0" switch value sent with the timer; allDay_SW hides the pickers
	 * and forces a full-day range.
	 */
	CheckBox toggle, allDay_SW;
	AQuery aq;
	private Button finish, exit;
	EditText TimerName;
	String scheduleOutletID;
	float ratio;
	/**
	 * List position from the extras; it presets the start hour to position-1 and the end hour to
	 * position.
	 */
	int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timing_setting_layout);
		// init must run first because it binds the pickers, TimerName and the buttons that the
		// lines below use.
		init();
		Bundle bundle=getIntent().getExtras();
		// Unboxing the value under the key "ListPostition" throws if the key is missing.
		position = (Integer)bundle.get("ListPostition");
		
		timePicker.setIs24HourView(true);// 設置24小時模式
		// Overrides the 240*ratio height that init gave the picker with 280*ratio.
		timePicker.getLayoutParams().height = (int) (280 * ratio); // resize
		// With position 9 the start picker shows 08:00 and the end picker 09:00.
		timePicker.setCurrentHour(position-1);
		timePicker.setCurrentMinute(0);

		timePicker2.setIs24HourView(true);// 設置24小時模式
		timePicker2.setCurrentHour(position);
		timePicker2.setCurrentMinute(0);
		timePicker2.getLayoutParams().height = (int) (280 * ratio); // resize
		
		// Blocking descendant focus stops the picker's inner number fields from taking focus.
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS );
		timePicker2.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS );
		Log.e("Morgan", "CHOICE_DATE=" + C.CHOICE_DATE + "position="
				+ position);
		scheduleOutletID = getIntent().getExtras().getString("outletID");
		
		aq = new AQuery(this);
		  LinearLayout Dellinear = (LinearLayout)findViewById(R.id.Dellinear);
	      android.widget.LinearLayout.LayoutParams param = 
	      new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	      param.setMargins(0, (int) (40 * ratio), 0, 0);
	      Dellinear.setLayoutParams(param);
		
	      TextView DelSchedule=(TextView)findViewById(R.id.DelSchedule);
	      DelSchedule.setTextSize(ScreenUtility.px2dip(getApplicationContext(),(int) (40 * ratio)));
	      DelSchedule.setPadding((int) (30 * ratio), (int) (30 * ratio), (int) (30 * ratio), (int) (30 * ratio));
	      
		// Bundle.getInt returns 0 for a missing key, so a missing ISEDIT is treated as a new
		// timer.
		final int isEdit = bundle.getInt("ISEDIT");
		final String PlugTitle = bundle.getString("PLUGTITLE");
		TimerName.setText(PlugTitle);
		final int StartTimeHour=bundle.getInt("STH");
		final int StartTimeMinute=bundle.getInt("STM");
		final int EndTimeHour=bundle.getInt("ETH");
		final int EndTimeMinute=bundle.getInt("ETM");
		if (isEdit == 0) {
			
			Dellinear.setVisibility(View.INVISIBLE);
		} else {
			Dellinear.setVisibility(View.VISIBLE);
			// In edit mode the stored start and end replace the position-based preset set above.
			timePicker.setCurrentHour(StartTimeHour);
			timePicker.setCurrentMinute(StartTimeMinute);
			timePicker2.setCurrentHour(EndTimeHour);
			timePicker2.setCurrentMinute(EndTimeMinute);
			// Replaces the handler installed by init; this one deletes the existing timer first,
			// returns a FINISH extra and keeps the title unfiltered.
			finish.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int EndTimeHour = timePicker2.getCurrentHour();
					int StartTimeHour = timePicker.getCurrentHour();
					System.out.println(timePicker2.getCurrentHour() + "\n"
							+ timePicker.getCurrentHour());
					int EndTimeMinute = timePicker2.getCurrentMinute();
					int StartTimeMinute = timePicker.getCurrentMinute();
					String UserID = Tools.GetValueShare(
							getApplicationContext(), "USERID");
					// 將時間轉為時間戳記
					int StartTime, EndTime;
					String TimerSwitch, TimerPlugTitle;
					if (allDay_SW.isChecked()) {
						StartTime = timeDefFromSunday(0, 0);
						Log.i("Morgan", "Start=" + StartTime);
						// All day spans the chosen day from 00:00 to exactly 86400 seconds later,
						// so the difference is always positive.
						EndTime = timeDefFromSunday(0, 0) + 60 * 60 * 24;
						Log.i("Morgan", "END=" + EndTime);
					} else {
						StartTime = timeDefFromSunday(timePicker.getCurrentHour(), timePicker
								.getCurrentMinute());
						EndTime = timeDefFromSunday(timePicker2
								.getCurrentHour(), timePicker2.getCurrentMinute());
					}

					// Both branches read the title the same way; only the switch value differs.
					if (toggle.isChecked()) {
						TimerSwitch = "1";
						TimerPlugTitle = TimerName.getText().toString();
					} else {
						TimerSwitch = "0";
						TimerPlugTitle = TimerName.getText().toString();
					}
					String PHONE = Tools.GetValueShare(getApplicationContext(),
							"PHONE");
					// 比較開始結束時間，讓使用者可以輸入24:00
					if ((EndTime - StartTime <= 0)
							&& (timePicker2.getCurrentHour() != 0 || timePicker2
									.getCurrentMinute() != 0)) {
						// Reached when the end is not after the start and the end isn't 00:00:
						// start 10:00 with end 09:00 shows the error toast and saves nothing,
						// while an end of 00:00 passes and is treated as 24:00 below.
						Log.i("Morgan", "ST=" + StartTime + "ET=" + EndTime);
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.timersettingerror),
								Toast.LENGTH_SHORT).show();
					} else {
						// The timer C.TIMERID is deleted and then the edited one is sent as a new
						// timer.
						SetJsonData.Del_Timer(aq, scheduleOutletID, C.TIMERID);

						if (timePicker2.getCurrentHour() == 0
								&& timePicker2.getCurrentMinute() == 0) {
							// An end of 00:00 becomes 24:00 of the same day, so start 22:00 and
							// end 00:00 span two hours.
							EndTime = timeDefFromSunday(24, 0);
						}

						SetJsonData.Set_Timer(aq, scheduleOutletID,
								StartTime, EndTime, TimerSwitch, PHONE, UserID,
								TimerPlugTitle);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("FINISH", "FINISH");
						intent.putExtras(bundle);
						// The caller receives RESULT_OK with a FINISH extra.
						Timing.this.setResult(RESULT_OK, intent);
						Timing.this.finish();

					}
				}
			});
		}
		
		// The delete row gets its listener in both modes, though it is only made visible when
		// editing.
		Dellinear.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				
				// Deletes timer C.TIMERID for this outlet and returns RESULT_OK without saving
				// anything.
				SetJsonData.Del_Timer(aq, scheduleOutletID, C.TIMERID);

				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				Bundle bundle = new Bundle();
				bundle.putString("FINISH", "FINISH");
		    	intent.putExtras(bundle);
				Timing.this.finish();
			}
		});
	}

	public void init() {
		// Every size in this screen is a base pixel value scaled by this ratio.
		ratio = ScreenUtility.getRatio();
		((RelativeLayout) findViewById(R.id.Editor_bar)).getLayoutParams().height = (int) (120 * ratio);
		((TextView) findViewById(R.id.Editor_textTitle)).setTextSize(ScreenUtility.px2dip(getApplicationContext(), (int) (40 * ratio)));
		TextView TitleName = (TextView) findViewById(R.id.TitleName);
		TitleName.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
				(int) (40 * ratio)));
		TitleName.setPadding((int) (30 * ratio), (int) (30 * ratio),
				(int) (30 * ratio), (int) (30 * ratio));
		
		TimerName = (EditText) findViewById(R.id.TimerName);
		TimerName.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
				(int) (40 * ratio)));
		TimerName.setPadding((int) (30 * ratio), (int) (30 * ratio),
				(int) (30 * ratio), (int) (30 * ratio));
		TextView PlugIS_ON_OFF = (TextView) findViewById(R.id.PlugIS_ON_OFF);
		PlugIS_ON_OFF.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
				(int) (40 * ratio)));
		PlugIS_ON_OFF.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		TextView TimerStart = (TextView) findViewById(R.id.TimerStart);
		TimerStart.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
				(int) (40 * ratio)));
		TimerStart.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		TextView EndTimer_Title = (TextView) findViewById(R.id.EndTimer_Title);
		EndTimer_Title.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
				(int) (40 * ratio)));
		EndTimer_Title.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));

		TextView TimerEnd = (TextView) findViewById(R.id.TimerEnd);
		TimerEnd.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
				(int) (40 * ratio)));
		TextView all_DayTitle = (TextView)findViewById(R.id.all_DayTitle);
		all_DayTitle.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
				(int) (40 * ratio)));
		all_DayTitle.setPadding((int) (20 * ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		// Initial picker height is 240*ratio; onCreate later resizes both pickers to 280*ratio.
		timePicker = (TimePicker) super.findViewById(R.id.timePicker1);
		timePicker.getLayoutParams().height = (int) (240 * ratio); // resize
		timePicker2 = (TimePicker) super.findViewById(R.id.timePicker2);
		timePicker2.getLayoutParams().height = (int) (240 * ratio); // resize

		finish = (Button) findViewById(R.id.Editor_button_finish);
		finish.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
				(int) (40 * ratio)));
		finish.setPadding(0, 0, (int) (20 * ratio), 0);
		exit = (Button) findViewById(R.id.Editor_button_exit);
		exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
				(int) (40 * ratio)));
		exit.setPadding((int) (20 * ratio), 0, 0, 0);
		
		allDay_SW = (CheckBox) findViewById(R.id.allDay_SW);
		allDay_SW.getLayoutParams().height = (int) (100 * ratio);
		allDay_SW.getLayoutParams().width = (int) (137 * ratio);
		// Defaults: all-day off with the off drawable, and the timer switch on with the on
		// drawable.
		allDay_SW.setChecked(false); // Default
		allDay_SW.setBackgroundResource(R.drawable.off);
		allDay_SW
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The pickers are made invisible rather than gone, so the layout keeps
						// their space while all-day is on.
						if (allDay_SW.isChecked()) {
							timePicker.setVisibility(View.INVISIBLE);
							timePicker2.setVisibility(View.INVISIBLE);
							allDay_SW.setBackgroundResource(R.drawable.on);
						} else {
							timePicker.setVisibility(View.VISIBLE);
							timePicker2.setVisibility(View.VISIBLE);
							allDay_SW.setBackgroundResource(R.drawable.off);
						}
					}
				});
		toggle = (CheckBox) findViewById(R.id.ToggleID);
		toggle.getLayoutParams().height = (int) (100 * ratio);
		toggle.getLayoutParams().width = (int) (137 * ratio);
		toggle.setBackgroundResource(R.drawable.on);
		toggle.setChecked(true); // Default
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (toggle.isChecked()) {
					toggle.setBackgroundResource(R.drawable.on);
				} else {

					toggle.setBackgroundResource(R.drawable.off);
				}

			}
		});
		// Default handler, used for new timers: it saves without deleting an existing timer first.
		finish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int EndTimeHour = timePicker2.getCurrentHour();
				int StartTimeHour = timePicker.getCurrentHour();
				System.out.println(timePicker2.getCurrentHour() + "\n"
						+ timePicker.getCurrentHour());
				int EndTimeMinute = timePicker2.getCurrentMinute();
				int StartTimeMinute = timePicker.getCurrentMinute();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The OK result is set before validation, but the activity only closes on the save
				// path; a failed check leaves the screen open.
				setResult(RESULT_OK, intent);
				String UserID = Tools.GetValueShare(getApplicationContext(), "USERID");
				// 將時間轉為時間戳記
				int StartTime, EndTime;
				String TimerSwitch, TimerPlugTitle;
				if (allDay_SW.isChecked()) {
					StartTime = timeDefFromSunday(0, 0);
					EndTime = timeDefFromSunday(0, 0) + 60 * 60 * 24;
				} else {
					StartTime = timeDefFromSunday(timePicker.getCurrentHour(), timePicker
							.getCurrentMinute());
					EndTime = timeDefFromSunday(timePicker2
							.getCurrentHour(), timePicker2.getCurrentMinute());
				}

				if (toggle.isChecked()) {
					TimerSwitch = "1";
					TimerPlugTitle = TimerName.getText().toString();
				} else {
					TimerSwitch = "0";
					TimerPlugTitle = TimerName.getText().toString();
				}
				String PHONE = Tools.GetValueShare(getApplicationContext(), "PHONE");
				// 比較開始結束時間，讓使用者可以輸入24:00
				if (((EndTime - StartTime) <= 0)
						&& (timePicker2.getCurrentHour() != 0 ||
						timePicker2.getCurrentMinute() != 0 )) {
					Toast.makeText(getApplicationContext(), getResources()
							.getString(R.string.timersettingerror),
							Toast.LENGTH_SHORT).show();
				} else {
					Log.d("Morgan", "ST" + StartTime + "///////ET" + EndTime);
					// Strips every $ % & - : " + ^ * / space ! and backslash from the title, so
					// "Lamp: 1" becomes "Lamp1".
					TimerPlugTitle = TimerPlugTitle.replaceAll("[\\$\\%\\&\\-:\"+^*/\\ \\!\\\\]*", "");

					if (timePicker2.getCurrentHour() == 0
							&& timePicker2.getCurrentMinute() == 0) {
						EndTime = timeDefFromSunday(24, 0);
					}

					SetJsonData.Set_Timer(aq, scheduleOutletID, StartTime,
							EndTime, TimerSwitch, PHONE, UserID, TimerPlugTitle);
					Timing.this.finish();
				}
			}
		});
		// Leaving returns RESULT_CANCELED and makes no server call.
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Timing.this.setResult(RESULT_CANCELED, intent);
				Timing.this.finish();
			}
		});

	}

	/**
	 * Returns C.CHOICE_DATE*86400 + hour*3600 + minute*60, shifted by one hour for each unit that
	 * getTimeZone() differs from 8. Example: day 2, 09:30 and getTimeZone() 8 give
	 * 172800+32400+1800 = 207000; with getTimeZone() 9 the result is 203400. Passing hour 24 gives
	 * the end of the chosen day.
	 */
	public int timeDefFromSunday(int hour, int minute) {
		int convertTime;
		

		Tools t = new Tools();
		convertTime = C.CHOICE_DATE * 24 * 60 * 60 + hour * 60 * 60 + minute
				* 60- (t.getTimeZone() - 8) * 60 * 60;
		Log.e("CHOICE_DATE", "C.CHOICE_DATE" + C.CHOICE_DATE
				+ "hour" + hour +"mingetTimeZone"+ new Tools().getTimeZone());

		Log.d("Casey", "" + convertTime);
		return convertTime;

	}

}
