/*
 * Displays a pushed message in a dialog. The text arrives in the showMsg extra and is shown under
 * the app name with a resized icon, and pressing OK finishes the activity.
 */
package com.telroria.AiShutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.telroria.AiShutter.tools.ScreenUtility;

public class AlertActivity extends Activity {
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert);
		Intent intent=getIntent();
		String showMsg = intent.getStringExtra("showMsg");
		// The dialog is not cancelable, so touching outside it cannot dismiss it and leave the
		// bare activity on screen. OK is the way out, and it closes the activity along with the
		// dialog.
		new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light))
		.setTitle(R.string.appname)
		.setMessage(showMsg)
		.setIcon(resize(getResources().getDrawable(R.drawable.homem)))
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		}).setCancelable(false).show();
	}
	@Override
	public void onBackPressed(){
		finish();
	}

    /**
     * Scales the icon to a square whose side is 50 times the ScreenUtility ratio, truncated to
     * whole pixels; a ratio of 1.5 gives 75 by 75. The drawable must be a BitmapDrawable or the
     * cast throws ClassCastException. Scaling uses no filtering.
     */
    private Drawable resize(Drawable image) {
    	ScreenUtility.init(this);
    	float iconsize = ScreenUtility.getRatio();
        Bitmap bitmapOrg = ((BitmapDrawable) image).getBitmap();
        int width = (int) (50*iconsize);
        int height = (int) (50*iconsize);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, width, height, false);
        return new BitmapDrawable(getResources(), resizedBitmap);
    }	
}
