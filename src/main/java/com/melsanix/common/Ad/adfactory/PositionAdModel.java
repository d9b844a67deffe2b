/*
 * Turns one ad list entry into a display model by copying its time, id and URL and choosing a
 * display type from its position string. It holds no state, so each call works only from the entry
 * it is given.
 */
package com.melsanix.common.Ad.adfactory;

import com.melsanix.common.Ad.Model.AdListModel;
import com.melsanix.common.Ad.Model.AdModel;
import com.melsanix.common.Ad.State.PublicAdsState;

public class PositionAdModel implements IAdModel {


    @Override
    public AdModel fetchAds(AdListModel adListModel) {
        AdModel adModel = new AdModel();
        // These three values are copied as they are, whatever the position turns out to be.
        adModel.setAdTime(adListModel.getAdTime());
        adModel.setAdId(adListModel.getAdId());
        adModel.setAdUrl(adListModel.getAdUrl());
        // Positions "4" to "11" each select a picture code. The literal is on the left of each
        // check, so a null position falls through to the watermark branch and gets 10201.
        if ("4".equals(adListModel.getAdPostion())) {
            // String.valueOf stores the constant's text form, so position "4" yields the top-left
            // code as a string.
            adModel.setAdType(String.valueOf(PublicAdsState.SHOW_TYPE_SKIP_PIC_TOP_LEFT_AD));
        } else if ("5".equals(adListModel.getAdPostion())) {
            adModel.setAdType(String.valueOf(PublicAdsState.SHOW_TYPE_SKIP_PIC_CENTER_LEFT_AD));
        } else if ("6".equals(adListModel.getAdPostion())) {
            adModel.setAdType(String.valueOf(PublicAdsState.SHOW_TYPE_SKIP_PIC_BOTTOM_LEFT_AD));
        } else if ("7".equals(adListModel.getAdPostion())) {
            adModel.setAdType(String.valueOf(PublicAdsState.SHOW_TYPE_SKIP_PIC_TOP_CENTER_AD));
        } else if ("8".equals(adListModel.getAdPostion())) {
            adModel.setAdType(String.valueOf(PublicAdsState.SHOW_TYPE_SKIP_PIC_BOTTOM_CENTER_AD));
        } else if ("9".equals(adListModel.getAdPostion())) {
            adModel.setAdType(String.valueOf(PublicAdsState.SHOW_TYPE_SKIP_PIC_TOP_RIGHT_AD));
        } else if ("10".equals(adListModel.getAdPostion())) {
            adModel.setAdType(String.valueOf(PublicAdsState.SHOW_TYPE_SKIP_PIC_CENTER_RIGHT_AD));
        } else if ("11".equals(adListModel.getAdPostion())) {
            adModel.setAdType(String.valueOf(PublicAdsState.SHOW_TYPE_SKIP_PIC_BOTTOM_RIGHT_AD));
        } else if (adListModel.getAdPostion() == null) {
            adModel.setAdType(String.valueOf(PublicAdsState.SHOW_TYPE_WATER_MARK));
        }
        // A non-null position outside "4" to "11", such as "3" or "12", matches no branch, so the
        // model keeps whatever ad type a new AdModel starts with.
        return adModel;
    }
}
