/*
 * Plain data holders for live TV. LiveChannel carries channel fields and reservation fields in one
 * object, LiveCategory groups LiveCategoryItem entries, LiveProgram describes one program or play
 * record, and LiveType lists integer live-type codes. Only LiveCategoryItem has behaviour: it can
 * be cloned, and it compares and hashes by its inherited sid alone.
 */
package com.zalneren.define;

import com.lib.data.model.GlobalModel;

import java.util.ArrayList;

public class LiveDefine {

    /**
     * Live channel data, also one reserved live program (liveReservation_new). sortIndex starts at
     * 0. Only extra and extraInfo start empty; the other strings start null.
     */
    public static class LiveChannel
    {
        public int hasProgramList; // 是否有节目单 0无 1有
        public String thumbnail; // 频道缩略图
        public String sampleImage; // 频道示例图
        public String channelId; // 频道id
        public String name; // 名称
        public String identCode; // 标识码
        public String streamId; // 频道码流id
        public String mark; // 标记
        public String startTime; // 开始时间 HH:mm
        public String endTime; // 结束时间 HH:mm
        public String recommendReason; // 推荐理由
        public String programListId; // 节目表标识
        public String programTypeName; // 节目单类型名称
        public String city; // 县市
        public String station; // 电视台
        // 地域
        public String region;
        public int sortIndex = 0;
        public String extra = "";
        public String extraInfo = "";

        // 预约的直播节目
        public String sid;
        public String title;
        public String contentType;
        public String channelCode;
        public int isHD;
        public String score;
        public String imgUrl;
        public String duration;
        public String status; // 直播状态
        public String beginTime; // 开始时间（旧表）
        public String playDate; // 播出日期
        public long startTimestamp;
        public long endTimestamp;
        public String lookBackTime;
        public String tagName;
        public int liveType;
        public String liveCode;
        public String userId;
    }

    /**
     * Plain category record; subCategories starts null until assigned.
     */
    public static class LiveCategory
    {
        public String categoryId;
        public String categoryName;
        public String categoryIcon;
        // 子栏目级别描述
        public ArrayList<LiveCategoryItem> subCategories;

        /**
         * Inherits NavigationInfo, which supplies the sid used by equals and hashCode; none of the
         * channel fields declared here take part in equality.
         */
        public static class LiveCategoryItem extends GlobalModel.NavigationInfo implements Cloneable
        {
            public int channelType;
            public boolean channelSelected;
            public int channelIndex;

            /**
             * Delegates to the superclass clone. If that resolves to Object.clone, the call is
             * legal because this class implements Cloneable, and the result is a shallow copy
             * whose strings and other references are shared with the original.
             */
            @Override
            public Object clone() throws CloneNotSupportedException {
                return super.clone();
            }

            // 频道id
            public String channelId;

            public String channelThumb;// 缩略图
            public String channelImage; // 示例图
            public String channelReason; // 推荐理由
            public String channelMark; // 标记
            public String channelCode; // 标识码
            public String channelStreamId; // 频道码流id

            // 电视台地域
            public String channelRegion;
            public boolean channelFlag;

            public long channelTime;

            public String channelExtra = "";

            public int channelState = 0;

            // 我的频道（myChannel）
            public String coverUrl;
            public String pageUrl;
            public int categoryId;

            /**
             * Two items are equal when their sid values are equal, or when both sids are null; an
             * instance of this class or any subclass can match, and every other field is ignored.
             * For example, two items with the same sid string but different channelId values
             * compare equal.
             */
            @Override
            public boolean equals(Object obj) {
                return this == obj ||
                        (obj instanceof LiveCategoryItem &&
                                (sid != null ?
                                        this.sid.equals(((LiveCategoryItem)obj).sid)
                                        : ((LiveCategoryItem)obj).sid == null));
            }

            /**
             * Consistent with equals: equal sids give equal hashes, and a null sid hashes to 0.
             * Changing sid while the item is a HashSet member or HashMap key makes it unreachable
             * there.
             */
            @Override
            public int hashCode() {
                return sid != null ? sid.hashCode() : 0;
            }
        }
    }

    /**
     * Every field defaults to 0 or null; there is no constructor and no validation.
     */
    public static class LiveProgram
    {
        // 频道id
        public String channelId;
        // 节目编号 目前从1开始
        public String programNo;
        // 预留 0 直播 2回看 3节目预约 4频道预约
        public int playType;
        // 0非当前播放 1当前播放
        public int playing;
        public String programName;
        public int status;
        // 预约提醒key
        public int remindKey;
        public String extra;

        // 直播播放记录（livePlay）：频道名、播放源位置、直播类型、播放器类型、视频比例、播放时长、播放时间
        public String programDesc;
        public int posterUrl;
        public int startTime;
        public String endTime;
        public int category;
        public int lang;
        public String episode;
    }

    /**
     * Four distinct int codes from 0 to 3, compared by value, so a new code must not reuse any of
     * them.
     */
    public static class LiveType
    {
        public static final int LIVE_TV_STATION = 0;
        public static final int LIVE_PLAY_BY_TURN = 1;
        public static final int LIVE_WEBCAST = 2;
        public static final int LIVE_SUBCATEGORY = 3;
    }
}
