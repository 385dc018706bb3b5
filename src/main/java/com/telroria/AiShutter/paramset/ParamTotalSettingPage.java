/*
 * Shows a settings list for one outlet. On creation it reads the outlet id and device name from
 * the launching intent and fetches six attribute values from the backend. The fetch callback fills
 * the shared titles and values lists and posts message 1 to the handler, which builds paramlist
 * and attaches SetAdapter. Rows read values by fixed index, so the fetch must finish before any
 * row is drawn. Tapping an editable row opens a numeric dialog whose OK button sends the new value
 * with setAttriddef and redraws the list, and the last row opens FamilyAlertSwitch.
 */
package com.telroria.AiShutter.paramset;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamTotalSettingPage extends Activity {
	/**
	 * One entry per list row, ten in all, with a null first entry for the top header; getView only
	 * checks whether an entry is null and never reads its contents.
	 */
	ArrayList<paramClass> paramlist;
	SetAdapter adapter;
	AQuery aq;
	String phone;
	Button exit;
	TextView title;
	ListView lv;
	paramClass paramclass;
	float ratio;
	RelativeLayout rl;
	Map<String, String> map=new HashMap<String, String>();
	/**
	 * The six fetched values in a fixed order: overload watt, standby watt, use time, standby
	 * time, off time and fee. getView and totalDialog address them by index 0 to 5, and the dialog
	 * overwrites an entry after an edit.
	 */
	List<String> values=new ArrayList<String>();
	/**
	 * Dialog titles, kept at the same indexes as values.
	 */
	List<String> titles=new ArrayList<String>();
	String OutletID;
	/**
	 * Unit suffix for the three time rows; the leading space makes a value of 3 show as "3", a
	 * space and the unit.
	 */
	String hour;
	LinearLayout li;
	String Device;
	// Builds the list rows once the attribute values have been loaded
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only what 1, sent after the fetch, is handled here; the what 2 sent by setAttriddef
			// leaves the list unchanged.
			if(msg.what==1){
				// A new list replaces any earlier one. Index 0 is the null header and the loop
				// adds indexes 1 to 9, so getCount returns 10.
				paramlist=new ArrayList<ParamTotalSettingPage.paramClass>();
					paramlist.add(null);
					for (int j = 0; j < 9; j++) {
						String title=""+j;
						String plugname=""+(j+1);
						Drawable rw=getResources().getDrawable(R.drawable.right_arrow);
						paramClass totalParam = new paramClass(title,plugname,rw);
						paramlist.add(totalParam);
					}
					// The adapter is created only here, so until a fetch reply arrives the
					// ListView has no adapter and shows no rows.
					adapter = new SetAdapter(getApplicationContext());
				lv.setAdapter(adapter);	
			}
			super.handleMessage(msg);
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.param_setting_item);
			// init must run first because it sets OutletID and aq, and getAttridval uses both.
			init();
			getAttridval(OutletID);
	}

		private void init() {
			phone = Tools.GetValueShare(getApplicationContext(), "PHONE");
			hour = " " + getResources().getString(R.string.shour);
			aq = new AQuery(this);
			// The launching intent must carry extras with OutletID and Device; without extras
			// getExtras returns null and the next line throws.
			Bundle bundle = getIntent().getExtras();
			OutletID = bundle.getString("OutletID");
			Device = bundle.getString("Device");
			ratio = ScreenUtility.ratio;
			rl = (RelativeLayout) findViewById(R.id.Param_total_bar1);
			// Sizes on this screen are scaled by ratio; with a ratio of 1.5 this bar is 180 px
			// high.
			rl.getLayoutParams().height = (int) (120 * ratio);
			exit = (Button) findViewById(R.id.Param_total_exit);
			exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
					* ratio);
			exit.setPadding((int) (20 * ratio), 0, 0, 0);
			exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			title = (TextView) findViewById(R.id.Param_total_textTitle);
			title.setText(Device);
			title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)
					* ratio);
			lv = (ListView) findViewById(R.id.totallist);
	
		}
		/**
		 * Maps each position to a fixed row. Positions 0 and 8 are grey headers, and 1 to 5 edit
		 * values at index position-1. Position 7 edits index 5, position 6 replaces the normal row
		 * with an inflated block, and position 9 links to the alert switch screen.
		 */
		public class SetAdapter extends BaseAdapter 
		{
			private LayoutInflater myInflater;
			private Context context;
			/**
			 * Shared by all rows: totalDialog replaces it each time a dialog opens, and the OK
			 * handler reads the field rather than a local, so it gets the editor made last.
			 */
			EditText MessageEdit;
			/**
			 * Reassigned on each getView call, so these point only at the row being built in that
			 * call.
			 */
			TextView textView,title;
			public SetAdapter(Context context){
			myInflater = LayoutInflater.from(context);
			this.context=context;
			}
			
			@Override
			public int getCount() {
				return paramlist.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// A fresh row is inflated on every call, so visibility and padding changes made
				// for one position can't reach another row through view recycling.
				View view=myInflater.inflate(R.layout.param_simple_adapter_2, null);
				final RelativeLayout rl=(RelativeLayout) view.findViewById(R.id.listview_relativelayout_tv);
				rl.getLayoutParams().height =(int) (120 * ratio);
				rl.setPadding((int) (20 * ratio), (int) (20 * ratio),(int) (20 * ratio), (int) (20 * ratio));
				title=(TextView) view.findViewById(R.id.param_texttitle);
				title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)	* ratio);
				final ImageView arrow=(ImageView) view.findViewById(R.id.param_image_arrow);
				arrow.getLayoutParams().height=(int) (20 * ratio);
				arrow.getLayoutParams().width=(int) (20 * ratio);
				
				textView=(TextView) view.findViewById(R.id.param_text);
				textView.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)	* ratio);
				
				// Null marks the header at position 0; every other position gets the touch
				// listener and its own setup below.
				if(paramlist.get(position)!=null){
					rl.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// rows 6 and 8 are headers and get no press highlight
							if(position!=6&&position!=8){
							// Any action other than ACTION_DOWN, including up, move and cancel,
							// restores white. Returning false lets the row's click listener still
							// receive the tap.
							if(event.getAction()==MotionEvent.ACTION_DOWN){
								rl.setBackgroundColor(Color.LTGRAY);
							}else{
								rl.setBackgroundColor(Color.WHITE);
							}
							}
							return false;
						}
					});
					
							if(position==1){
								title.setText(getResources().getString(R.string.wattalert));
								// Watt rows append " W", so a value of 1500 shows as "1500 W".
								textView.setText(values.get(0)+" W");
								rl.setOnClickListener(new View.OnClickListener() {
									@Override	
									public void onClick(View v) {
										// The key names the attribute in the request, and the last
										// argument is the values index that OK writes back to.
										totalDialog(OutletID, "OVERLOAD_WATT",phone,values.get(0),titles.get(0),0);
									}
								});	
							}else if(position==2){
								title.setText(getResources().getString(R.string.sbsetting));
								textView.setText(values.get(1)+" W");
								rl.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										totalDialog(OutletID, "STANDBY_WATT",phone,values.get(1),titles.get(1),1);
									}
								});
							}else if(position==3){
								title.setText(getResources().getString(R.string.aualert));
								textView.setText(values.get(2)+hour);
								rl.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										totalDialog(OutletID, "LONG_USE_TIME",phone,values.get(2),titles.get(2),2);
									}
								});
							}else if(position==4){
								title.setText(getResources().getString(R.string.asalert));
								textView.setText(values.get(3)+hour);
								rl.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										totalDialog(OutletID, "LONG_STANDBY_TIME",phone,values.get(3),titles.get(3),3);
									}
								});
							}else if(position==5){
								title.setText(getResources().getString(R.string.offsetting));
								textView.setText(values.get(4)+hour);
								rl.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										totalDialog(OutletID, "LONG_OFF_TIME",phone,values.get(4),titles.get(4),4);
									}
								});
							}else if(position==6){
								// Hides every part of the standard row, including the whole
								// relative layout, so only the block inflated into testid shows
								// for this position.
								textView.setVisibility(View.GONE);
								title.setVisibility(View.GONE);
								arrow.setVisibility(View.GONE);
								rl.getLayoutParams().height =(int) (250 * ratio);
								rl.setVisibility(View.GONE);
								LinearLayout li=(LinearLayout) view.findViewById(R.id.testid);
								li.setPadding((int) (20 * ratio),0,(int) (20 * ratio),0);
								li.setBackgroundColor(Color.parseColor("#efeef3"));
								View v=myInflater.inflate(R.layout.test, null);
								((TextView)v.findViewById(R.id.tvid1)).setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*ratio);
								((TextView)v.findViewById(R.id.tvid2)).setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*ratio);
								((TextView)v.findViewById(R.id.tvid3)).setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*ratio);
								((TextView)v.findViewById(R.id.tvid4)).setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*ratio);
								TextView tv=(TextView) v.findViewById(R.id.degreetitle);
								tv.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*ratio);
								((TextView)v.findViewById(R.id.unbusiness)).setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*ratio);
								((TextView)v.findViewById(R.id.business)).setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*ratio);
								li.addView(v);
								String head0=getResources().getString(R.string.settinghead1);
								String head1=getResources().getString(R.string.settinghead7);
								String head2=getResources().getString(R.string.settinghead2);
								String head3=getResources().getString(R.string.settinghead3);
								String head4=getResources().getString(R.string.settinghead4);
								String head5=getResources().getString(R.string.settinghead5);
								String head6=getResources().getString(R.string.settinghead6);
								
								// Overrides the 30-based size set above, so the degree title ends
								// at the 40-based size.
								tv.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
								tv.setPadding(0,(int)(60*ratio),(int)(20*ratio), (int)(0 * ratio));
								 LinearLayout l1=(LinearLayout) v.findViewById(R.id.testline1);
								 LinearLayout l2=(LinearLayout) v.findViewById(R.id.testline2);
								// Hides two inner lines of the inflated block; its other text
								// views stay visible.
								l1.setVisibility(View.GONE);
								l2.setVisibility(View.GONE);
							}else if(position==7){
								title.setText(getResources().getString(R.string.degreesetting));
								// The fee is shown after the currency string and a space.
								textView.setText(getResources().getString(R.string.dollar)+" "+values.get(5));
								rl.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										totalDialog(OutletID, "FEE",phone,values.get(5),titles.get(5),5);
									}
								});
							}else if(position==8){
								// Styled as a section header like position 0, with no click
								// listener.
								rl.setBackgroundColor(Color.parseColor("#efeef3"));
								title.setText(getResources().getString(R.string.settinghead7));
								title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)	* ratio);
								textView.setVisibility(View.GONE);
								arrow.setVisibility(View.GONE);
								title.setPadding(0,(int)(35*ratio),(int)(20*ratio), (int)(0 * ratio));
							}else if(position==9){
								title.setText(getResources().getString(R.string.alertswitch));
								// INVISIBLE keeps the value slot's space while showing nothing,
								// unlike the GONE used on the header rows.
								textView.setVisibility(View.INVISIBLE);
								rl.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(),FamilyAlertSwitch.class);
										Bundle bundle = new Bundle();
										// Passed under the lowercase key outletid, unlike the
										// OutletID key this screen reads from its own intent.
										bundle.putString("outletid", OutletID);
										bundle.putString("Device", Device);
										intent.putExtras(bundle);
										  startActivity(intent);
									}
								});
							}
				}else{
					// Styles the null entry at position 0 as the top section header.
					rl.setBackgroundColor(Color.parseColor("#efeef3"));
					textView.setVisibility(View.GONE);
					arrow.setVisibility(View.GONE);
					title.setText(getResources().getString(R.string.settinghead0));
					title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 38)	* ratio);
					title.setPadding(0,(int)(35*ratio),(int)(20*ratio), (int)(0 * ratio));
				}
				return view;
			}
			/**
			 * Builds an edit dialog prefilled with the current value. The input type gives a
			 * number keyboard that also accepts a decimal point.
			 */
			public void totalDialog(final String outletid ,final String msgkey,final String phone,String value
					,String title,final int pos){
				MessageEdit = new EditText(ParamTotalSettingPage.this);
				MessageEdit.setText(value);
				MessageEdit.setTextColor(Color.BLACK);
				MessageEdit.setSingleLine(true);
				MessageEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				MessageEdit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
				// The Holo Light wrapper sets the dialog's theme independently of the activity's
				// theme.
				Context dialogContext = new ContextThemeWrapper(ParamTotalSettingPage.this, android.R.style.Theme_Holo_Light);
				AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
				builder.setCustomTitle(Tools.MyTextView(ParamTotalSettingPage.this, ratio, title));
				builder.setView(MessageEdit)
						.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
			
							public void onClick(final DialogInterface dialog,int which) {
								String mes=MessageEdit.getText().toString();
								// Removes every $, %, &, -, :, ", +, ^, *, /, space, ! and
								// backslash. For example, "1 500" is sent as "1500" and "-5" as
								// "5", while digits and the decimal point pass through.
								mes = mes.replaceAll("[\\$\\%\\&\\-:\"+^*/\\ \\!\\\\]*", "");
										setAttriddef(outletid, msgkey, mes, phone);
										// The list entry changes at once without waiting for the
										// server reply, and notifyDataSetChanged makes getView
										// redraw every row from values.
										values.set(pos, MessageEdit.getText().toString());
										adapter.notifyDataSetChanged();
										dialog.cancel();
							}
						})
						.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog,int id) {dialog.cancel();}});
				// This method never calls show on the builder itself; it passes the builder to
				// Tools.ChangeDialogStyle together with ratio and the sizes 38 and 40.
				new Tools().ChangeDialogStyle(builder, ratio, 38, 40, ParamTotalSettingPage.this);
			}
		}
	/**
	 * Row model holding a title, a second label and a drawable; the loop fills them with its
	 * index, the index plus one and the arrow image.
	 */
	public class paramClass {
		String title;
		String plugname;
		Drawable raw;
		public paramClass(String title,String plugname,Drawable raw ) {
			this.title = title;
			this.raw = raw;
			this.plugname=plugname;
		}
	}
	/**
	 * Requests the attribute values for one outlet while AQuery shows a loading dialog. A non-null
	 * JSON reply fills titles and values and posts message 1, so the handler builds the list.
	 */
	public void getAttridval(final String outletid){
		String url=MyApplication.backurlApi
				+"gettype=getattridval&"
				+"outletid="+outletid+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.i("ParamDebug","getAttridval  url="+url);
		aq.progress(new Tools()
		.getDialog(this,
				getResources().getString(R.string.loading))).ajax(url,
				JSONObject.class, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url,
						JSONObject object,
						AjaxStatus status) {
					// AQuery passes a null object when the request or parsing fails; that reply is
					// dropped, so the list is never built.
					if(object!=null){
					Log.i("ParamDebug","getAttridval="+object.toString());
							try {
								// All six titles are added before any JSON read, so they are all
								// present even if a read throws.
								titles.add(getResources().getString(R.string.wattalert));
								titles.add(getResources().getString(R.string.sbsetting));
								titles.add(getResources().getString(R.string.aualert));
								titles.add(getResources().getString(R.string.asalert));
								titles.add(getResources().getString(R.string.offsetting));
								titles.add(getResources().getString(R.string.degreesetting));
								values.add(object.getString("overloadwatt"));
								values.add(object.getString("standby"));
								values.add(object.getString("usetime"));
								values.add(object.getString("standbytime"));
								values.add(object.getString("offtime"));
								values.add(object.getString("fee"));
							} catch (JSONException e) {
								Log.e("ParamDebug", "getAttridval error"+e.toString());
								// a value the reply lacks, and those after it, show empty
								while (values.size() < 6) values.add("");
							}
						// Building the list goes through the handler instead of happening in the
						// callback.
						Message msg=new Message();
						msg.what=1;
						handler.sendMessage(msg);
					}
				}
			});
	}
	/**
	 * Saves one attribute for the outlet. Only msgvalue is URL-encoded; outletid, msgkey and phone
	 * go into the query string as given.
	 */
	public void setAttriddef(final String outletid  ,String msgkey ,String msgvalue,String phone){
		String url=MyApplication.backurlApi
				+"gettype=setoneattriddef&"
				+"outletid="+outletid+"&"
				+"msgtype=ON&"
				+"msgkey="+msgkey+"&"
				+"msgvalue="+Uri.encode(msgvalue)+"&"
				+"phone="+phone+Tools.getHashKeyUrl(phone);
		Log.i("ParamDebug","getAttridval  url="+url);
		aq.progress(new Tools()
		.getDialog(this,
				getResources().getString(R.string.loading))).ajax(url,
				JSONObject.class, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url,
						JSONObject object,
						AjaxStatus status) {
					// A non-null reply posts message 2 and a null reply does nothing. In both
					// cases values already holds the edited text set by the dialog.
					if(object!=null){
					Log.i("ParamDebug","getAttridval="+object.toString());
						
						Message msg=new Message();
						msg.what=2;
						handler.sendMessage(msg);
					}
				}
			});
	}
}
