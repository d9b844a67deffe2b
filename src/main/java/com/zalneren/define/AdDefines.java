/*
 * Plain data holders for advertising. AdPlacement and AdGroup each carry an AdPosition, a list of
 * AdItem materials and an AdExtendInfo. AdCreative describes one creative with its own item list.
 * AdColumns holds column-name strings, several of which share names with AdCreative fields. The
 * classes have no behaviour: every field is public and filled in by other code, and only the
 * defaults shown here are fixed.
 */
package com.zalneren.define;

import com.lib.data.model.GlobalModel;

import java.util.ArrayList;

public class AdDefines {

    /**
     * The string fields start empty, params starts null, and position, items and extendInfo also
     * start null, so readers must check them before use.
     */
    public static class AdPlacement
    {
        public int positionType;// 广告位类型
        public int adCategory;// 广告类别1影子2网络广告
        public int ownerType;// 广告位所属类型1：节目类2：专辑类
        public int programCount;// 广告位支持节目个数
        public int playCount;// 广告位可播放次数
        public String programRange = "";// 广告位支持节目的范围
        public String detailCategory = "";// 节目详情页显示分类
        public String parentStationId = "";// 上一层级小编站ID
        public int playFrequency;// 广告位播放的频率
        public int insertInterval;// 每n个节目插入一条广告
        public int adSource;// 广告来源
        public String params;// 参数集合
        /**
         * Fixed length of two, with both slots null until assigned; any index above 1 throws
         * ArrayIndexOutOfBoundsException.
         */
        public String[] paramArray = new String[2];
        public int sortOrder;// 属性标记排序
        public String locationId = "";// 位置id
        public AdPosition position;
        public ArrayList<AdItem> items;
        public AdExtendInfo extendInfo;
    }

    /**
     * Like AdPlacement, its position, items and extendInfo links start null.
     */
    public static class AdGroup
    {
        public String meaning = "";// 搜索返回广告的中文意思
        public int type;
        public String code = "";// 编号
        public String name = "";
        public int style;
        public int count;
        public int limit;
        public String tag = "";
        public String extra = "";
        public AdPosition position;
        public ArrayList<AdItem> items;
        public int order;
        public AdExtendInfo extendInfo;
        public int flag;
        public int state;
        public int mode;
    }

    /**
     * All four ints default to 0 until assigned.
     */
    public static class AdPosition
    {
        public int x;
        public int y;
        public int width;
        public int height;
    }

    public static class AdCreative
    {
        public String creativeId = "";// 广告创意ID
        public String materialUrl = "";// 素材下载地址值
        public String clickUrl = "";// 点击广告跳转地址值
        public int imageType = -1;// 图片类型
        /**
         * The -1 default is neither of the listed values 1 and 0, so an unassigned field can be
         * told apart from a real setting.
         */
        public int validityLimited = -1; // 有效期是否受限制 1限制 0不限制
        public long startTime = 0; // 广告有效期开始时间
        public long endTime = 0;// 有效期结束时间
        public String ownerId = ""; // 标记所属ID
        public String ownerName = "";// 标记所属name
        public String detailId = "";// 广告详情页的ID
        public String detailName = "";// 广告详情页的name
        public String detailVideoId = "";// 广告详情页广告视频id
        public String detailExtra = "";
        public String linkUrl = "";// 广告链接（URL）
        public String adId = "";// 广告id
        public int clickAction = 0; // 点击后是否返回1统计链接 2正常跳转详情页 3 浏览器打开 4屌起其他
        public int shareable = 0;// 是否支持分享1可分享0不可分享
        public int shareType = 0;
        public String shareValue = "";// 分享类型为链接时-- 链接地址、为专辑时--专辑id
        public String title = "";// 标题
        public String subTitle = "";
        public String mediaId = ""; // 媒资库ID
        public String mediaName = ""; // 媒资库名称
        public String partnerTag = ""; // 合作方标识
        public boolean reportFirst = false;// 监测素材第一个监测地址是否需要第三方监测上报
        public int playOnClick = 0; // 广告曝光后是否点击后启动系统播放
        public String playMode = "";// 视频广告的播放模式
        public String likeCount = "";// 视频广告用户投票赞过总数
        public String dislikeCount = "";// 视频广告用户投票未赞过总数
        public boolean voted = false;// 视频广告是否投票成功
        public int followState = 0;// 默认0未关注合作方1for 关注2无
        public String voteId = ""; // 视频广告投票id使用
        public String sourceTag = "";// 目前先保存地址、、保存合作方作为来源标识
        public int jumpStyle = 0;// 0简单跳转1纪实列表高标清根据像素对应其简单跳转样式 2图文评论 3视频图文评论
        public int clickMode = -1;// 0无效值 1纯广告 2可点击
        /**
         * Unlike the lists in AdPlacement and AdGroup, this one starts empty rather than null, so
         * it can be iterated without a null check.
         */
        public ArrayList<AdItem> items = new ArrayList<AdItem>();
        public String extra;
        public int skinMode = 0;// 视频广告图片换肤或者是空格或者是去本地
        public long timestamp = 0;
        /**
         * Defaults to true, while every other boolean in this class defaults to false.
         */
        public boolean enabled = true;
        // 素材模板、规格与图片格式（advertisementTable）
        public String template;
        /**
         * Like template just above, these fields start null rather than empty, unlike most strings
         * in this class.
         */
        public String specificationId;
        public String specificationName;
        public String imgFormat;
    }

    public static class AdItem
    {
        public String creativeId = "";// 广告ID创意id
        public String materialUrl = "";// 素材下载地址
        public String clickUrl = "";// 点击跳转地址
        public String size = "";// 广告素材尺寸2x2 分别表示宽度和高度 支持视频广告的视频格式mp4 image/png image/jpeg
    }

    /**
     * Adds ad text, image and link strings on top of the inherited NavigationInfo fields; all of
     * the added fields start null.
     */
    public static class AdExtendInfo extends GlobalModel.NavigationInfo
    {
        public String adInfo;
        public String adTitle;
        public String adSubTitle;
        public String adImage;
        public String adIcon;
        public String adLink;
        public String adLinkValue;
        public String adTag;
        public String adTagIcon;
        public String adScore;
        public String adDuration;
        public String adDesc;
        public String adSource;
        public String adExtra;
        public String adReserve;
    }

    public static class AdColumns
    {
        /**
         * The values differ from the constant names in case and wording, for example col_puttingid
         * holds adPuttingId and col_endtime holds EndTime with a capital E, so lookups must use
         * the value itself.
         */
        public static final String col_puttingid = "adPuttingId";
        public static final String col_creativeid = "creativeId";
        public static final String col_adUrl = "adUrl";
        public static final String col_endtime = "EndTime";
        public static final String col_starttime = "startTime";
        public static final String col_imgFormat = "imgFormat";
        public static final String col_template = "template";
        public static final String col_specificationId = "specificationId";
        public static final String col_specificationName = "specificationName";
    }
}
