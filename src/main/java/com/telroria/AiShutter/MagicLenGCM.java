package com.telroria.AiShutter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Posts the status-bar notification of a received push message.
 */
public class MagicLenGCM {

	static final String CHANNEL_ID = "push";

	/**
	 * ticker is shown as the notification's ticker when it is not empty; an ongoing
	 * notification stays until the app removes it, any other one closes when tapped.
	 */
	public static void sendLocalNotification(Context context, int id, int icon, String title,
			String text, String ticker, boolean ongoing, PendingIntent contentIntent) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.appname), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(contentIntent)
				.setOngoing(ongoing)
				.setAutoCancel(!ongoing);
		if (ticker != null && ticker.length() > 0)
			builder.setTicker(ticker);
		manager.notify(id, builder.build());
	}
}
