/*
 * Parses live-broadcast responses in one of two modes chosen at construction. Reservation mode
 * builds the preview list under "yuyue". The other mode merges poster and program entries into
 * page 1 of "KEY_LIST_PROG" and records their count in "KEY_LIST_INFO". Both modes load the stored
 * reservations and set isFree on entries whose sid matches one. The cache key is siteCode followed
 * by contentType, the same key ProgramSiteRequest uses for its lookups.
 */
package com.app.basic.vod.site;

import com.lib.data.model.GlobalModel;
import com.lib.https.ControlledTask;
import com.lib.util.DataStore;
import com.lib.util.DateTimeUtil;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.LiveDefine;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebCastParser extends ControlledTask {

    static final String TAG = "WebCastParser";
    /**
     * Set by the caller: true for the preview list, false for live lists.
     */
    private boolean reservationOnly = false;
    private String siteCode;
    private String cacheKey;
    public WebCastParser(boolean reservation,String siteCode,String contentType) {
        this.siteCode = siteCode;
        // For example, siteCode "a_b" and contentType "live" give "a_blive".
        this.cacheKey = siteCode + contentType;
        reservationOnly = reservation;
    }
    /**
     * The result delivered for this task is the siteCode, not a parsed list; consumers read the
     * lists from the cache.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <TResult> TResult outputs() {
        return (TResult) siteCode;
    }

    @Override
    public boolean doTask() {
        boolean isSucc = false;
        JSONObject obj;

        try {
            obj = new JSONObject(params.getMessage());
            // Success is judged by the status field inside the JSON body, not by the HTTP status;
            // getInt throws when that field is missing, which ends in failure.
            if (obj.getInt("status") == HttpURLConnection.HTTP_OK && resolveChannel()) {
                if (reservationOnly) {
                    parseLiveReservations(obj);
                } else {
                    parseWebcastPosition(obj);
                }
                isSucc = true;
            }
        } catch (Exception e) {
        }
        return isSucc;
    }

    private void parseLiveReservations(JSONObject resultObj) {
        // Entries whose sid equals the sid of a stored reservation get isFree set.
        List<LiveDefine.LiveChannel> liveList = (List<LiveDefine.LiveChannel>) StorageHelper.getInstance().queryByObject("liveReservation_new", "", null);
        // Sids of the reservations stored under "liveReservation_new"; with none stored, no entry
        // is marked.
        List<String> liveListName = new ArrayList<String>();
        if (liveList != null) {
            for (LiveDefine.LiveChannel liveChannel : liveList) {
                liveListName.add(liveChannel.sid);
            }
        }
        // Unlike the live path, every preview entry is kept regardless of playingStatus.
        List<GlobalModel.NavigationInfo> list = new ArrayList<GlobalModel.NavigationInfo>();
        JSONArray array = resultObj.optJSONArray("programList");
        GlobalModel.NavigationInfo item;
        int len = array.length();
        for (int i = 0; i < len; i++) {
            item = parseReservationItem(array.optJSONObject(i));
            if(liveListName.contains(item.sid))item.isFree=true;
            list.add(item);
        }
        // Replaces the whole preview list, which ProgramSiteRequest and isItemReady treat as
        // loaded once it is present.
        DataStore.putAttr(channel, "yuyue", list);
    }

    private void parseWebcastPosition(JSONObject obj) throws Exception {
        //判断直播列表内是否有已经预约的标识
        List<LiveDefine.LiveChannel> liveList = (List<LiveDefine.LiveChannel>) StorageHelper.getInstance().queryByObject("liveReservation_new", "", null);
        List<String> liveListName = new ArrayList<String>();
        if (liveList != null) {
            for (LiveDefine.LiveChannel liveChannel : liveList) {
                liveListName.add(liveChannel.sid);
            }
        }
        // Posters come first, then programs, each in response order.
        List<GlobalModel.NavigationInfo> list = new ArrayList<GlobalModel.NavigationInfo>();
        // 海报
        JSONObject positionObj = obj.optJSONObject("position");
        if (positionObj != null) {
            JSONArray array = positionObj.optJSONArray("positionItems");
            int len = array.length();
            GlobalModel.NavigationInfo item;
            for (int i = 0; i < len; i++) {
                item = parseLiveItem(array.optJSONObject(i));

                // Program-type posters (linkType 27) are kept only while playingStatus, stored in
                // width, is 1 or 2; posters with any other link type are always kept.
                if (27 == item.linkType) {
                    if (1 == item.width || 2 == item.width) {
                        if (liveListName.contains(item.sid)) item.isFree = true;
                        list.add(item);
                    }
                } else {
                    if(liveListName.contains(item.sid))item.isFree=true;
                    list.add(item);
                }
            }
        }

        // 节目
        JSONArray array = obj.optJSONArray("programList");
        // Both caches are written only when programList is present, so a response with posters but
        // no programList stores nothing.
        if (array != null) {
            int len = array.length();
            GlobalModel.NavigationInfo item;
            for (int i = 0; i < len; i++) {
                item = parseProgramItem(array.optJSONObject(i));
                if (1 == item.width || 2 == item.width) {
                    if(liveListName.contains(item.sid))item.isFree=true;
                    list.add(item);
                }
            }

            Map<String, GlobalModel.CollectInfo> listInfoMap = DataStore.getAttr(channel, "KEY_LIST_INFO", Map.class);
            if (listInfoMap == null) {
                listInfoMap = new HashMap<String, GlobalModel.CollectInfo>();
            }

            // The entry count goes into both type and y, with x fixed at 1; e.g. 3 posters plus 4
            // kept programs give type 7 and y 7.
            GlobalModel.CollectInfo listInfo = new GlobalModel.CollectInfo();
            listInfo.type = list.size();
            listInfo.name = "";
            listInfo.x = 1;
            listInfo.y = list.size();
            listInfo.width = 0;
            listInfo.height = 0;

            listInfoMap.put(cacheKey, listInfo);
            DataStore.putAttr(channel, "KEY_LIST_INFO", listInfoMap);

            Map<String, Map<Integer, List<GlobalModel.NavigationInfo>>> listProgMap = DataStore.getAttr(channel, "KEY_LIST_PROG", Map.class);
            if (listProgMap == null) {
                listProgMap = new HashMap<String, Map<Integer, List<GlobalModel.NavigationInfo>>>();
            }

            Map<Integer, List<GlobalModel.NavigationInfo>> pageMap;

            // Creates the page map only for a new key, so pages already stored under the key are
            // kept and only page 1 is replaced.
            if (!listProgMap.containsKey(cacheKey)) {
                pageMap = new HashMap<Integer, List<GlobalModel.NavigationInfo>>();
                listProgMap.put(cacheKey, pageMap);
            }

            pageMap = listProgMap.get(cacheKey);
            // Integer key 1 is the page that isItemReady probes for these item types.
            pageMap.put(1, list);

            listProgMap.put(cacheKey, pageMap);
            DataStore.putAttr(channel, "KEY_LIST_PROG", listProgMap);
        }
    }

    /**
     * Poster entry: sid and linkValue both come from linkValue, width carries playingStatus, and
     * only linkType 27 gets sortIndex 2.
     */
    private GlobalModel.NavigationInfo parseLiveItem(JSONObject obj) {
        GlobalModel.NavigationInfo item = new GlobalModel.NavigationInfo();
        item.sid = obj.optString("linkValue");
        item.linkValue = obj.optString("linkValue");
        item.linkType = obj.optInt("linkType");
        item.liveType = obj.optString("liveType");
        item.name = obj.optString("liveType2");
        item.title = obj.optString("title");
        item.imageUrl = obj.optString("tagIconCode");
        item.imgUrl = obj.optString("imgUrl");
        item.startTime=obj.optLong("beginTimestamp");//节目开始时间
        item.endTime=obj.optLong("endTimestamp");//节目结束时间
        item.updateTime = obj.optString("programCompere", "");
        item.publishTime = obj.optString("liveType2Name");
        item.width = obj.optInt("playingStatus");
        if (27 == item.linkType) {
            item.sortIndex = 2;
        }
        return item;
    }

    /**
     * Program entries are forced to linkType 27, with their sid reused as linkValue, so they share
     * the shape of program-type posters.
     */
    private GlobalModel.NavigationInfo parseProgramItem(JSONObject obj) {
        GlobalModel.NavigationInfo item = new GlobalModel.NavigationInfo();
        item.sid = obj.optString("sid");
        item.linkType = 27;
        item.linkValue = item.sid;
        item.liveType = obj.optString("liveType");
        item.name = obj.optString("liveType2");
        item.title = obj.optString("title");
        item.imgUrl = obj.optString("image");

        item.updateTime = obj.optString("programCompere", "");
        item.publishTime = obj.optString("liveType2Name");
        item.width = obj.optInt("playingStatus");
        item.startTime=obj.optLong("startTime");//节目开始时间
        item.endTime=obj.optLong("endTime");//节目结束时间
        item.sortIndex = 2;
        return item;
    }

    /**
     * programCode and programType hold the start and end time of day, and area holds the start
     * date, all formatted by DateTimeUtil from the parsed timestamps.
     */
    private GlobalModel.NavigationInfo parseReservationItem(JSONObject obj) {
        GlobalModel.NavigationInfo item = new GlobalModel.NavigationInfo();
        item.sid = obj.optString("sid");
        item.title = obj.optString("title");
        item.imgUrl = obj.optString("image");
        item.liveType = obj.optString("liveType");
        item.name = obj.optString("liveType2");
        item.startTime=obj.optLong("startTime");//节目开始时间
        item.endTime=obj.optLong("endTime");//节目结束时间
        item.programCode= DateTimeUtil.formatTimeOfDay(item.startTime);
        item.programType= DateTimeUtil.formatTimeOfDay(item.endTime);
        item.area= DateTimeUtil.formatDate(item.startTime);
        item.updateTime = obj.optString("programCompere", "");
        item.publishTime = obj.optString("liveType2Name");
        item.sortIndex = 2;
        return item;
    }

    static class LiveType {
        public static final int LIVE_TV_STATION = 0;//电视台频道类型
        public static final int LIVE_PLAY_BY_TURN = 1;//轮播类型
        public static final int LIVE_WEBCAST = 2;//webcast类型
        public static final int LIVE_SUBCATEGORY=3;//子分类
    }

    static class PlayType {
        public static final int PLAY_BEFORE = 1;//之前
        public static final int PLAY_NOW = 2;//现在
        public static final int PLAY_AFTER = 3;//之后
    }
}
