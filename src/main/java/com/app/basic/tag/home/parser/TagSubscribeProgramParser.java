/*
 * Parses one page of a tag's program list from the server JSON and records it in two in-memory
 * caches: page metadata under KEY_TAGPROG_INFO, and item lists keyed by tag and page number under
 * KEY_TAGPROG_LIST. setRequest must be called before the task runs. The tag is the cache key, and
 * the requested page and flag decide whether doTask keeps the parsed list or null. outputs returns
 * that kept value cast to whatever type the caller asks for.
 */
package com.app.basic.tag.home.parser;

import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.https.ControlledTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagSubscribeProgramParser extends ControlledTask {
    private static final String TAG = "TagSubscribeProgramParser";

    /**
     * Result of the last doTask: null when the response was rejected or malformed, when parsing
     * threw, or when it was not the page to hand back.
     */
    ArrayList<GlobalModel.NavigationInfo> programs;

    private String tag = "";
    private int currentPage = 1;
    /**
     * When true the page is still parsed and cached but not returned, so outputs yields null.
     */
    private boolean onlyRequestedPage = false;

    public TagSubscribeProgramParser() {
    }

    public void setRequest(String tag, boolean onlyRequestPage, int currentPage) {
        this.tag = tag;
        this.onlyRequestedPage = onlyRequestPage;
        this.currentPage = currentPage;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) programs;
    }

    @Override
    public boolean doTask() {
        try {
            // parseProgramPage catches its own exceptions and returns null, so this normally
            // reports success even when nothing was parsed.
            programs = parseProgramPage(params.getMessage());
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private ArrayList<GlobalModel.NavigationInfo> parseProgramPage(String json) {
        try {
            JSONObject jobj = new JSONObject(json);
            int code = jobj.optInt("status");

            if (code != 200) {
                return null;
            }

            JSONArray array = jobj.optJSONArray("data");

            if (array == null) {
                return null;
            }

            // Only the first element of data is read; it carries both the paging fields and the
            // items.
            JSONObject firstPage = array.length() > 0 ? array.optJSONObject(0) : null;
            if (firstPage == null) {
                return null;
            }

            // The page number the server actually returned, which shadows the requested page held
            // in the field of the same name.
            int currentPage = firstPage.optInt("currentPage");

            Map<String, GlobalModel.CollectInfo> tagInfoMap = (Map<String, GlobalModel.CollectInfo>) AppInitializer.getStorageManager().getMemoryData("KEY_TAGPROG_INFO");
            if (tagInfoMap == null) tagInfoMap = new HashMap<>();

            // Existing metadata for the tag is updated in place, so CollectInfo fields not set
            // below keep their earlier values.
            GlobalModel.CollectInfo pageInfo = tagInfoMap.containsKey(tag) ? tagInfoMap.get(tag) : null;
            if (pageInfo == null) {
                pageInfo = new GlobalModel.CollectInfo();
            }

            if (firstPage != null) {
                pageInfo.count = firstPage.optInt("count");
                pageInfo.currentPage = currentPage;
                pageInfo.pageCount = firstPage.optInt("pageCount");

                pageInfo.tagImg = firstPage.optString("tagImg");
                pageInfo.subTime = firstPage.optInt("subTime");

                pageInfo.title = "";
            }

            tagInfoMap.put(tag, pageInfo);

            AppInitializer.getStorageManager().saveMemoryData("KEY_TAGPROG_INFO", tagInfoMap);

            Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>> programData = (Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>>) AppInitializer.getStorageManager().getMemoryData("KEY_TAGPROG_LIST");
            if (programData == null) {
                programData = new HashMap<>();
            }

            Map<Integer, ArrayList<GlobalModel.NavigationInfo>> dataMap = programData.containsKey(tag) ? programData.get(tag) : null;
            if (dataMap == null) {
                dataMap = new HashMap<>();
            }

            ArrayList<GlobalModel.NavigationInfo> pageResultData = parsePrograms(firstPage.optJSONArray("items"));
            dataMap.put(currentPage, pageResultData);

            // Clearing before the put leaves only this tag in the list cache. Earlier pages of the
            // same tag survive because dataMap was taken from the old map first.
            programData.clear();
            programData.put(tag, dataMap);

            AppInitializer.getStorageManager().saveMemoryData("KEY_TAGPROG_LIST", programData);

            // Example: page 2 was requested but the server answered with page 3; page 3 is cached
            // under key 3 and null is returned.
            if (onlyRequestedPage || this.currentPage != currentPage) {
                return null;
            }
            return pageResultData;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Maps each item object to a NavigationInfo and fills the link, index and extra fields with
     * fixed empty values. A null array gives an empty list, and an exception stops the loop but
     * keeps the items already added.
     */
    private ArrayList<GlobalModel.NavigationInfo> parsePrograms(JSONArray array) {
        ArrayList<GlobalModel.NavigationInfo> arrayList = new ArrayList<GlobalModel.NavigationInfo>();

        if (array != null) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject rec = array.optJSONObject(i);
                    GlobalModel.NavigationInfo programInfo = new GlobalModel.NavigationInfo();
                    programInfo.title = rec.optString("item_title");
                    programInfo.imgUrl = rec.optString("item_icon1");
                    programInfo.sid = rec.optString("item_sid");
                    programInfo.linkType = rec.optInt("item_linkType");
                    programInfo.linkValue = "";
                    programInfo.score = rec.optString("item_score");
                    programInfo.contentType = rec.optString("item_contentType");
                    programInfo.linkUrl = "";
                    programInfo.index = 0;
                    programInfo.extraData = "";
                    programInfo.programInfo = "";

                    programInfo.subscriptCode = rec.optString("item_subscriptCode");
                    programInfo.subscriptUrl = rec.optString("item_subscriptUrl");
                    programInfo.publishTime = rec.optString("item_publishTime");

                    programInfo.markCode = rec.optString("markCode");
                    programInfo.markUrl = rec.optString("markUrl");
                    programInfo.supplyType = rec.optString("item_supplyType");
                    programInfo.productCode = rec.optString("item_productCode");
                    programInfo.productName = rec.optString("item_productName");

                    arrayList.add(programInfo);
                }
            } catch (Exception e) {
            }
        }

        return arrayList;
    }
}
