/*
 * Shows an agreement page: it fills a title and body text from string resources, sizes text,
 * padding and bar height by the screen ratio held in ScreenUtility, and closes when the exit
 * button is tapped.
 */
package com.telroria.AiShutter.paramset;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroria.AiShutter.R;
import com.telroria.AiShutter.tools.ScreenUtility;

public class UserAgreement extends Activity {

	
	float ratio;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreementlayout);
		
		// Read once at creation so every size below uses the same scale factor.
		ratio = ScreenUtility.ratio; 
		
		TextView textTitle = (TextView) this.findViewById(R.id.textTitle);
		textTitle.setTextSize( ScreenUtility.px2dip(this.getApplicationContext(), 42) * ratio );
		textTitle.setText( this.getResources().getString(R.string.softwareauth));
		Button btnExit = (Button) this.findViewById(R.id.buttonexit);
		btnExit.setTextSize( ScreenUtility.px2dip(this.getApplicationContext(), 42) * ratio );
		btnExit.setPadding((int) ( 30 * ratio), 0, 0, 0);
		btnExit.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				UserAgreement.this.finish();
			}
		});
		
		( (RelativeLayout) this.findViewById(R.id.bar_log2)).getLayoutParams().height = (int) (120 * ratio);
		
		TextView agreementText = (TextView) this.findViewById(R.id.agreementtext);
		agreementText.setTextSize( ScreenUtility.px2dip(this.getApplicationContext(), 36) * ratio );
		agreementText.setText( this.getResources().getString(R.string.serviceaggreement));
	}
	
	
}
