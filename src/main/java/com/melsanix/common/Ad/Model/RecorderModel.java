/*
 * Two text values, channel and episode, each read and written through plain accessors; both stay
 * null until set.
 */
package com.melsanix.common.Ad.Model;

/**
 * The request for a video's filing record.
 */
public class RecorderModel {
    private String channelId;
    private String episodeNo;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getEpisodeNo() {
        return episodeNo;
    }

    public void setEpisodeNo(String episodeNo) {
        this.episodeNo = episodeNo;
    }
}
