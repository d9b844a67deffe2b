/*
 * Holds the parameters for starting playback and turns them into a query string for another page.
 * PlayDataBuilder writes straight into one PlayData2 that it creates up front, and the getters
 * read some of those fields back. PlayDataFormatter.toQueryString walks the fields in a fixed
 * order and leaves out unset ints and strings. Some fields, such as playType, listTitle, tagType
 * and combination, have no getter, so they reach other pages only through the formatted string.
 */
package com.lib.router;

import android.graphics.Rect;

import com.hm.playsdk.define.PlayDefine;

import java.util.Map;
import java.util.Set;

/**
 * Play parameters passed between pages. Built with PlayDataBuilder and flattened by
 * PlayDataFormatter.toQueryString.
 */
public class PlayData2 {

    /**
     * Written only by setPlayType and read only by the formatter, where 0 is treated as unset and
     * left out.
     */
    private int playType;
    /**
     * Both setPlayMode and setLinkType(7) write this field, so whichever of them runs last decides
     * the value.
     */
    private int playMode;
    /**
     * Both setPid and setEpisodeInfo write this field.
     */
    private String pid;
    private String sid;
    private String vid;
    private String contentType;
    private String subContentType;
    private String title;
    private String listTitle;
    private String listContentType;
    /**
     * The formatter drops a value of 0, so a play index of 0 looks the same in the query string as
     * one that was never set.
     */
    private int playIndex;
    private int titbitsGroupIndex;
    private int episodeCount;

    private String combination;
    /**
     * setRect keeps the caller's Rect object itself, so later changes to that Rect show up in any
     * string formatted afterwards.
     */
    private Rect rect;

    private String tagCode;
    private int tagType;

    /**
     * Defaults to true, and booleans are always formatted, so "showLiveStatusImg=true" appears
     * unless setShowLiveStatusImg(false) is called.
     */
    private boolean showLiveStatusImg = true;

    private boolean isFollowSetting = false;

    private boolean isNeedSingleCycleMenu = false;

    private int linkType;

    private Map<Integer, Integer> specialDefine;
    /**
     * Public and with no builder setter, so callers assign it directly on the built object. When
     * null it is left out. Its keys and values are written with toString as "key:value" pairs.
     */
    public Map<String, Object> expandData;

    private String playJson = "";

    /**
     * Starts at 0, which the formatter drops, so jumpType appears only after setJumpType gives it
     * a value other than 0 or -1.
     */
    private int jumpType = 0;

    /**
     * Returns MODE_LIVE after setLinkType(7) unless a later setPlayMode replaced it.
     */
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

    public int getPlayIndex() {
        return playIndex;
    }

    public int getTitbitsGroupIndex() {
        return titbitsGroupIndex;
    }

    /**
     * Returns the Rect object that is stored, not a copy, so changing it also changes the "rect"
     * value a later toQueryString writes.
     */
    public Rect getRect() {
        return rect;
    }

    public String getTagCode() {
        return tagCode;
    }

