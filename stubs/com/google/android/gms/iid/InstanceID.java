// Stand-in for Google Play services' InstanceID (not served by Maven Central).
// The token is made on this machine: one random id per app install, kept in preferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

	private final Context context;

	private InstanceID(Context context) {
		this.context = context;
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getApplicationContext());
	}

	public String getToken(String authorizedEntity, String scope, android.os.Bundle extras) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
		String id = prefs.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("id", id).commit();
		}
		return authorizedEntity + ":" + scope + ":" + id;
	}
}
