/*
 * Plain data holders for the search page: hot-word lists, search results split into a header,
 * groups of program items and an extra section, and info for a typed word. Alongside them sit
 * string constants for storage keys, error codes, field keys, result tab types, display names of
 * hot-word categories and hot-search layout types. The classes hold no logic; every field is
 * public and mutable, so whatever builds or reads them sets fields directly, and any list field
 * stays null until someone assigns it.
 */
package com.app.basic.search.search.model;

import com.lib.data.model.GlobalModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面数据
 * <p>
 * 包含搜索热词下拉列表数据，搜索结果页结果数据，搜索关键字联想数据
 */
public class SearchDataModel {

    /**
     * Key for the stored search history; it is static but not final, so any code can reassign it
     * at runtime and change the key for every later reader.
     */
    public static String historyRecordKey = "SEARCH_HISTOYR_RECORD";
    /**
     * Key for the saved position in the associate-word list; like the history key it is static and
     * reassignable.
     */
    public static String associateWordPositionKey = "SEARCH_ASSOCIATE_WORD_POSITION";

    /**
     * Constants in an interface are implicitly public static final, so these codes can be read as
     * SearchErrorCode.CMS_REQUEST_HOT_EMPTY without an instance.
     */
    public interface SearchErrorCode {
        String TAG = "SearchErrorCode";
        String CMS_REQUEST_HOT_EMPTY = "009-001-0001";
        String CMS_REQUEST_ASSOCIATE_WORDS = "009-001-0002";
        String CMS_REQUEST_RESULT_PINYIN_WORDS_EMPTY = "009-001-0003";
        String CMS_REQUEST_RESULT_CHINESE_WORDS_EMPTY = "009-001-0004";
        String CMS_REQUEST_PAGETOKEN_EMPTY = "009-001-0006";
    }

    /**
     * 用户输入字信息
     */
    public static class SearchWordInfo {
        public String title;    //标题
        public String imageUrl;  //图标地址
        public String subTitle;
        /**
         * Key/value detail pairs for the word; the list is null unless assigned, so readers must
         * check it before iterating.
         */
        public List<SearchWordDetail> details; // 子内容
        public static class SearchWordDetail {
            public String value;
            public String key;
        }
    }

    /**
     * 热词数据
     *
     */
    public static class SearchHotWordData {
        public String title;
        /**
         * Category tags reuse the shared GlobalModel.NavigationInfo type rather than a
         * search-specific one.
         */
        public List<GlobalModel.NavigationInfo> tags;
        /**
         * Keyword entries in display order; SearchHorizontalHotView lays these out two per row and
         * reads only the keyword of each.
         */
        public List<SearchHotWordItem> items;

        public static class SearchHotWordItem {
            public String keyword;
            public String link;
        }
    }

    /**
     * Key strings whose values match the information and iconSize fields of the header and extra
     * items below.
     */
    public static final String KEY_INFORMATION = "information";
    public static final String KEY_ITEM_TYPE = "subType";
    public static final String KEY_ITEM_ICON_SIZE = "iconSize";


    /**
     * 搜索结果数据
     *
     */
    public static class SearchResultData {
        public String title;
        public SearchResultHeader header;
        public ArrayList<SearchResultGroup> groups;
        public SearchResultExtra extra;
        public String image;
        public String link;
        /**
         * Defaults to false when never set, so a result without this flag is treated as having no
         * further page.
         */
        public boolean hasMore;

        /**
         * Header and extra items declare the same fields but are separate types, so a field added
         * to one is not seen on the other.
         */
        public static class SearchResultHeader {
            public String title;
            public ArrayList<SearchResultHeaderItem> items;

            public static class SearchResultHeaderItem {
                public String title;
                public String subhead;
                public String sid;
                public int iconSize;
                public String information;
                public String imageUrl;
                public String linkValue;
                public String linkType;

            }
        }

        public static class SearchResultExtra {
            public String title;
            public ArrayList<SearchResultExtraItem> items;

            public static class SearchResultExtraItem {
                public String title;
                public String subhead;
                public String sid;
                public int iconSize;
                public String information;
                public String imageUrl;
                public String linkValue;
                public String linkType;

            }
        }

        public static class SearchResultGroup {
            public String title;
            public ArrayList<SearchResultItem> items;
        }

