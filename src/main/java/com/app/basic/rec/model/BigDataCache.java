package com.app.basic.rec.model;

import com.lib.data.table.CardInfo;
import com.lib.service.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The big-data ("channelTheme") answer of one recommendation page: one group of cards per
 * element code, applied to the page's big-data rows by SubjectCardUtil.applyBigData.
 */
public class BigDataCache {
    private static final String TAG = "BigDataCache";

    /** Groups by element code. */
    public Map<String, BigDataGroup> groups = new HashMap<>();

    public static class BigDataGroup {
        public String elementName;
        public List<CardInfo> cards = new ArrayList<>();
    }

    /**
     * Each entry of the "data" array: {"code": element code, "title": element name, "items":
     * cards}. A card that does not parse is left out; a null array gives no groups.
     */
    public BigDataCache(JSONArray dataArray) {
        if (dataArray == null) {
            return;
        }
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject groupJson = dataArray.optJSONObject(i);
            if (groupJson == null) {
                continue;
            }
            BigDataGroup group = new BigDataGroup();
            group.elementName = groupJson.optString("title");
            JSONArray items = groupJson.optJSONArray("items");
            if (items != null) {
                for (int j = 0; j < items.length(); j++) {
                    try {
                        group.cards.add(new CardInfo(items.get(j).toString(), true));
                    } catch (Exception e) {
                        ServiceManager.getLogService().develop(TAG, "card parse failed: " + e.getMessage());
                    }
                }
            }
            groups.put(groupJson.optString("code"), group);
        }
    }
}
