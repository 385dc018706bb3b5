package com.telroria.AiShutter.schedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.contact.Timer;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weekly timer list of one outlet: a tab per weekday (0 Sunday to 6 Saturday) over the 24 hours of
 * that day. A free hour opens Timing to create a timer in it; a timer opens Timing_Status. Timer
 * times are the seconds from Sunday 00:00 (UTC+8) that Timing.timeDefFromSunday makes.
 */
public class Schedule extends Activity {
	AQuery aq;
	float ratio;
	String scheduleOutletID;
	String PlugName = "";
	Button ScheduleExit;
	TextView ScheduleTitle;
	TextView[] ScheduleDay = new TextView[7];
	ListView ScheduleList;
	int day;
	int zone;
	List<Timer> timerList = new ArrayList<Timer>();
	List<Row> rowList = new ArrayList<Row>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule);
		// The notify screens pass no extras and leave the outlet in the shared value
		// "ScheduleOutletID". Tisc06_Setting passes "outletID", Eatimate_Electricity_V2 "Device".
		scheduleOutletID = Tools.GetValueShare(getApplicationContext(), "ScheduleOutletID");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("outletID") != null)
				scheduleOutletID = bundle.getString("outletID");
			if (bundle.getString("Device") != null)
				PlugName = bundle.getString("Device");
		}
		// getWeekOfDate is 1 on Sunday
		day = Tools.getWeekOfDate() - 1;
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Timing sends addiplugtimer/deliplugtimer without waiting for the reply and closes at
		// once, so the list is read a moment after the screen is back.
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	public void init() {
		aq = new AQuery(this);
		ratio = ScreenUtility.getRatio();
		zone = new Tools().getTimeZone();

		ScheduleExit = (Button) findViewById(R.id.ScheduleExit);
		ScheduleExit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		ScheduleExit.setPadding((int) (20 * ratio), 0, 0, 0);
		ScheduleExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ScheduleTitle = (TextView) findViewById(R.id.ScheduleTitle);
		ScheduleTitle.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		if (!PlugName.equals(""))
			ScheduleTitle.setText(PlugName);

		int[] dayID = { R.id.ScheduleDay0, R.id.ScheduleDay1, R.id.ScheduleDay2, R.id.ScheduleDay3,
				R.id.ScheduleDay4, R.id.ScheduleDay5, R.id.ScheduleDay6 };
		for (int i = 0; i < 7; i++) {
			final int d = i;
			ScheduleDay[i] = (TextView) findViewById(dayID[i]);
			ScheduleDay[i].setTextSize(ScreenUtility.px2dip(getApplicationContext(), 36) * ratio);
			ScheduleDay[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					day = d;
					ShowDay();
				}
			});
		}

		ScheduleList = (ListView) findViewById(R.id.ScheduleList);
		ScheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Row row = rowList.get(position);
				// Timing reads the day from C.CHOICE_DATE, and takes the hour row 1-based:
				// ListPostition 9 is 08:00 to 09:00.
				C.CHOICE_DATE = day;
				Bundle bundle = new Bundle();
				bundle.putString("outletID", scheduleOutletID);
				Intent intent;
				if (row.timer == null) {
					intent = new Intent(getApplicationContext(), Timing.class);
					bundle.putInt("ListPostition", row.hour + 1);
					bundle.putInt("ISEDIT", 0);
					bundle.putString("PLUGTITLE", PlugName);
				} else {
					// Timing_Status passes C.STARTTIME on as ListPostition, and Timing deletes
					// C.TIMERID before it saves or on delete.
					C.TIMERID = row.timer.getID();
					C.STARTTIME = row.hour + 1;
					intent = new Intent(getApplicationContext(), Timing_Status.class);
					bundle.putString("EDITERNAME", row.timer.getUSER_PHONE());
					bundle.putString("STATUS", row.timer.getSTATE());
					bundle.putString("DAY", String.valueOf(day));
					bundle.putString("STARTTIME", Clock(Start(row.timer) - day * 24 * 60 * 60));
					bundle.putString("ENDTIME", Clock(End(row.timer) - day * 24 * 60 * 60));
					bundle.putString("PLUGTITLE", row.timer.getTITLE());
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ShowDay();
	}

	/**
	 * Marks the chosen day and lists its hours: one row per timer that overlaps the hour, or one
	 * free row. Only the first row of an hour shows the hour.
	 */
	public void ShowDay() {
		for (int i = 0; i < 7; i++)
			ScheduleDay[i].setTextColor(i == day ? Color.parseColor("#3799FF") : Color.BLACK);
		rowList = new ArrayList<Row>();
		for (int hour = 0; hour < 24; hour++) {
			int from = day * 24 * 60 * 60 + hour * 60 * 60;
			boolean free = true;
			for (Timer timer : timerList) {
				if (Start(timer) < from + 60 * 60 && End(timer) > from) {
					rowList.add(new Row(hour, timer, free));
					free = false;
				}
			}
			if (free)
				rowList.add(new Row(hour, null, true));
		}
		ScheduleList.setAdapter(new ScheduleAdapter());
	}

	/**
	 * The inverse of Timing.timeDefFromSunday: TRIGER_TIME as seconds from Sunday 00:00 of this
	 * phone's week (0 to 7 days). For example 207000 with getTimeZone() 8 is Tuesday 09:30.
	 */
	public int Start(Timer timer) {
		int week = 7 * 24 * 60 * 60;
		int time = Integer.parseInt(timer.getTRIGER_TIME())
				+ (zone - 8) * 60 * 60;
		return (time % week + week) % week;
	}

	/** END_TIME on the same scale as Start. It may be 24:00 of the start's day. */
	public int End(Timer timer) {
		return Start(timer) + Integer.parseInt(timer.getEND_TIME())
				- Integer.parseInt(timer.getTRIGER_TIME());
	}

	/**
	 * Seconds from midnight as "HH:mm", the form Timing_Status parses. An end at 24:00 shows
	 * "00:00", which Timing reads back as the end of the day.
	 */
	public String Clock(int time) {
		return String.format("%02d:%02d", time / (60 * 60) % 24, time % (60 * 60) / 60);
	}

	/**
	 * getiplugtimer, named after addiplugtimer and deliplugtimer, lists the outlet's timers:
	 * {"status":1,"data":[{ID,TRIGER_TIME,END_TIME,STATE,USER_PHONE,USER_ID,TIME_STAMP,
	 * DATE_UPDATE,TITLE,DISABLED},...]}.
	 */
	public void GetTimer(AQuery aq) {
		String api_url = MyApplication.backurlApi + "gettype=getiplugtimer&outletid=" + scheduleOutletID
				+ "&usertoken=" + C.USERTOKEN
				+ Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.d("Dana", "GetTimer " + api_url);
		aq.ajax(api_url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					timerList = new ArrayList<Timer>();
					try {
						JSONArray array = json.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject data = array.getJSONObject(i);
							timerList.add(new Timer(data.get("ID").toString(), data.get("TRIGER_TIME").toString(),
									data.get("END_TIME").toString(), data.get("STATE").toString(),
									data.get("USER_PHONE").toString(), data.get("USER_ID").toString(),
									data.get("TIME_STAMP").toString(), data.get("DATE_UPDATE").toString(),
									data.get("TITLE").toString(), data.get("DISABLED").toString()));
						}
					} catch (JSONException e) {
						Log.e("Dana", "GetTimer " + e.toString());
					}
					ShowDay();
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1)
				GetTimer(aq);
			super.handleMessage(msg);
		}
	};

	/** One list row: the hour (0 to 23) and the timer shown in it, or null for a free hour. */
	class Row {
		int hour;
		Timer timer;
		boolean first;

		Row(int hour, Timer timer, boolean first) {
			this.hour = hour;
			this.timer = timer;
			this.first = first;
		}
	}

	class ScheduleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rowList.size();
		}

		@Override
		public Object getItem(int position) {
			return rowList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(Schedule.this).inflate(R.layout.schedule_item, null);
			Row row = rowList.get(position);
			TextView ScheduleHour = (TextView) view.findViewById(R.id.ScheduleHour);
			ScheduleHour.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 36) * ratio);
			TextView ScheduleTimer = (TextView) view.findViewById(R.id.ScheduleTimer);
			ScheduleTimer.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 36) * ratio);
			if (row.first)
				ScheduleHour.setText(Clock(row.hour * 60 * 60));
			// A timer shows its title, ON when STATE is "1" (as Timing_Status does), and its hours.
			if (row.timer != null) {
				ScheduleTimer.setText(row.timer.getTITLE() + "  " + (row.timer.getSTATE().equals("1") ? "ON" : "OFF")
						+ "  " + Clock(Start(row.timer) - day * 24 * 60 * 60) + "-"
						+ Clock(End(row.timer) - day * 24 * 60 * 60));
				ScheduleTimer.setBackgroundColor(Color.parseColor("#D6EAFF"));
			}
			return view;
		}
	}
}
