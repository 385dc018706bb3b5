/*
 * Lets the user grant another person access to outlets. A form takes a country code, phone number
 * and name, and lists every Authorize row whose Admin_Flag is 'A', each with a checkbox. init
 * builds the rows and wires the buttons. onResume copies a contact into the form on return when
 * C.INCONTACTS is set. Finish requires the code and number, then calls AddAuthU once per checked
 * row, which sends an addplugauthgroup request and on success may refresh the outlet picture
 * through SetJsonData. checkls and the rows of getTypeA are matched by position.
 */
package com.telroria.AiShutter.memberedit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.contact.Authorize;
import com.telroria.AiShutter.db.DB;
import com.telroria.AiShutter.getjsondata.SetJsonData;
import com.telroria.AiShutter.schedule.Contacts;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewAuthorize extends Activity {

	/**
	 * Screen scale factor from ScreenUtility, multiplied into every pixel size and text size set
	 * in init.
	 */
	float ratio;
	private Button finish;
	ListView lv;
	/**
	 * Holds only the checkbox of the last row built; checkls keeps every row's checkbox.
	 */
	CheckBox param_image_arrow;
	/**
	 * One checkbox per row in getTypeA order, so Finish reads entry i as the choice for row i of
	 * the query.
	 */
	List<CheckBox> checkls = new ArrayList<CheckBox>();
	/**
	 * '+' followed by the stored COUNTRY_CODE; onResume writes it back into e1 before applying a
	 * contact.
	 */
	String countryCode;
	AQuery aq;
	private LinearLayout memberlinear;
	/**
	 * e1 holds the country code, e2 the phone number and e3 the name, as AddAuthU and onResume
	 * read them.
	 */
	private EditText e1, e2, e3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Tools.gzlog("NewAuthorize", "onCreate", 1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newauthourze_layout);
		// Bound to the application, not this screen: AQuery drops the replies of a finishing activity, and
		// Finish closes the screen before the addplugauthgroup replies that send updatepic arrive.
		aq = new AQuery(getApplicationContext());
		init();
		Tools.gzlog("NewAuthorize", "onCreate", 2);
	}
	private void init() {
		Tools.gzlog("NewAuthorize", "init", 1);
		ratio = ScreenUtility.getRatio();
		RelativeLayout newmemberbar = (RelativeLayout) findViewById(R.id.newmemberbar);
		// Sizes are fixed pixel values scaled by ratio and truncated by the int cast, e.g. with
		// ratio 1.5 the bar is 180 px high.
		newmemberbar.getLayoutParams().height = (int) (ratio * 120);

		TextView newmemberTitle = (TextView) findViewById(R.id.newmemberTitle);
		newmemberTitle.setTextSize(ScreenUtility.px2dip	(getApplicationContext(), 40) * ratio);

		Button authorizeexit = (Button) findViewById(R.id.authorizeexit);
		authorizeexit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42)* ratio);
		authorizeexit.setPadding((int) (ratio * 40), 0, 0, 0);
		authorizeexit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		memberlinear = (LinearLayout) findViewById(R.id.memberlinear);
		memberlinear.setPadding((int) (ratio * 20), 0, 0, 0);

		TextView line1 = (TextView) findViewById(R.id.line1);
		// Divider lines are 2 px scaled; a ratio of 0.4 gives 0.8, which the cast truncates to a
		// height of 0.
		line1.getLayoutParams().height = (int) (ratio * 2);
		
		TextView line4 = (TextView) findViewById(R.id.line4);
		line4.getLayoutParams().height = (int) (ratio * 2);

		TextView line2 = (TextView) findViewById(R.id.line2);
		line2.getLayoutParams().height = (int) (ratio * 2);

		TextView line3 = (TextView) findViewById(R.id.line3);
		line3.getLayoutParams().height = (int) (ratio * 2);

		TextView line5 = (TextView) findViewById(R.id.line5);
		line5.getLayoutParams().height = (int) (ratio * 2);

		RelativeLayout contact_rl = (RelativeLayout) findViewById(R.id.contact_rl);
		contact_rl.setPadding(0, (int) (ratio * 20), 0, (int) (ratio * 20));
		contact_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the Contacts screen; onResume reads the CONTACTS shared value when
				// C.INCONTACTS is set on return.
				startActivity(new Intent(getApplicationContext(),Contacts.class));
			}
		});

		LinearLayout linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear1.setPadding((int) (ratio * 20), (int) (ratio * 20), 0,(int) (ratio * 20));

		LinearLayout linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear2.setPadding((int) (ratio * 20), (int) (ratio * 20), 0,(int) (ratio * 20));

		LinearLayout linear3 = (LinearLayout) findViewById(R.id.linear3);
		linear3.setPadding((int) (ratio * 20), (int) (ratio * 20), 0,(int) (ratio * 20));

		RelativeLayout buttontext = (RelativeLayout) findViewById(R.id.buttontext);
		buttontext.setPadding((int) (ratio * 20), (int) (ratio * 20), 0,(int) (ratio * 20));

		TextView contact_txt = (TextView) findViewById(R.id.contact_txt);
		contact_txt.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40) * ratio);

		TextView t1 = (TextView) findViewById(R.id.t1);
		t1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)* ratio);
		
		TextView t2 = (TextView) findViewById(R.id.t2);
		t2.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)* ratio);
		
		TextView t3 = (TextView) findViewById(R.id.t3);
		t3.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)* ratio);
		
		TextView authtitle = (TextView) findViewById(R.id.authtitle);
		authtitle.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)* ratio);
		
		e1 = (EditText) findViewById(R.id.e1);
		e1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		// The '+' added here is stripped again in AddAuthU before friendphone is built.
		countryCode = "+" + Tools.GetValueShare(NewAuthorize.this, "COUNTRY_CODE");
		e1.setText(countryCode);
		
		e2 = (EditText) findViewById(R.id.e2);
		e2.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		e2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The placeholder shows only while the field is unfocused, so focus clears it and
				// losing focus restores it.
				if(!hasFocus){
					((TextView) v).setHint(getResources().getString(R.string.nameplaceholder));
				}else{
					((TextView) v).setHint("");
				}
				
			}
		});
		
		
		e3 = (EditText) findViewById(R.id.e3);
		e3.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					((TextView) v).setHint(getResources().getString(R.string.nameplaceholder));
				}else{
					((TextView) v).setHint("");
				}
				
			}
		});
		e3.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		
		final LayoutInflater inflater = getLayoutInflater();
		// Each getTypeA call runs the database query again, once for the loop bound and again for
		// every field read in the body.
		for (int i = 0; i < getTypeA().size(); i++) {
			RelativeLayout rl;
			ImageView i1;
			TextView v1;
			View view = inflater.inflate(R.layout.param_simple_adapter, null);
			String OutletID = getTypeA().get(i).getOutlet_ID();
			rl = (RelativeLayout) view.findViewById(R.id.listview_relativelayout_tv);
			rl.setPadding((int) (ratio * 20), (int) (ratio * 20),(int) (ratio * 20), (int) (ratio * 20));
			i1 = (ImageView) view.findViewById(R.id.param_image);
			i1.getLayoutParams().height = (int) (ratio * 250);
			i1.getLayoutParams().width = (int) (ratio * 250);
			new Tools().SearchLocalPic2( OutletID, getTypeA().get(i).getAuthID(), i1,getTypeA().get(i).getRoot(), getTypeA().get(i).getSubGrp());
			v1 = (TextView) view.findViewById(R.id.param_text);
			v1.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40) * ratio);
			v1.setText(getTypeA().get(i).getDevice());
			// The field is overwritten on each pass, so the checkbox is also added to checkls
			// below.
			param_image_arrow = (CheckBox) view.findViewById(R.id.param_image_arrow);
			param_image_arrow.getLayoutParams().height = (int) (ratio * 100);
			param_image_arrow.getLayoutParams().width = (int) (ratio * 137);
			// The empty listener makes the row clickable, so the view consumes ACTION_DOWN and the
			// rest of the gesture still reaches the touch listener, which turns the row white
			// again.
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			rl.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Every action other than ACTION_DOWN, including move, up and cancel, restores
					// white; returning false leaves the view's own touch handling to run.
					if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
						rl.setBackgroundColor(Color.LTGRAY);
					} else {
						rl.setBackgroundColor(Color.WHITE);
					}
					return false;
				}
			});
			checkls.add(param_image_arrow);
			memberlinear.addView(view);
		}

		// Listeners are attached once all rows exist; index fixes each listener to its own
		// checkbox, whose drawable switches between on and off.
		for (int i = 0; i < checkls.size(); i++) {
			final int index = i;
			checkls.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (checkls.get(index).isChecked()) {
						checkls.get(index).setBackgroundResource(R.drawable.on);
					} else {
						checkls.get(index).setBackgroundResource(R.drawable.off);
					}
				}
			});
		}
		
		
		finish = (Button) findViewById(R.id.authorizefinish);
		finish.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42)* ratio);
		finish.setPadding((int) (ratio * 40), 0, 0, 0);
		finish.setPadding(0, 0, (int) (ratio * 20), 0);
		finish.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View arg0) {
				// Only the number and the country code are required; an empty name is still sent.
				if(e2.getText().toString().length() > 0 && e1.getText().toString().length() > 0){
					for (int i = 0; i < getTypeA().size(); i++) {
						// checkls was filled in getTypeA order, so position i selects the outlet
						// that row i showed.
						if (checkls.get(i).isChecked()) {
							noneSelected = false;
							String outlet_ID = getTypeA().get(i).getOutlet_ID();
							String device = getTypeA().get(i).getDevice();
							String grpidx = getTypeA().get(i).getGrp();
							String subgrp = getTypeA().get(i).getSubGrp();
							String input1 = getTypeA().get(i).getInput1();
							String input2 = getTypeA().get(i).getInput2();
							// Each checked row sends its own request; the requests run
							// asynchronously and are not awaited before the screen closes.
							AddAuthU(aq, outlet_ID, device, grpidx, subgrp, input1, input2);
						}
					} 
					// With no row checked the screen stays open with an alert; otherwise
					// C.INADDAUTHORIZE is set before the screen closes.
					if(noneSelected){
						new Tools().NoNetWorkAler(NewAuthorize.this, ratio,  getResources().getString(R.string.atlestoneplug));
					}else{
						C.INADDAUTHORIZE = true;
						finish();
					}
				}else{
					new Tools().NoNetWorkAler(NewAuthorize.this, ratio,  getResources().getString(R.string.emptycode));
				}
			}
		});
		
		Tools.gzlog("NewAuthorize", "init", 1);
	}
	/**
	 * Read by the Finish listener; starts true and becomes false once a checked row is found.
	 */
	boolean noneSelected = true;

	
	@Override
	protected void onResume() {
		
		// Runs on every resume, including the first display. The CONTACTS value must split into at
		// least three parts (name, number, country code), or the indexing below throws. For
		// example, "Ann,0912345678,-" sets the name Ann and the number 0912345678, and keeps the
		// default code.
		if(C.INCONTACTS){
			String buffer = Tools.GetValueShare(getApplicationContext(), "CONTACTS");
			String contactFields[] = buffer.split(",");
			e1.setText(countryCode);
			e3.setText(contactFields[0]);
			e2.setText(contactFields[1]);
			if(!contactFields[2].equals("-")){
				e1.setText(contactFields[2]);
			}
			// Cleared so a later resume does not overwrite the user's edits with the same contact
			// again.
			C.INCONTACTS = false;
		}
		super.onResume();
	}

	
	/**
	 * Queries the database on every call; the order of the rows it returns sets the row order on
	 * screen and in checkls.
	 */
	public List<Authorize> getTypeA() {
		return DB.getAuthorize("SELECT AuthID,Outlet_ID,"
				+ "User_Name,Device,GrpIdx,SubGrpIdx,Root,input1,input2"
				+ " FROM Authorize WHERE Admin_Flag='A'");
	}
	
	// API:AddAuth
	// Authorizes the entered phone number and name with admin type U
	public void AddAuthU(final AQuery aq, final String OutletID,final String deviceName, String grpIdx, final String subGrp,String input1, String input2) {
		
		// The user's own number, sent as the phone parameter and passed to getHashKeyUrl for the
		// key appended last.
		String phone = Tools.GetValueShare(getApplicationContext(), "PHONE");
		String friendPhone = e1.getText().toString().replace("+", "").replace(" ", "");
		String phoneBuf = e2.getText().toString();
		// A number with a leading 0 loses the 0 before the country code is joined, as login2 makes
		// the friend's own number, e.g. "+886" and "0912345678" become "886912345678".
		if(phoneBuf.startsWith("0")){
			friendPhone += phoneBuf.substring(1);
		}else{
			friendPhone += phoneBuf;
		}
		
		String friendName = e3.getText().toString();
		// friendphone, friendname and devicename are URL-encoded; phone and outletid go in as they
		// are, and uid and root are fixed at 1 and 0.
		String url = String.format(
				MyApplication.backurl
						+ "api/api_sec.php?"
						+ "gettype=addplugauthgroup"
						+ "&uid=1"
						+ "&phone=%s&friendphone=%s&friendname=%s&outletid=%s&devicename=%s&admintype=U",
				phone, Uri.encode(friendPhone), Uri.encode(friendName), OutletID, Uri.encode(deviceName));
		// The group, subgroup and input values are appended without encoding.
		url += "&grpidx=" + grpIdx + "&subgrpidx=" + subGrp + "&root=0&input1=" + input1 + "&input2=" + input2;
		url += Tools.getHashKeyUrl(phone);
		Log.d("DevLog", "AddAuthU url=" + url);
		
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				// The screen has closed by now, so a failed request (no JSON or a status other than 1)
				// is told in a toast.
				if (object != null && object.optInt("status") == 1) {
					Log.i("DevLog", object.toString());
					
					// SetJsonData.UpdataPIC gets the same application-bound aq, so it can still
					// run after this screen has closed.
					if(!Tools.SearchAuthed(OutletID, subGrp).equals("2")){
						SetJsonData.UpdataPIC(aq, OutletID, subGrp);
					}
					
				} else {
					// aq.getContext() is the application context, which can show a toast with no
					// activity of this screen on display.
					Toast.makeText(aq.getContext(), R.string.authfailed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
