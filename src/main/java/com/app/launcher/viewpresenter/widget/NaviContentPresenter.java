/*
 * Keeps a vertical navigation list and a row-based content list in step as the user moves focus
 * with the D-pad. When a poster in the content list gains focus, the navigation list scrolls to
 * the matching item and highlights it. When a navigation item gains focus, the content list
 * smooth-scrolls to that item's content row and picks a poster there. Both directions run through
 * a main-looper Handler whose select messages retry every 100 ms until the list they touch reports
 * scroll state 0. The contentFocusReady flag and each list's last-selected view are shared by the
 * listeners, and every focus or click change is reported to LauncherBehaviorManager. initAdapters
 * must be called before setData, focusNavi or any layout pass, because both item decorations and
 * setData read adapters that stay null until then.
 */
package com.app.launcher.viewpresenter.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.launcher.behavior.LauncherBehaviorManager;
import com.app.launcher.behavior.event.BehaviorEvent;
import com.app.launcher.entity.LauncherRecommendContent;
import com.app.launcher.viewpresenter.base.HomeImageConverter;
import com.app.launcher.viewpresenter.base.IPosterClickListener;
import com.app.launcher.viewpresenter.quit.QuitPersuadeManager;
import com.app.launcher.viewpresenter.widget.adapter.NaviAdapter;
import com.app.launcher.viewpresenter.widget.base.IPosterView;
import com.app.launcher.viewpresenter.widget.baseview.NaviListView;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.util.DirectionUtils;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.rowview.baseview.ContentListView;
import com.lib.baseView.rowview.update.IScrollStateListener;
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
import com.quadarix.rowreuse.adapter.RowRecycleAdapter;
import com.quadarix.rowreuse.baseview.RowView;
import com.quadarix.rowreuse.factory.RowItemViewFactory;
import com.quadarix.rowreuse.listener.IRowItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Both list views are built in the constructor and sized with FrameLayout.LayoutParams; callers
 * get them through getNaviView and getContentView.
 */
public class NaviContentPresenter {
    private static final String HOME_VIEW_TAG = "HOME_VIEW";
    private Context context;
    private ContentListView contentView;
    private NaviListView naviView;
    private RowRecycleAdapter<LauncherRecommendContent, ElementInfo> contentAdapter;
    private NaviAdapter naviAdapter;

    private IPosterClickListener posterClickListener;

    /**
     * Set to true only by a non-first updatePreloadSpace call made while resumed; after that,
     * later calls leave the preload spaces unchanged.
     */
    private boolean preloadDone;//非首次的预加载距离设置后不再更新
    /**
     * Becomes true the first time a poster gains focus after a navigation item had it, and false
     * again whenever a navigation item gains focus. It picks the kind value on behavior events and
     * triggers a single postInvalidate of the content list.
     */
    private boolean contentFocusReady = false;

