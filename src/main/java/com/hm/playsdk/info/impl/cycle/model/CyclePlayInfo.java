/*
 * Play info for cycle playback that answers the PlayInfo getters from the current channel, giving
 * empty strings, 0 or null when no channel is set. getContentType and getExpandData look at
 * baseInfo first, or only at baseInfo. CyclePlayUtil.switchNextChannel updates groupIndex,
 * groupCode, groupName, channelIndex and channelSid, but not channel. So getSid and the other
 * channel getters keep reporting the old channel object until channel itself is replaced.
 */
package com.hm.playsdk.info.impl.cycle.model;

import android.text.TextUtils;

import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.info.base.PlayInfo;

import java.util.List;
import java.util.Map;

public class CyclePlayInfo extends PlayInfo {

    public String channelSid;// 当前播放频道sid
    public String source;//频道来源
    public ChannelInfo channel;// 当前播放频道
    public int channelIndex;// 当前播放频道索引
    public String groupName;//当前播放分组
    public String groupCode;//当前播放分组
    public int groupIndex;// 当前播放分组索引
    public long switchTime;// 频道切换时间

    public boolean locked;//加锁
    public CycleChannelInfo channelInfo = null;
    public ChannelInfo.ChannelDay.ProgramInfo program;//当前播放内容

    public PlayInfo baseInfo; //基础播放信息
    public int currentPlayIndex = 0;

    /**
     * 频道sid
     */
    @Override
    public String getSid() {
        return channel != null ? channel.getSid() : "";
    }

    /**
     * 频道资产id
     */
    @Override
    public String getPid() {
        return channel != null ? channel.getPid() : "";
    }

    /**
     * 频道内容id
     */
    @Override
    public String getVid() {
        return channel != null ? channel.getVid() : "";
    }

    @Override
    public String getTitle() {
        return channel != null ? channel.name : "";
    }

    @Override
    public String getPTitle() {
        return getTitle();
    }

    /**
     * 获取当前播放频道的类型
     * 获取不到返回  ""
     */
    @Override
    public String getContentType() {

        // baseInfo's content type wins. The channel's type is used only when baseInfo is null or
        // returns an empty value.
        String ct = baseInfo != null ? baseInfo.getContentType() : "";
        if (TextUtils.isEmpty(ct)) {
            ct = channel != null ? channel.getContentType() : "";
        }

        return ct;
    }

    @Override
    public String getImgUrl() {
        return channel != null ? channel.getImgUrl() : "";
    }

    @Override
    public String getEpisode() {
        return "";
    }

    /**
     * Returns 0 regardless of channelIndex or currentPlayIndex.
     */
    @Override
    public int getPlayIndex() {
        return 0;
    }

    @Override
    public int getVipType() {
        return channel != null ? channel.getVipType() : 0;
    }

    @Override
    public String getProductCode() {
        return channel != null ? channel.getProductCode() : "";
    }

    @Override
    public String getProductName() {
        return channel != null ? channel.getProductName() : "";
    }

    @Override
    public List<VideoItem> getPlayList() {
        return null;
    }


    @Override
    public String getMarkCode() {
        return null;
    }

    @Override
    public Map<String, Object> getExpandData() {
        // Expand data comes only from baseInfo; with no baseInfo the result is null.
        return baseInfo != null ? baseInfo.getExpandData() : null;
    }

}
