/*
 * Screen that shows eight alert message types for one outlet, each with an on/off switch. onCreate
 * opens a progress dialog, reads the outlet and device name from the intent, then asks for the
 * first type. Each AJAX answer appends an IS_ON value to getSwitchLs and posts a Message carrying
 * that type's index. The handler then asks for the next type, so the requests run one at a time in
 * statusbutton order. At index 7 the handler builds the rows, sets the ButtonSwitch adapter and
 * dismisses the dialog; toggling a row sends its new IS_ON value through SetJsonData_MsgType.
 */
package com.telroria.AiShutter.paramset;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.getjsondata.SetJsonData_MsgType;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TISC06_AlertSwitch extends Activity
{
	// Each answer triggers the request for the next message type; after the last one the list is built
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// msg.what is the statusbutton index of the type just answered, and cases 0 to 6
			// request index what+1; for example, an answer for "OL" (index 2) requests "AS".
			switch (msg.what)
			{
				case 0:
					getSwitch(outletid,statusbutton[1]);
					break;
				case 1:
					getSwitch(outletid,statusbutton[2]);
					break;
				case 2:
					getSwitch(outletid,statusbutton[3]);
					break;
				case 3:
					getSwitch(outletid,statusbutton[4]);
					break;
				case 4:
					getSwitch(outletid,statusbutton[5]);
					break;
				case 5:
					getSwitch(outletid,statusbutton[6]);
					break;
				case 6:
					getSwitch(outletid,statusbutton[7]);
					break;
				case 7:

					// getSwitchLs.get(i) throws once i reaches the number of values read, and the
					// catch swallows it, so only types read before the chain ended get a row;
					// three values give rows for indexes 0 to 2.
					for (int i = 0; i < 8; i++)
					{
						if (getSwitchLs.size() > 0)
						{
							try
							{
								// Title, value and msgtype share index i, so rows stay aligned
								// only because values are appended in statusbutton order.
								swData = new SwitchData(titleArray[i], getSwitchLs.get(i), statusbutton[i], null);
								swList.add(swData);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

						}

					}
					// The adapter is created only here, after swList is filled, so the list shows
					// nothing until the chain ends.
					adapter = new ButtonSwitch(getApplicationContext());
					lv.setAdapter(adapter);
					if (pd != null)
					{
						pd.dismiss();
					}
					break;

			}
			super.handleMessage(msg);
		}
	};
	
	ProgressDialog pd;
	AQuery aq;
	String outletid,Device;
	String[] titleArray = new String[8];
	/**
	 * This order sets both the request chain and the row order; the handler's cases assume eight
	 * entries, with index 7 ending the chain.
	 */
	String[] statusbutton = { "ON","OF", "OL", "AS", "OH", "AF","SB","AU" };
	LinearLayout li;
	/**
	 * Filled by getSwitch callbacks, one value per answered type, in request order.
	 */
	List<String> getSwitchLs = new ArrayList<String>();
	String phone;
	RelativeLayout rl;
	TextView title;
	Button exit;
	float ratio;
	ListView lv;
	SwitchData swData;
	/**
	 * Index 0 holds a null added in onCreate, and row i+1 holds type statusbutton[i].
	 */
	List<SwitchData> swList;
	ButtonSwitch adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.param_setting_item);
		// The last two arguments make the dialog determinate and not cancelable, so it stays until
		// the handler's final case or a JSON error dismisses it.
		pd = ProgressDialog.show(new ContextThemeWrapper(TISC06_AlertSwitch.this, android.R.style.Theme_Holo_Light), null, getResources().getString(R.string.pleasewait), false, false);
		init();

		swList = new ArrayList<SwitchData>();
		// The leading null makes the adapter draw a blank grey header row above the switches.
		swList.add(null);
		// Starts the chain; init must run first so that outletid is set.
		getSwitch(outletid,statusbutton[0]);
	}

	private void init()
	{
		phone = Tools.GetValueShare(getApplicationContext(), "PHONE");
		Bundle b = getIntent().getExtras();
		// outletid goes into every request, while Device is only shown as the title.
		outletid = b.getString("outletid");
		Device = b.getString("Device");
		aq = new AQuery(this);

		titleArray[0] = getResources().getString(R.string.tisc06_noti1);
		titleArray[1] = getResources().getString(R.string.tisc06_noti2);
		titleArray[2] = getResources().getString(R.string.tisc06_noti3);
		titleArray[3] = getResources().getString(R.string.tisc06_noti4);
		titleArray[4] = getResources().getString(R.string.tisc06_noti5);
		titleArray[5] = getResources().getString(R.string.tisc06_noti6);
		titleArray[6] = getResources().getString(R.string.tisc06_noti7);
		titleArray[7] = getResources().getString(R.string.tisc06_noti8);

		ratio = ScreenUtility.ratio;
		rl = (RelativeLayout) findViewById(R.id.Param_total_bar1);
		// Sizes scale by ScreenUtility.ratio; with a ratio of 1.5 the bar is 180 px high and the
		// exit padding 30 px.
		rl.getLayoutParams().height = (int) (120 * ratio);
		exit = (Button) findViewById(R.id.Param_total_exit);
		exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		exit.setPadding((int) (20 * ratio), 0, 0, 0);
		exit.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		title = (TextView) findViewById(R.id.Param_total_textTitle);
		title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		title.setText(Device);
		lv = (ListView) findViewById(R.id.totallist);
	}

	public void getSwitch(String outlet, final String btnStatus)
	{
		// The URL carries the outlet, the message type and a hash suffix built from the stored
		// PHONE value.
		String url = MyApplication.backurlApi+"gettype=getiplugmessgedef&outletid="
				+ outlet + "&msgtype=" + btnStatus +Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.i("Kim", "getAttridval  url=" + url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>()
		{
			public void callback(String url, JSONObject json, AjaxStatus status)
			{
				// When json is null the chain ends: later types are not requested, and the list
				// shows the types read so far.
				if (json != null)
				{
					try
					{
						
						JSONArray jArray = json.getJSONArray("data");
						// Only the first element of the data array is read, and its IS_ON value is
						// kept as a string.
						getSwitchLs.add(jArray.getJSONObject(0).get("IS_ON").toString());
					}
					catch(JSONException e)
					{
						// The message below is still sent, so the chain moves on; this type keeps
						// its place in the list, shown as off.
						Log.e("Kim", "getSwitch  =" + e.toString());
						getSwitchLs.add("0");
						if (pd != null)
						{
							pd.dismiss();
						}
					}
					Message msg = new Message();

					// statusbutton entries are distinct, so at most one index matches, and
					// btnStatus always comes from that array here.
					for (int y = 0; y < statusbutton.length; y++)
					{
						if (btnStatus.equals(statusbutton[y]))
						{
							msg.what = y;
						}
					}
					handler.sendMessage(msg);
				}
				else
				{
					// Index 7 jumps straight to the list-building case.
					handler.sendEmptyMessage(statusbutton.length - 1);
				}
			}
		});
	}

	/**
	 * Adapter over swList that draws the header row and one switch row per read type; its checkbox
	 * listener posts IS_ON changes for the row's msgtype.
	 */
	public class ButtonSwitch extends BaseAdapter
	{

		private LayoutInflater myInflater;
		private Context context;

		@SuppressWarnings("unchecked")
		public ButtonSwitch(Context context)
		{
			myInflater = LayoutInflater.from(context);
			this.context = context;
		}

		public int getCount()
		{
			// The count includes the null header, so eight values give nine rows.
			return swList.size();
		}

		public Object getItem(int position)
		{
			return swList.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{

			// convertView is not reused; each call inflates a new view, so the listeners set below
			// belong only to this row.
			View v = myInflater.inflate(R.layout.param_simple_adapter3, null);
			final TextView textTitle = (TextView) v.findViewById(R.id.param_texttitle);
			textTitle.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
			TextView text = (TextView) v.findViewById(R.id.param_text);
			final CheckBox image = (CheckBox) v.findViewById(R.id.param_image_arrow);
			final RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.listview_relativelayout_tv);
			rl.setPadding((int) (20 * ratio), (int) (20 * ratio), (int) (20 * ratio), (int) (20 * ratio));
			image.getLayoutParams().height = (int) (100 * ratio);
			image.getLayoutParams().width = (int) (137*ratio);
			text.setVisibility(View.GONE);

			if (swList.get(position) != null)
			{

				textTitle.setText(swList.get(position).title);
				// Any value other than "1", including the "0" added on a parse error, is shown as
				// off.
				if (swList.get(position).ison.equals("1"))
				{
					image.setBackgroundResource(R.drawable.on);
					image.setChecked(true);

				}
				else
				{
					image.setBackgroundResource(R.drawable.off);
					image.setChecked(false);

				}

				image.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{

					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						// The listener runs after the state has flipped, so the new state picks
						// the drawable and the value, "1" or "0", sent for this row's msgtype.
						if(image.isChecked())
						{
							image.setBackgroundResource(R.drawable.on);
							new SetJsonData_MsgType().SetJson_MsgType1(aq, TISC06_AlertSwitch.this, outletid,
									swList.get(position).msgtype, "IS_ON", "1", phone);
							System.gc();
						}
						else
						{
							image.setBackgroundResource(R.drawable.off);
							new SetJsonData_MsgType().SetJson_MsgType1(aq, TISC06_AlertSwitch.this, outletid,
									swList.get(position).msgtype, "IS_ON", "0", phone);
							System.gc();
						}
					}
				});
				
				// Setting a listener makes the row clickable, which lets it take the touch
				// feedback below; the click itself does nothing.
				rl.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						
					}
				});
				rl.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
							// ACTION_DOWN greys the row and any other action, including a move,
							// restores white; returning false leaves the event to the click
							// handling.
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
							  rl.setBackgroundColor(Color.LTGRAY);
							} else {
							  rl.setBackgroundColor(Color.WHITE);
							}
						return false;
					}
				});
				
				// Position counts the leading null row. Rows at positions 6 and 7 are shown
				// unchecked, disabled and greyed; their listener is removed first, so unchecking
				// them sends nothing.
				if(position==7 || position==6){

					image.setOnCheckedChangeListener(null);
					image.setChecked(false);
					image.setBackgroundResource(R.drawable.off);
					image.setEnabled(false);
					textTitle.setTextColor(0xff706f74);
				}
				else
				{
	                image.setEnabled(true);
	                textTitle.setTextColor(Color.BLACK);
				}

			}
			else
			{

				// The null header row gets no switch, an empty title and a grey background.
				image.setVisibility(View.GONE);
				textTitle.setText("");
				
				rl.setBackgroundColor(Color.parseColor("#efeef3"));
			}

			return v;
		}
		
	}

	/**
	 * Holds one row's title, IS_ON value and message type; the handler passes null for drawable
	 * and the adapter never reads it.
	 */
	public class SwitchData
	{
		String title;
		Drawable drawable;
		String ison;
		String msgtype;

		public SwitchData(String title, String ison, String msgtype, Drawable drawable)
		{
			this.title = title;
			this.drawable = drawable;
			this.ison = ison;
			this.msgtype = msgtype;
		}
	}

}
