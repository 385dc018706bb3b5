/*
 * Shows a screen with an embedded web page and two groups of text views, one group per date, and
 * closes when its exit button is pressed. onCreate sets the layout before init runs, because every
 * lookup in init resolves its ID against that layout. init configures and loads the web view,
 * binds the views and registers this activity as the exit button's listener, so clicks arrive in
 * onClick.
 */
package com.telroria.AiShutter.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.telroria.AiShutter.R;

public class GreenIndex extends Activity implements View.OnClickListener{
	
	WebView Green_WebView;
	Button Green_exit;
	TextView 	Green_Date1,
				Green_Date1_Money,
				Green_Date1_Money_Show,
				Green_Date1_Use,
				Green_Date1_Kg,
				Green_Date1_Tree;
	
	TextView	Green_Date2,
				Green_Date2_Money,
				Green_Date2_Money_Show,
				Green_Date2_Use,
				Green_Date2_Kg,
				Green_Date2_Tree;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.green_index_layout);
		init();
	}
	
	public void init(){

		Green_WebView = (WebView)findViewById(R.id.Green_WebView);
		WebSettings websettings = this.Green_WebView.getSettings();
		websettings.setSupportZoom(true);
		websettings.setBuiltInZoomControls(true);
		// Zoom and JavaScript are switched on through the settings object, which applies to this
		// one web view only.
		websettings.setJavaScriptEnabled(true);
		// Installing a plain WebViewClient keeps link navigation inside this view instead of
		// handing it to an external browser app.
		Green_WebView.setWebViewClient(new WebViewClient());
		Green_WebView.loadUrl("http://google.com.tw");

		Green_Date1 = (TextView) findViewById(R.id.Green_Date1);
		Green_Date1_Money = (TextView) findViewById(R.id.Green_Date1_Money);
		Green_Date1_Money_Show = (TextView) findViewById(R.id.Green_Date1_Money_Show);
		Green_Date1_Use = (TextView) findViewById(R.id.Green_Date1_Money_Use);
		Green_Date1_Kg = (TextView) findViewById(R.id.Green_Date1_KG);
		Green_Date1_Tree = (TextView) findViewById(R.id.Green_Date1_Tree);

		Green_Date2 = (TextView) findViewById(R.id.Green_Date2);
		Green_Date2_Money = (TextView) findViewById(R.id.Green_Date2_Money);
		Green_Date2_Money_Show = (TextView) findViewById(R.id.Green_Date2_Money_Show);
		Green_Date2_Use = (TextView) findViewById(R.id.Green_Date2_Use);
		Green_Date2_Kg = (TextView) findViewById(R.id.Green_Date2_KG);
		Green_Date2_Tree = (TextView) findViewById(R.id.Green_Date2_Tree);
		
		Green_exit = (Button) findViewById(R.id.Green_buttonExit);
		
		// Registering the activity itself means every click on the button is routed to onClick
		// below.
		Green_exit.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		// Dispatches on the clicked view's ID; only the exit button is handled, and any other ID
		// falls through and does nothing.
		switch(v.getId()){
		case R.id.Green_buttonExit:
			finish();
			break;
		}
	}
}
