/*
 * Parses one page of a program-list response and caches it for the resolved channel under
 * keyPrefix plus keySuffix. The constructor's type picks the response shape. Types 0, 1 and 3 read
 * a "data" object with "positionItems" and vertical or horizontal icon fields. Any other type
 * reads the first element of a "data" array with "items" and imgUrl or horImgUrl. "KEY_LIST_INFO"
 * keeps the totals and the last loaded page in height, while "KEY_LIST_PROG" maps page numbers to
 * item lists. outputs returns keyPrefix.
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

public class ProgramListParser extends ControlledTask {
    private static final String TAG = "ProgramListParser";
    private String keyPrefix;
    private String keySuffix;
    private int type;
    private String source;

    public ProgramListParser(int type, String keyPrefix, String keySuffix) {
        this.type = type;
        this.keyPrefix = keyPrefix;
        this.keySuffix = keySuffix;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) keyPrefix;
    }

    @Override
    public boolean doTask() {
        String alg = "";
        String biz = "";

        try {
            if (params.getStatusCode2() != 200) {
                return false;
            }

            JSONObject sourceObject = new JSONObject(params.getMessage());

            // getInt throws when "status" is missing; the outer catch turns that into false.
            if (sourceObject.getInt("status") != 200) {
                return false;
            }

            if (!resolveChannel()) {
                return false;
            }

            JSONObject sourceData = new JSONObject(params.getMessage());

            JSONObject objectsData;

            if (isPositionType()) {
                objectsData = sourceData.optJSONObject("data");
            } else {
                // A missing "data" array throws a NullPointerException here, and an empty one
                // leaves objectsData null so the next line throws; the catch returns false either
                // way.
                objectsData = sourceData.optJSONArray("data").optJSONObject(0);
            }

            alg = objectsData.optString("alg", "");
            biz = objectsData.optString("biz", "");

            // e.g. keyPrefix "site_" and keySuffix "movie" give "site_movie".
            String key = keyPrefix + keySuffix;
            Map<String, GlobalModel.CollectInfo> infoMap = DataStore.getAttr(channel, "KEY_LIST_INFO", Map.class);
            if (infoMap == null) {
                infoMap = new HashMap<String, GlobalModel.CollectInfo>();
            }
            // Missing "currentPage" reads as 0, so that page would be stored under page number 0.
            int currentPage = objectsData.optInt("currentPage");
            // Metadata is built only for a new key: type holds count, x pageCount, y pageSize and
            // height the current page.
            if (!infoMap.containsKey(key)) {
                GlobalModel.CollectInfo collectInfo = new GlobalModel.CollectInfo();
                collectInfo.type = objectsData.optInt("count");
                // A first response whose count is 0 or missing fails the task before anything is
                // stored for the key.
                if (collectInfo.type == 0) {
                    return false;
                }
                collectInfo.name = "";
                collectInfo.x = objectsData.optInt("pageCount");
                collectInfo.y = objectsData.optInt("pageSize");
                collectInfo.width = 0;
                collectInfo.height = currentPage;
                infoMap.put(key, collectInfo);
                DataStore.putAttr(channel, "KEY_LIST_INFO", infoMap);
            }
            // Runs for new and existing keys, so height always holds the most recently loaded
            // page, e.g. 3 after loading page 1 and then page 3.
            infoMap.get(key).height = currentPage;
            DataStore.putAttr(channel, "KEY_LIST_INFO", infoMap);
            Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>> progMap = DataStore.getAttr(channel, "KEY_LIST_PROG", Map.class);
            if (progMap == null) {
                progMap = new HashMap<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>>();
            }
            if (!progMap.containsKey(key)) {
                progMap.put(key, new HashMap<Integer, ArrayList<GlobalModel.NavigationInfo>>());
            }
            Map<Integer, ArrayList<GlobalModel.NavigationInfo>> pageList = progMap.get(key);
            // The array name follows the same type split as the data object above.
            JSONArray bannerItemsArray = isPositionType() ? objectsData.optJSONArray("positionItems") : objectsData.optJSONArray("items");

            // Returns an empty list when the array is missing, so such a page is still stored, as
            // empty.
            ArrayList<GlobalModel.NavigationInfo> programList = parseItems(bannerItemsArray, alg, biz);
            // Keyed by the server's page number; loading the same page again replaces its list.
            pageList.put(currentPage, programList);
            progMap.put(key, pageList);
            DataStore.putAttr(channel, "KEY_LIST_PROG", progMap);

            return true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, e.getMessage());
            return false;
        }
    }


    private boolean isPositionType() {
        // Any other type value, including 2, takes the "items" shape.
        return type == 0 || type == 1 || type == 3;
    }

    /**
     * Builds one NavigationInfo per object entry and skips non-object entries; several fields are
     * filled from JSON keys with other names, e.g. summary from "markUrl" and index from "sign".
     */
    private ArrayList<GlobalModel.NavigationInfo> parseItems(JSONArray bannerItemsArray, String alg, String biz) {
        ArrayList<GlobalModel.NavigationInfo> programs = new ArrayList<GlobalModel.NavigationInfo>();
        if (bannerItemsArray != null) {
            try {
                for (int i = 0; i < bannerItemsArray.length(); i++) {
                    JSONObject object = bannerItemsArray.optJSONObject(i);
                    if (object != null) {
                        GlobalModel.NavigationInfo programInfo = new GlobalModel.NavigationInfo();
                        programInfo.title = object.optString("title");
                        if (isPositionType()) {
                            // Position types supply vertical and horizontal icons, which go to
                            // imgUrl and horizontalImgUrl.
                            programInfo.imgUrl = object.optString("verticalIcon");
                            programInfo.horizontalImgUrl = object.optString("horizontalIcon");
                        } else {
                            programInfo.imgUrl = object.optString("imgUrl");
                            programInfo.horizontalImgUrl = object.optString("horImgUrl");
                        }
                        programInfo.sid = object.optString("sid");
                        programInfo.linkType = object.optInt("linkType");
                        programInfo.linkValue = object.optString("linkValue");
                        programInfo.rating = object.optString("score");

                        programInfo.contentType = object.optString("contentType");
                        programInfo.subtitle = object.optString("information");
                        programInfo.linkUrl = object.optString("location");
                        programInfo.index = object.optInt("sign");
                        programInfo.recommendInfo = object.optString("recommandInfo");
                        programInfo.programInfo = object.optString("programInfo");
                        programInfo.markCode = object.optString("markCode");
                        programInfo.summary = object.optString("markUrl");
                        //角标
                        programInfo.imageUrl = object.optString("tagIconCode");
                        programInfo.posterUrl = object.optString("tagUrl");
                        // description holds "iconSize" and packageName holds "timeline".
                        programInfo.description = object.optString("iconSize");

                        programInfo.packageName = object.optString("timeline");
                        // 图片类型
                        programInfo.category = object.optString("imgType");
                        //gif地址
                        programInfo.genre = object.optString("gifUrl");
                        programInfo.region = object.optString("gifFirstImg");
                        // 是否为gif
                        programInfo.tag = object.optString("isImgOrGif");

                        //服务器提供的刷新时间戳
                        programInfo.refreshTimestamp = object.optString("itemRefreshTimestamp", "");

                        //单图是否显示蒙层
                        programInfo.height = object.optInt("isCoverTag", 1);
                        programInfo.parentSid = object.optString("parentSid");
                        // When "subType" is absent, episodeCount is left as it was and not set to
                        // 0 by optInt.
                        if (object.has("subType")) {
                            programInfo.episodeCount = object.optInt("subType");
                        }
                        //数据来源
                        programInfo.dataSource = object.optInt("dataSource");

                        // biz and alg come from the data object, so every item on the page shares
                        // them.
                        programInfo.biz = biz;
                        programInfo.alg = alg;
                        programInfo.score = source;
                        JSONArray virtualObj = object.optJSONArray("virtualList");
                        // virtualList is set only when the entry carries a "virtualList" array.
                        if (virtualObj != null) {
                            programInfo.virtualList = VirtualProgramHelper.parseVirtualList(virtualObj);
                        }
                        programs.add(programInfo);
                    }
                }
            } catch (Exception exception) {
                // keep the items parsed so far
            }
        }
        return programs;
    }
}
