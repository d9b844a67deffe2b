/*
 * Parses a channel-theme response and stores its data array in a per-channel map under the
 * "BigData" attribute. The entry's key is the one given to the constructor.
 * LinkCacheManager.requestChannelTheme creates it with the page code, so each page's data gets its
 * own entry.
 */
package com.app.basic.rec.task;

import android.text.TextUtils;

import com.app.basic.rec.model.BigDataCache;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigDataTask extends ControlledTask{
	static final String TAG="BigDataTask";
	public static final String BIG_DATA_PRE_KEY="BigData";
	/**
	 * Entry name in the shared map; a second result with the same key replaces the first.
	 */
	private String key;
	public BigDataTask(String key) {
		this.key=key;
	}

	@Override
	public boolean doTask() {
		try {
			// Both the HTTP status and the JSON "status" field must be 200, and the body must be
			// non-empty; anything else returns false and stores nothing.
			if(params.getStatusCode2()==200 && !TextUtils.isEmpty(params.getMessage())){
				JSONObject json=new JSONObject(params.getMessage());
				int status = json.getInt("status");
				if(status==200){
					// resolveChannel must succeed before channel is used as the storage target.
					if(resolveChannel()){
						JSONArray dataArray  = json.optJSONArray("data");
						BigDataCache big=new BigDataCache(dataArray);
						// The existing map is read and extended rather than replaced, so entries
						// for other page codes survive.
						Map<String, Object> data = DataStore.getAttr(channel, BIG_DATA_PRE_KEY, Map.class);
						if(data==null){
							data=new HashMap<String, Object>();
						}
						data.put(key, big);
						DataStore.putAttr(channel, BIG_DATA_PRE_KEY, data);
						return true;
					}
				}
			}
		} catch (Exception e) {
			ServiceManager.getLogService().develop(TAG, e.getMessage());
			return false;
		}
		return false;
	}

}
