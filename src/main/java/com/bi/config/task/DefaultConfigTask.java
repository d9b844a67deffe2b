/*
 * Supplies the analytics config without a network call. It takes the JSON of the first stored
 * config entry from the database, and builds a built-in default when there is none or it is empty.
 * isSuccess does this work and caches the string in result. compute and getResult return that
 * cached string, so they give null until isSuccess has run, directly or through load.
 */
package com.bi.config.task;

import android.text.TextUtils;
import android.util.Log;

import com.bi.config.common.ServerUrlConfig;
import com.bi.config.db.ConfigDbUtil;
import com.bi.config.db.ConfigTable;
import com.bi.config.event.AsyncTask2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultConfigTask extends AsyncTask2 {

    /**
     * Null until isSuccess runs; after that it holds either the stored or the default JSON.
     */
    String result;
    String domain;

    public DefaultConfigTask(String domain) {
        this.domain = domain;
    }

    @Override
    public <Params> void prepare(Params param) {

    }

    @Override
    public <TResult> TResult compute() {
        // Unchecked cast of the cached string; a caller expecting another type gets
        // ClassCastException where it uses the value.
        return (TResult) result;
    }

    /**
     * Builds the config on the calling thread; getResult then holds it.
     */
    public void load() {
        // isSuccess fills result as a side effect, and its return value is ignored.
        isSuccess();
    }

    public Object getResult() {
        return result;
    }

    @Override
    public boolean isSuccess() {
        // Only the first entry is read; any later entries are ignored.
        List<ConfigTable.ConfigEntry> entries = ConfigDbUtil.loadConfigs();
        if (entries != null && entries.size() > 0) {
            ConfigTable.ConfigEntry e = null;
            e = entries.get(0);
            if (e != null) {
                result = e.json;
            }
        }
        // Covers no entries, a null first entry, and an entry whose json is null or empty.
        if (TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject();
                //biStrategy
                JSONObject biStrategy = new JSONObject();
                biStrategy.put("logSchedule", 300);
                biStrategy.put("logMaxCount", 10);
                jsonObject.put("biStrategy", biStrategy);

                JSONObject logImmediately = new JSONObject();
                // Sixteen event names go into log_type under logImmediately.
                JSONArray arrays = new JSONArray();
                arrays.put("play");
                arrays.put("detail");
                arrays.put("location_advertise_view");
                arrays.put("program_advertise_view");
                arrays.put("openscreen_advertise_view");
                arrays.put("location_advertise_click");
                arrays.put("program_advertise_click");
                arrays.put("openscreen_advertise_click");
                arrays.put("advertise_pass");
                arrays.put("advertise_fail");
                arrays.put("tencent_advertise");
                arrays.put("openscreen_advertise_fail");
                arrays.put("pre_play_advertise_view");
                arrays.put("pre_play_advertise_fail");
                arrays.put("video_advertise_view");
                arrays.put("video_advertise_click");

                logImmediately.put("log_type", arrays);
                jsonObject.put("logImmediately", logImmediately);

                JSONObject logDeprecated = new JSONObject();
                jsonObject.put("logDeprecated", logDeprecated);
                // domainNames comes from ServerUrlConfig for this task's domain, so the default
                // depends on that lookup.
                jsonObject.put("domainNames", ServerUrlConfig.getInstance().getServerIps(domain));
                jsonObject.put("errorLogUploadSwitch", 0);
                // Assigned only after the whole object is built. If any put throws, the empty
                // catch leaves result as it was, null or empty.
                result = jsonObject.toString();
            } catch (Exception e) {

            }
        }
        Log.d("GetConfigTask", "config = " + result);
        // Returns true in every case, whether the config came from the database, from the default,
        // or from neither.
        return true;
    }
}
