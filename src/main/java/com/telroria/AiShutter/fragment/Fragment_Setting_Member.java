/*
 * Shows the people the signed-in phone has authorized, lets the user open, edit or cancel each
 * one, and reloads the page after changes. onCreateView puts a null header entry in the row list
 * and starts getAuthorizeU. Its reply fills AuthList and posts message 1 to the handler, which
 * turns AuthList into ParamData rows, one per friend phone, and attaches a new SettingAdapter.
 * Edits go through updataData, whose replies are counted until they match count; then message 2
 * replaces the page with a fresh instance, which fetches the list again. The shared flag
 * C.ISEDITOR chooses between read-only rows and rows with edit and delete controls.
 */
package com.telroria.AiShutter.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.getjsondata.SetJsonData;
import com.telroria.AiShutter.jsonclass.GetAuthorizeU;
import com.telroria.AiShutter.memberedit.AuthorizeDetail;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the constructors that take arguments; the platform recreates
 * fragments through the no-argument one, which leaves con and isEdit unset.
 */
@SuppressLint("ValidFragment")
public class Fragment_Setting_Member extends Fragment
{
	
	ListView lv;
	SettingAdapter adapter; 
	ArrayList<ParamData> ParamList;
	float ratio;
	Context con;
	AQuery aq;
	/**
	 * Signed-in phone number, read from shared preferences under "PHONE" and sent with every
	 * request.
	 */
	String phone;
	/**
	 * count is the number of update requests sent from one edit dialog; counttemp counts their
	 * non-null replies until it catches up.
	 */
	int count = 0;
	int counttemp = 0;
	
	boolean isEdit ;
	int debugCounter = 0 ;
	/**
	 * Records from the last getAuthorizeU reply; one friend phone can appear in several records.
	 */
	public List<GetAuthorizeU> AuthList;
	/**
	 * Friend phones that already have a row, so the handler adds at most one row per phone.
	 */
	List<String> tempphonelist = new ArrayList<String>();
	public Fragment_Setting_Member()
	{
		
	}
	
	public Fragment_Setting_Member(Context con)
	{
		this.con	= con;
		
	}
	
