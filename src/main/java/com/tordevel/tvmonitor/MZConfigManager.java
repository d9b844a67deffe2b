/*
 * Holds the config model in a process-wide singleton: initConfigModel parses the stored SDK
 * profile, or DEFAULT_CONFIG when none is stored or it fails to parse. getConfigModel stays null
 * until initConfigModel has run.
 */
package com.tordevel.tvmonitor;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The config model of the tracking requests: the stored profile, or the built-in one until a
 * profile has been fetched.
 */
public class MZConfigManager {
	/**
	 * Its key names are the ones buildUrl reads to name each query parameter.
	 */
	static final String DEFAULT_CONFIG = "{\"expires\":86400,\"deviceKey\":\"m0\",\"timeKey\":\"t\","
			+ "\"iesidKey\":\"ies\",\"userKey\":\"uid\",\"panelKey\":\"pid\",\"eventKey\":\"evt\"}";
	private static MZConfigManager instance;
	private final Context context;
	private JSONObject configModel;

	private MZConfigManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized MZConfigManager getMZConfigManager(Context context) {
		if (instance == null) {
			instance = new MZConfigManager(context);
		}
		return instance;
	}

	public JSONObject getConfigModel() {
		return configModel;
	}

	public void initConfigModel() {
		String profile = MZSdkProfile.getProfile(context);
		try {
			configModel = new JSONObject(TextUtils.isEmpty(profile) ? DEFAULT_CONFIG : profile);
		} catch (Exception e) {
			try {
				configModel = new JSONObject(DEFAULT_CONFIG);
			} catch (Exception ignored) {
			}
		}
	}
}
