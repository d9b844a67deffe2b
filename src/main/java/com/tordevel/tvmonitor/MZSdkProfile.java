package com.tordevel.tvmonitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The SDK profile: which parameter names a tracking request uses. It is fetched from the
 * profile url (a custom one when set) and kept until its "expires" seconds have passed.
 */
public class MZSdkProfile {
	static final String DEFAULT_PROFILE_URL = "http://profile.tvmonitor.example/sdk/tv_profile.json";
	static final long DEFAULT_EXPIRES = 24 * 60 * 60;

	/**
	 * When the next reload from the net may start, and how many reloads failed in a row.
	 */
	public static long configFile_nextUpdateTime = 0;
	public static int configFile_update_retryTimes = 0;

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("mz_tv_profile", Context.MODE_PRIVATE);
	}

	/**
	 * True when no profile is stored or the stored one has expired.
	 */
	public static boolean isProfileInvalid(Context context) {
		SharedPreferences p = prefs(context);
		return TextUtils.isEmpty(p.getString("profile", ""))
				|| MZUtility.currentUnixTimestamp() >= p.getLong("expiresAt", 0);
	}

	public static String getProfile(Context context) {
		return prefs(context).getString("profile", "");
	}

	/**
	 * Fetches the profile; a JSON answer is stored, resets the retry back-off and reloads the
	 * config model.
	 */
	public static void loadConfigFromNet(Context context) {
		String url = prefs(context).getString("customProfile", DEFAULT_PROFILE_URL);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			JSONObject profile = new JSONObject(sb.toString());
			long expires = profile.optLong("expires", DEFAULT_EXPIRES);
			prefs(context).edit().putString("profile", profile.toString())
					.putLong("expiresAt", MZUtility.currentUnixTimestamp() + expires).apply();
			configFile_update_retryTimes = 0;
			configFile_nextUpdateTime = 0;
			MZConfigManager.getMZConfigManager(context).initConfigModel();
		} catch (Exception e) {
			if (MZTVMonitor.LOG) {
				e.printStackTrace();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Fetches the profile from profileURI from now on; the stored one counts as expired.
	 */
	public static void setCustomProfile(Context context, String profileURI) {
		prefs(context).edit().putString("customProfile", profileURI).putLong("expiresAt", 0).apply();
		configFile_nextUpdateTime = 0;
	}
}
