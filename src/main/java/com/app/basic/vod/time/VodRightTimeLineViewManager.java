/*
 * Shows a scrolling timeline of match programs inside the bound focus frame. handleMessage drives
 * it: the first content message stores the match, builds the list and restores any saved focus,
 * and a release message tears the list down. A click records the item's position and top edge,
 * which onSaveBundle writes out and onRevertBundle later hands back for restoreFocus. When
 * scrolling settles, pages around the visible window are requested by number through the event
 * listener. onDestroy clears the reservation cache and the cached timeline data.
 */
package com.app.basic.vod.time;

import com.app.basic.vod.normal.VodRightNormalViewManager;
import com.app.basic.vod.VodRightViewManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.app.basic.R;
import com.app.basic.sport.SportBIUtil;
import com.app.basic.sport.match.SportMatchUtils;
import com.app.basic.sport.match.view.MatchProgramItemView;
import com.app.basic.sport.model.MatchListModel;
import com.app.basic.vod.VodTemplateUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.control.PageManager;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.view.widget.toast.ToastWidget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.plugin.res.ResManager;

/**
 * 体育时间线 节目列表
 */
public class VodRightTimeLineViewManager extends BasicTokenViewManager {

    /**
     * Tag used for this class's log lines.
     */
    private static final String LOG_TAG = "VodRightTimeLineViewManager";

    /**
     * The bound view itself; it hosts the list and supplies the context for building views and
     * routing.
     */
    protected FocusFrameLayout frameLayout;

    /**
     * Null until the first content message runs createRecyclerView, so the listeners, restoreFocus
     * and findFocusManagerLayout all depend on setupAdapter having run first.
     */
    private FocusRecyclerView recyclerView;

    /**
     * Set from the content message; its title is sent with every statistics event, which are
     * skipped while it is null.
     */
    private GlobalModel.ContentInfo.ContentItemInfo matchInfo;

    /**
     * Null before the first content message and again after a release message, which lets the next
     * content message build a fresh list.
     */
    private VodTimeLineAdapter adapter;

