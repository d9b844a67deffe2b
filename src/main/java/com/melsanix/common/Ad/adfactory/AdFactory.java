/*
 * Sorts server ad entries by their adType string and hands each to a builder that converts it to
 * an AdModel, then registers the result with AdInfoHandler. Types 1 and 2 build start and end ads,
 * 3 builds pause ads, and 4 and 5 build position ads; other values, including null, are skipped.
 * Start and end ads are deduplicated through the static ads map, while pause and position entries
 * are added every time.
 */
package com.melsanix.common.Ad.adfactory;

import com.melsanix.common.Ad.Model.AdListModel;
import com.melsanix.common.Ad.Model.AdModel;
import com.melsanix.common.Ad.control.AdInfoHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdFactory {
    /**
     * Entries persist across createAd calls, so once a type "1" entry is stored, no later start ad
     * is added until that key is removed.
     */
    public static Map<String, String> ads = new HashMap<>();

    public static void createAd(List<AdListModel> adsModels) {
        if (adsModels == null || adsModels.size() <= 0) {
            return;
        }
        for (int i = 0; i < adsModels.size(); i++) {
            AdModel adModel;
            AdListModel adListModel = adsModels.get(i);
            String adType = adListModel.getAdType();

            if ("1".equals(adType))
            {
                if (!ads.containsKey(adType)) {
                    ads.put(adType, adListModel.getAdId());
                    adModel = new StartAdModel().fetchAds(adListModel);
                    AdInfoHandler.addStartAd(adModel);
                }
            } else if ("2".equals(adType)) {
                if (!ads.containsKey(adType)) {
                    ads.put(adType, adListModel.getAdId());
                    adModel = new EndAdModel().fetchAds(adListModel);
                    AdInfoHandler.addEndAd(adModel);
                }
            } else if ("3".equals(adType)) {
                adModel = new PauseAdModel().fetchAds(adListModel);
                AdInfoHandler.addPauseAd(adModel);
            } else if ("4".equals(adType)) {
                adModel = new PositionAdModel().fetchAds(adListModel);
                AdInfoHandler.addPostionAd(adModel);
            } else if ("5".equals(adType)) {
                adModel = new PositionAdModel().fetchAds(adListModel);
                AdInfoHandler.addPostionAd(adModel);
            }
        }
    }
}
