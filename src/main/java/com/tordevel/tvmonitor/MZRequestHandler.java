/*
 * Turns one MZCacheDescriptor into a GET url and sends it. buildUrl reads the config model,
 * loading it first if needed, and appends each value under its configured name. send opens the
 * connection and passes the descriptor to MZCacheHandler when it is not delivered.
 */
package com.tordevel.tvmonitor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends one tracking request: the tracking url with the device, time and event values under the
 * names of the config model. A request that fails is cached for the next retry.
 */
public class MZRequestHandler {
	private final Context context;
	private final MZCacheDescriptor descriptor;

	public MZRequestHandler(Context context, MZCacheDescriptor descriptor) {
		this.context = context;
		this.descriptor = descriptor;
	}

	String buildUrl() {
		JSONObject config = MZConfigManager.getMZConfigManager(context).getConfigModel();
		// The config model is null until something calls initConfigModel, so the first request
		// loads it.
		if (config == null) {
			MZConfigManager.getMZConfigManager(context).initConfigModel();
			config = MZConfigManager.getMZConfigManager(context).getConfigModel();
		}
		Uri.Builder builder = Uri.parse(descriptor.getUrl()).buildUpon();
		append(builder, config.optString("deviceKey"), MZDeviceInfo.getDeviceInfo(context).getDeviceId());
		append(builder, config.optString("timeKey"), String.valueOf(descriptor.getTimestamp()));
		append(builder, config.optString("iesidKey"), descriptor.getIesid());
		append(builder, config.optString("userKey"), descriptor.getUserId());
		append(builder, config.optString("panelKey"), descriptor.getPanelId());
		append(builder, config.optString("eventKey"), descriptor.getEventType());
		return builder.build().toString();
	}

	private static void append(Uri.Builder builder, String key, String value) {
		// An empty key or value drops that parameter: with DEFAULT_CONFIG and only an event type
		// set, the query gains m0, t and evt but no ies, uid or pid.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			builder.appendQueryParameter(key, value);
		}
	}

	/**
	 * Any answer below 400 counts as delivered.
	 */
	public void send() {
		if (descriptor == null || TextUtils.isEmpty(descriptor.getUrl())) {
			return;
		}
		HttpURLConnection conn = null;
		boolean sent = false;
		try {
			conn = (HttpURLConnection) new URL(buildUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Redirects are not followed, so a 3xx answer counts as delivered.
			conn.setInstanceFollowRedirects(false);
			sent = conn.getResponseCode() < 400;
		} catch (Exception e) {
			if (MZTVMonitor.LOG) {
				e.printStackTrace();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Exceptions and answers of 400 or above both leave sent false; a null or url-less
		// descriptor returned earlier and is never cached.
		if (!sent) {
			MZCacheHandler.sharedMZCacheHandler(context).storeCache(descriptor);
		}
	}
}
