/*
 * Mutable set of parameters used to initialize playback. It holds account, app, video and episode
 * ids, plus options whose int fields use -1 as "not set" and whose two delay fields default to 0.
 * It has no validation; every accessor just reads or writes one field. Compared with
 * SdkStartModel, it adds app_id and the deprecated app_secret, and loginStatus here starts at -1
 * (unknown) instead of 0. toString shows only the four string ids.
 */
package com.melsanix.common.Ad.Model;

public class SdkInitModel {
    /**
     * Null until setEpisodeNo is called; it is not included in toString.
     */
    private String episodeNo;
    private String account_id;
    private String app_id;
    private String video_id;
    /**
     * default value:-1
     */
    private int progress = -1;


    /**
     * value:-1 unknown，0 unLogin，1 Login
     */
    private int loginStatus = -1;
    /**
     * value:-1 default value
     */
    private int bitStreamId = -1;
    /**
     * Still stored, read and written through deprecated accessors, and printed by toString.
     */
    @Deprecated
    private String app_secret;


    /**
     * -1 default value
     */
    private int language = -1;
    /**
     * default value:0
     */
    private int supportTryWatch = 0;

    /**
     * default value:0
     */
    private long seekToDelayTims = 0L;

    /**
     * default value:0
     */
    private long seekCompleteDelayTims = 0L;

    /**
     * Returns -1 until set, the unknown state in the field comment, while SdkStartModel starts the
     * same field at 0.
     */
    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getSupportTryWatch() {
        return supportTryWatch;
    }

    public void setSupportTryWatch(int supportTryWatch) {
        this.supportTryWatch = supportTryWatch;
    }

    /**
     * A plain long defaulting to 0; any range check falls to the caller.
     */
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

    /**
     * Returns -1 when never set, so callers can tell an unset progress apart from a real 0.
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * An int defaulting to -1, while BitStream keeps its id as the String "-1".
     */
    public int getBitStreamId() {
        return bitStreamId;
    }

    public void setBitStreamId(int bitStreamId) {
        this.bitStreamId = bitStreamId;
    }

    public String getEpisodeNo() {
        return episodeNo;
    }

    /**
     * @param episodeNo episode_number
     */
    public void setEpisodeNo(String episodeNo) {
        this.episodeNo = episodeNo;
    }

    @Deprecated
    public String getApp_secret() {
        return app_secret;
    }

    @Deprecated
    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }

    public String getVideo_id() {
        return video_id;
    }

    /**
     * @param video_id Asset-id value
     */
    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    /**
     * @param account_id Account-id
     */
    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getApp_id() {
        return app_id;
    }

    /**
     * @param app_id The app-id
     */
    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    /**
     * The output begins with "SdkInitModel{, " and prints account_id, app_id, video_id and
     * app_secret only; episodeNo and all the numeric options are left out.
     */
    @Override
    public String toString() {
        return "SdkInitModel{, " +
                "account_id='" + account_id + '\'' +
                ", app_id='" + app_id + '\'' +
                ", video_id='" + video_id + '\'' +
                ", app_secret='" + app_secret + '\'' +
                '}';
    }
}
