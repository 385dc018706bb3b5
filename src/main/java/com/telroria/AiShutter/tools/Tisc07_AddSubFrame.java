/*
 * Screen that lets the user pick one of sixteen groups for a plug sub-unit and registers that
 * choice with the backend. onCreate reads the user id and phone from shared values, and the plug
 * name, outlet id and indexes from the launching intent. It then finds the views, scales them by
 * the screen ratio and wires the buttons. Each group button stores its group number in selected
 * and calls checkIndex, which either shows an error dialog or calls add_Auth; add_Auth sends an
 * addplugauthgroup request and closes the screen when the reply's status is 1.
 */
package com.telroria.AiShutter.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Tisc07_AddSubFrame extends Activity{

	/**
	 * Screen scale factor copied from ScreenUtility after init; every pixel size and text size
	 * below is multiplied by it.
	 */
	float ratio;
	AQuery aq;
	Button buttonBack;
	
	ScrollView scrollView;
	
	RelativeLayout bar;
	TextView textInfo3;
	
	ImageView imageButton1;
	ImageView imageButton2;
	ImageView imageButton3;
	ImageView imageButton4;
	ImageView imageButton5;
	ImageView imageButton6;
	ImageView imageButton7;
	ImageView imageButton8;
	ImageView imageButton9;
	ImageView imageButton10;
	ImageView imageButton11;
	ImageView imageButton12;
	ImageView imageButton13;
	ImageView imageButton14;
	ImageView imageButton15;
	ImageView imageButton16;

	/**
	 * Group number 1 to 16 set by the most recently tapped image button; checkIndex and add_Auth
	 * read it.
	 */
	int selected;
	int index;
	/**
	 * Sub-unit number from the intent; it is appended to the device name and sub-group id, picks
	 * the input flags, and when it is 3 also blocks groups 4 and 5.
	 */
	int subIndex;
	
	String userid;		
	String phone;			
	String plugname; 	
	String OutletID;		

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		Tools.gzlog("MainActivity", "onCreate", 1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tisc07_copy_layout);
	
		// ScreenUtility.init must run before ratio is copied.
		ScreenUtility.init(this);
		ratio = ScreenUtility.ratio;	
		
		userid 		= Tools.GetValueShare(getApplicationContext(), "USERID"); //取得手機USERID
		phone 		= Tools.GetValueShare(getApplicationContext(), "PHONE"); //取得手機PHONE
			
		
		// The launching intent must carry an extras bundle; absent keys give null strings or 0
		// ints.
		plugname = this.getIntent().getExtras().getString("name");
		OutletID = this.getIntent().getExtras().getString("OutletID");
		index = this.getIntent().getExtras().getInt("index");
		subIndex = this.getIntent().getExtras().getInt("subIndex");
				
		// setUI must come first, since setUISize and setOnClick use the view fields it fills.
		setUI();		
		setUISize();
		setOnClick();
	}

	private void setUI(){	
		bar 		= 	(RelativeLayout)findViewById(R.id.bar);		
		buttonBack 	= 	(Button)findViewById(R.id.buttonMenu);		
		textInfo3 	=	(TextView)findViewById(R.id.textInfo3);		
		scrollView 	= 	(ScrollView)findViewById(R.id.scrollView1);
		
		imageButton1 	= 	(ImageView)findViewById(R.id.imageButton1);
		imageButton2 	= 	(ImageView)findViewById(R.id.imageButton2);
		imageButton3 	= 	(ImageView)findViewById(R.id.imageButton3);
		imageButton4 	= 	(ImageView)findViewById(R.id.imageButton4);
		imageButton5 	= 	(ImageView)findViewById(R.id.imageButton5);
		imageButton6 	= 	(ImageView)findViewById(R.id.imageButton6);
		imageButton7 	= 	(ImageView)findViewById(R.id.imageButton7);
		imageButton8 	= 	(ImageView)findViewById(R.id.imageButton8);
		imageButton9 	= 	(ImageView)findViewById(R.id.imageButton9);
		imageButton10 	= 	(ImageView)findViewById(R.id.imageButton10);
		imageButton11 	= 	(ImageView)findViewById(R.id.imageButton11);
		imageButton12 	= 	(ImageView)findViewById(R.id.imageButton12);
		imageButton13 	= 	(ImageView)findViewById(R.id.imageButton13);
		imageButton14 	= 	(ImageView)findViewById(R.id.imageButton14);
		imageButton15 	= 	(ImageView)findViewById(R.id.imageButton15);
		imageButton16 	= 	(ImageView)findViewById(R.id.imageButton16);
		
		
	}
	
	private void setUISize(){
		android.widget.RelativeLayout.LayoutParams rlp;		
		// Sizes are given in design pixels and scaled by ratio, e.g. the 96 bar height becomes 144
		// at ratio 1.5.
		int pad = (int)(20*ratio);		
		
		bar.getLayoutParams().height = (int)(96*ratio);		
		buttonBack.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 			
				40)*ratio);		
		buttonBack.setPadding(pad, 0, 0, 0);		
		
		
		rlp = (android.widget.RelativeLayout.LayoutParams) textInfo3.getLayoutParams();		
		rlp.leftMargin = (int)(30*ratio);		
		rlp.topMargin = (int)(30*ratio);		
		textInfo3.setTextSize(ScreenUtility.px2dip(getApplicationContext(), (					
				40)*ratio));		
		rlp = (android.widget.RelativeLayout.LayoutParams) scrollView.getLayoutParams();		
		rlp.topMargin = (int)(30*ratio);		
	
	}
	
	private void setOnClick(){
		buttonBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		
		// Buttons map to groups in an interleaved order: odd button 2k-1 selects group k and even
		// button 2k selects group k+8, so button 1 gives 1, button 2 gives 9 and button 16 gives
		// 16.
		imageButton1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selected = 1;
				checkIndex();
			}
		});
		
		imageButton2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selected = 9;
				checkIndex();
			}
		});
		
		imageButton3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selected = 2;
				checkIndex();
			}
		});
		
		imageButton4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selected = 10;
				checkIndex();
			}
		});
		
		imageButton5.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selected = 3;
				checkIndex();
			}
		});
		
		imageButton6.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selected = 11;
				checkIndex();
			}
		});
		
		imageButton7.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selected = 4;
				checkIndex();
			}
		});
		
		imageButton8.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selected = 12;
				checkIndex();
			}
		});
		
		imageButton9.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selected = 5;
				checkIndex();
			}
		});
		
		imageButton10.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selected = 13;
				checkIndex();
			}
		});
		
		imageButton11.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selected = 6;
				checkIndex();
			}
		});
		
		imageButton12.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selected = 14;
				checkIndex();
			}
		});
		
		imageButton13.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selected = 7;
				checkIndex();
			}
		});
		
		imageButton14.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selected = 15;
				checkIndex();
			}
		});
		
		imageButton15.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selected = 8;
				checkIndex();
			}
		});
		
		imageButton16.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selected = 16;
				checkIndex();
			}
		});
	}
	
	public void checkIndex(){	
		
		// groups that cannot be chosen show an error instead
		switch(selected){				
			// Refused whatever subIndex is.
			case 1:				
			case 2:		
			case 3:			
			case 6:			
			case 7:				
				showErrMsg();				
				return;				
			// Refused only for subIndex 3; otherwise control falls out of the switch and, like
			// groups 8 to 16, reaches the request.
			case 4:				
			case 5:				
				if(subIndex == 3){
					showErrMsg();		
					return;				
				}				
		}				
		
		// A new AQuery bound to this activity is made for each accepted tap.
		aq = new AQuery(Tisc07_AddSubFrame.this);		
		
		add_Auth(aq,OutletID,userid,plugname,phone);	
	}

	/**
	 * The parameters shadow the same-named fields and receive their values from checkIndex;
	 * selected and subIndex are still read from the fields.
	 */
	public void add_Auth(AQuery aq, String OutletID, String userid,
			String plugname, String phone) {
		Tools.gzlog("MainActivity", "add_Auth", 2);
		String usertoken = Tools.GetValueShare(getApplicationContext(), "USERTOKEN");
		// For selected 8 and subIndex 2 this gives grpidx=08 and subgrpidx=08_2, and for 12 it
		// gives 12 and 12_2. The device name is the URL-encoded plug name plus _ and subIndex, and
		// the user's own phone is sent as both phone and friendphone.
		String url;
		// group indexes below 10 are sent with a leading zero
		if(selected >9)
			url = MyApplication.backurlApi+
					"gettype=addplugauthgroup"+
					"&uid="+userid+
					"&phone="+phone+
					"&outletid="+OutletID+
					"&devicename="+Uri.encode(plugname)+"_"+subIndex+
					"&admintype=A"+
					"&friendphone="+phone+
					"&friendname=Admin"+
					"&usertoken="+usertoken+        
					"&grpidx="+selected+"&subgrpidx="+selected+"_"+subIndex+       
					"&root=0"+
					Tools.getHashKeyUrl(phone);
		else
			url = MyApplication.backurlApi+
					"gettype=addplugauthgroup"+
					"&uid="+userid+
					"&phone="+phone+
					"&outletid="+OutletID+
					"&devicename="+Uri.encode(plugname)+"_"+subIndex+
					"&admintype=A"+
					"&friendphone="+phone+
					"&friendname=Admin"+
					"&usertoken="+usertoken+        
					"&grpidx=0"+selected+"&subgrpidx=0"+selected+"_"+subIndex+   
					"&root=0"+
					Tools.getHashKeyUrl(phone);
	
	    // subIndex 2 sends input1=0, every other sub-unit sends input1=1; input2 is 1 in both
	    // cases.
	    if(subIndex==2){
			url += "&input1=0&input2=1";
		}else{
			url += "&input1=1&input2=1";
		}
	    
		// The token is replaced with *** before the URL goes to the logs.
		String logUrl = url.replace("&usertoken="+usertoken, "&usertoken=***");
		Log.d("Ryan", logUrl);
		Tools.gzlog("MainActivity", "add_Auth - "+logUrl, 2);	
		// The request runs asynchronously with the loading dialog from Tools.loadingProcess, so
		// the log call after it typically runs before the reply arrives.
		aq.progress(Tools.loadingProcess(this)).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status) {
					// A null object, as on a failed request, leaves the screen open with nothing
					// shown.
					if(object!=null){
						Tools.gzlog("MainActivity", object.toString(), 0);
						Log.i("Ryan",object.toString());        
						Log.i("Ryan", "Jason:3.add Plug");         
						try {	
							// the response must carry a status and an auth id
							String message = object.getString("status");				
							// If status, data or data.authid is missing, the JSONException is
							// caught and logged and finish is skipped.
							JSONObject jsonData =  object.getJSONObject("data");				
							String newAuthId = jsonData.get("authid").toString();				
							Log.d("Ryan","UPPIC--"); 

							// Only a status equal to 1 closes this screen; any other value keeps
							// it open.
							if(object.getInt("status") == 1){						
							Tisc07_AddSubFrame.this.finish();
							}
						} catch (JSONException e) {				
							Log.e("Aquery",e.toString());
						}
					}	
				}
			});
		Tools.gzlog("MainActivity", "add_Plug", 2);
	}	

	  /**
	   * Builds a dialog whose custom title is a centered black TextView with the tisc07_existMsg
	   * text, sized and padded by ratio; the OK listener is empty, so the button only dismisses
	   * the dialog.
	   */
	  public void showErrMsg(){					// show 錯誤
	    TextView tv = new TextView(Tisc07_AddSubFrame.this);
    	tv.setText(getResources().getString(R.string.tisc07_existMsg));  
    	tv.setGravity(Gravity.CENTER_HORIZONTAL); 
    	tv.setTextSize((ScreenUtility.px2dip(this, 30))*ratio); 
    	tv.setTextColor(Color.BLACK);
    	tv.setPadding((int)(10*ratio), (int)(20*ratio),(int)(10*ratio), 0);
    	
	    AlertDialog.Builder alert = new AlertDialog.Builder(
	      	    	        		new ContextThemeWrapper(this,
	      	    	        		android.R.style.Theme_Holo_Light));
	    alert.setCustomTitle(tv);
	    alert.setPositiveButton(getResources().getString(R.string.ok),  new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
					  });
	    	    	    	        	alert.show();
	  }	
}
