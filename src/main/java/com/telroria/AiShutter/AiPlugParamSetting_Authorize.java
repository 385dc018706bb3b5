/*
 * Shows the user authorization screen from its layout and wires its back button to finish the
 * activity, returning to the screen that opened it.
 */
package com.telroria.AiShutter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class AiPlugParamSetting_Authorize extends Activity{

	Button AuthorizeBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_authorrize_layout);
		
		AuthorizeBack = (Button)findViewById(R.id.Authorize_back);
		AuthorizeBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
}
