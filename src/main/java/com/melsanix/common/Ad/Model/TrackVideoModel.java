/*
 * Groups the playable streams for one language: a language type string, a list of VideoModel
 * entries and a cdnType int. SDKMediaModel holds a list of these, and toString omits cdnType.
 */
package com.melsanix.common.Ad.Model;

import java.util.List;

/**
 * 音频轨道与视频流的对应关系
 */
public class TrackVideoModel {
    /**
     * 语言类型
     */
    private String languageType;
    /**
     * 视频播放流列表
     */
    private List<VideoModel> playInfoList;

    /**
     * Defaults to 0; each VideoModel carries its own cdnType, and nothing here keeps the two
     * values equal.
     */
    private int cdnType;

    public int getCdnType() {
        return cdnType;
    }

    public void setCdnType(int cdnType) {
        this.cdnType = cdnType;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public List<VideoModel> getPlayInfoList() {
        return playInfoList;
    }

    public void setPlayInfoList(List<VideoModel> playInfoList) {
        this.playInfoList = playInfoList;
    }

    @Override
    public String toString() {
        return "TrackVideoModel{" +
                "languageType='" + languageType + '\'' +
                ", playInfoList=" + playInfoList +
                '}';
    }
}
