/*
 * Runs a group subject page made of a player window view manager and a navigation list view
 * manager, with one listener routing their events. A tab request is debounced by posting a
 * NavLoadTask on the focus layout for 500 ms, and that task asks SubjectHttpRequestManager for the
 * tab's data. The data reply reaches mRequestFeedback and the ad reply reaches adCallback; each
 * sets a flag, and mergeData folds ads into the cached subject only once both are set. The
 * selected and playing tab codes are mirrored into PlaybackSession, and the calls must run in the
 * order bindActivity, addViewManager, initViews.
 */
package com.module.subject.manager;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.subject.SequenceAdStruct;
import com.lib.ad.util.RequestCallback;
import com.lib.data.model.GlobalModel;
import com.lib.hostbusiness.R;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.module.subject.cache.SubjectInfoCache;
import com.module.subject.cache.SubjectListLayout;
import com.module.subject.cache.SubjectStats;
import com.module.subject.cache.SubjectUtils;
import com.module.subject.loader.SubjectHttpRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupSubjectPageManager extends BasePageManager {
    private static final String LOG_TAG = "GroupSubjectPageManager";
    public static final int PLAYER_WINDOW_VIEW_MANAGER_ID = 1;
    public static final int PROGRAM_LIST_VIEW_MANAGER_ID = 2;

    /**
     * Codes passed as the event argument of eventListener.handleViewManager or as the message of a
     * view manager's handleMessage.
     */
    public static final int MSG_ITEMCLICK_DATA = 256;//列表栏目数据
    public static final int MSG_PLAYEVENT_PLAY_PROGRAM = 512;//播放事件
    public static final int MSG_PLAYEVENT_PLAY_EXIT = 768;//退出播放
    public static final int MSG_SWITCH_SUBJECT = 1024;

    public static final int EVENT_REQUEST_DATA = 1280;//发送数据请求
    public static final int EVENT_SWITCH_NAV = 1536;//接收导航栏切换
    public static final int EVENT_FOCUS_NAV = 1792;//焦点切换到左侧导航栏
    public static final int EVENT_SHOW_LOADING = 2048;//展示正在加载
    public static final int EVENT_SHOW_NODATAINFO = 2304;
    public static final int EVENT_FOCUS_RIGHT = 5120;
    public static final int EVENT_INIT_NAV = 4352;//接收导航栏数据
    public static final int EVENT_SHOW_PROGRAMLIST = 4096;
    public static final int EVENT_UPDATE_DATA = 4608;
    public static final int EVENT_UPDATE_PLAYINDEX = 4864;//更新右侧列表选中项

    /**
     * Bundle keys under which onSaveBundle stores playNavCode and selectedNavCode for
     * onRevertBundle to read back.
     */
    private static final String KEY_PLAY_NAV_CODE = "play_nav_code_key";
    private static final String KEY_SHOW_NAV_CODE = "show_nav_code_key";
    //view managers
    private GroupLeftViewManager leftViewManager;
    private ListWithNaviViewManager listViewManager;
    /**
     * Holds both view managers so that save, revert and destroy calls reach each of them in the
     * order they were added.
     */
    private ArrayList<BaseViewManager> viewManagers = new ArrayList<>();

    private FocusManagerLayout focusLayout;
    private View rootView;
    private boolean isResume;
    /**
     * Page part of every SubjectInfoCache key this manager reads.
     */
    private String pageUuid = "";
    private Activity activity;

    //-----store view status------
    private String selectedNavCode = "";//currently selected tab
    private String playNavCode = ""; // tab of the list which need play
    /**
     * Together with dataRequested, this gates mergeData; both are cleared on each new tab request
     * and again after a merge attempt.
     */
    private boolean adLoaded = false; // whether ads is loaded
    private boolean dataRequested = false;//whether data of the subject with id selectedNavCode is loaded
    /**
     * Nav items for the tabs; their positions are the values stored in navIndexMap.
     */
    private ArrayList<GlobalModel.NaviItem> navList;
    private List<SequenceAdItemStruct> videoAdList; // cache Video Ads
    private Map<String, Object> guidePicAdMap; // cache guide pic ad
    /**
     * Set to true after playback of a tab ends, and set from a Boolean by MSG_SWITCH_SUBJECT.
     */
    private boolean autoSwitch = true; // whether request data by order or by user
    private SequenceAdItemStruct guidePicAd; // cache guide pic ad
    /**
     * Subject for the selected tab, re-read from SubjectInfoCache when a reply arrives; mergeData
     * edits it in place.
     */
    private GlobalModel.VideoDetail currentSubject;
    /**
     * Maps each nav item's sid to its position in navList. buildNavIndex builds it once and does
     * not rebuild it if navList changes later.
     */
    private Map<String, Integer> navIndexMap;
    /**
     * Tab code taken from the router's linkValue query parameter; it is set only on a fresh entry
     * and stays null on resume.
     */
    private String linkNavCode;
    /**
     * Map key read from PlaybackSession. On a fresh entry, initViews plays this tab if it is in
     * navIndexMap and differs from linkNavCode.
     */
    private String savedNavCode;
    private NavLoadTask navLoadTask; // pending delayed data request

    /**
     * A true isResume means the page is being restored rather than opened from a link;
     * onRevertBundle also forces it to true.
     */
    public GroupSubjectPageManager(String uuid, boolean isResume) {
        this.pageUuid = uuid;
        this.isResume = isResume;
    }

    @Override
    public void addViewManager(BaseViewManager[] viewManagerList) {

        // Router parameters are read only on a fresh entry; on resume, PlaybackSession keeps its
        // existing focus nav code.
        Uri path = (Uri) CommonUtil.getMemoryValue("com.app.main.router.params");
        if (!isResume && path != null) {
            linkNavCode = path.getQueryParameter("linkValue");
            PlaybackSession.getInstance().setFocusNavCode(linkNavCode);
        }

        savedNavCode = PlaybackSession.getInstance().getMapKey();
        // rootView is set by bindActivity, so that call must already have run or both managers are
        // given a null root view.
        leftViewManager = new GroupLeftViewManager(pageUuid);
        leftViewManager.registerEventListener(eventListener);
        leftViewManager.bindView(rootView);
        // The ids let eventListener tell which manager sent an event: 1 is the player window and 2
        // is the list.
        leftViewManager.setViewManagerId(PLAYER_WINDOW_VIEW_MANAGER_ID);
        this.viewManagers.add(leftViewManager);

        this.listViewManager = new ListWithNaviViewManager();
        this.listViewManager.registerEventListener(eventListener);
        this.listViewManager.bindView(rootView);
        this.listViewManager.setViewManagerId(PROGRAM_LIST_VIEW_MANAGER_ID);
        this.viewManagers.add(listViewManager);
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        // The root layout found here becomes rootView, which both managers are bound to and on
        // which NavLoadTask is posted and cancelled.
        focusLayout = (FocusManagerLayout) this.activity.findViewById(R.id.group_subject_root_layout);
        rootView = focusLayout;
    }

    /**
     * Picks the cached subject for the starting tab and seeds both views. On resume that tab is
     * selectedNavCode restored from the bundle; otherwise it is linkNavCode, which also becomes
     * the selected tab. If nothing is cached under that key, nothing is shown.
     */
    @Override
    public void initViews() {
        Object obj = null;
        if (isResume)
            obj = SubjectInfoCache.getSubject(pageUuid, selectedNavCode);
        else {
            obj = SubjectInfoCache.getSubject(pageUuid, linkNavCode);
            selectedNavCode = linkNavCode;
        }

        if (obj instanceof GlobalModel.VideoDetail) {
            currentSubject = (GlobalModel.VideoDetail) obj;
            if (isResume) {
                // On resume, the navigation comes from PlaybackSession's current model. If that
                // model is null, navList stays unset and buildNavIndex leaves the index empty.
                GlobalModel.VideoDetail vod = PlaybackSession.getInstance().getCurrentModel();
                if (vod != null) {
                    navList = vod.vodItems;
                }
            }
            else
                navList = currentSubject.vodItems;
            buildNavIndex();

            //-----set content----
            listViewManager.handleMessage(EVENT_INIT_NAV, navList);
            if (isResume) {
                // An empty selection, or the link tab itself, is already the cached subject and is
                // shown directly; any other tab goes through a debounced data request.
                if (TextUtils.isEmpty(selectedNavCode) || selectedNavCode.equals(linkNavCode)) {
                    //播放列表选中位置和刷新层级树选中位置用同一数据引用
                    leftViewManager.setData(currentSubject);
                    listViewManager.setData(currentSubject);
                } else {
                    if (eventListener != null)
                        eventListener.handleViewManager(PROGRAM_LIST_VIEW_MANAGER_ID, EVENT_REQUEST_DATA, selectedNavCode);
                }

            } else {
                //如果保存了则用上次的，如果没保存则用导航栏第一条
                String navcode;
                // Example: savedNavCode "b" present in navIndexMap with linkNavCode "a" gives "b".
                // A missing saved code, or one equal to the link code, falls back to the first nav
                // item's sid, which needs vodItems to be non-empty.
                if (!TextUtils.isEmpty(savedNavCode) && navIndexMap.containsKey(savedNavCode) && !savedNavCode.equals(linkNavCode))
                    navcode = savedNavCode;
                else
                    navcode = currentSubject.vodItems.get(0).sid;
                playNavCode = navcode;
                PlaybackSession.getInstance().setPreNavCode(playNavCode);
                // When the play tab is the link tab, the cached subject is shown at once.
                // Otherwise its data is requested, and the request handler then moves
                // selectedNavCode to it, because it differs from the link code.
                if (TextUtils.isEmpty(navcode) || navcode.equals(linkNavCode)) {
                    listViewManager.handleMessage(EVENT_FOCUS_NAV, navcode);
                    //播放列表选中位置和刷新层级树选中位置用同一数据引用
                    leftViewManager.setData(currentSubject);
                    listViewManager.setData(currentSubject);
                } else {
                    if (eventListener != null)
                        eventListener.handleViewManager(PROGRAM_LIST_VIEW_MANAGER_ID, EVENT_REQUEST_DATA, navcode);
                }
            }
        }
    }

    @Override
    public void onSaveBundle(Object bundle) {
        // Each view manager saves its state first. The two tab codes are added only when the
        // object is an Android Bundle.
        super.onSaveBundle(bundle);
        for (BaseViewManager pm : viewManagers)
            pm.onSaveBundle(bundle);
        if (bundle instanceof Bundle) {
            ((Bundle) bundle).putString(KEY_PLAY_NAV_CODE, playNavCode);
            ((Bundle) bundle).putString(KEY_SHOW_NAV_CODE, selectedNavCode);
        }

    }

    @Override
    public void onRevertBundle(Object bundle) {
        super.onRevertBundle(bundle);
        if (bundle instanceof Bundle) {
            // Restoring implies a resume, so initViews and EVENT_REQUEST_DATA both take their
            // resume paths.
            isResume = true;
            playNavCode = (String) (((Bundle) bundle).get(KEY_PLAY_NAV_CODE));
            selectedNavCode = (String) (((Bundle) bundle).get(KEY_SHOW_NAV_CODE));
            PlaybackSession.getInstance().setPreNavCode(playNavCode);
            PlaybackSession.getInstance().setCurNavCode(selectedNavCode);
        }
        for (BaseViewManager pm : viewManagers)
            pm.onRevertBundle(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending NavLoadTask so that no data request starts after the page is
        // destroyed.
        focusLayout.removeCallbacks(navLoadTask);
        for (BaseViewManager pm : viewManagers)
            pm.onDestroy();
        guidePicAdMap = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In small-window mode, Back closes the player, but the event still flows on to the focus
        // check below because the break only leaves the switch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (leftViewManager.ismIsSmallMode()) {
                        //小窗模式下，按返回键直接结束播放
                        leftViewManager.finishPlayer();
                        break;
                    }
            }
        }
        // Keys go to the list manager while it holds focus, and otherwise to the base page
        // manager.
        if (listViewManager.hasFocus()) {
            return listViewManager.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Routes events from both view managers by the sender's id. Handlers in this class also call
     * it directly to reuse the request path.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public <T> void handleViewManager(int key, int event, T param) {
            if (PROGRAM_LIST_VIEW_MANAGER_ID == key) {
                switch (event) {
                    case MSG_ITEMCLICK_DATA:

                        // Forwards the clicked template and its enabled flag to the player
                        // window's item click listener.
                        if (param instanceof SubjectListLayout.TemplateSwitch) {
                            SubjectListLayout.TemplateSwitch temp = (SubjectListLayout.TemplateSwitch) param;
                            leftViewManager.getListItemClickListener().onItemClick(temp.templateModel, temp.enabled);
                        }
                        break;

                    case MSG_SWITCH_SUBJECT:
                        // Records whether following loads count as automatic advance and passes
                        // the same flag to the list manager.
                        if ((param instanceof Boolean)) {
                            autoSwitch = (Boolean) param;
                            listViewManager.updateAutoSwitch(autoSwitch);
                        }
                        break;

                    case EVENT_REQUEST_DATA:
                        if (param instanceof String) {
                            String navCode = (String) param;
                            ServiceManager.getLogService()
                                    .develop(LOG_TAG, "EVENT_REQUEST_DATA -- navCode -- " + navCode + " mCurSelectedNavCode = " + selectedNavCode);
                            // A repeat of the selected tab is skipped unless the page resumed. On
                            // resume, initViews requests the restored selectedNavCode itself,
                            // which this check would otherwise drop. Because isResume is never
                            // cleared, a resumed page reloads even on repeated same-tab requests.
                            if (isResume || !(navCode.equals(selectedNavCode))) {
                                selectedNavCode = navCode;
                                PlaybackSession.getInstance().setCurNavCode(navCode);
                                // Replacing the pending task debounces quick tab moves, so only
                                // the last code requested within 500 ms is loaded. Both flags are
                                // cleared so that mergeData waits for fresh replies.
                                focusLayout.removeCallbacks(navLoadTask);
                                navLoadTask = new NavLoadTask(navCode);
                                focusLayout.postDelayed(navLoadTask, 500);
                                dataRequested = false;
                                adLoaded = false;
                            }
                        }
                        break;
                    case 1383:
                        // restore the focus view of the player window
                        leftViewManager.setRestFocusView();
                        break;

                }
            } else if (PLAYER_WINDOW_VIEW_MANAGER_ID == key) {
                switch (event) {
                    case MSG_PLAYEVENT_PLAY_PROGRAM://手动点击列表播放
                        if (param instanceof Integer) {
                            int newFocusIndex = (Integer) param;
                            int playIndex = listViewManager.getCurrentPlayingIndex();
                            // The play list status changes only when PlaybackSession reports
                            // matching nav codes and the index differs; the selected index is
                            // updated either way.
                            if (PlaybackSession.getInstance().isNavCodeMatched()) {

                                if (newFocusIndex != playIndex) {
                                    listViewManager.setPlayListStatus(newFocusIndex);
                                }
                            }
                            listViewManager.handleMessage(EVENT_UPDATE_PLAYINDEX, newFocusIndex);
                        }
                        break;
                    case MSG_PLAYEVENT_PLAY_EXIT:
                        //视频播放完成后，如果会自动跳转到下一个导航
                        autoSwitch = true;
                        if (param instanceof String) {
                            String playnavcode = (String) param;
                            int mPlayNaviIndex = navIndexMap.get(playnavcode);
                            if (mPlayNaviIndex == navList.size() - 1) {
                                PlaybackSession.getInstance().setCurNavCode(navList.get(0).sid);
                                PlaybackSession.getInstance().setPreNavCode(navList.get(0).sid);
                                eventListener.handleViewManager(PROGRAM_LIST_VIEW_MANAGER_ID, EVENT_REQUEST_DATA, navList.get(0).sid);
                            } else {
                                listViewManager.switchNavi(true, true, false);
                                listViewManager.handleMessage(EVENT_UPDATE_PLAYINDEX, 0);
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * Only the first call builds the map; later calls leave it unchanged. With navList [a, b, c],
     * it maps a to 0, b to 1 and c to 2, and a duplicate sid keeps its later index.
     */
    private void buildNavIndex() {
        if (navIndexMap == null) {
            navIndexMap = new HashMap<>();
            if (navList != null) {
                for (int i = 0; i < navList.size(); i++) {
                    navIndexMap.put(navList.get(i).sid, i);
                }
            }
        }

    }

    /**
     * Merges the loaded sequence ads into the current subject once both ads and data have arrived.
     *
     * @return whether both ads and data had arrived
     */
    private boolean mergeData() {
        boolean res = false;
        if (adLoaded && dataRequested) {
            // Merging needs a subject with items, a video or guide ad whose sid equals the
            // subject's channelName, and a subject not yet merged. isSelected marks a completed
            // merge so the ads are not inserted twice.
            if (currentSubject != null && SubjectUtils.hasSubjectItems(currentSubject) && hasMatchingAd() && !currentSubject.isSelected) {

                // adCallback stores the guide ad under selectedNavCode, but it is looked up here
                // by channelName, so the two codes must coincide for it to attach.
                if (guidePicAdMap != null) {
                    currentSubject.extra = guidePicAdMap.get(currentSubject.channelName);
                }
                ArrayList<GlobalModel.NavigationInfo> list = SubjectUtils.mergeAdItems(videoAdList, currentSubject.iconCache.get(0).items);
                if (list != null && list.size() > 0) {
                    // The existing items list is refilled in place rather than replaced, so
                    // views holding this list see the merged items.
                    currentSubject.iconCache.get(0).items.clear();
                    currentSubject.iconCache.get(0).items.addAll(list);
                    currentSubject.isSelected = true;
                }
                // The ad list is emptied even when mergeAdItems returned nothing, so the same ads
                // are not merged again.
                videoAdList.clear();
            }
            // Both flags reset and the result is true whenever both replies have arrived, even if
            // nothing merged, so the next pair starts fresh.
            adLoaded = false;
            dataRequested = false;
            res = true;
        }

        ServiceManager.getLogService().develop(LOG_TAG, "mergeData --- " + res);
        return res;
    }


    /**
     * Runs the deferred request for one tab, as posted by EVENT_REQUEST_DATA. A tab loads only
     * when its sortOrder is 0 or the tab is not in the index. Any other sortOrder is published as
     * an error, and EVENT_SHOW_NODATAINFO is sent with false.
     */
    private class NavLoadTask implements Runnable {
        String navCode = "";

        public NavLoadTask(String navCode) {
            this.navCode = navCode;
        }

        @Override
        public void run() {
            int type = 0;
            if (navIndexMap != null && navIndexMap.get(navCode) != null) {
                int navIndex = navIndexMap.get(navCode);
                type = navList.get(navIndex).sortOrder;
            }
            if (type == 0) {
                SubjectHttpRequestManager.requestSubjectData(navCode, pageUuid, mRequestFeedback);
            } else {
                SubjectUtils.publishError("005-002-0008, group subject not support big data, subjectCode=" + navCode);
                listViewManager.handleMessage(EVENT_SHOW_NODATAINFO, false);
            }
        }
    }



    /**
     * data request feedback
     */
    private EventParams.IFeedback mRequestFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int eventId, String msg, boolean success, T obj) {
            // Data is marked as arrived first, so an ad reply that comes later can merge with it.
            dataRequested = true;
            listViewManager.handleMessage(EVENT_SHOW_LOADING, false);
            ServiceManager.getLogService().develop(LOG_TAG, "sub data request back result = " + success + " mCurSelectedNavCode = " + selectedNavCode);
            // The subject is read by selectedNavCode, not by the code this reply was requested
            // for.
            currentSubject = SubjectInfoCache.getSubject(pageUuid, selectedNavCode);
            // A type of 1 selects the second family of error codes; tabs missing from the index
            // count as type 0.
            int type = 0;
            if (navIndexMap != null && navIndexMap.get(selectedNavCode) != null) {
                int navIndex = navIndexMap.get(selectedNavCode);
                type = navList.get(navIndex).sortOrder;
            }
            if (success) {
                if (currentSubject != null) {
                    if (SubjectUtils.hasSubjectItems(currentSubject)) {
                        // If ads have not arrived, mergeData does nothing and the plain subject is
                        // still shown; the ad reply later merges and refreshes again.
                        mergeData();
                        refreshData();
                    } else {
                        SubjectUtils.publishError(((type == 1) ? "005-002-0004" : "005-002-0002") + ", program list is empty");
                        ServiceManager.getLogService().develop(LOG_TAG, "mRequestFeedback  --  success -- else 1");
                        // With auto switching, an empty tab is skipped: index i moves to i + 1,
                        // the last index wraps to 0, and an unknown code (-1) becomes 0. Example:
                        // with three tabs, an empty tab at index 2 switches to tab 0.
                        if (autoSwitch) {
                            playNavCode = selectedNavCode;
                            PlaybackSession.getInstance().setPreNavCode(playNavCode);
                            int mPlayNaviIndex;
                            Integer navIndex = navIndexMap.get(selectedNavCode);
                            mPlayNaviIndex = navIndex != null ? navIndex : -1;
                            if (mPlayNaviIndex < navList.size() - 1) {
                                mPlayNaviIndex++; //request next subject
                            } else if (mPlayNaviIndex == navList.size() - 1) {
                                mPlayNaviIndex = 0; //wrap around to the first subject
                            }
                            if (mPlayNaviIndex >= 0 && mPlayNaviIndex < navList.size()) {
                                String navcode = navList.get(mPlayNaviIndex).sid;
                                listViewManager.updateAutoSwitch(autoSwitch);
                                listViewManager.handleMessage(EVENT_SWITCH_NAV, navcode);
                            }
                        } else {
                            listViewManager.handleMessage(EVENT_SHOW_NODATAINFO, true);
                        }
                    }
                } else {
                    // A successful reply with no cached subject is reported like a failed request.
                    SubjectUtils.publishError(((type == 1) ? "005-002-0003" : "005-002-0001") + ", data request error");
                    ServiceManager.getLogService().develop(LOG_TAG, "mRequestFeedback  --  success -- else 2");
                    listViewManager.handleMessage(EVENT_SHOW_NODATAINFO, true);
                }

            } else //fail to get data
            {
                SubjectUtils.publishError(((type == 1) ? "005-002-0003" : "005-002-0001") + ", data request error");
                // A tab missing from the index counts as index 0 for the wrap check below.
                int playNaviIndex = 0;
                if (navIndexMap != null && navIndexMap.get(selectedNavCode) != null) {
                    playNaviIndex = navIndexMap.get(selectedNavCode);
                }
                ServiceManager.getLogService().develop(LOG_TAG, "mRequestFeedback  --  mIsAutoRequest -- " + autoSwitch);

                if (autoSwitch) {
                    playNavCode = selectedNavCode;
                    PlaybackSession.getInstance().setPreNavCode(playNavCode);
                }
                // An automatic load failing on the last tab wraps by re-entering
                // EVENT_REQUEST_DATA with the first tab, after both session codes are set to it.
                if (autoSwitch && playNaviIndex == navList.size() - 1) {
                    if (eventListener != null) {
                        PlaybackSession.getInstance().setCurNavCode(navList.get(0).sid);
                        PlaybackSession.getInstance().setPreNavCode(navList.get(0).sid);
                        eventListener.handleViewManager(PROGRAM_LIST_VIEW_MANAGER_ID, EVENT_REQUEST_DATA, navList.get(0).sid);
                    }
                } else {
                    // The no-data view is shown for user-driven loads, or for automatic ones where
                    // PlaybackSession.isSameCode says the play and selected codes differ. Focus
                    // returns to the nav when the list holds focus and its focused area index is
                    // not 1.
                    if (!autoSwitch ||
                            (autoSwitch && !PlaybackSession.getInstance().isSameCode(playNavCode, selectedNavCode))) {
                        ServiceManager.getLogService().develop(LOG_TAG, "mRequestFeedback  --  fail -- else 3");
                        listViewManager.handleMessage(EVENT_SHOW_NODATAINFO, true);
                        if (listViewManager.hasFocus()) {
                            if (listViewManager.getFocusedAreaIndex() != 1)
                                listViewManager.handleMessage(EVENT_FOCUS_NAV, selectedNavCode);
                        }
                    }
                    if (autoSwitch) {
                        // Example: an automatic load failing at index 1 of three tabs switches to
                        // index 2.
                        if (PlaybackSession.getInstance().isSameCode(playNavCode, selectedNavCode)) {
                            int mPlayNaviIndex;
                            mPlayNaviIndex = playNaviIndex;
                            //request next subject, or the current one if it is the last
                            if (mPlayNaviIndex < navList.size() - 1) {
                                mPlayNaviIndex++;
                            }
                            listViewManager.updateAutoSwitch(autoSwitch);
                            listViewManager.handleMessage(EVENT_SWITCH_NAV, navList.get(mPlayNaviIndex).sid);
                        } else // auto play but playnavcode != selectedcode
                        {
                            // Otherwise the following tab, wrapping to 0, is prefetched with no
                            // feedback callback, but only if its sortOrder is 0. selectedNavCode
                            // must be in navIndexMap because the lookup is unboxed.
                            if (navIndexMap != null && navList != null) {
                                int navIndex = navIndexMap.get(selectedNavCode);
                                if (navIndex < navList.size() - 1) navIndex++;
                                else navIndex = 0;
                                if (navList.get(navIndex).sortOrder == 0) {
                                    SubjectHttpRequestManager.requestSubjectData(navList.get(navIndex).sid, pageUuid, null);
                                }
                            }
                        }
                    }
                }
            }
        }
    };


    /**
     * Returns true when the first video ad or the guide picture ad has a sid equal to
     * currentSubject.channelName. currentSubject must be non-null, which mergeData checks before
     * calling this.
     */
    private boolean hasMatchingAd() {
        if ((!CollectionUtil.isEmpty(videoAdList) && videoAdList.get(0).sid.equals(currentSubject.channelName)) ||
                (guidePicAd != null && guidePicAd.sid.equals(currentSubject.channelName))) {
            return true;
        }
        return false;
    }

    /**
     * Handles a sequence ad reply for the selected tab and pairs it with the data reply through
     * adLoaded and mergeData.
     */
    private RequestCallback<SequenceAdStruct> adCallback = new RequestCallback<SequenceAdStruct>() {
        @Override
        public void onFinish(boolean success, SequenceAdStruct data) {
            handleSequenceAd(success, data);
        }

        public void handleSequenceAd(boolean success, SequenceAdStruct data) {
            ServiceManager.getLogService().develop(LOG_TAG, "squence ad back -- " + success + "--data--" + data);
            // The flag is set on failure too, so a later data reply's mergeData still completes
            // and resets both flags.
            adLoaded = true;

            if (success && data != null) {

                videoAdList = data.mVideoAdList;
                if (!CollectionUtil.isEmpty(data.mGuidePicAdList)) {
                    if (guidePicAdMap == null) {
                        guidePicAdMap = new HashMap<>();
                    }
                    guidePicAdMap.put(selectedNavCode, data.mGuidePicAdList.get(0));
                    guidePicAd = data.mGuidePicAdList.get(0);
                } else
                    guidePicAd = null;
                currentSubject = SubjectInfoCache.getSubject(pageUuid, selectedNavCode);
                // refreshData runs only when mergeData saw both replies; otherwise the data reply
                // refreshes the views when it arrives.
                boolean res = mergeData();
                if (res) {
                    refreshData();
                }
            } else {
                // On ad failure, data that has already arrived is shown without ads; data that has
                // not arrived is shown by its own reply.
                if (dataRequested) {
                    GlobalModel.VideoDetail sub = SubjectInfoCache.getSubject(pageUuid, selectedNavCode);
                    if (SubjectUtils.hasSubjectItems(sub)) {
                        currentSubject = SubjectInfoCache.getSubject(pageUuid, selectedNavCode);
                        refreshData();
                    }
                }
            }
        }
    };

    /**
     * Hides the loading and no-data views, then hands currentSubject to the views along one of
     * three paths.
     */
    private void refreshData() {
        listViewManager.handleMessage(EVENT_SHOW_LOADING, false);
        listViewManager.handleMessage(EVENT_SHOW_NODATAINFO, false);


        // On the first entry, both views get the subject. The nav focus moves to the session's
        // current code on a fresh entry, or on resume when the list manager's isResumeFocusList
        // returns true.
        if (leftViewManager.getIsFirstEnterPage()) {
            ServiceManager.getLogService().develop(LOG_TAG, "setData -- IsFirstEnterPage");
            //播放列表选中位置和刷新层级树选中位置用同一数据引用
            leftViewManager.setData(currentSubject);
            if ((isResume && listViewManager.isResumeFocusList()) || !isResume) {
                listViewManager.handleMessage(EVENT_FOCUS_NAV, PlaybackSession.getInstance().getCurNavCode());
            }
            listViewManager.setData(currentSubject);
        } else {
            playNavCode = PlaybackSession.getInstance().getPreNavCode();
            // After the first entry, a load caused by auto switching of the playing tab swaps the
            // playing data: the play code becomes the subject's channelName, the play index resets
            // to 0, and EVENT_FOCUS_RIGHT is sent.
            if (autoSwitch && PlaybackSession.getInstance().isSameCode(playNavCode, selectedNavCode)) {
                ServiceManager.getLogService().develop(LOG_TAG, "setData  mIsAutoRequest -- isCurListPlaying -- mCurSelectedNavCode = " + selectedNavCode);
                //如果是自动切换导致的加载，并且找到了需要播放的数据，就切换数据，特殊处理这种自动切换场景的数据刷新
                playNavCode = currentSubject.channelName;
                PlaybackSession.getInstance().setPreNavCode(playNavCode);
                SubjectStats.setLogPage(selectedNavCode);
                leftViewManager.setData(currentSubject);
                listViewManager.handleMessage(EVENT_UPDATE_PLAYINDEX, 0);
                listViewManager.setData(currentSubject);
                listViewManager.handleMessage(EVENT_FOCUS_RIGHT, selectedNavCode);
            } else if (currentSubject != null && !TextUtils.isEmpty(currentSubject.channelName) && currentSubject.channelName.equals(PlaybackSession.getInstance().getCurNavCode())) {
                ServiceManager.getLogService().develop(LOG_TAG, "setData -- refresh programlist data but not change playlist data");
                listViewManager.setData(currentSubject);
                leftViewManager.handleMessage(EVENT_UPDATE_DATA, currentSubject);
            }
        }
    }
}
