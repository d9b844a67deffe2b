/*
 * Shared constants for the A/B-tested request interfaces: the cache key for the saved response,
 * the interface names used as map keys, and the holder for each interface's path and parameters.
 */
package com.lib.external.abtest;

import java.util.ArrayList;

public class ABTestConfig {

    /**
     * Key under which ABTestLoader stores the raw A/B response in KeyValueCache.
     */
    public static final String CACHE_KEY_AB_TEST_INFO = "abtest_group_data";

    // 接口标识
    public static class InterfaceKeys {
        public static final String KEY_RETURN_LIVE      = "returnLive";
        /**
         * ABTestManager appends a content-type suffix to this key and to playlist before the
         * lookup, giving keys such as "returnMV" or "returnHot".
         */
        public static final String KEY_RETURN           = "return";
        public static final String KEY_HOME_INTEREST_RECOMMAND = "homePagePersonal";
        public static final String KEY_HOME_PAGE_THEME = "homePageTheme";
        public static final String KEY_HOME_PAGE_AGGREGATION   = "homePageAggregation";
        public static final String KEY_GUESS_LIKE = "guessulike"; //猜你喜欢
        public static final String KEY_PROGRAM_DETAIL          = "programDetail";
        public static final String KEY_STREAM_INTEREST = "streamInterest";
        public static final String KEY_PLAY_LIST               = "playlist";
        public static final String KEY_SHORT_VIDEO_RECOMMEND   = "shortVideoRecommend";
        public static final String KEY_MULTI_SEARCH = "multiSearch";
        public static final String KEY_CHANNEL_THEME = "channelTheme";
        public static final String KEY_GOODS_SIMILAR = "goodsSimilar";
        public static final String KEY_MULTI_SHORT_RECOMMEND   = "multiShortRecommend";
        public static final String KEY_SIT_TREE_QUERY_PROGRAMS = "sitTree_queryPrograms";
        public static final String KEY_GAME_RECOMMEND = "gameRecommend"; //游戏推荐

    }

    /**
     * One instance per interface, filled by ABTestLoader and looked up by ABTestManager.
     */
    public static class InterfaceConfig {
        public String path = "";
        /**
         * Query parameter names, in the order they are added to the URL; each value comes from
         * ABTestManager.resolveParam.
         */
        public ArrayList<String> params = new ArrayList<String>();
    }

    public static final String TAG_AB_TEST = "ABTest";
}