	public Fragment_Setting_Member(Context con ,boolean isEdit)
	{
		this.con= con;
		this.isEdit = isEdit ;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_setting_member, container, false);
		phone = Tools.GetValueShare(getActivity(), "PHONE");
		aq = new AQuery(getActivity());
		lv = (ListView)rootView.findViewById(R.id.frgment_setting_Member_listView1);
		ratio = ScreenUtility.ratio;
		ParamList = new ArrayList<ParamData>();
		// The null entry at position 0 is drawn by getView as the header row; real rows follow it.
		ParamList.add(null);
		// Runs asynchronously, so rows only appear once the reply reaches the handler.
		getAuthorizeU(aq);
		return rootView;
	}
	
	
	@Override
	public void onResume() {
		// When this shared flag is set, the page is swapped for a fresh instance so the list is
		// fetched again; clearing it limits this to one swap each time the flag is set.
		if(C.INADDAUTHORIZE){
			
			getFragmentManager().beginTransaction().replace(R.id.container, new Fragment_Setting_Member(getActivity())).addToBackStack(null).commit();
			
			C.INADDAUTHORIZE = false ;
		}
		
		super.onResume();
		
	}
	
	public void getAuthorizeU(AQuery aq) {
		// The hash suffix from Tools.getHashKeyUrl is built from the same phone, which goes into
		// the query unencoded.
		String url = MyApplication.backurlApi+"gettype=getplugauth_4&admintype=U&phone="
				+ phone
				+ "&devicetype=TISC07" + Tools.getHashKeyUrl(phone);
		Log.d("Dana", "getAuthorizeU url=" +url);
		aq.progress(Tools.loadingProcess(getActivity())).ajax(url,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// A null reply (failed request) leaves AuthList and the rows unchanged and
						// posts no message.
						if (json != null) {
							AuthList = new ArrayList<GetAuthorizeU>();
							try {
								// Each element of "data" must hold all twelve keys; a missing key
								// throws JSONException, which is only logged, so no rows are built
								// from that reply. JSON null values become the string "null"
								// through toString.
								int size = json.getJSONArray("data").length();
								for (int i = 0; i < size; i++) {
									
									GetAuthorizeU u = new GetAuthorizeU();
									u.setId(json.getJSONArray("data")
											.getJSONObject(i).get("id")
											.toString());
									u.setUserName(json.getJSONArray("data")
											.getJSONObject(i).get("userName")
											.toString());
									u.setAdminFlag(json.getJSONArray("data")
											.getJSONObject(i).get("adminFlag")
											.toString());
									u.setOutletID(json.getJSONArray("data")
											.getJSONObject(i).get("outletID")
											.toString());
									u.setFriend(json.getJSONArray("data")
											.getJSONObject(i).get("friend")
											.toString());
									u.setFname(json.getJSONArray("data")
											.getJSONObject(i).get("fname")
											.toString());
									u.setDevice(json.getJSONArray("data")
											.getJSONObject(i).get("device")
											.toString());
									u.setAucode(json.getJSONArray("data")
											.getJSONObject(i).get("aucode")
											.toString());
									u.setRecTime(json.getJSONArray("data")
											.getJSONObject(i).get("recTime")
											.toString());
									u.setWifissid(json.getJSONArray("data")
											.getJSONObject(i).get("wifissid")
											.toString());
									u.setPic(json.getJSONArray("data")
											.getJSONObject(i).get("pic")
											.toString());
									u.setDataUpdate(json.getJSONArray("data")
											.getJSONObject(i).get("dataUpdate")
											.toString());
									AuthList.add(u);
								}
								// Row building is handed to handleMessage, which first checks that
								// the fragment still has an activity.
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);

							} catch (JSONException e) {
								Log.e("Dana", "getAuthorizeU Error"
										+ e.toString());
							}

						}
					}
				});

	}
	
	/**
	 * Sends one update for one authorization record; the caller increments count before each call
	 * so that the replies can be matched against it.
	 */
	public void  updataData(String id, String friendphone, String friendname,String OutletID ) {
		// user-edited values are encoded so they cannot alter the query string
		String url = MyApplication.backurlApi+"gettype=updateplugauth&phone=" + phone
				+ "&friendphone=" + Uri.encode(friendphone)
				+ "&friendname=" + Uri.encode(friendname)
				+ "&outletid=" + OutletID
				+ "&id=" +id
				+ Tools.getHashKeyUrl(phone);
		Log.i("Dana", "updataData=" + url);
		aq.progress(Tools.loadingProcess(getActivity())).ajax(url, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							 // AuthList is emptied on every non-null reply; the fresh fragment
							 // that message 2 installs fetches its own list.
							 AuthList = new ArrayList<GetAuthorizeU>();
							
							Log.i("Dana", json.toString());
							// Example: an edit that matched two records sets count to 2; the first
							// reply brings counttemp to 1 and the second to 2, which resets both
							// and posts message 2. A null reply is not counted, so in that case no
							// reload follows.
							counttemp ++;
							if( count == counttemp) {
								counttemp = 0;
								count = 0 ;
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							}
							
		
						}
					}
		});
	}
	
	public Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg)
		{
			// the page was left (its activity recreated) before the reply came: nothing to show it in
			if (getActivity() == null)
				return;
			switch(msg.what)
			{
				case 1:
					// Each friend phone keeps the first record seen: records (A, outlet 1)
					// followed by (A, outlet 2) give one row carrying outlet 1's id.
					for(int i = 0 ; i < AuthList.size()  ; i++)
					{
						String frienphone = AuthList.get(i).getFriend();
						String fname = AuthList.get(i).getFname();
						String OutletID = AuthList.get(i).getOutletID();
						String id = AuthList.get(i).getId();
						if(!tempphonelist.contains(frienphone)) {
							Log.d("Dana","c" +debugCounter);
							ParamData p = new ParamData(frienphone, fname, getActivity().getResources().getDrawable(R.drawable.right_arrow), OutletID,id);
							ParamList.add(p);
							tempphonelist.add(frienphone);
						}
						
					}
					// A new adapter is attached each time instead of notifying the old one.
					adapter = new SettingAdapter(getActivity());
					lv.setAdapter(adapter);
					
				    break;
				case 2:
					
					// The fresh instance runs onCreateView again and therefore fetches again;
					// addToBackStack keeps the old page reachable with Back.
					getFragmentManager().beginTransaction().replace(R.id.container, new Fragment_Setting_Member(getActivity())).addToBackStack(null).commit();
					break;
				    default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * One list row: title holds the friend phone and name the friend name, plus the outlet id and
	 * record id of the first matching record.
	 */
	public class ParamData
	{
		String title,name ,Outletid, id ; 
		Drawable drawable;
		
		public ParamData(String t, String n, Drawable d, String outletid ,String i)
		{
			this.title = t;
			this.drawable = d;
			this.name = n;
			this.Outletid = outletid;
			this.id = i ; 
		}
		
		
	}
	
	public class SettingAdapter extends BaseAdapter
	{

		
		private LayoutInflater myInflater;
		private Context context;
		EditText phoneedit ;
		EditText nameedit;
		View edView ;

		public SettingAdapter(Context context)
		{
			myInflater = LayoutInflater.from(context);
			this.context = context;
			
		}

	
		@Override
		public int getCount() 
		{
			// Includes the null header entry, so an empty reply still gives one row.
			return ParamList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			
			
			
			// convertView is ignored and a new view is inflated on every call, so the listeners
			// below are always bound to the current position.
			convertView = myInflater.inflate(R.layout.setting_member_simple_adapter, null);
			
			final RelativeLayout Rl = (RelativeLayout)convertView.findViewById(R.id.simple_relative);
			final TextView title = (TextView)convertView.findViewById(R.id.text);
			final TextView name = (TextView)convertView.findViewById(R.id.text2);
			final ImageView image = (ImageView)convertView.findViewById(R.id.image);
			// Sizes are design pixels scaled by ScreenUtility.ratio; with ratio 1.5 the icon is 30
			// by 60 px and the row 180 px high.
			image.getLayoutParams().width = (int)(20*ratio);
			image.getLayoutParams().height = (int)(40*ratio);
			

			Rl.getLayoutParams().height = (int)(120*ratio);
			Rl.setPadding((int)(20*ratio),0, (int)(20*ratio), 0);
			title.setTextSize(ScreenUtility.px2dip(getActivity(), 40)*ratio);
			name.setTextSize(ScreenUtility.px2dip(getActivity(), 40)*ratio);
			name.setPadding(0, 0, (int)(20*ratio), 0);
			
			final ImageView delimage = (ImageView)convertView.findViewById(R.id.delimage);
			delimage.getLayoutParams().height = (int)(80*ratio);
			delimage.getLayoutParams().width = (int)(80*ratio);
			
			final Button editbox = (Button)convertView.findViewById(R.id.editbox);
			editbox.getLayoutParams().width = (int)(120*ratio);
			editbox.getLayoutParams().height = (int)(80*ratio);
			editbox.setTextSize(ScreenUtility.px2dip(getActivity(), 40)*ratio);
			RelativeLayout.LayoutParams parms = ( RelativeLayout.LayoutParams)editbox.getLayoutParams();
			// Moves the edit button left by a third of the screen width, for example 360 px on a
			// screen 1080 px wide.
			parms.rightMargin = ScreenUtility.getScreenWidth()/3 ;
			
			// A null entry is the header row, which is handled in the last branch.
			if(ParamList.get(position) != null){
			
			// C.ISEDITOR true gives read-only rows that open a detail screen; false gives rows
			// with edit and delete controls.
			if(C.ISEDITOR){
			
				editbox.setVisibility(View.GONE);
				delimage.setVisibility(View.GONE);
				title.setText(ParamList.get(position).title);
				name.setText(ParamList.get(position).name);
			
			Rl.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					
					Intent intent= new Intent(getActivity(),AuthorizeDetail.class);

					Bundle bundle=new Bundle();
					// AuthorizeDetail receives the friend phone and name under the keys
					// "friendphone" and "fname".
					bundle.putString("friendphone", ParamList.get(position).title);
					bundle.putString("fname", ParamList.get(position).name);
	
					intent.putExtras(bundle);
					startActivity(intent);
					
					
				}
				
			});
			
			Rl.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					
					 // Gray while pressed and white on any later event; returning false lets the
					 // click listener still receive the tap.
					 if (event.getAction() == MotionEvent.ACTION_DOWN) {
						 Rl.setBackgroundColor(Color.LTGRAY);
				        }else{
				        	Rl.setBackgroundColor(Color.WHITE);
				        }
					
					return false;
				}
				
			});
			
			}else {
				image.setVisibility(View.INVISIBLE);
				editbox.setVisibility(View.VISIBLE);
				delimage.setVisibility(View.VISIBLE);
				title.setText(ParamList.get(position).title);
				name.setText(ParamList.get(position).name);
				editbox.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						
						LayoutInflater inflater = getActivity().getLayoutInflater();
						  edView = inflater.inflate(R.layout.simple_tow_editlayout,
								null);
						
						// The inputs are kept in adapter fields so the OK handler can read them
						// once the dialog is confirmed.
						phoneedit = (EditText)edView.findViewById(R.id.phoneedit);
						phoneedit.setText(ParamList.get(position).title);
						phoneedit.setTextSize(ScreenUtility.px2dip(getActivity(), 40)*ratio);
						nameedit = (EditText)edView.findViewById(R.id.nameedit);
						nameedit.setText(ParamList.get(position).name);
						nameedit.setTextSize(ScreenUtility.px2dip(getActivity(), 40)*ratio);
						
						
						AlertDialog.Builder build = new AlertDialog.Builder(
								new ContextThemeWrapper(getActivity(),android.R.style.Theme_Holo_Light))
								.setCustomTitle(Tools.MyTextView(getActivity(), ratio, getResources().getString(R.string.editauthtitle)))
								.setView(edView)
								.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										
										String frienphone = ParamList.get(position).title;
										String fname = ParamList.get(position).name;
										
										// Each record whose friend phone equals this row's phone
										// gets its own update request with the same typed values,
										// and count rises by one before each request.
										for(int i = 0 ; i < AuthList.size() ; i++ ) {
											if(frienphone.equals(AuthList.get(i).getFriend())){
												count ++ ;
												String id = AuthList.get(i).getId();
												String OutletID = AuthList.get(i).getOutletID();
												String editphone = phoneedit.getText().toString();
												String editname = nameedit.getText().toString();
												updataData(id, editphone, editname, OutletID);
											}
										}
									}
								})
								.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.cancel();
									}
								});
						// The builder is handed to Tools.ChangeDialogStyle with the scale ratio
						// and text sizes of 40.
						new Tools().ChangeDialogStyle(build, ratio,40,40,getActivity());
						
						
				}			
					
				});
				
				delimage.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{	
						// The cancel request uses the row's outlet id and the phone shown in the
						// row; the row is removed at once, without waiting for the reply.
						SetJsonData.cancelAuthorize(getActivity(), aq, ParamList.get(position).Outletid, phone, title.getText().toString());
						ParamList.remove(position);
						adapter.notifyDataSetChanged();
					}			
				});
			}
			}else {
				// Header row: a gray caption on a light background, without an arrow, a name or
				// controls.
				editbox.setVisibility(View.GONE);
				delimage.setVisibility(View.GONE);
				Rl.setBackgroundColor(Color.parseColor("#f0eff4"));
				title.setText(getResources().getString(R.string.authtitle2));
				title.setTextColor(Color.GRAY);
				title.setTextSize(ScreenUtility.px2dip(getActivity(), 36)*ratio);
				title.setPadding((int)(20*ratio), (int)(20*ratio), 0, 0);
				name.setVisibility(View.GONE);
				image.setVisibility(View.GONE);
				
			}
			
			
			
			
			return convertView;
		}
		
		
	}
	
}
