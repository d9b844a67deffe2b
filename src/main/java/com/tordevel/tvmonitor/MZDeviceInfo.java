package com.tordevel.tvmonitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Device values the tracking requests carry.
 */
public class MZDeviceInfo {
	private static MZDeviceInfo instance;
	private final Context context;

	private MZDeviceInfo(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized MZDeviceInfo getDeviceInfo(Context context) {
		if (instance == null) {
			instance = new MZDeviceInfo(context);
		}
		return instance;
	}

	/**
	 * "0" without a connection, "1" on wifi, "2" on any other network.
	 */
	public String getCurrentNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "0";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "2";
	}

	/**
	 * MD5 of the Android id, so the raw id never leaves the device.
	 */
	public String getDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return MZUtility.MD5(id);
	}
}
