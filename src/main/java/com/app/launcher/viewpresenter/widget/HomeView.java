/*
 * Builds a launcher home screen from two focusable lists, a fixed-width navigation column on the
 * left and a row-based content list that fills the view, and keeps their selection in step. When a
 * navigation item gains focus, scrollContent scrolls the content list to that tab's rows and later
 * checkContent picks the row element to remember. When a content poster gains focus, scrollNavi
 * scrolls the navigation so the matching tab is in view and a delayed checkNavi marks it selected.
 * A main-looper Handler carries these delayed steps, each message holding the view that triggered
 * it. initContent must run before notifyDataSetChange, layout or key handling, because it creates
 * the adapters the other methods read; key dispatch also runs the back-to-exit flow and long-press
 * tracking.
 */
package com.app.launcher.viewpresenter.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.launcher.behavior.LauncherBehaviorManager;
import com.app.launcher.behavior.event.BehaviorEvent;
import com.app.launcher.dao.dataManage.LauncherBiUtil;
import com.app.launcher.entity.LauncherRecommendContent;
import com.app.launcher.viewpresenter.base.HomeImageConverter;
import com.app.launcher.viewpresenter.base.IPosterClickListener;
import com.app.launcher.viewpresenter.quit.QuitPersuadeManager;
import com.app.launcher.viewpresenter.widget.adapter.NaviAdapter;
import com.app.launcher.viewpresenter.widget.baseview.NaviListView;
import com.app.launcher.viewpresenter.widget.navi.NaviButtonView;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.util.DirectionUtils;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.rowview.baseview.ContentListView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.baseView.rowview.update.IScrollStateListener;
import com.lib.control.PageManager;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableItemInfo;
import com.lib.data.table.ThemeData;
import com.lib.entry.R;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.INaviItemInfo;
import com.lib.view.widget.navi.INaviItemView;
import com.lib.view.widget.toast.ToastWidget;
import com.quadarix.rowreuse.adapter.RowRecycleAdapter;
import com.quadarix.rowreuse.baseview.RowView;
import com.quadarix.rowreuse.factory.RowItemViewFactory;
import com.quadarix.rowreuse.listener.IRowItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout itself is not focusable; focus lives in its two child lists, and the mIsContentFocus
 * flag records which of them last held it.
 */
public class HomeView extends FocusFrameLayout {
    /**
     * Message codes for mHandler; each message carries the triggering view in obj, and a new
     * message is sent only after removing any pending one of the same code, so only the newest
     * request of that kind runs.
     */
    private static final int MSG_SCROLLCONTENT = 0;
    private static final int MSG_SCROLLNAVI = 1;
    private static final int MSG_CHECKNAVI = 2;
    private static final int MSG_CHECKCONTENT = 3;

    private NaviListView mLeftView;

    private ContentListView mRightView;

    private NaviAdapter mNaviAdapter;
    private RowRecycleAdapter<LauncherRecommendContent, ElementInfo> mContentViewAdapter;
    private IPosterClickListener mPosterClickListener;

    /**
     * Set true when a poster first gains focus and false whenever a navigation item gains focus;
     * both listeners read it before changing it, to pick the behavior event kind.
     */
    private boolean mIsContentFocus;

    private View naviLastSelectedView;
    private int naviPosition;

    /**
     * mHasShake is cleared whenever the key code changes; mHasSetMaxPreLoad latches
     * initContentPreload off after its first non-first call while resumed.
     */
    private boolean mHasShake;
    private boolean mHasSetMaxPreLoad;

    private int lastKeyCode;

    /**
     * Posted 500 ms after a data refresh: clears the navigation's remembered selection, then
     * derives the selection again from the content list's last selected view, if there is one.
     */
    private Runnable checkNaviSelectRunnable = new Runnable() {

        @Override
        public void run() {
            getLeftView().setLastSelectedView(null);
            View v = getRightView().getLastSelectedView();
            if (v != null) {
                checkNavi(v);
            }
        }
    };

    /**
     * Time of the last back release that showed the press-again toast; a second back release
     * within 2000 ms exits the app.
     */
    private long lastKeyTime;

