/*
 * Drives the right-hand content grid of a VOD page: it builds a FocusExtGridView with a
 * VodAdapter, lays it out by template type, routes item clicks, and asks the page manager for
 * missing pages as the user scrolls. The page manager steers it through handleMessage. The first
 * KEY_RESPONSE_CONTENT builds the grid through setData, and later ones either refresh it or swap
 * in a new adapter when the siteCode changes. Release and restore events detach and reattach the
 * grid, and the delete events edit the stored list through ProgramListRemover. Empty results are
 * reported back through eventListener with EVENT_EMPTY_SHOW. The selected index and row offset
 * survive page changes through the saved Bundle and the "key_play_index" memory data, and are
 * applied once on the next setData.
 */
package com.app.basic.vod.normal;

import com.app.basic.vod.VodRightViewManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.basic.PageTracker;
import com.app.basic.R;
import com.app.basic.vod.VodTemplateUtils;
import com.app.basic.vod.site.ProgramListRemover;
import com.app.basic.vod.site.ProgramSiteRequest;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.player.PlayBIHelper;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.account.task.UserDataHttpRequests;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.widget.FocusExtGridView;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.router.PlayData2;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;
import com.lib.util.ImageLoaderUtil;
import com.zalneren.cache.StorageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class VodRightNormalViewManager extends BasicTokenViewManager {
    /**
     * Bundle key under which onSaveBundle stores scrollY.
     */
    static final String CONTENT_SCROLL_KEY = "KEY_CONTENT_SCROLL";
    static final String FOCUS_INDEX_KEY = "";
    /**
     * Compared against VodTemplateUtils.templateTypeOf in applyLayoutStyle; STYLE_TIME_LINE gets
     * no layout settings of its own.
     */
    public static final int STYLE_LONG_VIDEO = 1;
    public static final int STYLE_SHORT_VIDEO = 2;
    public static final int STYLE_SUBJECT = 3;
    public static final int STYLE_STAR = 4;
    public static final int STYLE_MERCHANDISE = 5;
    public static final int STYLE_TIME_LINE = 6;
    public static final int STYLE_SHORT_SINGLE_VIDEO = 7;
    public static final int STYLE_SHORT_LIVE_VIDEO = 8;
    public static final int STYLE_LARGE_LONG_VIDEO = 9;
    public static final int STYLE_SPECIAL_LONG_VIDEO = 16;
    public static final int PAGE_SIZE = 50;
    /**
     * Sent to the page manager by requestPage with the page number as payload.
     */
    public static final int EVENT_NORMAL_PAGE_LOAD = 517;

    protected FocusFrameLayout rootLayout;
    private GlobalModel.ContentInfo.ContentItemInfo siteInfo;
    private FocusExtGridView gridView;
    private VodAdapter adapter;
    /**
     * Set by onRevertBundle, cleared by onSaveBundle and consumed by restoreFocus, so a saved
     * position is applied only once.
     */
    boolean pendingRestore = false;
    /**
     * Top of the clicked or selected row, later passed to setSelectionFromTop as the offset.
     */
    int scrollY = 0;
    /**
     * Position to restore; -1 means nothing to restore and is reset to -1 after each restore.
     */
    int selectedIndex = -1;
    /**
     * Snapshot of the last onScroll values, handed to ImageLoaderUtil on each key event.
     */
    private int firstVisible;
    private int visibleCount;
    private int totalCount;

    /**
     * Read from the Bundle; when true, restoreFocus leaves focus where it is instead of moving it
     * into the grid.
     */
    private boolean siteFocused;
    @Override
    public void bindView(View view) {
        super.bindView(view);
        // rootLayout must be bound before any message arrives, because setData and handleMessage
        // both add children to it.
        rootLayout = (FocusFrameLayout) view;
    }

    @Override
    public <T> void handleMessage(int messageType, T message) {
        super.handleMessage(messageType, message);
        switch (messageType) {
            case VodRightViewManager.KEY_RESPONSE_CONTENT:
                // First content message: no adapter exists yet, so old children are cleared and
                // setData builds the grid and the adapter for this site.
                if (adapter == null) {
                    siteInfo = (GlobalModel.ContentInfo.ContentItemInfo) message;
                    rootLayout.removeAllViews();
                    setData(null);
                    // An empty list makes the page manager handle the empty state through
                    // EVENT_EMPTY_SHOW.
                    if(adapter.getCount() == 0){
                        eventListener.handleViewManager(VodRightViewManager.NORMAL_PAGE_MANAGER_ID, VodRightViewManager.EVENT_EMPTY_SHOW, null);
                    }
                    return;
                }

                GlobalModel.ContentInfo.ContentItemInfo siteInfo_ = (GlobalModel.ContentInfo.ContentItemInfo) message;
                // Same siteCode as the shown site means only the data changed, so the existing
                // adapter is refreshed and the grid is kept.
                if (siteInfo != null && siteInfo_.siteCode.equals(siteInfo.siteCode)) {
                    adapter.notifyDataSetChanged();
                    return;
                }

                siteInfo = siteInfo_;
                // A different site gets a new adapter on the grid that setData created, carrying
                // the current selectedIndex.
                adapter = new VodAdapter(rootLayout.getContext(), siteInfo, selectedIndex,viewToken);
                // Detaches the grid and lets the page manager show its empty state.
                if(adapter.getCount() == 0){
                    rootLayout.removeView(gridView);
                    eventListener.handleViewManager(VodRightViewManager.NORMAL_PAGE_MANAGER_ID, VodRightViewManager.EVENT_EMPTY_SHOW, null);
                    return;
                }
                // Layout is reapplied because the new site can have a different template type and
                // column count.
                applyLayoutStyle();
                gridView.setAdapter(adapter);
                gridView.setSelection(0);
                gridView.setStretchMode(0);
                gridView.setDisableParentFocusSearchUpAndDown(VodTemplateUtils.adjustClipPadding(rootLayout), true);
                // Adds the grid only when it is not already attached, so it is never added twice.
                if (rootLayout.getChildCount() == 0) rootLayout.addView(gridView, new FrameLayout.LayoutParams(1564, FrameLayout.LayoutParams.MATCH_PARENT));
                break;

            case VodRightViewManager.EVENT_RELEASE_MODEL:
                // Drops the stored play index and the site, and detaches the grid. gridView and
                // the adapter are kept so EVENT_RESTORE_MODEL can reattach them.
                AppInitializer.getStorageManager().deleteMemoryData("key_play_index");
                siteInfo = null;
                if (adapter != null) {
                    adapter.setSiteItemInfo(siteInfo);
                    rootLayout.removeAllViews();
                }
                break;
            case VodRightViewManager.EVENT_RESTORE_MODEL:
                // Re-attaches the grid detached by EVENT_RELEASE_MODEL. It assumes the grid is not currently in
                // rootLayout.
                if (gridView != null) {
                    adapter.setSiteItemInfo(siteInfo);
                    gridView.setDisableParentFocusSearchUpAndDown(VodTemplateUtils.adjustClipPadding(rootLayout), true);
                    rootLayout.addView(gridView, new FrameLayout.LayoutParams(1564, FrameLayout.LayoutParams.MATCH_PARENT));
                }
                break;
            // Removes the selected position from the list stored under siteCode plus contentType,
            // then resets the adapter's site and refreshes it; nothing is done when the list is
            // already empty.
            case VodRightViewManager.MENU_DELETE_ONE_EVENT:
                if (adapter.getCount() != 0) {
                    int childIndex = gridView.getSelectedItemPosition();
                    ProgramListRemover.removeItem(siteInfo.siteCode + siteInfo.contentType, childIndex, viewToken);
                    adapter.setSiteItemInfo(siteInfo);
                    adapter.notifyDataSetChanged();
                    if(adapter.getCount() == 0){
                        eventListener.handleViewManager(VodRightViewManager.NORMAL_PAGE_MANAGER_ID, VodRightViewManager.EVENT_EMPTY_SHOW, null);
                    }else{
                        // Posted so that it runs after this message, once the refreshed grid can
                        // report a selected view, and focus is set back on that cell.
                        gridView.post(new Runnable() {
                            @Override
                            public void run() {
                                View childView = gridView.getSelectedView();
                                childView = gridView.getFocusView(childView);
                                gridView.peekFocusManagerLayout().setFocusedView(childView, View.FOCUS_DOWN);
                            }
                        });
                     }
                 }
                break;
            // Clears the stored list and the adapter's site, then removes every short-video
            // collect both locally and through UserDataHttpRequests with a null callback before
            // showing the empty state.
            case VodRightViewManager.EVENT_DELETE_ALL_MODEL:
                if (adapter.getCount() != 0) {
                    ProgramListRemover.clearList(siteInfo.siteCode + siteInfo.contentType, viewToken);
                    adapter.setSiteItemInfo(null);
                    adapter.notifyDataSetChanged();
                    StorageHelper.getInstance().deleteAllShortVideoCollects();
                    UserDataHttpRequests.deleteAllShortVideos(null);
                    eventListener.handleViewManager(VodRightViewManager.NORMAL_PAGE_MANAGER_ID, VodRightViewManager.EVENT_EMPTY_SHOW, null);
                }
                break;
            case 3840:
                // Only refreshes the adapter, and only if one has been built.
                if (adapter != null) adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public <T> void setData(T data) {
        // Builds a fresh grid each time. Callers that reach this with a grid already attached must
        // remove it first, as case KEY_RESPONSE_CONTENT does.
        gridView = new FocusExtGridView(rootLayout.getContext());
        gridView.setIgnoreEdge(true);
        gridView.setClipChildren(false);
        gridView.setClipToPadding(false);
        gridView.setDisableParentFocusSearchUpAndDown(VodTemplateUtils.adjustClipPadding(rootLayout), true);
        gridView.setStretchMode(0);
        // Built with the current siteInfo and selectedIndex, so a restored position reaches the
        // adapter.
        adapter = new VodAdapter(rootLayout.getContext(), siteInfo, selectedIndex,viewToken);
        gridView.setAdapter(adapter);
        gridView.setTag(R.id.find_focus_view, 1);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GlobalModel.NavigationInfo navigationInfo = (GlobalModel.NavigationInfo) adapter.getItem(position);
                // Clicks on positions without an item are ignored.
                if (navigationInfo == null) return;

                AdOperationUtil.checkIfNeedNofityAdEvent(navigationInfo, AdDefine.AdInteractEvent.CLICKED, siteInfo,position);

                // Kept so onSaveBundle can store where the user was when leaving the page.
                selectedIndex = position;
                scrollY = (int) view.getY();
                PageTracker.reportStationContentClick(siteInfo.siteCode, position, navigationInfo);

                // itemType 31 or 33 is routed by linkType: 1 goes by sid, 27 is either a
                // reservation toggle or live routing, any other non-zero value goes to the item
                // itself, and 0 is routed as linkType 27 by sid.
                if (siteInfo.itemType == 31 || siteInfo.itemType == 33) {
                    if (navigationInfo.linkType == 1) {
                        AppRouterUtil.routerTo(gridView.getContext(), new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(navigationInfo.linkType).setSid(navigationInfo.sid).build());
                        return;
                    } else if (navigationInfo.linkType == 27) {
                        // A start time at or after now toggles the reservation. For example,
                        // isFree false becomes true and submitReservation receives true. The
                        // focused cell's parent is then redrawn through adapter.getView to show
                        // the new state.
                        if ((navigationInfo.startTime - ServiceManager.getTimeService().getMillis()) >= 0) {
                            boolean isPre = navigationInfo.isFree;
                            navigationInfo.isFree = !navigationInfo.isFree;
                            ProgramSiteRequest.submitReservation(VodTemplateUtils.toStoreInfo(navigationInfo), !isPre, navigationInfo.sid);
                            View targetView = gridView.peekFocusManagerLayout().getFocusedView();
                            targetView = (View)targetView.getParent();
                            adapter.getView(position,targetView,null);

                        }else {
                            // Already started, so the play report fields are set before routing to
                            // the live item.
                            PlayBIHelper.channelType= PageTracker.channelType;
                            PlayBIHelper.pageIdentify = siteInfo.desc;
                            BasicRouterInfo basicRouterInfo = new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(navigationInfo.linkType).setSid(navigationInfo.sid).build();
                            basicRouterInfo.liveType=navigationInfo.liveType;
                            basicRouterInfo.liveType2=navigationInfo.name;
                            basicRouterInfo.title=navigationInfo.title;
                            AppRouterUtil.routerTo(gridView.getContext(), basicRouterInfo);
                        }
                    } else if (navigationInfo.linkType != 0) {
                        AppRouterUtil.routerTo(gridView.getContext(), navigationInfo);
                    } else {
                        BasicRouterInfo basicRouterInfo = new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(27).setSid(navigationInfo.sid).build();
                        basicRouterInfo.liveType=navigationInfo.liveType;
                        basicRouterInfo.liveType2=navigationInfo.name;
                        AppRouterUtil.routerTo(gridView.getContext(), basicRouterInfo);
                    }
                } else {
                    // linkType 95 registers a VodNormalPlayList for this site and page, then
                    // builds play data with the clicked position as play index. That data is also
                    // stored on the item as a query string before routing.
                    if (navigationInfo.linkType == 95) {
                        PlayInfoCenter.registPlayListHelper(new VodNormalPlayList(gridView.getContext(), siteInfo, pageId), true);
                        PlayData2.PlayDataBuilder playDataBuilder = navigationInfo.convertPlayData();
                        playDataBuilder.setContentType(siteInfo.contentType).setPlayIndex(position).setTitle(siteInfo.title);
                        navigationInfo.playData = playDataBuilder.build();
                        navigationInfo.playDataInfo = PlayData2.PlayDataFormatter.toQueryString(navigationInfo.playData);
                    }
                    AppRouterUtil.routerTo(gridView.getContext(), navigationInfo);
                }
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // SCROLL_STATE_IDLE resumes image loading and checks paging. Any other state pauses
                // image loading while the list moves.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resume();
                    try {
                        // Keeps scrollY in step with the selected row once scrolling stops.
                        View childView = gridView.getSelectedView();
                        if (childView != null) {
                            float rowY = childView.getY();
                            scrollY = (int) rowY;
                        }
                        // Sites with this imageUrl never trigger page requests. Any exception in
                        // this block is logged and the event otherwise dropped.
                        if(siteInfo.imageUrl.equals("program_recommenddescription")){
                            return;
                        }

                        // request the not yet loaded pages around the visible rows
                        String key = siteInfo.siteCode + siteInfo.contentType;
                        Map<String, GlobalModel.CollectInfo> mapInfo = DataStore.getAttr(viewToken, "KEY_LIST_INFO", Map.class);
                        if (mapInfo == null) return;
                        GlobalModel.CollectInfo collectInfo = mapInfo.get(key);
                        if(collectInfo == null )return;
                        // For example, 120 items with a divisor of 50 give totalPage 3. A first
                        // visible position of 48 with 12 children and no headers gives startPage
                        // 48/50+1 = 1 and endPage 60/50+1 = 2, so pages are numbered from 1.
                        int pageCount = collectInfo.y;
                        int totalCount = adapter.getCount();
                        int totalPage = totalCount%pageCount==0?totalCount/pageCount:(totalCount/pageCount)+1;
                        int startPage = gridView.getFirstVisiblePosition()/pageCount+1;
                        int endPage = (gridView.getFirstVisiblePosition()+gridView.getChildCount()-gridView.getHeaderViewsCount())/pageCount+1;
                        // A first visible page past the last page means there is nothing to load.
                        if(startPage>totalPage) return;

                        Map< String , Map<Integer, List<GlobalModel.NavigationInfo> >> progInfoMap = DataStore.getAttr(viewToken, "KEY_LIST_PROG", Map.class);
                        if (progInfoMap == null) return;
                        Map<Integer, List<GlobalModel.NavigationInfo>> currentPageList = progInfoMap.get(key);

                        if(currentPageList == null) return;
                       // One visible page is requested only if missing. Otherwise the start page
                       // and the end page are each requested if missing and within totalPage, and
                       // when more than two pages are visible, the page after the end is requested
                       // as well. With the numbers above, pages 1 and 2 are requested if absent.
                       if(startPage == endPage && currentPageList.get(startPage) == null ){
                           requestPage(startPage);
                       }else{

                           if(currentPageList.get(startPage) == null ){
                               requestPage(startPage);
                           }

                           if(currentPageList.get(endPage) == null && endPage <= totalPage){
                               requestPage(endPage);
                           }

                           if(endPage-startPage>1 && endPage+1 <= totalPage){
                               requestPage(endPage+1);
                           }
                       }
                   } catch (Exception e) {
                        ServiceManager.getLogService().publish("vod","VodRightNormal: "+e.getMessage());
                    }
                } else {
                    ImageLoader.getInstance().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stored for dispatchKeyEvent; no paging is done here.
                firstVisible = firstVisibleItem;
                visibleCount = visibleItemCount;
                totalCount = totalItemCount;
            }
        });
        // Layout comes before restoreFocus, and restoreFocus comes before attaching, so the
        // restored selection is set on a grid whose columns are already fixed.
        applyLayoutStyle();
        restoreFocus();
        rootLayout.addView(gridView, new FrameLayout.LayoutParams(1564, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void applyLayoutStyle(){
        // STYLE_TIME_LINE and any unmatched type leave only the settings made in setData.
        switch (VodTemplateUtils.templateTypeOf(siteInfo)) {
            case STYLE_LONG_VIDEO:
                applyLongVideoLayout();
                break;
            case STYLE_SHORT_VIDEO:
                applyShortVideoLayout();
                break;
            case STYLE_SUBJECT:
                applySubjectLayout();
                break;
            case STYLE_STAR:
                applyStarLayout();
                break;
            case STYLE_MERCHANDISE:
                applyMerchandiseLayout();
                break;
            case STYLE_SHORT_LIVE_VIDEO:
                applyShortLiveLayout();
                break;
            case STYLE_SHORT_SINGLE_VIDEO:
                applyShortVideoLayout();
                break;
            case STYLE_LARGE_LONG_VIDEO:
            case STYLE_SPECIAL_LONG_VIDEO:
                applyLargeLongVideoLayout();
                break;
            case STYLE_TIME_LINE:
                break;
        }
    }


    /**
     * Acts only while pendingRestore is set, and clears it. A scrollY of 0 skips
     * setSelectionFromTop. After 200 ms the selected cell gets focus, unless siteFocused is set or
     * no focus manager layout exists. selectedIndex then returns to -1, so later adapters start
     * without a restore position.
     */
    private void restoreFocus() {
        if (pendingRestore) {
            pendingRestore = false;
            if (selectedIndex != -1) {
                if(scrollY!=0){
                    gridView.setSelectionFromTop(selectedIndex,scrollY);
                }
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View childView = gridView.getSelectedView();
                        childView = gridView.getFocusView(childView);
                        if (gridView.peekFocusManagerLayout() != null && !siteFocused)gridView.peekFocusManagerLayout().setFocusedView(childView, View.FOCUS_DOWN);
                    }
                }, 200);

                selectedIndex = -1;
            }
        }
    }

    /**
     * Hands the page number to the page manager; with no listener the request is dropped.
     */
    private void requestPage(int pageIndex){
        if(eventListener!=null){
            eventListener.handleViewManager(VodRightViewManager.NORMAL_PAGE_MANAGER_ID,EVENT_NORMAL_PAGE_LOAD,pageIndex);
        }
    }

    /**
     * Six columns of scaled width 230.
     */
    private void applyLongVideoLayout() {
        gridView.setNumColumns(6);
        gridView.setColumnWidth(ScaleUtil.scale(230));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(ScaleUtil.scale(32));
        gridView.setHorizontalSpacing(ScaleUtil.scale(36));
        gridView.setPreviewBottomLength(ScaleUtil.scale(60));
        gridView.setPadding(0, ScaleUtil.scale(150), 0, 0);
    }

    /**
     * Five wider columns with a scaled left padding of 40; shared by STYLE_LARGE_LONG_VIDEO and
     * STYLE_SPECIAL_LONG_VIDEO.
     */
    private void applyLargeLongVideoLayout() {
        gridView.setNumColumns(5);
        gridView.setColumnWidth(ScaleUtil.scale(246));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(ScaleUtil.scale(36));
        gridView.setHorizontalSpacing(ScaleUtil.scale(54));
        gridView.setPreviewBottomLength(ScaleUtil.scale(60));
        gridView.setPadding(ScaleUtil.scale(40), ScaleUtil.scale(150), 0, 0);
    }

    /**
     * Four columns of scaled width 361; used for both short video styles.
     */
    private void applyShortVideoLayout() {
        gridView.setNumColumns(4);
        gridView.setColumnWidth(ScaleUtil.scale(361));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(ScaleUtil.scale(32));
        gridView.setHorizontalSpacing(ScaleUtil.scale(36));
        gridView.setPreviewBottomLength(ScaleUtil.scale(60));
        gridView.setPadding(0, ScaleUtil.scale(150), 0, 0);
    }

    /**
     * Same grid as the short video layout but with a preview bottom length of 14 instead of 60.
     */
    private void applyShortLiveLayout() {
        gridView.setNumColumns(4);
        gridView.setColumnWidth(ScaleUtil.scale(361));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(ScaleUtil.scale(32));
        gridView.setHorizontalSpacing(ScaleUtil.scale(36));
        gridView.setPreviewBottomLength(ScaleUtil.scale(14));
        gridView.setPadding(0, ScaleUtil.scale(150), 0, 0);
    }

    /**
     * Three columns of scaled width 492.
     */
    private void applySubjectLayout() {
        gridView.setNumColumns(3);
        gridView.setColumnWidth(ScaleUtil.scale(492));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(ScaleUtil.scale(32));
        gridView.setHorizontalSpacing(ScaleUtil.scale(40));
        gridView.setPreviewBottomLength(ScaleUtil.scale(14));
        gridView.setPadding(0, ScaleUtil.scale(150), 0, 0);
    }

    private void applyStarLayout() {
        gridView.setNumColumns(6);
        gridView.setColumnWidth(ScaleUtil.scale(230));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(ScaleUtil.scale(32));
        gridView.setHorizontalSpacing(ScaleUtil.scale(36));
        gridView.setPreviewBottomLength(ScaleUtil.scale(60));
        gridView.setPadding(0, ScaleUtil.scale(150), 0, 0);
    }

    /**
     * Four columns of scaled width 246 with equal spacing of 36.
     */
    private void applyMerchandiseLayout() {
        gridView.setNumColumns(4);
        gridView.setColumnWidth(ScaleUtil.scale(246));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(ScaleUtil.scale(36));
        gridView.setHorizontalSpacing(ScaleUtil.scale(36));
        gridView.setPreviewBottomLength(ScaleUtil.scale(60));
        gridView.setPadding(0, ScaleUtil.scale(150), 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the stored play index, as EVENT_RELEASE_MODEL does.
        AppInitializer.getStorageManager().deleteMemoryData("key_play_index");
    }

    @Override
    public <T> void onSaveBundle(T t) {
        super.onSaveBundle(t);
        // Cleared so that saving never leaves a restore pending; scrollY and selectedIndex are
        // what the next onRevertBundle reads back.
        pendingRestore = false;
        Bundle bundle = (Bundle) t;
        bundle.putInt(CONTENT_SCROLL_KEY, scrollY);
        bundle.putInt(FOCUS_INDEX_KEY, selectedIndex);
    }

    @Override
    public <T> void onRevertBundle(T t) {
        super.onRevertBundle(t);
        pendingRestore = true;
        Bundle bundle = (Bundle) t;
        scrollY = bundle.getInt(CONTENT_SCROLL_KEY, 0);
        siteFocused = bundle.getBoolean("KEY_FOCUS_SITE_FOCUSED", false);

        // A stored play index takes precedence over the Bundle. Without either, the index defaults
        // to 0, so restoreFocus still targets the first item.
        Object object = AppInitializer.getStorageManager().getMemoryData("key_play_index");
        if (object != null) {
            selectedIndex = (int) object;
        } else {
            selectedIndex = bundle.getInt(FOCUS_INDEX_KEY, 0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The scroll snapshot is passed to ImageLoaderUtil before normal dispatch, so the event
        // still reaches the base class.
        ImageLoaderUtil.onKeyEvent(event, firstVisible, visibleCount, totalCount);
        return super.dispatchKeyEvent(event);
    }
}
