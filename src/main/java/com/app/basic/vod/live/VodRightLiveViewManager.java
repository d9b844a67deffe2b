/*
 * Shows the stored reservation list as a live schedule in the right pane. buildItems reads
 * NavigationInfo entries from DataStore under the view token, sorts them by start time and groups
 * them by formatted date. It then flattens the groups into a date header followed by that date's
 * programs. The first KEY_RESPONSE_CONTENT creates and attaches the recycler through setData, and
 * later ones rebuild the items and adapter on the same recycler. EVENT_RELEASE_MODEL detaches the
 * recycler and EVENT_RESTORE_MODEL attaches it again, and an empty list is reported to the host as
 * EVENT_EMPTY_SHOW.
 */
package com.app.basic.vod.live;

import com.app.basic.vod.VodRightViewManager;
import android.view.View;
import android.widget.FrameLayout;

import com.app.basic.vod.VodTemplateUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.recycle.SpacingItemDecoration;
import com.lib.data.model.GlobalModel;
import com.lib.util.DataStore;
import com.lib.util.DateTimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VodRightLiveViewManager extends BasicTokenViewManager {
    private FocusFrameLayout rootLayout;
    private FocusRecyclerView recyclerView;
    /**
     * Replaced by a new list each time buildItems runs.
     */
    private List<LiveItem> items;
    private LiveItemAdapter adapter;
    private GlobalModel.ContentInfo.ContentItemInfo siteInfo;


    @Override
    public void bindView(View view) {
        super.bindView(view);
        rootLayout = (FocusFrameLayout) view;
    }

    @Override
    public <T> void setData(T data) {
        items = buildItems();
        recyclerView = new FocusRecyclerView(rootLayout.getContext());

        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setClipChildren(false);
        recyclerView.setPreviewTopLength(200);
        recyclerView.setPreviewBottomLength(200);
        recyclerView.setDisableVerticalParentFocusSearch(VodTemplateUtils.adjustClipPadding(rootLayout));
        recyclerView.setDisableVerticalBottomParentFocusSearch(true);

        recyclerView.addItemDecoration(new SpacingItemDecoration(0,0,0, ScaleUtil.scale(24)));
        recyclerView.setLayoutManager(new LinearLayoutManager(rootLayout.getContext(), 1, false));

        adapter = new LiveItemAdapter(items, siteInfo);
        recyclerView.setAdapter(adapter);
        // Sides get 90 each and the top gets 21 * 5 + 45 = 150, all before scaling, with no bottom
        // padding.
        recyclerView.setPadding(ScaleUtil.scale(90), ScaleUtil.scale(21 * 5 + 45), ScaleUtil.scale(90), 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(recyclerView, layoutParams);
        // An empty list is reported here with LIVE_PAGE_MANAGER_ID, while the refresh path in
        // handleMessage reports it with NORMAL_PAGE_MANAGER_ID.
        if (adapter.getItemCount() == 0) {
            this.eventListener.handleViewManager(VodRightViewManager.LIVE_PAGE_MANAGER_ID, VodRightViewManager.EVENT_EMPTY_SHOW, null);
        }

    }

    private List<LiveItem> buildItems() {
        // The stored value is read as a raw List whose elements are assumed to be NavigationInfo.
        // A missing value gives an empty item list.
        List<GlobalModel.NavigationInfo> nagList = DataStore.getAttr(viewToken, "yuyue", List.class);
        List<LiveItem> items = new ArrayList<>();
        if (nagList != null) {
            // Sorting first means each date group receives its programs in start order, because
            // they are appended in iteration order.
            Collections.sort(nagList, timeComparator);
            List<String> keys = new ArrayList<>();
            Map<String, List<GlobalModel.NavigationInfo>> nagMap = new TreeMap<>();

            for (GlobalModel.NavigationInfo info : nagList) {
                String key = DateTimeUtil.formatDateWithWeekday(info.startTime);
                if (nagMap.get(key) == null) {
                    List<GlobalModel.NavigationInfo> nags = new ArrayList<>();
                    nags.add(info);
                    nagMap.put(key, nags);
                    keys.add(key);
                } else {
                    nagMap.get(key).add(info);
                }

            }
            // Keys are compared as strings, so the header order follows the formatted text. Before
            // this sort they were already in first-seen order, which is chronological after the
            // startTime sort. Example: programs p1 and p2 on day A and p3 on day B produce header
            // A, p1, p2, header B, p3, provided "A" sorts before "B".
            Collections.sort(keys);

            for (String key : keys) {
                LiveDateItem dateItem = new LiveDateItem();
                dateItem.date = key;
                items.add(dateItem);
                List<GlobalModel.NavigationInfo> nagList2 = nagMap.get(key);
                if (nagList2 != null && nagList2.size() > 0) {
                    for (GlobalModel.NavigationInfo info : nagList2) {
                        items.add(new LiveProgramItem(info));
                    }
                }


            }
        }
        return items;


    }

    @Override
    public <T> void handleMessage(int what, T params) {
        super.handleMessage(what, params);
        switch (what) {
            case VodRightViewManager.KEY_RESPONSE_CONTENT:
                siteInfo = (GlobalModel.ContentInfo.ContentItemInfo) params;
                // This is the first content message. siteInfo was assigned just above, so the new
                // adapter receives it.
                if (adapter == null) {
                    setData(null);
                } else {
                    if (params != null && params instanceof GlobalModel.ContentInfo.ContentItemInfo) {
                        GlobalModel.ContentInfo.ContentItemInfo info = (GlobalModel.ContentInfo.ContentItemInfo) params;
                        if (siteInfo == null || !info.siteCode.equals(siteInfo.siteCode)) {
                            siteInfo = info;

                        }
                    }
                    // A refresh rebuilds the items and the adapter, and re-adds the recycler if a
                    // EVENT_RELEASE_MODEL message detached it.
                    items = buildItems();
                    adapter = new LiveItemAdapter(items, siteInfo);
                    recyclerView.setAdapter(adapter);
                    if (adapter.getItemCount() == 0) {
                        this.eventListener.handleViewManager(VodRightViewManager.NORMAL_PAGE_MANAGER_ID, VodRightViewManager.EVENT_EMPTY_SHOW, null);
                    } else if (rootLayout.getChildCount() == 0) {
                        rootLayout.addView(recyclerView, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));
                    }

                }
                break;

            // Scrolls to the top and detaches the recycler but keeps the instance, so EVENT_RESTORE_MODEL can
            // re-add it.
            case VodRightViewManager.EVENT_RELEASE_MODEL:
                // The field is replaced by an empty adapter that is not set on the recycler.
                // Because adapter is now non-null, the next KEY_RESPONSE_CONTENT takes the refresh
                // branch instead of calling setData.
                if (recyclerView != null) {
                    List<LiveItem> items = new ArrayList<>();
                    recyclerView.getLayoutManager().scrollToPosition(0);
                    adapter = new LiveItemAdapter(items, siteInfo);
                    adapter.notifyDataSetChanged();
                    rootLayout.removeAllViews();
                }
                break;
            case VodRightViewManager.EVENT_RESTORE_MODEL:
                if (recyclerView != null) {
                    // The recycler must already be detached (by EVENT_RELEASE_MODEL), because a View can have only
                    // one parent.
                    rootLayout.addView(recyclerView, recyclerView.getLayoutParams());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Orders entries by ascending startTime. Long.compare avoids the overflow that subtracting two
     * longs and casting to int could produce.
     */
    private Comparator<GlobalModel.NavigationInfo> timeComparator = new Comparator<GlobalModel.NavigationInfo>() {

        @Override
        public int compare(GlobalModel.NavigationInfo lhs, GlobalModel.NavigationInfo rhs) {
            return Long.compare(lhs.startTime, rhs.startTime);
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Image loading pauses while dragging or settling and resumes when idle or in any other state.
     */
    private FocusRecyclerView.OnScrollListener scrollListener = new FocusRecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case FocusRecyclerView.SCROLL_STATE_IDLE:
                    ImageLoader.getInstance().resume();
                    break;

                case FocusRecyclerView.SCROLL_STATE_DRAGGING:
                    ImageLoader.getInstance().pause();
                    break;

                case FocusRecyclerView.SCROLL_STATE_SETTLING:
                    ImageLoader.getInstance().pause();
                    break;

                default:
                    ImageLoader.getInstance().resume();
                    break;
            }
        }
    };


}
