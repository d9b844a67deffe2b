/*
 * Carries the parameters for starting one playback: ids, list context, display rect, flags and
 * extra data. Instances come only from Builder, whose chained setters fill one object that create
 * returns, or from UrlParser.parse, which rebuilds one from an "&"-joined key=value string;
 * UrlParser.toUri writes such a string back. After creation, the change and repair methods mutate
 * the same instance in place and return it for chaining. changePlayItem can also pull the item's
 * ids, title, type and url list from the play-list helper held by PlayInfoCenter.
 * checkSpecialDefine tests bit flags stored per code in specialDefine.
 */
package com.hm.playsdk.define;

import android.graphics.Rect;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.log.LiveTypeMapper;
import com.hm.playsdk.log.PlayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class PlayData implements Serializable {

    /**
     * Neither Builder nor UrlParser sets or writes this field, so callers set it directly on the
     * public field.
     */
    public boolean isNeedFullScreen = false;
    private String tagCode;
    private String listTitle; // 列表标题
    private String combination;
    private Rect rect; // 播放区域
    private String listContentType; // 列表类型，如电影、电视剧、综艺等
    private int playIndex; // 标记播放列表中播放单元的位置
    private int episodeCount; // 共有多少集
    private String contentType;
    private String subContentType;
    private String title;
    private int playType;
    private int playMode;
    private String pid;
    private String sid;
    private String vid;
    private int tagType;
    private int linkType;
    private boolean isFollowSetting = false;
    // 花絮接口部分参数
    private int titbitsGroupIndex; // 记住花絮组index,default 0
    private String titbitsGroupTitle; // 花絮分组title
    private boolean isNeedSingleCycleMenu = false; // 是否需要显示设置单集循环的菜单

    /**
     * Written by toUri and read by parseIntMap as "code:bits,code:bits"; checkSpecialDefine ANDs
     * the stored bits with a mask.
     */
    private Map<Integer, Integer> specialDefine; // key:类型, value:按位标记的取值
    private boolean isYueyuChannel = false;
    /**
     * changePlayItem does not read this field; it uses the helper held by PlayInfoCenter instead,
     * and toUri does not write it.
     */
    private IPlayListHelper playListHelper; // 播放列表的辅助实现类
    //是否处于 短视频 列表 类型 true:短视频  false：长视频
    private boolean isShortListType = true;
    private int seekTime;

    // 暴露给外面的字段 用json保存
    private String playJson = "";
    /**
     * When filled by parse, every value is the raw String that followed the ':' in "key:value".
     */
    public Map<String, Object> expandData;

    /**
     * A value of 1 makes changePlayItem skip the list-helper lookup; toUri leaves out a value of
     * -1.
     */
    private int jumpType = 0;

    /**
     * Defaults to true here and in parse; a parsed value other than "true" (ignoring case) turns
     * it off.
     */
    private boolean isSavePlayRecord = true; //是否记录观看历史

    private boolean isCarouselHistory = false;//是否是从跑马灯跳转过来的
    /**
     * changePlayItem clears this and refills it only from the list helper; toUri does not write
     * it, so a string made by toUri parses back with it null.
     */
    private List<VideoItem> playUrlList;

    private PlayData() {
    }

    public int getPlayType() {
        return playType;
    }

    public int getPlayMode() {
        return playMode;
    }

    public String getPid() {
        return pid;
    }

    public String getSid() {
        return sid;
    }

    public String getVid() {
        return vid;
    }

    public String getContentType() {
        return contentType;
    }

    public String getSubContentType() {
        return subContentType;
    }

    public String getTitle() {
        return title;
    }

    public String getListTitle() {
        return listTitle;
    }

    public String getListContentType() {
        return listContentType;
    }

    public int getPlayIndex() {
        return playIndex;
    }


    public int getTitbitsGroupIndex() {
        return titbitsGroupIndex;
    }

    public String getTitbitsGroupTitle() {
        return titbitsGroupTitle;
    }

    public String getCombination() {
        return combination;
    }

    public Rect getRect() {
        return rect;
    }

    public String getTagCode() {
        return tagCode;
    }

    public int getTagType() {
        return tagType;
    }

    public int getLinkType() {
        return linkType;
    }

    public boolean isFollowSetting() {
        return isFollowSetting;
    }

    public boolean isNeedSingleCycleMenu() {
        return isNeedSingleCycleMenu;
    }

    public String getPlayJson() {
        return playJson;
    }

    public int getJumpType() {
        return jumpType;
    }

    public boolean isYueyuChannel() {
        return isYueyuChannel;
    }

    public boolean isCarouselHistory() {
        return isCarouselHistory;
    }

    public void setCarouselHistory(boolean carouselHistory) {
        isCarouselHistory = carouselHistory;
    }

    public boolean isShortListType() {
        return isShortListType;
    }

    public boolean isSavePlayRecord() {
        return isSavePlayRecord;
    }

    public int getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(int seekTime) {
        this.seekTime = seekTime;
    }

    public List<VideoItem> getPlayUrlList() {
        return playUrlList;
    }

    public Map<String, Object> getExpandData() {
        return expandData;
    }

    public IPlayListHelper getPlayListHelper() {
        return playListHelper;
    }

    public void setPlayListHelper(IPlayListHelper playListHelper) {
        this.playListHelper = playListHelper;
    }

    /**
     * 切换视频Item
     */
    public PlayData changePlayItem(int index) {
        // Keeps the current pid, sid and vid and only moves the index; the helper lookup in the
        // overload may then replace them.
        return changePlayItem(pid, sid, vid, index);
    }

    /**
     * 切换视频
     */
    public PlayData changePlayItem(String pid, String sid, String vid, int index) {
        // The caller's ids and index are stored first, so they stand when there is no helper, when
        // jumpType is 1, or when the helper has no item at the index.
        this.pid = pid;
        this.sid = sid;
        this.vid = vid;
        this.playIndex = index;
        // Cleared so the url list of the previous item is never reused; only the helper's item can
        // set a new one.
        this.playUrlList = null;
        // Reads the shared helper from the PlayInfoCenter singleton, not this object's
        // playListHelper field.
        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        if (playListHelper != null && jumpType != 1) {
            PlayInfo playInfo = playListHelper.getItemData(index);
            // With no item at the index, title and contentType keep their earlier values while the
            // ids are the ones just passed in.
            if (null == playInfo) return this;
            this.pid = playInfo.getPid();
            this.sid = playInfo.getSid();
            this.vid = playInfo.getVid();
            this.title = playInfo.getTitle();
            this.contentType = playInfo.getContentType();
            this.playUrlList = playInfo.getPlayList();
        }
        return this;
    }

    @Keep
    public static class UrlParser {

        /**
         * Splits on "&", then each pair on "=", keeping only pairs with exactly two parts, so
         * "a=b=c", "flag" and "title=" are dropped. There is no URL decoding. A later duplicate
         * key replaces an earlier one. For example, "pid=12&playIndex=3&x" gives the map {pid=12,
         * playIndex=3}, then playIndex 3. A null or empty url, or one with no valid pair, returns
         * null.
         */
        public static PlayData parse(String url) {
            PlayData playData = null;
            if (!TextUtils.isEmpty(url)) {
                Map<String, String> dataMap = new HashMap<>(0);
                String[] mapItemList = url.split("&");
                for (int itemIndex = 0; itemIndex < mapItemList.length; itemIndex++) {
                    String[] valueList = mapItemList[itemIndex].split("=");
                    if (valueList.length == 2) {
                        dataMap.put(valueList[0], valueList[1]);
                    }
                }
                if (dataMap.size() != 0) {
                    playData = parse(dataMap);
                }
            }
            return playData;
        }

        public static PlayData parse(Map<String, String> dataMap) {
            // Every field is read with a default, so missing keys never fail: ints fall back to 0,
            // strings to null, and the booleans to their listed defaults. titbitsGroupTitle and
            // playListHelper are not read here and stay unset.
            PlayData playData = new PlayData();
            playData.playType = parseValue(dataMap, "playType", 0);
            playData.playMode = parseValue(dataMap, "playMode", 0);

            // 全局字段
            playData.pid = parseValue(dataMap, "pid", (String) null);
            playData.sid = parseValue(dataMap, "sid", (String) null);
            playData.vid = parseValue(dataMap, "vid", (String) null);
            playData.contentType = parseValue(dataMap, "contentType", (String) null);
            playData.subContentType = parseValue(dataMap, "subContentType", (String) null);
            playData.title = parseValue(dataMap, "title", (String) null);
            playData.listTitle = parseValue(dataMap, "listTitle", (String) null);
            playData.listContentType = parseValue(dataMap, "listContentType", (String) null);
            playData.playIndex = parseValue(dataMap, "playIndex", 0);

            playData.titbitsGroupIndex = parseValue(dataMap, "titbitsGroupIndex", 0);

            playData.episodeCount = parseValue(dataMap, "episodeCount", 0);
            playData.combination = parseValue(dataMap, "combination", (String) null);
            // Needs exactly four comma-separated integers, otherwise rect stays null.
            playData.rect = parseRect(dataMap, "rect");
            playData.tagCode = parseValue(dataMap, "tagCode", (String) null);
            playData.tagType = parseValue(dataMap, "tagType", 0);
            playData.linkType = parseValue(dataMap, "linkType", 0);
            playData.specialDefine = parseIntMap(dataMap, "specialDefine");
            // Values stay as Strings; no number or boolean conversion is done.
            playData.expandData = parseObjMap(dataMap, "expandData");
            playData.playJson = parseValue(dataMap, "playJson", (String) null);
            playData.isFollowSetting = parseValue(dataMap, "isFollowSetting", false);
            playData.isNeedSingleCycleMenu = parseValue(dataMap, "isNeedSingleCycleMenu", false);
            playData.jumpType = parseValue(dataMap, "jumpType", 0);
            playData.isYueyuChannel = parseValue(dataMap, "isYueyuChannel", false);
            playData.isShortListType = parseValue(dataMap, "isShortListType", true);
            playData.isSavePlayRecord = parseValue(dataMap, "isSavePlayRecord", true);
            // Expects JSON objects separated by ';'; items that are not valid JSON are skipped.
            playData.playUrlList = parseUrlList(dataMap, "playUrlList");
            playData.seekTime = parseValue(dataMap, "seekTime", 0);
            return playData;
        }

        /**
         * Joins key=value pairs with "&". Null strings and zero ints are left out, and parse
         * restores them as null and 0. Booleans are always written. Maps are written as "k:v,k:v"
         * and rect as "l,t,r,b". Nothing is escaped, so values must not contain "&" or "=", and
         * map keys and values must not contain ',' or ':', or parse splits them differently.
         */
        public static String toUri(PlayData playData) {
            StringBuilder sb = new StringBuilder();
            append(sb, "playType", playData.playType);
            append(sb, "playMode", playData.playMode);
            append(sb, "pid", playData.pid);
            append(sb, "sid", playData.sid);
            append(sb, "vid", playData.vid);
            append(sb, "contentType", playData.contentType);
            append(sb, "subContentType", playData.subContentType);
            append(sb, "title", playData.title);
            // 列表信息
            append(sb, "listTitle", playData.listTitle);
            append(sb, "listContentType", playData.listContentType);
            append(sb, "playIndex", playData.playIndex);
            append(sb, "titbitsGroupIndex", playData.titbitsGroupIndex);

            append(sb, "episodeCount", playData.episodeCount);
            append(sb, "combination", playData.combination);
            // For example, Rect(0,0,1920,1080) is written as rect=0,0,1920,1080, which parseRect
            // splits back into four ints.
            if (playData.rect != null) {
                append(sb, "rect", playData.rect.left + "," + playData.rect.top + "," + playData.rect.right + "," + playData.rect.bottom);
            }
            append(sb, "tagCode", playData.tagCode);
            append(sb, "tagType", playData.tagType);
            append(sb, "linkType", playData.linkType);
            append(sb, "specialDefine", playData.specialDefine);
            append(sb, "expandData", playData.expandData);
            append(sb, "playJson", playData.playJson);
            append(sb, "isFollowSetting", playData.isFollowSetting);
            append(sb, "isNeedSingleCycleMenu", playData.isNeedSingleCycleMenu);
            append(sb, "isYueyuChannel", playData.isYueyuChannel);
            append(sb, "isShortListType", playData.isShortListType);
            append(sb, "isSavePlayRecord", playData.isSavePlayRecord);
            append(sb, "seekTime", playData.seekTime);
            // A jumpType of -1 is left out, so parse reads it back as the default 0; a 0 is
            // already dropped by the int append.
            if (playData.jumpType != -1) {
                append(sb, "jumpType", playData.jumpType);
            }

            return sb.toString();
        }

        /**
         * 解析map
         */
        private static Map<String, Object> parseObjMap(Map<String, String> dataMap, String key) {
            // Splits the value on ',' and each item on ':', keeping only items with exactly two
            // parts. "from:home,ad:1" gives {from="home", ad="1"}, while "url:a:b" is dropped. A
            // present key with no valid pair returns an empty map; an absent key returns null.
            try {
                if (dataMap.containsKey(key)) {
                    String[] mapItemList = dataMap.get(key).split(",");
                    if (mapItemList != null) {
                        Map<String, Object> retlut = new HashMap<>();
                        for (String item : mapItemList) {
                            if (item == null)
                                continue;
                            String[] valueList = item.split(":");
                            if (valueList != null && valueList.length == 2) {
                                try {
                                    retlut.put(valueList[0], valueList[1]);
                                } catch (NumberFormatException e) {
                                    PlayUtil.logThrowable("parse error", e);
                                }
                            }
                        }
                        return retlut;
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * 解析map
         */
        private static Map<Integer, Integer> parseIntMap(Map<String, String> dataMap, String key) {
            // Same split as parseObjMap, but both sides go through Integer.parseInt. A pair that
            // fails is logged and skipped while the rest are kept, so "1:3,2:x" gives {1=3}. An
            // absent key gives null.
            try {
                if (dataMap.containsKey(key)) {
                    String[] mapItemList = dataMap.get(key).split(",");
                    if (mapItemList != null) {
                        Map<Integer, Integer> retlut = new HashMap<>();
                        for (String item : mapItemList) {
                            if (item == null)
                                continue;
                            String[] valueList = item.split(":");
                            if (valueList != null && valueList.length == 2) {
                                try {
                                    retlut.put(Integer.parseInt(valueList[0]), Integer.parseInt(valueList[1]));
                                } catch (NumberFormatException e) {
                                    PlayUtil.logThrowable("parse error", e);
                                }
                            }
                        }
                        return retlut;
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * A missing key or a value that is not a number returns the default, so "playIndex=abc"
         * gives 0.
         */
        private static int parseValue(Map<String, String> dataMap, String key, int defaultValue) {
            try {
                if (dataMap.containsKey(key))
                    return Integer.parseInt(dataMap.get(key));
            } catch (Exception e) {
            }
            return defaultValue;
        }

        /**
         * Returns the stored text unchanged, with no trimming or decoding.
         */
        private static String parseValue(Map<String, String> dataMap, String key, String defaultValue) {
            if (dataMap.containsKey(key))
                return dataMap.get(key);
            else
                return defaultValue;
        }

        /**
         * Boolean.parseBoolean is true only for "true" in any case, so a present "1" gives false
         * even where the default is true.
         */
        private static boolean parseValue(Map<String, String> dataMap, String key, boolean defaultValue) {
            try {
                if (dataMap.containsKey(key))
                    return Boolean.parseBoolean(dataMap.get(key));
            } catch (Exception e) {
            }
            return defaultValue;
        }

        /**
         * Any count other than four, or a part that is not a number, returns null; "0,0,100" gives
         * null.
         */
        private static Rect parseRect(Map<String, String> dataMap, String key) {
            try {
                if (dataMap.containsKey(key)) {
                    String[] rectList = dataMap.get(key).split(",");
                    if (rectList != null && rectList.length == 4)
                        return new Rect(Integer.parseInt(rectList[0]), Integer.parseInt(rectList[1]), Integer.parseInt(rectList[2]), Integer.parseInt(rectList[3]));
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Each ';'-separated item becomes one VideoItem through its parse(JSONObject), and bad
         * items are skipped. If none parse, the result is null, not an empty list. A ';' inside
         * the JSON text would split an item.
         */
        private static List<VideoItem> parseUrlList(Map<String, String> dataMap, String key) {
            try {
                if (dataMap.containsKey(key)) {
                    String[] mapItemList = dataMap.get(key).split(";");
                    if (mapItemList != null && mapItemList.length > 0) {
                        List<VideoItem> retlut = new ArrayList<>();
                        for (String item : mapItemList) {
                            try {
                                JSONObject jsonObject = new JSONObject(item);
                                VideoItem videoItem = new VideoItem();
                                videoItem.parse(jsonObject);
                                retlut.add(videoItem);
                            } catch (JSONException e) {
                            }
                        }
                        return retlut.size() > 0 ? retlut : null;
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * The "&" goes in only when something was already written, so the result never starts with
         * a separator.
         */
        private static void append(StringBuilder sb, String key, String value) {
            if (value != null) {
                if (sb.length() != 0)
                    sb.append("&");
                sb.append(key).append("=").append(value);
            }
        }

        /**
         * Zero is skipped because parse returns 0 for a missing int key anyway.
         */
        private static void append(StringBuilder sb, String key, int value) {
            if (value != 0) {
                if (sb.length() != 0)
                    sb.append("&");
                sb.append(key).append("=").append(value);
            }
        }

        /**
         * Written even when false, because defaults such as isShortListType and isSavePlayRecord
         * are true and would otherwise come back flipped.
         */
        private static void append(StringBuilder sb, String key, boolean value) {
            if (sb.length() != 0)
                sb.append("&");
            sb.append(key).append("=").append(value);
        }

        /**
         * Entries are joined as "k:v" with ','. A HashMap's order of pairs is unspecified. An
         * empty map writes "key=", which parse(String) drops, so it comes back null.
         */
        private static void append(StringBuilder sb, String key, Map value) {
            if (value != null) {
                if (sb.length() != 0)
                    sb.append("&");
                Set entrySet = value.entrySet();
                StringBuilder retlut = new StringBuilder();
                for (Object entryItem : entrySet) {
                    if (retlut.length() != 0)
                        retlut.append(",");
                    Map.Entry entry = (Map.Entry) entryItem;
                    retlut.append(entry.getKey()).append(":").append(entry.getValue());
                }
                sb.append(key).append("=").append(retlut.toString());
            }
        }
    }

    @Keep
    public static class Builder {
        /**
         * The one instance every setter writes into and create hands out.
         */
        private PlayData mPlayData;

        public Builder() {
            mPlayData = new PlayData();
        }

        /**
         * Sets the list context; the index goes into playIndex.
         */
        public Builder list(String pid, String listTitle, String listContentType, int index, int episodeCount) {

            mPlayData.pid = pid;
            mPlayData.listTitle = listTitle;
            mPlayData.playIndex = index;
            mPlayData.listContentType = listContentType;
            mPlayData.episodeCount = episodeCount;
            return this;
        }

        public Builder item(String sid, String contentType) {
            mPlayData.sid = sid;
            mPlayData.contentType = contentType;
            return this;
        }

        /**
         * Calls the two-argument item first, so sid and contentType are set the same way in both
         * overloads.
         */
        public Builder item(String sid, String contentType, String title, String subContentType) {
            item(sid, contentType);
            mPlayData.title = title;
            mPlayData.subContentType = subContentType;
            return this;
        }

        public Builder tagParams(String tagCode, int tagType) {
            mPlayData.tagCode = tagCode;
            mPlayData.tagType = tagType;
            return this;
        }

        public Builder rect(Rect rect) {
            mPlayData.rect = rect;
            return this;
        }

        public Builder combination(String combination) {
            mPlayData.combination = combination;
            return this;
        }

        public Builder isFollowSetting(boolean isFollowSetting) {
            mPlayData.isFollowSetting = isFollowSetting;
            return this;
        }

        public Builder needSingleCycleMenu(boolean isNeed) {
            mPlayData.isNeedSingleCycleMenu = isNeed;
            return this;
        }

        public Builder playType(int playType) {
            mPlayData.playType = playType;
            return this;
        }

        public Builder playMode(int playMode) {
            mPlayData.playMode = playMode;
            return this;
        }

        public Builder pid(String pid) {
            mPlayData.pid = pid;
            return this;
        }

        public Builder sid(String sid) {
            mPlayData.sid = sid;
            return this;
        }

        public Builder vid(String vid) {
            mPlayData.vid = vid;
            return this;
        }

        public Builder contentType(String contentType) {
            mPlayData.contentType = contentType;
            return this;
        }

        public Builder subContentType(String subContentType) {
            mPlayData.subContentType = subContentType;
            return this;
        }

        public Builder title(String title) {
            mPlayData.title = title;
            return this;
        }

        public Builder listTitle(String listTitle) {
            mPlayData.listTitle = listTitle;
            return this;
        }

        public Builder listContentType(String listContentType) {
            mPlayData.listContentType = listContentType;
            return this;
        }

        public Builder playIndex(int playIndex) {
            mPlayData.playIndex = playIndex;
            return this;
        }

        public Builder titbitsGroupIndex(int titbitsGroupIndex) {
            mPlayData.titbitsGroupIndex = titbitsGroupIndex;
            return this;
        }

        public Builder titbitsGroupTitlle(String titbitsGroupTitle) {
            mPlayData.titbitsGroupTitle = titbitsGroupTitle;
            return this;
        }

        public Builder episodeCount(int episodeCount) {
            mPlayData.episodeCount = episodeCount;
            return this;
        }

        public Builder tagCode(String tagCode) {
            mPlayData.tagCode = tagCode;
            return this;
        }

        public Builder tagType(int tagType) {
            mPlayData.tagType = tagType;
            return this;
        }

        public Builder linkType(int linkType) {
            mPlayData.linkType = linkType;
            return this;
        }

        public Builder isYueyueChannel(boolean isYueyuChannel) {
            mPlayData.isYueyuChannel = isYueyuChannel;
            return this;
        }

        public Builder isShortListType(boolean isShortListType) {
            mPlayData.isShortListType = isShortListType;
            return this;
        }

        public Builder isSavePlayRecord(boolean isSavePlayRecord) {
            mPlayData.isSavePlayRecord = isSavePlayRecord;
            return this;
        }

        public Builder expandData(Map<String, Object> expandData) {
            mPlayData.expandData = expandData;
            return this;
        }

        public Builder specialDefine(int defineCode, int limitPlayType) {
            // The map is created on first use; a repeated defineCode replaces the earlier bits.
            if (mPlayData.specialDefine == null)
                mPlayData.specialDefine = new HashMap<>();
            mPlayData.specialDefine.put(defineCode, limitPlayType);
            return this;
        }

        public Builder playListHelper(IPlayListHelper helper) {
            mPlayData.playListHelper = helper;
            return this;
        }

        public Builder playJson(String json) {
            mPlayData.playJson = json;
            return this;
        }

        public Builder jumpType(int jumpType) {
            mPlayData.jumpType = jumpType;
            return this;
        }

        public Builder playUrlList(List<VideoItem> list) {
            mPlayData.playUrlList = list;
            return this;
        }

        /**
         * Returns the same instance each time, with no copy, so setters called after create still
         * change the returned object.
         */
        public PlayData create() {
            return mPlayData;
        }

    }

    /**
     * Overwrites the list fields the same way as Builder.list, but leaves playIndex unchanged.
     */
    public PlayData repairDetail(String pid, String listTitle, String listContentType, int episodeCount) {
        this.pid = pid;
        this.listTitle = listTitle;
        this.listContentType = listContentType;
        this.episodeCount = episodeCount;
        return this;
    }

    public PlayData changeListTitle(String title) {
        this.listTitle = title;
        return this;
    }

    public PlayData changeJumpType(int jumpType) {
        this.jumpType = jumpType;
        return this;
    }

    public PlayData changeRect(Rect rect) {
        this.rect = rect;
        return this;
    }

    public PlayData changePlayListType(boolean isShortListType) {
        this.isShortListType = isShortListType;
        return this;
    }

    /**
     * Returns true when the stored bits and the mask share any set bit. Stored 6 (binary 110) with
     * mask 2 gives 2, so true; with mask 1 it gives 0, so false. An absent code or a null map
     * gives false.
     */
    public boolean checkSpecialDefine(int defineCode, int playTypeValid) {
        if (specialDefine != null && specialDefine.containsKey(defineCode)) {
            int define = specialDefine.get(defineCode);
            return (define & playTypeValid) > 0;
        }
        return false;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    /**
     * The result depends on playMode and contentType at call time; changing contentType later does
     * not map playMode again.
     */
    public void generatePlayModle() {
        this.playMode = LiveTypeMapper.getLiveTypeCode(playMode, contentType);
    }

    public void changePlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void changeContentType(String contentType) {
        this.contentType = contentType;
    }

    public void changeTitbitsGroupIndex(int groupIndex) {
        this.titbitsGroupIndex = groupIndex;
    }

    /**
     * Lists the main fields only; rect, combination, tag fields, specialDefine, expandData and
     * playUrlList are not shown.
     */
    @Override
    public String toString() {
        return "playData{" +
                "sid='" + getSid() + '\'' +
                ", vid='" + getVid() + '\'' +
                ", contentType='" + getContentType() + '\'' +
                ", listContentType='" + getListContentType() + '\'' +
                ", title='" + getTitle() + '\'' +
                ", pid=" + getPid() +
                ", seekTime=" + getSeekTime() +
                ", isYueyuChannel=" + isYueyuChannel() +
                ", listTitle=" + getListTitle() +
                ", linkType=" + getLinkType() +
                "', playIndex=" + getPlayIndex() +
                "', titbitsGroupIndex=" + getTitbitsGroupIndex() +
                "', playMode=" + getPlayMode() +
                "', playType=" + getPlayType() +
                "', jumpType=" + getJumpType() +
                "', playJson=" + getPlayJson() +
                "', isFollowSetting=" + isFollowSetting() +
                "', isNeedSingleCycleMenu=" + isNeedSingleCycleMenu() +
                "', isShortListType=" + isShortListType() +
                "', isSavePlayRecord=" + isSavePlayRecord() +
                "'}";
    }

}
