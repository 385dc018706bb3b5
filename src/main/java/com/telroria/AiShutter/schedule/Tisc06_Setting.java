/*
 * Shows and edits a device's settings screen identified by an outlet ID: two on/off toggles, a
 * humidity level, a fan mode, and a second view reached from subFrame5. onCreate fills the screen
 * from the "status" extra and then fetches fresh parameters from the server, which
 * plug_multistate_jsonCallback parses and hands to setValue. Every user change goes through the
 * static setCommand, which sends a command string to the server and broadcasts the reply status.
 * The humi and fanType fields are shared between setValue and the two dialogs, so each dialog
 * opens with the last value read or chosen. The back button and the system back key both close the
 * subFrame6 view first and only finish the activity when it is already hidden.
 */
package com.telroria.AiShutter.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.jsonclass.GetMultistate_OutletID;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class Tisc06_Setting extends Activity {
	/**
	 * Scale factors from ScreenUtility: ratio sizes widths, margins and text, ratio2 sizes row
	 * heights.
	 */
	float ratio,ratio2;
	String outletID,name;
	/**
	 * Comma-split status tokens, set from the "status" extra and replaced after each server reply.
	 */
	String [] stateArray;
	AQuery aq;
	ToggleButton toggleButton1,toggleButton2;
	ImageButton buttonTimer;
	Button buttonBack;
	ImageView imageArrow1,imageArrow2,imageArrow3,imageArrow4;
	RelativeLayout bar,subFrame1,subFrame2,subFrame3,subFrame4,subFrame5, subFrame6,bottom;
	TextView textTitle,textHumi,textFan,textView1,textView2,textView3,textInfo1,textInfo2,textSubTitle1,textSubTitle2
	,textSubTitle3,textSubTitle4,textSubTitle5,textSubTitle6;
	/**
	 * Spinner shown by plug_multistate and cancelled by its callback, which also runs when the
	 * reply is null.
	 */
	ProgressDialog loadingProgress;
	/**
	 * humi is a percentage that the humidity list maps to index humi-20; fanType 0 to 3 follows
	 * the character setValue reads from the "05_" value.
	 */
	int humi,fanType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dialog, the scale factors and the views are set up before the intent extras are
		// read, because setValue writes to views that setUI looks up.
		super.onCreate(savedInstanceState);
		loadingProgress = new ProgressDialog(new ContextThemeWrapper(Tisc06_Setting.this, android.R.style.Theme_Holo_Light));
		loadingProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingProgress.setMessage( getResources().getString(R.string.pleasewait));
		loadingProgress.setIndeterminate(false);
		loadingProgress.setCancelable(false);
		ScreenUtility.init(this);
		ratio = ScreenUtility.getRatio();
		ratio2 = ScreenUtility.getRatio2();
		// setUI must run first: setUISize and setOnClick both read the view fields it fills.
		setUI();
		setUISize();
		setOnClick();
		Bundle extras = getIntent().getExtras();
		outletID = extras.getString("outletID");
		name = extras.getString("name");
		stateArray = extras.getString("status").split(",");
		Tools.gzlog("Tisc06_Setting", "outletID get - " + outletID, 0);
		textTitle.setText(name);
		// Any exception from parsing the status extra is swallowed, so a malformed string just
		// leaves the views at their layout defaults until the server reply arrives.
		try{
			setValue(extras.getString("status"));
		}catch(Exception e){		}
		// aq is created after setOnClick, but the listeners only read the field when clicked, so
		// it is set by then.
		aq = new AQuery(this);
		plug_multistate(aq,outletID);
	}
	
	public void setUI(){
		// The layout must be inflated here, because every findViewById below returns a view from
		// it.
		setContentView(R.layout.tisc06_sub);
		bar = (RelativeLayout)findViewById(R.id.bar);
		textTitle = (TextView)findViewById(R.id.textTitle);
		buttonBack = (Button)findViewById(R.id.buttonExit);
		buttonTimer = (ImageButton)findViewById(R.id.buttonTimer);
		bottom = (RelativeLayout)findViewById(R.id.bottom);
		textView1 = (TextView)findViewById(R.id.textView1);
		textView2 = (TextView)findViewById(R.id.textView2);
		textView3 = (TextView)findViewById(R.id.textView3);
		textInfo1 = (TextView)findViewById(R.id.textInfo1);
		textInfo2 = (TextView)findViewById(R.id.textInfo2);
		subFrame1 = (RelativeLayout)findViewById(R.id.subFrame1);
		subFrame2 = (RelativeLayout)findViewById(R.id.subFrame2);
		subFrame3 = (RelativeLayout)findViewById(R.id.subFrame3);
		subFrame4 = (RelativeLayout)findViewById(R.id.subFrame4);
		subFrame5 = (RelativeLayout)findViewById(R.id.subFrame5);
		subFrame6 = (RelativeLayout)findViewById(R.id.subFrame6);
		imageArrow1 = (ImageView)findViewById(R.id.imageArrow1);
		imageArrow2 = (ImageView)findViewById(R.id.imageArrow2);
		imageArrow3 = (ImageView)findViewById(R.id.imageArrow3);
		imageArrow4 = (ImageView)findViewById(R.id.imageArrow4);
		toggleButton1 = (ToggleButton)findViewById(R.id.toggleButton1);
		toggleButton2 = (ToggleButton)findViewById(R.id.toggleButton2);
		textFan = (TextView)findViewById(R.id.textFan);
		textHumi = (TextView)findViewById(R.id.textHumi);
		textSubTitle1 = (TextView)findViewById(R.id.textSubTitle1);
		textSubTitle2 = (TextView)findViewById(R.id.textSubTitle2);
		textSubTitle3 = (TextView)findViewById(R.id.textSubTitle3);
		textSubTitle4 = (TextView)findViewById(R.id.textSubTitle4);
		textSubTitle5 = (TextView)findViewById(R.id.textSubTitle5);
		textSubTitle6 = (TextView)findViewById(R.id.textSubTitle6);
	}
	
	public void setUISize(){
		// Each size is a fixed design-pixel value multiplied by a scale factor and truncated; for
		// example, with ratio 1.5 the bar becomes (int)(116*1.5) = 174 px tall.
		ViewGroup.LayoutParams barParams = bar.getLayoutParams();
		barParams.height = (int)(116 * ratio);
		// Text sizes are given in raw pixels, so the scaled value is used as is with no density
		// conversion.
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(50 * ratio));
		RelativeLayout.LayoutParams buttonBackParams = (RelativeLayout.LayoutParams)buttonBack.getLayoutParams();
		buttonBackParams.leftMargin = (int)(20 * ratio);
		buttonBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(42 * ratio));
		RelativeLayout.LayoutParams buttonTimerParams = (RelativeLayout.LayoutParams)buttonTimer.getLayoutParams();
		buttonTimerParams.height = (int)(86 * ratio);
		buttonTimerParams.width = (int)(116 * ratio);
		buttonTimerParams.leftMargin = (int)(20 * ratio);
		// Row heights use ratio2, while the widths, margins and text sizes around them use ratio.
		textView1.getLayoutParams().height = (int)(55 * ratio2);
		textView2.getLayoutParams().height = (int)(90 * ratio2);
		textView3.getLayoutParams().height = (int)(90 * ratio2);
		textInfo1.getLayoutParams().height = (int)(90 * ratio2);
		textInfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40 * ratio));
		textInfo1.setPadding((int)(20 * ratio), 0, 0, 0);
		textInfo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40 * ratio));
		textInfo2.setPadding((int)(20 * ratio), 0, 0, 0);
		subFrame1.getLayoutParams().height = (int)(190 * ratio2);
		RelativeLayout.LayoutParams textSubTitle1Params = (RelativeLayout.LayoutParams)textSubTitle1.getLayoutParams();
		textSubTitle1Params.leftMargin = (int)(20 * ratio);
		textSubTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(50 * ratio));
		subFrame2.getLayoutParams().height = (int)(190 * ratio2);
		RelativeLayout.LayoutParams textSubTitle2Params = (RelativeLayout.LayoutParams)textSubTitle2.getLayoutParams();
		textSubTitle2Params.leftMargin = (int)(20 * ratio);
		textSubTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(50 * ratio));
		subFrame3.getLayoutParams().height = (int)(190 * ratio2);
		RelativeLayout.LayoutParams textSubTitle3Params = (RelativeLayout.LayoutParams)textSubTitle3.getLayoutParams();
		textSubTitle3Params.leftMargin = (int)(20 * ratio);
		textSubTitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(50 * ratio));
		subFrame4.getLayoutParams().height = (int)(190 * ratio2);
		RelativeLayout.LayoutParams textSubTitle4Params = (RelativeLayout.LayoutParams)textSubTitle4.getLayoutParams();
		textSubTitle4Params.leftMargin = (int)(20 * ratio);
		textSubTitle4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(50 * ratio));
		subFrame5.getLayoutParams().height = (int)(190 * ratio2);
		RelativeLayout.LayoutParams textSubTitle5Params = (RelativeLayout.LayoutParams)textSubTitle5.getLayoutParams();
		textSubTitle5Params.leftMargin = (int)(20 * ratio);
		textSubTitle5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(50 * ratio));
		subFrame6.getLayoutParams().height = (int)(190 * ratio2);
		RelativeLayout.LayoutParams textSubTitle6Params = (RelativeLayout.LayoutParams)textSubTitle6.getLayoutParams();
		textSubTitle6Params.leftMargin = (int)(20 * ratio);
		textSubTitle6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(50 * ratio));
		RelativeLayout.LayoutParams imageArrow1Params = (RelativeLayout.LayoutParams)imageArrow1.getLayoutParams();
		imageArrow1Params.width = (int)(17 * ratio);
		imageArrow1Params.height = (int)(22 * ratio);
		imageArrow1Params.leftMargin = (int)(20 * ratio);
		RelativeLayout.LayoutParams imageArrow2Params = (RelativeLayout.LayoutParams)imageArrow2.getLayoutParams();
		imageArrow2Params.width = (int)(17 * ratio);
		imageArrow2Params.height = (int)(22 * ratio);
		imageArrow2Params.leftMargin = (int)(20 * ratio);
		RelativeLayout.LayoutParams imageArrow3Params = (RelativeLayout.LayoutParams)imageArrow3.getLayoutParams();
		imageArrow3Params.width = (int)(17 * ratio);
		imageArrow3Params.height = (int)(22 * ratio);
		imageArrow3Params.leftMargin = (int)(20 * ratio);
		RelativeLayout.LayoutParams imageArrow4Params = (RelativeLayout.LayoutParams)imageArrow4.getLayoutParams();
		imageArrow4Params.width = (int)(17 * ratio);
		imageArrow4Params.height = (int)(22 * ratio);
		imageArrow4Params.leftMargin = (int)(20 * ratio);
		RelativeLayout.LayoutParams toggleButton1Params = (RelativeLayout.LayoutParams)toggleButton1.getLayoutParams();
		toggleButton1Params.width = (int)(114 * ratio);
		toggleButton1Params.height = (int)(83 * ratio);
		toggleButton1Params.rightMargin = (int)(20 * ratio);
		RelativeLayout.LayoutParams toggleButton2Params = (RelativeLayout.LayoutParams)toggleButton2.getLayoutParams();
		toggleButton2Params.width = (int)(114 * ratio);
		toggleButton2Params.height = (int)(83 * ratio);
		toggleButton2Params.rightMargin = (int)(20 * ratio);
		RelativeLayout.LayoutParams textHumiParams = (RelativeLayout.LayoutParams)textHumi.getLayoutParams();
		textHumiParams.rightMargin = (int)(20 * ratio);
		textHumi.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(50 * ratio));
		RelativeLayout.LayoutParams textFanParams = (RelativeLayout.LayoutParams)textFan.getLayoutParams();
		textFanParams.rightMargin = (int)(20 * ratio);
		textFan.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(50 * ratio));
	}
	
	public void setOnClick(){
		buttonBack.setOnClickListener(new OnClickListener (){
			@Override
			public void onClick(View v) {
				// This mirrors onBackPressed: while the subFrame6 view is shown, the button
				// restores the main rows, and it only closes the activity from the main view.
				if (subFrame6.getVisibility()==View.VISIBLE){
					subFrame6.setVisibility(View.GONE);
					textInfo2.setVisibility(View.GONE);
					bottom.setVisibility(View.VISIBLE);
					subFrame1.setVisibility(View.VISIBLE);
					subFrame2.setVisibility(View.VISIBLE);
					subFrame3.setVisibility(View.VISIBLE);
					subFrame4.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);
					textView2.setVisibility(View.VISIBLE);
					textView3.setVisibility(View.VISIBLE);
				}
				else{
					finish();
				}
			}
			
		});
		
		buttonTimer.setOnClickListener(new OnClickListener (){
			@Override
			public void onClick(View v) {
				// Only the outlet ID is passed on, so the schedule screen gets no other state from
				// here.
				Tools.gzlog("Tisc06_Setting", "outletID send - " + outletID, 0);	
				Intent intent = new Intent();
				intent.setClass(Tisc06_Setting.this,Schedule.class);
				Bundle bundle = new Bundle();
				bundle.putString("outletID",outletID);
				intent.putExtras(bundle);
				Tisc06_Setting.this.startActivity(intent);
			}
        	
        });
		
		toggleButton1.setOnClickListener(new OnClickListener (){
			@Override
			public void onClick(View v) {
				// The command is chosen from the state after the click has toggled the button, and
				// the toggle is not reverted here if the request fails.
				if (toggleButton1.isChecked()){
					Tisc06_Setting.setCommand(aq,outletID,Tisc06_Setting.this,"5501900102");
				}
				else{
					Tisc06_Setting.setCommand(aq,outletID,Tisc06_Setting.this,"5501900002");
				}
			}
		});

		toggleButton2.setOnClickListener(new OnClickListener (){
			@Override
			public void onClick(View v) {
				if (toggleButton2.isChecked()){
					Tisc06_Setting.setCommand(aq,outletID,Tisc06_Setting.this,"5501910102");
				}
				else{
					Tisc06_Setting.setCommand(aq,outletID,Tisc06_Setting.this,"5501910002");
				}
			}
		});
		
		subFrame2.setOnClickListener(new OnClickListener (){
			@Override
			public void onClick(View v) {
				// A new dialog is built on each click, so it reads the current humi value each
				// time.
				humiDialog().show();
			}
		});
		
		subFrame4.setOnClickListener(new OnClickListener (){
			@Override
			public void onClick(View v) {
				fanDialog().show();
			}
		});
		
		subFrame5.setOnClickListener(new OnClickListener (){
			@Override
			public void onClick(View v) {
				// The inverse of the back handling: it shows subFrame6 and textInfo2 and hides the
				// rows that back makes visible again.
				subFrame6.setVisibility(View.VISIBLE);
				textInfo2.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.GONE);
				subFrame1.setVisibility(View.GONE);
				subFrame2.setVisibility(View.GONE);
				subFrame3.setVisibility(View.GONE);
				subFrame4.setVisibility(View.GONE);
				textInfo1.setVisibility(View.GONE);
				textView2.setVisibility(View.GONE);
				textView3.setVisibility(View.GONE);
			}
		});
		
		subFrame6.setOnClickListener(new OnClickListener (){
			@Override
			public void onClick(View v) {
				// This row sends a fixed command with no local state change.
				Tisc06_Setting.setCommand(aq,outletID,Tisc06_Setting.this,"5501890100");
			}
		});
		
	}
	
	@Override
    public void onBackPressed() {
		// The same visibility swap as the back button listener, so the two must be kept in step.
		if (subFrame6.getVisibility()==View.VISIBLE){
			subFrame6.setVisibility(View.GONE);
			textInfo2.setVisibility(View.GONE);
			bottom.setVisibility(View.VISIBLE);
			subFrame1.setVisibility(View.VISIBLE);
			subFrame2.setVisibility(View.VISIBLE);
			subFrame3.setVisibility(View.VISIBLE);
			subFrame4.setVisibility(View.VISIBLE);
			textInfo1.setVisibility(View.VISIBLE);
			textView2.setVisibility(View.VISIBLE);
			textView3.setVisibility(View.VISIBLE);
		}
		else{
			finish();
		}
    }


	public void plug_multistate(AQuery aq, String outletID) {
		Tools.gzlog("plug_multistate", "plug_multistate", 1);
		// The query carries the outlet ID plus two hash-key fragments, one from the stored phone
		// and one from country code plus phone.
		String url = MyApplication.backurlApi+"gettype=getmultistatepara&outletid="
				+ outletID +Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		url += Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "COUNTRY_CODE")
				+ Tools.GetValueShare(aq.getContext(), "PHONE"));
        // The spinner is not cancelable, so it stays up until the callback cancels it.
        loadingProgress.show();
		Tools.gzlog("plug_multistate", "url" + url, 0);
		Log.e("Dana", "plug_multistate" + url);
		// AQuery calls back the public method named "plug_multistate_jsonCallback" on this
		// activity by name, so renaming that method would silently break the reply handling.
		aq.ajax(url,JSONObject.class, this, "plug_multistate_jsonCallback");
		Tools.gzlog("plug_multistate", "plug_multistate", 2);

	}
	
	// plug_multistate Callback Function
	public void plug_multistate_jsonCallback(String url, JSONObject json, AjaxStatus status) {
		String runMethodName = "plug_multistate_jsonCallback";
		// The loop runs exactly once and reads only element 0 of the "data" array.
		final int my_adapter_size = 1;
		Tools.gzlog(runMethodName, String.valueOf(json), 1);
		if (json != null) {
			Tools.gzlog(runMethodName, json.toString(), 0);
			try {
				for (int i = 0; i < my_adapter_size; i++) {
					GetMultistate_OutletID data = new GetMultistate_OutletID();
					String Multistate_Para_Str = json.getJSONArray("data").get(i).toString();
					String[] values = Multistate_Para_Str.split(",");
					Tools.gzlog("data", Multistate_Para_Str, 0);
					// statusValue drops the last two characters and then the first comma-separated
					// token with its comma; for "X,01_0100,02_0000ab" this gives
					// "01_0100,02_0000".
					String statusValue= Multistate_Para_Str.substring(0,Multistate_Para_Str.length()-2).replace(values[0]+",", "");
					Tools.gzlog("data", statusValue, 0);
					// When Tools.checkTisc06Value rejects the reply, a fixed default parameter
					// list is displayed in its place.
					if (Tools.checkTisc06Value(Multistate_Para_Str)==false){
						Multistate_Para_Str = "01_0100,02_0000,03_1C00,04_4100,05_0300,06_0000,07_0000,08_6341,10_0102,11_0100,12_0000,13_0001,14_0000,20_0000,"
								+ "21_0200,50_0000,51_3D00,52_1C00,53_1B00";
					}
					// Recomputed after a possible fallback, but it still strips the first token of
					// the reply string, since values was split before the swap.
					statusValue= Multistate_Para_Str.substring(0,Multistate_Para_Str.length()-2).replace(values[0]+",", "");
					stateArray = statusValue.split(",");
					// Any exception here, such as a missing "data" key, stops the update, leaving
					// the previous display while the spinner is still cancelled below.
					setValue(Multistate_Para_Str);
				}
			} catch (Exception e) {
			}

		}
        // Runs for null and non-null replies alike, so the spinner is always closed once the
        // callback fires.
        loadingProgress.cancel();
		Tools.gzlog(runMethodName, String.valueOf(json), 1);
	}
	
	/**
	 * Static so the toggles, rows and dialogs can all share it; unlike plug_multistate, the URL
	 * adds only the phone hash fragment.
	 */
	public static void setCommand(AQuery aq,final String outletID,final Context context,String targetPara){
		String url = MyApplication.backurlApi+"gettype=setstatepara&outletid="
				+ outletID + "&targetpara=" +targetPara+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		Tools.gzlog("setCommand", "url - " + url, 0);
		// aq.progress shows the dialog from Tools.CreateDialog while the request runs, and AQuery
		// closes it when the request completes.
		aq.progress(new Tools().CreateDialog(context, context.getResources().getString(R.string.switchstatus))).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					Log.d("Dana", "IN_Json:" + json.toString());
					try {
						// A "status" of "0" broadcasts BUTTON_STATUS_0 and any other value
						// broadcasts BUTTON_STATUS_1; a null reply broadcasts nothing.
						String getStatus = json.get("status").toString();
						Log.d("Dana", "getStatus=" + getStatus);
						if (getStatus.equals("0")) {
							Tools.SendBroadCast(context,"JSON", "BUTTON_STATUS_0", null);
						} else {
							Tools.SendBroadCast(context,"JSON", "BUTTON_STATUS_1", null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}

		});
	}
	
	/**
	 * Reads each setting by key from the comma-separated parameter string through Tools helpers
	 * and writes the toggles, humidity text and fan label, keeping humi and fanType in step for
	 * the dialogs.
	 */
	public void setValue(String Multistate_Para_Str)
	{
		// 01_0100,02_0002,03_1C00,04_3C00,05_0100,06_0000,07_0000,08_0000
		if (Tools.getTisc06SubBoolean(Multistate_Para_Str,"10_"))
		{
			toggleButton1.setChecked(true);
		}
		else
		{
			toggleButton1.setChecked(false);
		}
		// The humidity comes from the "04_" value read as a hex integer; the log line below shows
		// characters 3 to 4 of that value.
		humi =Tools.getTisc06SubHexInteger(Multistate_Para_Str, "04_");
		Tools.gzlog("humi", "humi string - " + Tools.getTisc06SubValue(Multistate_Para_Str, "04_").substring(3,5), 0);
		Tools.gzlog("humi", "humi int - " + humi, 0);
		textHumi.setText(humi+"%");
		if (Tools.getTisc06SubBoolean(Multistate_Para_Str,"11_"))
		{
			toggleButton2.setChecked(true);
		}
		else
		{
			toggleButton2.setChecked(false);
		}
		
		// The character at index 4 of the "05_" value selects the fan label and fanType: "0" gives
		// 0 through "3" gives 3; any other character leaves both unchanged.
		if (Tools.getTisc06SubValue(Multistate_Para_Str, "05_").substring(4,5).equals("0")){
			textFan.setText(R.string.tisc06_status2_1);
			fanType = 0;
		}else if (Tools.getTisc06SubValue(Multistate_Para_Str, "05_").substring(4,5).equals("1")){
			textFan.setText(R.string.tisc06_status2_2);
			fanType = 1;
		}else if (Tools.getTisc06SubValue(Multistate_Para_Str, "05_").substring(4,5).equals("2")){
			textFan.setText(R.string.tisc06_status2_3);
			fanType = 2;
		}else if (Tools.getTisc06SubValue(Multistate_Para_Str, "05_").substring(4,5).equals("3")){
			textFan.setText(R.string.tisc06_status2_4);
			fanType = 3;
		}
	}
	
	public AlertDialog humiDialog(){
		// 81 entries cover the strings "20" to "100", so list index i stands for humidity i+20.
		String totalHumi[] = new String[81];
		for (int i =0; i < totalHumi.length ; i++){
			totalHumi[i] = i+20+"";
		}
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(Tisc06_Setting.this, android.R.style.Theme_Holo_Light));
        class ClickListener implements
        DialogInterface.OnClickListener {
            /**
             * j holds the highlighted index; list clicks only update it, and nothing is sent until
             * OK is pressed.
             */
            int j = 0;
            public ClickListener(int i){
                j = i;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    j = which;
                }else{
                	// For example, picking index 25 gives humi 45, whose lowercase hex is "2d", so
                	// the command sent is "5501842d00"; the on-screen text is updated before any
                	// reply.
                	humi = j+20;
                	textHumi.setText(humi+"%");
                	setCommand(aq,outletID,Tisc06_Setting.this,"550184"+Integer.toHexString(humi)+"00");
                }
            }
        }
        
        // The listener starts at the current value's index, so pressing OK without touching the
        // list resends the current humidity.
        ClickListener listener = new ClickListener(humi-20);
        builder.setSingleChoiceItems(totalHumi, humi-20, listener);
        builder.setPositiveButton(R.string.ok, listener);
        // Cancel does nothing, so j and humi stay as they were.
        builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener (){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
        	
        });

    	return builder.create();
	}
	
	public AlertDialog fanDialog(){
		// Three entries, so index 0 to 2 maps to fanType 1 to 3; fanType 0 has no entry in this
		// list.
		final String totalType[] = {getResources().getString(R.string.tisc06_status2_2),
				getResources().getString(R.string.tisc06_status2_3),getResources().getString(R.string.tisc06_status2_4)};
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(Tisc06_Setting.this, android.R.style.Theme_Holo_Light));
        class ClickListener implements
        DialogInterface.OnClickListener {
            int j = 0;
            public ClickListener(int i){
                j = i;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // List clicks record the index in j; only OK applies it.
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    j = which;
                }else{
                	// For example, index 1 gives fanType 2, the label tisc06_status2_3 and the
                	// command "5501850200".
                	fanType = j+1;
                	switch(j){
                	case 0:
                		textFan.setText(R.string.tisc06_status2_2);
                		break;
                	case 1:
                		textFan.setText(R.string.tisc06_status2_3);
                		break;
                	case 2:
                		textFan.setText(R.string.tisc06_status2_4);
                		break;
                	}
                	setCommand(aq,outletID,Tisc06_Setting.this,"5501850"+fanType+"00");
                }
            }
        }
        
        // list index is fanType - 1, matching the preselected item
        ClickListener listener = new ClickListener(fanType-1);
        // When fanType is 0 the checked item is -1, so nothing is preselected; pressing OK then
        // sends fanType 0 and no case above changes the label.
        builder.setSingleChoiceItems(totalType, fanType-1, listener);
        builder.setPositiveButton(R.string.ok, listener);
        // Cancel sends nothing and leaves fanType and the label unchanged.
        builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener (){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
        	
        });

    	return builder.create();
	}
	
}
