/*
 * Holds the app's shared data shapes and lookup keys as nested static types inside one holder
 * class, which has no state or methods of its own. Most nested classes are plain records with
 * public mutable fields and no checks, so whatever a caller assigns is kept as is and the
 * initializers below are the only defaults. The rest are tables of String keys and int codes that
 * callers compare against. The only behaviour is toString formatting in five classes and the
 * INaviItemInfo getters. NavigationInfo and ContentItemInfo also extend BasicRouterInfo.
 */
package com.lib.data.model;

import android.util.SparseArray;

import com.lib.router.BasicRouterInfo;
import com.lib.view.widget.navi.INaviItemInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 接口返回参数model定义类
 * 
 */
public class GlobalModel {

    /**********************保存、获取拉起APK 的router信息**************************************/
    public static final String SUBJECT_ROUTER_PARAMS = "com.app.main.router.params";
    /**********************保存、获取专题广告数据**************************************/
    public static final String SEQUENCE_AD_KEY = "subject.sequence.ad.key";
    /**
     * This key, like every static final String in this class, is a compile-time constant, so javac
     * copies its text into each class that reads it; changing the text means rebuilding those
     * readers, and any lookup made with the old text stops matching.
     */
    public static final String SUBJECT_BG_AD_DATA = "com.app.sub.bg.ad";
    
    public static final String SUBJECT_DETAILPAGE_DATA = "com.app.sub.subjectinfo";
    
    public static final String APP_DETAIL_MEMORY_DATA_KEY = "com.app.reco.mermory.data";
    
    /**
     * Has no initializers, so url starts null and the four ints start at 0; code reading it cannot
     * tell an unset width or position from one set to zero.
     */
    public static class ProgramPosterInfo {
        public String url;
        public int width;
        public int height;
        public int x;
        public int y;
    }

    /**
     * The definition levels are plain ints rather than an enum, so any int is accepted where they
     * are expected and callers compare with ==. The values run -1, 0, 1, 2, 3 in declaration
     * order, and UHD is the only negative one.
     */
    public static class VideoDefinition {
        public static final int DEFINITION_UHD = -1;
        public static final int DEFINITION_FHD = 0;
        public static final int DEFINITION_SHD = 1;
        public static final int DEFINITION_HD = 2;
        public static final int DEFINITION_SD = 3;
    }
    
    /**
     * 顶部按钮区数据
     */
    public static class ActivityButtonConfig {
        /**
         * Strings start as "" and the image size and linkType start at -1, so a fresh instance can
         * be printed or compared without null checks, and -1 stays apart from a real value of 0.
         */
        public String imageUrl = "";
        public int imageWidth = -1;
        public int imageHeight = -1;
        public int linkType = -1;
        public String linkValue = "";
        /**
         * dataSource is the only int here that starts at 0 instead of -1.
         */
        public int dataSource = 0;
        public String parentSid = "";
        public String restUri = "";
        public String packageName = "";

        /**
         * Appends each field in declaration order with ", " between them and "}" after
         * packageName, then puts the label and "{" in front at return. A fresh instance gives
         * ActivityButtonOnDetailPageConfig={imageUrl=, imageWidth=-1, imageHeight=-1, linkType=-1,
         * linkValue=, dataSource=0, parentSid=, restUri=, packageName=}.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("imageUrl=").append(this.imageUrl).append(", ");
            sb.append("imageWidth=").append(this.imageWidth).append(", ");
            sb.append("imageHeight=").append(this.imageHeight).append(", ");
            sb.append("linkType=").append(this.linkType).append(", ");
            sb.append("linkValue=").append(this.linkValue).append(", ");
            sb.append("dataSource=").append(this.dataSource).append(", ");
            sb.append("parentSid=").append(this.parentSid).append(", ");
            sb.append("restUri=").append(this.restUri).append(", ");
            sb.append("packageName=").append(this.packageName).append("}");
            return "ActivityButtonOnDetailPageConfig={" + sb.toString();
        }
    }
    
    public static class DisplaySize {
        public int width;
        public int height;
        public boolean visible;
        public boolean enabled;
    }

    /**
     * 播放预处理缓存配置
     */
    public static class PreHandleCacheData {
        /**
         * Every field is an int with an initializer, so a new instance already forms a full
         * default config. The first three fields start at 0 and the rest at the positive numbers
         * shown. No range or unit is checked here, so any assigned value is kept exactly.
         */
        public int supportTencent = 0;
        public int prehandleCacheEnable = 0;
        public int inPrehandleCacheBlackList = 0;
        /**
         * The two strategy levels each pair a value with a Progress value: level 1 defaults to 180
         * with 80, and level 2 to 30 with 50.
         */
        public int prehandleStrategyLevel1 = 180;
        public int prehandleStrategyLevel1Progress = 80;
        public int prehandleStrategyLevel2 = 30;
        public int prehandleStrategyLevel2Progress = 50;
        public int parseCacheCount = 50;
        public int parseCacheResumeTime = 15;
        public int preAuthTimeout = 15;
        public int cacheMaxSize = 50;
        public int cacheTimeOut = 3;
        public int speedLimit = 200;
        public int singleMaxSizeMp4 = 5;
        public int singleMaxSizeM3u8 = 1;

        /**
         * Uses the same layout as ActivityButtonConfig: fields in declaration order,
         * comma-separated, with the closing brace after the last and the label plus "{" added on
         * return. With defaults the text ends in singleMaxSizeMp4=5, singleMaxSizeM3u8=1}.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("supportTencent=").append(this.supportTencent).append(", ");
            sb.append("prehandleCacheEnable=").append(this.prehandleCacheEnable).append(", ");
            sb.append("inPrehandleCacheBlackList=").append(this.inPrehandleCacheBlackList).append(", ");
            sb.append("prehandleStrategyLevel1=").append(this.prehandleStrategyLevel1).append(", ");
            sb.append("prehandleStrategyLevel1Progress=").append(this.prehandleStrategyLevel1Progress).append(", ");
            sb.append("prehandleStrategyLevel2=").append(this.prehandleStrategyLevel2).append(", ");
            sb.append("prehandleStrategyLevel2Progress=").append(this.prehandleStrategyLevel2Progress).append(", ");
            sb.append("parseCacheCount=").append(this.parseCacheCount).append(", ");
            sb.append("parseCacheResumeTime=").append(this.parseCacheResumeTime).append(", ");
            sb.append("preAuthTimeout=").append(this.preAuthTimeout).append(", ");
            sb.append("cacheMaxSize=").append(this.cacheMaxSize).append(", ");
            sb.append("cacheTimeOut=").append(this.cacheTimeOut).append(", ");
            sb.append("speedLimit=").append(this.speedLimit).append(", ");
            sb.append("singleMaxSizeMp4=").append(this.singleMaxSizeMp4).append(", ");
            sb.append("singleMaxSizeM3u8=").append(this.singleMaxSizeM3u8).append("}");
            return "PreHandleCacheData={" + sb.toString();
        }
    }

    /**
     * 版权信息
     */
    public static class CopyrightInfo {
        /**
         * None of the fields has an initializer, so the Strings are null and linkType is 0 until
         * they are assigned.
         */
        public String copyright;
        public String title;
        public int linkType;
        public String linkValue;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("copyright=").append(this.copyright).append(", ");
            builder.append("title=").append(this.title).append(", ");
            builder.append("linkType=").append(this.linkType).append(", ");
            builder.append("linkValue=").append(this.linkValue);
            return builder.toString();
        }
    }

