/*
 * An Android screen that loads five numeric settings for one outlet from the backend, lists them,
 * and lets the user edit them through dialogs. onCreate reads the stored phone value and the
 * outlet id and device name from the intent extras, builds and sizes the views, then asks the
 * server for the current values. The reply fills the int fields and posts message 1 to the
 * handler, which creates the adapter and attaches it to the list. Tapping one of the four editable
 * rows opens a numeric dialog whose OK sends the new value to the server and updates the matching
 * field so the row redraws. The last row opens the alert-switch screen for the same outlet.
 */
package com.telroria.AiShutter.paramset;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class TISC06_total_settingPage extends Activity {

	RelativeLayout rl;
	/**
	 * Screen scale factor from ScreenUtility, multiplied into every pixel size on this screen;
	 * with a ratio of 1.5 the 120 used for bar and row heights becomes 180 px.
	 */
	float ratio;
	Button exit;
	ListView lv;
	MyAdapter adapter;
	TextView title;
	/**
	 * Device name from the intent extras, shown as the title and passed on to the alert-switch
	 * screen.
	 */
	String Device ;
	String phone;
	AQuery aq;
	
	

	//adapter data
	int maxHumi=75,minHumi=35,maxDegree=28,minDegree=23,
			filterDay=30 ;
	/**
	 * Outlet id from the intent extras, sent as outletid on every request and passed to the
	 * alert-switch screen.
	 */
	String outletID;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ScreenUtility.init(this);
		ratio = ScreenUtility.getRatio();
		phone=Tools.GetValueShare(getApplicationContext(), "PHONE");
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry extras holding OutletID and Device, since getExtras is read
		// without a null check.
		outletID = bundle.getString("OutletID");
		Device = bundle.getString("Device");
		// setUI must run first, because setUISize, setOnClick and the title text all use the views
		// it finds.
		setUI();
		setUISize();
		setOnClick();
		title.setText(Device);
		aq=new AQuery(this) ;
		
		// Called only after aq is created, because getAttridval builds its hash key from
		// aq.getContext().
		getAttridval(outletID);

	}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	public void setUI() {

		// ******************************
		// Layout
		// ******************************

		// setContentView
		setContentView(R.layout.param_setting_item);

		// RelativeLayout
		rl = (RelativeLayout) findViewById(R.id.Param_total_bar1);

		// Button
		exit = (Button) findViewById(R.id.Param_total_exit);

		// TextView
		title = (TextView) findViewById(R.id.Param_total_textTitle);

		// ListView
		lv = (ListView) findViewById(R.id.totallist);

	}

	public void setUISize() {

		// ******************************
		// UtilComponentSize
		// ******************************

		// RelativeLayout
		rl.getLayoutParams().height = (int) (120 * ratio);

		// Button
		exit.setPadding((int) (20 * ratio), 0, 0, 0);

		// TextView
		title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
				* ratio);

	}

	public void setOnClick() {

		// ******************************
		// OnClick
		// ******************************

		// button
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
	}
	/**
	 * Fetches the current settings for the outlet and hands off to the handler once the reply is
	 * parsed.
	 */
	public void getAttridval(String outletid) {

		String url = MyApplication.backurlApi
				+ "gettype=getattridval"
				+ "&outletid=" + outletid;
		// Appends the hash key derived from the phone value saved under PHONE.
		url += Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));

		Log.i("Dana", "getAttridval  outletid=" + outletid);

		// A loading dialog is shown for the length of the request.
		aq.progress(new Tools().getDialog(this,
				getResources().getString(R.string.loading))).ajax(url,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// A null reply, such as a failed request, does nothing, so no adapter is
						// set and the list stays empty.
						if (json != null) {
							Log.i("Dana", "getAttridval=" + json.toString());

							try {

								// Reply keys map onto fields in order: overloadwatt, standby,
								// heavy, usetime and normal. A missing key stops parsing at that
								// point, so later fields keep their defaults, and message 1 is
								// still sent.
								maxHumi=json.getInt("overloadwatt");
								minHumi=json.getInt("standby");
								maxDegree =json.getInt("heavy");
								minDegree = json.getInt("usetime");
								filterDay = json.getInt("normal");
								
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// The adapter is built in the handler rather than here, so the list is
							// filled from the handler's message queue.
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
							

						}
					}
				});

	}
	//data set to the server
	public void setAttriddef(String outletid,String msgkey,String msgvalue,String phone) {

		// Sends one setting as msgkey and msgvalue, with msgtype fixed to ON. Only msgvalue is
		// URL-encoded.
		String url = MyApplication.backurlApi
				+ "gettype=setoneattriddef"
				+ "&outletid=" + outletid
				+ "&msgtype=ON&msgkey=" + msgkey
				+ "&msgvalue=" + Uri.encode(msgvalue)
				+ "&phone=" + phone;
		
		url += Tools.getHashKeyUrl(phone);

		Log.i("Dana", "getAttridval  outletid=" + outletid);

		aq.progress(new Tools().getDialog(this,
				getResources().getString(R.string.loading))).ajax(url,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							Log.i("Dana", "getAttridval=" + json.toString());
							
							Message msg = new Message();
							// The handler acts only on 1, so this message changes no view. The row
							// was already updated in the dialog.
							msg.what = 2;
							handler.sendMessage(msg);
							
						}
					}
				});

	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message 1 builds a fresh adapter, so all seven rows are redrawn from the
			// current field values.
			switch (msg.what) {
			case 1:
				adapter = new MyAdapter();
				lv.setAdapter(adapter);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Opens a numeric edit dialog prefilled with msgvalue and titled with message. pos selects the
	 * field that OK updates: 1 maxHumi, 2 minHumi, 3 maxDegree, 4 minDegree, 5 filterDay.
	 */
	public void totalDialog(final String outletid,final String msgkey,final String phone,String msgvalue,String message,final int pos) {

		final EditText MessageEdit = new EditText(this);

		MessageEdit.setText(msgvalue);
		MessageEdit.setTextColor(Color.BLACK);
		MessageEdit.setSingleLine(true);
		// The number input type limits the keyboard to digits.
		MessageEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		MessageEdit
				.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
						* ratio);

		AlertDialog.Builder lDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light))
				.setCustomTitle(
						Tools.MyTextView(TISC06_total_settingPage.this, ratio,
								message)).setView(MessageEdit)
				.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface paramDialogInterface,
									int paramInt) {

								String msgg=MessageEdit.getText().toString();
								// Strips $ % & - : " + ^ * / space ! and backslash before sending.
								// For example, "2 5" is sent as "25".
								msgg = msgg.replaceAll(
										"[\\$\\%\\&\\-:\"+^*/\\ \\!\\\\]*",
										"");						
								// The value is sent to the server before the local field is
								// parsed, so the request goes out even when parsing fails.
								setAttriddef(outletid, msgkey, msgg,phone);
								
								try {
								switch (pos) {
								case 1:
									// Parses the raw field text, not the stripped msgg.
									maxHumi=Integer.valueOf(MessageEdit.getText().toString());
									break;
								case 2:
									minHumi=Integer.valueOf(MessageEdit.getText().toString());
									break;
								case 3:
									maxDegree=Integer.valueOf(MessageEdit.getText().toString());
									break;
								case 4:
									minDegree=Integer.valueOf(MessageEdit.getText().toString());
									break;
								case 5:
									filterDay=Integer.valueOf(MessageEdit.getText().toString());
									break;
								default:
									break;
								}
								} catch (NumberFormatException e) {
									// an empty field, or one not a whole number, leaves the value shown as it was
								}
								// adapter is non-null here, because rows that open this dialog
								// exist only after the handler has set it.
								adapter.notifyDataSetChanged();
								paramDialogInterface.cancel();

							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface paramDialogInterface,
									int paramInt) {
								paramDialogInterface.cancel();
							}
						});

		Tools t = new Tools();
		// The finished builder goes to Tools.ChangeDialogStyle along with the ratio and the sizes
		// 38 and 40.
		t.ChangeDialogStyle(lDialog, ratio, 38, 40,
				TISC06_total_settingPage.this);
	}

	/**
	 * Draws the fixed rows from the activity's fields, and wires each editable row to totalDialog
	 * with its server key and pos.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row order: 0 is a header, 1 to 4 are settings, 5 is a header, and 6 opens the alert
			// switches.
			return 7;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			// A new view is inflated on every call and convertview is not reused, so each row
			// starts with default visibility and no click listener.
			final View view = LayoutInflater.from(
					TISC06_total_settingPage.this).inflate(
					R.layout.param_simple_adapter_2, null);

			// RelativeLayout
			RelativeLayout rl = (RelativeLayout) view
					.findViewById(R.id.listview_relativelayout_tv);
			rl.getLayoutParams().height = (int) (120 * ratio);
			rl.setPadding((int) (20 * ratio), (int) (20 * ratio),
					(int) (20 * ratio), (int) (20 * ratio));

			// TextView
			title = (TextView) view.findViewById(R.id.param_texttitle);
			title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
					* ratio);
			ImageView i = (ImageView) view.findViewById(R.id.param_image_arrow);
			i.getLayoutParams().height = (int) (20 * ratio);
			i.getLayoutParams().width = (int) (20 * ratio);
			final TextView modeclass = (TextView) view.findViewById(R.id.param_text);
			modeclass.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
					40)
					* ratio);

			switch (position) {
			case 0:
				rl.setBackgroundColor(Color.parseColor("#efeef3"));
				// Header rows hide both the value and the arrow, so they show only their heading
				// text.
				modeclass.setVisibility(View.GONE);
				i.setVisibility(View.GONE);
				title.setText(getResources().getString(R.string.settinghead0));
				title.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
						38) * ratio);
				title.setPadding(0, (int) (35 * ratio), (int) (20 * ratio),
						(int) (0 * ratio));
				break;
			case 1:
				title.setText(R.string.tisc06_setting1);
				// The value is shown with its unit suffix. For example, 75 shows as "75%RH".
				modeclass.setText(maxHumi
						+ "%RH");
				rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						// The row's current value is passed as text, so the dialog opens showing
						// what the row displays.
						totalDialog(outletID, "OVERLOAD_WATT",phone,""+maxHumi,
								getResources().getString(R.string.tisc06_setting1),1);
					}
				});
				break;
			case 2:
				title.setText(R.string.tisc06_setting2);
				modeclass.setText(minHumi
						+ "%RH");
				rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						totalDialog(outletID, "STANDBY_WATT",phone,""+minHumi,
								getResources().getString(R.string.tisc06_setting2),2);
					}
				});
				break;
			case 3:
				title.setText(R.string.tisc06_setting3);			
				modeclass.setText(maxDegree+ "°C");
				rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						totalDialog(outletID, "HEAVY_USE",phone,""+maxDegree,
								getResources().getString(R.string.tisc06_setting3),3);
					}
				});
				break;
			case 4:
				title.setText(R.string.tisc06_setting4);
				
				modeclass.setText(minDegree
						+ "°C");
				rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						totalDialog(outletID, "LONG_USE_TIME",phone,""+minDegree,
								getResources().getString(R.string.tisc06_setting4),4);
					}
				});
				break;
			case 5:
				rl.setBackgroundColor(Color.parseColor("#efeef3"));
				title.setText(getResources().getString(R.string.settinghead7));
				title.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
						40) * ratio);
				modeclass.setVisibility(View.GONE);
				i.setVisibility(View.GONE);
				title.setPadding(0, (int) (35 * ratio), (int) (20 * ratio),
						(int) (0 * ratio));
				break;
			case 6:
				title.setText(getResources().getString(R.string.alertswitch));
				// INVISIBLE keeps the value's space in the layout while the arrow stays visible.
				modeclass.setVisibility(View.INVISIBLE);
				rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								TISC06_AlertSwitch.class);

						Bundle bundle = new Bundle();
						// The outlet id goes under the lowercase key outletid, which differs from
						// the OutletID key this screen reads.
						bundle.putString("outletid", outletID);
						bundle.putString("Device", Device);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				break;
			}
			return view;
		}
	}

}
