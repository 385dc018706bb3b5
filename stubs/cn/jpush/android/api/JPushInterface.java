// Stand-in for the JPush push service's client library (not served by Maven Central).
// It keeps only the calls the app makes; there is no push service here, so the
// registration id is one made on this machine and kept for the process.
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {

	private static String registrationId;

	public static void setDebugMode(boolean on) {
	}

	public static synchronized void init(Context context) {
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
		}
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static synchronized String getRegistrationID(Context context) {
		return registrationId == null ? "" : registrationId;
	}
}