    /**
     * 节目对象
     */
    public static class ProgramInfo {
        public String parentSid = "";
        public String sid = "";
        public String copyrightCode = "";
        public String supplyType = "";
        // 内容角标
        public String markCode = "";
        public String productCode = "";
        public String contentType = "";
        public String programInfo = "";
        public String linkValue = "";
        public String vid = "";
        public String packageName = "";
        public String jumpParameter = "";
        public int linkType;
        public int copyrightPriority;
        /**
         * Holds further ProgramInfo objects of the same type, so the data can nest to any depth.
         * It stays null, not empty, until assigned, so code that walks it must check for null at
         * each level.
         */
        public List<ProgramInfo> virtualList;
    }

    /**
     * 详情页比赛类型
     */
    public static class RaceType {
        // 旧数据 没有比赛类型
        public static final int RACE_TYPE_OLD_DATA = -1;
        // 1为格斗类比赛 2为普通体育类比赛 3为综合类型体育类
        public static final int RACE_TYPE_FIGHT_MATCH_PLAY = 1;
        /**
         * RACE_TYPE_OLD_DATA is -1, outside the 1 to 3 range of the typed values. A single test
         * such as type > 0 therefore separates old data from any of the three typed cases.
         */
        public static final int RACE_TYPE_NORMAL_MATCH_PLAY = 2;
        public static final int RACE_TYPE_COMPREHENSIVE_PLAY = 3;
    }

    /**
     * All three fields start null.
     */
    public static class TextInfo {
        public String title;
        public String subtitle;
        public String imageUrl;
    }

    /**
     * Holds a single int code, 11, in a class of its own. SubjectType below does not use 11.
     */
    public static class SmallVideoType {
        public static final int SMALL_SHORTVIDEO = 11;
    }
    
    /**
     * The values are distinct but neither consecutive nor sorted: SUB_VTIMELINE is 7 and is
     * declared after SUB_TRAILER at 8. Each type must be matched by its exact value, and code that
     * loops over a range or relies on declaration order would miss or misorder types.
     */
    public static class SubjectType {
        public static final int SUB_LONGVIDEO = 1;
        public static final int SUB_SHORTVIDEO = 2;
        public static final int SUB_HTIMELINE = 4;
        public static final int SUB_TRAILER = 8;
        public static final int SUB_VTIMELINE = 7;
        public static final int SUB_GROUP = 101;
        public static final int SUB_BLOCKBUSTERS = 14;
    }
    
    /**
     * A plain record with no initializers, so every String is null and id and linkType are 0 until
     * assigned. date, liveType and liveType2 are Strings here, not numbers or dates.
     */
    public static class MessageContent {
        public int id;
        public String date;
        public String channelName;
        public String programName;
        public String title;
        public String subtitle;
        public String imageUrl;
        public String linkUrl;
        public String linkValue;
        public String sid;
        // the route of a subject's description link (SubjectInfoParser, GroupLeftViewManager)
        public int linkType;
        public String contentType;
        public String liveType;
        public String liveType2;
        public String packageName;
        public String parentSid;
    }

    /**
     * Exposes a navigation entry through INaviItemInfo. getTitle returns the title field, but both
     * URL getters return null whatever imageUrl and linkUrl hold, so a caller that reads images
     * only through the interface always gets null and must handle it.
     */
    public static class NaviItem implements INaviItemInfo {
        public String sid;
        public String title;
        public String imageUrl;
        public String linkUrl;
        public int sortOrder;
        /**
         * createTime is a long and starts at 0; sortOrder is an int and also starts at 0.
         */
        public long createTime;

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public String getDefaultUrl() {
            return null;
        }

        @Override
        public String getFocusUrl() {
            return null;
        }
    }

    /**
     * count is a boxed Integer, so it can be null. Unboxing it into an int while it is null throws
     * NullPointerException, so readers must check it first.
     */
    public static class CategoryInfo {
        public String name;
        public Integer count;
        public String remark;
        /**
         * Nests a full VideoDetail inside a category entry. It is null until assigned.
         */
        public VideoDetail detail;
    }

    /**
     * type is the only non-String field and starts at 0.
     */
    public static class SourceInfo {
        public String sid;
        public String name;
        public String imageUrl;
        public String linkValue;
        public int type;
    }
    
    /**
     * items starts null and count starts at 0. No code here keeps count equal to items.size(), so
     * the two can differ.
     */
    public static class GroupInfo {
        public String code;
        public String name;
        public ArrayList<NavigationInfo> items;
        public int count = 0;
    }
    
    /**
     * Some values are typed differently across these classes. Here rating, year and duration are
     * Strings, while in VideoDetail rating and duration are ints, so copying between the two needs
     * explicit conversion. tags is an array that starts null.
     */
    public static class ProgramDetail {
        public String name;
        public String coverUrl;
        public String posterUrl;
        public String rating;
        public String category;
        public String language;
        public String year;
        public String duration;
        public int score;
        public String director;
        public String actors;
        public String area;
        public String[] tags;
        public String description;
        public String status;
        public String publishTime;
    }

    /**
     * A broad record with no setters and no checks. Numbers start at 0, booleans at false, and
     * Strings and lists at null, except isSelected, which is set to false explicitly, the same
     * value it would have anyway.
     */
    public static class VideoDetail {
        public int level;
        public String sid;
        public String name;
        public String shortName;
        public int width;
        public int height;
        public String imageUrl;
        public String coverUrl;
        public String posterUrl;
        public String director;
        public String typeName;
        public int score;
        public int rating;
        public String language;
        public String year;
        public int duration;
        public String summary;
        public String tagCode;
        public String tagName;
        public String actors;
        public int episodeCount;
        public int count;
        public int status;
        public String releaseDate;
        public String area;
        public boolean isVip;
        public boolean isFree;
        public boolean isLive;
        public boolean isNew;
        public boolean isHot;
        public boolean isFavorite;
        /**
         * Both lists start null rather than empty, so code that iterates or adds to them must
         * create or check them first.
         */
        public ArrayList<MessageContent> episodes;
        public ArrayList<NaviItem> vodItems;
        
        public String channelCode;
        public String channelName;
        /**
         * updateTime is a long and starts at 0, while releaseDate above is a String.
         */
        public long updateTime;
        public boolean isPlayable;
        public String albumName;
        public String albumSid;
        public boolean isSelected = false;
        
