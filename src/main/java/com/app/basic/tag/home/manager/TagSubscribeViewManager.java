/*
 * Drives a tag or quarter detail page on a focus-based TV layout: a six-column grid of items under
 * a header that shows a subscriber count and a subscribe toggle. bindView wires the grid and
 * header. setTagInfo and setHeaderData supply the tag identity, the item total and the
 * subscription lookup. setData then builds the adapter once and hooks clicks, scrolling and the
 * toggle. When scrolling stops, pages missing from an in-memory cache are requested through
 * eventListener, and updateAdapterData pushes a new total into the grid; onSaveBundle and
 * onRevertBundle carry selection, tag identity and subscriber count across recreation.
 */
package com.app.basic.tag.home.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.PageTracker;
import com.app.basic.R;
import com.app.basic.tag.home.adapter.TagGridViewAdapter;
import com.app.basic.tag.home.view.TagSubscribeButton;
import com.app.basic.tag.home.view.TagSubscribeHeaderView;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.account.task.UserDataHttpRequests;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams.IFeedback;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.view.widget.scroll.PauseOnScrollListener;
import com.plugin.res.ResManager;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功  能：标签详情页面
 */
public class TagSubscribeViewManager extends BaseViewManager {
    private static final String LOG_TAG = "TagSubscribeViewManager"; //log
    /**
     * Sent to eventListener together with a 1-based page number whenever the scroll listener finds
     * that page missing from the memory cache.
     */
    public static final int EVENT_ID_PAGE_DEMAND = 2;
    public static final int EVENT_ID_SYNC_ACCOUNT = 1;
    //GridView列数
    public static final int GRID_VIEW_NUM_COLUMNS = 6;
    //控件
    public FocusRelativeLayout loadingBar;
    //数据
    private Context context;
    private FocusManagerLayout focusManagerLayout;
    private FocusGridView gridView;
    private TagGridViewAdapter adapter;
    private int pageIndex;
    private int totalCount;
    private boolean isLoaded = false;
    /**
     * Set by onRevertBundle and cleared by setData once the saved scroll position has been
     * scheduled, so the restore is applied at most once.
     */
    private boolean needsRestore = false;

    //私有数据
    private int firstVisibleItem, visibleItemCount;//Item状态
    /**
     * Raw grid position from onItemSelected, header positions included, unlike the header-adjusted
     * index used on click; dispatchKeyEvent compares it with totalCount.
     */
    private int selectedPosition;

    /**
     * Each value is written by onSaveBundle and read back by onRevertBundle under the same key, so
     * both sides must change together.
     */
    private static final String BUNDLE_HEAD_CONTENT_KEY = "tag_bundle_head_content_key";
    private static final String BUNDLE_ITEM_INDEX_KEY = "tag_bundle_item_index_key";
    private static final String BUNDLE_PAGE_INDEX_KEY = "tag_bundle_page_index_key";
    private static final String BUNDLE_ITEM_TOP_KEY = "tag_bundle_item_top_key";
    private static final String BUNDLE_TAG_NAME_KEY = "tag_bundle_tag_name_key";
    private static final String BUNDLE_TAG_SID_KEY = "tag_bundle_tag_sid_key";
    private static final String BUNDLE_QUARTE_FLAG_KEY = "tag_bundle_quarte_flag_key";
    private String tagName = "";
    /**
     * Chooses the adapter's cache key in setData, and in subscribeFeedback whether the subscribe
     * button or the quarter status is refreshed; compared case-insensitively with quarter and tag.
     */
    private String quarterFlag;

    /**
     * Grid index and top offset saved by onSaveBundle, replayed once through setSelectionFromTop.
     */
    private int restoredItemTop, restoredItemIndex;//复原状态

    private TagSubscribeHeaderView headerView;
    private TagSubscribeButton subscribeButton;
    private FocusTextView subscribeText;

