/*
 * Parses toolbar layout JSON into a map from layout code to ToolBarLayoutConfig, for both HTTP
 * replies and a copy kept in DataStore. doTask handles a network reply. On HTTP 200 with a body
 * status of 200, it parses the data field and stores the result in mJsonResult. It caches the raw
 * data string only when at least one layout was parsed. loadCachedLayouts reads that string back
 * through the same parser, so cached and fresh data share one format.
 */
package com.quadarix.android.toolbar;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonParseTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.DataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ToolBarLayoutTask extends JsonParseTask {

    /**
     * DataStore key for the raw data array text, written by doTask and read by loadCachedLayouts.
     */
    private static final String CACHE_KEY = "cache_toolbar_layout";

    public Map<String, ToolBarLayoutConfig> loadCachedLayouts() {
        String json = DataStore.getRecord(CACHE_KEY);
        // Returns null when nothing is cached, and otherwise a map that may be empty, so callers
        // must handle both.
        return TextUtils.isEmpty(json) ? null : parseLayouts(json);
    }

    @Override
    public boolean doTask() {
        // A non-200 HTTP status leaves mJsonResult untouched, and doTask returns true on every
        // path.
        if (200 == mHttpTaskResult.getStatusCode2()) {
            JsonResult result = new JsonResult<>();
            try {
                JSONObject root = new JSONObject(mHttpTaskResult.getMessage());
                // optInt yields 0 when status is missing, which then fails the 200 check below.
                result.code = root.optInt("status");
                if (200 == result.code) {
                    // getString throws if data is absent, and the catch then skips setting
                    // mJsonResult.
                    String data = root.getString("data");
                    result.data = parseLayouts(data);
                    // Caching only non-empty results keeps an earlier good cache from being
                    // overwritten by an empty one.
                    if (null != result.data && !((Map) result.data).isEmpty())
                        DataStore.saveRecord(CACHE_KEY, data);
                }
                // Set even when the body status is not 200; code then holds that status and data
                // stays unset.
                mJsonResult = result;
            } catch (Exception e) {
                // Malformed JSON is only logged, and the task still reports completion.
                e.printStackTrace();
            }
        }
        return true;
    }

    private Map<String, ToolBarLayoutConfig> parseLayouts(String json) {
        Map<String, ToolBarLayoutConfig> map = new HashMap<>();

        // 解析标题栏布局数据
        try {
            // Any exception ends parsing silently and returns whatever layouts were added before
            // it. A null array element throws on the next line in this way.
            JSONArray root = new JSONArray(json);
            if (null != root) {
                int len = root.length();
                for (int i = 0; i < len; i++) {
                    JSONObject item = root.optJSONObject(i);
                    JSONArray signGroups = item.optJSONArray("signGroups");
                    // Entries without signGroups, or with an empty array, produce no map entry.
                    if (null != signGroups && signGroups.length() > 0) {
                        ToolBarLayoutConfig info = new ToolBarLayoutConfig();
                        info.code = item.optString("code");
                        // Defaults to 3 buttons when maxShowItems is absent.
                        info.maxShowItems = item.optInt("maxShowItems", 3);
                        info.items = new ArrayList<>();
                        for (int j=0;j<signGroups.length();j++) {
                            // Only the first element of each group's contents becomes a button.
                            // Groups with no contents are skipped, so item positions need not
                            // match group positions.
                            JSONArray contents = signGroups.getJSONObject(j).optJSONArray("contents");
                            if (null != contents && contents.length() > 0) {
                                JSONObject content = contents.optJSONObject(0);
                                ToolBarLayoutConfig.ToolBarItem itemInfo = new ToolBarLayoutConfig.ToolBarItem();
                                itemInfo.imgUrl = content.optString("imgUrl");
                                itemInfo.title = content.optString("title");
                                itemInfo.linkType = content.optInt("linkType");
                                itemInfo.linkValue = content.optString("linkValue");
                                itemInfo.sid = content.optString("sid");
                                itemInfo.parentSid = content.optString("parentSid");
                                itemInfo.contentType = content.optString("contentType");
                                itemInfo.liveType = content.optString("liveType");
                                itemInfo.liveType2 = content.optString("liveType2");
                                itemInfo.packageName = content.optString("packageName");
                                itemInfo.jumpParameter = content.optString("jumpParameter");
                                info.items.add(itemInfo);
                            }
                        }
                        // A later entry with the same code replaces an earlier one.
                        map.put(info.code, info);
                        ServiceManager.getLogService().publish("ToolBarLayoutParser", "parse code : " + info.code);
                    }
                }
            }
        } catch (Exception e) {}
        return map;
    }
}