        /**
         * Typed as Object, so it can hold anything. Readers must test with instanceof or cast, and
         * a wrong cast fails at run time with ClassCastException.
         */
        public Object extra;
        
        // 分组code和分组item对象映射缓存
        public SparseArray<GroupInfo> iconCache;
    }
    
    // 定位设置来源
    public static class LocationInfo {
        /**
         * Every field, linkType included, is a String that starts as "". ProgramInfo and
         * MessageContent hold linkType as an int, so moving a value between them needs parsing or
         * formatting.
         */
        public String title = "";
        public String subtitle = "";
        public String imageUrl = "";
        public String linkValue = "";
        public String linkType = "";
        public String sid = "";
        public String name = "";
        public String desc = "";
        public String source = "";
        public String extra = "";

        /**
         * Two int codes, 0 and 1. No field in this class is an int, so these codes are compared
         * with values held elsewhere.
         */
        public static final int LOCATION_RAW = 0;
        public static final int LOCATION_PARAM = 1;
    }

    public static class CityInfo {
        public String cityCode;
        public String cityName;
        /**
         * These two defaults mean a CityInfo built without server data still carries "a" and
         * "10000" rather than null.
         */
        public String levelCity = "a";
        public String programRiskLevel = "10000";

        /**
         * Joins the four fields as name=value pairs separated by &. String.format renders a null
         * argument for %s as the text null, so an instance with only the defaults set gives
         * cityCode=null&cityName=null&levelCity=a&programRiskLevel=10000.
         */
        @Override
        public String toString() {
            return String.format("cityCode=%s&cityName=%s&levelCity=%s&programRiskLevel=%s",
                    this.cityCode, this.cityName, this.levelCity, this.programRiskLevel);
        }
    }
    
    /**
     * Layout ints and type start at 0. title, imageUrl, linkValue, sid, desc and extra start as
     * "", while name, code, tagImg and quarterName start null, so only the second group needs null
     * checks.
     */
    public static class CollectInfo {
        public int x;
        public int y;
        public int width;
        public int height;
        public int type;
        public String name;
        public String code;
        public String title = "";
        public String imageUrl = "";
        public String linkValue = "";
        public String sid = "";
        public String desc = "";
        public String extra = "";

        // 分页信息
        public int count;
        /**
         * count, currentPage and pageCount all start at 0, so a fresh instance reads as page 0 of
         * 0 with nothing counted.
         */
        public int currentPage;
        public int pageCount;
        public int subTime;
        public String tagImg;
        public String quarterName;
    }
    
    // 详情V3返回关联数据
    public static class NavigationInfo extends BasicRouterInfo {
        // sid, title, linkValue and packageName are the route fields it inherits, so a list item
        // routes by what its parser set.

        public int sortIndex = -1;// 排序
        /**
         * From here to publishTime, every String field except description starts as "". sortIndex
         * above starts at -1, so an item that was never ranked stays apart from one ranked first
         * at 0.
         */
        public String name = "";
        public String subtitle = "";
        public String imageUrl = "";
        public String posterUrl = "";
        public String linkUrl = "";
        public String jumpParam = "";
        public String itemCode = "";
        public String alias = "";
        public String linkParam = "";
        public String linkTarget = "";
        public String appPackage = "";
        public boolean isVip;

        /**
         * The position, size, paging and index ints all start at 0 and are not checked against
         * each other.
         */
        public int x;
        public int y;
        public int width;
        public int height;
        public int pageSize;
        public int index;

        public String channelName = "";
        /**
         * flags is a plain int that starts at 0. This class defines no bit names for it.
         */
        public int flags;
        public String channelCode = "";
        public String programName = "";
        public String programCode = "";
        public String programType = "";
        public String area = "";
        public String actorList = "";
        public String director = "";
        public String language = "";
        public String year = "";
        /**
         * episodeCount is an int, while rating, score and year next to it are Strings. Here score
         * is text, whereas VideoDetail and ProgramDetail hold score as an int.
         */
        public int episodeCount;
        public String rating = "";
        public String score = "";
        public String status = "";
        /**
         * Has no initializer, so description is null on a new instance, unlike the "" fields
         * around it.
         */
        public String description;
        public String updateTime = "";
        public String publishTime = "";
        
        public String summary = "";
        public String tag = "";
        public String category = "";
        public String genre = "";
        public String region = "";
        public String copyright = "";
        public String remark = "";
        public int duration;
        public boolean isFree;
        /**
         * The ten extra String slots are generic. This class gives them no fixed meaning, so a
         * slot's meaning is whatever the code that fills it and the code that reads it agree on.
         */
        public String extra1 = "";
        public String extra2 = "";
        public String extra3 = "";
        public String extra4 = "";
        public String extra5 = "";
        public String extra6 = "";
        public String extra7 = "";
        /**
         * extraData sits between extra7 and extra8 but is an Object, not a String, so readers must
         * cast it and handle null.
         */
        public Object extraData;
        public String extra8 = "";
        public String extra9 = "";
        public String extra10 = "";

        /**
         * The three timestamps are longs that start at 0. This class sets no unit for them.
         */
        public long startTime;
        public long endTime;
        public long createTime;
        
        /**
         * The three lists start null, not empty.
         */
        public ArrayList<String> tags;
        public ArrayList<String> actors;
        public ArrayList<String> images;

        public int sortOrder;
        public int rank;
        /**
         * From subhead to timeline, every field has no initializer and starts null.
         */
        public String subhead;
        public String recommendInfo;
        public String horizontalImgUrl;
        public String refreshTimestamp;
        public String markUrl;
        public String productName;
        public String subscriptCode;
        public String subscriptUrl;
        public String tagIconCode;
        public String timeline;
    }
    
    // 主页返回关联数据
    public static class ContentInfo {
        /**
         * A record of four Strings that all start null.
         */
        public static class ExtraInfo {
            public String name;
            public String code;
            public String title;
            public String value;
        }

        /**
         * Implements INaviItemInfo the same way NaviItem does: getTitle returns title, and both
         * URL getters return null. Its linkType is a String, unlike the int linkType in
         * ProgramInfo and MessageContent.
         */
        public static class ContentItemInfo extends BasicRouterInfo implements INaviItemInfo {
            public int index;
            public int count;
            public String sid;
            public String title;
            public String desc;
            public String imageUrl;
            public String linkType;
            public String linkValue;
            /**
             * tags starts null, and index and count start at 0.
             */
            public List<String> tags;

            @Override
            public String getTitle() {
                return this.title;
            }

            @Override
            public String getDefaultUrl() {
                return null;
            }

            @Override
            public String getFocusUrl() {
                return null;
            }
        }

        /**
         * No field has an initializer, so a new ContentInfo has null Strings, type and count at 0,
         * and null items and extraInfo.
         */
        public String sid;
        public int type;
        public int count;
        public String title;
        public String subtitle;
        public String imageUrl;

