/*
 * Copies a start ad entry's time, id and URL into a new AdModel and sets its type to the decimal
 * string of a show code: content type "2" gives 10101, anything else, including null, gives 10131.
 */
package com.melsanix.common.Ad.adfactory;

import com.melsanix.common.Ad.Model.AdListModel;
import com.melsanix.common.Ad.Model.AdModel;
import com.melsanix.common.Ad.State.PublicAdsState;

public class StartAdModel implements IAdModel {

    @Override
    public AdModel fetchAds(AdListModel adListModel) {
        AdModel adModel = new AdModel();
        adModel.setAdTime(adListModel.getAdTime());
        adModel.setAdId(adListModel.getAdId());
        adModel.setAdUrl(adListModel.getAdUrl());
        if ("2".equals(adListModel.getAdContentType())) {
            adModel.setAdType(String.valueOf(PublicAdsState.SHOW_TYPE_SKIP_VIDEO_START_AD));
        } else {
            adModel.setAdType(String.valueOf(PublicAdsState.SHOW_TYPE_SKIP_PIC_START_AD));
        }

        return adModel;
    }
}
