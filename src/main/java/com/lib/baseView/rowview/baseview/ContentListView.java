/*
 * Vertical row list that keeps focus in step with scrolling, data rebinds and saved resume points,
 * and reports scroll start and stop to a listener. Scroll events enter through the internal
 * listener. It forwards the state to the rows, pauses or resumes the shared ImageLoader, feeds
 * notifyScrollChanged and then chains to any listener set from outside. Focus placement is
 * deferred through posted runnables: initFocusRunnable runs after a jump or a resume, and
 * restoreFocusRunnable runs after a smooth scroll or a restore request. The refreshing flag is a
 * timed guard set by setRefreshStatus and cleared by a main-looper Handler message.
 */
package com.lib.baseView.rowview.baseview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.baseView.rowview.update.IScrollStateListener;
import com.lib.common.R;
import com.lib.service.ServiceManager;
import com.quadarix.rowreuse.base.IRowView;
import com.quadarix.rowreuse.baseview.FocusRowRecycleView;
import com.quadarix.rowreuse.baseview.RowView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ContentListView extends FocusRowRecycleView {

    private static final String LOG_TAG = "contentlist";

    /**
     * External listener, chained after the internal one so the internal listener stays registered.
     */
    private FocusRecyclerView.OnScrollListener userScrollListener;

    /**
     * Row position and pixel offset saved by focusRow and reused by scrollToFocusRow and
     * focusSubRow; both start at 0.
     */
    private int targetRow;
    private int targetOffset;

    /**
     * True while a refresh or resume is in progress; init() reports it and MSG_RESET_REFRESH
     * clears it.
     */
    private boolean refreshing;

    private static final int MSG_RESET_REFRESH = 4;

    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_RESET_REFRESH:
                    // Drops any other queued reset, so a single delivery ends the refresh.
                    ContentListView.this.refreshHandler.removeMessages(MSG_RESET_REFRESH);
                    ContentListView.this.refreshing = false;
                    break;

            }
        }
    };

    /**
     * Last state notifyScrollChanged acted on; 0 means idle or re-armed, so scrolling() and
     * finishScroll() fire once per change.
     */
    private int lastScrollState = 0;
    /**
     * Latest state from onScrollStateChanged, paired with each onScrolled delta because onScrolled
     * carries no state.
     */
    private int currentScrollState = 0;

    /**
     * Dispatches scroll events to the rows, the image loader and the listener set by the user.
     */
    private FocusRecyclerView.OnScrollListener scrollListener = new FocusRecyclerView.OnScrollListener() {
        /**
         * Dispatch scroll state to every visible row and pause image loading while scrolling.
         *
         * @param view
         * the dispatcher of this event.
         *
         * @param scrollState
         * scroll state
         */
        @Override
        public void onScrollStateChanged(FocusRecyclerView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            currentScrollState = scrollState;
            // Focus requests are ignored for any non-idle state and allowed again once the state
            // returns to 0.
            getFocusManagerLayout().ignoreRequestFocus(scrollState != 0);
            dispatchScrollState(scrollState);
            // Loading pauses only while rows exist; with no row data the loader is always resumed,
            // so an empty list never leaves it paused.
            if (getAdapter().getRowDataCount() != 0) {
                if (scrollState == 0) {
                    ImageLoader.getInstance().resume();
                } else {
                    ImageLoader.getInstance().pause();
                }
            } else {
                ImageLoader.getInstance().resume();
            }
            // State changes pass a delta of 0, so this call alone never triggers scrolling().
            notifyScrollChanged(scrollState, 0);
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }


        /**
         * @param view
         * the dispatcher of this event.
         *
         * @param dx
         * The amount of horizontal scroll.
         *
         * @param dy
         * The amount of vertical scroll.
         */
        @Override
        public void onScrolled(FocusRecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            notifyScrollChanged(currentScrollState, dy);
            if (ContentListView.this.userScrollListener != null) {
                userScrollListener.onScrolled(view, dx, dy);
            }
        }
    };

    /**
     * Places focus once rows are laid out, on the row saved in resumeData or else on the first
     * visible item. With no children it retries every 50 ms, but only while the adapter has items;
     * an empty list stops the retries without ending the refresh guard.
     */
    private Runnable initFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() == 0) {
                if (getAdapter().getItemCount() != 0) {
                    ServiceManager.getLogService().publish(LOG_TAG, "will init focus 50 next");
                    postDelayed(initFocusRunnable, 50);
                }
            } else if (isShown()) {
                View row = null;
                // Steps forward from the saved row until a laid-out row holding a FocusListener
                // item is found or the adapter end is reached; if none qualifies, row is left
                // null.
                if (resumeData != null) {
                    int pos = resumeData.focusRowPosition;
                    do {
                        row = getLayoutManager().findViewByPosition(pos++);
                    } while (!getChildOfThis(row) && pos < getAdapter().getItemCount());
                    if (!getChildOfThis(row)) {
                        row = null;
                    }

                if (row == null || !(row instanceof RowView)) {
                    stopRows(true);
                } else {
                    int childCount = ((RowView) row).getChildCount();
                    int postion = 0;
                    // The saved child index is used only if it still fits the row; for example,
                    // index 5 in a row of 3 children falls back to 0.
                    if (resumeData != null && resumeData.focusChildIndex < childCount) {
                        postion = resumeData.focusChildIndex;
                    }
                    View childView = ((RowView) row).getRowItemView(postion).getFocusView();
                    setLastSelectedView(childView);
                    FocusFinder.getInstance().reset();
                    if (!QuitPersuadeMgrHolder.isShowing()) {
                        getFocusManagerLayout().setFocusedView(childView, View.FOCUS_DOWN);
                    }
                }
                // Cleared so that a later run does not reuse the same resume point.
                resumeData = null;
                } else {
                    stopRows(true);
                }
                setRefreshStatus(false);
            }
        }
    };

    /**
     * Runs only in non-touch mode while visible. After a long smooth scroll it focuses the first
     * visible item. Otherwise it acts only if focus was lost: it tries the stored focus rect and
     * returns early if that works, which leaves the focus lock as it was.
     */
    private Runnable restoreFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isInTouchMode()) {
                if (isShown()) {
                    FocusManagerLayout focusManagerLayout = getFocusManagerLayout();
                    if (focusManagerLayout != null) {
                        if (pendingFocusRestore) {
                            stopRows(true);
                        } else {
                            if (focusManagerLayout.isLostFocused()) {
                                if (focusManagerLayout.resumeLastFocusRect()) {
                                    return;
                                }
                                stopRows(true);
                            }
                        }
                        // Re-enables focus requests blocked by scrolling or lockFocus and clears
                        // the flag for the next smooth scroll.
                        focusManagerLayout.ignoreRequestFocus(false);
                        pendingFocusRestore = false;
                    }
                }
            }
        }
    };

    private boolean ignoreIdle;

    /**
     * Set by scrollToFocusRow for a smooth scroll; used when dispatchScrollState sees the idle
     * state.
     */
    private boolean pendingFocusRestore;

    /**
     * Resume point from restoreResume, read once by initFocusRunnable and then cleared.
     */
    private ResumeData resumeData;

    /**
     * Holds the find_focus_view tag while it is blanked for a focus search, so the tag can be put
     * back afterwards.
     */
    private Object savedFocusTag;

    public ContentListView(final Context context) {
        super(context);
        initView();
    }

    public ContentListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ContentListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The list itself is not focusable, so focus lands on row items. Passing the internal listener
     * to setOnScrollListener registers it without touching userScrollListener.
     */
    private void initView() {
        setFocusable(false);
        setIgnoreMoveLength(ScaleUtil.scale(40));
        setOnScrollListener(scrollListener);
        setItemFocusEnabled(true);
    }

    @Override
    public void setOnScrollListener(final FocusRecyclerView.OnScrollListener listener) {
        // Any listener other than the internal one is kept for chaining, and null stops the
        // forwarding; the internal listener is always the one registered.
        if (listener != scrollListener) {
            userScrollListener = listener;
        }
        super.setOnScrollListener(scrollListener);
    }

    public void setIgnoreIDLE(final boolean ignoreIDLE) {
        ignoreIdle = ignoreIDLE;
    }

    /**
     * Stays true for up to 2000 ms after setRefreshStatus(true), unless the refresh is ended
     * sooner.
     */
    public boolean init() {
        return refreshing;
    }

    private void dispatchScrollState(final int state) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof RowView) {
                ((RowView) child).onScrollState(state);
            }
        }

        // Restore the focus once a long smooth scroll to the target row has settled.
        if (pendingFocusRestore && state == 0) {
            post(restoreFocusRunnable);
        }
    }

    /**
     * Turns raw callbacks into one scrolling() per movement and one finishScroll() per stop.
     * Example: a drag sends state 1 with delta 0, which resets lastScrollState to 0. The first
     * nonzero onScrolled then sets it to 1 and calls scrolling(). When state 0 arrives, 1 differs
     * from 0, so finishScroll gets the first visible row's screen y.
     */
    private void notifyScrollChanged(final int state, final int scrollY) {
        if (scrollStateListener != null) {
            if (state == 0 && state != lastScrollState) { // 停止滚动了
                lastScrollState = state;

                int position = getLayoutManager().findFirstVisibleItemPosition();

                // Stays 0 when no item is visible or the first visible view is not laid out.
                int top = 0;

                if (-1 != position) {
                    View view = getLayoutManager().findViewByPosition(position);

                    if (view != null) {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        top = location[1];
                    }
                }

                scrollStateListener.finishScroll(top);

            } else { // 正在滚动

                // A zero delta re-arms the next scrolling() call; this covers each state-change
                // call, so moving from dragging to settling reports scrolling() again on the next
                // movement.
                if (scrollY == 0) {
                    lastScrollState = 0;
                } else if (state != lastScrollState) { // 首次滚动，发布消息

                    lastScrollState = state;

                    scrollStateListener.scrolling();
                }
            }
        }
    }

    /**
     * Rebinds one row and keeps focus steady. Focus requests are blocked and the focus rect is
     * stored first. If this view held focus, the post restores the stored rect, or else focuses
     * the top focusable view without animation, and then allows focus requests again.
     */
    public void updateData(final int position) {
        if (getAdapter() != null) {
            boolean isfocused = hasFocus();
            lockFocus();
            getAdapter().notifyItemChanged(position);
            if (isfocused) {
                post(new Runnable() {
                     @Override
                     public void run() {
                         FocusManagerLayout manager = getFocusManagerLayout();
                         if (manager != null && !QuitPersuadeMgrHolder.isShowing()) {
                             if (!manager.resumeLastFocusRect()) {
                                 View first = findTopFocusView();
                                 if (first != null) {
                                     manager.setFocusedViewWithoutAnimation(first, View.FOCUS_DOWN);
                                 }
                             }
                             manager.ignoreRequestFocus(false);
                         }
                     }
                });
            }
        }
    }

    /**
     * Blocks focus requests and stores the current focus rect; updateData and restoreFocusRunnable
     * later call ignoreRequestFocus(false).
     */
    public void lockFocus() {
        FocusManagerLayout manager = getFocusManagerLayout();
        if (manager != null) {
            manager.ignoreRequestFocus(true);
            manager.storeLastFocusRect();
        }
    }

    /**
     * true sets refreshing at once and schedules its reset after 2000 ms; false does not clear it
     * at once but moves the reset to 200 ms. In both cases any earlier pending reset is replaced.
     */
    public void setRefreshStatus(boolean refresh) {
        if (refresh) {
            refreshHandler.removeMessages(MSG_RESET_REFRESH);
            refreshing = true;
            refreshHandler.sendEmptyMessageDelayed(MSG_RESET_REFRESH, 2000);
        } else {
            refreshHandler.removeMessages(MSG_RESET_REFRESH);
            refreshHandler.sendEmptyMessageDelayed(MSG_RESET_REFRESH, 200);
        }
    }

    /**
     * Saves the target, jumps there only for rows after 0, and focuses 50 ms later through
     * initFocusRunnable, which also ends the refresh guard.
     */
    public void focusRow(int row, int offset) {
        targetRow = row;
        targetOffset = offset;
        if (targetRow > 0) {
            scrollToPositionWithOffset(targetRow, offset);
        }
        postDelayed(initFocusRunnable, 50);
    }

    /**
     * Scroll to the target row and focus it.
     */
    public void scrollToFocusRow() {
        // Distance in rows chooses between a jump and a smooth scroll: 5 rows or fewer jumps,
        // otherwise the duration is 10 per row, capped at 20000. Example: first visible row 3 and
        // target 40 give 37 rows and a duration of 370.
        int first = getFirstVisiblePosition();
        int distance = Math.abs(first - targetRow);
        int duration = (distance <= 5 ? 0 : distance * 10);
        duration = Math.min(20000, duration);

        ignoreIdle = true;
        if (duration == 0) {
            scrollToPositionWithOffset(targetRow, targetOffset);
            post(initFocusRunnable);
        } else {
            // Focus is placed after the scroll settles, when dispatchScrollState posts
            // restoreFocusRunnable.
            pendingFocusRestore = true;
            smoothScrollToPositionWithOffset(targetRow, targetOffset, duration);
        }
    }

    /**
     * Focuses the first item found searching down from the top-left pixel, with or without
     * animation; without a FocusManagerLayout it only records that item as last selected. The
     * find_focus_view tag is blanked for the search and put back afterwards.
     */
    private void stopRows(boolean smooth) {
        ServiceManager.getLogService().publish(LOG_TAG, "focus first visiable view");
        savedFocusTag = getTag(R.id.find_focus_view);
        setTag(R.id.find_focus_view, null);
        View firstVisibleItem;
        FocusManagerLayout focusManagerLayout = getFocusManagerLayout();
        firstVisibleItem = FocusFinder.getInstance().findNextFocusFromRect(this, new Rect(0, 0, 1, 1), View.FOCUS_DOWN);

        if (focusManagerLayout != null) {
            if (smooth) {
                focusManagerLayout.setFocusedView(firstVisibleItem, View.FOCUS_DOWN);
            } else {
                focusManagerLayout.setFocusedViewWithoutAnimation(firstVisibleItem, View.FOCUS_DOWN);
            }
        } else {
            setLastSelectedView(firstVisibleItem);
        }
        setRefreshStatus(false);
        setTag(R.id.find_focus_view, savedFocusTag);
    }

    /**
     * Falls back to the first visible item only when nothing is focused and ends the refresh guard
     * either way; does nothing while hidden.
     */
    public void ensureFocus() {
        if (isShown()) {
            FocusManagerLayout manager = getFocusManagerLayout();
            View focused = manager.getFocusedView();
            if (focused == null) {
                stopRows(true);
            }
            setRefreshStatus(false);
        }

    }

    /**
     * True only for a RowView with a focusable descendant that implements FocusListener and is not
     * itself a RowView; null or any other view gives false.
     */
    private boolean getChildOfThis(View item) {
        if (item instanceof RowView) {
            ArrayList<View> childs = item.getFocusables(FOCUS_DOWN);
            if (childs == null) {
                return false;
            }

            for (View child : childs) {
                //如果是特型child是rowview，跳过去
                if (child instanceof RowView) {
                    continue;
                }

                //存在实现了FocusListener接口的子item
                if (child instanceof FocusListener) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * From targetRow it walks to the first laid-out row with a FocusListener item, stopping at the
     * first position that is not laid out. If no row is found it scrolls and returns true.
     * Otherwise it scrolls and returns true only when the row's topmost focusable is not the
     * focused view. It returns false when that focusable is missing or already focused, and when
     * targetRow is negative.
     */
    public boolean focusSubRow() {
        if (targetRow >= 0) {
            int pos = targetRow;
            View row = null;
            do {
                row = getLayoutManager().findViewByPosition(pos);
                if (row == null) {
                    break;
                }
                pos++;
            } while (!getChildOfThis(row) && pos < getAdapter().getItemCount());

            if (row == null || !(row instanceof ViewGroup)) {
                scrollToFocusRow();
                return true;
            } else {
                savedFocusTag = getTag(R.id.find_focus_view);
                setTag(R.id.find_focus_view, null);
                // A rect just above the row's top edge, so the downward search picks the row's
                // first focusable.
                Rect topRect = new Rect(0, -2, 0, -1);
                View topView = FocusFinder.getInstance().findNextFocusFromRect((ViewGroup) row, topRect, FOCUS_DOWN);
                setTag(R.id.find_focus_view, savedFocusTag);
                if (topView == null) {
                    return false;
                } else if (topView != getFocusManagerLayout().getFocusedView()) {
                    scrollToFocusRow();
                    return true;
                }
            }


        }
        return false;
    }

    /**
     * Either jumps to the given row and refocuses it, or, without scrolling, restores focus on the
     * next loop.
     */
    public void scrollOrRestore(boolean scrollToTop, int targetRow, int offset) {
        if (scrollToTop) {
            focusRow(targetRow, offset);
        } else {
            post(restoreFocusRunnable);
        }
    }

    /**
     * Counterpart of getResumeData; resumeData must be non-null. It sets the refresh guard, jumps
     * to the saved row and offset, and leaves initFocusRunnable to focus the saved child after
     * layout.
     */
    public void restoreResume(ResumeData resumeData) {
        ImageLoader.getInstance().resume();
        this.resumeData = resumeData;
        setRefreshStatus(true);

        getLayoutManager().scrollToPositionWithOffset(this.resumeData.focusRowPosition, this.resumeData.focusRowOffset);
        post(initFocusRunnable);
    }

    /**
     * Walks up from the last selected view to the enclosing IRowView and records the index of its
     * direct child holding focus, or 0 when the selected view is the row itself. The offset is the
     * row's top in this list's coordinates. Returns null if nothing is selected, if there is no
     * row ancestor, or if the rect conversion throws.
     */
    public ResumeData getResumeData() {

        View focusedView = getLastSelectedView();

        if (focusedView == null) {
            return null;
        }

        int index = 0;

        IRowView rowView = null;

        if (!(focusedView instanceof IRowView)) {
            while (rowView == null && focusedView != null) {
                if (focusedView.getParent() instanceof IRowView) {
                    rowView = (IRowView) focusedView.getParent();
                    index = ((ViewGroup) rowView).indexOfChild(focusedView);
                } else if (focusedView.getParent() instanceof View) {
                    focusedView = (View) focusedView.getParent();
                } else {
                    break;
                }
            }
        } else {
            rowView = (IRowView) focusedView;
        }
        if (rowView == null) {
            return null;
        }

        ResumeData resume = new ResumeData();
        FocusRecyclerView.LayoutParams lp = (FocusRecyclerView.LayoutParams) ((View) rowView).getLayoutParams();
        resume.focusRowPosition = lp.getViewPosition();
        Rect rowRect = new Rect();
        try {
            ((View) rowView).getDrawingRect(rowRect);
            offsetDescendantRectToMyCoords(((View) rowView), rowRect);
        } catch (Exception e) {
            return null;
        }

        resume.focusRowOffset = rowRect.top;
        resume.focusChildIndex = index;

        return resume;
    }

    private IScrollStateListener scrollStateListener;

    public void setScrollStateListener(IScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    /**
     * Resumes images, stops any scroll, rebinds all rows, and, if the list is visible, defers
     * resumeRows to a later message.
     */
    public void refreshContent() {
        ImageLoader.getInstance().resume();
        if (isScrolling()) {
            stopScroll();
        }
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        if (isShown()) {
            // 稍后执行
            post(new Runnable() {
                @Override
                public void run() {
                    resumeRows();
                }
            });
        }
    }

    @Override
    public void setAdapter(final FocusRecyclerView.Adapter adapter) {
        // The ImageLoader is shared, so a pause left by an earlier scroll would otherwise hold
        // back loading for the new rows.
        ImageLoader.getInstance().resume();
        super.setAdapter(adapter);
    }

    public View findTopFocusView() {
        // The search region is a 1-pixel-wide strip from the top down to three quarters of
        // getPreviewTopLength(); a length of 200 gives a height of 150.
        Rect topRect = new Rect(0, 0, 1, getPreviewTopLength() * 3 / 4);
        return FocusFinder.getInstance().findNextFocusFromRect(this, topRect, FOCUS_DOWN);
    }
}