        /**
         * linkType is a String here as well, matching ContentItemInfo, so an item and its parent
         * can be compared without conversion.
         */
        public String linkType;
        public String linkValue;
        public String packageName;
        
        public String description;
        /**
         * items holds ContentItemInfo children. Because it starts null, callers must check it
         * before iterating.
         */
        public ArrayList<ContentItemInfo> items;

        public ExtraInfo extraInfo;
    }
    
    /**
     * Holds String codes that callers match exactly. Since String.equals is case-sensitive,
     * kidsAnim and kidsanim would count as different codes.
     */
    public static class KidsPageCode {
        // 儿童空间定制化 key标识
        public static final String PAGE_CATHOUSE = "kids_center";
        public static final String PAGE_ANIM = "kidsAnim";
        public static final String PAGE_LEARN_KNOW = "kidsLearnKnow";

        /**
         * The TYPE_ values share no common prefix with their constant names, so a lookup must use
         * the value string, not the constant name.
         */
        public static final String TYPE_COLLECT = "cat_collect";// 收藏
        public static final String TYPE_REC = "kids_scroll";// 推荐
        public static final String TYPE_LEARN = "kids_knowledge";// 知识
        public static final String TYPE_RHY = "show_kidsSongSite";// 儿童音乐
        public static final String TYPE_ANIM = "show_kidsSite";// 儿童动画
        // 儿童空间收藏焦点
        public static final String CATHOUSE_FOCUSCOLLECT = "kids_center_focus_collect";
        // 儿童空间收藏专辑
        public static final String CATHOUSE_SUBJECTCOLLECT = "kids_center_suject_collect";
    }

    /**
     * Two int codes, 0 and 1.
     */
    public static class RecommendType {
        public static final int NORMAL_RECOMMEND = 0;
        public static final int PERSONALIZED_RECOMMEND = 1;
    }
   
    // 栏目页code
    public static class PageCode {
        // 栏目页名称模板
        public static final String TEMPLATE_HORIZONTAL_NORMAL = "template_horizontal_normal";
        /**
         * Every code in this class is a String matched exactly, so both spelling and case must
         * agree with the incoming data.
         */
        public static final String TEMPLATE_HORIZONTAL_HAVE_TWO_LARGE = "template_horizontal_have_two_large";
        public static final String TEMPLATE_PROGRAM_PREVEW_NORMAL = "template_program_preview_normal";
        public static final String CODE_HIDDEN_SCORE_TAGICON = "hidden_score_tagIcon";
        public static final String CODE_HIDDEN_FRAME = "hidden_frame";
        public static final String CODE_POSTER_NOFRAME = "no_frame";
        public static final String CODE_MV_STATION = "mv_station";
        public static final String CODE_MV_TOPRANK = "mv_top_list";
        public static final String CODE_MV_SINGER = "singer";
        public static final String CODE_MV_SUBJECT = "mv_subject";
        public static final String CODE_MV_COLLECT = "mv_collect";
        public static final String CODE_ARRANGE_PAGE = "arrange_page";
        public static final String CODE_POSITION_PAGE = "position_page";
        
        public static final String CODE_DANMU_VOICE_CONTROL = "list_danmu";
        
        /**
         * The value has a capital R, short_Relevance, and a case-sensitive comparison with
         * short_relevance fails.
         */
        public static final String CODE_SHORT_RELEVANCE = "short_Relevance"; //剧集页面相关推荐
        public static final String CODE_SHORT_COLLECT = "short_collect"; //小视频收藏
        
        public static final String CODE_KIDS_HOT_MUSIC_EPISODE = "kids_hot_music_episode";//儿童音乐 热门音乐专辑
        public static final String CODE_KIDS_HOT_MUSIC_SONG = "kids_hot_music_song";//儿童音乐 热门音乐作品(单曲)
        public static final String CODE_KIDS_MUSIC_COLLECT = "kids_music_collect";//儿童音乐收藏
        public static final String CODE_PROGRAM_RECOMMENDDES = "program_recommenddescription";//节目详情页相关推荐
        public static final String CODE_PROGRAM_COLLECT = "program_collect_old";//节目详情页喜欢
        public static final String CODE_KIDS_SONGS_TINGTING = "kids_songs_tingting"; //儿歌

        public static final String CODE_KIDS_SLEEP = "kids_sleep";//儿童 -- 哄睡觉
        public static final String CODE_KIDS_SONGSTATION = "kids_station";//儿童 -- 儿童音乐电台
        public static final String CODE_WC_LIVE_ALL = "channel_live_all"; //世界杯.全部直播
        public static final String CODE_WC_LIVE_OUT = "channel_live_out";//世界杯. 淘汰赛直播
        public static final String CODE_WC_LIVE_GROUP = "channel_live_group";//世界杯.小组赛直播
        public static final String CODE_WC_HOME = "arrange_item_shijiebei";//世界杯 直播推荐
        public static final String CODE_HOT_STATION = "hot_station";// 热门电台
        public static final String CODE_CHANNEL_LIVE = "channel_live";// 频道直播
        public static final String CODE_WC_REDIRECT = "redirect";
        public static final String CODE_WC_ADVANCE = "shijiebei_advance";//世界杯 赛程预告
        public static final String CODE_SPORT_MATCH_RESERVED = "sport_advance";//体育 赛事预约
        public static final String CODE_JUMP_KIDS_HOME = "kids_home";
        public static final String CODE_JUMP_SPORT_HOME = "sport_homepage";
        public static final String CODE_JUMP_SPORT_WORLDCUP = "sport_shijiebei";
        public static final String CODE_JUMP_OTHERWATCHMAP = "otherwatch_map";
        /**
         * The constant names and values differ here: CODE_SPORT_SHORT is arrange_item and
         * CODE_SPORT_LONG is position_item. Incoming data carries the value, not the name.
         */
        public static final String CODE_SPORT_SHORT = "arrange_item";
        public static final String CODE_SPORT_LONG = "position_item";
        public static final String CODE_SPORT_TEAM = "arrange_team";
        public static final String CODE_SPORT_COURT = "sport_court";
        public static final String CODE_SPORT_TEAM_SCORE = "arrange_team_score";//球队积分表
        public static final String CODE_SPORT_COLLECT = "sport_collect";
        public static final String CODE_SPORT_COLLECTION = "sport_collection";
        public static final String CODE_CHILDREN_SONG_COLLECT = "children_song_collect";
        
        public static final String CODE_SUBJECT_TIMEAXIS = "subject_time_axis";//时间轴栏目页
        public static final String CODE_SPECAIL_SHOW = "special_show";//特型栏目
        public static final String CODE_SPORT_PIC_SHOW = "sport_pic_show";
        public static final String CODE_SPORT_RANKING_CHESHOU = "ranking_cheshou";//车手排名
        public static final String CODE_SPORT_RANKING_F1GROUP = "ranking_f1group";//车队排名
        public static final String CODE_SPORT_RANKING_TENNIS = "ranking_tennis";//网球赛事排名
        
