package com.zalneren.define;

public class TVEditDefine {

    /**
     * One recommended item of the TV edit page, a row of myTVRecommandItem keyed by itemIndex.
     */
    public static class TvRecommendItem {
        public int itemIndex;
        public String jumpType;
        public String title;
        public String imgUrl;
        public int source;
        public String packageName;
        public String actionName;
        public String pageName;
    }
}
