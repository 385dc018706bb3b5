/*
 * Lets the user enter the SMS code received from Login3, and registers the user when it matches.
 * onCreate takes the expected code from the "SMS" extra and starts a 120-second TimerTask that
 * keeps the resend button disabled. Resend issues a new getsmscode request, replaces
 * SMScode_Server when the reply arrives and restarts the countdown. A matching code marks
 * registration in the "count" preferences, then fires Add_user and Get_Server_Info in parallel.
 * Add_user stores USERID and USERTOKEN, opens ScrollActivity and finishes every activity in
 * C.activityList. The static isLogin flag is true from onCreate until onDestroy.
 */
package com.telroria.AiShutter.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.ScrollActivity;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Login4 extends Activity implements View.OnClickListener{
	private SharedPreferences preferences;
	private RelativeLayout bar;
	Button exit,regist,resend;
	EditText MSNumber;
	TextView textTimer;
	TextView textTitle,InputTitle,NO_SMS;
	String SMScode_Server;
	AQuery aq;
	String phone;
	/**
	 * Static, so other classes can tell whether this screen is alive; it is set in onCreate and
	 * cleared in onDestroy.
	 */
	public static boolean isLogin;
	private SharedPreferences preferences2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login4);
		SetUI();
		aq = new AQuery(this);
		C.activityList.add(this);
		isLogin = true;
		// Login4 expects to be started by Login3 with an "SMS" extra; without extras, b is null
		// and the next line throws.
		Bundle b = this.getIntent().getExtras();
		SMScode_Server = b.getString("SMS");

		phone = Tools.GetValueShare(getApplicationContext(), "PHONE");
		// The first countdown starts as soon as the screen opens, so resend stays disabled for two
		// minutes after the first code is sent.
		new TimerTask().execute(0);
	}
	public void SetUI(){
		float ratio = ScreenUtility.getRatio();
		//top bar
		textTitle = (TextView)findViewById(R.id.textTitle);
		textTitle.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42)*ratio);
		//內容
		InputTitle= (TextView)findViewById(R.id.InputTitle);
		InputTitle.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42)*ratio);
		InputTitle.setPadding((int)(30*ratio), (int)(30*ratio), (int)(30*ratio), (int)(30*ratio));
		//exit button
		exit = (Button)findViewById(R.id.login4exit);
		exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42)*ratio);
		exit.setPadding((int)(20*ratio), 0, 0, 0);
		//完成
		regist = (Button)findViewById(R.id.Sendfinish);
		regist.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42)*ratio);
		regist.setPadding((int)(30*ratio), (int)(30*ratio), (int)(30*ratio), (int)(30*ratio));
		regist.setText(getResources().getString(R.string.finish));
		//重新發送
		resend = (Button)findViewById(R.id.ReSend);
		resend.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42)*ratio);
		resend.setPadding((int)(30*ratio), (int)(30*ratio), (int)(30*ratio), (int)(30*ratio));
		//沒有簡訊
		NO_SMS = (TextView)findViewById(R.id.NO_SMS);
		NO_SMS.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42)*ratio);
		//驗證碼Ed
		MSNumber = (EditText)findViewById(R.id.MS_Number);
		MSNumber.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42)*ratio);
		MSNumber.setPadding((int)(30*ratio), (int)(30*ratio), (int)(30*ratio), (int)(30*ratio));
		//bottom
		bar = (RelativeLayout)findViewById(R.id.bar);
		bar.getLayoutParams().height = (int)(115*ratio);
		
		//timer
		textTimer = (TextView)findViewById(R.id.textTimer);
		// Unlike the other texts, the timer size is set in raw pixels through COMPLEX_UNIT_PX. For
		// example, ratio 1.5 gives a size of 225 px.
		textTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(150*ratio));
		

		//listeners
		regist.setOnClickListener(this);
		resend.setOnClickListener(this);
		exit.setOnClickListener(this);
	}
	
   	@Override
   	public void onClick(View v) {
		switch (v.getId()) {
		//重新發送
		case R.id.ReSend: {
			AQuery aq = new AQuery(getApplicationContext());
			GetJson_Login_SMS(aq, phone, this);
			new TimerTask().execute(0);
			break;
		}
		//註冊
		case R.id.Sendfinish:
			
			//完成
			Log.i("Alex", "Server code check");
			// The comparison is an exact string match, so surrounding spaces or a partly typed
			// code fail and show the error dialog.
			if(SMScode_Server.equals(MSNumber.getText().toString())){
				//寫入註冊成功
				preferences = getSharedPreferences("count",MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("count", 1);
				editor.commit();
				String token = Tools.GetValueShare(getApplicationContext(), "TOKEN");
				// Both requests are started at once and their callbacks can arrive in either
				// order. Only Add_user moves on to ScrollActivity; Get_Server_Info just stores the
				// port.
				Add_user(aq, phone, this, token);
				Get_Server_Info(aq);
			}else{
				// The OK handler is empty, so the dialog just closes and the user can retype the
				// code.
				new AlertDialog.Builder(new ContextThemeWrapper(Login4.this,android.R.style.Theme_Holo_Light))
				.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.setTitle(R.string.autherror0)
				.setMessage(R.string.autherror2)
				.show();
			}
			break;
		
		case R.id.login4exit:
			finish();
			break;
		}
   	}
	/**
	 * Sends the same kind of request as Login3 but without a devicetype parameter; the hash key is
	 * built from the phone field, not from the parameter.
	 */
	public void GetJson_Login_SMS(AQuery aq, String phone, Context con) {
		String URL = MyApplication.backurlApi+"gettype=getsmscode&phone="
				+ phone
				+ "&istest=0"
				+ Tools.getHashKeyUrl(this.phone);
		Locale local = Locale.getDefault();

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
		
		Log.d("Alex", URL);		
		ProgressDialog dialog = new ProgressDialog(
				new ContextThemeWrapper(con,android.R.style.Theme_Holo_Light));

		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setMessage(getResources().getString(R.string.loading));

		aq.progress(dialog).ajax(URL, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							try {
								// Overwriting the field means a later check on the finish button
								// compares against the newest code only.
								SMScode_Server = json.getJSONObject("data").get("smscode").toString();
								Log.d("Alex", "Jason:smscode received");
							} catch (JSONException e) {
								Log.e("Alex", "Jason:" + e.toString());
							}
						}
					}
				});
	}//get json
	/**
	 * Add user
	 */
    public void Add_user(AQuery aq, String phone, Context con, String deviceToken) {
        String URL;
        String Brand;
        String Model;
        String OSVersion;
        try {
            // Brand and model are URL-encoded and joined with an underscore. For example, brand
            // "google" and model "Pixel 5" give "google_Pixel+5", because URLEncoder turns a space
            // into "+".
            Brand = URLEncoder.encode(Build.BRAND, "UTF-8") + URLEncoder.encode("_", "UTF-8");
            Model = URLEncoder.encode(Build.MODEL, "UTF-8");
            OSVersion = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
            // The phone is sent both as username and as phone; ostype and pushtype are fixed
            // values.
            URL = MyApplication.backurlApi+"gettype=adduser" + "&devicetoken=" + deviceToken
                    + "&username=" + phone + "&phone=" + phone
                    + "&devicetype=TISC07"
                    + "&ostype=2"
                    + "&phonetype=" + Brand + Model
                    + "&pushtype=gcm"
                    + "&osversion=" + OSVersion;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            URL = null;
        }

        URL += Tools.getHashKeyUrl(phone);

        Locale local = Locale.getDefault();

        // Same country-to-language mapping as the SMS requests, with "eng" for any unlisted
        // country.
        if (local.getCountry().equals("CN")) {
            URL += "&lang=chs";
        } else if (local.getCountry().equals("TW")) {
            URL += "&lang=cht";
        } else if (local.getCountry().equals("JP")) {
            URL += "&lang=jap";
        } else if (local.getCountry().equals("KR")) {
            URL += "&lang=kor";
        } else {
            URL += "&lang=eng";
        }

        ProgressDialog dialog = new ProgressDialog(
                new ContextThemeWrapper(con, android.R.style.Theme_Holo_Light));
        Log.e("adduser", URL);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setInverseBackgroundForced(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage(getResources().getString(R.string.linking));

        aq.progress(dialog).ajax(URL, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        // A null response or a missing userid or usertoken means nothing is stored
                        // and the user stays on this screen.
                        if (json != null) {
                            try {
                                String userId = json.getJSONObject("data")
                                        .get("userid").toString();
                                String UserToken = json.getJSONObject("data")
                                        .get("usertoken").toString();
                                // The user token and id go into shared preferences under
                                // "USERTOKEN" and "USERID" for later screens to read.
                                Tools.SetValueShare(getApplicationContext(),
                                        "USERTOKEN", UserToken);
                                Tools.SetValueShare(getApplicationContext(),
                                        "USERID", userId);
                                Log.e("Alex", "Jason:1.UserID=" + userId);
                                Log.e("Alex", "UserToken received");
                                Intent i = new Intent(getApplicationContext(), ScrollActivity.class);
                                startActivity(i);
                                //Close the previous activities
                                for (Activity ac : C.activityList) {
                                    ac.finish();
                                }

                            } catch (JSONException e) {
                                Log.e("Alex", "Jason:" + e.toString());
                            }
                        }
                    }
                });
    }
    /**
     * Get_Server_Info
     */
    public void Get_Server_Info(AQuery aq) {
        // Runs without a progress dialog. It uses the phone saved in preferences rather than the
        // field, and stores the returned port under the key spelled "SERVE_PRORT", which readers
        // must use as written.
        String URL = "";
        String phone = Tools.GetValueShare(aq.getContext(), "PHONE");
        URL = MyApplication.backurlApi+"gettype=getserverinfo" + Tools.getHashKeyUrl(phone);

        aq.ajax(URL, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        if (json != null) {
                            try {
                                String port = json.getJSONObject("data").get("port").toString();
                                Tools.SetValueShare(getApplicationContext(), "SERVE_PRORT", port);
                                Log.i("Alex", "SERVE_PRORT=" + port);
                                Log.i("Alex", "Jason:2.Get_Server_Info");
                                Log.i("Alex", json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
   	/**
   	 * A countdown that runs off the UI thread and reports each second back to textTimer. Each
   	 * resend click creates a new instance.
   	 */
   	public class TimerTask extends AsyncTask<Integer, Integer, Integer> {
   		
   		int timer = 0;
   		@Override
   		protected void onPreExecute() {
   			// onPreExecute runs on the UI thread before doInBackground, so the button is disabled
   			// before any sleeping starts.
   			timer = 120;
   			resend.setEnabled(false);
   		}

   		@Override
   		protected Integer doInBackground(Integer... params) {
   			// The loop runs 120 times at about one second each, publishing 119 down to 0. An
   			// interrupt is only logged and the count still drops.
   			while(timer>0){
   				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
   				timer--;
   				publishProgress(timer);
   			}
   			return null;
   		}

   		@Override
   		protected void onProgressUpdate(Integer... values) {
   			// onProgressUpdate runs on the UI thread, which is why the TextView can be updated
   			// here.
   			textTimer.setText(""+values[0]);
   		}

   		@Override
   		protected void onPostExecute(Integer result) {
   			// Runs on the UI thread once the count reaches zero, re-enabling resend.
   			resend.setEnabled(true);
   		}
   	}
   	
   	@Override
   	public void onDestroy() {
   		super.onDestroy();
   		// Clearing the static flag here means isLogin stays true only while a Login4 instance
   		// exists.
   		isLogin = false;
   	}
}//Close
