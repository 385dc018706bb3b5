/*
 * Lists every outlet from the local Authorize table whose Admin_Flag is 'A' and Root is '1', one
 * row each, and opens a settings screen for the tapped row. onCreate sizes the toolbar and finds
 * the views first, because creatList needs the ListView. creatList then builds paramlist with a
 * leading null header and attaches a SetAdapter. The adapter reads paramlist and ratio from the
 * enclosing activity and draws each row either as the header or as a tappable outlet row, whose
 * outlet ID decides which settings page starts.
 */
package com.telroria.AiShutter.paramset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroria.AiShutter.R;
import com.telroria.AiShutter.contact.Authorize;
import com.telroria.AiShutter.db.DB;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AiplugParamSetPage extends Activity {
	paramClass paramclass;
	/**
	 * Index 0 always holds null as the header, and outlet entries follow in query order;
	 * SetAdapter reads this list directly for both its count and each row's content.
	 */
	ArrayList<paramClass> paramlist;
	SetAdapter adapter;
	TextView title;
	RelativeLayout rl;
	LinearLayout li;
	Button exit;
	ListView lv;
	List<Authorize> authList;
	/**
	 * Screen scale factor copied from ScreenUtility; every pixel size here is a base value times
	 * it, so with a ratio of 1.5 the 120-unit bar becomes 180 px.
	 */
	float ratio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugparamset);
		init_view();
		creatList();
	}

	/**
	 * Runs the query afresh on every call and returns the matching rows as Authorize objects.
	 */
	public List<Authorize> getTypeA() {
		return DB.getAuthorize("SELECT AuthID,Outlet_ID,User_Name,Device,GrpIdx,SubGrpIdx,Root,input1,input2 FROM Authorize "
								+ "WHERE Admin_Flag='A' AND Root='1'");

	}

	public void creatList() {
		paramlist = new ArrayList<paramClass>();
		// the null entry is drawn as the header row of the list
		paramlist.add(null);
		// getTypeA() is called again for the loop bound, the log line and each field read, so
		// every one of those uses runs the query against the database again.
		for (int i = 0; i < getTypeA().size(); i++) {
			Log.d("DebugLog", "getTypeA().size()=" + getTypeA().size()
					+ getTypeA().get(i).getDevice());
			// Each entry pairs the device name, which becomes the row label, with the outlet ID,
			// which drives the picture lookup and the choice of settings page on tap.
			paramclass = new paramClass(
					getResources().getDrawable(R.drawable.sp),
					getTypeA().get(i).getDevice(),
					getResources().getDrawable(R.drawable.right_arrow),
					getTypeA().get(i).getOutlet_ID());
			paramlist.add(paramclass);
		}
		// The adapter is attached only after the list is filled, so the first layout pass already
		// sees the header plus every outlet.
		adapter = new SetAdapter(getApplicationContext());
		lv.setAdapter(adapter);

	}

	private void init_view() {
		// init_view must run before creatList, which calls lv.setAdapter and needs lv to be found
		// here.
		ratio = ScreenUtility.ratio;

		rl = (RelativeLayout) findViewById(R.id.paramset_bar);
		li = (LinearLayout) findViewById(R.id.paramset_);
		rl.getLayoutParams().height = (int) (120 * ratio);
		exit = (Button) findViewById(R.id.paramset_back);
		// Text size converts 40 px to dip for this context and then scales the result by ratio.
		exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
				40) * ratio);
		exit.setPadding((int) (20 * ratio), 0, 0, 0);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.paramset_textTitle);
		title.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
				40) * ratio);

		lv = (ListView) findViewById(R.id.paramset_listView1);
	}

	/**
	 * Row model for the list; a null slot in paramlist marks the header, and any non-null instance
	 * is an outlet row.
	 */
	public class paramClass {
		Drawable drawable;
		String plugname;
		String outletid;
		Drawable raw;

		public paramClass(Drawable drawable, String plugname, Drawable raw,
				String outletid) {
			this.raw = raw;
			this.drawable = drawable;
			this.plugname = plugname;
			this.outletid = outletid;
		}

	}

	public class SetAdapter extends BaseAdapter {
		private LayoutInflater myInflater;
		private Context context;

		public SetAdapter(Context c) {
			myInflater = LayoutInflater.from(c);
			context = c;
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
			// A new row is inflated on every call and convertView is not reused, so the sizing,
			// the database lookup and the image decode below run again each time a row is drawn.
			convertView = myInflater.inflate(R.layout.param_simple_adapter4,
					null);
			RelativeLayout rl = (RelativeLayout) convertView
					.findViewById(R.id.listview_relativelayout_tv);
			rl.getLayoutParams().height = (int) (250 * ratio);
			rl.setPadding((int) (20 * ratio), 0, (int) (20 * ratio), 0);
			ImageView imgView1 = (ImageView) convertView
					.findViewById(R.id.param_image);
			imgView1.getLayoutParams().height = (int) (150 * ratio);
			imgView1.getLayoutParams().width = (int) (150 * ratio);
			CheckBox cb = (CheckBox) convertView
					.findViewById(R.id.param_image_arrow);
			cb.getLayoutParams().height = (int) (20 * ratio);
			cb.getLayoutParams().width = (int) (20 * ratio);
			cb.setBackgroundResource(R.drawable.right_arrow);
			TextView tv = (TextView) convertView.findViewById(R.id.param_text);
			tv.setTextSize(ScreenUtility.px2dip(
					getApplicationContext(), 50) * ratio);
			tv.setPadding((int) (20 * ratio), 0, 0, 0);
			// Non-null entries become white, tappable outlet rows; the null header falls through
			// to the else branch.
			if (paramlist.get(position) != null) {

				rl.setBackgroundColor(Color.WHITE);
				tv.setText(paramlist.get(position).plugname);
				final String OutletID = paramlist.get(position).outletid;
				
				new Tools().SearchLocalPic(OutletID, imgView1);
				
				// The picture file is named from the outlet ID, so an ID ABC maps to ABC_1.png in
				// the AiShutter folder on the sdcard.
				File getLocalPic=new File("/sdcard/AiShutter/"+OutletID+"_1.png");

				// Single quotes in the outlet ID are doubled so it stays inside the SQL string
				// literal; an IS_Authed value of "2" forces the default picture even when a local
				// file exists.
				if (DB.Query_Single(
						"SELECT IS_Authed FROM Authorize WHERE Outlet_ID='"+String.valueOf(OutletID).replace("'", "''")+"'").equals("2")) {
					imgView1.setImageResource(R.drawable.tisc08_default);
				} else if (getLocalPic.exists()) {
					Log.i("DebugLog", "imgFile in here");
					imgView1.setImageBitmap(BitmapFactory.decodeFile(getLocalPic
							.getAbsolutePath()));
				} else {
					imgView1.setImageResource(R.drawable.tisc08_default);
				}

				rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The checks run in order, so an ID containing both TISC06 and TISC07
						// opens the TISC06 page, and any other ID opens ParamTotalSettingPage.
						// Every target receives the outlet ID and the device name under the keys
						// OutletID and Device.
						if (OutletID.contains("TISC06")) {
							Intent intent = new Intent(
									getApplicationContext(),
									TISC06_total_settingPage.class);
							Bundle bundle = new Bundle();
							bundle.putString("OutletID", OutletID);
							bundle.putString("Device", paramlist.get(position).plugname);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (OutletID.contains("TISC07")) {
							Intent intent = new Intent(
									getApplicationContext(),
									TISC07_total_settingPage.class);
							Bundle bundle = new Bundle();
							bundle.putString("OutletID", OutletID);
							bundle.putString("Device", paramlist.get(position).plugname);
							intent.putExtras(bundle);
							startActivity(intent);

						} else {
							Intent intent = new Intent(
									getApplicationContext(),
									ParamTotalSettingPage.class);
							Bundle bundle = new Bundle();
							bundle.putString("OutletID", OutletID);
							bundle.putString("Device", paramlist.get(position).plugname);
							intent.putExtras(bundle);
							startActivity(intent);
						}

					}

				});
				// The row turns grey only on ACTION_DOWN, and any later action such as move, up or
				// cancel restores white. Returning false leaves the event unconsumed, so the click
				// listener still fires.
				rl.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.setBackgroundColor(Color.LTGRAY);
						} else {
							v.setBackgroundColor(Color.WHITE);
						}
						return false;
					}
				});

			} else {
				// Header row: disabled, shrunk to 120 units, tinted grey, with its label, picture
				// and arrow hidden.
				rl.setEnabled(false);
				rl.getLayoutParams().height = (int) (120 * ratio);
				rl.setBackgroundColor(Color.parseColor("#efeef3"));
				tv.setVisibility(View.GONE);
				imgView1.setVisibility(View.GONE);
				cb.setVisibility(View.GONE);

			}
			return convertView;
		}
	}

}
