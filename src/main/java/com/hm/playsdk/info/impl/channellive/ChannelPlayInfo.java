/*
 * Adds to PlayInfo the channel-specific fields that ChannelInfoParser fills from a channel-info
 * response.
 */
package com.hm.playsdk.info.impl.channellive;

import com.hm.playsdk.info.base.PlayInfo;

public class ChannelPlayInfo extends PlayInfo {
    public boolean lookBack;//是否支持回看
    public String channelType;

    /**
     * 频道在列表中的序号
     */
    public int channelIndex;
    public String positionCode; //在频道列表里的位置ID
    public String station; //频道名称
    public String stationCode; //频道代码
}
