package com.hm.playsdk.info.impl.sportlive;

import com.hm.playsdk.info.base.PlayInfo;

//运动直播 后台接口返回数据
public class SportLiveInfo extends PlayInfo{
    /**
     * Becomes the channel to request at live begin only when type is "moretvChannel".
     */
    public String channelSid;//频道sid
    public String type;//类型
}