        /**
         * The code strings below are distinct from those above. Adding a code that repeats an
         * existing string makes the two constants impossible to tell apart.
         */
        public static final String CODE_SPORT_CHANNEL_MATCH = "channel_match";
        
        public static final String CODE_SPORT_MATCH_SHOW_F1 = "match_show_f1";
        
        public static final String CODE_SPORT_MATCH_SHOW_TENNIS = "match_show_tennis";
        
        public static final String CODE_SPORT_PLAY_RELEVANCE = "sport_play_relevance";
        
        public static final String CODE_FOR_SPORT_PLAYER = "code_for_sport_player";
    }

    /**
     * Keys for the settings pages, matched as exact strings.
     */
    public static class SettingPageKey {
        public static final String KEY_FEEDBACK = "feedback";
        public static final String KEY_FEEDBACK_TIMEOUT = "feedback_timeout";
        /**
         * The value ends in a capital K, and String comparison is case-sensitive.
         */
        public static final String KEY_HELPBOOK = "helpBooK";
        public static final String KEY_SETTINGHOME = "setting_home";
        public static final String KEY_UPGRADE = "upgrade";
        public static final String KEY_USERAGREEMENT = "userAgreement";
    }

    // 页面跳转类型
    public static class PageKey {
        /**
         * Constants are listed by name, not by value. The values fall into two groups: small
         * numbers from 1 to 98, and numbers from 100001 upward. All 43 values are distinct, so
         * check a new key against the whole list before adding it.
         */
        public static final int KEY_ACTORRELEVANCE = 69;
        public static final int KEY_ADACTIVITY = 100030;
        public static final int KEY_ALARMCLOCK = 100002;
        public static final int KEY_APPRECOMMEND = 18;
        public static final int KEY_APP_DETAIL = 64;
        public static final int KEY_AUTHENTICAITON_ACTIVITY = 100032;
        public static final int KEY_CAROUSEL = 84;
        public static final int KEY_CONSUMERECORDACTIVITY = 100034;
        public static final int KEY_FILTERACTIVITY = 100036;
        public static final int KEY_GOODNIGHT = 100003;
        public static final int KEY_GROUPSUBJECT = 100006;
        public static final int KEY_INTEREST = 81;
        public static final int KEY_JUMP_APP = 65;
        public static final int KEY_LAUNCHER = 98;
        public static final int KEY_LIVECHANNEL = 7;
        public static final int KEY_LIVEPAGE = 27;
        public static final int KEY_MAINHOMEACTIVITY = 100031;
        public static final int KEY_MEMBER_CENTER_PAGE = 60;
        public static final int KEY_MEMBER_CHARGE_PAGE = 58;
        public static final int KEY_MEMBER_LOGIN_PAGE = 61;
        public static final int KEY_MEMBER_WEB_PAGE = 59;
        public static final int KEY_MESSAGE_CENTER = 85;
        public static final int KEY_MYCENTER = 76;
        public static final int KEY_PAIDPRODUCTACTIVITY = 100035;
        public static final int KEY_PICTURE = 28;
        public static final int KEY_PLAYACTIVITY = 100033;
        public static final int KEY_PROGRAM = 1;
        public static final int KEY_PROGRAM_LIST = 35;
        public static final int KEY_RECOMMEND_EPSIODE = 96;
        public static final int KEY_RECOMMEND_VIDEO = 95;
        public static final int KEY_SEARCH = 80;
        public static final int KEY_SETTING = 78;
        public static final int KEY_SITETREESEARCH = 17;
        public static final int KEY_SMALL_VIDEO = 91;
        public static final int KEY_SPORTS_LIVE = 33;
        public static final int KEY_SPORTS_MATCH_LIVECENTER = 82;
        public static final int KEY_SPORTS_MATCH_REVIEW = 30;
        public static final int KEY_STARTAPAGE = 100001;
        public static final int KEY_SUBJECT = 4;
        public static final int KEY_SUBJECTHOME = 100005;
        public static final int KEY_TAGSUBSCRIBE = 100007;
        public static final int KEY_VIRTUAL_PROGRAM = 86;
        public static final int KEY_WEBPAGE = 12;
    }

    /**
     * Fields of an interface are implicitly public static final, so these Strings are constants
     * even without the modifiers. The interface mixes content types, the KEY_SPORTLIVE key and
     * SUB_TYPE_ subject subtypes.
     */
    public interface ContentType {
        String CONTENT_TYPE_CAROUSEL = "carousel";
        String CONTENT_TYPE_MOVIE = "movie";
        String CONTENT_TYPE_HOT = "hot";
        String CONTENT_TYPE_ZONGYI = "zongyi";
        String CONTENT_TYPE_XIQU = "xiqu";
        String CONTENT_TYPE_KIDS = "kids";
        String CONTENT_TYPE_TV = "tv";
        String CONTENT_TYPE_GAME = "game";
        String CONTENT_TYPE_SPORT = "sports";
        String CONTENT_TYPE_LIVE = "live";
        String CONTENT_TYPE_MV = "mv";
        String CONTENT_TYPE_COMIC = "comic";
        String CONTENT_TYPE_JILU = "jilu";
        String CONTENT_TYPE_WEBCAST = "webcast";
        String CONTENT_TYPE_SUBJECT = "subject";
        String CONTENT_TYPE_VODLIVE = "vodlive";
        String CONTENT_TYPE_RESERVATION = "reservation";
        String KEY_SPORTLIVE = "sportlive";
        String SUB_TYPE_SUBJECT_NORMAL = "subject_normal";
        String SUB_TYPE_SUBJECT_ANCHOR = "subject_anchor";
        String SUB_TYPE_SUBJECT_KIDS = "subject_kids";
    }
    
    /**
     * These four fields are static and not final, so there is one copy shared by the whole
     * process. An assignment anywhere changes what every later reader sees, and the values shown
     * are only the starting defaults.
     */
    public static class LayoutConfig {
        public static int layoutColumns = 2;
        public static int layoutRows = 6;
        public static int spacing = 7;
        public static int padding = 16;
    }

    /**
     * Holds four separate String lists, all null until assigned. No code here ties their lengths
     * or indexes together.
     */
    public static class ChannelInfo {
        public ArrayList<String> urlList;
        public ArrayList<String> idList;
        public ArrayList<String> tagList;
        public ArrayList<String> nameList;
        
        public String title;
        public String category;
        public String sid;
        public String name;
        public String cover;
        public String type;
        public String lang;
        public String area;
        public String year;
        public String director;
        public String actor;
        public String desc;
        public String tag;        
        public String score;
        public String creator;
        public String date;
        public String remark;
        public String extraInfo;
        public String url;
        public String imageUrl;
        public String source;
        public String linkValue;

        /**
         * The paging and count ints start at 0, and isTop and hasNext start false.
         */
        public int total;
        public int index;
        public int pageCount;
        public int count;
        
        public int level;
        public int status;
        
        public boolean isTop;
        public boolean hasNext;
    }