    public HomeView(Context context) {
        super(context);
        init();
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLLCONTENT:
                    scrollContent((View) msg.obj);
                    break;
                case MSG_SCROLLNAVI:
                    scrollNavi((View) msg.obj);
                    break;
                case MSG_CHECKNAVI:
                    checkNavi((View) msg.obj);
                    break;
                case MSG_CHECKCONTENT:
                    checkContent((View) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Children may draw outside their bounds; the navigation is added first and the full-size
     * content list after it, so the content list draws above it and uses left padding to keep its
     * rows clear of the navigation column.
     */
    private void init() {
        setClipChildren(false);
        setFocusable(false);
        initLeftView();
        initRightView();
    }

    private void initLeftView() {
        mLeftView = new NaviListView(getContext());
        // scrollNavi reads these margins: it scrolls so a newly selected tab stays at least 200
        // scaled pixels from the top or 222 from the bottom.
        mLeftView.setPreviewBottomLength(ScaleUtil.scale(222));
        mLeftView.setPreviewTopLength(ScaleUtil.scale(200));
        mLeftView.getRecycleView().setDisableVerticalParentFocusSearch(true);
        // The first tab is pulled up by 10 scaled pixels and the last one gets 100 below it;
        // mNaviAdapter is read only at layout time, so it must already exist from initContent.
        mLeftView.getRecycleView().addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                int position = ((FocusRecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position == 0) {
                    rect.top = ScaleUtil.scale(-10);
                } else if (position == mNaviAdapter.getItemCount() - 1) {
                    rect.bottom = ScaleUtil.scale(100);
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScaleUtil.scale(270), FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mLeftView, params);
        mLeftView.setTag(R.id.find_focus_view, 1);
    }

    private void initRightView() {
        // When the list does not consume a key press, LEFT moves focus into the navigation if
        // FocusFinder finds a target there, while RIGHT, UP and DOWN are swallowed so focus does
        // not leave the content list at its edges; key releases are never intercepted here.
        mRightView = new ContentListView(getContext()) {

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                boolean flag;
                flag = super.dispatchKeyEvent(event);
                if (!flag) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_LEFT) {

                            // If the navigation has no candidate, flag stays false and the press
                            // continues up to HomeView.dispatchKeyEvent.
                            View view = FocusFinder.getInstance().findNextFocus((ViewGroup) mLeftView, null, View.FOCUS_LEFT);
                            if (view != null) {
                                DirectionUtils.findFocusManagerLayout(HomeView.this).setFocusedView(view, View.FOCUS_LEFT);
                                flag = true;
                            }
                        } else if (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_RIGHT || KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_UP  || KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_DOWN) {
                            flag = true;
                        }
                    }
                }
                return flag;
            }
        };
        // 270 is the navigation width and 20 more is the gap between the columns.
        mRightView.setPadding(ScaleUtil.scale(270+20), 0, 0, 0);
        mRightView.setClipChildren(false);
        mRightView.setClipToPadding(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mRightView.setPreviewBottomLength(ScaleUtil.scale(300));
        mRightView.setPreviewTopLength(ScaleUtil.scale(159));
        // Runs before any adapter is attached, with isFirst true, so it cannot latch
        // mHasSetMaxPreLoad.
        initContentPreload(true);
        // Gives row 0 a top gap of 90 scaled pixels and the last data row 100 below it. Positions
        // the adapter reports as top or bottom get no gap. A row whose type is -1 gets 46+31 = 77
        // above it, the row right after such a row gets -6+31 = 25, and any other row gets 48 for
        // shapeType 2, else 32. getRowData(position - 1) is only reached when position is at least
        // 1, and row data must be RecommendContentInfo for the casts.
        mRightView.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                int position = ((FocusRecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position == 0) {
                    rect.top = ScaleUtil.scale(90);
                } else {
                    if (!mContentViewAdapter.isTopPosition(position) && !mContentViewAdapter.isBottomPosition(position)){
                        if (position == mContentViewAdapter.getItemCount() - 1) {
                            rect.bottom = ScaleUtil.scale(100);
                        }

                        RecommendContentInfo info = (RecommendContentInfo) mContentViewAdapter.getRowData(position);
                        if (info.getRowViewType() == -1) {
                            rect.top = ScaleUtil.scale(46+31);
                        } else if (((RecommendContentInfo) mContentViewAdapter.getRowData(position - 1)).getRowViewType() == -1) {
                            rect.top = ScaleUtil.scale(-6+31);
                        } else {
                            if (info.shapeType == 2) {
                                rect.top = ScaleUtil.scale(19+29);

                            } else {
                                rect.top = ScaleUtil.scale(3+29);
                            }
                        }
                    }
                }
            }
        });
        addView(mRightView, params);
        mRightView.setTag(R.id.find_focus_view, 1);
    }

    public NaviListView getLeftView() {
        return mLeftView;
    }

    public ContentListView getRightView() {
        return mRightView;
    }

    /**
     * Both adapters start empty and are filled later by notifyDataSetChange; the factory is handed
     * to the content adapter to build row views.
     */
    public void initContent(RowItemViewFactory<LauncherRecommendContent,ElementInfo> recycler) {
        List<LauncherRecommendContent> recommendContentInfoList = new ArrayList<LauncherRecommendContent>();

        mContentViewAdapter =  new RowRecycleAdapter<LauncherRecommendContent,ElementInfo>(recommendContentInfoList, mContentListener,recycler);
        getRightView().setAdapter(mContentViewAdapter);

        List<TableItemInfo> infoList = new ArrayList<TableItemInfo>();
        mNaviAdapter = new NaviAdapter(infoList, mNaviSelectListener);
        getLeftView().getRecycleView().setAdapter(mNaviAdapter);
    }

    /**
     * 根据位置信息来判断中间item是否抵达实际位置
     */
    private void checkContent(View oView) {
        // Starts at the tab's content position and tries up to seven rows (position to
        // position+6), stopping as soon as a row is not laid out. In each RowView it searches
        // downward from a 1-pixel rect just above the row's top and records the first element
        // found as the content list's last selected view. Example: for content position 4, where
        // row 4 is not a RowView, row 5 is tried next.
        TableItemInfo data = (TableItemInfo) oView.getTag(R.id.item_data_tag);
        if (data != null) {
            int position = data.getContentPosition();
            for (int i = 0; i <= 6; i++) {
                View view = getRightView().getLayoutManager().findViewByPosition(position);
                if (view == null) return;
                if (view instanceof RowView) {
                    View v = FocusFinder.getInstance().findNextFocusFromRect(((ViewGroup) view), new Rect(0, -2, 1, -1), View.FOCUS_DOWN);
                    if (v != null) {
                        getRightView().setLastSelectedView(v);
                        return;
                    }
                }
                position++;
            }
        }
    }

    /**
     * 根据右侧选中节点的数据更新左侧导航的选中状态
     */
    public void checkNavi(View oView) {
        // Resets every visible tab except the target first, so only one tab shows as selected; if
        // the target tab is not laid out, the others are still reset but nothing is marked.
        Object data = oView.getTag(R.id.item_data_tag);
        if (data instanceof ElementInfo) {
            int position = ((ElementInfo) data).getNaviPosition();
            int first = getLeftView().getFirstVisiblePosition();
            int last = getLeftView().getLastVisiblePosition();
            for (int i = first; i <= last; i++) {
                if (i != position) {
                    View oTempView = getLeftView().getLayoutManager().findViewByPosition(i);
                    if (oTempView != null && oTempView instanceof INaviItemView) ((INaviItemView) oTempView).resetStatus();
                }
            }
            View view = getLeftView().getLayoutManager().findViewByPosition(position);
            if (view != null && view instanceof INaviItemView) {
                ((INaviItemView) view).setSelectStatus();
                getLeftView().setLastSelectedView(view);
                LauncherBehaviorManager.notifyListeners(new BehaviorEvent(3, view,
                        (TableItemInfo) ((INaviItemView)view).getItemInfo()));
            }
        }
    }

    /**
     * 导航焦点变化时，将右侧列表滚动到对应位置
     */
    private void scrollContent(View v) {
        // Scroll time is 100 ms per row of distance, clamped to between 100 and 500. Example:
        // first visible row 2 and target 5 give distance -3, so 300 ms, and checkContent runs
        // after max(300*2/3, 100) = 200 ms. A distance of 8 stays at 500 ms. When the target is
        // already the first visible row, nothing scrolls and checkContent is not scheduled.
        int duration = 500;
        TableItemInfo data = (TableItemInfo) v.getTag(R.id.item_data_tag);
        if (data != null) {
            // Tabs whose content position falls outside the current rows are ignored.
            if (data.getContentPosition() < 0 || data.getContentPosition() >= mContentViewAdapter.getItemCount()) {
                return;
            }
            int distance = getRightView().getFirstVisiblePosition() - data.getContentPosition();
            if (distance != 0) {
                if (Math.abs(distance) * 100 < duration) {
                    duration = Math.abs(distance) * 100 <= 100 ? 100 : Math.abs(distance) * 100;
                }
                // Stays set until a content focus change finds a navigation item focused.
                getRightView().setIgnoreIDLE(true);
                // Row 0 is scrolled with offset 0 and any other row with offset -1.
                int direction = data.getContentPosition() == 0 ? 0 : -1;
                getRightView().smoothScrollToPositionWithOffset(data.getContentPosition(), direction, duration);
                mHandler.removeMessages(MSG_CHECKCONTENT);
                int delay = Math.max(duration * 2 / 3, 100);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_CHECKCONTENT, v), delay);
            }
        }
    }

    /**
     * Returns false only when the element's tab is laid out and is already the navigation's
     * selection (or its first child when none is recorded); non-element tags return true. It also
     * records the view as the content list's last selected view, for focus gain and loss alike.
     */
    private boolean isNeedSwitchNavi(View view) {
        Object obj = view.getTag(R.id.item_data_tag);
        if (obj instanceof ElementInfo) {
            getRightView().setLastSelectedView(view);

            int naviPosition = ((ElementInfo) obj).getNaviPosition();
            NaviListView listView = getLeftView();

            View mNaviItemView = listView.getLastSelectedView();
            if (mNaviItemView == null) {
                mNaviItemView = listView.getChildAt(0);
            }
            final View naviItemView = listView.getLayoutManager().findViewByPosition(naviPosition);
            if (naviItemView != null && naviItemView == mNaviItemView) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scrolls the navigation so the tab that owns the focused element is visible, then schedules
     * checkNavi to mark it selected. Example with a list height of 1000, bottom margin 222 and a
     * tab 100 high at top 700 that lies below the last selection: 1000-700-100 = 200 is less than
     * 222, so the list scrolls with offset 1000-222-100 = 678. A tab above, or at the same top,
     * scrolls only when its top is within the top margin.
     */
    private void scrollNavi(View v) {
        boolean needScroll = false;
        int targetOffset = 0;

        Object obj = v.getTag(R.id.item_data_tag);
        if (obj instanceof ElementInfo) {
            // Only elements whose info carries a rect are recorded as the content list's last
            // selected view here.
            if (((ElementInfo) obj).getRect() != null) {
                getRightView().setLastSelectedView(v);
            }

            int naviPosition = ((ElementInfo) obj).getNaviPosition();
            NaviListView listView = getLeftView();

            View mLastNavi = listView.getLastSelectedView();
            // With no recorded selection, the first laid-out child stands in as the previous tab.
            if (mLastNavi == null) {
                mLastNavi = listView.getChildAt(0);
            }
            int height = listView.getListHeight();

            int mLastNaviTop = mLastNavi.getTop();
            int first = listView.getFirstVisiblePosition();
            final View naviView = listView.getLayoutManager().findViewByPosition(naviPosition);
            if (naviView != null) {
                // The tab is already selected: its status is set again and no checkNavi follows.
                if (naviView == mLastNavi) {
                    if (naviView instanceof INaviItemView) {
                        ((INaviItemView) naviView).setSelectStatus();
                    }
                    return;
                }
                int top = naviView.getTop();
                if (top > mLastNaviTop) {
                    if (height - top - naviView.getHeight() < listView.getPreviewBottomLength()) {
                        needScroll = true;
                        targetOffset = listView.getListHeight() - listView.getPreviewBottomLength() - naviView.getHeight();
                    }
                } else {
                    if (top < listView.getPreviewTopLength()) {
                        needScroll = true;
                        targetOffset = listView.getPreviewTopLength();
                    }
                }
            } else {
                // The tab is not laid out, so the list always scrolls; a target at most one past
                // the first visible position is placed at the top margin, and any other at the
                // bottom margin.
                needScroll = true;
                if (naviPosition <= first + 1) {
                    targetOffset = listView.getPreviewTopLength();
                } else {
                    targetOffset = listView.getListHeight() - listView.getPreviewBottomLength();
                }
            }
            // Dropping a pending checkNavi keeps an older element from overriding the selection
            // made for this one.
            mHandler.removeMessages(MSG_CHECKNAVI);
            if (needScroll) {
                // 只有在滚动的时候才重置父容器中子节点选中状态
                INaviItemView oldSelectItem = (INaviItemView) getLeftView().getLastSelectedView();
                if (oldSelectItem != null) oldSelectItem.resetStatus();

                listView.getRecycleView().smoothScrollToPositionWithOffset(naviPosition, targetOffset, 200);
                // The delay matches the 200 ms scroll, so checkNavi runs once the tab has reached
                // its place; with no scroll, 100 ms is enough.
                mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_CHECKNAVI, v), 200);
            } else {
                mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_CHECKNAVI, v), 100);
            }
        }
    }

    /**
     * Listener for navigation items: clicks are forwarded to the poster click listener, focus
     * moves the content list, and keys are limited so focus leaves only to the right.
     */
    private IContentListener mNaviSelectListener = new IContentListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof INaviItemView) {
                LauncherBehaviorManager.notifyListeners(new BehaviorEvent(2, v,
                        (TableItemInfo) ((INaviItemView) v).getItemInfo()));
                if (mPosterClickListener != null) mPosterClickListener.onNaviBtnClick((TableItemInfo) ((INaviItemView) v).getItemInfo());
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof INaviItemView) {
                INaviItemInfo data = ((INaviItemView) v).getItemInfo();
                if (data instanceof TableItemInfo) {
                    // Kind is chosen from mIsContentFocus before it is cleared below, so it tells
                    // whether focus arrived from the content list (2) or not (0).
                    BehaviorEvent behavior = new BehaviorEvent(hasFocus ? 0 : 1, v,
                            (TableItemInfo) data);
                    if (mIsContentFocus) {
                        behavior.setKind(2);
                    } else {
                        behavior.setKind(0);
                    }
                    LauncherBehaviorManager.notifyListeners(behavior);
                }

                if (hasFocus) {
                    mIsContentFocus = false;
                    // NaviButtonView items take focus without changing the selected tab; focusing
                    // the tab already selected neither notifies again nor scrolls.
                    if (!(v instanceof NaviButtonView)) {
                        if (getLeftView().getLastSelectedView() != v) {
                            getLeftView().setLastSelectedView(v);
                            LauncherBehaviorManager.notifyListeners(new BehaviorEvent(3, v,
                                    (TableItemInfo) ((INaviItemView) v).getItemInfo()));
                            scrollContent(v);
                        }
                    }
                }
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean flag = false;
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // RIGHT is swallowed while the content list is still scrolling, so focus does not
                // jump into rows that are moving; once idle, the press is consumed only when
                // FocusFinder finds a target in the content list.
                if (mRightView.getScrollState() != 0) {
                    flag = true;
                } else {
                    View view = FocusFinder.getInstance().findNextFocus(mRightView, null, View.FOCUS_RIGHT);
                    if (view != null) {
                        DirectionUtils.findFocusManagerLayout(HomeView.this).setFocusedView(view,
                                View.FOCUS_RIGHT);
                        flag = true;
                    }
                }
            }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                // LEFT is always consumed so focus cannot leave the navigation on its left side.
                flag = true;
            }
            return flag;
        }
    };

    /**
     * Listener for content posters: reports focus and click behavior and, on focus gain, keeps the
     * navigation on the matching tab.
     */
    private IRowItemListener mContentListener = new IRowItemListener() {

        @Override
        public void onClick(View v) {
            if (v instanceof PosterView) {
                LauncherBehaviorManager.notifyListeners(new BehaviorEvent(2,
                        ((PosterView)v).getData(), ((PosterView)v).getCurrentCardInfo(), v));
                if (mPosterClickListener != null) mPosterClickListener.onPosterClick(((PosterView)v).getCurrentCardInfo());
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Clears the flag scrollContent set, once focus is on a navigation item again.
            if (FocusFinder.getInstance().getFocusedView() instanceof INaviItemView) {
                mRightView.setIgnoreIDLE(false);
            }
            // Focus may land on a poster or on one of its children; both resolve to the poster.
            PosterView poster = null;
            if (v instanceof PosterView) {
                poster = ((PosterView) v);
            } else if (v.getParent() instanceof PosterView) {
                poster = (PosterView) v.getParent();
            }
            if (poster != null) {
                BehaviorEvent behavior = new BehaviorEvent(hasFocus ? 0 : 1,
                        poster.getData(), poster.getCurrentCardInfo(), v);
                // Within the content list, kind is 1 when the navigation must switch tab and 0
                // otherwise; arriving from the navigation gives 2.
                if (mIsContentFocus) {
                    behavior.setKind(isNeedSwitchNavi(v) ? 1 : 0);
                } else {
                    behavior.setKind(2);
                }
                LauncherBehaviorManager.notifyListeners(behavior);
                if (hasFocus) {
                    // Only the first focus coming from the navigation invalidates the list and
                    // sets the flag.
                    if (!mIsContentFocus) {
                        getRightView().postInvalidate();
                        mIsContentFocus = true;
                    }
                    getRightView().setLastSelectedView(poster);
                    mHandler.removeMessages(MSG_SCROLLNAVI);
                    // While the navigation is idle the sync runs now; while it is still scrolling,
                    // it is retried 100 ms later, and any earlier pending retry is removed first.
                    if (mLeftView.getRecycleView().getScrollState() == 0) {
                        // 修正位置
                        scrollNavi(v);
                    } else {
                        // 滚动到正确位置
                        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_SCROLLNAVI, v), 100);
                    }
                }
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Content keys are left to the content list's own dispatchKeyEvent.
            return false;
        }
    };
    /**
     * Posted 1000 ms after the first press of UP or DOWN and removed on release, so it only
     * reports a press held at least that long.
     */
    private Runnable mKeyLongEventRunnable = new Runnable() {

        @Override
        public void run() {
            LauncherBiUtil.trackLongPress();
        }
    };
    /**
     * Set when an unconsumed press reaches this view; a release without it is ignored, so a back
     * release whose press was handled elsewhere never starts the exit flow.
     */
    private boolean mHasGetKeyDown;

    public void setPosterClickListener(IPosterClickListener listener) {
        this.mPosterClickListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyEvent = KeyEventUtil.getKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_UP && (keyEvent == KeyEvent.KEYCODE_DPAD_DOWN || keyEvent == KeyEvent.KEYCODE_DPAD_UP)) {
            removeCallbacks(mKeyLongEventRunnable);
        }
        // Tracks key changes only; repeats of the same key keep mHasShake as it is.
        if (lastKeyCode != keyEvent) {
            mHasShake = false;
            lastKeyCode = keyEvent;
        }
        // Runs on every key event before the children see it, so earlier border-check suppression
        // does not carry over.
        DirectionUtils.findFocusManagerLayout(this).ignoreCheckBorder(false);
        boolean bool = false;
        // Each key event reapplies the preload spaces until the latch set inside
        // initContentPreload stops it.
        initContentPreload(false);
        // Only a press with repeat count 0 posts the long-press check, so auto-repeats do not post
        // it again.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyEvent == KeyEvent.KEYCODE_DPAD_DOWN || keyEvent == KeyEvent.KEYCODE_DPAD_UP) && event.getRepeatCount() == 0) {
            postDelayed(mKeyLongEventRunnable, 1000);
        }

        // Children handle the event first; the back and exit logic below runs only for events none
        // of them consumed.
        bool = super.dispatchKeyEvent(event);
        if (bool) return true;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mHasGetKeyDown = true;
        }
        if (!mHasGetKeyDown) {
            return false;
        }
        // On a back release: if the quit prompt is showing, the app exits; if exiting throws, the
        // flow continues below. With the quit switch open, back resets to the default row or, when
        // focusSubRow returns false, shows the prompt, and is always consumed. Otherwise a second
        // back within 2000 ms exits. Example: a toast at t=0 and back again at t=1500 exits; at
        // t=2500 the toast shows again.
        if (keyEvent == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            ServiceManager.getLogService().publish(TAG, "get key back up event at:" + System.currentTimeMillis());
            mHasGetKeyDown = false;
            // 判断是否tips展示
            if(QuitPersuadeManager.getInstance().isShowing()){
                // 直接退出
                try {
                    LauncherBiUtil.track(null, 4, null, null);
                    ServiceManager.getLogService().publish(TAG, "exit app ...");
                    AppShareManager.getInstance().exitApp();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            if(QuitPersuadeManager.getInstance().isSwitchOpen()){
                if(!reset2Default(true)){
                    QuitPersuadeManager.getInstance().show();
                }
                return true;
            }
            // 判断时间是否小于2秒
            if (System.currentTimeMillis() - lastKeyTime <= 2000) {
                try {
                    LauncherBiUtil.track(null, 4, null, null);
                    ServiceManager.getLogService().publish(TAG, "exit app ...");
                    AppShareManager.getInstance().exitApp();
                } catch (Exception e) {
                }
                return true;
            }
            // 复位到第一个状态
            if(!reset2Default(true) ){
                ToastWidget.makeText(PageManager.getInstance().getTopActivity(), "再按一次退出", ToastWidget.LENGTH_SHORT).show();
                lastKeyTime = System.currentTimeMillis();
            }else{
                ServiceManager.getLogService().publish(TAG, "reset to first location ...");
            }
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            mHasGetKeyDown = false;
        }

        return false;
    }

    private boolean reset2Default(boolean trigger){
        return getRightView().focusSubRow();
    }

    /**
     * Public entry that also just asks the content list to focus its sub row and returns its
     * result.
     */
    public boolean reset2Default(){
        return getRightView().focusSubRow();
    }

    /**
     * Not resumed: no preload below and 300 scaled pixels above. Resumed: both spaces are half of
     * a 1080-pixel page times the definition ratio, using heightRatio on the first call and
     * widthRatio afterwards; a non-first call while resumed latches so later calls do nothing.
     * Example: a ratio of 0.5 gives 0.5*1080/2 = 270 at scale 1, and a result of 0 or less falls
     * back to 540 scaled.
     */
    public void initContentPreload(boolean isFirst) {
        if (!mHasSetMaxPreLoad) {
            if (!HomeImageConverter.getInstance().isOnResume()) {
                mRightView.setPreloadBottomSpace(0);
                mRightView.setPreloadTopSpace(ScaleUtil.scale(300));
            } else {
                float real;
                if (isFirst) {
                    real = AppShareManager.getInstance().getDefinitionOption(AppShareManager.getInstance().isPlayerHighConfig(), true).heightRatio;
                } else {
                    mHasSetMaxPreLoad = true;
                    real = AppShareManager.getInstance().getDefinitionOption(AppShareManager.getInstance().isPlayerHighConfig(), true).widthRatio;
                }
                // 一倍屏幕高度当做一屏，不精确
                int pageWidth = ScaleUtil.scale(1080);
                int value = (int) (real * pageWidth / 2f);
                if (value <= 0) {
                    value = ScaleUtil.scale(540);
                }
                mRightView.setPreloadBottomSpace(value);
                mRightView.setPreloadTopSpace(value);
            }
        }
    }

    /**
     * A visible list stops only its offscreen rows; a hidden one stops every row.
     */
    public void onStop() {
        if (mRightView.getVisibility() == View.VISIBLE) {
            mRightView.stopOffscreenRows();
        } else {
            mRightView.stopAllRows();
        }
    }
    public void onResume() {
        mRightView.resumeRows();
    }
    /**
     * Does nothing without a FocusManagerLayout ancestor. hasFocus is read first, because clearing
     * the selections and rebinding rows can move focus. Focus requests stay blocked from here
     * until the last step, which on later refreshes runs inside the posted runnable.
     */
    public void notifyDataSetChange(ThemeData themeData, List<LauncherRecommendContent> rowInfoList, List<TableItemInfo> naviGatorDataList, List<TableItemInfo> allTabList, boolean isFirstRefresh, int position, int offset) {

        final FocusManagerLayout focusManager = DirectionUtils.findFocusManagerLayout(this);
        if (focusManager != null) {
            boolean hasFocus = hasFocus();
            getRightView().setRefreshStatus(true);
            focusManager.ignoreRequestFocus(true);
            focusManager.storeLastFocusRect();

            // 更新数据前重置到没有选中状态
            getRightView().setLastSelectedView(null);
            getLeftView().setLastSelectedView(null);

            mNaviAdapter.setTheme(themeData);

            // 更新导航数据
            getLeftView().setHeadList(naviGatorDataList, mNaviSelectListener);

            // 更新中间列表数据，导航列表数据
            int contentSize = mContentViewAdapter.getItemCount();
            // 更新数据
            mContentViewAdapter.setRowData(rowInfoList);
            refresh(mContentViewAdapter, contentSize);

            getRightView().refreshContent();

            int naviSize = mNaviAdapter.getItemCount();
            mNaviAdapter.setItems(allTabList);
            refresh(mNaviAdapter, naviSize);

            // The first load restores the given scroll position and offset instead of restoring
            // focus.
            if (isFirstRefresh) {
                getRightView().scrollOrRestore(isFirstRefresh, position, offset);
                postDelayed(checkNaviSelectRunnable, 500);
                focusManager.ignoreRequestFocus(false);
            } else {// not first
                if (hasFocus) {
                    // Runs after the new rows are bound: the stored focus rect is tried first, the
                    // topmost focusable row is the fallback, and the content list's last selected
                    // view is updated before the navigation is synced 500 ms later.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            View view = getRightView().findTopFocusView();
                            if (focusManager.resumeLastFocusRect() || view == null) {
                                // do nothing if focus has been restored
                            } else {
                                focusManager.setFocusedViewWithoutAnimation(view, View.FOCUS_DOWN);
                            }
                            if (view != null && !getRightView().hasFocus()) getRightView().setLastSelectedView(view);
                            else if (getRightView().hasFocus()) getRightView().setLastSelectedView(focusManager.getFocusedView());
                            postDelayed(checkNaviSelectRunnable, 500);
                            focusManager.ignoreRequestFocus(false);
                        }
                    });
                } else {
                    focusManager.ignoreRequestFocus(false);
                }
            }
        }
    }

    /**
     * Turns an old and a new count into range notifications. Example: 10 rows becoming 14 marks
     * 0..9 changed and inserts 4 at 10; 10 becoming 6 removes 4 at 6, then marks 0..5 changed. An
     * old count of 0 does a full refresh.
     */
    private void refresh(FocusRecyclerView.Adapter adapter, int itemCount) {
        if (itemCount == 0) {
            adapter.notifyDataSetChanged();
        } else {
            int newSize = adapter.getItemCount();
            if (newSize > itemCount) {// update && insert
                adapter.notifyItemRangeChanged(0, itemCount);
                adapter.notifyItemRangeInserted(itemCount, newSize - itemCount);
            } else if (newSize < itemCount) {// update && delete
                adapter.notifyItemRangeRemoved(newSize, itemCount - newSize);
                adapter.notifyItemRangeChanged(0, newSize);
            } else {
                adapter.notifyItemRangeChanged(0, newSize);
            }
        }
    }

    private int getRowPosition(View view) {
        if (view instanceof INaviItemView) return -1;
        Object rowInfo = view.getTag(R.id.item_data_tag);
        if (rowInfo == null) {
            return -1;
        }

        if (rowInfo instanceof ElementInfo) {
            return ((ElementInfo) rowInfo).getRowPosition();
        }
        return -1;
    }

    public void setScrollStateListener(IScrollStateListener listener) {
        getRightView().setScrollStateListener(listener);
    }

    /**
     * A visible content list keeps focus in itself; otherwise focus goes to the navigation's last
     * selected tab, moving downward.
     */
    public void checkFocus() {
        if (mRightView != null && mRightView.getVisibility() == View.VISIBLE) {
            mRightView.ensureFocus();
        } else {
            FocusManagerLayout focusManager = DirectionUtils.findFocusManagerLayout(this);
            if (focusManager != null) {
                focusManager.setFocusedView(mLeftView.getLastSelectedView(), View.FOCUS_DOWN);
            }
        }
    }
}
