/*
 * Parses a "guess you like" recommendation response and caches it for the resolved channel. doTask
 * needs an HTTP status of 200 and a JSON "status" of 200, then a resolved channel. It then records
 * list metadata under "KEY_LIST_INFO" and the parsed items as page 1 under "KEY_LIST_PROG", keyed
 * by the response's code plus contentType. Any exception is logged and makes the task fail.
 * outputs returns the constructor string, not the parsed items.
 */
package com.app.basic.vod.site;

import com.lib.data.model.GlobalModel;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;
import com.lib.util.VirtualProgramHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuessYouLikeParser extends ControlledTask {
    private final String TAG = "GuessYouLikeParser";
    private final int requestId = 31;
    private String result;
    private ArrayList<GlobalModel.NavigationInfo> items = null;
    private ArrayList<Integer> positions = null;
    private String cursor = "";

    public GuessYouLikeParser(String _result) {
        result = _result;
    }

    @Override
    public <TResult> TResult outputs() {
        // Returns the string given to the constructor unchanged.
        return (TResult) result;
    }

    /**
     * Clears the in-memory fields: items is cleared and set to null, cursor becomes "", and
     * positions is cleared but kept.
     */
    public void reset() {
        if (items != null) {
            items.clear();
            items = null;
        }
        cursor = "";

        if (positions != null) {
            positions.clear();
        }
    }

    @Override
    public boolean doTask() {
        boolean isSuccess = false;
        try {
            if (params.getStatusCode2() != 200) {
                return false;
            }

            JSONObject sourceObject = new JSONObject(params.getMessage());
            // getInt throws when "status" is missing; the catch below turns that into false.
            if (sourceObject.getInt("status") != 200) {
                return false;
            }

            if (!resolveChannel()) {
                return false;
            }

            // When "data" is absent this is null, and the next optInt throws a
            // NullPointerException, which the catch turns into false.
            JSONObject objectsData = sourceObject.optJSONObject("data");
            // Missing numeric fields read as 0 and missing strings as "", so a sparse response
            // still parses.
            int count = objectsData.optInt("count");
            String alg = objectsData.optString("alg");
            String biz = objectsData.optString("biz");
            String recommandType = objectsData.optString("recommandType");

            String code = objectsData.optString("code");
            String contentType = objectsData.optString("contentType");
            // e.g. code "hot" and contentType "movie" give the key "hotmovie".
            String key = code + contentType;

            int currentPage = objectsData.optInt("currentPageSize");
            int pageCount = objectsData.optInt("pageCount");

            Map<String, GlobalModel.CollectInfo> infoMap = DataStore.getAttr(channel, "KEY_LIST_INFO", Map.class);
            if (infoMap == null) {
                infoMap = new HashMap<String, GlobalModel.CollectInfo>();
            }
            // Metadata is written only for a new key, so later responses for the same key never
            // update count or pageCount.
            if (!infoMap.containsKey(key)) {
                GlobalModel.CollectInfo collectInfo = new GlobalModel.CollectInfo();
                // Field mapping: type holds count, x pageCount, y currentPageSize and height is
                // fixed at 1, while extra, desc and code carry alg, biz and recommandType.
                collectInfo.type = count;
                collectInfo.name = "";
                collectInfo.x = pageCount;
                collectInfo.y = currentPage;
                collectInfo.width = 0;
                collectInfo.height = 1;

                collectInfo.extra = alg;
                collectInfo.desc = biz;
                collectInfo.code = recommandType;

                infoMap.put(key, collectInfo);
                DataStore.putAttr(channel, "KEY_LIST_INFO", infoMap);
            }

            Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>> progMap = DataStore.getAttr(channel, "KEY_LIST_PROG", Map.class);
            if (progMap == null) {
                progMap = new HashMap<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>>();
            }
            if (!progMap.containsKey(key)) {
                progMap.put(key, new HashMap<Integer, ArrayList<GlobalModel.NavigationInfo>>());
            }

            Map<Integer, ArrayList<GlobalModel.NavigationInfo>> pageList = progMap.get(key);
            JSONArray itemArray = objectsData.optJSONArray("items");
            // With a missing or empty "items" array, isSuccess stays false and "KEY_LIST_PROG" is
            // not written back.
            if (itemArray != null && itemArray.length() != 0) {

                ArrayList<GlobalModel.NavigationInfo> programList = new ArrayList<GlobalModel.NavigationInfo>();
                for (int i = 0; i < itemArray.length(); i++) {
                    // getJSONObject throws on a non-object entry, which fails the whole response
                    // rather than skipping that item.
                    JSONObject object = itemArray.getJSONObject(i);
                    GlobalModel.NavigationInfo programInfo = new GlobalModel.NavigationInfo();
                    programInfo.sid = object.optString("item_sid");
                    programInfo.linkType = object.optInt("linkType");
                    programInfo.linkValue = object.optString("linkValue");
                    programInfo.title = object.optString("item_title");
                    programInfo.imgUrl = object.optString("item_icon1");
                    programInfo.rating = object.optString("item_score");

                    // biz, alg and contentType come from the enclosing data object, so every item
                    // in one response shares them.
                    programInfo.biz = biz;
                    programInfo.alg = alg;
                    programInfo.contentType = contentType;
                    programInfo.markCode = object.optString("item_markCode");
                    programInfo.supplyType = object.optString("item_supplyType");
                    programInfo.productCode = object.optString("item_productCode");
                    programInfo.copyright = object.optString("item_productName");

                    JSONArray virtualObj = object.optJSONArray("virtualList");
                    if (virtualObj != null) {
                        programInfo.virtualList = VirtualProgramHelper.parseVirtualList(virtualObj);
                    }
                    programList.add(programInfo);
                }
                // Always stored as page 1, replacing any earlier page 1 under this key.
                pageList.put(1, programList);

                ServiceManager.getLogService().publish(TAG, "size: " + programList.size());
                // Written back only after every item parsed, so the task succeeds only with at
                // least one item.
                DataStore.putAttr(channel, "KEY_LIST_PROG", progMap);
                isSuccess = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "parse error: " + e.toString());
            isSuccess = false;
        }
        return isSuccess;
    }
}
