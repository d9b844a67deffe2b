/*
 * Holds the per-playback data that a requester fills in and the player reads: ids, titles,
 * artwork, VIP and status values, and the list of playable streams. Parsers such as
 * ChannelInfoParser write the public fields directly, and callers read them through the getters.
 * Some getters (sid, contentType, productCode, markCode) return fields inherited from
 * GlobalModel.ProgramInfo rather than fields declared here.
 */
package com.hm.playsdk.info.base;

import com.hm.playsdk.define.VideoItem;
import com.lib.data.model.GlobalModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayInfo extends GlobalModel.ProgramInfo {
    /**
     * Starts at -1, which is outside any list index, so an unset value can be told apart from the
     * first entry.
     */
    public int playIndex = -1;
    public int playingStatus = 0;//播放状态
    public int vipType;
    public String imgUrl;
    public String productName;//产品名称
    public String pid;
    public String vid;
    public String episode;//分集名称
    public int episodeIndex;//分集index
    public String episodeTitle;
    public String moduleCode; //模板编号


    public String title;//节目名称，如电影名称、直播名称
    public String horizontalIcon;
    public String verticalIcon;
    public int status;
    /**
     * Created empty so that code such as ChannelInfoParser can clear it and add to it without a
     * null check; the field is public, so it can still be replaced.
     */
    public List<VideoItem> playList = new ArrayList<>();

    public String recommendType;

    public String tagIconCode;
    public String type;
    public String source;//视频来源

    public String timeStamp;//轮播开始播放时间戳

    public String score;

    public String algorithmType;//算法区分标识
    /**
     * Never initialised here, so getExpandData returns null unless a producer assigns a map.
     */
    public Map<String, Object> expandData;//额外数据

    public String getSid() {
        return sid;
    }

    public String getPid() {
        return pid;
    }

    public String getVid() {
        return vid;
    }

    /**
     * Returns the same value as getTitle.
     */
    public String getPTitle(){
        return getTitle();
    }
    public String getTitle() {
        return title;
    }

    public String getContentType(){
        return contentType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getEpisode() {
        return episode;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public int getVipType() {
        return vipType;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public List<VideoItem> getPlayList() {
        return playList;
    }

    public String getMarkCode() {
        return markCode;
    }

    public Map<String, Object> getExpandData() {
        return expandData;
    }

}
