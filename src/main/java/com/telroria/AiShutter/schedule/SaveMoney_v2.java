/*
 * Shows a list of monthly savings rows for one outlet, filled from data that arrives later.
 * onCreate reads the outlet ID from the intent extras, and init then sizes the title bar, title
 * and exit button by the screen ratio, seeds savelist and requests the month report, passing
 * handler as the reply channel. When the reply arrives, handler turns each MonthReport into a
 * SaveData row, appends two blank rows and attaches a new SaveAdapter to the list view.
 */
package com.telroria.AiShutter.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.baseadapter.SaveAdapter;
import com.telroria.AiShutter.baseadapter.SaveAdapter.SaveData;
import com.telroria.AiShutter.contact.MonthReport;
import com.telroria.AiShutter.getjsondata.GetJsonData_MsgType;
import com.telroria.AiShutter.tools.ScreenUtility;

import java.util.ArrayList;
import java.util.List;

public class SaveMoney_v2 extends Activity {

	AQuery aq;
	List<SaveData> savelist;
	SaveAdapter adapter;
	ListView lv;
	String Outletid;
	float ratio;
	List<MonthReport> monthlist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savemoney_v2_layout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// The launching intent must carry extras with an OutletID string; with no extras at all
		// getExtras() returns null and this line throws.
		Outletid = getIntent().getExtras().getString("OutletID");
		init();
	}

	/**
	 * Built in a field initializer with the no-argument constructor, so it binds to the looper of
	 * the thread creating the activity, and handleMessage runs there.
	 */
	public Handler handler = new Handler() {
		// Serves only as the enclosing instance that the inner-class syntax saveadapter.new
		// SaveData(...) requires.
		SaveAdapter saveadapter = new SaveAdapter();

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast unchecked to a list of MonthReport; any other payload fails on first
			// use.
			monthlist = (List<MonthReport>) msg.obj;

			for (int i = 0; i < monthlist.size(); i++) {
				String MONTHID = monthlist.get(i).getMONTH_ID();
				String T_SAVE = monthlist.get(i).getT_SAVE();
				String M_SAVE = monthlist.get(i).getM_SAVE();
				String M_BILL = monthlist.get(i).getM_BILL();
				String M_CO2 = monthlist.get(i).getM_CO2();
				String M_GREEN = monthlist.get(i).getM_GREEN();
				Log.i("Morgan", MONTHID);
				SaveData savedata = saveadapter.new SaveData(MONTHID, T_SAVE,M_SAVE,M_BILL,M_CO2,M_GREEN);
				// Rows are appended after the null that init placed at index 0, so three months
				// give null, three month rows, then the two blanks added below: six entries.
				savelist.add(savedata);
			}
			// Two rows with all fields empty are always appended after the month rows.
			SaveData savedata = saveadapter.new SaveData("", "", "", "", "", "");
			SaveData savedata2 = saveadapter.new SaveData("", "", "", "", "", "");
			savelist.add(savedata);
			savelist.add(savedata2);

			// Each message builds a fresh adapter over the whole list and passes ratio so the rows
			// can scale their sizes.
			adapter = new SaveAdapter(SaveMoney_v2.this, ratio, savelist);
			lv.setAdapter(adapter);
			super.handleMessage(msg);
		}
	};

	private void init() {

		aq = new AQuery(this);
		ratio = ScreenUtility.ratio;
		TextView title = (TextView) findViewById(R.id.textTitle);
		// Text size is the 40-pixel value converted to dip and then multiplied by the screen
		// ratio.
		title.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
				40) * ratio);
		title.setText(getResources().getString(R.string.greenpoint));

		Button exit = (Button) findViewById(R.id.buttonexit);
		exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(),
				40) * ratio);
		exit.setPadding((int) (20 * ratio), 0, 0, 0);
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LayoutParams bar_log_layoutParams = ((RelativeLayout) findViewById(R.id.bar_log2))
				.getLayoutParams();
		// The bar's existing layout params are changed in place, which takes effect at the next
		// layout pass.
		bar_log_layoutParams.height = (int) (120 * ratio);

		savelist = new ArrayList<SaveData>();
		lv = (ListView) findViewById(R.id.savelist);

		lv.setDividerHeight((int) (10 * ratio));

		savelist = new ArrayList<SaveData>();
		// Index 0 holds null, so the adapter's first position has no SaveData behind it.
		savelist.add(null);
		// The request is made last, after savelist exists, because handler appends to that list
		// when the reply arrives.
		new GetJsonData_MsgType().getMonthReport(this, aq, Outletid, handler);

	}

}
