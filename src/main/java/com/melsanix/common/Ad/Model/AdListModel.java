package com.melsanix.common.Ad.Model;

/**
 * One ad of the play service's adList (JSON keys as the property names). adType: 1 start,
 * 2 end, 3 pause, 4 and 5 picture on the video; adContentType "2" is a video, else a picture;
 * adPostion "4" to "11" places a picture ad; adTime is its length in seconds.
 */
public class AdListModel {
    private String adId;
    private String adType;
    private String adContentType;
    private String adPostion;
    private String adUrl;
    private String adTime;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdContentType() {
        return adContentType;
    }

    public void setAdContentType(String adContentType) {
        this.adContentType = adContentType;
    }

    public String getAdPostion() {
        return adPostion;
    }

    public void setAdPostion(String adPostion) {
        this.adPostion = adPostion;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdTime() {
        return adTime;
    }

    public void setAdTime(String adTime) {
        this.adTime = adTime;
    }

    @Override
    public String toString() {
        return "AdListModel{adId='" + adId + "', adType='" + adType + "', adContentType='" + adContentType
                + "', adPostion='" + adPostion + "', adUrl='" + adUrl + "', adTime='" + adTime + "'}";
    }
}
