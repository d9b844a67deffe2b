/*
 * Fetches the BI configuration from the config server and copies its fields into BIManager's
 * shared BIConfig2. requestConfig hands the biconfig key, server key and platform to ConfigAgent,
 * and a non-empty answer goes to parseConfig. parseConfig builds the log interval, maximum count,
 * per-category key lists and error-log switch. applyConfig writes them all at once and starts
 * ScheduleManager again. A reply without a biStrategy object is dropped whole, leaving the
 * previous config in place.
 */
package com.bi.server.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bi.config.ConfigAgent;
import com.bi.config.common.ServerUrlConfig;
import com.bi.domain.domainserver.DomainServer2;
import com.bi.server.BIManager;
import com.bi.server.task.ScheduleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIConfigManager {
    static final String TAG = "BIConfigManager";

    private static BIConfigManager instance;

    public static BIConfigManager getInstance() {
        if (instance == null) {
            synchronized (BIConfigManager.class) {
                if (instance == null) {
                    instance = new BIConfigManager();
                }
            }
        }

        return instance;
    }

    private BIConfigManager() {

    }

    public void requestConfig(Context context) {
        // Checks the flag on the shared config, so a call made while useNetConfigServer is false
        // sends nothing.
        if (BIManager.getInstance().getConfig().useNetConfigServer) {
            new ConfigAgent().fetchConfig(BIManager.getInstance().getConfig().biConfigKey, BIManager.getInstance().getConfig().configServerKey, BIManager.getInstance().getConfig().platform, new ConfigAgent.ConfigCallback() {
                @Override
                public void onResult(String s) {
                    Log.v(TAG, "BI request the config from the server on result");
                    if (!TextUtils.isEmpty(s)) {
                        Log.v(TAG, "BI config : " + s);
                        parseConfig(s);
                    }
                }
            });
        }
    }


    private void parseConfig(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getJSONObject throws JSONException when biStrategy is missing, which is caught
                // below, so no field is changed. Inside it, a missing or non-numeric logSchedule
                // or logMaxCount reads as 0 through optInt.
                JSONObject biStrategyJson = jsonObject.getJSONObject("biStrategy");
                int schedule = biStrategyJson.optInt("logSchedule");
                int maxLogCount = biStrategyJson.optInt("logMaxCount");

                // Holds at most two entries, logImmediately and logDeprecated, each mapping a key
                // to its list of strings. For example,
                // {"logImmediately":{"page":["a","b"],"x":[]}} yields logImmediately -> {page ->
                // [a, b]}, because empty arrays and non-array values are skipped and a category
                // with no remaining key is left out.
                Map<String, Map<String, List<String>>> logconfig = new HashMap<String, Map<String, List<String>>>();
                JSONObject logImmediately = jsonObject.optJSONObject("logImmediately");
                if (logImmediately != null) {
                    Iterator iterator = logImmediately.keys();
                    Map<String, List<String>> config = new HashMap<String, List<String>>();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        JSONArray array = logImmediately.optJSONArray(key);
                        if (array != null && array.length() > 0) {
                            List<String> list = new ArrayList<String>();
                            for (int j = 0; j < array.length(); j++) {
                                list.add(array.getString(j));
                            }
                            config.put(key, list);
                        }
                    }
                    if (config.size() > 0) {
                        logconfig.put("logImmediately", config);
                    }
                }

                // Domain names are read from the same reply; when any are found, DomainServer2 is
                // told to update.
                Map<String, List<String>> newHost = ServerUrlConfig.getInstance().parseDomainNames(json);
                if (newHost != null && newHost.size() > 0) {
                    DomainServer2.getInstance().triggerUpdate(true);
                }

                JSONObject logDeprecated = jsonObject.optJSONObject("logDeprecated");
                if (logDeprecated != null) {
                    Iterator iterator = logDeprecated.keys();
                    Map<String, List<String>> config = new HashMap<String, List<String>>();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        JSONArray array = logDeprecated.optJSONArray(key);
                        if (array != null && array.length() > 0) {
                            List<String> list = new ArrayList<String>();
                            for (int j = 0; j < array.length(); j++) {
                                list.add(array.getString(j));
                            }
                            config.put(key, list);
                        }
                    }
                    if (config.size() > 0) {
                        logconfig.put("logDeprecated", config);
                    }
                }

                // Only the value 1 turns error-log upload on; a missing value or any other value
                // turns it off.
                int errorLogUploadSwitch = jsonObject.optInt("errorLogUploadSwitch");

                // logSchedule is in seconds and 0 means 300: 0 gives 300000 ms and 60 gives 60000
                // ms.
                applyConfig(maxLogCount, (0 == schedule ? 300 : schedule) * 1000, logconfig, 1 == errorLogUploadSwitch);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * The whole logConfig map is replaced, so a category absent from the latest reply is dropped
     * from config.logConfig, and maxLogCount is written even when it parsed as 0.
     * ScheduleManager.start is called after all four fields are set.
     */
    private void applyConfig(int max, int schedule, Map<String, Map<String, List<String>>> logConfig, boolean errorLogEnabled) {
        BIManager.getInstance().getConfig().maxLogCount = max;
        BIManager.getInstance().getConfig().logInterval = schedule;
        BIManager.getInstance().getConfig().logConfig = logConfig;
        BIManager.getInstance().getConfig().errorLogEnabled = errorLogEnabled;

        ScheduleManager.getInstance().start();
    }
}
