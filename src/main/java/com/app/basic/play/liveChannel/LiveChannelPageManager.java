/*
 * Page manager for the live channel screen. initData reads sid, title and two live types from the
 * route URI. With no live type it plays sid directly through the single-program view manager.
 * Otherwise it loads the site list from the DataStore or a request, keeps the sites tagged
 * playPage and selects the first whose site code matches a live type. A site's programs come from
 * a local cache, the DataStore or a request, are filtered and then shown. Key events go to the
 * active view manager, and load failures show a dialog that triggers a back press when dismissed.
 */
package com.app.basic.play.liveChannel;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.app.basic.R;
import com.app.basic.vod.site.ProgramSiteRequest;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.baseView.LoadingOverlay;
import com.lib.data.model.GlobalModel.ContentInfo;
import com.lib.data.model.GlobalModel.ContentInfo.ContentItemInfo;
import com.lib.data.model.GlobalModel.NavigationInfo;
import com.lib.router.BackPressHandler;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CollectionUtil;
import com.lib.util.DataStore;
import com.lib.view.widget.dialog.DialogWindow;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 直播频道管理类
 */
public class LiveChannelPageManager extends BasicTokenPageManager implements BasePageManager.EventListener {

    private static final String LOG_TAG = "LiveChannelPageManager";

    /**
     * Together with siteKey this forms the site-list key, which is "webcastsite_webcast".
     */
    private String contentType = "webcast";
    private String siteKey = "site_webcast";
    private String sid;
    private Activity activity;
    private String title;
    private String liveType;
    private String liveType2;

    private ArrayList<ContentItemInfo> sites;
    /**
     * Filtered program lists keyed by siteCode + contentType; a cached entry is reused only when
     * it is non-empty.
     */
    private Map<String, ArrayList<NavigationInfo>> programCache = new HashMap<>();

    private LiveChannelViewManager viewManager;
    private BaseViewManager singleProgramViewManager;
    /**
     * Assigned in initData or showSingleProgram; dispatchKeyEvent dereferences it, so initData
     * must run before any key event arrives.
     */
    private BaseViewManager activeViewManager;// 当前活动的视图管理类
    /**
     * Stays -1 until handleSiteList finds a matching site. Once it is set, later matches do not
     * overwrite it, and selectSite(true) would advance it.
     */
    private int siteIndex = -1; // 外部传入栏目所在站点位置

    @Override
    public void addViewManager(BaseViewManager[] viewManagers) {
        super.addViewManager(viewManagers);
        // Slot 0 must be a LiveChannelViewManager and slot 1 the single-program manager;
        // registering this object routes the list's events to handleViewManager.
        this.viewManager = (LiveChannelViewManager) viewManagers[0];
        this.singleProgramViewManager = viewManagers[1];
        viewManager.registerEventListener(this);
    }

    @Override
    public void bindActivity(Activity rootView) {
        this.activity = rootView;
    }

    @Override
    public void initViews() {
    }

    /**
     * Must run after bindActivity and addViewManager, because both branches use the activity or
     * the view managers.
     */
    public void initData(Uri pageRouterUri) {
        sid = pageRouterUri.getQueryParameter("sid");
        title = pageRouterUri.getQueryParameter("title");
        liveType = pageRouterUri.getQueryParameter("liveType");
        liveType2 = pageRouterUri.getQueryParameter("liveType2");
        ServiceManager.getLogService().publish(LOG_TAG, String.format("sid:%s, liveType:%s, liveType2:%s", sid, liveType, liveType2));
        if (TextUtils.isEmpty(liveType) && TextUtils.isEmpty(liveType2)) {
            // 不描述类型 直接播放直播
            showSingleProgram();
        } else {
            // 请求站点树
            activeViewManager = this.viewManager;
            final String key = contentType + siteKey;
            LoadingOverlay.showLoading(activity);
            // 1, 从内存取直播栏目站点列表
            Map<String, ContentInfo> dataMap = DataStore.getAttr(pageToken, "KEY_PROGSITE_LIST", Map.class);
            // A key that exists but maps to null counts as a miss and triggers the request.
            if (dataMap != null && dataMap.containsKey(key) && dataMap.get(key) != null) {
                handleSiteList(dataMap.get(key));
            } else {
                // 2, 请求直播栏目站点列表
                ProgramSiteRequest.requestSiteTree(contentType, new EventParams.IFeedback() {

                    @Override
                    public <T> void processFeedback(int what, String pageToken, boolean success, T data) {
                        // The callback ignores success and data and rereads the DataStore; a
                        // missing map or key reaches handleSiteList as null, which shows the fail
                        // dialog.
                        Map<String, ContentInfo> dataMap = DataStore.getAttr(LiveChannelPageManager.this.pageToken, "KEY_PROGSITE_LIST", Map.class);
                        if (dataMap == null) {
                            LiveChannelPageManager.this.handleSiteList(null);
                        } else {
                            ContentInfo contentInfo = dataMap.get(key);
                            LiveChannelPageManager.this.handleSiteList(contentInfo);
                        }
                    }
                }, 0, pageId);
            }
        }
    }

