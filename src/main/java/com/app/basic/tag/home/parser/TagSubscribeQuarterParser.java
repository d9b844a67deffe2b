/*
 * Parses the season list of one program from the server JSON and caches it in memory. The count
 * and name go under QUARTER_TOP_DATA_KEY, and the items go under KEY_DETAIL_PROGQUARTER as page 1
 * of the tag set with setTag. setTag must be called before the task runs, because the tag is the
 * key for both caches. outputs returns the list that doTask built.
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

public class TagSubscribeQuarterParser extends ControlledTask {
    public static final String QUARTER_TOP_DATA_KEY = "KEY_TOP_INFO_PROGQUARTER";

    /**
     * Null when the status is not 200, when the quarters array is missing or empty, or when
     * parsing throws.
     */
    ArrayList<GlobalModel.NavigationInfo> programs;

    private String tag = "";

    public TagSubscribeQuarterParser() {
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) programs;
    }

    @Override
    public boolean doTask() {
        try {
            programs = parseQuarters(params.getMessage());
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Public, so it can also be called directly to parse a response and fill both caches.
     */
    public ArrayList<GlobalModel.NavigationInfo> parseQuarters(String json) {
        try {
            JSONObject jobj = new JSONObject(json);
            int code = jobj.optInt("status");

            if (code == 200) {
                ArrayList<GlobalModel.NavigationInfo> arrayList = new ArrayList<GlobalModel.NavigationInfo>();
                // Both cache maps are built fresh on each call, so each save replaces whatever
                // another tag had stored under that key.
                Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>> programData = new HashMap<>();
                Map<Integer, ArrayList<GlobalModel.NavigationInfo>> map = new HashMap<>();

                Map<String, GlobalModel.CollectInfo> topInfo = new HashMap<>();
                GlobalModel.CollectInfo info = new GlobalModel.CollectInfo();
                info.count = jobj.optInt("quarterCount");
                info.quarterName = jobj.optString("quarterName");

                // The summary is saved before the quarters array is checked, so it is stored even
                // when the list turns out empty.
                topInfo.put(tag, info);
                AppInitializer.getStorageManager().saveMemoryData(QUARTER_TOP_DATA_KEY, topInfo);

                JSONArray array = jobj.optJSONArray("quarters");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject rec = array.optJSONObject(i);
                        GlobalModel.NavigationInfo programInfo = new GlobalModel.NavigationInfo();
                        programInfo.title = rec.optString("title");
                        programInfo.imgUrl = rec.optString("imgUrl");
                        programInfo.sid = rec.optString("sid");
                        // Defaults to -1 when the item has no linkType.
                        programInfo.linkType = rec.optInt("linkType", -1);
                        programInfo.linkValue = rec.optString("linkValue");
                        programInfo.score = rec.optString("score");
                        programInfo.contentType = rec.optString("contentType");

                        programInfo.markCode = rec.optString("markCode");
                        programInfo.markUrl = rec.optString("markUrl");
                        programInfo.subscriptCode = rec.optString("tagIconCode");
                        programInfo.subscriptUrl = rec.optString("tagUrl");

                        arrayList.add(programInfo);
                    }

                    // Everything goes under page 1, which is the page requestProgramQuarters looks
                    // up in the cache.
                    map.put(1, arrayList);
                    programData.clear();
                    programData.put(tag, map);

                    AppInitializer.getStorageManager().saveMemoryData("KEY_DETAIL_PROGQUARTER", programData);
                    return arrayList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
