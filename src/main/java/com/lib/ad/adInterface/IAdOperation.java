package com.lib.ad.adInterface;

import com.lib.ad.define.AdDefine;
import com.lib.data.model.GlobalModel;

/**
 * The ad work for one AdType. Implementations come from the "advertise" plug-in and are created
 * by MedusaAdManager.
 */
public interface IAdOperation {
    /**
     * requestInfo may be null when the type needs no parameters.
     */
    void startAdRequest(AbstractRequestInfo requestInfo, IAdRequestListener listener);

    boolean checkInWhiteList(GlobalModel.ContentInfo.ContentItemInfo siteItem);

    IAdView createAdViewByAdInfo(AdDefine.AdTypePositionInfo adInfo);

    void onPageLifeCircle(AdDefine.PageLifeCircle lifeCircle);

    void release();
}
