/*
 * Shows a grid of sixteen image tiles and, when one is tapped, sends an update request to the
 * backend for the chosen group number, then closes the screen depending on the reply. onCreate
 * reads the stored phone and user id, plus the outlet, auth id and two inputs from the launching
 * intent, then calls setUI, setUISize and setOnClick in that order, because the later two use view
 * fields that setUI fills. Each tile listener stores its group number in selected and calls
 * setInput, which builds the URL, shows a progress indicator and handles the JSON reply
 * asynchronously through AQuery. showErrMsg builds a one-button dialog whose title comes from a
 * string resource.
 */
package com.telroria.AiShutter.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Tisc07_EditFrame extends Activity {
	Button buttonBack;
	ScrollView scrollView;
	RelativeLayout bar;
	TextView textInfo3;
	String userid, phone, OutletID, plugname, input1, input2, authID;
	/**
	 * selected holds the group number (1 to 16) picked by the last tapped tile and is read by
	 * setInput when it builds grpidx and subgrpidx.
	 */
	int index, subIndex, selected;
	/**
	 * Screen scale factor from ScreenUtility, used to multiply the design pixel sizes in setUISize
	 * and showErrMsg.
	 */
	float ratio;
	ImageView imageButton1, imageButton2, imageButton3, imageButton4,
			imageButton5, imageButton6, imageButton7, imageButton8,
			imageButton9, imageButton10, imageButton11, imageButton12,
			imageButton13, imageButton14, imageButton15, imageButton16;
	AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Tools.gzlog("MainActivity", "onCreate", 1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tisc07_copy_layout);

		ScreenUtility.init(this);
		ratio = ScreenUtility.ratio;

		userid = Tools.GetValueShare(getApplicationContext(), "USERID");
		phone = Tools.GetValueShare(getApplicationContext(), "PHONE");
		// getExtras() must be non-null, so this screen requires extras on the launching intent; an
		// absent key yields null, which encodeParam later sends as the text "null".
		OutletID = getIntent().getExtras().getString("OutletID");
		input1 = getIntent().getExtras().getString("input1");
		input2 = getIntent().getExtras().getString("input2");
		authID = getIntent().getExtras().getString("authID");

		// The order matters: setUISize and setOnClick dereference the view fields assigned in
		// setUI and would throw NullPointerException if run first.
		setUI();
		setUISize();
		setOnClick();
	}

	private void setUI() {
		bar = (RelativeLayout) findViewById(R.id.bar);
		buttonBack = (Button) findViewById(R.id.buttonMenu);

		textInfo3 = (TextView) findViewById(R.id.textInfo3);

		scrollView = (ScrollView) findViewById(R.id.scrollView1);

		imageButton1 = (ImageView) findViewById(R.id.imageButton1);
		imageButton2 = (ImageView) findViewById(R.id.imageButton2);
		imageButton3 = (ImageView) findViewById(R.id.imageButton3);
		imageButton4 = (ImageView) findViewById(R.id.imageButton4);
		imageButton5 = (ImageView) findViewById(R.id.imageButton5);
		imageButton6 = (ImageView) findViewById(R.id.imageButton6);
		imageButton7 = (ImageView) findViewById(R.id.imageButton7);
		imageButton8 = (ImageView) findViewById(R.id.imageButton8);
		imageButton9 = (ImageView) findViewById(R.id.imageButton9);
		imageButton10 = (ImageView) findViewById(R.id.imageButton10);
		imageButton11 = (ImageView) findViewById(R.id.imageButton11);
		imageButton12 = (ImageView) findViewById(R.id.imageButton12);
		imageButton13 = (ImageView) findViewById(R.id.imageButton13);
		imageButton14 = (ImageView) findViewById(R.id.imageButton14);
		imageButton15 = (ImageView) findViewById(R.id.imageButton15);
		imageButton16 = (ImageView) findViewById(R.id.imageButton16);
	}

	private void setUISize() {
		// Sizes are design pixels times ratio, truncated to int; for example, ratio 1.5 makes the
		// bar 144 px tall and the back button's left padding 30 px.
		bar.getLayoutParams().height = (int) (96 * ratio);
		buttonBack
				.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
						* ratio);
		buttonBack.setPadding((int) (20 * ratio), 0, 0, 0);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) textInfo3
				.getLayoutParams();
		params2.leftMargin = (int) (30 * ratio);
		params2.topMargin = (int) (30 * ratio);
		textInfo3.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
				40 * ratio));

		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) scrollView
				.getLayoutParams();
		params3.topMargin = (int) (30 * ratio);
	}

	private void setOnClick() {
		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Going back only closes this activity and sends no request.
				Tisc07_EditFrame.this.finish();
			}
		});

		// Tiles map to group numbers in interleaved order: odd-numbered tiles 1, 3, …, 15 give 1
		// to 8, and even-numbered tiles 2, 4, …, 16 give 9 to 16, so tile 2 is group 9 and tile 3
		// is group 2.
		imageButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected = 1;
				setInput();
			}
		});

		imageButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected = 9;
				setInput();
			}
		});

		imageButton3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected = 2;
				setInput();
			}
		});

		imageButton4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected = 10;
				setInput();
			}
		});

		imageButton5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected = 3;
				setInput();
			}
		});

		imageButton6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected = 11;
				setInput();
			}
		});

		imageButton7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected = 4;
				setInput();
			}
		});

		imageButton8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected = 12;
				setInput();
			}
		});
		imageButton9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected = 5;
				setInput();
			}
		});

		imageButton10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected = 13;
				setInput();
			}
		});
		imageButton11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected = 6;
				setInput();
			}
		});

		imageButton12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected = 14;
				setInput();
			}
		});

		imageButton13.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected = 7;
				setInput();
			}
		});

		imageButton14.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected = 15;
				setInput();
			}
		});

		imageButton15.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected = 8;
				setInput();
			}
		});

		imageButton16.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected = 16;
				setInput();
			}
		});

	}

	/**
	 * The title is a TextView rather than a plain title so that its size and padding can follow
	 * ratio; the OK listener is empty, so pressing it just closes the dialog.
	 */
	public void showErrMsg() {
		TextView textTitle = new TextView(this);
		String titleMessage = getResources().getString(R.string.tisc07_existMsg);

		textTitle.setText(titleMessage);
		textTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		textTitle.setTextSize(ScreenUtility.px2dip(this, 30) * ratio);
		textTitle.setTextColor(Color.BLACK);
		textTitle.setPadding((int) (10 * ratio), (int) (20 * ratio),
				(int) (10 * ratio), 0);
		new AlertDialog.Builder(new ContextThemeWrapper(this,
				android.R.style.Theme_Holo_Light)).setCustomTitle(textTitle)
				.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	public void setInput() {
		// This local AQuery is bound to the activity and is separate from the aq field, which this
		// code never assigns.
		AQuery aq = new AQuery(this);
		String url = "";
		// Group indexes below 10 are sent zero-padded
		if (selected > 9) {
			// For two-digit groups the number goes in as is, so selected = 12 gives
			// grpidx=12&subgrpidx=12_1, and the suffix from Tools.getHashKeyUrl for the stored
			// phone is appended last.
			url = MyApplication.backurlApi+"gettype=updateplugauthgroupbyid&outletid="
					+ encodeParam(OutletID)
					+ "&phone="
					+ encodeParam(phone)
					+ "&authid="
					+ encodeParam(authID)
					+ "&grpidx="
					+ selected
					+ "&subgrpidx="
					+ selected
					+ "_1&root=1&input1="
					+ encodeParam(input1)
					+ "&input2="
					+ encodeParam(input2)
					+ Tools.getHashKeyUrl(Tools.GetValueShare(this, "PHONE"));
		} else {
			// Here "0" is written before the number, so selected = 9 gives
			// grpidx=09&subgrpidx=09_1 and selected = 3 gives grpidx=03&subgrpidx=03_1.
			url = MyApplication.backurlApi+"gettype=updateplugauthgroupbyid&outletid="
					+ encodeParam(OutletID)
					+ "&phone="
					+ encodeParam(phone)
					+ "&authid="
					+ encodeParam(authID)
					+ "&grpidx=0"
					+ selected
					+ "&subgrpidx=0"
					+ selected
					+ "_1&root=1&input1="
					+ encodeParam(input1)
					+ "&input2="
					+ encodeParam(input2)
					+ Tools.getHashKeyUrl(Tools.GetValueShare(this, "PHONE"));
		}

		Tools.gzlog("setCommand", "url - " + url, 0);

		// A null json, for example after a failed request, is ignored, so the screen stays open
		// without any message. A missing "status" key throws JSONException, which is only printed.
		// Any status other than "0" closes the activity, and a status of "0" leaves it open so
		// another tile can be tapped.
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					Log.d("DevLog", "IN_Json:" + json.toString());
					try {
						String getStatus = json.get("status").toString();
						Log.d("DevLog", "getStatus=" + getStatus);
						if (!getStatus.equals("0")) {
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The loading indicator from Tools.loadingProcess is attached through progress, so it is
		// shown for the length of the request; the call returns at once and the result arrives in
		// cb.
		aq.progress(Tools.loadingProcess(aq.getContext())).ajax(url, JSONObject.class, cb);
	}

	/**
	 * Encodes a value for a URL query using UTF-8 form encoding, so "a b&c" becomes "a+b%26c".
	 * String.valueOf turns null into "null" instead of throwing. The checked exception is rethrown
	 * unchecked because Java always supports UTF-8.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

}