    /**
     * A plain record: type and count start at 0 and the Strings start null.
     */
    public static class NoticeInfo {
        public int type;
        public int count;
        public String title;
        public String content;
        public String url;
    }

    /**
     * Five Strings start as "" and the others start null. isNew starts at -1, not Java's default
     * 0, so an unset flag is distinct from an explicit 0.
     */
    public static class InfoMessage {
        public int msgType;
        public String imageUrl = "";
        public String title;
        public String content;
        public String linkValue;
        public String sid;
        public String picType = "";
        public String jumpUrl = "";
        public String createTime;
        public String sendTime = "";
        public String msgID;
        public int liveType;
        public String userId = "";
        public String memberCode;
        public int isNew = -1;
        public int riskFlag;
        public String personSid = "";

        /**
         * Prints most fields, with String values in single quotes, but leaves out imageUrl,
         * picType, jumpUrl and sendTime. A null String prints as 'null', because string
         * concatenation renders null as the text null.
         */
        @Override
        public String toString() {
            return "INFO_MESSAGE{" +
                    "msgType=" + msgType +
                    ", content='" + content + '\'' +
                    ", linkValue='" + linkValue + '\'' +
                    ", sid='" + sid + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", title='" + title + '\'' +
                    ", msgID='" + msgID + '\'' +
                    ", liveType=" + liveType +
                    ", userId='" + userId + '\'' +
                    ", memberCode='" + memberCode + '\'' +
                    ", isNew=" + isNew +
                    ", riskFlag=" + riskFlag +
                    ", personSid='" + personSid + '\'' +
                    '}';
        }
    }

    /**
     * Interface fields are implicitly public static final, so each key is a constant that javac
     * inlines into its readers.
     */
    public interface CommonMemoryKey {
        String KEY_CAN_SAVE_LOCATION_INFO = "canSaveLocationInfo";
        String KEY_DETALI_BUTTON_AD_CACHE_DATA = "key_detail_button_ad_cache_data";
        String KEY_ERROR_CODE = "key_error_code";
        String KEY_HELP_HANDBOOK = "key_help_handbook";
        String KEY_LOCAL_HELP_MANUAL_VERSION = "key_local_help_manual_version";
        String KEY_LOCAL_USER_AGREEMENT_VERSION = "key_local_user_agreement_version";
        /**
         * Uses the same text, loginAccountUID, as CommonSpfKey.KEY_LOGIN_ACCOUNT_UID, so code that
         * uses either constant addresses the same key string.
         */
        String KEY_LOGIN_ACCOUNT_UID = "loginAccountUID";
        String KEY_OPEN_TIME = "device_login_open_time";
        String KEY_PLAYER_HIGH_CONFIG = "player_hight_config";
        String KEY_PLAY_ACTIVITY = "key_play_activity";
        String KEY_PLAY_INDEX = "key_play_index";
        String KEY_PREHANDLE_CACHE_DATA = "key_prehandle_cache_data";
        String KEY_SIMPLE_MODEL_FLAG = "key_simple_model_flag";
        String KEY_TEMP_PLAYRECORD = "key_temp_playrecord";
        String KEY_THIRD_LAUNCH_FLAG = "key_third_launch_flag";
        String KEY_TITBITS_SID = "key_titbits_sid";
        String KEY_USER_AGREEMENT = "key_user_agreement";
    }

    /**
     * Keys are listed by constant name. Every value differs from the others, so each one names a
     * separate entry.
     */
    public interface CommonSpfKey {
        String KEY_AD_SDK_CONFIG = "key_ad_sdk_config";
        String KEY_ALL_TIME_LOGCAT = "allTimeLogcat";
        String KEY_BESTV_AUTH_DEX_VERSION = "bestv_auth_dex_version";
        String KEY_CHANNEL_NO = "commonChannelNo";
        String KEY_DEFINITION_IN_SETTING = "key_definition_in_setting";
        String KEY_DEVICE_ID = "key_device_id";
        String KEY_LOGIN_ACCOUNT_NEEDSYNC = "login_account_need_sync";
        String KEY_LOGIN_ACCOUNT_TOKEN = "loginAccountToken";
        /**
         * Has the same text as CommonMemoryKey.KEY_LOGIN_ACCOUNT_UID.
         */
        String KEY_LOGIN_ACCOUNT_UID = "loginAccountUID";
        String KEY_LOW_COMPONENT_FOR_DEFINITION = "key_low_component_for_definition";
        String KEY_OPEN_SCREEN_JUMP = "open_screen_jump";
        String KEY_OPEN_SCREEN_SAFE_TIME = "key_open_screen_safe_time";
        String KEY_OPEN_SCREEN_SWITCH = "key_open_screen_switch";
        String KEY_OUTPUT_PERFORMANCE_SWITCH = "output_performance_switch";
        String KEY_PLAYING_CRASHRECORD = "key_playing_crashrecord";
        String KEY_PLAY_LOGINED_DEFINITION = "key_play_logined_definition";
        String KEY_PLAY_MEMBER_DEFINITION = "key_play_member_definition";
        String KEY_PREFERENCE_ABOUT_US_IMG = "key_preference_about_us";
        String KEY_PREFERENCE_SPEEDDETECTIONURL = "key_preference_speedDetectionUrl";
        String KEY_PUSH_DEX_VERSION = "push_dex_version";
        String KEY_RISK_INFO = "key_risk_info";
        String KEY_SCREENPROTECT_ENABLE = "key_screen_protect_enable";
        String KEY_SCREENPROTECT_TIME = "key_screen_protect_time";
        String KEY_SETTING_QUIT_PERSUADE_SWITCH = "key_setting_quit_persuade_switch";
        String KEY_SIMPLE_MODEL_MEMORY = "key_simple_model_memory";
        String KEY_SIMPLE_MODEL_STATUS = "key_simple_model_status";
        String KEY_SIMPLIFY_HAS_SET = "key_simplify_has_set";
        String KEY_SIMPLIFY_MODEL = "key_simplify_model";
        String KEY_SPREQUEST_GAPTIME = "key_sprequest_gaptime";
        String KEY_USER_AGREEMENT_CONFIG = "key_user_agreement_config";
        String KEY_USER_ID = "userId";
        String KEY_UUID = "key_uuid";
        String KEY_VERSION_CODE = "versionCode";
        String SNM_ACCOUNT_ID = "snm_account_id";
    }
    
    /**
     * Four states, whose ordinal() values are 0 to 3 in declaration order. Reordering them or
     * inserting a constant changes those ordinals and any value derived from them. The trailing
     * comma after the last constant is legal Java.
     */
    public static enum TYPE_NETWORK {
        /** 有线链接中*/
        TYPE_CABLE_CONNECTING,
        /** 有线链接成功*/
        TYPE_CABLE_CONNECT,
        /** WIFI链接成功*/
        TYPE_WIFI_CONNECT,
        /** 未链接*/
        TYPE_UNCONNECT,
    }
    