    private void showSingleProgram() {
        activeViewManager = this.singleProgramViewManager;
        this.singleProgramViewManager.setData(sid);
    }

    /**
     * Returns silently once onDestroy has cleared activity. Example: items A(playPage, "x"), B(no
     * tags), C(playPage, "tv_sport") with liveType "sport" give sites [A, C] and siteIndex 1,
     * since index counts only the kept items.
     */
    private void handleSiteList(ContentInfo data) {
        if (activity == null) {
            return;
        }
        LoadingOverlay.hideLoading(activity);
        if (data == null || CollectionUtil.isEmpty(data.items)) {
            showLoadFailDialog();
            ServiceManager.getLogService().publish(LOG_TAG, "webcast tree sites is empty");
        } else {
            sites = new ArrayList<>();
            int index = -1;
            for (ContentItemInfo item : data.items) {
                if (item.tags != null && item.tags.contains("playPage")) {
                    sites.add(item);
                    index++;
                    if (siteIndex < 0 && matchesLiveType(item.siteCode)) {
                        siteIndex = index;
                    }
                }
            }

            //过滤最终站点列表
            if (CollectionUtil.isEmpty(sites)) {
                showLoadFailDialog();
                ServiceManager.getLogService().publish(LOG_TAG, "filter webcast tree sites is empty");
            } else {
                // No kept site matches either live type, so the page falls back to playing sid
                // directly.
                if (siteIndex < 0) {
                    ServiceManager.getLogService().publish(LOG_TAG, "misMatch liveType");
                    showSingleProgram();
                } else {
                    selectSite(false);
                }
            }
        }
    }

    /**
     * A code without "_" is checked whole against liveType and liveType2; otherwise each
     * "_"-separated part is checked and the first hit wins, so "tv_sport" matches liveType
     * "sport". Empty or null codes never match.
     */
    private boolean matchesLiveType(String siteCode) {
        if (!TextUtils.isEmpty(siteCode)) {
            if (!siteCode.contains("_")) {
                return CollectionUtil.containsString(siteCode, new String[]{liveType, liveType2});
            } else {
                String[] subKeys = siteCode.split("_");
                if (subKeys != null) {
                    boolean isMatch = false;
                    for (String key : subKeys) {
                        isMatch = CollectionUtil.containsString(key, new String[]{liveType, liveType2});
                        if (isMatch) {
                            break;
                        }
                    }
                    return isMatch;
                }
            }
        }
        return false;
    }

    private void selectSite(boolean noSelectedChannel) {
        // With true, the index moves to the next site first and the fail dialog shows once it
        // passes the end; handleSiteList passes false, which keeps siteIndex as is.
        if (noSelectedChannel && ++siteIndex >= sites.size()) {
            showLoadFailDialog();
        } else {
            viewManager.setCategoryData(sites, siteIndex);
            // matchSid true makes showPrograms fall back to single play when sid is not in this
            // site's list.
            loadSitePrograms(sites.get(siteIndex), true);
        }
    }

