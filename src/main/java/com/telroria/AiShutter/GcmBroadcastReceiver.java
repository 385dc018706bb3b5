/*
 * Handles incoming Google Cloud Messaging broadcasts by sorting each intent by message type. Send
 * errors and deleted-message notices are only logged. A normal message posts a local notification
 * that opens MainActivity and also starts AlertActivity to show the body at once. The title and
 * body come from the gcm.notification.title and gcm.notification.body extras.
 */
package com.telroria.AiShutter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telroria.AiShutter.tools.Tools;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	public static final int NOTIFICATION_ID = 0;

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Tools.gzlog("onReceive", "onReceive", 1);
		Bundle bundle = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		String messageType = gcm.getMessageType(intent);

		// An intent with no extras gets only the result code set below.
		if (!bundle.isEmpty()) 
		{
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) 
			{
				Log.i(this.getClass() + " GCM ERROR", bundle.toString());
			} 
			else if(GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) 
			{
				Log.i(this.getClass() + " GCM DELETE", bundle.toString());
			} 
			else if(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) 
			{
				Log.i(this.getClass() + " GCM MESSAGE", bundle.toString());
				// ACTION_MAIN with the launcher category makes the notification open the app the
				// same way its launcher icon does.
				Intent intentMain = new Intent(context, MainActivity.class);
				intentMain.setAction(Intent.ACTION_MAIN);
				intentMain.addCategory(Intent.CATEGORY_LAUNCHER);

				// FLAG_CANCEL_CURRENT with request code 0 cancels any earlier pending intent for
				// the same target before creating this one.
				MagicLenGCM.sendLocalNotification(context, 
						NOTIFICATION_ID, 
						R.drawable.homem, 
						bundle.getString("gcm.notification.title"), 
						bundle.getString("gcm.notification.body"), 
						"", false, 
						PendingIntent.getActivity(context, 0, intentMain,PendingIntent.FLAG_CANCEL_CURRENT));
							
				
				Intent intentAlert=new Intent(Intent.ACTION_MAIN);
				intentAlert.setClass(context,AlertActivity.class);
				// A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required
				// to start an activity from here.
				intentAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentAlert.putExtra("showMsg",bundle.getString("gcm.notification.body"));
				context.startActivity(intentAlert);
				
			}
		}
		// Sets RESULT_OK as the broadcast result for ordered delivery. It runs for every intent,
		// empty or not.
		setResultCode(Activity.RESULT_OK);
	}



}
