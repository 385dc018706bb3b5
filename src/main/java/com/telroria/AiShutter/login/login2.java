/*
 * Collects the user's phone number, prefixed by a country calling code that is filled in from the
 * device locale. GetCountryZipCode matches the locale's country against the CountryCodes string
 * array to find that code. On check, the number is normalized, stored under "PHONE" with the
 * locale's code under "COUNTRY_CODE", and Login3 is opened. The activity adds itself to
 * C.activityList so Login4 can close it after registration.
 */
package com.telroria.AiShutter.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telroria.AiShutter.C;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

@SuppressLint("DefaultLocale")
public class login2 extends Activity implements View.OnClickListener {

	private RelativeLayout bar;
	private Button exit, Check;
	private SharedPreferences preferences;
	TextView Notifycation, textTitle, hint;
	EditText Phone, Country;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login2);
		C.activityList.add(this);
		SetUI();
	}

	public void SetUI() {
		float ratio = ScreenUtility.getRatio();
		// top bar
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42) * ratio);
		// edit text
		Phone = (EditText) findViewById(R.id.EdNumber);
		Phone.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42) * ratio);
		Phone.setPadding((int) (30 * ratio), (int) (30 * ratio), (int) (30 * ratio), (int) (30 * ratio));
		Phone.requestFocus();
		// Country Code
		Country = (EditText) findViewById(R.id.EdCountry);
		Country.setPadding((int) (30 * ratio), (int) (30 * ratio), (int) (30 * ratio), (int) (30 * ratio));
		Country.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42) * ratio);
		// Prefills the field with "+" and the locale-derived code. If no entry matches, the field
		// shows only "+".
		Country.setText("+" + GetCountryZipCode());
		// texthint
		hint = (TextView) findViewById(R.id.textHint);
		hint.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42) * ratio);
		// exit button
		exit = (Button) findViewById(R.id.buttonexit);
		exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42) * ratio);
		exit.setPadding((int) (30 * ratio), 0, 0, 0);
		// 驗證
		Check = (Button) findViewById(R.id.CheckNumber);
		Check.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42) * ratio);
		Check.setPadding((int) (30 * ratio), (int) (30 * ratio), (int) (30 * ratio), (int) (30 * ratio));
		// 注意
		Notifycation = (TextView) findViewById(R.id.notifycation);
		Notifycation.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42) * ratio);
		Notifycation.setPadding((int) (30 * ratio), (int) (30 * ratio), (int) (30 * ratio), (int) (30 * ratio));
		bar = (RelativeLayout) findViewById(R.id.bar_log2);
		bar.getLayoutParams().height = (int) (115 * ratio);
		// listener
		Check.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.CheckNumber:
			// Only emptiness is checked; any non-empty text, digits or not, is accepted as a
			// number.
			if (Phone.getText().toString().length() > 0) {
				// Delete the Chars must be replace!
				String Country_Code = Country.getText().toString().replace("+", "").replace(" ", "");
				String PhoneNumber = "";
				// A single leading zero is dropped before the country code is prepended. For
				// example, code "886" and input "0912345678" give "886912345678"; without a
				// leading zero the input is appended as typed.
				if (Phone.getText().toString().startsWith("0")) {
					PhoneNumber = Country_Code + Phone.getText().toString().substring(1);
				} else {
					PhoneNumber = Country_Code + Phone.getText().toString();
				}
				Tools.SetValueShare(getApplicationContext(), "PHONE", PhoneNumber);
				// The stored COUNTRY_CODE comes from the locale lookup again, not from the
				// possibly edited Country field that was used for PHONE.
				Tools.SetValueShare(getApplicationContext(), "COUNTRY_CODE", GetCountryZipCode());
				Log.i("Alex", "COUNTRY_CODE=" + Country_Code);
				Intent i = new Intent(getApplicationContext(), Login3.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing Login3 in the task and clears the
				// activities above it, instead of stacking a second copy.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				Toast.makeText(getApplicationContext(), "錯誤號碼格式", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.buttonexit:
			finish();
			break;
		}
	}

	/* get phone Country number */
	public String GetCountryZipCode() {
		String CountryID = "";
		String CountryZipCode = "";
		TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		CountryID = manager.getSimCountryIso().toUpperCase();

		String localeCountry = getApplicationContext().getResources().getConfiguration().locale.getCountry()
				.toUpperCase();

		// Each array entry is split on commas, with field 0 as the calling code and field 1 as the
		// country ISO. For example, an entry "886,TW" returns "886" for a TW locale. Entries
		// without a comma would throw at g[1].
		String[] rl = getResources().getStringArray(R.array.CountryCodes);
		for (int i = 0; i < rl.length; i++) {
			String[] g = rl[i].split(",");
			if (g[1].trim().equals(localeCountry.trim())) {
				CountryZipCode = g[0];
				break;
			}
		}
		// Returns an empty string when no entry matches the locale country.
		return CountryZipCode;
	}
}// Close