    @Override
    public <T> void handleViewManager(final int what, int event, T data) {
        switch (event) {
            case 100:// 直播频道左侧栏目选择事件
                // The chosen site loads without the sid check, so its list is shown even if sid is
                // absent or the list is empty.
                if (data instanceof ContentItemInfo) {
                    loadSitePrograms((ContentItemInfo) data, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows program loading, then uses a non-empty list from getProgramList. Otherwise it requests
     * page 1 and reruns getProgramList on the stored data in the callback; a list that is still
     * empty is passed on as is.
     */
    private void loadSitePrograms(final ContentItemInfo site, final boolean matchSid) {
        if (activity == null) {
            return;
        }
        viewManager.showProgramLoading();
        ArrayList<NavigationInfo> navigationInfos = getProgramList(site);
        if (!CollectionUtil.isEmpty(navigationInfos)) {
            showPrograms(navigationInfos, matchSid);
        } else {
            ProgramSiteRequest.loadProgramList(activity, contentType, site, 1, new EventParams.IFeedback() {

                @Override
                public <T> void processFeedback(int what, String pageToken, boolean success, T data) {
                    // The page may have been destroyed while the request was running.
                    if (activity == null) {
                        return;
                    }
                    LiveChannelPageManager.this.showPrograms(getProgramList(site), matchSid);
                }
            }, 0, pageId);
        }

    }

    private void showPrograms(ArrayList<NavigationInfo> list, boolean focusProgram) {
        if (!focusProgram) {
            viewManager.setProgramData(list, sid);// 显示已选中频道节目单, 试看效果等
        } else {
            if (CollectionUtil.isEmpty(list)) {
                showSingleProgram();
            } else {
                // 选中指定频道， 并显示对应频道节目单， 试看效果等
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    NavigationInfo item = list.get(i);
                    // TextUtils.equals treats two nulls as equal, so a null sid matches an item
                    // whose sid is null.
                    if (TextUtils.equals(item.sid, sid)) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    showSingleProgram();
                } else {
                    viewManager.setProgramData(list, sid);
                }
            }
        }
    }

    /**
     * Looks in programCache first, then in page 1 of the DataStore's paged map; a raw list found
     * there is filtered and cached under the same key.
     */
    private ArrayList<NavigationInfo> getProgramList(ContentItemInfo site) {
        // 返回指定站点节目单列表
        String dateKey = site.siteCode + site.contentType;
        ArrayList<NavigationInfo> data = null;
        if (programCache.containsKey(dateKey)) {
            data = programCache.get(dateKey);
            if (!CollectionUtil.isEmpty(data)){
                return data;
            }
        }
        // 从内存中取站点节目列表数据
        Map<String, Map<Integer, ArrayList<NavigationInfo>>> cacheMap = DataStore.getAttr(pageToken, "KEY_LIST_PROG", Map.class);
        if (cacheMap != null && cacheMap.containsKey(dateKey)) {
            Map<Integer, ArrayList<NavigationInfo>> pageProgrmMap = cacheMap.get(dateKey);
            if (pageProgrmMap != null) {
                data = pageProgrmMap.get(1);
            }
        }
        if(!CollectionUtil.isEmpty(data)){
            // 过滤节目：linkType 为 27 的只保留已开始的，去掉 linkType 为 1 的
            ArrayList<NavigationInfo> newData = new ArrayList<>();
            for (NavigationInfo navigationInfo : data) {
                if (navigationInfo != null) {
                    // Items with linkType 27 are kept only once startTime is before the time
                    // service's current millis, so one starting a minute from now is dropped.
                    // linkType 1 items and null entries are dropped, and every other item is kept.
                    if (navigationInfo.linkType == 27 && (navigationInfo.startTime - ServiceManager.getTimeService().getMillis() < 0)) {
                        newData.add(navigationInfo);
                    } else if (navigationInfo.linkType != 27 && navigationInfo.linkType != 1) {
                        newData.add(navigationInfo);
                    }
                }
            }
            // The filtered list is cached even if empty; an empty entry is not reused, so the next
            // call reads the DataStore again.
            programCache.put(dateKey, newData);
             return newData;
        }
        // Reached with null or an empty list when nothing usable is stored.
        return data;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return activeViewManager.dispatchKeyEvent(event);
    }

    // 显示返回框
    private void showLoadFailDialog() {
        if (activity == null) {
            return;
        }
        // Dismissing the dialog, whether by its button or otherwise, triggers a back press through
        // the dismiss listener.
        new DialogWindow.DialogBuilder(activity)
                .setTitle(ResManager.getInstance().getString(R.string.dialog_title_prompt))
                .setMessage(ResManager.getInstance().getString(R.string.dialog_failed_get_content_try_again))
                .setNegativeButton(ResManager.getInstance().getString(R.string.dialog_back_btn), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        BackPressHandler.handleBackPress();
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing activity makes pending request callbacks, handleSiteList and the fail dialog
        // return early.
        activity = null;
    }

}
