/*
 * Shows the details of one schedule entry, passed in through the launching intent's extras, and
 * lets the user close the screen or open the editor. onCreate reads the outlet ID and then calls
 * init. init scales the bar, buttons and text views by the screen ratio, fills in name, ON/OFF
 * state, time range and weekday, and wires both buttons. Edit parses the start and end times into
 * hour and minute ints and starts Timing for a result under request code FINISH. onActivityResult
 * closes this screen as well when that editor reports back.
 */
package com.telroria.AiShutter.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroria.AiShutter.C;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.tools.ScreenUtility;

public class Timing_Status extends Activity {
	float ratio;
	Button Exit;
	Button Edit;
	TextView Name;
	TextView InterValName;
	TextView IsON;
	TextView InterVal;
	TextView TheDate;
	/**
	 * Request code for the editor started by Edit; onActivityResult acts only on results carrying
	 * it.
	 */
	private static final int FINISH = 1;
	/**
	 * Outlet ID from the launching intent, passed unchanged to the editor under the same
	 * "outletID" key.
	 */
	String scheduleOutletID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timing_status_layout);
		// getExtras() returns null when the intent has no extras, so this screen must always be
		// started with a bundle.
		scheduleOutletID = getIntent().getExtras().getString("outletID");
		init();
	}

	public void init() {
		// Every value shown on this screen comes from these extras; only scheduleOutletID is kept
		// as a field.
		Bundle getBundle = this.getIntent().getExtras();
		final String editername = getBundle.getString("EDITERNAME");
		final String FullDateString = getBundle.getString("STATUS");
		final String date = getBundle.getString("DAY");
		final String from = getBundle.getString("STARTTIME");
		final String to = getBundle.getString("ENDTIME");
		final String plugtitle = getBundle.getString("PLUGTITLE");
		// Scaling factor applied to every pixel size below; with ratio 1.5 the bar height of 120
		// becomes 180 px.
		ratio = ScreenUtility.getRatio();

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.TimingStatus_bar);
		ViewGroup.LayoutParams linearParams1 = layout.getLayoutParams();
		linearParams1.height = (int) (120 * ratio);

		Exit = (Button) findViewById(R.id.TimingStatus_back);
		// Text size is 40 px converted to dip and then scaled by ratio; the same formula is
		// repeated for each view.
		Exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio);
		Exit.setPadding((int) (20 * ratio), 0, 0, 0);
		Edit = (Button) findViewById(R.id.TimingStatus_edit);
		Edit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio);
		Edit.setPadding(0, 0, (int) (20 * ratio), 0);
		TextView text1 = (TextView) findViewById(R.id.T1);
		text1.setPadding((int) (20 * ratio), (int) (40 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		text1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio);
		TextView text2 = (TextView) findViewById(R.id.T2);
		text2.setPadding((int) (20 * ratio), (int) (40 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		text2.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio);
		TextView text3 = (TextView) findViewById(R.id.T3);
		text3.setPadding((int) (20 * ratio), (int) (40 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		text3.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio);
		TextView text4 = (TextView) findViewById(R.id.T4);
		text4.setPadding((int) (20 * ratio), (int) (40 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		text4.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio);
		TextView text5 = (TextView) findViewById(R.id.T5);
		text5.setPadding((int) (20 * ratio), (int) (40 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		text5.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio);
		Name = (TextView) findViewById(R.id.TimingStatus_name);
		Name.setPadding((int) (20 * ratio), (int) (40 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		Name.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio);
		Name.setText(editername);
		InterValName = (TextView) findViewById(R.id.TimingStatus_IntervalName);
		InterValName.setPadding((int) (20 * ratio), (int) (40 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		InterValName.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
				40) * ratio);

		IsON = (TextView) findViewById(R.id.TimingStatus_IsON);
		IsON.setPadding((int) (20 * ratio), (int) (40 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		IsON.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio);
		// Only a "STATUS" of exactly "1" shows ON; any other value shows OFF. The plug title is
		// set the same way in both branches.
		if (FullDateString.equals("1")) {
			InterValName.setText(plugtitle);
			IsON.setText("ON");
		} else {
			InterValName.setText(plugtitle);
			IsON.setText("OFF");
		}

		InterVal = (TextView) findViewById(R.id.TimingStatus_Interval);
		InterVal.setPadding((int) (20 * ratio), (int) (40 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		InterVal.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio);
		// For example, STARTTIME "08:00" and ENDTIME "10:30" give "From 08:00 to 10:30".
		InterVal.setText("From " + from + " to " + to);
		TheDate = (TextView) findViewById(R.id.TimingStatus_Date);
		TheDate.setPadding((int) (20 * ratio), (int) (40 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		TheDate.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio);
		// Turns the weekday code "0" to "6" into a localized name; other codes leave the date
		// blank.
		String Day = GetTheDay(date);

		TheDate.setText(Day);
		Exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						Timing.class);
				Bundle bundle = new Bundle();

				// Times are split on ":" and only the first two fields are used, so "08:30" and
				// "08:30:00" both give hour 8, minute 30; a value without a colon or with
				// non-digits throws when the button is pressed.
				String StartTime = from.trim();
				String[] section = StartTime.split(":");
				int startHour = Integer.parseInt(section[0]);
				int startMinute = Integer.parseInt(section[1]);

				String EndTime = to.trim();
				String[] section2 = EndTime.split(":");
				int endHour = Integer.parseInt(section2[0]);
				int endMinute = Integer.parseInt(section2[1]);

				// These keys and values form the editor's input; the plug title is read back from
				// the view, which holds the PLUGTITLE extra.
				bundle.putInt("ListPostition", C.STARTTIME);
				bundle.putInt("ISEDIT", 1);
				bundle.putString("PLUGTITLE", InterValName.getText().toString());
				bundle.putInt("STH", startHour);
				bundle.putInt("STM", startMinute);
				bundle.putInt("ETH", endHour);
				bundle.putInt("ETM", endMinute);
				bundle.putString("outletID", scheduleOutletID);
				intent.putExtras(bundle);
				// The result is delivered to onActivityResult under FINISH.
				startActivityForResult(intent, FINISH);
			}
		});
	}

	/**
	 * Maps the codes "0" to "6" to the day00 to day06 string resources and returns an empty string
	 * for anything else.
	 */
	public String GetTheDay(String day) {
		String mDay = "";
		if (day.equals("0"))
			mDay = getResources().getString(R.string.day00);
		else if (day.equals("1"))
			mDay = getResources().getString(R.string.day01);
		else if (day.equals("2"))
			mDay = getResources().getString(R.string.day02);
		else if (day.equals("3"))
			mDay = getResources().getString(R.string.day03);
		else if (day.equals("4"))
			mDay = getResources().getString(R.string.day04);
		else if (day.equals("5"))
			mDay = getResources().getString(R.string.day05);
		else if (day.equals("6"))
			mDay = getResources().getString(R.string.day06);
		return mDay;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Acts only on the editor's request code with RESULT_OK; the returned intent must then
		// carry extras holding a "FINISH" string.
		if (requestCode == FINISH)
			if (FINISH == requestCode)
				if (RESULT_OK == resultCode) {
					Bundle bundle = data.getExtras();
					String message = bundle.getString("FINISH");
					Log.i("Morgan", "FINISH" + message);
					// Only the exact message "FINISH" closes this screen, so the user returns past
					// both screens; any other message leaves it open.
					if (message.equals("FINISH"))
						finish();
				}
	}

}