    public int getLinkType() {
        return linkType;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    /**
     * Returns the raw value, including -1, even though the formatter leaves -1 out.
     */
    public int getJumpType() {
        return jumpType;
    }

    /**
     * build() returns the same instance every time, and setters keep writing into it. Changes made
     * after build() therefore show up in objects already returned, so use a new builder for each
     * PlayData2.
     */
    public static class PlayDataBuilder {
        /**
         * Created together with the builder. Every setter writes into this one object, and build()
         * hands it out.
         */
        private PlayData2 playData = new PlayData2();

        public PlayData2 build() {
            return playData;
        }

        /**
         * Also overwrites pid, so order against setPid matters: the later call wins.
         */
        public PlayDataBuilder setEpisodeInfo(String pid, String listTitle, String listContentType, int playIndex, int episodeCount) {
            playData.pid = pid;
            playData.listTitle = listTitle;
            playData.playIndex = playIndex;
            playData.listContentType = listContentType;
            playData.episodeCount = episodeCount;
            return this;
        }

        /**
         * Both fields are overwritten even when the arguments are null. Since the formatter skips
         * null strings, passing null removes a sid or contentType that was set earlier.
         */
        public PlayDataBuilder setSidAndContentType(String sid, String contentType) {
            playData.sid = sid;
            playData.contentType = contentType;
            return this;
        }

        /**
         * Goes through setSidAndContentType for sid and contentType, so all four fields, including
         * title and subContentType, are replaced on each call, null included.
         */
        public PlayDataBuilder setSidContentTypeTitle(String sid, String contentType, String title, String subContentType) {
            setSidAndContentType(sid, contentType);
            playData.title = title;
            playData.subContentType = subContentType;
            return this;
        }

        public PlayDataBuilder setTag(String tagCode, int tagType) {
            playData.tagCode = tagCode;
            playData.tagType = tagType;
            return this;
        }

        public PlayDataBuilder setRect(Rect rect) {
            playData.rect = rect;
            return this;
        }

        public PlayDataBuilder setCombination(String combination) {
            playData.combination = combination;
            return this;
        }

        public PlayDataBuilder setShowLiveStatusImg(boolean showLiveStatusImg) {
            playData.showLiveStatusImg = showLiveStatusImg;
            return this;
        }

        public PlayDataBuilder setFollowSetting(boolean followSetting) {
            playData.isFollowSetting = followSetting;
            return this;
        }

        public PlayDataBuilder setNeedSingleCycleMenu(boolean isNeedSingleCycleMenu) {
            playData.isNeedSingleCycleMenu = isNeedSingleCycleMenu;
            return this;
        }

        public PlayDataBuilder setPlayType(int playType) {
            this.playData.playType = playType;
            return this;
        }

        public PlayDataBuilder setPid(String pid) {
            this.playData.pid = pid;
            return this;
        }

        public PlayDataBuilder setPlayMode(int playMode) {
            this.playData.playMode = playMode;
            return this;
        }

        public PlayDataBuilder setSid(String sid) {
            this.playData.sid = sid;
            return this;
        }

        public PlayDataBuilder setPlayIndex(int playIndex) {
            this.playData.playIndex = playIndex;
            return this;
        }

        public PlayDataBuilder setVid(String vid) {
            this.playData.vid = vid;
            return this;
        }

        public PlayDataBuilder setTitbitsGroupIndex(int titbitsGroupIndex) {
            this.playData.titbitsGroupIndex = titbitsGroupIndex;
            return this;
        }

        public PlayDataBuilder setContentType(String contentType) {
            this.playData.contentType = contentType;
            return this;
        }

        public PlayDataBuilder setEpisodeCount(int episodeCount) {
            this.playData.episodeCount = episodeCount;
            return this;
        }

        public PlayDataBuilder setSubContentType(String subContentType) {
            this.playData.subContentType = subContentType;
            return this;
        }

        /**
         * The play mode forced for 7 is overwritten by a later setPlayMode and itself overwrites
         * an earlier one.
         */
        public PlayDataBuilder setLinkType(int linkType) {
            // linkType is stored whatever its value; only the value 7 also touches playMode.
            this.playData.linkType = linkType;

            // link type 7 forces play mode MODE_LIVE
            if (7 == linkType) {
                this.playData.playMode = PlayDefine.PlayMode.MODE_LIVE;
            }

            return this;
        }

        public PlayDataBuilder setTitle(String title) {
            this.playData.title = title;
            return this;
        }

        public PlayDataBuilder setJumpType(int jumpType) {
            this.playData.jumpType = jumpType;
            return this;
        }

        public PlayDataBuilder setListTitle(String listTitle) {
            this.playData.listTitle = listTitle;
            return this;
        }

        public PlayDataBuilder setListContentType(String listContentType) {
            this.playData.listContentType = listContentType;
            return this;
        }

        public PlayDataBuilder setTagCode(String tagCode) {
            this.playData.tagCode = tagCode;
            return this;
        }
    }

    /**
     * The output is raw: names and values are not URL-encoded, so embedding it in another query
     * needs encoding, as BasicRouterInfo does.
     */
    public static class PlayDataFormatter {
        /**
         * Reads the fields of playData directly, so passing null throws NullPointerException. Each
         * field's position in the output is fixed by the order of the calls below. A builder with
         * nothing set gives
         * "showLiveStatusImg=true&playJson=&isFollowSetting=false&isNeedSingleCycleMenu=false".
         */
        public static String toQueryString(PlayData2 playData) {
            StringBuilder sb = new StringBuilder();

            // Ints are skipped when 0, strings are skipped when null but written as "name=" when
            // "", and booleans are always written. With only sid "s1" and linkType 3 set, the
            // result is
            // "sid=s1&linkType=3&showLiveStatusImg=true&playJson=&isFollowSetting=false&isNeedSingleCycleMenu=false".
            appendIntParam(sb, "playType", playData.playType);
            appendIntParam(sb, "playMode", playData.playMode);
            appendParam(sb, "pid", playData.pid);
            appendParam(sb, "sid", playData.sid);
            appendParam(sb, "vid", playData.vid);
            appendParam(sb, "contentType", playData.contentType);
            appendParam(sb, "subContentType", playData.subContentType);
            appendParam(sb, "title", playData.title);
            appendParam(sb, "listTitle", playData.listTitle);
            appendParam(sb, "listContentType", playData.listContentType);
            appendIntParam(sb, "playIndex", playData.playIndex);
            appendIntParam(sb, "titbitsGroupIndex", playData.titbitsGroupIndex);
            appendIntParam(sb, "episodeCount", playData.episodeCount);
            appendParam(sb, "combination", playData.combination);

            // Written as left,top,right,bottom, e.g. "rect=0,0,1920,1080".
            if (playData.rect != null) {
                // The Rect edges are ints and are joined without checks, so negative edges keep
                // their sign, e.g. left -10 gives "rect=-10,0,100,50".
                String rectStr = playData.rect.left + "," + playData.rect.top + "," + playData.rect.right + "," + playData.rect.bottom;
                appendParam(sb, "rect", rectStr);
            }

            appendParam(sb, "tagCode", playData.tagCode);
            appendIntParam(sb, "tagType", playData.tagType);
            appendIntParam(sb, "linkType", playData.linkType);
            appendBooleanParam(sb, "showLiveStatusImg", playData.showLiveStatusImg);
            // Both maps go through the same raw-Map helper, even though one has Integer keys and
            // the other String keys.
            appendMapParam(sb, "specialDefine", playData.specialDefine);
            appendMapParam(sb, "expandData", playData.expandData);

            // playJson starts as "" and no builder setter changes it, so "playJson=" is always
            // present.
            appendParam(sb, "playJson", playData.playJson);
            appendBooleanParam(sb, "isFollowSetting", playData.isFollowSetting);

            appendBooleanParam(sb, "isNeedSingleCycleMenu", playData.isNeedSingleCycleMenu);

            // A value of 0 is already dropped by appendIntParam, so jumpType appears only when it
            // is neither 0 nor -1.
            if (playData.jumpType != -1) {
                appendIntParam(sb, "jumpType", playData.jumpType);
            }

            return sb.toString();
        }

        /**
         * "&" goes in only when something precedes it, since any of the leading fields may be
         * skipped.
         */
        private static void appendParam(StringBuilder sb, String name, String param) {
            if (param != null) {
                if (sb.length() != 0) {
                    sb.append("&");
                }
                sb.append(name).append("=").append(param);
            }
        }

        /**
         * Only 0 is skipped; negative numbers are written with their sign, e.g. tagType -1 gives
         * "tagType=-1".
         */
        private static void appendIntParam(StringBuilder sb, String name, int param) {
            if (param != 0) {
                if (sb.length() != 0) {
                    sb.append("&");
                }
                sb.append(name).append("=").append(param);
            }
        }

        /**
         * Unlike the other helpers, this one has no skip condition, so the three boolean fields
         * always appear in the output.
         */
        private static void appendBooleanParam(StringBuilder sb, String name, boolean param) {
            if (sb.length() != 0) {
                sb.append("&");
            }

            sb.append(name).append("=").append(param);
        }

        /**
         * {1=2, 3=4} gives "specialDefine=1:2,3:4", in map iteration order. An empty map gives
         * "specialDefine=". Keys and values use toString, and commas or colons inside them are not
         * escaped.
         */
        private static void appendMapParam(StringBuilder sb, String name, Map map) {
            if (map != null) {
                if (sb.length() != 0) {
                    sb.append("&");
                }

                // The raw Map parameter is viewed as a set of wildcard entries. This works because
                // entries are only read here, never written.
                Set<Map.Entry<?, ?>> entrySet = map.entrySet();
                StringBuilder subBuilder = new StringBuilder();
                for (Map.Entry<?, ?> keyValue : entrySet) {
                    if (subBuilder.length() != 0) {
                        subBuilder.append(",");
                    }
                    // StringBuilder.append(Object) writes a null key or value as "null", so an
                    // entry null→5 comes out as "null:5".
                    subBuilder.append(keyValue.getKey()).append(":").append(keyValue.getValue());
                }
                // The pairs are built in a separate buffer so that the comma check counts only
                // this map's entries. Checking sb instead would put a comma before the first pair,
                // because sb is usually not empty by this point.
                sb.append(name).append("=").append(subBuilder.toString());
            }
        }
    }
}
