/*
 * Mutable set of parameters for starting playback. It holds account, video and episode ids with
 * progress, bit-stream id, login state, language and two seek delays. The fields match
 * SdkInitModel minus app_id and app_secret, but here supportTryWatch is the deprecated field and
 * loginStatus starts at 0. Accessors only read or write single fields. toString prints the video
 * id, episode, progress and bit-stream id.
 */
package com.melsanix.common.Ad.Model;

public class SdkStartModel {
    private String account_id;
    private String video_id;
    private String episodeNo;
    /**
     * default value:-1
     */
    private int progress = -1;
    /**
     * value -1 default value
     */
    private int bitStreamId = -1;

    /**
     * value:-1 unknown，0 unLogin，1 Login
     */
    private int loginStatus = 0;
    /**
     * default value:0
     */
    @Deprecated
    private int supportTryWatch = 0;

    /**
     * -1 default value
     */
    private int language = -1;

    /**
     * default value:0
     */
    private long seekToDelayTims = 0L;

    /**
     * default value:0
     */
    private long seekCompleteDelayTims = 0L;

    /**
     * Returns 0 until set, which the field comment reads as not logged in, unlike SdkInitModel's
     * -1 for unknown.
     */
    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public long getSeekToDelayTims() {
        return seekToDelayTims;
    }

    public void setSeekToDelayTims(long seekToDelayTims) {
        this.seekToDelayTims = seekToDelayTims;
    }

    public long getSeekCompleteDelayTims() {
        return seekCompleteDelayTims;
    }

    public void setSeekCompleteDelayTims(long seekCompleteDelayTims) {
        this.seekCompleteDelayTims = seekCompleteDelayTims;
    }

    public int getSupportTryWatch() {
        return supportTryWatch;
    }

    public void setSupportTryWatch(int supportTryWatch) {
        this.supportTryWatch = supportTryWatch;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getEpisodeNo() {
        return episodeNo;
    }

    public void setEpisodeNo(String episodeNo) {
        this.episodeNo = episodeNo;
    }

    /**
     * Returns -1 when never set, the same default as in SdkInitModel.
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * -1 until set; it is stored as an int, not as the String id used by BitStream.
     */
    public int getBitStreamId() {
        return bitStreamId;
    }

    public void setBitStreamId(int bitStreamId) {
        this.bitStreamId = bitStreamId;
    }

    /**
     * Leaves out account_id, loginStatus, supportTryWatch, language and both delays.
     */
    @Override
    public String toString() {
        return "SdkStartModel{" +
                "video_id='" + video_id + '\'' +
                ", episodeNo='" + episodeNo + '\'' +
                ", progress=" + progress +
                ", bitStreamId=" + bitStreamId +
                '}';
    }
}
