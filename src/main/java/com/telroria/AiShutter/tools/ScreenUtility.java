package com.telroria.AiShutter.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes for the design-pixel layout. Like function.java, widths scale against an
 * 800 px wide design and heights against 1280 px, so ratio is screen width / 800.
 */
public class ScreenUtility {

	static int width = 800;
	static int height = 1280;

	public static float ratio;
	static float ratio2;
	static int screenWidth;

	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		set(dm);
	}

	// Screens that are reopened without MainActivity or ScrollActivity (after the process was
	// restarted) read the ratio before anyone called init: use the system's display then.
	private static void set(DisplayMetrics dm) {
		screenWidth = dm.widthPixels;
		ratio = (float) dm.widthPixels / width;
		ratio2 = (float) dm.heightPixels / height;
	}

	public static float getRatio() {
		if (ratio == 0)
			set(Resources.getSystem().getDisplayMetrics());
		return ratio;
	}

	public static float getRatio2() {
		if (ratio2 == 0)
			set(Resources.getSystem().getDisplayMetrics());
		return ratio2;
	}

	public static int getScreenWidth() {
		if (screenWidth == 0)
			set(Resources.getSystem().getDisplayMetrics());
		return screenWidth;
	}

	// design pixels to dp, for setTextSize
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
