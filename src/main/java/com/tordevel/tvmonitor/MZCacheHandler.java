package com.tordevel.tvmonitor;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Keeps the tracking requests that could not be sent, until the next retry takes them.
 */
public class MZCacheHandler {
	static final int MAX_CACHES = 100;
	private static MZCacheHandler instance;
	private final SharedPreferences preferences;

	private MZCacheHandler(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("mz_tv_caches", Context.MODE_PRIVATE);
	}

	public static synchronized MZCacheHandler sharedMZCacheHandler(Context context) {
		if (instance == null) {
			instance = new MZCacheHandler(context);
		}
		return instance;
	}

	/**
	 * Keeps at most MAX_CACHES requests; the oldest go first.
	 */
	public synchronized void storeCache(MZCacheDescriptor descriptor) {
		try {
			JSONArray caches = new JSONArray(preferences.getString("caches", "[]"));
			caches.put(descriptor.toJson());
			JSONArray kept = new JSONArray();
			for (int i = Math.max(0, caches.length() - MAX_CACHES); i < caches.length(); i++) {
				kept.put(caches.get(i));
			}
			preferences.edit().putString("caches", kept.toString()).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands out every cached request and clears the cache; a request that fails again is stored
	 * anew by its sender.
	 */
	public synchronized List<MZCacheDescriptor> loadCaches() {
		List<MZCacheDescriptor> list = new ArrayList<MZCacheDescriptor>();
		try {
			JSONArray caches = new JSONArray(preferences.getString("caches", "[]"));
			for (int i = 0; i < caches.length(); i++) {
				list.add(MZCacheDescriptor.fromJson(caches.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		preferences.edit().remove("caches").apply();
		return list;
	}
}
