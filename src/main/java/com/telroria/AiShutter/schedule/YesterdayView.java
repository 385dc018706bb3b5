/*
 * Draws the previous day's bar chart using the same layout as TodayView. It uses nine three-hour
 * columns labelled 0 to 24 and three parallel lists of durations in hours, colour codes and
 * "HH:MM:SS" start times. The bars start at the first start time and follow each other with no
 * gaps.
 */
package com.telroria.AiShutter.schedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class YesterdayView extends View {
	Paint mPaint = new Paint();
	Paint mPaint2 = new Paint();
	List<String> chartcolorlist;
	List<String> fromtimelist;
	List<Float> chartlist;
	int layoutheight;
	int layoutwidth;
	float space;
	float ratio;

	public YesterdayView(Context context, int layoutheight, int layoutwidth,
			float ratio, List<Float> chartlist, List<String> chartcolorlist,
			List<String> fromtimelist) {
		super(context);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(36 * ratio);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Column width comes from integer division, so 900 gives 100 and 905 also gives 100.
		space = layoutwidth / 9;
		this.layoutheight = layoutheight;
		this.ratio = ratio;
		this.chartlist = new ArrayList<Float>();
		this.chartcolorlist = new ArrayList<String>();
		this.chartlist = chartlist;
		this.chartcolorlist = chartcolorlist;
		this.fromtimelist = fromtimelist;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String x;
		for (int i = 0; i < 9; i++) {
			x = i * 3 + "";
			canvas.drawText(x, i * space + space / 3, layoutheight - 40 * ratio,
					mPaint);
		}

		float startplace = space / 2;
		// A "00:00:00" start anywhere in the list, or an empty list, pins the start to half a
		// column in. Otherwise the first entry is converted to hours and divided by 3; for
		// example, "12:00:00" gives 4 columns, so the start is 4.5 × space.
		if (!fromtimelist.contains("00:00:00")) {
			if (fromtimelist.size() > 0) {
				String firsttime = fromtimelist.get(0);
				String[] section = firsttime.split(":");
				// first start time in hours, scaled to 3-hour columns
				float offset = (Float.parseFloat(section[0])
						+ Float.parseFloat(section[1]) / 60 + Float
							.parseFloat(section[2]) / 3600) / 3;
				startplace = offset * space + space / 2;
			}
		} else
			startplace = space / 2;
		// The colour list is read with the same index as the durations and must not be shorter. A
		// 3-hour bar spans exactly one column.
		for (int i = 0; i < this.chartlist.size(); i++) {
			float left = startplace;
			float top = 25 * ratio;
			float right = startplace + (chartlist.get(i)) / 3 * space;
			float bottom = layoutheight - 85 * ratio;
			Log.i("Morgan", left + "onDraw");
			if (chartcolorlist.get(i).equals("S")) {
				mPaint.setColor(Color.parseColor("#19b5ff"));
			} else if (chartcolorlist.get(i).equals("O")) {
				mPaint.setColor(Color.parseColor("#e84c40"));
			} else {
				mPaint.setColor(Color.parseColor("#5a5454"));
			}
			canvas.drawRect(left, top, right, bottom, mPaint);
			// The next bar starts where this one ends, so bars form one continuous strip.
			startplace = startplace + (chartlist.get(i)) / 3 * space;
			Log.i("Morgan", space / 3 + "startplace");
		}
	}
}
