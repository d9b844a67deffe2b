/*
 * Requests ad positions for a channel or list page, caches them in memory and splices them into
 * recommendation rows and list pages. handleChannelAdRequest picks an operation from
 * MedusaAdManager by the item type, checks the whitelist and starts a request. Its sync callback
 * stores the result under "contentType_siteCode" inside the shared "KEY_CHANNEL_AD_DATA" map and
 * asks the BaseViewManager to refresh. mergeChannelAdInfo, getListPageAdItem,
 * checkListPageItemIsAd and getTVBBgPic read that map later, and merging rewrites elements in
 * place while keeping clones so the next merge can restore them first. releaseChannelAdData drops
 * the map and releases the three operation types.
 */
package com.lib.ad.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lib.ad.MedusaAdManager;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.ad.define.AdDefine.AdTypePositionInfo;
import com.lib.ad.define.AdDefine.RequestStatus;
import com.lib.baseView.rowview.templete.creater.IPosterCreater;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CollectionUtil;
import com.quadarix.rowreuse.base.IRowItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AdOperationUtil {

    /**
     * Static creator shared by every caller; it stays null until regiestPosterCreater runs, and
     * createChannelAdItem then returns null.
     */
    private static IPosterCreater mUserCreater;

    /**
     * 请求频道页广告数据
     */
    public static void handleChannelAdRequest(final Context context, final BaseViewManager baseViewManager, final String className, final GlobalModel.ContentInfo.ContentItemInfo siteItem) {
        if (siteItem == null) {
            return;
        }
        IAdOperation operation = null;
        // Item type 36 selects CHANNEL_HOME_AD, 38 selects TVB_QT_AD, and any other value falls
        // back to LIST_PAGE_AD.
        if (36 == siteItem.itemType) {
           operation = MedusaAdManager.getInstance().createAdOperationByAdType(context, AdDefine.AdType.CHANNEL_HOME_AD);
        } else if (38 == siteItem.itemType) {
            operation=  MedusaAdManager.getInstance().createAdOperationByAdType(context, AdDefine.AdType.TVB_QT_AD);
        } else {
            operation = MedusaAdManager.getInstance().createAdOperationByAdType(context, AdDefine.AdType.LIST_PAGE_AD);
        }

        // The factory may return null, in which case no request is made.
        if (operation == null) {
            return;
        }
        // check white list
        if(!operation.checkInWhiteList(siteItem)) {
            ServiceManager.getLogService().publish("MedusaAdSdk--VodPageManager", "page not in ad white list, abandon to request");
            return;
        }

        ServiceManager.getLogService().publish("MedusaAdSdk--VodPageManager", "startAdRequest");
        AbstractRequestInfo info = new AbstractRequestInfo();
        HashMap<String, Object> keyValueMaps = new HashMap<String, Object>();
        // The "contentType" parameter carries the caller's className, not siteItem.contentType.
        keyValueMaps.put("contentType", className);
        keyValueMaps.put("siteItem", siteItem);
        info.requestParamsMap = keyValueMaps;
        operation.startAdRequest(info, new IAdRequestListener() {
            @Override
            public void onSyncRequestCallback(RequestStatus requestStatus, List<AdTypePositionInfo> result) {
                ServiceManager.getLogService().publish("MedusaAdSdk--VodPageManager", "onSyncRequestCallback--result:" + result);
                // A null result leaves any earlier cached data untouched, while an empty list
                // replaces it.
                if (result != null) {
                    // Cache key, e.g. contentType "movie" and siteCode "1" give "movie_1"; every
                    // reader below rebuilds the same key.
                    String cateCode = siteItem.contentType + "_" + siteItem.siteCode;
                    AppInitializer.getStorageManager().saveMemoryData(cateCode, result);
                    //get process data
                    Map<String, List<AdTypePositionInfo>> processDatas = (Map<String, List<AdTypePositionInfo>>) AppInitializer.getStorageManager().getMemoryData("KEY_CHANNEL_AD_DATA");
                    // The shared map is created and saved once, before the first ad list is put
                    // into it.
                    if (processDatas == null) {
                        processDatas = new HashMap<String, List<AdTypePositionInfo>>();
                        AppInitializer.getStorageManager().saveMemoryData("KEY_CHANNEL_AD_DATA", processDatas);
                    }
                    List<AdTypePositionInfo> oldData = processDatas.get(cateCode);
                    processDatas.put(cateCode, result);
                    // Message 3840 is sent when either the old or the new list has entries, so an
                    // empty result after no data (old null, new empty) triggers no refresh.
                    if (!CollectionUtil.isEmpty(oldData) ||  !CollectionUtil.isEmpty(result)){
                        baseViewManager.handleMessage(3840, siteItem);
                    }
                }
            }

            @Override
            public void onAsyncRequestCallback(RequestStatus requestStatus, List<AdTypePositionInfo> abstractAdMap) {

            }
        });
    }


    /**
     * 将广告数据合并到推荐内容中
     */
    public static List<RecommendContentInfo> mergeChannelAdInfo(GlobalModel.ContentInfo.ContentItemInfo siteItem, List<RecommendContentInfo> contentInfos) {
        ServiceManager.getLogService().publish("MedusaAdSdk--RecViewManager", "mergeChannelAdInfo start");
        // Read as Map<String, Object> because the same map holds ad lists under "cat_site" and
        // backup maps under "cat_site_map".
        Map<String, Object> processDatas = (Map<String, Object>) AppInitializer.getStorageManager().getMemoryData("KEY_CHANNEL_AD_DATA");
        if (processDatas == null) {
            // Returns null when no ad data was ever cached, but an empty list when this site has
            // none or contentInfos is null.
            return null;
        }
        String cateCode = siteItem.contentType + "_" + siteItem.siteCode;
        List<AdTypePositionInfo> result = (List<AdTypePositionInfo>) processDatas.get(cateCode);
        List ret = new ArrayList<RecommendContentInfo>();
        if (contentInfos == null || result == null) {
            ServiceManager.getLogService().publish("MedusaAdSdk--RecViewManager", "contentInfos:" + contentInfos + "--result:" + result);
            return ret;
        }
        // Backup map key, e.g. "movie_1_map", kept next to the ad list for the same site.
        String key = String.format("%s_%s_map", siteItem.contentType, siteItem.siteCode);
        Map<ElementInfo, ElementInfo> adInfoElementMap = (Map<ElementInfo, ElementInfo>) processDatas.get(key);
        if (adInfoElementMap == null) {
            adInfoElementMap = new HashMap<ElementInfo, ElementInfo>();
            processDatas.put(key, adInfoElementMap);
        }

        //release
        removeChannelAdInfo(adInfoElementMap);
        for (AdTypePositionInfo p : result) {
            ElementInfo entity = (ElementInfo) p.entity;

            // The ad position's templeteCode is matched against each row's elementCode; the first
            // match wins.
            RecommendContentInfo contentInfo = findTableInfo(contentInfos, p.templeteCode);
            if (contentInfo == null) {
                continue;
            }


            // A player-list replacement takes precedence; when it succeeds the element-level
            // replacement is skipped. A row hit by several positions is added to ret more than
            // once.
            if (mergeAdPlayInfo(contentInfo, p)) {
                ret.add(contentInfo);
                continue;
            }

            if (entity instanceof ElementInfo) {
                Vector<ElementInfo> elements = contentInfo.elementInfos;
                if (elements == null || elements.isEmpty()) {
                    continue;
                }

                int elementIndex = p.elementIndex;
                // Here elementIndex is zero-based, unlike the one-based index used in
                // mergeAdPlayInfo.
                if (elementIndex < 0 || elementIndex >= elements.size()) {
                    continue;
                }

                ElementInfo oldInfo = elements.get(elementIndex);
                if (oldInfo != null) {
                    //backup
                    try {
                        // The clone is the key and the live element is the value; if cloning
                        // throws, the element is still changed below but gets no backup entry.
                        adInfoElementMap.put((ElementInfo) oldInfo.clone(), oldInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //change
                    String itemCode = oldInfo.data.elementCode;
                    oldInfo.data = entity.data;
                    oldInfo.data.elementCode = itemCode;
                    oldInfo.setViewType(entity.getViewType());
                    ret.add(contentInfo);
                }
            }

        }
        return ret;
    }

    /**
     * Scans the row for a "player_list" element at or after a "playerNoTitle" element and replaces
     * one child of its card. elementIndex is one-based, e.g. 2 replaces childrenInfos[1] and
     * copies the old child's isSelected flag onto the new one. Returns true on the first
     * replacement. These changes get no backup, so removeChannelAdInfo does not restore them.
     */
    private static boolean mergeAdPlayInfo(RecommendContentInfo contentInfo, AdTypePositionInfo p) {
        boolean isMerge = false;
        if (contentInfo != null && contentInfo.elementInfos != null) {
            boolean hasTitle = false;
            for (ElementInfo elementInfo : contentInfo.elementInfos) {
                // Once set, hasTitle stays true for every later element in the row.
                if ("playerNoTitle".equals(elementInfo.getViewType())) {
                    hasTitle = true;
                }
                if (hasTitle) {
                    if ("player_list".equals(elementInfo.getViewType())) {
                        int elementIndex = p.elementIndex;
                        // Index 0 is rejected and the scan moves to the next element.
                        if (elementIndex == 0) {
                            ServiceManager.getLogService().publish("MedusaAdSdk--RecViewManager", "player ad index can not be zero");
                            continue;
                        } else if (elementIndex > 0 && p.entity != null) {
                            CardInfo cardInfo = elementInfo.getData();
                            if (cardInfo != null) {
                                // An index past the end of the children list skips this element.
                                if (cardInfo.childrenInfos != null && elementIndex - 1 < cardInfo.childrenInfos.size()) {
                                    boolean isSelected = cardInfo.childrenInfos.get(elementIndex - 1).isSelected;
                                    cardInfo.childrenInfos.set(elementIndex - 1, ((ElementInfo) p.entity).getData());
                                    cardInfo.childrenInfos.get(elementIndex - 1).isSelected = isSelected;
                                    isMerge = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return isMerge;
    }

    /**
     * 需要恢复节目
     */
    private static void removeChannelAdInfo(Map<ElementInfo, ElementInfo> adInfoElementMap) {
        try {
            for (Map.Entry<ElementInfo, ElementInfo> enty : adInfoElementMap.entrySet()) {
                ElementInfo backup = enty.getKey();
                ElementInfo old = enty.getValue();
                // A fresh clone of the backup supplies the data and view type written back into
                // the live element.
                ElementInfo cloneInfo = (ElementInfo) backup.clone();
                // restore the original content
                old.data = cloneInfo.data;
                old.setViewType(cloneInfo.getViewType());
            }
            // The map is cleared only after every entry is restored; if a clone throws, the loop
            // stops and the map keeps its entries for the next call.
            adInfoElementMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty code or when no row matches; null rows are skipped, and
     * contentInfos must be non-null.
     */
    private static RecommendContentInfo findTableInfo(List<RecommendContentInfo> contentInfos, String elementCode) {
        if (!TextUtils.isEmpty(elementCode)) {
            for (RecommendContentInfo info : contentInfos) {
                if (info != null) {
                    if (elementCode.equals(info.elementCode)) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first cached position whose elementIndex equals index and whose entity is a
     * NavigationInfo, or null. siteItem must be non-null.
     */
    public static GlobalModel.NavigationInfo getListPageAdItem(GlobalModel.ContentInfo.ContentItemInfo siteItem, int index) {
        Map<String, List<AdTypePositionInfo>> processDatas = (Map<String, List<AdTypePositionInfo>>) AppInitializer.getStorageManager().getMemoryData("KEY_CHANNEL_AD_DATA");
        if (processDatas == null) {
            return null;
        }
        List<AdTypePositionInfo> adTypePositionInfos = processDatas.get(siteItem.contentType + "_" + siteItem.siteCode);
        if (adTypePositionInfos != null) {
            for (AdTypePositionInfo adTypePositionInfo : adTypePositionInfos) {
                if (adTypePositionInfo.elementIndex == index && adTypePositionInfo.entity instanceof GlobalModel.NavigationInfo) {
                    return (GlobalModel.NavigationInfo) adTypePositionInfo.entity;
                }
            }
        }
        return null;
    }

    /**
     * Compares by reference, so only the exact object handed out from the cache counts as an ad,
     * not an equal copy; any exception yields false.
     */
    public static boolean checkListPageItemIsAd(GlobalModel.ContentInfo.ContentItemInfo siteItem, GlobalModel.NavigationInfo baseitem) {
        try {
            Map<String, List<AdTypePositionInfo>> processDatas = (Map<String, List<AdTypePositionInfo>>) AppInitializer.getStorageManager().getMemoryData("KEY_CHANNEL_AD_DATA");
            if (processDatas == null) {
                return false;
            }
            List<AdTypePositionInfo> adTypePositionInfos = processDatas.get(siteItem.contentType + "_" + siteItem.siteCode);
            if (adTypePositionInfos != null) {
                for (AdTypePositionInfo adTypePositionInfo : adTypePositionInfos) {
                    if (adTypePositionInfo.entity == baseitem) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 释放广告内存
     *
     * @param isDestroy 是否在销毁时释放
     */
    public static void releaseChannelAdData(boolean isDestroy) {
        // Without isDestroy the cached positions stay readable, while the three operation types
        // are released in both cases.
        if (isDestroy) {
            AppInitializer.getStorageManager().deleteMemoryData("KEY_CHANNEL_AD_DATA");
        }
        MedusaAdManager.getInstance().releaseAdOperationByAdType(AdDefine.AdType.LIST_PAGE_AD);
        MedusaAdManager.getInstance().releaseAdOperationByAdType(AdDefine.AdType.CHANNEL_HOME_AD);
        MedusaAdManager.getInstance().releaseAdOperationByAdType(AdDefine.AdType.TVB_QT_AD);
    }

    public static void regiestPosterCreater(IPosterCreater posterCreater) {
        mUserCreater = posterCreater;
    }

    public static void unRegiesterPosterCreater() {
        mUserCreater = null;
    }

    public static IRowItemView<ElementInfo> createChannelAdItem(ViewGroup parent, ElementInfo elementInfo) {
        if (mUserCreater != null) {
            return mUserCreater.createView(parent, elementInfo);
        }
        return null;
    }

    /**
     * The first cached position whose entity is a String is taken as the background picture URL,
     * and a SHOW event is reported on every call that finds one. Returns "" rather than null when
     * there is none.
     */
    public static String getTVBBgPic(GlobalModel.ContentInfo.ContentItemInfo siteItem) {
        ServiceManager.getLogService().publish("MedusaAdSdk--getTVBBgPic", "start");
        Map<String, List<AdTypePositionInfo>> processDatas = (Map<String, List<AdTypePositionInfo>>) AppInitializer.getStorageManager().getMemoryData("KEY_CHANNEL_AD_DATA");
        if (processDatas == null) {
            return "";
        }
        List<AdTypePositionInfo> adTypePositionInfos = processDatas.get(siteItem.contentType + "_" + siteItem.siteCode);
        if (adTypePositionInfos != null) {
            for (AdTypePositionInfo adTypePositionInfo : adTypePositionInfos) {
                if (adTypePositionInfo.entity instanceof String) {
                    String bigUrl = (String) adTypePositionInfo.entity;
                    ServiceManager.getLogService().publish("MedusaAdSdk--getTVBBgPic", "bigUrl:" + bigUrl);
                    //曝光
                    expousreTVBBgExposure(AdDefine.AdInteractEvent.SHOW, adTypePositionInfo);
                    return bigUrl;
                }
            }
        }
        return "";
    }

    public static void checkIfNeedNofityAdEvent(GlobalModel.NavigationInfo item, AdDefine.AdInteractEvent event, GlobalModel.ContentInfo.ContentItemInfo siteItem, int index) {
        // 99999 marks an ad item
        if (item != null && 99999 == item.episodeCount) {
            // The index is passed on unchanged.
            AdSdkInterface.ins().notifyAdEvent(event, siteItem, index);
        }
    }

    /**
     * The tag is compared without regard to case; other cards produce no event.
     */
    public static void checkIfNeedNofityPlayerAdEvent(AdDefine.AdInteractEvent event, CardInfo cardInfo, int index) {
        if (cardInfo != null && cardInfo.tag != null
                && "KEY_AD_REC_WINDOW_TAG".equalsIgnoreCase(cardInfo.tag)) {
            AdSdkInterface.ins().notifySmallWindowAdEvent(event, cardInfo, index);
        }
    }

    /**
     * True only when player exposure succeeded and the card has the same ad tag that
     * checkIsPlayerAd tests.
     */
    public static boolean checkIfNeedModifyAdJump(CardInfo cardInfo, boolean playerExposureSuccess) {
        if (playerExposureSuccess && cardInfo != null && cardInfo.tag != null
                && "KEY_AD_REC_WINDOW_TAG".equalsIgnoreCase(cardInfo.tag)) {
            return true;
        }
        return false;
    }

    public static void expousreTVBBgExposure(AdDefine.AdInteractEvent event, AdDefine.AdTypePositionInfo adTypePositionInfo) {
        if (adTypePositionInfo != null){
            AdSdkInterface.ins().expousreTVBBgExposure(event, adTypePositionInfo);
        }
    }

    public static void expousreTVBVideoExposure(AdDefine.AdInteractEvent event, AdDefine.AdTypePositionInfo adTypePositionInfo) {
    }

    public static boolean checkIsPlayerAd(CardInfo cardInfo) {
        return cardInfo != null && cardInfo.tag != null
                && "KEY_AD_REC_WINDOW_TAG".equalsIgnoreCase(cardInfo.tag);
    }

    public static void releaseAdErrorCode(String errorType, String errorReason, String errorDesc) {
        // Log line built as "004-type-reason-desc", e.g. ("net", "timeout", "x") gives
        // "004-net-timeout-x".
        ServiceManager.getLogService().publish("MedusaAd-ErrorCode", String.format("004-%s-%s-%s", errorType, errorReason, errorDesc));
    }
}
