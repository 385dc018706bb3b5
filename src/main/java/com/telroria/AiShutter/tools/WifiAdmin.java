package com.telroria.AiShutter.tools;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

/**
 * Leaves the plug's own access point once it has the home network, and lets the phone
 * join its saved home network again. Called from the UI thread and from worker threads.
 */
public class WifiAdmin {

	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	// leaves the current (plug) network
	public void disconnectWifi() {
		try {
			int netId = mWifiManager.getConnectionInfo().getNetworkId();
			mWifiManager.disableNetwork(netId);
			mWifiManager.disconnect();
		} catch (Exception e) {
			Log.e("WifiAdmin", e.toString());
		}
	}

	// joins the saved networks again
	public void reconnection() {
		try {
			List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
			if (configs != null) {
				for (WifiConfiguration config : configs) {
					mWifiManager.enableNetwork(config.networkId, false);
				}
			}
			mWifiManager.reconnect();
		} catch (Exception e) {
			Log.e("WifiAdmin", e.toString());
		}
	}
}
