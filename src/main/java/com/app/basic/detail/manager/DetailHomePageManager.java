/*
 * Loads and shows the detail page for the sid in the route URI, or in the URI saved in the bundle
 * when the page is restored. A cached layout is shown after only a watch-history read. Otherwise
 * the code fires parallel requests for program info, layout, recommended programs, the home ad and
 * stills, and reads watch history and episode lists. Each async completion ORs a bit into
 * completedFlags. The recommendation rows are built and handed to the main view manager when
 * completedFlags equals expectedFlags, or when program info arrives after the 5-second load
 * timeout. Shared data lives in the DetailDataManager singleton, and releaseResources nulls
 * activity so that onFlagReceived and most callbacks return early afterwards.
 */
package com.app.basic.detail.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.app.basic.R;
import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.data.DetailRowData;
import com.app.basic.detail.request.DetailHttpRequests;
import com.app.basic.detail.util.DetailReporter;
import com.app.basic.detail.util.DetailUtils;
import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.store.TitbitsMemoryCache;
import com.lib.ad.MedusaAdManager;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.router.AppRouterUtil;
import com.lib.router.BackPressHandler;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.JsonResult;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.view.widget.dialog.DialogWindow;
import com.plugin.res.ResManager;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;

import java.util.List;

/**
 * 详情页业务逻辑处理
 */
public class DetailHomePageManager extends BasePageManager {

    private static final String TAG = "DetailHomePageManager";

    /**
     * Bundle key under which onSaveBundle stores the current page URI, and from which
     * onRevertBundle reads it back to reload the page.
     */
    private static final String CACHE_URI_KEY = "detail_home_cache_uri";

    // Feedback 标志，以便异步请求完毕后判是否进行数据更新
    private static final int FLAG_PROGRAM_INFO = 1;
    private static final int FLAG_PROGRAM_LAYOUT = 2;
    private static final int FLAG_RECOMMEND_PROGRAMS = 4;
    private static final int FLAG_AD_TIMEOUT = 8;
    private static final int FLAG_HISTORY = 16;
    private static final int FLAG_RECOMMEND = 32;
    private static final int FLAG_RECOMMEND_LIST = 64;
    /**
     * Each flag is a distinct bit. The initial set is 1+2+4+8+16 = 31, and requestEpisodes adds 32
     * and requestRecommend adds 64, so the set of awaited results grows as those requests are
     * issued.
     */
    private int expectedFlags = FLAG_PROGRAM_INFO | FLAG_PROGRAM_LAYOUT | FLAG_RECOMMEND_PROGRAMS | FLAG_AD_TIMEOUT | FLAG_HISTORY;
    /**
     * Bits ORed in by onFlagReceived; data is bound once this equals expectedFlags, for example 31
     * after the five initial results when no playlist request was made.
     */
    private int completedFlags;

    private Activity activity;

    private DetailMainViewManager mainViewManager;
    private DetailMinorViewManager minorViewManager;

    // 是否从保存的状态恢复（resume）
    private boolean isResume;
    // 发生数据加载超时
    private boolean isLoadTimeoutPassed;


    @Override
    public void addViewManager(BaseViewManager[] viewManagers) {
        // Index 1 must hold the main view manager and index 2 the minor one, otherwise the casts
        // throw ClassCastException; index 0 is not used here.
        mainViewManager = (DetailMainViewManager) viewManagers[1];
        minorViewManager = (DetailMinorViewManager) viewManagers[2];
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        DetailDataManager.getInstance().setActivity(activity);
    }

    @Override
    public void initViews() {
        // A fresh entry, so refreshDetailViews and bindRecommendData will write to the detail
        // cache.
        isResume = false;
        initData(AppRouterUtil.getCurrPageRouteUri());
    }

    @Override
    public void onRevertBundle(Object bundle) {
        super.onRevertBundle(bundle);
        // A null or non-Bundle argument restores nothing.
        if (bundle == null || (!(bundle instanceof Bundle))) {
            return;
        }
        IAdOperation adOperation = MedusaAdManager.getInstance().createAdOperationByAdType(activity, AdDefine.AdType.DETAIL_HOME_AD);
        if (adOperation != null) {
            adOperation.onPageLifeCircle(AdDefine.PageLifeCircle.OnReStore);
        }
        Bundle data = (Bundle) bundle;
        mainViewManager.onRevertBundle(data);
        minorViewManager.onRevertBundle(data);
        // Set before initData so a restored load does not push or update cache entries.
        isResume = true;

        // Reads the URI written by onSaveBundle; if it is absent, initData shows the error dialog.
        initData((Uri) ((Bundle) bundle).getParcelable(CACHE_URI_KEY));
    }