    //是否需要恢复焦点
    private boolean needRestore = false;
    /**
     * Position and top edge of the last clicked item, saved by onSaveBundle; both stay 0 if
     * nothing was clicked.
     */
    private int selectedPos = 0;
    private int selectedTop = 0;
    /**
     * Held from onRevertBundle until restoreFocus reads it and drops it.
     */
    private Bundle savedBundle;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The bound view must be a FocusFrameLayout, or this cast throws ClassCastException.
        frameLayout = (FocusFrameLayout) view;
    }

    @Override
    public <T> void setData(T obj) {
    }

    @Override
    public <T> void handleMessage(int msgId, T msgInfo) {
        super.handleMessage(msgId, msgInfo);
        switch (msgId) {
            case VodRightViewManager.KEY_RESPONSE_CONTENT:
                // The message payload must be a ContentItemInfo for this cast to succeed.
                matchInfo = (GlobalModel.ContentInfo.ContentItemInfo) msgInfo;
                setupAdapter();
                // Runs after setupAdapter so the list exists before it is scrolled and focused.
                if (needRestore) {
                    restoreFocus();
                }
                break;
            case VodRightViewManager.EVENT_RELEASE_MODEL:
                // The recyclerView field still points at the removed list until setupAdapter
                // replaces it.
                frameLayout.removeAllViews();
                adapter = null;
                break;
        }
    }

    private void setupAdapter() {
        // Builds only once per adapter, so repeated KEY_RESPONSE_CONTENT messages don't stack lists in the frame.
        if (adapter == null) {
            //创建RecyclerView
            createRecyclerView();
            //创建Adapter
            adapter = new VodTimeLineAdapter(itemClickListener, pageId);
            //初始化数据
            adapter.initData();
            // The list fills the frame below a scaled 90-pixel top margin, with a scaled 100-pixel
            // left padding.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = ScaleUtil.scale(90);
            recyclerView.setPadding(ScaleUtil.scale(100), 0, 0, 0);
            this.frameLayout.addView(recyclerView, params);
            this.recyclerView.setAdapter(adapter);
            //滑动到定位项
            int position = adapter.getLocatePosition();
            // getLocatePosition returns -1 when no day groups are cached, in which case nothing is
            // scrolled or selected.
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
                // The item view exists only after the scroll's layout pass, so it is looked up in
                // a posted task and skipped if still absent.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        View view = recyclerView.getLayoutManager().findViewByPosition(position);
                        if (view != null) {
                            // Marks the located item as the list's last selected view.
                            recyclerView.setLastSelectedView(view);
                            ServiceManager.getLogService().publish(LOG_TAG, "set selected view: index" + "=" + position);
                        }
                    }
                });
            }
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter position is kept for onSaveBundle and is also the position reported in
            // statistics.
            selectedPos = recyclerView.getChildPosition(v);
            selectedTop = v.getTop();
            // getProgramAt gives null when the item's page has not been loaded, and the click is
            // then ignored.
            MatchListModel.MatchProgram program = adapter.getProgramAt(selectedPos);
            if (program != null) {
                // Statuses 1, 2 and 3 are handled in handleItemClick; any other value does
                // nothing.
                int reservation = SportMatchUtils.getReservationStatus(program);
                handleItemClick(reservation, v, program);
            }
        }
    };

    private FocusRecyclerView.OnScrollListener scrollListener = new FocusRecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(FocusRecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            switch (newState) {
                case FocusRecyclerView.SCROLL_STATE_IDLE:
                    // The window reaches three items before the first visible child and three past
                    // the last. getPageByPosition maps a negative start to page 1 and a start past
                    // the end to the last page. If the window spans two pages, both are requested
                    // with their outer neighbours; otherwise the page and both neighbours are.
                    // requestPage drops pages out of range.
                    if (adapter != null && recyclerView != null && recyclerView.getChildCount() != 0) {
                        //获取总页数
                        int pageCount = adapter.getPageCount();
                        //首项
                        int itemPosition = recyclerView.getChildPosition(recyclerView.getChildAt(0));
                        //可见区域之前所在页
                        int prePage = adapter.getPageByPosition(itemPosition - 3);
                        //可见区域之后所在页
                        int nextPage = adapter.getPageByPosition(itemPosition + recyclerView.getChildCount() + 3);

                        //请求相邻页数据
                        if (prePage != nextPage) {
                            // With pageSize 10 and a single day, a first visible position 18 and 6
                            // children give positions 15 and 27, which map to programs 14 and 26,
                            // so pages 2, 1, 3 and 4 are requested.
                            requestPage(prePage, pageCount);
                            requestPage(prePage - 1, pageCount);
                            requestPage(nextPage, pageCount);
                            requestPage(nextPage + 1, pageCount);
                        } else {
                            // Both ends fall on the same page here, so only that page and its two
                            // neighbours are asked for.
                            requestPage(prePage, pageCount);
                            requestPage(prePage - 1, pageCount);
                            requestPage(prePage + 1, pageCount);
                        }

                        //恢复图片加载
                        ImageLoader.getInstance().resume();
                    }
                    break;
                default:
                    // Any scroll state other than idle also resumes image loading, without the
                    // page requests.
                    ImageLoader.getInstance().resume();
                    break;
            }
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // When the view gains focus it becomes the list's last selected view, and the call is
            // skipped if it already is.
            if (hasFocus && recyclerView.getLastSelectedView() != v) {
                recyclerView.setLastSelectedView(v);
            }
        }
    };


    /**
     * 点击事件处理
     */
    private void handleItemClick(int reservation, View v, MatchListModel.MatchProgram program) {
        // Status 2 opens link type 33 for the program's sid, 1 toggles its reservation, and 3
        // opens the replay as link type 30 or shows a toast.
        switch (reservation) {
            //直播中
            case 2:
                // The link type is reported as the pid, and the clicked list position as the
                // position.
                reportStatistics("live", String.valueOf(33), String.valueOf(selectedPos), program);
                AppRouterUtil.routerTo(frameLayout.getContext(),
                        new BasicRouterInfo.BasicRouterInfoBuilder()
                                .setLinkType(33)
                                .setSid(program.sid)
                                .build());
                break;
            //直播未开始
            case 1:
                if (program != null) {
                    // Checked before the toggle, so the reported action is the change about to be
                    // made.
                    if (SportMatchUtils.isReserved(program.sid)) {
                        reportStatistics("cancel_ reservation", "", String.valueOf(selectedPos), program);
                    } else {
                        reportStatistics("reservation", "", String.valueOf(selectedPos), program);
                    }
                }
                ((MatchProgramItemView) v).changeReserveState(program);
                break;
            case 3:
                // A replay opens only when the program has a full-court recording or a collection
                // flagged with 1.
                if (program.isHaveFullCourt == 1 || program.isHaveCollection == 1) {
                    reportStatistics("replay", String.valueOf(30), String.valueOf(selectedPos), program);
                    AppRouterUtil.routerTo(frameLayout.getContext(),
                            new BasicRouterInfo.BasicRouterInfoBuilder()
                                    .setLinkType(30)
                                    .setSid(program.sid)
                                    .build());
                } else {
                    // With no replay available, a short toast with the match-finished text is
                    // shown on the top activity.
                    ToastWidget.makeText(PageManager.getInstance().getTopActivity(),
                            ResManager.getInstance().getString(R.string.sport_match_finish),
                            ToastWidget.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 请求指定页的数据
     */
    private void requestPage(final int page, final int totalPage) {
        // Pages are 1-based; anything outside 1..totalPage is not requested.
        if (page > 0 && page <= totalPage) {
            // Without an event listener, pages are never requested and unloaded items stay empty.
            if (eventListener != null) {
                // The page number travels as the message payload under the timeline page manager
                // id.
                eventListener.handleViewManager(VodRightViewManager.TIMELINE_PAGE_MANAGER_ID, VodRightNormalViewManager.EVENT_NORMAL_PAGE_LOAD, page);
            }
        }
    }

    private void createRecyclerView() {
        //创建比赛节目RecyclerView
        recyclerView = new FocusRecyclerView(frameLayout.getContext());
        // Lets children draw outside their bounds and into the 100-pixel left padding, so items
        // are not clipped there.
        recyclerView.setTag(R.id.find_focus_view, 1);
        // Whether vertical focus search may reach the parent follows the result of
        // adjustClipPadding on the frame, while bottom parent search is disabled unconditionally.
        recyclerView.setDisableVerticalParentFocusSearch(VodTemplateUtils.adjustClipPadding(frameLayout));
        recyclerView.setDisableVerticalBottomParentFocusSearch(true);

        // Both listeners are attached before any adapter is set, so the first scroll and focus
        // events are seen.
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.setOnFocusChangeListener(focusChangeListener);

        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        // Scaled 200-pixel preload and preview lengths are set above and below the visible area.
        recyclerView.setPreloadTopSpace(ScaleUtil.scale(200));
        recyclerView.setPreloadBottomSpace(ScaleUtil.scale(200));
        recyclerView.setPreviewTopLength(ScaleUtil.scale(200));
        recyclerView.setPreviewBottomLength(ScaleUtil.scale(200));
        //创建LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(frameLayout.getContext(), 1, false));
        //间距
        recyclerView.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                FocusRecyclerView.LayoutParams params = (FocusRecyclerView.LayoutParams) view.getLayoutParams();
                // The last item gets a scaled 100-pixel bottom gap and every other item a 24-pixel
                // gap.
                if (params.getViewLayoutPosition() == parent.getAdapter().getItemCount() - 1) {
                    //最后一个项
                    outRect.bottom = ScaleUtil.scale(100);
                } else {
                    outRect.bottom = ScaleUtil.scale(24);
                }
            }
        });
    }

    /**
     * Scrolls so the saved item sits at its saved top offset, then focuses it after layout. The
     * bundle is dropped so a later KEY_RESPONSE_CONTENT message doesn't restore again.
     */
    private void restoreFocus() {
        // Cleared even when no bundle was given, so a later content message does not try to
        // restore again.
        needRestore = false;
        if(savedBundle != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without these keys scrolls to
            // the top item with no offset.
            final int position = savedBundle.getInt("viewPos");
            final int top = savedBundle.getInt("viewTop");

            // The saved top becomes the offset, so the item comes back at the same height it had
            // when clicked.
            recyclerView.scrollToPositionWithOffset(position, top);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Looked up in a posted task because the item exists only after the scroll's
                    // layout pass.
                    View view = recyclerView.getViewByPosition(position);
                    FocusManagerLayout focusManagerLayout = findFocusManagerLayout();
                    if (focusManagerLayout != null) {
                        focusManagerLayout.setFocusedView(view, View.FOCUS_DOWN);
                    }
                }
            });
            savedBundle = null;
        }
    }

    /**
     * Walks up the parents to the nearest FocusManagerLayout; null if there is none.
     */
    private FocusManagerLayout findFocusManagerLayout() {
        // The walk ends either at a FocusManagerLayout or at a null parent, which returns null.
        ViewParent parent = recyclerView.getParent();
        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                return null;
            }
            parent = parent.getParent();
        }

        FocusManagerLayout ret = null;
        if (parent instanceof FocusManagerLayout) {
            ret = (FocusManagerLayout) parent;
        }
        return ret;
    }

    private void reportStatistics(String action, String pid, String position, MatchListModel.MatchProgram program) {
        // Skipped until a KEY_RESPONSE_CONTENT message has supplied the match, or when there is no program.
        if (program != null && matchInfo != null) {
            // Sends the program title, the action, the program sid, the match title, the pid and
            // the list position.
            SportBIUtil.sendMatchScheduleEvent(program.title, action, program.sid, matchInfo.title, pid, position);
        }
    }

    @Override
    public <T> void onSaveBundle(T obj) {
        // Anything other than a Bundle is ignored and nothing is saved.
        if(obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            // These keys are the ones that restoreFocus reads back.
            bundle.putInt("viewPos", selectedPos);
            bundle.putInt("viewTop", selectedTop);
        }
    }

    @Override
    public <T> void onRevertBundle(T obj) {
        if(obj instanceof Bundle) {
            // Restoring waits for the next content message, because the list may not exist yet.
            needRestore = true;
            savedBundle = (Bundle) obj;
        }
    }

    @Override
    public void onDestroy() {
        // Both caches are cleared after the base cleanup, so a new adapter's initData finds no
        // cached timeline and builds an empty list.
        super.onDestroy();
        //销毁比赛信息缓存
        SportMatchUtils.clearReservations();
        // 清除回放节目列表缓存
        AppInitializer.getStorageManager().deleteMemoryData(VodTimeLineAdapter.VOD_TIME_LINE_INFO);
    }
}
