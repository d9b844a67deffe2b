package com.lib.ad.adInterface;

import com.lib.ad.define.AdDefine;

import java.util.List;

/**
 * Result of an ad request: onSyncRequestCallback for an answer given at once (from a cache or a
 * failure), onAsyncRequestCallback for one that arrives later.
 */
public interface IAdRequestListener {
    void onSyncRequestCallback(AdDefine.RequestStatus requestStatus, List<AdDefine.AdTypePositionInfo> result);

    void onAsyncRequestCallback(AdDefine.RequestStatus requestStatus, List<AdDefine.AdTypePositionInfo> result);
}