    /**
     * The two scroll messages act at once. The two select messages act only once the list they
     * touch has stopped scrolling.
     */
    private static final int MSG_SCROLL_CONTENT = 0;
    private static final int MSG_SCROLL_NAVI = 1;
    private static final int MSG_SELECT_NAVI = 2;
    private static final int MSG_SELECT_CONTENT = 3;
    /**
     * Bound to the main looper so that delayed retries run on the UI thread. Message.obtain(msg)
     * makes a copy because the looper recycles the message it is dispatching once handleMessage
     * returns.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL_CONTENT:
                    scrollContentView((View) msg.obj);
                    break;
                case MSG_SCROLL_NAVI:
                    scrollNaviView((View) msg.obj);
                    break;
                case MSG_SELECT_NAVI:
                    // Any other pending select message is dropped first, so only one retry chain
                    // runs at a time and it always carries the latest view.
                    handler.removeMessages(MSG_SELECT_NAVI);
                    if (getNaviView().getRecycleView().getScrollState() == 0) {
                        selectNaviView((View) msg.obj);
                    } else {
                        handler.sendMessageDelayed(Message.obtain(msg), 100);
                    }
                    break;
                case MSG_SELECT_CONTENT:
                    handler.removeMessages(MSG_SELECT_CONTENT);
                    if (getContentView().getScrollState() == 0) {
                        selectContentView((View) msg.obj);
                    } else {
                        handler.sendMessageDelayed(Message.obtain(msg), 100);
                    }
                    break;
            }
        }
    };

    /**
     * Passed to the content adapter, so every poster item reports its clicks and focus changes
     * here.
     */
    private IRowItemListener posterItemListener = new IRowItemListener() {

        @Override
        public void onClick(View view) {
            if (view instanceof IPosterView) {
                // The click is reported as behavior event type 2 with the poster's data and card
                // info, and then forwarded to the click listener if one is set.
                LauncherBehaviorManager.notifyListeners(new BehaviorEvent(2, ((IPosterView) view).getData(), ((IPosterView) view).getCurrentCardInfo(), view));
                if (posterClickListener != null) {
                    posterClickListener.onPosterClick(((IPosterView) view).getCurrentCardInfo());
                }
            }
        }

        @Override
        public void onFocusChange(final View view, boolean hasFocus) {
            // If focus arrives from a navigation item, the ignore-idle flag that scrollContentView
            // set on the content list is cleared here.
            if (FocusFinder.getInstance().getLastFocusedView() instanceof INaviItemView) {//回流
                contentView.setIgnoreIDLE(false);
            }

            // Focus may land on a child of a poster rather than the poster itself, so the parent
            // is checked as well.
            IPosterView posterView = null;
            if (view instanceof IPosterView) {
                posterView = (IPosterView) view;
            } else if (view.getParent() instanceof IPosterView) {
                posterView = (IPosterView) view.getParent();
            }
            if (posterView != null) {
                BehaviorEvent behaviorEvent = new BehaviorEvent(hasFocus ? 0 : 1, posterView.getData(), posterView.getCurrentCardInfo(), view);
                // Before the first poster focus after a navigation move, the kind is 2. After it,
                // the kind is 1 when the poster's navigation item differs from the selected one
                // and 0 otherwise. isNaviChanged also records the view as the content list's last
                // selection.
                if (contentFocusReady) {
                    behaviorEvent.setKind(isNaviChanged(view) ? 1 : 0);//context focustype
                } else {
                    behaviorEvent.setKind(2);
                }
                LauncherBehaviorManager.notifyListeners(behaviorEvent);

                if (hasFocus) {
                    // On the first poster focus after a navigation move, the content list is
                    // invalidated once and the flag is latched.
                    if (!contentFocusReady) {
                        getContentView().postInvalidate();
                        contentFocusReady = true;
                    }
                    getContentView().setLastSelectedView((View) posterView);
                    // A pending navigation scroll for an earlier poster is dropped, so the
                    // navigation list follows only the latest poster. It scrolls at once if idle
                    // and otherwise retries after 100 ms.
                    handler.removeMessages(MSG_SCROLL_NAVI);

                    if (naviView.getRecycleView().getScrollState() == 0) {
                        scrollNaviView(view);
                    } else {
                        handler.sendMessageDelayed(Message.obtain(handler, MSG_SCROLL_NAVI, view), 100);
                    }
                }
            }
        }

        @Override
        public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
            return false;
        }

    };

    /**
     * Passed to the navigation adapter and to the head list in setData, so it handles every
     * navigation item.
     */
    private IContentListener naviItemListener = new IContentListener() {

        @Override
        public void onClick(View view) {
            if (view instanceof INaviItemView) {
                LauncherBehaviorManager.notifyListeners(new BehaviorEvent(2, view, (TableItemInfo) ((INaviItemView) view).getItemInfo()));
                if (posterClickListener != null) {
                    posterClickListener.onNaviBtnClick((TableItemInfo) ((INaviItemView) view).getItemInfo());
                }
            }
        }

        @Override
        public void onFocusChange(final View view, boolean hasFocus) {
            if (view instanceof INaviItemView) {
                INaviItemInfo info = ((INaviItemView) view).getItemInfo();
                if (info instanceof TableItemInfo) {
                    BehaviorEvent behaviorEvent = new BehaviorEvent(hasFocus ? 0 : 1, view, (TableItemInfo) info);
                    // The kinds here are reversed compared with posters: 2 when focus comes back
                    // from the content list, 0 otherwise.
                    if (contentFocusReady) {
                        behaviorEvent.setKind(2);//context focustype
                    } else {
                        behaviorEvent.setKind(0);
                    }
                    LauncherBehaviorManager.notifyListeners(behaviorEvent);
                }

                if (hasFocus) {
                    // Clearing the flag makes the next poster focus count as the first one after a
                    // navigation move.
                    contentFocusReady = false;
                    View lastView = getNaviView().getLastSelectedView();
                    naviView.resetStatus(view);
                    // Content scrolls only when a different navigation item is selected.
                    // Refocusing the current item just resets status and sends no type 3 event.
                    if (lastView != view) {
                        getNaviView().setLastSelectedView(view);
                        LauncherBehaviorManager.notifyListeners(new BehaviorEvent(3, view, (TableItemInfo) ((INaviItemView) view).getItemInfo()));//监听导航栏焦点变换

                        scrollContentView(view);
                    }
                }
            }
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Right is swallowed while the content list is still scrolling, so focus does not
            // enter rows that are moving. Otherwise focus is moved by hand into the content list
            // through the focus finder.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (contentView.getScrollState() != 0) {
                    return true;
                }
                View nextView = FocusFinder.getInstance().findNextFocus(contentView, null, View.FOCUS_RIGHT);
                if (nextView != null
                ) {
                    DirectionUtils.findFocusManagerLayout(contentView).setFocusedView(nextView, View.FOCUS_RIGHT);
                    return true;
                }
            }

            return false;
        }
    };
    /**
     * Highlights the navigation item that matches the last selected poster, but only while the
     * navigation list does not have focus. setData posts it after a refresh.
     */
    private Runnable restoreFocusTask = new Runnable() {
        @Override
        public void run() {
            if (!naviView.hasFocus()) {
                View lastView = getContentView().getLastSelectedView();
                if (lastView != null) {
                    selectNaviView(lastView);
                }
            }
        }
    };

    /**
     * Builds both views; the adapters are not attached until initAdapters.
     */
    public NaviContentPresenter(Context context) {
        this.context = context;

        initNaviView();
        initContentView();
    }

    private Context getContext() {
        return context;
    }

    private void initNaviView() {
        naviView = new NaviListView(getContext());
        // These preview lengths are the margins that scrollNaviView keeps between the target item
        // and the top or bottom of the navigation list.
        naviView.setPreviewBottomLength(ScaleUtil.scale(222));
        naviView.setPreviewTopLength(ScaleUtil.scale(200));
        naviView.getRecycleView().setDisableVerticalParentFocusSearch(true);
        naviView.getRecycleView().addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                // The first item is pulled up by 10 scaled pixels and the last one gets a
                // 100-pixel bottom gap. In a one-item list only the first branch applies.
                int pos = ((FocusRecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (pos == 0) {
                    outRect.top = ScaleUtil.scale(-10);
                } else if (pos == (naviAdapter.getItemCount() - 1)) {
                    outRect.bottom = ScaleUtil.scale(100);
                }
            }
        });

        // The navigation band is 270 scaled pixels wide. The content list below is padded 290 on
        // the left, so its rows start to the right of the band.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScaleUtil.scale(270), ViewGroup.LayoutParams.MATCH_PARENT);
        naviView.setLayoutParams(layoutParams);

        naviView.setTag(R.id.find_focus_view, 1);
    }

    private void initContentView() {
        // Only keys that the list itself did not consume are handled in this override.
        contentView = new ContentListView(getContext()) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                boolean consumed = super.dispatchKeyEvent(event);
                if (!consumed) {
                    // Only key-down events the list did not consume are handled here.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                            // If the navigation list has nothing selected yet, it is synced from
                            // the last poster first, so the leftward search that follows has a
                            // selected item to work from.
                            if (naviView.getLastSelectedView() == null && contentView.getLastSelectedView() != null) {
                                NaviContentPresenter.this.selectNaviView(contentView.getLastSelectedView());
                            }
                            View nextView = FocusFinder.getInstance().findNextFocus(naviView, null, View.FOCUS_LEFT);
                            if (nextView != null) {
                                DirectionUtils.findFocusManagerLayout(naviView).setFocusedView(nextView, View.FOCUS_LEFT);
                                return true;
                            }
                        } else if (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            // Unconsumed right, up and down keys are eaten so that focus stays
                            // inside the content list at its edges. A left key with no target
                            // falls through and returns false.
                            return true;
                        } else if ((KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_UP)
                                || KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_DOWN) {
                            return true;
                        }
                    }
                }

                return consumed;
            }
        };

        // With clipping turned off, rows may draw into the left padding and outside their own
        // bounds.
        contentView.setPadding(ScaleUtil.scale(290), 0, 0, 0);
        contentView.setClipChildren(false);
        contentView.setClipToPadding(false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setPreviewBottomLength(ScaleUtil.scale(300));
        contentView.setPreviewTopLength(ScaleUtil.scale(159));
        // preloadDone is still false here, so the first-call branch of updatePreloadSpace always
        // runs.
        updatePreloadSpace(true);

        contentView.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                // The first row gets 90 on top, and header and footer rows get no offset. Other
                // rows get a top gap by type: 77 for row type -1, 25 for the row right after one,
                // 48 for shapeType 2, and 32 otherwise. The last row also gets 100 at the bottom.
                // For example, a type 0 row that follows a type -1 row gets a top of 25.
                int pos = ((FocusRecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (pos == 0) {
                    outRect.top = ScaleUtil.scale(90);
                } else if (contentAdapter.isTopPosition(pos) || contentAdapter.isBottomPosition(pos)) {//header footer

                } else if (pos == (contentAdapter.getItemCount() - 1)) {
                    outRect.bottom = ScaleUtil.scale(100);
                    RecommendContentInfo info = (RecommendContentInfo) contentAdapter.getRowData(pos);

                    if (info.getRowViewType() == -1) {
                        outRect.top = ScaleUtil.scale(77);
                    } else if (((RecommendContentInfo) contentAdapter.getRowData(pos - 1)).getRowViewType() == -1) {
                        outRect.top = ScaleUtil.scale(25);
                    } else if (info.shapeType == 2) {
                        outRect.top = ScaleUtil.scale(48);
                    } else {
                        outRect.top = ScaleUtil.scale(32);
                    }
                } else {//非最后一行
                    RecommendContentInfo info = (RecommendContentInfo) contentAdapter.getRowData(pos);
                    if (info.getRowViewType() == -1) {
                        outRect.top = ScaleUtil.scale(77);
                    } else if (((RecommendContentInfo) contentAdapter.getRowData(pos - 1)).getRowViewType() == -1) {
                        outRect.top = ScaleUtil.scale(25);
                    } else if (info.shapeType == 2) {
                        outRect.top = ScaleUtil.scale(48);
                    } else {
                        outRect.top = ScaleUtil.scale(32);
                    }
                }
            }
        });

        contentView.setLayoutParams(layoutParams);
        contentView.setTag(R.id.find_focus_view, 1);
    }

    public NaviListView getNaviView() {
        return naviView;
    }

    public ContentListView getContentView() {
        return contentView;
    }

    /**
     * Each call replaces both adapters with new empty ones; data arrives later through setData.
     */
    public void initAdapters(RowItemViewFactory<LauncherRecommendContent, ElementInfo> itemViewFactory) {
        contentAdapter = new RowRecycleAdapter<>(new ArrayList<LauncherRecommendContent>(), posterItemListener, itemViewFactory);
        getContentView().setAdapter(contentAdapter);
        naviAdapter = new NaviAdapter(new ArrayList<TableItemInfo>(), naviItemListener);
        getNaviView().getRecycleView().setAdapter(naviAdapter);
    }

    /**
     * Looks for the first focusable poster from the navigation item's content position, trying up
     * to seven positions (i from 0 to 6). Non-RowView positions are skipped, and the search stops
     * at the first position that is not laid out. For example, if position 3 is a header and row 4
     * has a poster, then 4's poster becomes the content list's last selection.
     */
    private void selectContentView(View view) {//find focus view
        TableItemInfo itemInfo = (TableItemInfo) view.getTag(R.id.item_data_tag);
        if (itemInfo != null) {
            int contentPos = itemInfo.getContentPosition();

            View selectedPosterView;
            View contentView = null;
            for (int i = 0; i <= 6; i++) {
                contentView = getContentView().getLayoutManager().findViewByPosition(contentPos);// 非可见的不计算
                if (contentView == null) {
                    break;
                }
                if (!(contentView instanceof RowView)) {
                    contentPos++;
                    continue;
                }

                // A one-pixel-wide rectangle just above the origin, so the downward search starts
                // from the row's top-left area.
                Rect rect = new Rect(0, -2, 1, -1);
                selectedPosterView = FocusFinder.getInstance().findNextFocusFromRect((ViewGroup) contentView, rect, View.FOCUS_DOWN);
                if (selectedPosterView != null) {
                    getContentView().setLastSelectedView(selectedPosterView);
                    break;
                }
                contentPos++;
            }
        }
    }

    /**
     * Uses the poster's navigation position to mark that visible navigation item selected and
     * reset the other visible ones. Items outside the visible range are left alone.
     */
    public void selectNaviView(View view) {
        Object tag = view.getTag(R.id.item_data_tag);
        if (tag instanceof ElementInfo) {
            int toPosition = ((ElementInfo) tag).getNaviPosition();
            int visibleCount = getNaviView().getFirstVisiblePosition();
            int lastVisibleIndex = getNaviView().getLastVisiblePosition();
            for (; visibleCount <= lastVisibleIndex; visibleCount++) {
                View naviView = getNaviView().getLayoutManager().findViewByPosition(visibleCount);

                if (naviView != null && naviView instanceof INaviItemView) {
                    if (visibleCount == toPosition) {
                        ((INaviItemView) naviView).setSelectStatus();
                    } else {
                        ((INaviItemView) naviView).resetStatus();
                    }
                } else {
                    continue;
                }
            }

            // If the target item is not laid out, nothing is recorded and no type 3 event is sent.
            final View newFocus = getNaviView().getLayoutManager().findViewByPosition(toPosition);
            if (newFocus != null && newFocus instanceof INaviItemView) {
                ((INaviItemView) newFocus).setSelectStatus();
                getNaviView().setLastSelectedView(newFocus);
                LauncherBehaviorManager.notifyListeners(new BehaviorEvent(3, newFocus, (TableItemInfo) ((INaviItemView) newFocus).getItemInfo()));//监听导航栏焦点变换
            }
        }
    }

    /**
     * Returns without acting if the item's content position is outside the adapter's range. If
     * that row is already the first one visible (delta 0), there is no scroll and no select
     * message.
     */
    private void scrollContentView(View view) {
        TableItemInfo itemInfo = (TableItemInfo) view.getTag(R.id.item_data_tag);
        if (itemInfo != null && itemInfo.getContentPosition() >= 0 && itemInfo.getContentPosition() < contentAdapter.getItemCount()) {
            int firstContentRowVisiblePos = getContentView().getFirstVisiblePosition();
            int fromContentRowPos = itemInfo.getContentPosition();
            int delta = firstContentRowVisiblePos - fromContentRowPos;

            if (delta != 0) {
                // Duration is 100 ms per row, clamped to between 100 and 500. A delta of -3 gives
                // 300, a delta of 1 gives 100, and a delta of 8 gives 800, capped to 500.
                int duration = Math.abs(delta) * 100;
                duration = duration < 500 ? (duration <= 100 ? 100 : duration) : 500;
                getContentView().setIgnoreIDLE(true);
                int offset = 0;
                // Rows after the first are scrolled to offset -1; the first row is scrolled to
                // offset 0.
                if (fromContentRowPos != 0) {//not first row
                    offset = -1;
                }
                getContentView().smoothScrollToPositionWithOffset(itemInfo.getContentPosition(), offset, duration);

                // The poster pick waits at least 100 ms and then keeps retrying until the content
                // list is idle.
                handler.removeMessages(MSG_SELECT_CONTENT);
                handler.sendMessageDelayed(Message.obtain(handler, MSG_SELECT_CONTENT, view), 100);
            }
        }
    }

    /**
     * Returns false only when the navigation item at the poster's navigation position is laid out
     * and is the last selected one, or the first child when nothing is selected. In every other
     * case it returns true, including views with no ElementInfo tag. It always stores the poster
     * as the content list's last selection.
     */
    private boolean isNaviChanged(View view) {
        Object tag = view.getTag(R.id.item_data_tag);
        if (tag instanceof ElementInfo) {
            getContentView().setLastSelectedView(view);
            int toPosition = ((ElementInfo) tag).getNaviPosition();
            NaviListView naviView = getNaviView();
            View lastView = naviView.getLastSelectedView();
            if (lastView == null) {
                lastView = naviView.getChildAt(0);
            }

            View selectView = naviView.getLayoutManager().findViewByPosition(toPosition);
            if (selectView != null && selectView == lastView) {
                return false;
            }
        }

        return true;
    }

    /**
     * Decides whether the navigation list must scroll to keep the target item inside the preview
     * margins, and then queues a highlight that waits until the list is idle.
     */
    private void scrollNaviView(View view) {
        Object tag = view.getTag(R.id.item_data_tag);
        if (tag instanceof ElementInfo) {
            if (((ElementInfo) tag).getRect() != null) {
                getContentView().setLastSelectedView(view);//only store focusview which has rect
            }

            int toPosition = ((ElementInfo) tag).getNaviPosition();
            NaviListView naviView = getNaviView();

            View lastView = naviView.getLastSelectedView();
            if (lastView == null) {
                lastView = naviView.getChildAt(0);
            }
            int lastSelectedTop = lastView.getTop();

            int offset = 0;
            boolean scroll = false;

            int firstVisiblePosition = naviView.getFirstVisiblePosition();
            View naviItemView = naviView.getLayoutManager().findViewByPosition(toPosition);
            if (naviItemView != null) {
                // If the target is already the selected item, its highlight is applied again and
                // no scroll or select message is sent.
                if (naviItemView == lastView) {
                    if (naviItemView instanceof INaviItemView) {
                        ((INaviItemView) naviItemView).setSelectStatus();
                    }
                    return;
                }
                int top = naviItemView.getTop();
                // When moving down with too little room below, the item's top is placed at
                // listHeight minus the bottom margin minus the item height. For example, a list of
                // 1000, a margin of 222 and an item of 80 give 698. When moving up past the top
                // margin, the item is placed at the top margin.
                if (top > lastSelectedTop) {
                    int bottomSpace = naviView.getListHeight() - top - naviItemView.getHeight();
                    if (bottomSpace < naviView.getPreviewBottomLength()) {
                        scroll = true;
                        offset = naviView.getListHeight() - naviView.getPreviewBottomLength() - naviItemView.getHeight();
                    }
                } else {
                    if (top < naviView.getPreviewTopLength()) {
                        scroll = true;
                        offset = naviView.getPreviewTopLength();
                    }
                }
            } else {//can not find view,offset scroll
                // If the target is not laid out, the list scrolls anyway. The top margin is used
                // for targets at or before the second visible position, and the bottom margin
                // otherwise.
                scroll = true;
                if (toPosition <= firstVisiblePosition + 1) {
                    offset = naviView.getPreviewTopLength();
                } else {
                    offset = naviView.getListHeight() - naviView.getPreviewBottomLength();
                }
            }

            handler.removeMessages(MSG_SELECT_NAVI);
            if (!scroll) {
                handler.sendMessageDelayed(Message.obtain(handler, MSG_SELECT_NAVI, view), 100);
            } else {
                // The old highlight is cleared before the 200 ms scroll, and the select message
                // applies the new one afterwards.
                INaviItemView lastSelectedView = (INaviItemView) getNaviView().getLastSelectedView();
                if (lastSelectedView != null) {
                    lastSelectedView.resetStatus();
                }
                naviView.getRecycleView().smoothScrollToPositionWithOffset(toPosition, offset, 200);
                handler.sendMessageDelayed(Message.obtain(handler, MSG_SELECT_NAVI, view), 100);
            }
        }
    }

    public void setPosterClickListener(IPosterClickListener l) {
        posterClickListener = l;
    }

    /**
     * These posting helpers do nothing if the content view does not exist.
     */
    private void postToContent(Runnable runnable) {
        if (contentView != null) {
            contentView.post(runnable);
        }
    }

    private void postToContentDelayed(Runnable runnable, long delay) {
        if (contentView != null) {
            contentView.postDelayed(runnable, delay);
        }
    }

    private void removeContentCallbacks(Runnable runnable) {
        if (contentView != null) {
            contentView.removeCallbacks(runnable);
        }
    }

    /**
     * True when the first visible adapter position is 0; header positions count as well.
     */
    public boolean isContentAtTop() {
        return getContentView().getFirstVisiblePosition() == 0;
    }

    /**
     * While not resumed, the bottom preload is 0 and the top is 300, and preloadDone stays false
     * so a later call computes again. While resumed, the space is the ratio times the scaled 1080
     * divided by 2. The first call uses heightRatio; later calls use widthRatio and set the latch.
     * A ratio of 1.0 at scale 1 gives 540.
     */
    public void updatePreloadSpace(boolean first) {
        if (!preloadDone) {
            if (!HomeImageConverter.getInstance().isOnResume()) {
                contentView.setPreloadBottomSpace(0);
                contentView.setPreloadTopSpace(ScaleUtil.scale(300));
            } else {
                float widthRatio;
                if (first) {
                    widthRatio = AppShareManager.getInstance().getDefinitionOption(AppShareManager.getInstance().isPlayerHighConfig(), true).heightRatio;
                } else {
                    preloadDone = true;
                    widthRatio = AppShareManager.getInstance().getDefinitionOption(AppShareManager.getInstance().isPlayerHighConfig(), true).widthRatio;
                }

                int blurHeight = (int) (widthRatio * ScaleUtil.scale(1080) / 2);
                // A ratio of zero or less falls back to half of the scaled 1080.
                if (blurHeight <= 0) {
                    blurHeight = ScaleUtil.scale(540);
                }
                contentView.setPreloadBottomSpace(blurHeight);
                contentView.setPreloadTopSpace(blurHeight);
            }
        }
    }

    /**
     * Pass-through to the content list's row pause; resumeRows below is its counterpart.
     */
    public void stopRows() {
        contentView.stopOffscreenRows();
    }

    public void resumeRows() {
        contentView.resumeRows();
    }

    /**
     * Does nothing unless the content list has a FocusManagerLayout ancestor. It records whether
     * either list has focus, blocks focus requests and stores the focus rect. It then clears both
     * selections and loads the theme, the head list, the content rows and the footer items into
     * the navigation adapter.
     */
    public void setData(ThemeData themeData, List<LauncherRecommendContent> data, List<TableItemInfo> headData,
                        List<TableItemInfo> footerData, boolean needViewZero, int windowsPosition, int windowsOffset) {
        boolean hasFocus = false;
        final FocusManagerLayout focusManagerLayout = DirectionUtils.findFocusManagerLayout(contentView);
        if (focusManagerLayout != null) {
            hasFocus = hasFocus();
            getContentView().setRefreshStatus(true);
            focusManagerLayout.ignoreRequestFocus(true);

            focusManagerLayout.storeLastFocusRect();
            getNaviView().resetStatus(getNaviView().getLastSelectedView());
            getContentView().setLastSelectedView(null);
            getNaviView().setLastSelectedView(null);
            naviAdapter.setTheme(themeData);
            getNaviView().setHeadList(headData, naviItemListener);
            int beforeCount = contentAdapter.getItemCount();//必须要先获取itemcount，才好更新view位置
            contentAdapter.setRowData(data);
            // Both adapters are notified through notifyItemCountChanged, so rows that already
            // exist are updated rather than rebuilt.
            notifyItemCountChanged(contentAdapter, beforeCount);
            int naviBeforeCount = naviAdapter.getItemCount();
            naviAdapter.setItems(footerData);
            notifyItemCountChanged(naviAdapter, naviBeforeCount);

            // When a reset to the saved window position is requested, the scroll is restored and
            // restoreFocusTask runs twice, right away and again after 1000 ms. Focus requests are
            // re-enabled between the two runs.
            if (needViewZero) {
                getContentView().scrollOrRestore(needViewZero, windowsPosition, windowsOffset);
                postToContent(restoreFocusTask);
                focusManagerLayout.ignoreRequestFocus(false);
                postToContentDelayed(restoreFocusTask, 1000);
            } else if (hasFocus) {
                postToContent(new Runnable() {

                    @Override
                    public void run() {
                        // While the quit dialog is showing, this task returns before re-enabling
                        // focus requests.
                        if (QuitPersuadeManager.getInstance().isShowing()) {//弹窗之后触发刷新，不处理
                            return;
                        }
                        View lastFocusPosterView = getContentView().findTopFocusView();
                        // If the stored focus rect cannot be restored, focus moves without
                        // animation to the top poster that findTopFocusView returns.
                        if (!focusManagerLayout.resumeLastFocusRect() && lastFocusPosterView != null) {
                            focusManagerLayout.setFocusedViewWithoutAnimation(lastFocusPosterView, View.FOCUS_DOWN);
                        }
                        // If the content list does not hold focus, the top poster is kept as its
                        // last selection. If it does hold focus, the focused view is kept and the
                        // navigation highlight is synced later.
                        if (lastFocusPosterView != null && !getContentView().hasFocus()) {
                            getContentView().setLastSelectedView(lastFocusPosterView);
                        } else if (getContentView().hasFocus()) {
                            getContentView().setLastSelectedView(focusManagerLayout.getFocusedView());

                            postToContent(restoreFocusTask);
                        }
                        focusManagerLayout.ignoreRequestFocus(false);
                    }
                });
            } else {
                focusManagerLayout.ignoreRequestFocus(false);
            }
        }
    }

    private boolean hasFocus() {
        return naviView.hasFocus() || contentView.hasFocus();
    }

    /**
     * An empty old list gets a full refresh. Otherwise the shared range is marked changed and the
     * difference is inserted or removed. For example, going from 5 to 8 changes 0 to 4 and inserts
     * 3 at 5, while going from 8 to 5 removes 3 at 5 and changes 0 to 4.
     */
    private void notifyItemCountChanged(FocusRecyclerView.Adapter adapter, int dataBeforeCount) {
        if (dataBeforeCount == 0) {
            adapter.notifyDataSetChanged();
        } else {
            int afterCount = adapter.getItemCount();
            if (afterCount > dataBeforeCount) {
                adapter.notifyItemRangeChanged(0, dataBeforeCount);
                adapter.notifyItemRangeInserted(dataBeforeCount, afterCount - dataBeforeCount);
            } else if (afterCount < dataBeforeCount) {
                adapter.notifyItemRangeRemoved(afterCount, dataBeforeCount - afterCount);
                adapter.notifyItemRangeChanged(0, afterCount);
            } else {
                adapter.notifyItemRangeChanged(0, afterCount);
            }
        }
    }

    /**
     * Returns -1 for navigation items and for views without an ElementInfo tag; otherwise it
     * returns the tag's row position.
     */
    private int getRowPosition(View view) {
        Object tag;
        int topPos = -1;
        if (view instanceof INaviItemView) {

        } else if (((tag = view.getTag(R.id.item_data_tag)) instanceof ElementInfo)) {
            topPos = ((ElementInfo) tag).getRowPosition();
        }
        return topPos;
    }

    /**
     * 内容列表滚动状态回调
     */
    public void setScrollStateListener(IScrollStateListener l) {
        // Passes the listener straight to the content list.
        getContentView().setScrollStateListener(l);
    }

    /**
     * 定位到指定tableCode所在的导航栏按钮
     *
     * @param key 导航栏按钮的tableCode
     */
    public void focusNavi(String key) {
        if (naviAdapter == null || TextUtils.isEmpty(key)) {
            return;
        }

        final int count = naviAdapter.getItemCount();
        int navPos = -1;
        // Linear search by tableCode, in which the first match wins.
        for (int i = 0; i < count; i++) {
            if (!key.equals(naviAdapter.getItem(i).tableCode)) {
                continue;
            }
            navPos = i;
            break;
        }

        if (navPos != -1) {
            // The list scrolls to the item first, and the lookup is posted so that it runs after
            // the scroll has laid the item out.
            getNaviView().getRecycleView().scrollToPosition(navPos);
            final int position = navPos;
            getNaviView().post(new Runnable() {
                @Override
                public void run() {
                    ServiceManager.getLogService().publish(HOME_VIEW_TAG, "focus to navi position:" + position);
                    final View view = NaviContentPresenter.this.getNaviView().getRecycleView().getViewByPosition(position);
                    // The item's status is reset and focus is then moved onto it without animation
                    // through the content list's FocusManagerLayout.
                    NaviContentPresenter.this.getNaviView().resetStatus(view);
                    final FocusManagerLayout focusManagerLayout = DirectionUtils.findFocusManagerLayout(contentView);
                    if (focusManagerLayout != null) {
                        focusManagerLayout.setFocusedViewWithoutAnimation(view, View.FOCUS_DOWN);
                    }
                }
            });
        }
    }
}