    /**
     * The sid comes from "sid", or from "linkValue" when that is empty. A null URI or empty sid
     * shows the error dialog with code -1, which keeps the generic texts.
     */
    public void initData(Uri uri) {
        if (uri == null) {
            DetailUtils.publishDetailInfo(TAG, "008-001-1001");
            showErrorDialog(-1);
            return;
        }
        String sid = uri.getQueryParameter("sid");
        String infoLayoutType = uri.getQueryParameter("contentType");
        String episodeSid = uri.getQueryParameter("eid");
        if (TextUtils.isEmpty(sid)) {
            sid = uri.getQueryParameter("linkValue");
        }
        if (TextUtils.isEmpty(sid)) {
            DetailUtils.publishDetailInfo(TAG, "008-001-1002");
            showErrorDialog(-1);
            return;
        }
        DetailDataManager.getInstance().parseUri(uri);
        DetailDataManager.getInstance().refreshLocked = PlayUtil.isPlayBlocked();
        // Cache hit: only watch history is read, then the cached layout, views and modules are
        // applied; no network requests or timeouts are posted. A non-empty history episode
        // replaces the URI's eid as playingSid.
        if (DetailDataCacheManager.getInstance().hasCache(sid)) {
            final DetailDataCacheManager.CacheEntry cacheEntry =
                    DetailDataCacheManager.getInstance().getCacheEntry(sid);
            if (null != cacheEntry && cacheEntry.layout != null) {
                DetailDataManager.getInstance().playingSid = episodeSid;
                loadWatchHistory(new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int what, String message, boolean isSuccess, T object) {
                        DetailDataManager.getInstance().setDetailInfo(cacheEntry.layout);
                        refreshDetailViews();
                        bindRecommendData(cacheEntry.modules);
                    }
                });
                return;
            }
        }
        minorViewManager.setLoadingViewVisibility(true);
        // With an eid in the URI, episodes are requested at once and the history bit is marked
        // without reading history. Otherwise history is read first, and episodes are requested
        // only if it yields a playing sid.
        if (!TextUtils.isEmpty(episodeSid)) {
            DetailDataManager.getInstance().playingSid = episodeSid;
            requestEpisodes();
            onFlagReceived(FLAG_HISTORY);
        } else {
            loadWatchHistory(new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int what, String message, boolean isSuccess, T object) {
                    if (!TextUtils.isEmpty(DetailDataManager.getInstance().playingSid)) {
                        requestEpisodes();
                    }
                }
            });
        }
        // These run in parallel. The layout and recommended-program callbacks only mark their
        // flags; the stills callback only acts once program info is in.
        DetailHttpRequests.getProgramDetail(sid, programInfoFeedback);
        DetailHttpRequests.getProgramLayout(sid, infoLayoutType, programLayoutFeedback);
        DetailHttpRequests.getRecommendPrograms(sid, infoLayoutType, recommendProgramsFeedback);
        DetailHttpRequests.requestHomeAd(activity, sid, infoLayoutType, adRequestListener);
        DetailHttpRequests.getStillsInfo(sid, stagePhotoFeedback);
        DetailDataCacheManager.getInstance().loadProgramLayoutCacheAndRefresh();
        // If the ad listener has not answered within 3000 ms, the ad bit is marked anyway so the
        // page does not wait on the ad; at 5000 ms the load timeout relaxes the bind rule.
        CommonUtil.getMainHandler().postDelayed(adTimeoutTask, 3000);
        CommonUtil.getMainHandler().postDelayed(loadTimeoutTask, 5000);
    }

    /**
     * Failure is any of: not successful, null result, code other than 200, or null data. It hides
     * the loading view and shows the error dialog with the result code (0 for a null result). On
     * success, an album with no episodes gets a playlist request; one with episodes but no playing
     * sid yet gets its episode list.
     */
    private EventParams.IFeedback programInfoFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int what, String message, boolean isSuccess, T jsonResult) {
            if (activity == null) {
                return;
            }
            JsonResult result = (JsonResult) jsonResult;
            DetailUtils.publishDetailInfo(TAG, "requestProgramInfo back : " + (result == null ? " null " : result.code));
            if (!isSuccess || result == null || 200 != result.code || null == result.data) {
                minorViewManager.setLoadingViewVisibility(false);
                DetailUtils.publishDetailInfo(TAG, "008-001-1004");
                showErrorDialog(result == null ? 0 : result.code);
                return;
            }
            DetailDataManager.getInstance().setDetailInfo((AlbumInfo) result.data);
            DetailDataManager.getInstance().restoreStillInfo();
            if (CollectionUtil.isEmpty(((AlbumInfo) result.data).episodes)) {
                requestRecommend();
            } else if (TextUtils.isEmpty(DetailDataManager.getInstance().playingSid)) {
                DetailDataManager.getInstance().getPlayInfo();
                requestEpisodes();
            }
            refreshDetailViews();
            onFlagReceived(FLAG_PROGRAM_INFO);
            // The album is now held by DetailDataManager, so the result's copy is dropped.
            result.data = null;
        }
    };

    private EventParams.IFeedback programLayoutFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int what, String message, boolean isSuccess, T object) {
            onFlagReceived(FLAG_PROGRAM_LAYOUT);
        }
    };

    private EventParams.IFeedback recommendProgramsFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int what, String message, boolean isSuccess, T object) {
            onFlagReceived(FLAG_RECOMMEND_PROGRAMS);
        }
    };

    /**
     * The flag is marked before reportEmptyData so that its check sees this request as done; only
     * a non-empty list leads to that call.
     */
    private EventParams.IFeedback recommendFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int what, String message, boolean isSuccess, T object) {
            onFlagReceived(FLAG_RECOMMEND);
            if (!isSuccess || !(object instanceof List) || CollectionUtil.isEmpty((List) object)) {
                return;
            }
            reportEmptyData();
        }
    };

    private EventParams.IFeedback stagePhotoFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int what, String message, boolean isSuccess, T object) {
            // Stills arriving before program info are ignored here; programInfoFeedback also calls
            // restoreStillInfo right after setDetailInfo.
            if (activity == null || !isFlagSet(FLAG_PROGRAM_INFO)) {
                return;
            }

            DetailDataManager.getInstance().restoreStillInfo();
            minorViewManager.resetStagePhotoData();
            mainViewManager.updateStagePhotoEntranceView();

        }
    };

    /**
     * Marks the ad bit only if the listener has not, so a later ad callback sees the bit set and
     * skips setAdTypePositions.
     */
    private Runnable adTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!isFlagSet(FLAG_AD_TIMEOUT)) {
                DetailUtils.publishDetailInfo(TAG, "ad request timeout");
                onFlagReceived(FLAG_AD_TIMEOUT);
            }
        }
    };

    /**
     * Sync and async callbacks share one handler; whichever of this listener and adTimeoutTask
     * comes first decides.
     */
    private IAdRequestListener adRequestListener = new IAdRequestListener() {
        @Override
        public void onSyncRequestCallback(AdDefine.RequestStatus requestStatus, List<AdDefine.AdTypePositionInfo> posInfoList) {
            onAsyncRequestCallback(requestStatus, posInfoList);
        }

        @Override
        public void onAsyncRequestCallback(AdDefine.RequestStatus requestStatus, List<AdDefine.AdTypePositionInfo> posInfoList) {
            if (!isFlagSet(FLAG_AD_TIMEOUT)) {
                DetailDataManager.getInstance().setAdTypePositions(posInfoList);
                onFlagReceived(FLAG_AD_TIMEOUT);
            }
        }
    };

    /**
     * After this runs, onFlagReceived stops waiting for the full set and binds only on program
     * info. If program info is already in, the rows are bound now from whatever buildListData
     * returns.
     */
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            isLoadTimeoutPassed = true;
            if (isFlagSet(FLAG_PROGRAM_INFO)) {
                bindRecommendData(DetailDataManager.getInstance().buildListData());
            }
        }
    };

    /**
     * A non-empty stored episode sid becomes playingSid. The caller's feedback runs before the
     * history bit is marked, so an episode request made in it adds its expected bit before the set
     * can complete.
     */
    private void loadWatchHistory(final EventParams.IFeedback feedback) {
        StorageHelper.getInstance().getHistory(DetailDataManager.getInstance().getSid(), new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int what, String message, boolean isSuccess, T object) {
                if (activity == null) {
                    return;
                }
                if (isSuccess && object instanceof DBDefine.INFO_HISTORY) {
                    DBDefine.INFO_HISTORY history = (DBDefine.INFO_HISTORY) object;
                    if (!TextUtils.isEmpty(history.episodeSid)) {
                        DetailDataManager.getInstance().playingSid = history.episodeSid;
                        DetailUtils.publishDetailInfo(TAG, "history sid : " + history.episodeSid + ", index : " + history.viewEpisode + ", duration : " + history.viewDuration);
                    }
                }
                if (feedback != null) {
                    feedback.processFeedback(what, message, isSuccess, object);
                }
                onFlagReceived(FLAG_HISTORY);
            }
        });
    }

    /**
     * Requests the play list with an empty episode sid; the callback marks its bit first, then
     * calls reportEmptyData on a non-empty list.
     */
    private void requestRecommend() {
        expectedFlags |= FLAG_RECOMMEND_LIST;
        PlaySDK.getHttpRequest().requestPlayList(DetailDataManager.getInstance().getSid(),
                "", new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int what, String message, boolean isSuccess, T object) {
                        onFlagReceived(FLAG_RECOMMEND_LIST);
                        if (!isSuccess || !(object instanceof List) || CollectionUtil.isEmpty((List) object)) {
                            return;
                        }
                        reportEmptyData();
                    }
                });
    }

    private void requestEpisodes() {
        String episodeSid = DetailDataManager.getInstance().playingSid;
        expectedFlags |= FLAG_RECOMMEND;
        PlaySDK.getHttpRequest().requestPlayList(DetailDataManager.getInstance().getSid(),
                episodeSid, recommendFeedback);
    }

    /**
     * True only when every bit of flag is completed, e.g. completedFlags 3 and flag 2 give 3 & 2 =
     * 2, so true.
     */
    private boolean isFlagSet(int flag) {
        return flag == (completedFlags & flag);
    }

    private boolean isExpectedFlagSet(int flag) {
        return flag == (expectedFlags & flag);
    }

    /**
     * Before the load timeout it binds exactly when the sets are equal. For example, with episodes
     * requested, expected is 63 and binding waits for history, info, layout, recommended programs,
     * ad and the episode list. After the timeout only FLAG_PROGRAM_INFO triggers a bind.
     */
    private void onFlagReceived(int flag) {
        if (activity == null) {
            return;
        }
        completedFlags |= flag;
        DetailUtils.publishDetailInfo(TAG, "handleDetailReqCallback : " + flag);
        if (isLoadTimeoutPassed) {
            if (FLAG_PROGRAM_INFO == flag) {
                bindRecommendData(DetailDataManager.getInstance().buildListData());
            }
        } else if (expectedFlags == completedFlags) {
            bindRecommendData(DetailDataManager.getInstance().buildListData());
        }
    }

    /**
     * On a fresh load the cache entry is pushed with null modules; bindRecommendData fills the
     * modules in later through updateModules.
     */
    private void refreshDetailViews() {
        DetailDataManager.getInstance().getPlayInfo();
        minorViewManager.setLoadingViewVisibility(false);
        minorViewManager.setData(DetailDataManager.getInstance().getDetailInfo());
        mainViewManager.updateProgramInfo();
        if (!isResume) {
            DetailDataCacheManager.getInstance().pushCache(DetailDataManager.getInstance().getSid(), null);
        }
        reportEmptyData();
    }

    /**
     * The load timeout is cancelled first so it cannot bind a second time. Null modules are
     * ignored. A missing activity or detail info shows the error dialog, which itself returns when
     * activity is null.
     */
    private void bindRecommendData(List<DetailRowData> modules) {
        CommonUtil.getMainHandler().removeCallbacks(loadTimeoutTask);
        if (modules == null) {
            return;
        }
        if ((activity == null) || (DetailDataManager.getInstance().getDetailInfo() == null)) {
            showErrorDialog(0);
            return;
        }
        DetailUtils.publishDetailInfo(TAG, "setDetailPageData is resume : " + isResume
                + ", high config : " + DetailDataManager.getInstance().refreshLocked);
        DetailReporter.reportDetailShow();
        if (!isResume) {
            DetailDataCacheManager.getInstance().updateModules(DetailDataManager.getInstance().getSid(), modules);
        }
        mainViewManager.updateRecommendData(modules);
    }

    /**
     * Applies only to albums without episodes. It plays the first playable item once each of
     * FLAG_RECOMMEND and FLAG_RECOMMEND_LIST is either not expected or completed. It is called
     * from refreshDetailViews and both playlist callbacks, so whichever runs last triggers it.
     */
    private void reportEmptyData() {
        AlbumInfo detailInfo = DetailDataManager.getInstance().getDetailInfo();
        if (null != detailInfo && CollectionUtil.isEmpty(detailInfo.episodes)) {
            if ((!isExpectedFlagSet(FLAG_RECOMMEND) || isFlagSet(FLAG_RECOMMEND))
                    && (!isExpectedFlagSet(FLAG_RECOMMEND_LIST) || isFlagSet(FLAG_RECOMMEND_LIST))) {
                DetailUtils.playFirstPlayable("");
            }
        }
    }

    /**
     * After the view managers and the URI are saved, releaseResources runs, so a restored page
     * reloads entirely through onRevertBundle and initData.
     */
    @Override
    public void onSaveBundle(Object bundle) {
        super.onSaveBundle(bundle);
        if (bundle != null && bundle instanceof Bundle) {
            Bundle data = (Bundle) bundle;
            mainViewManager.onSaveBundle(data);
            minorViewManager.onSaveBundle(data);

            data.putParcelable(CACHE_URI_KEY, DetailDataManager.getInstance().uri);
        }
        releaseResources();
    }

    /**
     * Code -1404 swaps in the detail_program_downline texts. Dismissing the dialog performs a back
     * press, leaving the page, and the code is reported.
     */
    private void showErrorDialog(int code) {
        if (activity == null) {
            return;
        }
        String title = ResManager.getInstance().getString(R.string.dialog_title_prompt);
        String message = ResManager.getInstance().getString(R.string.dialog_failed_get_content_try_again);
        String btnText = ResManager.getInstance().getString(R.string.dialog_back_btn);
        if (-1404 == code) {
            title = ResManager.getInstance().getString(R.string.detail_program_downline_title);
            message = ResManager.getInstance().getString(R.string.detail_program_downline_message);
            btnText = ResManager.getInstance().getString(R.string.dialog_back_btn);
            DetailUtils.publishDetailInfo(TAG, "008-001-1003");
        }
        new DialogWindow.DialogBuilder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(btnText, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        BackPressHandler.handleBackPress();
                    }
                })
                .show();
        DetailReporter.reportErrorDialog(code);
    }

    /**
     * Volume keys go straight to the base class. While the summary or stage photo view shows, keys
     * bypass the main view manager; otherwise it gets the first chance to consume them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEvent.KEYCODE_VOLUME_DOWN == event.getKeyCode()
                || KeyEvent.KEYCODE_VOLUME_UP == event.getKeyCode()) {
            return super.dispatchKeyEvent(event);
        }
        if (minorViewManager != null && (minorViewManager.isSummaryViewShow() || minorViewManager.isStagePhotoShow())) {
            return super.dispatchKeyEvent(event);
        } else if (mainViewManager != null && mainViewManager.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mainViewManager != null) {
            mainViewManager.onStop();
        }
        DataStore.removeMemory("key_memory_detail_still_info");
    }

    /**
     * These read the sid before releaseResources calls DetailDataManager.release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TitbitsMemoryCache.removeCacheByPrefix(DetailDataManager.getInstance().getSid());
        DetailDataCacheManager.getInstance().releaseCache(DetailDataManager.getInstance().getSid());
        releaseResources();
    }

    /**
     * activity is nulled first so pending callbacks stop at their activity checks. This runs from
     * both onSaveBundle and onDestroy, so it can run twice.
     */
    private void releaseResources() {
        activity = null;
        CommonUtil.getMainHandler().removeCallbacks(adTimeoutTask);
        CommonUtil.getMainHandler().removeCallbacks(loadTimeoutTask);
        DataStore.removeMemory("key_titbits_sid");
        DetailDataManager.release();
        if (mainViewManager != null) {
            mainViewManager.onDestroy();
        }
        if (minorViewManager != null) {
            minorViewManager.onDestroy();
        }
    }
}
