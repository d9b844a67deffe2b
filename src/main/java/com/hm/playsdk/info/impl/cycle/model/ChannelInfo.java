package com.hm.playsdk.info.impl.cycle.model;

import com.hm.playsdk.info.base.PlayInfo;

import java.util.ArrayList;

/**
 * 轮播频道: one channel of a carousel group and, once its schedule is loaded, its program days.
 * sid, title, type ("2" carousel, "3" reserve, "4" replay), imgUrl and playIndex come from
 * PlayInfo.
 */
public class ChannelInfo extends PlayInfo {

    /**
     * 频道名称
     */
    public String name;
    /**
     * 频道号, as shown in the list ("007")
     */
    public String index;
    public String stationCode;
    public String isLookBack;
    public long channelSourceId;
    /**
     * 当前播放的节目标题, filled by the playing-detail request
     */
    public String description;
    public String groupCode;
    /**
     * 1-based number of the group the channel was parsed in, -1 when it belongs to none
     */
    public int groupNo;
    /**
     * index of the channel in its group's channel list
     */
    public int position;
    public int order;
    public String extra;
    /**
     * 节目单, one entry per play date
     */
    public ArrayList<ChannelDay> channelDays;

    /**
     * One day of a channel's schedule.
     */
    public static class ChannelDay {
        /**
         * "MM-dd"
         */
        public String playDate;
        public ArrayList<ProgramInfo> programs;

        /**
         * A program of the day's schedule, with its place in time.
         */
        public static class ProgramInfo extends ProgramData.ProgramInfo {
            /**
             * "MM-dd"
             */
            public String playDate;
            /**
             * "HH:mm"
             */
            public String beginTime;
            public String endTime;
            /**
             * beginTime and endTime parsed as "HH:mm"
             */
            public long beginMillis;
            public long endMillis;
            /**
             * sign of playDate against today: negative before, 0 today, positive after
             */
            public int dayOffset;
            /**
             * seconds from the program's begin to now, set when the program is located
             */
            public int playOffset;
            /**
             * position in the channel's merged program list, set when the program is located
             */
            public int index;
        }
    }

    /**
     * 节目数据
     */
    public static class ProgramData {

        /**
         * A program a channel links to: sid, title, contentType, linkType and linkValue come from
         * PlayInfo.
         */
        public static class ProgramInfo extends PlayInfo {
            public String linkEid;
            /**
             * sid of the program the item belongs to
             */
            public String linkSid;
            public String thirdId;
            public String thirdVideoId;
            public String duration;
        }
    }
}
