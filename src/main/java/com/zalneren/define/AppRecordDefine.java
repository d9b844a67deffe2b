/*
 * Holds one app-store record as AppRecordItem, with AppRecordColumns giving the column-name string
 * for each of its four fields.
 */
package com.zalneren.define;

public class AppRecordDefine {

    public static class AppRecordItem
    {
        public String sid;
        public String title;
        public String packageName;
        public String imageUrl;
    }

    public static class AppRecordColumns
    {
        public static final String COL_SID = "sid";// id号,唯一识别号
        public static final String COL_TITLE = "title";// 应用商店名称
        public static final String COL_PACKAGENAME = "packageName";// 应用商店包名
        public static final String COL_IMAGEURL = "imageUrl";// 应用商店图标
    }
}