    /**
     * With SOURCE retention, javac drops this annotation from the class files, so it cannot be
     * read by reflection. Its String members are still implicitly public static final constants,
     * and code can use them directly, as in KEY_APPDATA.KEY_LIST_INFO.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface KEY_APPDATA {
        // 首页推荐
        String KEY_HOME_RECOMMEND_INFO = "KEY_HOME_RECOMMEND_INFO";
        // 首页更多频道
        String KEY_HOME_OTHERWATCH = "KEY_HOME_OTHERWATCH";
        // 直播信息
        String KEY_LIVE_INFO = "KEY_LIVE_INFO";
        // 直播频道列表
        String KEY_CHANNEL_INFO_LIST = "KEY_CHANNEL_INFO_LIST";
        /**
         * Apart from the one noted below, each key's value is the same text as its constant name,
         * so a key found in data points straight to the constant that declares it.
         */
        String KEY_MESSAGELIST = "KEY_MESSAGELIST";
        // 直播频道分组
        String KEY_CHANNEL_GROUP_INFO = "KEY_CHANNEL_GROUP_INFO"; 
        // 直播播放信息
        String KEY_LIVE_PLAYSTATUS = "KEY_LIVE_PLAYSTATUS";
        
        // 首页热搜 推荐 
        String KEY_HOT_SEARCH_RECOMMEND = "KEY_HOT_SEARCH_RECOMMEND";
        // 搜索热词
        String KEY_SEARCH_HOTKEY = "KEY_SEARCH_HOTKEY";
        // 搜索输入关联
        String KEY_ASSOCIATE_RESULT = "KEY_ASSOCIATE_RESULT";
        /**
         * The search keys are separate strings, so the associate result stored under
         * KEY_ASSOCIATE_RESULT and the one under KEY_SEARCH_ASSOCIATE_RESULT never overwrite each
         * other.
         */
        String KEY_SEARCH_ASSOCIATE_RESULT = "KEY_SEARCH_ASSOCIATE_RESULT";
        String KEY_SEARCH_RESULT = "KEY_SEARCH_RESULT";
        String KEY_SEARCH_VOICE = "KEY_SEARCH_VOICE";
        // 视频检索
        String KEY_RETRIEVAL_INFO = "KEY_RETRIEVAL_INFO";
        String KEY_RETRIEVAL_SITE = "KEY_RETRIEVAL_SITE";
        String KEY_RETRIEVAL_PROG = "KEY_RETRIEVAL_PROG";
        
        /**
         * KEY_VERTIME_VOD stands alone, with no paired INFO or PROG key like the groups around it.
         */
        String KEY_VERTIME_VOD = "KEY_VERTIME_VOD";

        String KEY_TRAILER_INFO = "KEY_TRAILER_INFO";
        String KEY_TOPRANK_PROGLIST = "KEY_TOPRANK_PROGLIST";
        String KEY_TOPRANK_UPDATETIME = "KEY_TOPRANK_UPDATETIME";
        
        String KEY_PLAY_PROGRELEVANCE = "KEY_PLAY_PROGRELEVANCE";
        String KEY_PEOPLE_ALSO_LIKE = "KEY_PEOPLE_ALSO_LIKE";
        String KEY_KIDS_HASENTER = "KEY_KIDS_HASENTER";
        
        String KEY_LIST_INFO = "KEY_LIST_INFO";
        String KEY_SUBJECTINFO = "KEY_SUBJECTINFO";
    
        String KEY_MVSTATION_INFO = "KEY_MVSTATION_INFO";
        String KEY_MVSTATION_PROG = "KEY_MVSTATION_PROG";
        
        String KEY_MVSUBJECT_INFO = "KEY_MVSUBJECT_INFO";
        String KEY_MVSUBJECT_PROG = "KEY_MVSUBJECT_PROG";
        
        String KEY_MVRANK_TIME = "KEY_MVRANK_TIME";
        String KEY_MVRANK_INFO = "KEY_MVRANK_INFO";
        String KEY_MVRANK_PROG = "KEY_MVRANK_PROG";
    
        /**
         * SPECIAL_UPGRADE_INFO is the only key in this annotation without the KEY_ prefix.
         */
        String SPECIAL_UPGRADE_INFO = "SPECIAL_UPGRADE_INFO";
        
        // 生成双向认证信息
        String KEY_GENERATE_SECRET_KEY = "KEY_GENERATE_SECRET_KEY";

        // 相关推荐
        String KEY_DETAIL_RESEMBLE = "KEY_DETAIL_RESEMBLE";
        
        String KEY_DETAIL_PROGQUARTER= "KEY_DETAIL_PROGQUARTER";
        String KEY_DETAIL_USERTAG = "KEY_DETAIL_USERTAG";
        String KEY_DETAIL_USERCOMMENT = "KEY_DETAIL_USERCOMMENT";
        String KEY_DETAIL_DOUBANCOMMENT = "KEY_DETAIL_DOUBANCOMMENT";
        // 节目相关信息
        String KEY_DETAIL_PROG = "KEY_DETAIL_PROG";
        String KEY_DETAIL_ACTOR = "KEY_DETAIL_ACTOR";
        
        // 播放信息
        String KEY_DETAIL_PLAY = "KEY_DETAIL_PLAY";
        
        // 账户绑定二维码
        String KEY_ACCOUNT_DEVICEBIND_QRCODE = "KEY_ACCOUNT_DEVICEBIND_QRCODE";
        // 扫码信息
        String KEY_ACCOUNT_QRCODE_INFO = "KEY_ACCOUNT_QRCODE_INFO";
        // 登录的账户信息key
        String KEY_ACCOUNT_LOGIN_UID = "KEY_ACCOUNT_LOGIN_UID";
        String KEY_ACCOUNT_LOGIN_ACCOUNT = "KEY_ACCOUNT_LOGIN_ACCOUNT";
        String KEY_ACCOUNT_ACCESSTOKEN = "KEY_ACCOUNT_ACCESSTOKEN";
        String KEY_ACCOUNT_NUMBER = "KEY_ACCOUNT_NUMBER";
        /**
         * The value, KEY_ACCOUNT_TARGET_ACCOUNTT, does not match the constant name, so any
         * text-based lookup must use the value exactly as written.
         */
        String KEY_ACCOUNT_TARGET_ACCOUNT = "KEY_ACCOUNT_TARGET_ACCOUNTT";
        String KEY_ACCOUNT_CACHE_DATA = "KEY_ACCOUNT_CACHE_DATA";
        //之前数据库
        String KEY_ACCOUNT_DATABASE_OLD = "KEY_ACCOUNT_DATABASE_OLD";
        String KEY_TENCENT_OTT_VIP_INFO = "KEY_TENCENT_OTT_VIP_INFO";
        // 每日推荐列表数据
        String KEY_VIP_CLUB_DAILY_RECOMMEND_INFO= "KEY_VIP_CLUB_DAILY_RECOMMEND_INFO";
        // vip俱乐部日程列表
        String KEY_VIP_CLUB_SCHEDULE_INFO= "KEY_VIP_CLUB_SCHEDULE_INFO";
        // vip俱乐部主界面数据
        String KEY_VIP_CLUB_HOME_PAGE_INFO= "KEY_VIP_CLUB_HOME_PAGE_INFO";
        // vip俱乐部专题列表数据
        String KEY_VIP_CLUB_SUBJECT_INFO= "KEY_VIP_CLUB_SUBJECT_INFO";
        String KEY_MEMBER_SUPPORT_LIST = "KEY_MEMBER_SUPPORT_LIST";
        
