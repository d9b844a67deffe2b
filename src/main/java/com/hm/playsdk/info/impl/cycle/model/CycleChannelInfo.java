/*
 * Channel tree used by cycle playback: an ordered list of groups, each holding its channels, plus
 * lookup maps by group and by id. CyclePlayUtil.switchNextChannel walks groups and their channels
 * lists by index, so their order is the switching order.
 */
package com.hm.playsdk.info.impl.cycle.model;

import java.util.List;
import java.util.Map;

/**
 * 频道集合
 */
public class CycleChannelInfo {
    public static final String TYPE_LIVE_CHANNEL = "1";//直播频道流
    public static final String TYPE_VIRTUAL_CHANNEL = "2";//虚拟频道流
    public static final String TYPE_PPTV_CHANNEL = "3";//pptv
    public static final String TYPE_YOUKU_CHANNEL = "4";//优酷

    public Map<String, List<ChannelInfo>> channelsByGroup;
    public Map<String, ChannelInfo> channelsById;
    //分组列表
    public List<ChannelGroup> groups;

    public static class ChannelGroup {
        public String groupCode;//分组编码
        public String groupName;//分组名字
        public String type;//分组类型
        public int channelCount;//频道数
        public String iconUrl;//分组图标url
        public String description;//分组说明
        public String extra;//扩展字段
        public List<ChannelInfo> channels; //频道集合信息
    }
}
