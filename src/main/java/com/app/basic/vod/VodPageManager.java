/*
 * Runs a channel page with a site list on the left and a content pane on the right. It takes
 * contentType, treeSite and siteCode from the route, or from saved state, and requests the site
 * tree. It passes the tree to the left manager, then loads content for whichever site the left
 * pane reports as selected. Every asynchronous result comes back through one feedback callback
 * that switches on request-type ids, sets the loading and empty views, and forwards work to the
 * right manager. Key events go first to favourite-mode handling for the "collect" site, then to
 * the left and right managers, then to the superclass.
 */
package com.app.basic.vod;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.PageTracker;
import com.app.basic.sport.request.SportRequest;
import com.app.basic.vod.h5.WebViewRightManager;
import com.app.basic.vod.menu.VodRightEditManager;
import com.app.basic.vod.normal.VodRightNormalViewManager;
import com.app.basic.vod.site.ProgramSiteRequest;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.ad.util.AdOperationUtil;
import com.lib.baseView.LoadingOverlay;
import com.lib.baseView.channel.ChannelPageManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.common.R;
import com.lib.control.PageManager;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BackPressHandler;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.DateTimeUtil;
import com.lib.view.widget.dialog.DialogWindow;
import com.lib.view.widget.toast.ToastWidget;
import com.quadarix.android.App;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.NormalViewAware;
import com.plugin.res.ResManager;
import com.zalneren.define.DBDefine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodPageManager extends ChannelPageManager {
    /**
     * Bundle keys that onSaveBundle writes and onRevertBundle reads for the three route values.
     */
    static final String contentTypeKey = "KEY_CONTENT_TYPE";
    static final String treeSiteKey = "KEY_TREESITE_TYPE";
    static final String siteCodeKey = "KEY_SITECODE_TYPE";
    private static final String logTag = "VodPageManager";
    /**
     * Request-type ids passed to ProgramSiteRequest or SportRequest and returned as messageId to
     * feedback, which dispatches on them.
     */
    private static final int TYPE_TREE_SITE = 1;
    private static final int TYPE_CONTENT = 2;
    private static final int TYPE_SITE_CONTENT = 3;
    private static final int TYPE_SPORT_CONTENT = 4;
    private static final int TYPE_SPORT_DATE = 5;
    private static final int TYPE_SPORT_MATCH = 6;
    private static final int TYPE_COLLECT = 7;
    private Activity activity;
    private FocusManagerLayout focusLayout;
    private View loadingBar;
    private View emptyView;
    private CommonErrorView errorView;
    private GlobalModel.ContentInfo.ContentItemInfo selectedSite;
    /**
     * Holds the reservations restored in loadReservations, and loadDateTimeline copies day groups
     * through it. onDestroy sets it to null, and loadReservations recreates it if it is null.
     */
    com.app.basic.sport.match.SportMatchHelper matchData = new com.app.basic.sport.match.SportMatchHelper();
    /**
     * One-based content page. It is reset to 1 on site selection, set by the right pane's
     * page-load event, or computed by loadDateTimeline.
     */
    private int pageIndex;
    private boolean isFavoriteMode = false;
    private String contentType = "";
    private String siteCode = "";
    private String treeSite = "";
    private boolean isDestroyed = false;
    /**
     * Focus saved on entering favourite edit mode and restored on leaving it.
     */
    View lastFocusedView;
    /**
     * isRestoring stays true from onRevertBundle until 800 ms after the first successful
     * TYPE_CONTENT response. isRestoreResetting marks that delayed clear as pending, and while it
     * is set dispatchKeyEvent swallows every key.
     */
    boolean isRestoring = false;
    boolean isRestoreResetting = false;

    private Handler handler = new Handler();
    /**
     * Shared callback for every request this class starts. onStop and onDestroy null this field,
     * and the isDestroyed check covers responses that still arrive through a reference passed
     * earlier.
     */
    private EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int messageId, final String message, boolean result, T data) {
            // Responses arriving after onDestroy are dropped.
            if (isDestroyed) return;
            switch (messageId) {
                case TYPE_TREE_SITE:

                    if (result) {
                        // The tree is read from the page-scoped DataStore, not from data. It is
                        // keyed by contentType + treeSite, so the defaults "movie" and
                        // "movie_site" give "moviemovie_site".
                        Map<String, GlobalModel.ContentInfo> map = DataStore.getAttr(pageToken, "KEY_PROGSITE_LIST", Map.class);
                        if (map == null || map.size() == 0) {
                            // The break leaves the switch before hideLoading. The dialog's
                            // dismissal then navigates back.
                            ServiceManager.getLogService().publish(VodErrorCodes.errorModule, VodErrorCodes.errorCodeTwo + ": site tree is null");
                            showLoadFailedDialog();
                            break;
                        } else {
                            GlobalModel.ContentInfo treeSiteInfo = map.get(contentType + treeSite);
                            if(treeSiteInfo == null){
                                ServiceManager.getLogService().publish(VodErrorCodes.errorModule, VodErrorCodes.errorCodeThree + ": treeSite=" + treeSite);
                                showLoadFailedDialog();
                                break;
                            }
                            // linkType is used as an image URI and loaded into focusLayout. This
                            // is skipped in simplify mode.
                            if (treeSiteInfo != null&& !TextUtils.isEmpty(treeSiteInfo.linkType)&&!CommonUtil.isSimplifyMode()) {
                                ImageLoader.getInstance().displayImage(treeSiteInfo.linkType, new NormalViewAware(focusLayout));
                            }
                            // The left manager gets [contentType, siteCode, treeSite]. It later
                            // reports a selected site through handleEvent, which starts the
                            // content load.
                            leftManager.setData(new String[]{contentType, siteCode, treeSite});
                        }
                    } else {
                        ServiceManager.getLogService().publish(VodErrorCodes.errorModule, VodErrorCodes.errorCodeOne + " :mTreeSite=" + treeSite);
                        showLoadFailedDialog();
                    }
                    LoadingOverlay.hideLoading(activity);
                    break;
                case TYPE_CONTENT:
                    // Filters out stale responses. If data is a site-code String or a
                    // ContentItemInfo naming a different site than selectedSite, the whole
                    // response is ignored and the loading bar stays visible. Null data, or data of
                    // another type, is accepted.
                    boolean isContentResult = true;
                    if (data != null) {
                        if (data instanceof String) {
                            String siteCodeStr = (String) data;
                            if (!siteCodeStr.equals(selectedSite.siteCode)) {
                                isContentResult = false;
                            }
                        } else if (data instanceof GlobalModel.ContentInfo.ContentItemInfo) {
                            GlobalModel.ContentInfo.ContentItemInfo site = (GlobalModel.ContentInfo.ContentItemInfo) data;
                            if (!selectedSite.siteCode.equals(site.siteCode)) {
                                isContentResult = false;
                            }
                        }
                    }
                    if (!isContentResult) return;
                    loadingBar.setVisibility(View.INVISIBLE);
                    if (result) {
                        //有数据
                        emptyView.setVisibility(View.INVISIBLE);
                        rightManager.handleMessage(VodRightViewManager.KEY_RESPONSE_CONTENT, selectedSite);
                        // Only this path asks for channel ads for the selected site.
                        AdOperationUtil.handleChannelAdRequest(App.instance,rightManager,contentType, selectedSite);
                        // The first successful content response after a restore starts clearing
                        // the restore flags.
                        clearRestoreFlag();
                    } else {
                        //无数据
                        if (pageIndex <= 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            rightManager.handleMessage(VodRightViewManager.EVENT_RELEASE_MODEL, null);
                        }
                    }
                    break;
                // Unlike TYPE_CONTENT, this path has no stale-site filter and no ads, and any
                // failure shows the empty view.
                case TYPE_SITE_CONTENT:
                    loadingBar.setVisibility(View.INVISIBLE);
                    if (result) {
                        //有数据
                        emptyView.setVisibility(View.INVISIBLE);
                        rightManager.handleMessage(VodRightViewManager.KEY_RESPONSE_CONTENT, selectedSite);
                    } else {
                        //无数据
                        ServiceManager.getLogService().publish(VodErrorCodes.errorModule, VodErrorCodes.errorCodeSeven + ":siteCode=" + selectedSite.siteCode);
                        emptyView.setVisibility(View.VISIBLE);
                        rightManager.handleMessage(VodRightViewManager.EVENT_RELEASE_MODEL, null);
                    }
                    break;
                // On failure the right model is not released, only the empty view is shown.
                case TYPE_SPORT_CONTENT:
                    loadingBar.setVisibility(View.INVISIBLE);
                    if (result) {
                        //有数据
                        emptyView.setVisibility(View.INVISIBLE);
                        rightManager.handleMessage(VodRightViewManager.KEY_RESPONSE_CONTENT, selectedSite);
                    } else {
                        //无数据
                        ServiceManager.getLogService().publish(VodErrorCodes.errorModule, VodErrorCodes.errorCodeFour);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                // Both date requests end up in loadDateTimeline, which reads day groups from
                // DataStore under "sport_match_date".
                case TYPE_SPORT_DATE:
                case TYPE_SPORT_MATCH:
                    loadingBar.setVisibility(View.INVISIBLE);
                    if (result) {
                        loadDateTimeline("sport_match_date");
                    } else {
                        //无数据
                        ServiceManager.getLogService().publish(VodErrorCodes.errorModule, VodErrorCodes.errorCodeFive);
                        emptyView.setVisibility(View.VISIBLE);
                        rightManager.handleMessage(VodRightViewManager.EVENT_RELEASE_MODEL, null);
                    }
                    break;
                // The result is ignored: the right pane is always told to show selectedSite.
                case TYPE_COLLECT:
                    loadingBar.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                    rightManager.handleMessage(VodRightViewManager.KEY_RESPONSE_CONTENT, selectedSite);
                    break;
            }
        }
    };

    /**
     * The dialog is built on the top activity. Dismissing it for any reason, including the neutral
     * button, calls BackPressHandler and leaves the page.
     */
    private void showLoadFailedDialog() {
        new DialogWindow.DialogBuilder(PageManager.getInstance().getTopActivity())
                .setTitle(ResManager.getInstance().getString(R.string.dialog_title_prompt))
                .setMessage(ResManager.getInstance().getString(R.string.dialog_failed_get_content_try_again))
                .setNeutralButton(ResManager.getInstance().getString(R.string.dialog_back_btn), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        BackPressHandler.handleBackPress();
                    }
                })
                .show();
    }

    /**
     * focusLayout must be found here because initViews and the load methods look up views and the
     * context through it.
     */
    @Override
    public void bindActivity(Activity activity) {
        super.bindActivity(activity);
        this.activity = activity;
        focusLayout = (FocusManagerLayout) activity.findViewById(com.app.basic.R.id.poster_root);
    }

    @Override
    public void initViews() {
        super.initViews();
        loadingBar = focusLayout.findViewById(com.app.basic.R.id.poster_loading_bar);
        emptyView = focusLayout.findViewById(com.app.basic.R.id.poster_right_content_empty_layout);
        errorView = (CommonErrorView) focusLayout.findViewById(com.app.basic.R.id.view_right_error_view);
        errorView.setData(1, ResManager.getInstance().getString(com.app.basic.R.string.content_empty), null);
        // On a fresh entry the values come from the route. On a restore they were set by
        // onRevertBundle, and first-focus finding is turned off so the restored focus is kept.
        if (!isRestoring) {
            String linkValue = AppRouterUtil.getCurrPageRouteUri().getQueryParameter("linkValue");
            // In attribute form, only the non-empty treeSite, contentType and siteCode values
            // override the current fields. Otherwise the raw linkValue becomes treeSite, and if it
            // splits on "_" into exactly two parts the second becomes contentType, so
            // "site_sports" gives contentType "sports".
            Map<String, String> attributeMap = AppRouterUtil.speAttributeConveToMap(linkValue);
            if (attributeMap.keySet().size() > 0) {
                String tempTreeSite = attributeMap.get("treeSite");
                String tempContentType = attributeMap.get("contentType");
                String tempSiteCode = attributeMap.get("siteCode");
                if (!TextUtils.isEmpty(tempContentType)) {
                    contentType = tempContentType;
                }
                if (!TextUtils.isEmpty(tempTreeSite)) {
                    treeSite = tempTreeSite;
                }
                if (!TextUtils.isEmpty(tempSiteCode)) {
                    siteCode = tempSiteCode;
                }
            } else {
                if (!TextUtils.isEmpty(linkValue)) {
                    treeSite = linkValue;
                    if (linkValue.split("_").length == 2) {
                        contentType = linkValue.split("_")[1];
                    }
                }
            }
            // contentType falls back to "movie" when the route gives none.
            if (TextUtils.isEmpty(contentType)) {
                contentType = "movie";
            }
            // Tracking statics are set for this page. onDestroy clears pageIdentify and
            // sourceChannel.
            PageTracker.channelType = contentType;
            PageTracker.pageIdentify = treeSite;
            PageTracker.reportInterviewPage(contentType, treeSite, false, true);
        } else {
            focusLayout.setFindFirstFocusEnable(false);
        }
        // The site tree is requested on both fresh and restored entry.
        loadFirstPage();
    }

    @Override
    public <T> void handleEvent(int what, int event, T t) {
        switch (what) {
            // Each left-pane selection event records the site through onSiteSelected, which shows
            // the loading bar, and then picks a load path.
            case CHANNEL_LEFT_ID:
                switch (event) {
                    case VodLeftViewManager.HANDLE_CONTENT_REQUEST:
                        rightManager.handleMessage(VodRightViewManager.KEY_RESPONSE_TITLE, false);
                        onSiteSelected(t);
                        // pageIndex is reset before the request so that feedback's pageIndex <= 1
                        // check treats a failure as an empty first page.
                        pageIndex = 1;
                        loadContent(pageIndex, TYPE_CONTENT);
                        break;
                    case VodLeftViewManager.HANDLE_COLLECT_REQUEST:
                        rightManager.handleMessage(VodRightViewManager.KEY_RESPONSE_TITLE, true);
                        onSiteSelected(t);
                        pageIndex = 1;
                        loadContent(pageIndex, TYPE_SITE_CONTENT);
                        break;
                    case VodLeftViewManager.HANDLE_TIMELINE_REQUEST:
                        rightManager.handleMessage(VodRightViewManager.KEY_RESPONSE_TITLE, false);
                        onSiteSelected(t);
                        // The timeline path does not set pageIndex here. loadDateTimeline computes
                        // it after the reservation and date requests finish.
                        loadReservations();
                        break;
                    case VodLeftViewManager.HANDLE_WEBVIEW_REQUEST:
                        rightManager.handleMessage(VodRightViewManager.KEY_RESPONSE_TITLE, false);
                        onSiteSelected(t);
                        // This path always requests page 1 as TYPE_COLLECT, whose response shows
                        // the right pane whatever the result.
                        loadContent(1, TYPE_COLLECT);
                        break;
                    case VodLeftViewManager.HANDLE_TOOLBAR_LAYOUTCODE:
                        rightManager.handleMessage(VodRightViewManager.EVENT_SET_TOOLBAR_LAYOUT,t);
                        break;
                }
                break;

            case CHANNEL_RIGHT_ID:
                switch (event) {
                    case VodRightNormalViewManager.EVENT_NORMAL_PAGE_LOAD:
                        // The right pane asks for another page, and t must be an Integer.
                        pageIndex = (Integer) t;
                        loadContent(pageIndex, TYPE_CONTENT);
                        break;
                    // When the right pane reports no items, focus goes back to the left list.
                    case VodRightViewManager.EVENT_EMPTY_SHOW:
                        emptyView.setVisibility(View.VISIBLE);
                        leftManager.handleMessage(VodLeftViewManager.HANDLE_FOCUS_REQUEST, null);
                        break;
                    case WebViewRightManager.EVENT_LEFT_FOCUS:
                        leftManager.handleMessage(VodLeftViewManager.HANDLE_FOCUS_REQUEST, null);
                        break;
                }
                break;
            // Any menu event clears isFavoriteMode before dispatch.
            case CHANNEL_RIGHT_MENU_ID:
                isFavoriteMode = false;
                switch (event) {
                    case VodRightEditManager.MENU_DELETE_ONE_EVENT:
                        isFavoriteMode = false;
                        rightManager.handleMessage(VodRightViewManager.MENU_DELETE_ONE_EVENT, selectedSite);
                        break;
                    case VodRightEditManager.MENU_DELETE_ALL_EVENT:
                        rightManager.handleMessage(VodRightViewManager.EVENT_DELETE_ALL_MODEL, selectedSite);
                        leftManager.handleMessage(VodLeftViewManager.HANDLE_FOCUS_REQUEST, null);
                        break;
                }
                break;
        }
    }

    /**
     * tem must be a ContentItemInfo. Switching to a different siteCode releases the right model
     * before selectedSite is replaced. Reselecting the same site, or the first selection, releases
     * nothing.
     */
    private void onSiteSelected(Object tem) {
        loadingBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        GlobalModel.ContentInfo.ContentItemInfo item = (GlobalModel.ContentInfo.ContentItemInfo) tem;
        if (selectedSite != null && !TextUtils.equals(item.siteCode, selectedSite.siteCode))
            rightManager.handleMessage(VodRightViewManager.EVENT_RELEASE_MODEL, false);
        selectedSite = item;
        PageTracker.sourceChannel = selectedSite.siteCode;
    }


    private void loadContent(int index, int type) {
        // A placeholder whose imageUrl is "template_league_reservation", and which is not one of
        // the reservation item types, is never requested and shows the empty view.
        if (selectedSite != null && "template_league_reservation".equals(selectedSite.imageUrl) && !isReservationItem()) { // 预约跳转占位项
            loadingBar.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            ProgramSiteRequest.loadProgramList(focusLayout.getContext(), contentType, selectedSite, index, feedback, type, pageId);
        }
    }

    private void loadReservations() {
        // The reservation query type depends on contentType: "sports" uses the sport type and
        // anything else uses the game type.
        DBDefine.LiveReservationType type = DBDefine.LiveReservationType.RESERVATION_GAME;
        if ("sports".equals(contentType)) {
            type = DBDefine.LiveReservationType.RESERVATION_SPORT;
        }
        SportRequest.queryLiveReservation(type, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int type, String message, boolean success, T data) {
                if (data instanceof DBDefine.SportsLiveReservationResult) {
                    if (matchData == null)
                        matchData = new com.app.basic.sport.match.SportMatchHelper();
                    matchData.restoreReservations((DBDefine.SportsLiveReservationResult) data);
                }
                loadSportContent();

            }
        });
    }

    private void loadSportContent() {
        // The request depends on itemType: 37 or 44 requests match dates for the site, and 35
        // requests sport match dates. Any other type starts no request, so the loading bar stays
        // shown.
        if ((37 == selectedSite.itemType)
                || (44 == selectedSite.itemType)) {
            ProgramSiteRequest.requestMatchDate(focusLayout.getContext(), TYPE_SPORT_DATE, contentType, selectedSite, pageId, feedback);
        }
        if ((35 == selectedSite.itemType)) {
            SportRequest.requestSportMatchDate(focusLayout.getContext(), TYPE_SPORT_MATCH, contentType, pageId, feedback);
        }
    }

    private void loadDateTimeline(String key) {
        List<com.app.basic.sport.model.MatchListModel.DayGroup> dayGroups = DataStore.getAttr(pageToken, key, List.class);
        if (dayGroups == null || dayGroups.size() <= 0) {
            loadingBar.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            rightManager.handleMessage(VodRightViewManager.EVENT_RELEASE_MODEL, null);
            ServiceManager.getLogService().publish(VodErrorCodes.errorModule, VodErrorCodes.errorCodeSix);
            return;
        }
        // Works on a copy of the groups made by matchData, not the stored list. matchData is
        // non-null here because feedback drops responses once isDestroyed is set.
        dayGroups = matchData.copyDayGroups(dayGroups);
        int pageSize = 50;
        long serverTime = DateTimeUtil.getServerDayStart();
        int count = 0;
        for (int i = 0; i < dayGroups.size(); i++) {
            // Sums the items of every day that starts before the server's current day. The loop
            // stops at the first day that is not earlier, so dayGroups must be sorted by matchDate
            // ascending.
            if (serverTime > dayGroups.get(i).matchDate) {
                count += dayGroups.get(i).matchNum;
            } else {
                break;
            }
        }
        // 定位到下一个pageIndex
        if (count % pageSize == 0) {
            pageIndex = count / pageSize + 1;
        } else {
            pageIndex = count / pageSize + 1;
        }
        // Page size, the copied day list and the chosen page are stored in memory under
        // "vod_time_line_info" for other readers of that key.
        Map<String, Object> temp = new HashMap<>();
        temp.put("pageSize", pageSize);
        temp.put("naviList", dayGroups);
        temp.put("dayPageIndex", pageIndex);
        AppInitializer.getStorageManager().saveMemoryData("vod_time_line_info", temp);
        // The computed page is requested now and the following page 500 ms later. Both responses
        // arrive as TYPE_SPORT_CONTENT.
        loadContent(pageIndex, TYPE_SPORT_CONTENT);
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadContent(pageIndex + 1, TYPE_SPORT_CONTENT);
                }
            }, 500);
        }


    }

    /**
     * t must be a Boolean, and the right menu manager gets message 0 with it. true saves the
     * current focus; false restores it and cancels edit mode in the right pane.
     */
    private <T> void toggleFavoriteMode(T t) {
        boolean favoriteMode = (Boolean) t;
        rightMenuManager.handleMessage(0, t);
        if (favoriteMode) {
            lastFocusedView = focusLayout.getFocusedView();
        } else {
            focusLayout.setFocusedView(lastFocusedView, -1);
            rightManager.handleMessage(VodRightViewManager.EVENT_CANCEL_EDIT_MODEL, false);
        }
    }


    private boolean isReservationItem() {
        return selectedSite != null
                && (37 == selectedSite.itemType
                || 44 == selectedSite.itemType
                || 35 == selectedSite.itemType);
    }

    /**
     * Start of the load chain. Its response arrives in feedback as TYPE_TREE_SITE.
     */
    private void loadFirstPage() {
        ProgramSiteRequest.requestSiteTree(contentType, feedback, TYPE_TREE_SITE, pageId);
    }

    /**
     * The isRestoreResetting check makes a second response within the 800 ms window schedule no
     * second clear.
     */
    private void clearRestoreFlag() {
        // 清除标记
        if (isRestoring && !isRestoreResetting && focusLayout != null) {
            isRestoreResetting = true;
            focusLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isRestoring = false;
                    isRestoreResetting = false;
                }
            }, 800);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // 恢复焦点期间屏蔽按键
        if (isRestoreResetting) return true;
        int action = keyEvent.getAction();
        int key = KeyEventUtil.getKeyCode(keyEvent);
        // For the "collect" site, MENU key-down enters favourite mode only when ProgramSiteRequest
        // reports the items ready, and shows a toast otherwise. BACK, on any action, leaves
        // favourite mode. In favourite mode, other keys go to the right menu manager first.
        if (null != selectedSite && selectedSite.siteCode.equals("collect")) {
            if (KeyEvent.KEYCODE_MENU == key && KeyEvent.ACTION_DOWN == action) {
                boolean isDataReady = ProgramSiteRequest.isItemReady(selectedSite, pageToken);
                if (!isDataReady) {//当无任何收藏内容时点击menu，展示出来的提示内容为：当前无任何收藏
                    ToastWidget.makeText(PageManager.getInstance().getTopActivity(), "当前无任何收藏", ToastWidget.LENGTH_LONG).show();
                    return true;
                }
                isFavoriteMode = true;
                toggleFavoriteMode(true);
                return true;
            } else if (KeyEventUtil.getKeyCode(keyEvent) == KeyEvent.KEYCODE_BACK) {
                if (isFavoriteMode) {//当处在收藏展示模式时退出收藏模式，在收藏列表中使用返回键：关闭此快捷操作界面，返回海报列表
                    toggleFavoriteMode(false);
                    isFavoriteMode = false;
                    return true;
                }
            } else if (null != rightMenuManager && isFavoriteMode && rightMenuManager.dispatchKeyEvent(keyEvent)) {
                return true;
            }
        }
        // With a site selected, the left manager gets the key first, then the right manager.
        // Otherwise, or if neither consumes it, the superclass handles it.
        return null != selectedSite && (null != leftManager && leftManager.dispatchKeyEvent(keyEvent) || null != rightManager && rightManager.dispatchKeyEvent(keyEvent)) || super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public <E> void onSaveBundle(E params) {
        super.onSaveBundle(params);
        // Clears isRestoring when state is saved, so a later restore starts from onRevertBundle.
        isRestoring = false;
        Bundle bundle = (Bundle) params;
        bundle.putString(contentTypeKey, contentType);
        bundle.putString(treeSiteKey, treeSite);
        bundle.putString(siteCodeKey, siteCode);
        leftManager.onSaveBundle(params);
        rightManager.onSaveBundle(params);
        FocusFinder.getInstance().reset();
    }

    @Override
    public <E> void onRevertBundle(E params) {
        super.onRevertBundle(params);

        // initViews skips route parsing only if this runs before it. Missing keys fall back to
        // "movie", "movie_site" and "".
        isRestoring = true;
        Bundle bundle = (Bundle) params;
        contentType = bundle.getString(contentTypeKey, "movie");
        treeSite = bundle.getString(treeSiteKey, "movie_site");
        siteCode = bundle.getString(siteCodeKey, "");
        leftManager.onRevertBundle(params);
        rightManager.onRevertBundle(params);
    }

    @Override
    public void onStop() {
        super.onStop();
        rightManager.onStop();
        AdOperationUtil.releaseChannelAdData(false);
        // Requests started after this point pass the nulled callback.
        feedback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first so that responses still arriving through feedback references are dropped.
        isDestroyed = true;
        rightManager.onDestroy();
        feedback = null;
        matchData = null;
        FocusFinder.getInstance().reset();
        AdOperationUtil.releaseChannelAdData(true);
        // The closing tracking report passes false as the last flag, matching the true sent from
        // initViews.
        PageTracker.reportInterviewPage(contentType, treeSite, false,false);
        PageTracker.pageIdentify = "";
        PageTracker.sourceChannel = "";
    }
}
