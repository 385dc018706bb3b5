/*
 * Draws one day as a horizontal bar chart on a software layer. The width is split into nine
 * columns of three hours each, labelled 0 to 24. The constructor keeps three parallel lists: bar
 * durations in hours, a colour code per bar, and start times as "HH:MM:SS". onDraw places the
 * first bar at the first start time and then lays the bars end to end.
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

public class TodayView extends View {
	Paint mPaint = new Paint();
	Paint mPaint2 = new Paint();
	List<String> chartcolorlist;
	List<String> fromtimelist;
	List<Float> chartlist;
	int layoutheight;
	int layoutwidth;
	float space;
	float ratio;

	public TodayView(Context context, int layoutheight, int layoutwidth,
			float ratio, List<Float> chartlist, List<String> chartcolorlist,
			List<String> fromtimelist) {
		super(context);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(36 * ratio);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Integer division, so a width of 1000 gives a space of 111 and the remainder is dropped.
		space = layoutwidth / 9;
		this.layoutheight = layoutheight;
		this.ratio = ratio;
		this.chartlist = new ArrayList<Float>();
		this.chartcolorlist = new ArrayList<String>();
		this.chartlist = chartlist;
		this.chartcolorlist = chartcolorlist;
		this.fromtimelist = fromtimelist;
		this.layoutwidth = layoutwidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String x;
		for (int i = 0; i < 9; i++) {
			// Labels run 0, 3, … 24, each drawn a third of a column past the column's left edge.
			x = i * 3 + "";
			canvas.drawText(x, i * space + space / 3, layoutheight - 40 * ratio,
					mPaint);
		}

		float startplace = space / 2;
		// If any entry starts at "00:00:00" or the list is empty, drawing begins half a column in,
		// at the 0 label. Otherwise the first start time sets the offset: "06:30:00" gives (6 +
		// 0.5) / 3 ≈ 2.17 columns, so the first bar begins at 2.17 × space + space / 2.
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
		// The duration and colour lists are indexed together, so the colour list must be at least
		// as long. Each bar is its duration divided by 3 columns wide, so 1.5 hours is half a
		// column, and gaps between entries are not drawn.
		for (int i = 0; i < this.chartlist.size(); i++) {
			float left = startplace;
			float top = 25 * ratio;
			float right = startplace + (chartlist.get(i)) / 3 * space;
			float bottom = layoutheight - 85 * ratio;
			Log.i("Morgan", left + "onDraw");
			// "S" is drawn blue, "O" red, and any other code grey.
			if (chartcolorlist.get(i).equals("S")) {
				mPaint.setColor(Color.parseColor("#19b5ff"));
			} else if (chartcolorlist.get(i).equals("O")) {
				mPaint.setColor(Color.parseColor("#e84c40"));
			} else {
				mPaint.setColor(Color.parseColor("#5a5454"));
			}
			canvas.drawRect(left, top, right, bottom, mPaint);
			startplace = startplace + (chartlist.get(i)) / 3 * space;
			Log.i("Morgan", chartlist.get(i) / 3 + "startplace");
		}
	}
}
