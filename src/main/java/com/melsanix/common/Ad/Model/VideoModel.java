/*
 * Describes one playable stream: its URL, stream name and stream id, a video id and a cdnType int,
 * all written through plain setters with no checks. TrackVideoModel collects these per language.
 * toString prints the four strings but not cdnType.
 */
package com.melsanix.common.Ad.Model;

public class VideoModel {
    /**
     * 视频播放地址
     */
    private String videoUrl;
    /**
     * 视频流名称
     */
    private String voideBiteName;
    /**
     * 视频流ID
     */
    private String videoBiteId;
    /**
     * videoId
     */
    private String videoId;

    /**
     * 0 when never set; this class gives the value no meaning of its own.
     */
    private int cdnType;

    public int getCdnType() {
        return cdnType;
    }

    public void setCdnType(int cdnType) {
        this.cdnType = cdnType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVoideBiteName() {
        return voideBiteName;
    }

    public void setVoideBiteName(String voideBiteName) {
        this.voideBiteName = voideBiteName;
    }

    /**
     * The stream id is kept as a String, like BitStream's id, unlike the int bitStreamId in the
     * start and init models.
     */
    public String getVideoBiteId() {
        return videoBiteId;
    }

    public void setVideoBiteId(String videoBiteId) {
        this.videoBiteId = videoBiteId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String toString() {
        return "VideoModel{" +
                "videoUrl='" + videoUrl + '\'' +
                ", voideBiteName='" + voideBiteName + '\'' +
                ", videoBiteId='" + videoBiteId + '\'' +
                ", videoId='" + videoId + '\'' +
                '}';
    }
}
