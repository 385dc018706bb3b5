package com.telroria.AiShutter.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telroria.AiShutter.C;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.tools.ScreenUtility;

/**
 * First screen of a new user: leads to login2, where the phone number is entered.
 * It joins C.activityList, so that Login4 closes the whole chain once the user is registered.
 */
public class Login extends Activity implements View.OnClickListener {

	private Button start, exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		C.activityList.add(this);
		float ratio = ScreenUtility.getRatio();
		TextView title = (TextView) findViewById(R.id.LoginTitle);
		title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 50) * ratio);
		TextView intro = (TextView) findViewById(R.id.LoginIntro);
		intro.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 38) * ratio);
		start = (Button) findViewById(R.id.LoginStart);
		start.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42) * ratio);
		exit = (Button) findViewById(R.id.LoginExit);
		exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42) * ratio);
		start.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LoginStart:
			startActivity(new Intent(getApplicationContext(), login2.class));
			break;
		case R.id.LoginExit:
			// the splash screen waits underneath: leave the app
			for (Activity activity : C.activityList) {
				activity.finish();
			}
			C.activityList.clear();
			break;
		}
	}
}
