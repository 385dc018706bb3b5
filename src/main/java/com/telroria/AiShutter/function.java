/*
 * Scales a size designed for an 800x1280 screen to the current display, using the screen width or
 * the screen height.
 */
package com.telroria.AiShutter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.telroria.AiShutter.tools.Tools;

public class function {

    /**
     * These are static and not final, so changing them changes the result of every later call.
     */
    static int width = 800;
    static int height = 1280;

    public static float changeUISize_Weight(Activity activity, int viewSize) {


        DisplayMetrics dm = new DisplayMetrics();  //获取屏幕宽屏高辨率函数

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;  //获取屏幕宽像素

        int screenHeight = dm.heightPixels;  //获取屏幕高像素
        float w = screenWidth;  //屏幕宽度

        // Example: a screen 1080 px wide and viewSize 100 give 100*1080/800 = 135.0. The float w
        // makes the division a float division.
        return viewSize * w / width;
    }

    public static float changeUISize_Height(Activity activity, int viewSize) {


        DisplayMetrics dm = new DisplayMetrics();  //获取屏幕宽屏高辨率函数

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        float screenWidth = dm.widthPixels;  //获取屏幕宽像素

        float screenHeight = dm.heightPixels;  //获取屏幕高像素
        Log.i("Dev", "W:" + screenWidth + "-H:" + screenHeight);

        Tools.gzlog("changeUISize_Height", "W:" + screenWidth + "-H:" + screenHeight, 1);
        float w = screenHeight;  //屏幕高度

        // Example: a screen 1920 px high and viewSize 100 give 100*1920/1280 = 150.0. The screen
        // size is logged on every call.
        return viewSize * w / height;
    }
}
