package com.melsanix.common.Ad.adfactory;

import com.melsanix.common.Ad.Model.AdListModel;
import com.melsanix.common.Ad.Model.AdModel;

/**
 * Turns one entry of the play service's adList into the ad AdController shows.
 */
public interface IAdModel {
    AdModel fetchAds(AdListModel adListModel);
}
