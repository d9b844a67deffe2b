/*
 * Mutable holder for media settings returned as plain values. It carries on/off flags, mostly as
 * "0"/"1" strings (openHttpDns is an int), and header, tailer and preview times as strings. It
 * also holds a logo URL and position type, and lists of ads, per-language video streams and
 * tracks. Every member is a plain getter or setter with no validation, so callers must parse
 * strings into numbers or booleans and check for null. toString includes the lists through their
 * own toString but leaves out openHttpDns, access_token and expires_in.
 */
package com.melsanix.common.Ad.Model;

import java.util.List;

public class SDKMediaModel {

    /**
     * (0 - disable and 1 - enable)
     */
    private int openHttpDns;
    private String access_token;
    /**
     * Held as a String, so any numeric lifetime has to be parsed by the caller; null until set.
     */
    private String expires_in;
    /**
     * (0 - is not preview model and 1 - is preview model)
     */
    private String isPreview;
    /**
     * (0 - is not show and 1 - is show)
     */
    private String isShowTvLogo;
    /**
     * (0 - is not vip and 1 - is vip)
     */
    private String isVip;
    /**
     * Preview data url
     */
    private String previewUrl;
    /**
     * TV watermark position type
     */
    private String tvLogoType;
    /**
     * Video header time
     */
    private String videoHeaderTime;
    /**
     * Video tailer time
     */
    private String videoTailerTime;
    /**
     * Preview video time
     */
    private String voidePreviewTime;
    /**
     * Nothing in this class ties this URL to isShowTvLogo or tvLogoType; each is set and read on
     * its own.
     */
    private String tvLogoUrl;
    /**
     * Null until setAdList is called; the getter returns the stored reference itself, so changes
     * made through it show up in this model.
     */
    private List<AdListModel> adList;
    /**
     * Use for video resources
     */
    private List<TrackVideoModel> videoInfoList;

    /**
     * Holds a list of TrackInfoModel entries, each one an id/name pair, despite the singular field
     * name.
     */
    private List<TrackInfoModel> trackInfoModel;

    /**
     * Returns 0 when never set, the int default, which the field comment reads as disabled.
     */
    public int getOpenHttpDns() {
        return openHttpDns;
    }

    public void setOpenHttpDns(int openHttpDns) {
        this.openHttpDns = openHttpDns;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getTvLogoUrl() {
        return tvLogoUrl;
    }

    public void setTvLogoUrl(String tvLogoUrl) {
        this.tvLogoUrl = tvLogoUrl;
    }


    public List<AdListModel> getAdList() {
        return adList;
    }

    public void setAdList(List<AdListModel> adList) {
        this.adList = adList;
    }

    /**
     * Each entry is a TrackVideoModel that groups the streams for one language type.
     */
    public List<TrackVideoModel> getVideoInfoList() {
        return videoInfoList;
    }

    public void setVideoInfoList(List<TrackVideoModel> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }

    /**
     * Returns the raw string, which is null when unset; comparing as "1".equals(getIsPreview())
     * avoids dereferencing that null.
     */
    public String getIsPreview() {
        return isPreview;
    }

    public void setIsPreview(String isPreview) {
        this.isPreview = isPreview;
    }

    public String getIsShowTvLogo() {
        return isShowTvLogo;
    }

    public void setIsShowTvLogo(String isShowTvLogo) {
        this.isShowTvLogo = isShowTvLogo;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getTvLogoType() {
        return tvLogoType;
    }

    public void setTvLogoType(String tvLogoType) {
        this.tvLogoType = tvLogoType;
    }

    /**
     * Time values are kept as strings exactly as set, with no unit or format check here.
     */
    public String getVideoHeaderTime() {
        return videoHeaderTime;
    }

    public void setVideoHeaderTime(String videoHeaderTime) {
        this.videoHeaderTime = videoHeaderTime;
    }

    public String getVideoTailerTime() {
        return videoTailerTime;
    }

    public void setVideoTailerTime(String videoTailerTime) {
        this.videoTailerTime = videoTailerTime;
    }

    public String getVoidePreviewTime() {
        return voidePreviewTime;
    }

    public void setVoidePreviewTime(String voidePreviewTime) {
        this.voidePreviewTime = voidePreviewTime;
    }

    public List<TrackInfoModel> getTrackInfoModel() {
        return trackInfoModel;
    }

    public void setTrackInfoModel(List<TrackInfoModel> trackInfoModel) {
        this.trackInfoModel = trackInfoModel;
    }

    /**
     * Nested models and lists print through their own toString, and a null field or list prints as
     * the text "null" under string concatenation.
     */
    @Override
    public String toString() {
        return "SDKMediaModel{" +
                "isPreview='" + isPreview + '\'' +
                ", isShowTvLogo='" + isShowTvLogo + '\'' +
                ", isVip='" + isVip + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", tvLogoType='" + tvLogoType + '\'' +
                ", videoHeaderTime='" + videoHeaderTime + '\'' +
                ", videoTailerTime='" + videoTailerTime + '\'' +
                ", voidePreviewTime='" + voidePreviewTime + '\'' +
                ", tvLogoUrl='" + tvLogoUrl + '\'' +
                ", adList=" + adList +
                ", trackInfoModel=" + trackInfoModel +
                ", videoInfoList=" + videoInfoList +
                '}';
    }
}
