/*
 * Shows the service terms and, when the user agrees and confirms, asks the backend to send an SMS
 * code to the phone number that login2 saved under "PHONE". A confirmation dialog shows that
 * number; its positive button calls GetJson_Login_SMS. That method builds a getsmscode request
 * with a hash key and a language from the device locale, and runs it through AQuery behind a
 * progress dialog. The JSON callback reads data.smscode, keeps it in SMScode_Server and starts
 * Login4 with the code as the "SMS" extra. The activity adds itself to C.activityList so a later
 * screen can close the whole login chain.
 */
package com.telroria.AiShutter.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Login3 extends Activity {
	private SharedPreferences preferences;
	private RelativeLayout bar;
	Button exit,agree;
	TextView Title,Clause;
	float ratio ;
	private String PhoneNumber;
	private SharedPreferences preferences2;
	/**
	 * Holds the code from the last successful getsmscode response; it is only forwarded to Login4
	 * and not read again here.
	 */
	public String SMScode_Server="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login3);
		SetUI();
		// Registering here lets Login4 finish this screen together with the other login screens
		// once the user has been added.
		C.activityList.add(this);
	}
	public void SetUI() {
		// Every size below is scaled by this screen ratio; for example, with ratio 1.5 a padding
		// of 20 becomes 30 px and the bar height of 115 becomes 172 px after the int cast.
		ratio = ScreenUtility.getRatio();
		//top bar
		Title = (TextView)findViewById(R.id.textTitle);
		Title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
		Clause = (TextView)findViewById(R.id.Clause);
		Clause.setTextColor(Color.BLACK);
		Clause.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42)*ratio);
		//exit button
		exit = (Button)findViewById(R.id.login3exit);
		exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
		exit.setPadding((int)(20*ratio), (int)(20*ratio), 0, (int)(20*ratio));

		//Send
		agree = (Button)findViewById(R.id.agree);
		agree.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42)*ratio);

		ScrollView scroll = (ScrollView)findViewById(R.id.log3_scroll);
		scroll.setPadding((int)(30*ratio),(int)(30*ratio),(int)(30*ratio),0);
		Clause.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42)*ratio);
		
		LinearLayout bottom = (LinearLayout)findViewById(R.id.bottom);
		ViewGroup.LayoutParams lp = bottom.getLayoutParams();
		lp.height = (int)(115*ratio);
		
		bar = (RelativeLayout)findViewById(R.id.bar);
		bar.getLayoutParams().height = (int)(115*ratio);
	
		//listener
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		agree.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				TextView title = new TextView(getApplicationContext());
				// The dialog title shows the full number login2 stored, country code included, so
				// the user can check it before a code is sent.
				title.setText(Tools.GetValueShare(getApplicationContext(), "PHONE"));
				title.setPadding((int)(20*ratio), (int)(20*ratio), (int)(20*ratio), (int)(20*ratio));
				title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42)*ratio);
				title.setTextColor(Color.BLACK);
				title.setGravity(Gravity.CENTER);
				title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.mail, 0, 0);

				
				TextView msg = new TextView(getApplicationContext());
				msg.setText(getResources().getString(R.string.authalert));
				msg.setGravity(Gravity.CENTER_HORIZONTAL);
				msg.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 36)*ratio);
				msg.setTextColor(Color.BLACK);
				msg.setPadding((int)(20*ratio), (int)(20*ratio), (int)(20*ratio), (int)(20*ratio));

				
				new AlertDialog.Builder(new ContextThemeWrapper(Login3.this, android.R.style.Theme_Holo_Light))
				.setPositiveButton(getResources().getString(R.string.auth),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// The phone is read from shared preferences at click time instead
								// of from the PhoneNumber field, which this class never sets.
								String phone = Tools.GetValueShare(getApplicationContext(), "PHONE");
								AQuery aq = new AQuery(getApplicationContext());
								GetJson_Login_SMS(aq, phone, getApplicationContext());
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel).replace("<", ""),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						}).setView(msg).setCustomTitle(title).show();
			}
		});
	}
	//Get Login SMS
	public void GetJson_Login_SMS(AQuery aq, String phone, Context con) {
		Locale local = Locale.getDefault();

		// The query string carries the phone, a fixed device type and the hash-key parameters from
		// Tools.getHashKeyUrl, which is passed the same phone.
		String URL = MyApplication.backurlApi+"gettype=getsmscode&phone="
				+ phone
				+ "&istest=0&devicetype=TISC07"
				+ Tools.getHashKeyUrl(phone);
		// Only the locale's country decides the language. A device with locale zh_TW gets
		// "&lang=cht", and any country other than CN, TW, JP or KR falls back to "&lang=eng".
		if(local.getCountry().equals("CN")){
			URL += "&lang=chs";
		}else if(local.getCountry().equals("TW")){
			URL += "&lang=cht";
		}else if(local.getCountry().equals("JP")){
			URL += "&lang=jap";
		}else if(local.getCountry().equals("KR")){
			URL += "&lang=kor";
		}else{
			URL += "&lang=eng";			
		}
		
		ProgressDialog dialog = new ProgressDialog(
				new ContextThemeWrapper(Login3.this,android.R.style.Theme_Holo_Light));
		Log.d("Alex", URL);
		Tools.gzlog("getsmscode", URL, 0);

		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setMessage(getResources().getString(R.string.pleasewait));

		// AQuery shows the progress dialog while the request runs and calls the callback on
		// completion. Because the dialog is cancelable, the user can dismiss it without stopping
		// the request.
		aq.progress(dialog).ajax(URL, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,AjaxStatus status) {
						// A null JSON result, for example after a network failure, leaves the user
						// on this screen with no message.
						if (json != null) {
							try {
								// If "data" or "smscode" is missing, getJSONObject or get throws a
								// JSONException, which is only logged, and Login4 is not started.
								SMScode_Server = json.getJSONObject("data").get("smscode").toString();
								Log.d("Alex", "smscode received");
								Log.d("Alex", "Jason:getsmscode");
								/* Goto next Layout */
								/*Put String Data to Next Layout*/
								Intent i = new Intent(getApplicationContext(),
										Login4.class);
								// Login4 reads this value back with getString("SMS") in its
								// onCreate, so the key must match on both sides.
								Bundle b = new Bundle();
								b.putString("SMS", SMScode_Server);
							    i.putExtras(b);
								startActivity(i);

							} catch (JSONException e) {
								Log.e("Alex", "Jason:" + e.toString());
							}
						}
					}
				});
	}//get json

}
