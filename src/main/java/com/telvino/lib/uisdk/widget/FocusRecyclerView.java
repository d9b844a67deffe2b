package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;

import java.util.ArrayList;

/**
 * RecyclerView for the TV focus model. A focused item is kept inside the preview lengths from
 * the edges, rows beyond the edges are laid out in advance (preload), arrow keys can be kept from
 * leaving the list in either axis, and focus can come back to the last focused item.
 * Scroll listeners and item decorations are told about this view as a FocusRecyclerView.
 */
public class FocusRecyclerView extends RecyclerView implements FocusListener {

    private int mPreviewTopLength;
    private int mPreviewBottomLength;
    private int mPreviewLeftLength;
    private int mPreviewRightLength;
    private int mPreloadTopSpace;
    private int mPreloadBottomSpace;
    private int mIgnoreMoveLength;
    private boolean mDisableVerticalParentFocusSearch;
    private boolean mDisableVerticalBottomParentFocusSearch;
    private boolean mDisableHorizontalParentFocusSearch;
    private boolean mFocusMemoryEnabled;
    private boolean mItemFocusEnabled;
    private boolean mCenterIncludeFirstRow;
    private boolean mHasChildOverlappingRendering;
    private int mLastFocusedPosition = NO_POSITION;
    private View mLastSelectedView;
    private boolean mDataSetChanged;
    private OnLayoutDueToDataSetHasChangedListener mLayoutDueToDataSetChangedListener;
    private Adapter mObservedAdapter;
    private BaseFocusDrawer mFocusDrawer;
    private FocusItem mFocusItem;
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mDataSetChanged = true;
        }
    };

    public FocusRecyclerView(Context context) {
        super(context);
    }

    public FocusRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Told once around the first layout after notifyDataSetChanged, with the adapter position of
     * the focused item (NO_POSITION when no item has focus).
     */
    public interface OnLayoutDueToDataSetHasChangedListener {
        void beforeLayout(int focusPosition);

        void afterLayout(int focusPosition);
    }

    /**
     * Scroll listener that receives this view as a FocusRecyclerView.
     */
    public abstract static class OnScrollListener extends RecyclerView.OnScrollListener {
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
        }

        public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            onScrollStateChanged((FocusRecyclerView) recyclerView, newState);
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            onScrolled((FocusRecyclerView) recyclerView, dx, dy);
        }
    }

    /**
     * Item decoration that receives this view as a FocusRecyclerView.
     */
    public abstract static class ItemDecoration extends RecyclerView.ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, FocusRecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, FocusRecyclerView parent, State state) {
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            getItemOffsets(outRect, view, (FocusRecyclerView) parent, state);
        }

        @Override
        public final void onDraw(Canvas c, RecyclerView parent, State state) {
            onDraw(c, (FocusRecyclerView) parent, state);
        }

        @Override
        public final void onDrawOver(Canvas c, RecyclerView parent, State state) {
            onDrawOver(c, (FocusRecyclerView) parent, state);
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        super.setOnScrollListener(listener);
    }

    /**
     * Every list of the project uses the uisdk LinearLayoutManager.
     */
    @Override
    public LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) super.getLayoutManager();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
        mLastFocusedPosition = NO_POSITION;
        super.setAdapter(adapter);
    }

    public void setOnLayoutDueToDataSetHasChangedListener(OnLayoutDueToDataSetHasChangedListener listener) {
        mLayoutDueToDataSetChangedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        OnLayoutDueToDataSetHasChangedListener listener = mDataSetChanged ? mLayoutDueToDataSetChangedListener : null;
        mDataSetChanged = false;
        if (listener != null) {
            listener.beforeLayout(getFocusedItemPosition());
        }
        super.onLayout(changed, l, t, r, b);
        if (listener != null) {
            listener.afterLayout(getFocusedItemPosition());
        }
    }

    private int getFocusedItemPosition() {
        View focusedChild = getFocusedChild();
        return focusedChild == null ? NO_POSITION : getChildLayoutPosition(focusedChild);
    }

    public int getFirstVisiblePosition() {
        return getLayoutManager().findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return getLayoutManager().findLastVisibleItemPosition();
    }

    /**
     * The item view laid out for this adapter position, or null when it is not laid out.
     */
    public View getViewByPosition(int position) {
        return getLayoutManager().findViewByPosition(position);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        getLayoutManager().scrollToPositionWithOffset(position, offset);
    }

    public void smoothScrollToPositionWithOffset(int position, int offset) {
        smoothScrollToPositionWithOffset(position, offset, -1);
    }

    /**
     * Scrolls until the item at position starts offset pixels after the start padding. A
     * non-negative duration is the time for the last stretch to the item; -1 keeps the default
     * speed.
     */
    public void smoothScrollToPositionWithOffset(int position, final int offset, final int duration) {
        LinearLayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return boxStart + offset - viewStart;
            }

            @Override
            protected int calculateTimeForDeceleration(int dx) {
                return duration >= 0 ? duration : super.calculateTimeForDeceleration(dx);
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    public void setPreviewTopLength(int length) {
        mPreviewTopLength = length;
    }

    public int getPreviewTopLength() {
        return mPreviewTopLength;
    }

    public void setPreviewBottomLength(int length) {
        mPreviewBottomLength = length;
    }

    public int getPreviewBottomLength() {
        return mPreviewBottomLength;
    }

    public void setPreviewLeftLength(int length) {
        mPreviewLeftLength = length;
    }

    public int getPreviewLeftLength() {
        return mPreviewLeftLength;
    }

    public void setPreviewRightLength(int length) {
        mPreviewRightLength = length;
    }

    public int getPreviewRightLength() {
        return mPreviewRightLength;
    }

    /**
     * Pixels laid out beyond the start edge, so the items there exist for the focus search.
     */
    public void setPreloadTopSpace(int space) {
        mPreloadTopSpace = space;
        requestLayout();
    }

    public int getPreloadTopSpace() {
        return mPreloadTopSpace;
    }

    public void setPreloadBottomSpace(int space) {
        mPreloadBottomSpace = space;
        requestLayout();
    }

    public int getPreloadBottomSpace() {
        return mPreloadBottomSpace;
    }

    /**
     * Focus moves that need a scroll of this length or less do not scroll.
     */
    public void setIgnoreMoveLength(int length) {
        mIgnoreMoveLength = length;
    }

    public int getIgnoreMoveLength() {
        return mIgnoreMoveLength;
    }

    /**
     * Up and down keys stay in the list when it has no item in that direction.
     */
    public void setDisableVerticalParentFocusSearch(boolean disable) {
        mDisableVerticalParentFocusSearch = disable;
    }

    /**
     * Only the down key stays in the list at its last item.
     */
    public void setDisableVerticalBottomParentFocusSearch(boolean disable) {
        mDisableVerticalBottomParentFocusSearch = disable;
    }

    public void setDisableHorizontalParentFocusSearch(boolean disable) {
        mDisableHorizontalParentFocusSearch = disable;
    }

    /**
     * When focus comes back from outside, it goes to the item that had it last.
     */
    public void setFocusMemoryEnabled(boolean enabled) {
        mFocusMemoryEnabled = enabled;
    }

    /**
     * The item that takes focus becomes the last selected view.
     */
    public void setItemFocusEnabled(boolean enabled) {
        mItemFocusEnabled = enabled;
    }

    /**
     * Every item, the first one included, is centred between the preview lengths when it takes
     * focus, as far as the list's ends allow; otherwise the item only keeps the preview lengths.
     */
    public void setCenterIncludeFirstRow(boolean center) {
        mCenterIncludeFirstRow = center;
    }

    public boolean isCenterIncludeFirstRow() {
        return mCenterIncludeFirstRow;
    }

    /**
     * Draws the item holding the focus over its neighbours, for items that grow when focused.
     */
    public void setHasChildOverlappingRendering(boolean has) {
        mHasChildOverlappingRendering = has;
        setChildrenDrawingOrderEnabled(has);
    }

    /**
     * Items before the focused one keep their order, the focused one comes last and the rest
     * follow in reverse.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        int focusedIndex = focused == null ? -1 : indexOfChild(focused);
        if (!mHasChildOverlappingRendering || focusedIndex < 0) {
            return super.getChildDrawingOrder(childCount, i);
        }
        if (i < focusedIndex) {
            return i;
        }
        return i < childCount - 1 ? focusedIndex + childCount - 1 - i : focusedIndex;
    }

    public View getLastSelectedView() {
        return mLastSelectedView;
    }

    public void setLastSelectedView(View view) {
        mLastSelectedView = view;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child != null && child.getParent() == this) {
            mLastFocusedPosition = getChildAdapterPosition(child);
            if (mItemFocusEnabled) {
                setLastSelectedView(child);
            }
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (mFocusMemoryEnabled && !hasFocus() && mLastFocusedPosition != NO_POSITION && getLayoutManager() != null) {
            View last = getLayoutManager().findViewByPosition(mLastFocusedPosition);
            if (last != null && last.getVisibility() == VISIBLE) {
                int before = views.size();
                last.addFocusables(views, direction, focusableMode);
                if (views.size() > before) {
                    return;
                }
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }

    /**
     * An arrow key that the focused item leaves unhandled moves the focus to the next item of this
     * list in that direction, through the enclosing FocusManagerLayout. With no such item, the key
     * is consumed here when it is blocked for its axis, so the focus search outside never runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = super.dispatchKeyEvent(event);
        if (handled || event.getAction() != KeyEvent.ACTION_DOWN) {
            return handled;
        }
        int direction;
        boolean blocked;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = FOCUS_UP;
                blocked = mDisableVerticalParentFocusSearch;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = FOCUS_DOWN;
                blocked = mDisableVerticalParentFocusSearch || mDisableVerticalBottomParentFocusSearch;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = FOCUS_LEFT;
                blocked = mDisableHorizontalParentFocusSearch;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = FOCUS_RIGHT;
                blocked = mDisableHorizontalParentFocusSearch;
                break;
            default:
                return false;
        }
        View focused = findFocus();
        if (focused == null || focused == this) {
            return false;
        }
        View next = com.telvino.lib.uisdk.focus.FocusFinder.getInstance().findNextFocus(this, focused, direction);
        FocusManagerLayout manager = com.telvino.lib.uisdk.util.DirectionUtils.findFocusManagerLayout(this);
        if (next instanceof FocusListener && next != focused && manager != null) {
            manager.setFocusedView(next, direction);
            return true;
        }
        if (!blocked) {
            return false;
        }
        return android.view.FocusFinder.getInstance().findNextFocus(this, focused, direction) == null;
    }

    @Override
    public Rect getItemRect() {
        Rect rect = new Rect();
        getDrawingRect(rect);
        return rect;
    }

    @Override
    public Rect getPaddingRect() {
        return new Rect();
    }

    @Override
    public FocusParams getFocusParams() {
        return null;
    }

    /**
     * Kept when the list itself holds the focus, and drawn over the children.
     */
    @Override
    public void postDrawerAndItem(BaseFocusDrawer drawer, FocusItem item) {
        mFocusDrawer = drawer;
        mFocusItem = item;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mFocusDrawer != null && mFocusItem != null) {
            mFocusDrawer.drawItem(canvas, mFocusItem);
        }
    }

    @Override
    public boolean canInside() {
        return true;
    }

    @Override
    public boolean isScrolling() {
        return getScrollState() != SCROLL_STATE_IDLE;
    }
}
