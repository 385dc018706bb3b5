/*
 * Shows one outlet's electricity report for today and yesterday, then draws a chart for each day.
 * onCreate reads the outlet id and device name from the launching Intent, init sizes every view by
 * a screen ratio, and GetDayReport requests the daily report. When the report parses fully, its
 * callback fills the text fields and posts message 1 to the handler, which calls GetChart. When
 * the chart data parses fully, its callback fills chartList and posts message 2, which splits the
 * entries by day and adds a TodayView and a YesterdayView. The chart is therefore only requested
 * after a complete daily report, and chartList passes data from the chart callback to the handler.
 */
package com.telroria.AiShutter.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.contact.DayReport;
import com.telroria.AiShutter.contact.GainChart;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Eatimate_Electricity_V2 extends Activity {
	LinearLayout Today_Use_Chart,space1,Yesterday_use_Chart,space2,Today_Use_Chart_title_Layout,Yesterday_use_chart_title_Layout;
	RelativeLayout E_Chart_bar,LinearButton;
	ImageView E_Chart_smarttimer ;
	ImageView saveimage1,saveimage2;
	Button E_Chart_button_exit;
	AQuery aq; 
	/**
	 * Scale factor from ScreenUtility; every size in init is a design value times this, so with
	 * ratio 1.5 a chart container of 170 becomes 255 px.
	 */
	float ratio;
	/**
	 * Taken from the "OutletID" extra; with no extras it stays null, and string concatenation then
	 * puts "null" into both request URLs.
	 */
	String OutletID;
	String PlugName;
	TextView E_Chart_textTitle,TodayUseElectricity,Today_YearUseCost,
	YesterdayUseElectricity,Yesterday_YearUseCost,TodayPlug_Use,TodayPlug_Stay,TodayPlug_Close,YesterdayPlug_Use,YesterdayPlug_Stay,YesterdayPlug_Close,Today_Use_Chart_title,Yesterday_use_chart_title;
	TextView d_title1,d_title2,y_title1,y_title2;
	/**
	 * Replaced by a new list on each chart response and read only by the handler's case 2, which
	 * runs after that list is filled.
	 */
	List<GainChart> chartList;
	float [] TodayChart,YesterdayChart;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electricity_layout);
		// Extras are read before init because init shows PlugName as the title, and both requests
		// use OutletID.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null) {
			OutletID = bundle.getString("OutletID");
			PlugName = bundle.getString("DeviceName");
		}	
		// init must run first: it creates aq, and the report callback writes into the TextViews
		// that init looks up.
		init();
		GetDayReport(aq);
	}

	/**
	 * ScreenUtility.init must run before getRatio, because every size below depends on ratio.
	 */
	public void init() {
		aq = new AQuery(Eatimate_Electricity_V2.this);
		ScreenUtility.init(this);
		ratio = ScreenUtility.getRatio();
		
		Today_Use_Chart = (LinearLayout)findViewById(R.id.Today_Use_Chart);
		// Example: with ratio 2 the today chart container is (int)(2 * 170) = 340 px high.
		Today_Use_Chart.getLayoutParams().height = (int) (ratio * 170);
		
		space1 = (LinearLayout)findViewById(R.id.space1);
		space1.getLayoutParams().height = (int) (ratio * 30);
		
		Yesterday_use_Chart = (LinearLayout)findViewById(R.id.Yesterday_use_Chart);
		Yesterday_use_Chart.getLayoutParams().height = (int) (ratio * 170);
		
		space2 = (LinearLayout)findViewById(R.id.space2);
		space2.getLayoutParams().height = (int) (ratio * 30);
		
		Today_Use_Chart_title_Layout = (LinearLayout)findViewById(R.id.Today_Use_Chart_title_Layout);
		Today_Use_Chart_title_Layout.getLayoutParams().height = (int) (ratio * 60);
		Today_Use_Chart_title_Layout.setPadding( (int) (ratio * 20), 0, 0, 0);
		
		Yesterday_use_chart_title_Layout = (LinearLayout)findViewById(R.id.Yesterday_use_chart_title_Layout);
		Yesterday_use_chart_title_Layout.getLayoutParams().height = (int) (ratio * 60);
		
		E_Chart_bar = (RelativeLayout)findViewById(R.id.E_Chart_bar);
		E_Chart_bar.getLayoutParams().height = (int) (ratio * 120);
		
		E_Chart_button_exit = (Button)findViewById(R.id.E_Chart_button_exit);
		// The one-argument setTextSize takes scaled pixels, so the scaled pixel size (ratio * 42)
		// is first converted with px2dip.
		E_Chart_button_exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 42));
		E_Chart_button_exit.setPadding( (int) (ratio * 20), 0, 0, 0);
		E_Chart_button_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this screen and returns to whatever started it.
				finish();
			}
		});
		
		E_Chart_smarttimer = (ImageView)findViewById(R.id.E_Chart_smarttimer);
		E_Chart_smarttimer.getLayoutParams().height = (int) (ratio * 86);
		E_Chart_smarttimer.getLayoutParams().width = (int) (ratio * 136);
		E_Chart_smarttimer.setPadding(0,0, (int) (ratio * 20), 0);
		E_Chart_smarttimer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the plug name under the key "Device", which differs from the "DeviceName"
				// key this screen reads in onCreate.
				Intent intent = new Intent(getApplicationContext(), Schedule.class);
				Bundle bundle = new Bundle(); 
				bundle.putString( "Device",PlugName);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		d_title1 = (TextView)findViewById(R.id.d_title1);
		d_title1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 40));
		d_title1.setPadding(0, (int) (ratio * 10), 0, (int) (ratio * 20));
		
		d_title2 = (TextView)findViewById(R.id.d_title2);
		d_title2.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 40));
		d_title2.setPadding(0, (int) (ratio * 10), 0, (int) (ratio * 20));
		
		y_title1 = (TextView)findViewById(R.id.y_title1);
		y_title1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 40));
		y_title1.setPadding(0, (int) (ratio * 10), 0, (int) (ratio * 20));
		
		y_title2 = (TextView)findViewById(R.id.y_title2);
		y_title2.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 40));
		y_title2.setPadding(0, (int) (ratio * 10), 0, (int) (ratio * 20));
		
		E_Chart_textTitle = (TextView)findViewById(R.id.E_Chart_textTitle);
		E_Chart_textTitle.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 42));
		E_Chart_textTitle.setText(PlugName);
		
		TodayUseElectricity = (TextView)findViewById(R.id.TodayUseElectricity);
		TodayUseElectricity.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 42));
		TodayUseElectricity.setPadding(0, (int) (ratio * 10), 0, (int) (ratio * 20));
		
		Today_YearUseCost = (TextView)findViewById(R.id.Today_YearUseCost);
		Today_YearUseCost.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 42));
		Today_YearUseCost.setPadding(0, (int) (ratio * 10), 0, (int) (ratio * 20));
		
		TodayPlug_Use = (TextView)findViewById(R.id.TodayPlug_Use);
		TodayPlug_Use.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 36));
		TodayPlug_Use.setPadding(0, (int) (ratio * 10), 0, (int) (ratio * 10));
		
		TodayPlug_Stay = (TextView)findViewById(R.id.TodayPlug_Stay);
		TodayPlug_Stay.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 36));
		TodayPlug_Stay.setPadding(0, (int) (ratio * 10), 0,(int) (ratio * 10));
		
		TodayPlug_Close = (TextView)findViewById(R.id.TodayPlug_Close);
		TodayPlug_Close.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 36));
		TodayPlug_Close.setPadding(0, (int) (ratio * 10), 0, (int) (ratio * 10));
		
		Today_Use_Chart_title = (TextView)findViewById(R.id.Today_Use_Chart_title);
		Today_Use_Chart_title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 36));
		
		YesterdayUseElectricity = (TextView)findViewById(R.id.YesterdayUseElectricity);
		YesterdayUseElectricity.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 42));
		YesterdayUseElectricity.setPadding(0, (int) (ratio * 10), 0, (int) (ratio * 20));
		
		Yesterday_YearUseCost = (TextView)findViewById(R.id.Yesterday_YearUseCost);
		Yesterday_YearUseCost.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 42));
		Yesterday_YearUseCost.setPadding(0, (int) (ratio * 10), 0, (int) (ratio * 20));
		
		Yesterday_use_chart_title = (TextView)findViewById(R.id.Yesterday_use_chart_title);
		Yesterday_use_chart_title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 36));
		Yesterday_use_chart_title.setPadding( (int) (ratio * 20), 0, 0, 0);
		
		YesterdayPlug_Use = (TextView)findViewById(R.id.YesterdayPlug_Use);
		YesterdayPlug_Use.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 36));
		YesterdayPlug_Use.setPadding(0, (int) (ratio * 10), 0, (int) (ratio * 10));
		
		YesterdayPlug_Stay = (TextView)findViewById(R.id.YesterdayPlug_Stay);
		YesterdayPlug_Stay.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 36));
		YesterdayPlug_Stay.setPadding(0, (int) (ratio * 10), 0,(int) (ratio * 10));
		
		YesterdayPlug_Close = (TextView)findViewById(R.id.YesterdayPlug_Close);
		YesterdayPlug_Close.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 36));
		YesterdayPlug_Close.setPadding(0, (int) (ratio * 10), 0, (int) (ratio * 10));
		
		LinearButton = (RelativeLayout)findViewById(R.id.LinearButton);
		LinearButton.setPadding( (int) (ratio * 20), 0, (int) (ratio * 20), 0);
		LinearButton.getLayoutParams().height = (int) (ratio * 100);
		LinearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the same OutletID on, under the same "OutletID" key this screen reads.
				Intent intent = new Intent(getApplicationContext(), SaveMoney_v2.class);
				Bundle bundle = new Bundle();  
				bundle.putString("OutletID", OutletID);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		saveimage1 = (ImageView)findViewById(R.id.saveimage1);
		saveimage1.getLayoutParams().height = (int) (ratio * 100);
		saveimage1.getLayoutParams().width = (int) (ratio * 100);
		
		saveimage2 = (ImageView)findViewById(R.id.saveimage2);
		saveimage2.getLayoutParams().height = (int) (ratio * 20);
		saveimage2.getLayoutParams().width = (int) (ratio * 20);
		
		// Kept as a local because nothing after init refers to it.
		TextView savetitle = (TextView)findViewById(R.id.savetitle);
		savetitle.setTextSize(ScreenUtility.px2dip(getApplicationContext(), ratio * 40));
		savetitle.setPadding((int) (ratio * 20), 0, 0, 0);
	}
	
	public void GetDayReport(AQuery aq){
		// The URL joins the API base, the request type, the outlet id and a hash fragment built
		// from the value stored under "PHONE"; GetChart builds its URL the same way with a
		// different gettype.
		String Uri = MyApplication.backurlApi+"gettype=getdailyreport&outletid="+OutletID+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.d("Tester","GetDayReport outletid="+OutletID);
		aq.ajax(Uri, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				String useLabel;
				String waitLabel;	
				String closeLabel;
				String degree="";
				String dollar="";
				// A null object means no JSON arrived, so no text changes and no chart is
				// requested.
				if(object != null){
					DayReport s_reportData = new DayReport();
					// Every getString runs before any setText, so a missing key throws at once,
					// leaves all fields unchanged and skips message 1.
					try {
						s_reportData.setY_CPCT(object.getJSONObject("data").getString("Y_CPCT"));
						s_reportData.setY_SPCT(object.getJSONObject("data").getString("Y_SPCT"));
						s_reportData.setY_OPCT(object.getJSONObject("data").getString("Y_OPCT"));
						s_reportData.setY_SAVE(object.getJSONObject("data").getString("Y_SAVE"));
						s_reportData.setY_WATT(object.getJSONObject("data").getString("Y_WATT"));
						s_reportData.setT_CPCT(object.getJSONObject("data").getString("T_CPCT"));
						s_reportData.setT_SPCT(object.getJSONObject("data").getString("T_SPCT"));
						s_reportData.setT_OPCT(object.getJSONObject("data").getString("T_OPCT"));
						s_reportData.setT_SAVE(object.getJSONObject("data").getString("T_SAVE"));
						s_reportData.setT_WATT(object.getJSONObject("data").getString("T_WATT"));
						s_reportData.setOWNER(object.getJSONObject("data").getString("OWNER"));
						Log.i("Tester", "GetDayReport" +object.toString());
						useLabel = getResources().getString(R.string.usetext);
						waitLabel = getResources().getString(R.string.sbtext);
						closeLabel = getResources().getString(R.string.closetext);
						degree = getResources().getString(R.string.degree);
						dollar = getResources().getString(R.string.dollar);
						
						TodayUseElectricity.setText(s_reportData.getT_WATT() + getResources().getString(R.string.degree));
						Today_YearUseCost.setText(dollar + s_reportData.getT_SAVE());
						// Html.fromHtml draws the label in black and the percentage in colour;
						// T_OPCT fills the Use row, T_SPCT the Stay row and T_CPCT the Close row.
						// For example, a T_OPCT of "40" shows the label, then "40%" in red.
						String usetext = "<font color='black'>"+useLabel+" </font>"+"<font color= 'red'>"+s_reportData.getT_OPCT()+"%</font>";
						TodayPlug_Use.setText(Html.fromHtml(usetext));
						String waittext = "<font color='black'>"+waitLabel+" </font>"+"<font color= '#3799FF'>"+s_reportData.getT_SPCT()+"%</font>";
						TodayPlug_Stay.setText(Html.fromHtml(waittext));
						String closetext = "<font color='black'>"+closeLabel+" </font>"+"<font color= '#363636'>"+s_reportData.getT_CPCT()+"%</font>";
						TodayPlug_Close.setText(Html.fromHtml(closetext));
						
						// Yesterday's rows repeat the same layout with the Y_ fields.
						YesterdayUseElectricity.setText(s_reportData.getY_WATT() + degree);
						Yesterday_YearUseCost.setText(dollar + s_reportData.getY_SAVE());
						String usetextYes = "<font color='black'>"+useLabel+" </font>"+"<font color= 'red'>"+s_reportData.getY_OPCT()+"%</font>";
						YesterdayPlug_Use.setText(Html.fromHtml(usetextYes));
						String waittextYes = "<font color='black'>"+waitLabel+" </font>"+"<font color= '#3799FF'>"+s_reportData.getY_SPCT()+"%</font>";
						YesterdayPlug_Stay.setText(Html.fromHtml(waittextYes));
						String closetextYes = "<font color='black'>"+closeLabel+" </font>"+"<font color= '#363636'>"+s_reportData.getY_CPCT()+"%</font>";
						YesterdayPlug_Close.setText(Html.fromHtml(closetextYes));
						
						// The chart is loaded once the daily report is shown
						Message message =new Message();
						// A what of 1 makes the handler call GetChart, so the chart request starts
						// from the handler's queue after this callback returns.
						message.what=1;
						handler.sendMessage(message);
					} catch (JSONException e) {
						Log.e("Tester", "GetDayReport"+e.toString());	
					} 					
				}
			}
		});
	}
	/**
	 * aq.progress shows a loading dialog while the request runs, which a plain ajax call does not.
	 */
	public void GetChart(){
		String uri = MyApplication.backurlApi+"gettype=getgainchart&outletid="+OutletID+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.d("Tester","GetChart outletid="+OutletID);
		aq.progress(new Tools().getDialog(Eatimate_Electricity_V2.this, getResources().getString(R.string.loading))).ajax(uri, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if(object != null){
					// A fresh list per response, so entries from an earlier response never mix
					// with new ones.
					chartList = new ArrayList<GainChart>();
					try {
						int i = 0;
						int length = object.getJSONArray("data").length();
						// Each element of the "data" array becomes one GainChart;
						// get(...).toString() turns any JSON value, numeric or string, into text
						// for the setters.
						while (i < length) {
							GainChart chart = new GainChart(); 
							// A missing key makes get throw JSONException, which leaves chartList
							// partly filled and skips message 2.
							chart.setSTATUS(object.getJSONArray("data").getJSONObject(i).get("STATUS").toString());
							chart.setFROM_TIME(object.getJSONArray("data").getJSONObject(i).get("FROM_TIME").toString());
							chart.setTO_TIME(object.getJSONArray("data").getJSONObject(i).get("TO_TIME").toString());
							chart.setINTERVALE(object.getJSONArray("data").getJSONObject(i).get("INTERVALE").toString());
							chart.setHIST_TYPE(object.getJSONArray("data").getJSONObject(i).get("HIST_TYPE").toString());
							chart.setCLAIM_USER(object.getJSONArray("data").getJSONObject(i).get("CLAIM_USER").toString());
							chart.setREC_TIME(object.getJSONArray("data").getJSONObject(i).get("REC_TIME").toString());
							chartList.add(chart);
							i++;
						}
						
						Message msg = new Message();
						// A what of 2 makes the handler build both chart views from chartList.
						msg.what=2;
						handler.sendMessage(msg);
						
					} catch (JSONException e) {
						Log.d("Tester","GetChart error"+e.toString());
					}
				}
			}
		});
	}
	/**
	 * Created while the activity object is being built, so it attaches to the main thread's
	 * looper; this is where messages 1 and 2 chain the report, the chart request and the view
	 * building.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages are only handled while the current thread is not flagged as interrupted.
			if(!Thread.currentThread().isInterrupted()){
				switch (msg.what)
				{
					case 1:
						GetChart();
						break;
					case 2:
						// These locals share names with the fields TodayChart and YesterdayChart
						// and hide them inside this case.
						List<Float> TodayChart = new ArrayList<Float>();
						List<Float> YesterdayChart =new ArrayList<Float>();
						List<String> TodayTime = new ArrayList<String>();
						List<String> Yesterdaytime = new ArrayList<String>();
						List<String> ChartTimeTS = new ArrayList<String>();
						List<String> ChartTimeYS = new ArrayList<String>();
						// Entries are walked in reverse and split into today ("T") and yesterday ("Y")
						for(int i = chartList.size()-1;i>=0;i--){
							// Only HIST_TYPE "T" and "Y" are used; entries of any other type are
							// skipped.
							if(chartList.get(i).getHIST_TYPE().equals("T")){
								// INTERVALE must be a numeric string for Float.parseFloat; STATUS
								// goes into a matching list at the same index.
								TodayChart.add(Float.parseFloat(chartList.get(i).getINTERVALE()));
								TodayTime.add(chartList.get(i).getSTATUS());
								// FROM_TIME is split on spaces and the second piece is kept, so a
								// value "day time" gives "time"; at least one space is needed for
								// index 1.
								String DatePart[] = chartList.get(i).getFROM_TIME().split(" ");
								ChartTimeTS.add(DatePart[1]);
							}else if(chartList.get(i).getHIST_TYPE().equals("Y")){
								YesterdayChart.add(Float.parseFloat(chartList.get(i).getINTERVALE()));
								Yesterdaytime.add(chartList.get(i).getSTATUS());
								String DatePart[] = chartList.get(i).getFROM_TIME().split(" ");
								ChartTimeYS.add(DatePart[1]);
							}
						} 
						// The view gets a height of ratio * 200, the full screen width, the ratio,
						// and three lists of the same length: values, statuses and times.
						TodayView mTodayView = new TodayView(getApplicationContext(),(int)(ratio * 200),ScreenUtility.getScreenWidth(),ratio,TodayChart,TodayTime,ChartTimeTS);
						Today_Use_Chart.addView(mTodayView);
						
						// Yesterday's view uses the same sizes and goes into its own container, so
						// the two charts stay separate.
						YesterdayView mYesterdayView = new YesterdayView(getApplicationContext(),(int)(ratio * 200),ScreenUtility.getScreenWidth(),ratio,YesterdayChart,Yesterdaytime,ChartTimeYS);
						Yesterday_use_Chart.addView(mYesterdayView);
						break;
				}
			}
			// The base handler is called after both cases and for any other message.
			super.handleMessage(msg);
		};
	};
}