        /**
         * Adds display and metadata fields on top of GlobalModel.ProgramInfo; a field here with
         * the same name as one in ProgramInfo hides that field rather than replacing it.
         */
        public static class SearchResultItem extends GlobalModel.ProgramInfo{
            public String title;
            public String subTitle;
            public String imageUrl;
            public String gifUrl;
            public String tagUrl;
            public String markUrl;
            /**
             * Default false until set by whoever fills the item.
             */
            public boolean isImageOrGif;
            public String sid;
            public String linkValue;
            public String contentType; // 内容类型
            public String area;
            public String year;
            public String duration;
            public String markIconUrl;
            public ArrayList<String> labels;
            public ArrayList<String> actors;
            public ArrayList<String> directors;
        }
    }

    /**
     * Key strings for fields of a result item; several differ from the Java field names, for
     * example KEY_IMGURL is image while the field is imageUrl.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_ICONURL = "tagUrl";
    public static final String KEY_IMGURL = "image";
    public static final String KEY_GIFURL = "gifUrl";
    public static final String KEY_PROGINFO = "programInfo";
    public static final String KEY_MARKURL = "markUrl";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_SCORE = "score";
    public static final String KEY_LINKVALUE = "linkValue";
    public static final String KEY_LINKTYPE = "linkType";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_RECINFO = "recommandInfo";
    public static final String KEY_MARKCODE = "markCode";
    public static final String KEY_GIFFIRSTIMG = "gifFirstImg";
    public static final String KEY_CONTENTTYPE = "contentType";
    public static final String KEY_SID = "sid";
    public static final String KEY_SUBHEAD = "subhead";
    public static final String KEY_ISIMGORGIF = "isImgOrGif";
    public static final String KEY_IMGTYPE = "imgType";
    public static final String KEY_IOCNCODE = "tagIconCode";


    /**
     * 搜索结果页Tab分类信息
     *
     */
    public static class SearchChannelType {
        /**
         * Lower-case tab type codes for the result page; compared as exact strings, so case
         * matters.
         */
        public final static String TYPE_HOT = "hot";
        public final static String TYPE_MV = "mv";                //音乐
        public final static String TYPE_SPORTS = "sports";        //体育
        public final static String TYPE_TV = "tv";                //电视剧
        public final static String TYPE_MOVIE = "movie";          //电影
        public final static String TYPE_ZONGYI = "zongyi";        //综艺
        public final static String TYPE_JILU = "jilu";            //纪录片
        public final static String TYPE_COMIC = "comic";          //动漫
        public final static String TYPE_SINGER = "singer";        //歌手
        public final static String TYPE_VR = "vr";                //VR专区
        public final static String TYPE_LUNBO = "lunbo";          //轮播
        public final static String TYPE_INTEREST = "interest";
        public final static String TYPE_CLUB_MEMBER = "clubmember";       //俱乐部
        public final static String TYPE_KIDS = "kids";            //儿童
        public final static String TYPE_XIQU = "xiqu";            //戏曲
    }


    /**
     * 热词下拉推荐搜索每个分类名称类型
     *
     */
    public static class SearchTypeNames {
        /**
         * Display names of the hot-word drop-down categories; they are user-visible Chinese text,
         * so matching on them depends on that exact wording.
         */
        public final static String TYPE_HOT = "资讯奇趣";      //热词
        public final static String TYPE_MV = "音乐";        //音乐
        public final static String TYPE_PERSON = "导演演员";  //导演演员
        public final static String TYPE_MOVIETV = "电影电视";   //电影电视
        public final static String TYPE_SPORT = "体育";        //体育
        public final static String TYPE_ZONYYIJS = "综艺纪实";  //综艺纪实
        public final static String TYPE_COMICKIDS = "动漫少儿"; //动漫少儿
        public final static String TYPE_SUBJECT = "专题";      //专题
        public final static String TYPE_GAME = "游戏";          //游戏
    }

    /**
     * Layout type strings for hot search: one for the horizontal video template, one for the
     * vertical long template.
     */
    public static final String HOT_SEARCH_TYPE_HORIZONTAL = "template_video";
    public static final String HOT_SEARCH_TYPE_VERTICAL = "template_long";
}