    /**
    * 功能描述: 初始化
    *
    */
    @Override
    public <T> void setData(T data) {
        // Null data changes nothing, loading bar included; non-null data hides the loading bar on
        // every call, but the adapter and listeners are built only on the first.
        if (data != null) {
            loadingBar.setVisibility(View.INVISIBLE);
            // totalCount is read only here when the adapter is built, so setHeaderData should run
            // first; later totals reach the adapter only through updateAdapterData.
            if (adapter == null) {
                // A quarter's episodes are cached under the program's sid, a tag's pages under its name.
                adapter = new TagGridViewAdapter(totalCount, TagSubscribePageManager.PAGE_SIZE, "quarter".equalsIgnoreCase(quarterFlag) ? tagId : tagName, quarterFlag);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Any exception from the lookup, the cast or the routing is caught and
                        // ignored, so a failed click simply does nothing.
                        try {
                            // Grid positions include the header, so the header count is removed to
                            // get the adapter index; with one header, grid position 3 is item 2,
                            // tracked as 3.
                            int itemPosition = position - gridView.getHeaderViewsCount();
                            PageTracker.setClickInfo(itemPosition + 1, (GlobalModel.NavigationInfo) adapter.getItem(itemPosition));
                            openItem((GlobalModel.NavigationInfo) adapter.getItem(itemPosition));
                        } catch (Exception ex) {

                        }
                    }
                });
                // The page-loading logic in PageScrollListener is passed in as the delegate of a
                // PauseOnScrollListener.
                gridView.setOnScrollListener(new PauseOnScrollListener(true, true, new PageScrollListener()));
                headerView.setSubscribeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each press updates local and remote storage, the label, the star icons
                        // and the count together, flipping subscribed and moving the count by one
                        // without waiting for the request's result.
                        if (subscribed) {
                            removeTagSubscribe(tagName, tagId);
                            subscribeText.setText(ResManager.getInstance().getString(R.string.tag_subscribe_subscribe_btn_confirm_content));
                            subscribeButton.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.star_fav_normal),
                                    ResManager.getInstance().getDrawable(R.drawable.star_fav_focused));
                            subscribed = false;
                            subscribeTotal--;
                            headerView.setSubscribeTotal(subscribeTotal);
                        } else {
                            addTagSubscribe(tagName, tagId);
                            subscribeText.setText(ResManager.getInstance().getString(R.string.tag_subscribe_subscribe_btn_cancel_content));
                            subscribeButton.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.star_faved_normal),
                                    ResManager.getInstance().getDrawable(R.drawable.star_faved_focused));
                            subscribed = true;
                            subscribeTotal++;
                            headerView.setSubscribeTotal(subscribeTotal);
                        }
                    }
                });
                if (needsRestore) {//恢复状态
                    // Posted rather than run inline, so the saved index and offset are applied on
                    // a later pass of this thread's message loop, after setData has returned.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gridView.setSelectionFromTop(restoredItemIndex, restoredItemTop);
                        }
                    }, 1);
                    needsRestore = false;
                } else {
                    // With no saved state, focus goes to the long-video view inside the grid's
                    // child at index 1, if that child exists when the post runs; an empty adapter
                    // skips this.
                    if (adapter.getCount() > 0) {
                        gridView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View view = gridView.getChildAt(1);//执行一次聚焦
                                if (view != null) {
                                    focusManagerLayout.setFocusedView(view.findViewById(R.id.focus_long_video_view), -1);
                                }
                            }
                        }, 1);
                    }
                }
            }
        }
    }

    /**
    * 功能描述: 存储标签
     *
    */
    public void setTagInfo(String tagName, String tagId, String flag){
        // Should run before setHeaderData and setData: the subscription query uses tagName, and
        // the adapter key uses tagName or tagId depending on quarterFlag.
        this.tagName = tagName;
        this.tagId = tagId;
        this.quarterFlag = flag;
    }
    /**
     * 功能描述: 启动
    */
    private void openItem(GlobalModel.NavigationInfo info) {
        if (info != null) {
            // Null info opens nothing; otherwise the item's link value, content type and sid are
            // routed with link type 1.
            AppRouterUtil.routerTo(context, new BasicRouterInfo.BasicRouterInfoBuilder()
                            .setLinkType(1)
                            .setLinkValue(info.linkValue)
                            .setContentType(info.contentType)
                            .setSid(info.sid)
                    .build());
        }
    }

    /**
     * Subscriber count shown in the header; set from outside or from the bundle, and moved by one
     * on each toggle press.
     */
    private int subscribeTotal;

    /**
    * 功能描述: 赋值订阅者数量
    */
    public void setHeaderSubscribeTotalContent(int headerContent) {
        // Kept here as well as in the header so the toggle can adjust it and onSaveBundle can save
        // it.
        subscribeTotal = headerContent;
        headerView.setSubscribeTotal(headerContent);
    }

    /**
    * 功能描述: 设置头部数据并查询订阅状态
    *
    */
    public void setHeaderData(GlobalModel.CollectInfo tagTopInfo) {
        if (tagTopInfo != null) {
            // A null header leaves totalCount as it was but is still passed to the header view.
            this.totalCount = tagTopInfo.count;
        }
        headerView.setData(tagTopInfo);
        // The lookup result arrives in subscribeFeedback, which sets subscribed and then refreshes
        // either the button or the quarter status.
        StorageHelper.getInstance().getMyReserveTag(tagName, subscribeFeedback);
    }

    @Override
    public void bindView(View layout) {
        // The layout must be a FocusManagerLayout holding the loading bar and the grid;
        // setupGridView needs gridView, so it runs only after that lookup.
        context = layout.getContext();
        focusManagerLayout = (FocusManagerLayout) layout;
        loadingBar = (FocusRelativeLayout) focusManagerLayout.findViewById(R.id.tag_subscribe_loading_bar);
        gridView = (FocusGridView) focusManagerLayout.findViewById(R.id.tag_subscribe_grid_view);
        setupGridView();
    }

    /**
    * 功能描述:初始化布局
    *
    */
    private void setupGridView() {
        gridView.setNumColumns(GRID_VIEW_NUM_COLUMNS);
        // Fixed-width columns, 246 scaled units wide with stretch mode 0, with 36 scaled units of
        // spacing in both directions.
        gridView.setColumnWidth(ScaleUtil.scale(246));
        gridView.setStretchMode(0);
        gridView.setHasChildOverlappingRendering(true);
        int VERTICAL_SPACING_PIXEL = ScaleUtil.scale(36);
        int HORIZONTAL_SPACING_PIXEL = ScaleUtil.scale(36);
        gridView.setHorizontalSpacing(HORIZONTAL_SPACING_PIXEL);
        gridView.setVerticalSpacing(VERTICAL_SPACING_PIXEL);
        gridView.setPreviewBottomLength(ScaleUtil.scale(60));
        gridView.setPreviewTopLength(ScaleUtil.scale(180));
        gridView.setClipToPadding(false);
        gridView.setHeaderViewVerticalSpacing(0);
        // The header is added here, before setData sets the adapter, and the subscribe button and
        // its label are found inside it, so every later use of them depends on bindView having
        // run.
        headerView = new TagSubscribeHeaderView(gridView.getContext());
        gridView.addHeaderView(headerView);
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        subscribeButton = (TagSubscribeButton) headerView.findViewById(R.id.tag_subscribe_header_tag_subscribe_btn);
        subscribeText = (FocusTextView) subscribeButton.findViewById(R.id.tag_subscribe_btn_txt);
    }


    /**
    * 功能描述: 状态存储
    *
    */
    @Override
    public <T> void onSaveBundle(T bundle) {
        // Anything other than a Bundle is ignored after the superclass call; subscribed is not
        // saved, since it comes back through the setHeaderData lookup.
        super.onSaveBundle(bundle);
        if (bundle != null) {
            if (bundle instanceof Bundle) {
                Bundle b = (Bundle) bundle;
                b.putInt(BUNDLE_HEAD_CONTENT_KEY, this.subscribeTotal);
                // The selected index and its top offset are what onRevertBundle feeds to
                // setSelectionFromTop. With no selected view the top offset is saved as 0.
                b.putInt(BUNDLE_ITEM_INDEX_KEY, gridView.getSelectedItemPosition());
                b.putString(BUNDLE_TAG_NAME_KEY, tagName);
                b.putString(BUNDLE_TAG_SID_KEY, tagId);
                b.putInt(BUNDLE_PAGE_INDEX_KEY, pageIndex);
                View selectedView = gridView.getSelectedView();
                b.putInt(BUNDLE_ITEM_TOP_KEY, selectedView != null ? selectedView.getTop() : 0);
                b.putString(BUNDLE_QUARTE_FLAG_KEY, quarterFlag);
            }
        }
    }

    /**
    * 功能描述: 状态复原
    */
    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        if (bundle != null) {
            if (bundle instanceof Bundle) {
                // Arms the one-time scroll restore for the adapter setup in setData;
                // subscribeTotal reaches the header only on a later setHeaderSubscribeTotalContent
                // call or toggle press.
                needsRestore = true;
                Bundle b = (Bundle) bundle;
                subscribeTotal = b.getInt(BUNDLE_HEAD_CONTENT_KEY);
                restoredItemIndex = b.getInt(BUNDLE_ITEM_INDEX_KEY);
                restoredItemTop = b.getInt(BUNDLE_ITEM_TOP_KEY);
                tagName = b.getString(BUNDLE_TAG_NAME_KEY);
                tagId = b.getString(BUNDLE_TAG_SID_KEY);
                pageIndex = b.getInt(BUNDLE_PAGE_INDEX_KEY);
                quarterFlag = b.getString(BUNDLE_QUARTE_FLAG_KEY);
            }
        }
    }

    /**
     * onScroll records the visible window, and onScrollStateChanged acts on it once scrolling
     * stops.
     */
    private class PageScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                // Runs only when the scroll state is idle. It then requests the page under the first
                // visible item, and the following page if the view reaches into it, whenever the
                // cache holds no items for them.
                if (firstVisibleItem >= 0 && firstVisibleItem < (totalCount)) {
                    ArrayList<GlobalModel.NavigationInfo> itemInfos;
                    int firstFlag = firstVisibleItem;
                    //填当前充满item块
                    int firstPage = ((firstVisibleItem) / TagSubscribePageManager.PAGE_SIZE) + 1;
                    // lastFlag is where the visible window ends inside its page: with a page size
                    // of 30, first visible 24 and 12 visible, firstPage is 24/30+1 = 1 and
                    // lastFlag is 36 % 30 = 6; since 1 <= 6 <= 12-6, page 2 is also checked.
                    int lastFlag = (firstFlag + visibleItemCount) % TagSubscribePageManager.PAGE_SIZE;
                    // An empty tagName skips the cache lookup, so the page is always requested.
                    itemInfos = TextUtils.isEmpty(tagName) ? null : getCachedPageItems(tagName, firstPage);
                    if (itemInfos == null || itemInfos.size() <= 0) {
                        eventListener.handleViewManager(TagSubscribePageManager.TAG_SUBSCRIBE_VIEW_MANAGER_ID, EVENT_ID_PAGE_DEMAND, firstPage);
                    }
                    //填充下一块
                    if (lastFlag >= 1 && lastFlag <= (visibleItemCount - GRID_VIEW_NUM_COLUMNS)) {
                        // A lastFlag of 0 means the window ends exactly on a page boundary, so no
                        // further page is requested.
                        int lastPage = firstPage + 1;
                        itemInfos = TextUtils.isEmpty(tagName) ? null : getCachedPageItems(tagName, lastPage);
                        if (itemInfos == null || itemInfos.size() <= 0) {
                            eventListener.handleViewManager(TagSubscribePageManager.TAG_SUBSCRIBE_VIEW_MANAGER_ID, EVENT_ID_PAGE_DEMAND, lastPage);
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only stored here; page checks wait for the idle state, so they happen once per stop
            // rather than on every scroll callback.
            TagSubscribeViewManager.this.firstVisibleItem = firstVisibleItem;
            TagSubscribeViewManager.this.visibleItemCount = visibleItemCount;
        }
    }

    /**
    * 功能描述:页面数据指定刷新
    */
    public void updateAdapterData() {
        // Requires the adapter built by setData; applies the current totalCount and hides the
        // loading bar.
        loadingBar.setVisibility(View.INVISIBLE);
        adapter.setCount(totalCount);
        adapter.notifyDataSetChanged();
    }

    /**
     * Subscription state for tagName: set by subscribeFeedback and flipped by each toggle press.
     */
    private boolean subscribed;
    private String tagId = "";
    private IFeedback subscribeFeedback = new IFeedback() {
        @Override
        public <T> void processFeedback(int eventID, String msg, boolean success, T obj) {
            // On failure or a null result, subscribed keeps its previous value; a returned tag
            // equal to tagName marks it subscribed, and any other tag clears it.
            if (success && obj != null) {
                if (((DBDefine.MyReserveTag) obj).tag.equals(tagName)) {
                    subscribed = true;
                } else {
                    subscribed = false;
                }
            }
            // Expects quarterFlag to have been set by setTagInfo or onRevertBundle; tag, case
            // ignored, refreshes the button, and any other value shows the quarter status instead.
            if(quarterFlag.equalsIgnoreCase("tag")){
                updateSubscribeButton();
            } else {
                headerView.setQuarterStatus();
            }
        }
    };

    /**
     * Same label and icons as the toggle handler in setData, driven only by subscribed.
     */
    private void updateSubscribeButton() {
        if (subscribed) {
            subscribeText.setText(ResManager.getInstance().getString(R.string.tag_subscribe_subscribe_btn_cancel_content));
            subscribeButton.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.star_faved_normal),
                    ResManager.getInstance().getDrawable(R.drawable.star_faved_focused));
        } else {
            subscribeText.setText(ResManager.getInstance().getString(R.string.tag_subscribe_subscribe_btn_confirm_content));
            subscribeButton.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.star_fav_normal),
                    ResManager.getInstance().getDrawable(R.drawable.star_fav_focused));
        }
    }

    /**
    * 功能描述:分类订阅删除
    */
    private void removeTagSubscribe(String name, String sid) {
        Map<String, Object> trackerMap = new HashMap<>();
        trackerMap.put("tag", name);
        trackerMap.put("tagId", sid);
        // Only the tag name is set on the record; the local store changes first, and the remote
        // result is only logged, so the UI and local state stay changed whatever it returns.
        DBDefine.MyReserveTag reserveTag = new DBDefine.MyReserveTag();
        reserveTag.tag = name;
        StorageHelper.getInstance().saveMyReserveTag(reserveTag, false);//本地缓存删除
        List<DBDefine.MyReserveTag> reserveTags = new ArrayList<>();
        reserveTags.add(reserveTag);
        UserDataHttpRequests.updateReservations(reserveTags, new IFeedback() {
            @Override
            public <T> void processFeedback(int eventID, String msg, boolean success, T obj) {
                ServiceManager.getLogService().publish(LOG_TAG + " --> ", "requestDeleteTagCollect: " + success);
            }
        });
    }

    /**
    * 功能描述:分类订阅添加
    *
    */
    private void addTagSubscribe(String name, String sid) {
        Map<String, Object> trackerMap = new HashMap<>();
        trackerMap.put("tag", name);
        trackerMap.put("tagId", sid);
        // As in removeTagSubscribe, the record carries only the name, and the remote outcome is
        // only logged.
        DBDefine.MyReserveTag reserveTag = new DBDefine.MyReserveTag();
        reserveTag.tag = name;
        StorageHelper.getInstance().saveMyReserveTag(reserveTag, true);//本地缓存保存
        List<DBDefine.MyReserveTag> reserveTags = new ArrayList<>();//网络保存
        reserveTags.add(reserveTag);
        UserDataHttpRequests.updateReservations(reserveTags, new IFeedback() {
            @Override
            public <T> void processFeedback(int eventID, String msg, boolean success, T obj) {
                ServiceManager.getLogService().publish(LOG_TAG + " --> ", "uploadBatchProgramTag: " + success);
            }
        });
    }

    /**
    * 功能描述: 上下左右 events分发
    *
    */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes a right-key press when the raw selected position equals totalCount and is not a
        // multiple of six: with totalCount 20, 20 % 6 = 2 and the key is eaten; with 18, 18 % 6 =
        // 0 and it goes to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN
                && selectedPosition == totalCount && selectedPosition % GRID_VIEW_NUM_COLUMNS != 0) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
    * 功能描述: 获取分页数据
    *
    */
    private ArrayList<GlobalModel.NavigationInfo> getCachedPageItems(String tag, int page) {
        Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>> cacheData;
        // Cache shape: tag key to a map from 1-based page number to that page's items; the cast is
        // unchecked.
        cacheData = (Map<String, Map<Integer, ArrayList<GlobalModel.NavigationInfo>>>) AppInitializer.getStorageManager().getMemoryData("KEY_TAGPROG_LIST");
        if (cacheData != null && cacheData.containsKey(tag)) {
            Map<Integer, ArrayList<GlobalModel.NavigationInfo>> pageItems = cacheData.get(tag);
            // Null comes back when the cache, the tag entry or its page map is missing or empty,
            // or when the page is absent; callers treat null and an empty list alike as a page to
            // request.
            if (pageItems != null && pageItems.size() > 0) {
                return pageItems.get(page);
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
