/*
 * Parses a successful recommendation response into TableInfos, runs it through the table helper's
 * fault tolerance and saves refresh sids. It then adds the result to the "rec" map kept in
 * DataStore for the task's channel, under the given key. RecDataLoader looks up that key in a
 * "rec" map on later loads.
 */
package com.app.basic.normal.data;

import android.text.TextUtils;

import com.app.basic.rec.album.SubjectCardUtil;
import com.lib.data.table.TableDataHelp;
import com.lib.data.table.TableInfos;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 从网络获取数据解析后保存针对首页的本地
 */
public class RecParserTask extends ControlledTask {
    static final String TAG = "RecParserTask";

    /**
     * Cache key such as "tvHomePage4", which RecDataLoader builds from the content type.
     */
    private String key;

    public RecParserTask(String key) {
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <TResult> TResult outputs() {
        // Returns no output object; the parsed data is kept in the DataStore map instead.
        return null;
    }

    /**
     * Returns true only when HTTP status is 200, the body is non-empty, the JSON "status" is 200
     * and the page channel resolves. Any exception is logged and yields false.
     */
    @Override
    public boolean doTask() {
        boolean result;
        try {
            if (params.getStatusCode2() == 200 && !TextUtils.isEmpty(params.getMessage())) {
                JSONObject jsonObject = new JSONObject(params.getMessage());
                if (jsonObject.optInt("status") == 200) {
                    // channel is used below as the DataStore scope only after resolveChannel
                    // returns true.
                    if (resolveChannel()) {
                        TableInfos homeData = new TableInfos(params.getMessage());
                        TableDataHelp.getInstance().recommendDataFaulttolerance(homeData, Integer.MAX_VALUE, false);
                        SubjectCardUtil.saveRefreshSids(homeData, key, channel);
                        Map<String, TableInfos> recommendInfos = DataStore.getAttr(channel, "rec",Map.class);
                        // The first stored response creates the map and later ones add to it.
                        // Entries for other content types survive, and a repeated key replaces its
                        // earlier data.
                        if(recommendInfos==null)
                        {
                            recommendInfos = new HashMap<>();
                        }

                        recommendInfos.put(key,homeData);
                        DataStore.putAttr(channel, "rec", recommendInfos);
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }

        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, e.getMessage());
            result = false;
        }
        return result;
    }
}