        String KEY_PROGSITE_LIST = "KEY_PROGSITE_LIST";
        String KEY_PROGSITE_TAG = "KEY_PROGSITE_TAG";
        String KEY_PROGSITE_SECONDTAG = "KEY_PROGSITE_SECONDTAG";
        
        String KEY_TAGPROG_LIST = "KEY_TAGPROG_LIST";
        String KEY_TAGPROG_INFO = "KEY_TAGPROG_INFO";
        String KEY_TAGPROG_SUBTIMES = "KEY_TAGPROG_SUBTIMES";
        
        String KEY_SINGER_INFO = "KEY_SINGER_INFO";
        String KEY_SINGER_PROG = "KEY_SINGER_PROG";
        
        // 电台列表
        String KEY_MUSIC_STATION_PROG = "KEY_MUSIC_STATION_PROG";
        // 排行榜列表以及内容
        String KEY_MUSIC_LIST_INFO = "KEY_MUSIC_LIST_INFO";
        String KEY_MUSIC_LIST_PROG = "KEY_MUSIC_LIST_PROG";
        // 音乐站内部排行榜对应的列表
        String KEY_MUSIC_LIST_ITEM_INFO = "KEY_MUSIC_LIST_ITEM_INFO";
        String KEY_MUSIC_LIST_ITEM_PROG = "KEY_MUSIC_LIST_ITEM_PROG";
        // 音乐站豆瓣FM标签 以及二维码
        String KEY_MUSIC_FM_DOUBAN_ACCOUNT = "KEY_MUSIC_FM_DOUBAN_ACCOUNT";
        String KEY_MUSIC_FM_QRCODEURL = "KEY_MUSIC_FM_QRCODEURL";

        //音乐站首页数据
        String KEY_MUSIC_HOME_DATA = "KEY_MUSIC_HOME_DATA";
        //个性推荐歌单列表数据
        String KEY_MUSIC_PERSONALIZED_RECOMMEND_LIST = "KEY_MUSIC_PERSONALIZED_RECOMMEND_LIST";
        //歌单列表信息
        String KEY_MUSIC_PROGSITE_LIST = "KEY_MUSIC_PROGSITE_LIST";
        //歌单tag信息
        String KEY_MUSIC_PROGSITE_TAG = "KEY_MUSIC_PROGSITE_TAG";
        //歌单二级标签
        String KEY_MUSIC_PROGSITE_SECONDTAG = "KEY_MUSIC_PROGSITE_SECONDTAG";
        String KEY_PLAYING_INDEX = "KEY_PLAYING_INDEX";
        
        String KEY_LIST_PROG = "KEY_LIST_PROG";
        
        String KEY_PROG_EXTENDINFO = "KEY_PROG_EXTENDINFO";
        
        String KEY_SUBJ_WEIBO = "KEY_SUBJ_WEIBO";
        String KEY_ACTOR_WEIBO = "KEY_ACTOR_WEIBO";
        String KEY_ACTOR_NEWS = "KEY_ACTOR_NEWS";
        String KEY_ACTOR_PROGLIST = "KEY_ACTOR_PROGLIST"; 
        String KEY_ACTOR_RELEVANCE = "KEY_ACTOR_RELEVANCE";
        
        /**
         * The member keys include both a list key and an _ARRAY variant. They are different
         * strings, so the data behind each one is kept separately.
         */
        String KEY_MEMBER_TAG_CODE_LIST = "KEY_MEMBER_TAG_CODE_LIST";
        String KEY_MEMBER_TAG_CODE_LIST_ARRAY = "KEY_MEMBER_TAG_CODE_LIST_ARRAY";
        String KEY_MEMBER_GOODS_ORDERS_LIST = "KEY_MEMBER_GOODS_ORDERS_LIST";
        String KEY_MEMBER_GOODS_LIST = "KEY_MEMBER_GOODS_LIST";
        // msgid 相关
        String KEY_OLD_MESSAGE_DATA = "KEY_OLD_MESSAGE_DATA";
        String KEY_OLD_LIVE_RESERVATION_DATA = "KEY_OLD_LIVE_RESERVATION_DATA";
        // 体育赛事回看预约 之前 的数据库数据
        String KEY_OLD_SPORTS_MATCH_REVIEW_COLLECT_DATA = "KEY_OLD_SPORTS_MATCH_REVIEW_COLLECT_DATA";
        // 体育赛事直播预约 之前 的数据库数据
        String KEY_OLD_SPORTS_LIVE_RESERVATION_DATA = "KEY_OLD_SPORTS_LIVE_RESERVATION_DATA";
        // 旧的小视频收藏数据
        String KEY_OLD_SHORT_VIDEO_COLLECT_DATA = "KEY_OLD_SHORT_VIDEO_COLLECT_DATA";


        /**
         * The danmu keys form a group sharing the KEY_DANMU_ prefix, and each one is still a
         * distinct string.
         */
        String KEY_DANMU_VODDATA = "KEY_DANMU_VODDATA";
        String KEY_DANMU_LIVEDATA = "KEY_DANMU_LIVEDATA";
        String KEY_DANMU_LIVEPLAYINFO = "KEY_DANMU_LIVEPLAYINFO";
        String KEY_DANMU_PROGLIST = "KEY_DANMU_PROGLIST";
        String KEY_DANMU_PROGINFO = "KEY_DANMU_PROGINFO";
        String KEY_DANMU_DISPLAY = "KEY_DANMU_DISPLAY";
        String KEY_DANMU_LIVETIME = "KEY_DANMU_LIVETIME";
        String KEY_DANMU_DATAVALID = "KEY_DANMU_DATAVALID";
        String KEY_DANMU_QRCODE = "KEY_DANMU_QRCODE";
        String KEY_DANMU_QRCODE_DISPLAY = "KEY_DANMU_QRCODE_DISPLAY";
        String KEY_MUSIC_COLLECTION_LIST = "KEY_MUSIC_COLLECTION_LIST";
        String KEY_VOICE_COMMIT_RESPOND_INFO = "KEY_VOICE_COMMIT_RESPOND_INFO";

        /**
         * The last key follows the same rule as the rest: it is a compile-time constant, and javac
         * inlines its text into every reader.
         */
        String KEY_SNM_PLAY_AUTH_RESULT = "KEY_SNM_PLAY_AUTH_RESULT";
    }
}
