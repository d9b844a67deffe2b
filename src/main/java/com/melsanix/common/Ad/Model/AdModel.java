package com.melsanix.common.Ad.Model;

/**
 * An ad as AdController shows it: adType is its PublicAdsState SHOW_TYPE code as text.
 */
public class AdModel {
    private String adId;
    private String adType;
    private String adUrl;
    /** seconds, as text */
    private String adTime;

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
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
}
