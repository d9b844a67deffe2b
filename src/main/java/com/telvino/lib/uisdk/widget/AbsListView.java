package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.Scroller;

import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;

import java.util.ArrayList;

/**
 * Base of FocusGridView and FocusListView: views recycled through a RecycleBin, a selection moved
 * by the remote's keys, smooth scrolling that keeps the selection inside the preview lengths, and
 * the focus kept on the selected item (or on the focused view of a header or footer) through the
 * enclosing FocusManagerLayout.
 */
public abstract class AbsListView extends AdapterView<ListAdapter> implements FocusListener {

    static final int LAYOUT_NORMAL = 0;
    static final int LAYOUT_FORCE_TOP = 1;
    static final int LAYOUT_SET_SELECTION = 2;
    static final int LAYOUT_FORCE_BOTTOM = 3;
    static final int LAYOUT_SPECIFIC = 4;
    static final int LAYOUT_SYNC = 5;
    static final int LAYOUT_MOVE_SELECTION = 6;

    /**
     * The lists are driven by the remote, so the touch state stays at rest.
     */
    static final int TOUCH_MODE_REST = -1;
    static final int TOUCH_MODE_TAP = 1;
    static final int TOUCH_MODE_DONE_WAITING = 2;

    public static final int CHOICE_MODE_NONE = 0;

    /**
     * An ignore-edge length of this value is unset, and the preview length applies instead.
     */
    static final int EDGE_LENGTH_UNSET = -10000;
    private static final int DEFAULT_SCROLL_DURATION = 300;

    ListAdapter mAdapter;
    AdapterDataSetObserver mDataSetObserver;
    final RecycleBin mRecycler = new RecycleBin();
    /**
     * The padding the children are laid out in, taken from the view's padding at measure time.
     */
    final Rect mListPadding = new Rect();
    int mLayoutMode = LAYOUT_NORMAL;
    /**
     * From android:stackFromBottom: the items are laid out from the bottom up.
     */
    boolean mStackFromBottom;
    final ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();
    final ArrayList<FixedViewInfo> mFooterViewInfos = new ArrayList<FixedViewInfo>();
    boolean mAreAllItemsSelectable = true;
    /**
     * Out parameter of obtainView: whether the view came from the scrap heap.
     */
    final boolean[] mIsScrap = new boolean[1];
    int mWidthMeasureSpec = 0;
    int mHeightMeasureSpec = 0;
    int mSelectedTop = 0;
    final Rect mSelectorRect = new Rect();
    int mSelectorPosition = INVALID_POSITION;
    int mTouchMode = TOUCH_MODE_REST;
    int mMotionPosition = INVALID_POSITION;
    /**
     * Drawing caches are never turned on for the children while scrolling.
     */
    boolean mCachingStarted;
    /**
     * The choice mode and checked positions that the item setup shows on the children; no list
     * sets a choice mode, so none is checked.
     */
    int mChoiceMode = CHOICE_MODE_NONE;
    SparseBooleanArray mCheckStates;
    /**
     * Set while a scroll step fills in new rows: children asking for layout are not measured
     * again then.
     */
    boolean mIgnoreChildLayoutRequest;
    /**
     * The lists have no type-to-filter popup, so this stays null.
     */
    PopupWindow mPopup;
    int mScrollDuration = DEFAULT_SCROLL_DURATION;
    /**
     * True while an arrow key is held past the long-press repeat count.
     */
    boolean mLongPressedNavKey;
    boolean mFollowKeyEventToFastScrolling;
    /**
     * Up and down keys stay in the list at its ends.
     */
    boolean mDisableParentFocusSearch;
    /**
     * The focused view inside the header or footer that holds the selection, or null.
     */
    View mHeaderOrFooterFocused;
    /**
     * The list ends keep the preview (or ignore-edge) length free instead of lying flush with the
     * padding.
     */
    boolean mIgnoreEdge;
    /**
     * The end corrections after filling are skipped while this is set; nothing sets it.
     */
    boolean mIgnoreEdgeNoChecked;
    boolean mOffsetPreViewLength;
    /**
     * True when the children on screen already carry the preview offset of a fresh layout.
     */
    boolean mOffsettedPreViewLength;
    /**
     * Replaces the preview start length for the offset of a fresh layout when not 0.
     */
    int mFirstLayoutOffsetLength;
    /**
     * The next layout hands the focus to the new selection through the FocusManagerLayout.
     */
    boolean mResetFocus;

    private OnScrollListener mOnScrollListener;
    private int mLastScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private View mLastSelectedView;
    private int mSmoothScrollOneFrameDelta;
    private int mPendingScrollPosition = INVALID_POSITION;
    private boolean mLastCanScrollStart;
    private boolean mLastCanScrollEnd;
    private final ScrollRunnable mScrollRunnable;
    private BaseFocusDrawer mFocusDrawer;
    private FocusItem mFocusItem;
    private final Rect mTempRect = new Rect();

    public AbsListView(Context context) {
        this(context, null);
    }

    public AbsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScrollRunnable = new ScrollRunnable();
        setFocusableInTouchMode(true);
        setWillNotDraw(false);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.stackFromBottom}, defStyle, 0);
            mStackFromBottom = a.getBoolean(0, false);
            a.recycle();
        }
    }

    /**
     * Told when the list scrolls and when its scroll state changes.
     */
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * A scroll listener that also implements this is told when the adapter's data changes.
     */
    public interface IDataSetChangeListener {
        void onDataSetChange();
    }

    /**
     * A header or footer: the view, its item data and whether it can be selected.
     */
    public class FixedViewInfo {
        public View view;
        public Object data;
        public boolean isSelectable;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * The adapter's view type for this child; ITEM_VIEW_TYPE_HEADER_OR_FOOTER for headers and
         * footers.
         */
        int viewType;
        /**
         * Set once a header or footer has been added, so later layouts attach it again.
         */
        boolean recycledHeaderFooter;
        /**
         * Set for a view measured outside layout, so setupChild adds it instead of attaching it.
         */
        boolean forceAdd;
        int scrappedFromPosition;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(int w, int h, int viewType) {
            super(w, h);
            this.viewType = viewType;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Marks the data changed, keeps the selection to be found again and lays out anew.
     */
    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            mDataChanged = true;
            mOldItemCount = mItemCount;
            mItemCount = getAdapter().getCount();
            rememberSyncState();
            checkFocus();
            requestLayout();
            if (mOnScrollListener instanceof IDataSetChangeListener) {
                ((IDataSetChangeListener) mOnScrollListener).onDataSetChange();
            }
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            if (getAdapter().hasStableIds()) {
                rememberSyncState();
            }
            mOldItemCount = mItemCount;
            mItemCount = 0;
            mSelectedPosition = INVALID_POSITION;
            mSelectedRowId = INVALID_ROW_ID;
            mNextSelectedPosition = INVALID_POSITION;
            mNextSelectedRowId = INVALID_ROW_ID;
            mNeedSync = false;
            checkFocus();
            requestLayout();
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Subclasses install the adapter and its observer.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
    }

    public abstract void setSelectionInt(int position);

    /**
     * Fills the space that a scroll opened toward the end (down) or the start.
     */
    abstract void fillGap(boolean down);

    /**
     * The position of the row at y, or INVALID_POSITION.
     */
    abstract int findMotionRow(int y);

    /**
     * Moves a selection that left the screen during a long press back onto it.
     */
    abstract void correctSelectedPosition(boolean down);

    protected abstract int getPreviewTopLength();

    protected abstract int getPreviewBottomLength();

    protected abstract int getPreviewLeftLength();

    protected abstract int getPreviewRightLength();

    protected abstract int getIgnoreEdgeTopLength();

    protected abstract int getIgnoreEdgeBottomLength();

    protected abstract int getIgnoreEdgeLeftLength();

    protected abstract int getIgnoreEdgeRightLength();

    /**
     * True for a list that scrolls along the x axis.
     */
    boolean isHorizontalScroll() {
        return false;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
        invokeOnItemScrollListener();
    }

    void invokeOnItemScrollListener() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), mItemCount);
        }
    }

    void reportScrollStateChange(int newState) {
        if (newState != mLastScrollState) {
            mLastScrollState = newState;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, newState);
            }
        }
    }

    public void setIgnoreEdge(boolean ignoreEdge) {
        mIgnoreEdge = ignoreEdge;
    }

    /**
     * A fresh layout starts the first item after the preview top (or left) length.
     */
    public void setOffsetPreViewLength(boolean offset) {
        setOffsetPreViewLength(offset, 0);
    }

    /**
     * As setOffsetPreViewLength(boolean), the first item starting length pixels after the start
     * padding instead (0 keeps the preview length).
     */
    public void setOffsetPreViewLength(boolean offset, int length) {
        mOffsetPreViewLength = offset;
        mFirstLayoutOffsetLength = length;
    }

    public void setDisableParentFocusSearch(boolean disable) {
        mDisableParentFocusSearch = disable;
    }

    /**
     * Held arrow keys step item by item instead of starting the continuous scroll.
     */
    public void setFollowKeyEventToFastScrolling(boolean follow) {
        mFollowKeyEventToFastScrolling = follow;
    }

    /**
     * Pixels per frame of the continuous scroll while an arrow key is held.
     */
    public void setSmoothScrollOneFrameDelta(int delta) {
        mSmoothScrollOneFrameDelta = delta;
    }

    /**
     * Draws the selected item over its neighbours, for items that grow when focused.
     */
    public void setHasChildOverlappingRendering(boolean has) {
        setChildrenDrawingOrderEnabled(has);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int selectedIndex = mSelectedPosition - mFirstPosition;
        if (selectedIndex < 0 || selectedIndex >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selectedIndex;
        }
        return i >= selectedIndex ? i + 1 : i;
    }

    public View getLastSelectedView() {
        return mLastSelectedView;
    }

    public void setLastSelectedView(View view) {
        mLastSelectedView = view;
    }

    @Override
    public View getSelectedView() {
        if (mItemCount > 0 && mSelectedPosition >= 0) {
            return getChildAt(mSelectedPosition - mFirstPosition);
        }
        return null;
    }

    /**
     * The selected item, or the focused view inside the header or footer that is selected.
     */
    @Override
    public View getFocusedView() {
        return !focusedInFooterView() && !focusedInHeaderView() ? getSelectedView() : mHeaderOrFooterFocused;
    }

    public int getHeaderViewsCount() {
        return mHeaderViewInfos.size();
    }

    public int getFooterViewsCount() {
        return mFooterViewInfos.size();
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    /**
     * Headers come before the adapter's items; an adapter already set is wrapped so positions
     * count the headers first.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        info.view = v;
        info.data = data;
        info.isSelectable = isSelectable;
        mHeaderViewInfos.add(info);
        if (mAdapter != null) {
            if (!(mAdapter instanceof HeaderViewListAdapter)) {
                mAdapter = new HeaderViewListAdapter(mHeaderViewInfos, mFooterViewInfos, mAdapter);
            }
            if (!isSelectable) {
                mAreAllItemsSelectable = false;
            }
            if (mDataSetObserver != null) {
                mDataSetObserver.onChanged();
            }
        }
    }

    boolean isHeaderOrFooterPosition(int position) {
        return position >= 0 && (position < getHeaderViewsCount() || position >= mItemCount - getFooterViewsCount());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mListPadding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        mWidthMeasureSpec = widthMeasureSpec;
        mHeightMeasureSpec = heightMeasureSpec;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mInLayout = true;
        if (changed) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                getChildAt(i).forceLayout();
            }
            mRecycler.markChildrenDirty();
        }
        layoutChildren();
        mInLayout = false;
    }

    /**
     * Runs first in every subclass layout: notes whether the children on screen keep their
     * places, and so already carry the preview offset of a fresh layout.
     */
    protected void layoutChildren() {
        mOffsettedPreViewLength = getChildCount() > 0 && mLayoutMode != LAYOUT_FORCE_TOP;
    }

    @Override
    public void requestLayout() {
        if (!mBlockLayoutRequests && !mInLayout) {
            super.requestLayout();
        }
    }

    void requestLayoutIfNecessary() {
        if (getChildCount() > 0) {
            resetList();
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (getChildCount() > 0) {
            mDataChanged = true;
            rememberSyncState();
        }
    }

    /**
     * Empties the list. Headers and footers left detached by an earlier layout are released, so
     * they can be added again.
     */
    void resetList() {
        mPendingScrollPosition = INVALID_POSITION;
        mScrollRunnable.stop();
        removeAllViewsInLayout();
        releaseDetached(mHeaderViewInfos);
        releaseDetached(mFooterViewInfos);
        mFirstPosition = 0;
        mDataChanged = false;
        mNeedSync = false;
        mOldSelectedPosition = INVALID_POSITION;
        mOldSelectedRowId = INVALID_ROW_ID;
        setSelectedPositionInt(INVALID_POSITION);
        setNextSelectedPositionInt(INVALID_POSITION);
        mSelectedTop = 0;
        mSelectorPosition = INVALID_POSITION;
        mSelectorRect.setEmpty();
        mHeaderOrFooterFocused = null;
        invalidate();
    }

    private void releaseDetached(ArrayList<FixedViewInfo> infos) {
        for (FixedViewInfo info : infos) {
            if (info.view.getParent() == this && indexOfChild(info.view) < 0) {
                removeDetachedView(info.view, false);
            }
        }
    }

    /**
     * The view for position: the adapter fills a scrap view of the same type when there is one,
     * and isScrap[0] tells whether the adapter returned that view.
     */
    View obtainView(int position, boolean[] isScrap) {
        isScrap[0] = false;
        View scrapView = mRecycler.getScrapView(position);
        View child;
        if (scrapView != null) {
            child = mAdapter.getView(position, scrapView, this);
            if (child != scrapView) {
                mRecycler.addScrapView(scrapView, position);
            } else {
                isScrap[0] = true;
                child.dispatchFinishTemporaryDetach();
            }
        } else {
            child = mAdapter.getView(position, null, this);
        }
        ViewGroup.LayoutParams vlp = child.getLayoutParams();
        LayoutParams lp;
        if (vlp == null) {
            lp = (LayoutParams) generateDefaultLayoutParams();
        } else if (!checkLayoutParams(vlp)) {
            lp = (LayoutParams) generateLayoutParams(vlp);
        } else {
            lp = (LayoutParams) vlp;
        }
        lp.viewType = mAdapter.getItemViewType(position);
        if (lp != vlp) {
            child.setLayoutParams(lp);
        }
        return child;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof AbsListView.LayoutParams;
    }

    boolean shouldShowSelector() {
        return (hasFocus() && !isInTouchMode()) || touchModeDrawsInPressedState();
    }

    boolean touchModeDrawsInPressedState() {
        switch (mTouchMode) {
            case TOUCH_MODE_TAP:
            case TOUCH_MODE_DONE_WAITING:
                return true;
            default:
                return false;
        }
    }

    void positionSelector(int position, View sel) {
        if (position != INVALID_POSITION) {
            mSelectorPosition = position;
        }
        mSelectorRect.set(sel.getLeft(), sel.getTop(), sel.getRight(), sel.getBottom());
    }

    /**
     * Wakes the scroll bars when content starts or stops lying beyond either end.
     */
    void updateScrollIndicators() {
        int childCount = getChildCount();
        boolean canScrollStart = mFirstPosition > 0;
        boolean canScrollEnd = mFirstPosition + childCount < mItemCount;
        if (childCount > 0) {
            canScrollStart |= childStart(getChildAt(0)) < listStart();
            canScrollEnd |= childEnd(getChildAt(childCount - 1)) > listEnd();
        }
        if (canScrollStart != mLastCanScrollStart || canScrollEnd != mLastCanScrollEnd) {
            mLastCanScrollStart = canScrollStart;
            mLastCanScrollEnd = canScrollEnd;
            awakenScrollBars();
        }
    }

    /**
     * The selected position when there is one, else 0, within the items.
     */
    int reconcileSelectedPosition() {
        int position = mSelectedPosition;
        position = Math.max(0, position);
        position = Math.min(position, mItemCount - 1);
        return position;
    }

    /**
     * Without a selection, selects the first selectable item on screen.
     */
    boolean resurrectSelectionIfNeeded() {
        if (mSelectedPosition >= 0 || getChildCount() == 0 || mItemCount == 0) {
            return false;
        }
        int position = lookForSelectablePosition(mFirstPosition, true);
        if (position < 0) {
            return false;
        }
        setSelectedPositionInt(position);
        setNextSelectedPositionInt(position);
        checkSelectionChanged();
        invalidate();
        return true;
    }

    /**
     * Center or Enter on the list clicks the selected item.
     */
    void keyPressed() {
        View selected = getSelectedView();
        if (selected != null && mAdapter != null && mSelectedPosition < mAdapter.getCount()) {
            performItemClick(selected, mSelectedPosition, mAdapter.getItemId(mSelectedPosition));
        }
    }

    /**
     * The lists have no type-to-filter, so no key goes to one.
     */
    boolean sendToTextFilter(int keyCode, int count, KeyEvent event) {
        return false;
    }

    /**
     * After a data change, puts the selection back: onto the item with the remembered row id,
     * onto the remembered first row, or kept within the new count.
     */
    void handleDataChanged() {
        int count = mItemCount;
        if (count > 0) {
            int newPos;
            int selectablePos;
            if (mNeedSync) {
                mNeedSync = false;
                if (mSyncMode == SYNC_SELECTED_POSITION) {
                    newPos = mAdapter.hasStableIds() ? findSyncPosition() : Math.min(Math.max(0, mSyncPosition), count - 1);
                    if (newPos >= 0) {
                        selectablePos = lookForSelectablePosition(newPos, true);
                        if (selectablePos == newPos) {
                            mSyncPosition = newPos;
                            mLayoutMode = mSyncHeight == getHeight() ? LAYOUT_SYNC : LAYOUT_SET_SELECTION;
                            setNextSelectedPositionInt(newPos);
                            return;
                        }
                    }
                } else {
                    mLayoutMode = LAYOUT_SYNC;
                    mSyncPosition = Math.min(Math.max(0, mSyncPosition), count - 1);
                    return;
                }
            }
            newPos = getSelectedItemPosition();
            if (newPos >= count) {
                newPos = count - 1;
            }
            if (newPos < 0) {
                newPos = 0;
            }
            selectablePos = lookForSelectablePosition(newPos, true);
            if (selectablePos < 0) {
                selectablePos = lookForSelectablePosition(newPos, false);
            }
            if (selectablePos >= 0) {
                setNextSelectedPositionInt(selectablePos);
                return;
            }
        }
        mLayoutMode = mStackFromBottom ? LAYOUT_FORCE_BOTTOM : LAYOUT_FORCE_TOP;
        mSelectedPosition = INVALID_POSITION;
        mSelectedRowId = INVALID_ROW_ID;
        mNextSelectedPosition = INVALID_POSITION;
        mNextSelectedRowId = INVALID_ROW_ID;
        mNeedSync = false;
        mSelectorPosition = INVALID_POSITION;
        checkSelectionChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAdapter != null && mDataSetObserver == null) {
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
            mDataChanged = true;
            mOldItemCount = mItemCount;
            mItemCount = mAdapter.getCount();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mScrollRunnable.stop();
        mRecycler.clear();
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mDataSetObserver = null;
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && mSelectedPosition < 0 && !isInTouchMode()) {
            resurrectSelectionIfNeeded();
        }
    }

    /**
     * Keeps mHeaderOrFooterFocused on the focused view when focus goes into a header or footer.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int index = indexOfChild(child);
        mHeaderOrFooterFocused = index >= 0 && isHeaderOrFooterPosition(mFirstPosition + index) ? focused : null;
    }

    /**
     * The distance between two rects for a focus move in direction, from the middle of the edge
     * it leaves to the middle of the edge it reaches.
     */
    static int getDistance(Rect source, Rect dest, int direction) {
        int sX;
        int sY;
        int dX;
        int dY;
        switch (direction) {
            case View.FOCUS_RIGHT:
                sX = source.right;
                sY = source.top + source.height() / 2;
                dX = dest.left;
                dY = dest.top + dest.height() / 2;
                break;
            case View.FOCUS_DOWN:
                sX = source.left + source.width() / 2;
                sY = source.bottom;
                dX = dest.left + dest.width() / 2;
                dY = dest.top;
                break;
            case View.FOCUS_LEFT:
                sX = source.left;
                sY = source.top + source.height() / 2;
                dX = dest.right;
                dY = dest.top + dest.height() / 2;
                break;
            case View.FOCUS_UP:
                sX = source.left + source.width() / 2;
                sY = source.top;
                dX = dest.left + dest.width() / 2;
                dY = dest.bottom;
                break;
            case View.FOCUS_FORWARD:
            case View.FOCUS_BACKWARD:
                sX = source.right + source.width() / 2;
                sY = source.top + source.height() / 2;
                dX = dest.left + dest.width() / 2;
                dY = dest.top + dest.height() / 2;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT, FOCUS_FORWARD, FOCUS_BACKWARD}.");
        }
        int deltaX = dX - sX;
        int deltaY = dY - sY;
        return deltaY * deltaY + deltaX * deltaX;
    }

    int getFocusDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            default:
                return 0;
        }
    }

    /**
     * The nearest FocusManagerLayout above this list, or null.
     */
    FocusManagerLayout peekFocusManagerLayout() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof FocusManagerLayout)) {
            parent = parent.getParent();
        }
        return (FocusManagerLayout) parent;
    }

    /**
     * The view the FocusManagerLayout tracks as focused, or the focused view when there is no
     * FocusManagerLayout.
     */
    protected View peekFocusedViewFromFocusManagerLayout() {
        FocusManagerLayout layout = peekFocusManagerLayout();
        return layout != null ? layout.getFocusedView() : findFocus();
    }

    /**
     * The view inside an item that takes the focus: the first visible, focusable FocusListener
     * found depth first (a group that keeps focus to itself counts as one), else the first
     * focusable view, else the item itself.
     */
    protected View getSelectedViewFocusChild(View view) {
        if (view == null) {
            return null;
        }
        View child = findFocusListener(view);
        if (child == null) {
            child = findFocusable(view);
        }
        return child != null ? child : view;
    }

    private View findFocusListener(View view) {
        if (view.getVisibility() != VISIBLE) {
            return null;
        }
        boolean candidate = view instanceof FocusListener && view.isFocusable();
        if (candidate && (!(view instanceof ViewGroup) || !((FocusListener) view).canInside())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findFocusListener(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return candidate ? view : null;
    }

    private View findFocusable(View view) {
        if (view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view.isFocusable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findFocusable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Moves the focus to what the list now selects: the focus target of the selected item, or the
     * view chosen inside a header or footer. With a FocusManagerLayout the frame follows.
     */
    protected void updateFocus(int keyCode) {
        View target = getFocusedView();
        if (target == null) {
            return;
        }
        View focusChild = target == mHeaderOrFooterFocused ? target : getSelectedViewFocusChild(target);
        int direction = getFocusDirection(keyCode);
        FocusManagerLayout layout = peekFocusManagerLayout();
        if (layout != null) {
            if (focusChild instanceof FocusListener && layout.getFocusedView() != focusChild) {
                layout.setFocusedViewInAdapterView((FocusListener) focusChild, direction);
            }
        } else if (!focusChild.isFocused()) {
            focusChild.requestFocus(direction > 0 ? direction : View.FOCUS_DOWN);
        }
    }

    /**
     * Has the next layout give the focus to the new selection, when the list holds the focus.
     */
    void requestResetFocus() {
        mResetFocus = hasFocus();
    }

    /**
     * Selection follows the item that took the focus; focus inside a header or footer is kept as
     * mHeaderOrFooterFocused.
     */
    @Override
    public void onChildFocused(boolean gainFocus, int keyCode) {
        if (!gainFocus) {
            return;
        }
        View focused = peekFocusedViewFromFocusManagerLayout();
        View child = directChildOf(focused);
        if (child == null) {
            return;
        }
        int position = indexOfChild(child) + mFirstPosition;
        mHeaderOrFooterFocused = isHeaderOrFooterPosition(position) ? focused : null;
        setSelectedPositionInt(position);
        setNextSelectedPositionInt(position);
        checkSelectionChanged();
        invalidate();
    }

    /**
     * The child of this list that holds view, or null.
     */
    View directChildOf(View view) {
        View child = view;
        while (child != null && child.getParent() != this) {
            ViewParent parent = child.getParent();
            child = parent instanceof View ? (View) parent : null;
        }
        return child;
    }

    /**
     * While focus is inside a header or footer, the list takes the key when the focus can go
     * somewhere inside the list in that direction.
     */
    boolean preOnKeyDownInHeaderOrFooter(int keyCode, boolean preCheck) {
        if (!focusedInHeaderView() && !focusedInFooterView()) {
            return false;
        }
        int direction = getFocusDirection(keyCode);
        return direction != 0 && findNextFocusInHeaderOrFooterFromThis(direction) != null;
    }

    /**
     * A header or footer focused view moves on inside its own header or footer when it can.
     */
    protected boolean handleFocusedInHeaderOrFooter(int keyCode) {
        if (!focusedInHeaderView() && !focusedInFooterView()) {
            return false;
        }
        View fixed = directChildOf(mHeaderOrFooterFocused);
        int direction = getFocusDirection(keyCode);
        if (!(fixed instanceof ViewGroup) || direction == 0) {
            return false;
        }
        View next = FocusFinder.getInstance().findNextFocus((ViewGroup) fixed, mHeaderOrFooterFocused, direction);
        if (next == null) {
            return false;
        }
        mHeaderOrFooterFocused = next;
        return true;
    }

    /**
     * The next focusable view of this list in direction from the header or footer focus.
     */
    View findNextFocusInHeaderOrFooterFromThis(int direction) {
        if (mHeaderOrFooterFocused == null) {
            return null;
        }
        return FocusFinder.getInstance().findNextFocus(this, mHeaderOrFooterFocused, direction);
    }

    /**
     * Chooses the focused view when the selection is a header or footer: the next view inside it
     * when the focus is there already (or the same view at its edge), else the view the focus
     * would reach from outside. Returns null, and forgets the header focus, for an item
     * selection.
     */
    View handleNextFocusInHeaderOrFooterIfNeeded(int direction) {
        int position = mSelectedPosition;
        if (!isHeaderOrFooterPosition(position)) {
            mHeaderOrFooterFocused = null;
            return null;
        }
        View fixed = getChildAt(position - mFirstPosition);
        if (fixed == null) {
            return null;
        }
        View from = mHeaderOrFooterFocused != null ? mHeaderOrFooterFocused : peekFocusedViewFromFocusManagerLayout();
        View next = null;
        if (from != null && directChildOf(from) == fixed) {
            if (fixed instanceof ViewGroup) {
                next = FocusFinder.getInstance().findNextFocus((ViewGroup) fixed, from, direction);
            }
            if (next == null) {
                next = from;
            }
        } else {
            View candidate = from != null && directChildOf(from) != null ? FocusFinder.getInstance().findNextFocus(this, from, direction) : null;
            next = candidate != null && directChildOf(candidate) == fixed ? candidate : getSelectedViewFocusChild(fixed);
        }
        mHeaderOrFooterFocused = next;
        return next;
    }

    protected boolean focusedInHeaderView() {
        return mHeaderOrFooterFocused != null && mSelectedPosition >= 0 && mSelectedPosition < getHeaderViewsCount();
    }

    protected boolean focusedInFooterView() {
        return mHeaderOrFooterFocused != null && getFooterViewsCount() > 0
                && mSelectedPosition >= mItemCount - getFooterViewsCount() && mSelectedPosition < mItemCount;
    }

    /**
     * Arrow releases belong to the list while it holds the focus.
     */
    @Override
    public boolean preOnKeyUp(int keyCode, KeyEvent event) {
        return hasFocus();
    }

    public void smoothScrollBy(int distance, int duration) {
        mPendingScrollPosition = INVALID_POSITION;
        mScrollRunnable.start(distance, duration);
    }

    /**
     * Scrolls until position is inside the preview lengths, a screen at a time while it is not
     * laid out.
     */
    public void smoothScrollToPosition(int position) {
        if (mItemCount == 0 || getChildCount() == 0) {
            return;
        }
        position = Math.max(0, Math.min(position, mItemCount - 1));
        View child = getChildAt(position - mFirstPosition);
        if (child != null) {
            mPendingScrollPosition = INVALID_POSITION;
            int startEdge = listStart() + previewStart();
            int endEdge = listEnd() - previewEnd();
            int distance = 0;
            if (childStart(child) < startEdge) {
                distance = childStart(child) - startEdge;
            } else if (childEnd(child) > endEdge) {
                distance = childEnd(child) - endEdge;
            }
            if (distance != 0) {
                mScrollRunnable.start(distance, mScrollDuration);
            }
        } else {
            int page = listEnd() - listStart();
            mScrollRunnable.start(position < mFirstPosition ? -page : page, mScrollDuration);
            mPendingScrollPosition = position;
        }
    }

    /**
     * Scrolls by offset positions from the selection (or the first visible item).
     */
    public void smoothScrollByOffset(int offset) {
        int from = mSelectedPosition >= 0 ? mSelectedPosition : mFirstPosition;
        smoothScrollToPosition(from + offset);
    }

    /**
     * Moves the selection by offsetPosition and scrolls by distance over duration.
     */
    public void smoothScrollByOffset(int distance, int duration, int offsetPosition) {
        if (mItemCount > 0 && offsetPosition != 0 && mSelectedPosition >= 0) {
            int position = Math.max(0, Math.min(mSelectedPosition + offsetPosition, mItemCount - 1));
            setSelectedPositionInt(position);
            setNextSelectedPositionInt(position);
            checkSelectionChanged();
        }
        smoothScrollBy(distance, duration);
    }

    /**
     * Starts the continuous scroll of a held arrow key, toward the start when up is true.
     */
    void startSmoothScroll(boolean up) {
        int delta = mSmoothScrollOneFrameDelta;
        if (delta <= 0) {
            View first = getChildAt(0);
            delta = first == null ? 1 : Math.max(1, (isHorizontalScroll() ? first.getWidth() : first.getHeight()) / 4);
        }
        mScrollRunnable.startContinuous(up ? -delta : delta);
    }

    void stopSmoothScroll() {
        mScrollRunnable.stop();
    }

    /**
     * True while the continuous scroll of a held key runs.
     */
    boolean isSmoothScrolled() {
        return mScrollRunnable.isContinuous();
    }

    @Override
    public boolean isScrolling() {
        return mScrollRunnable.isRunning();
    }

    int childStart(View child) {
        return isHorizontalScroll() ? child.getLeft() : child.getTop();
    }

    int childEnd(View child) {
        return isHorizontalScroll() ? child.getRight() : child.getBottom();
    }

    int listStart() {
        return isHorizontalScroll() ? mListPadding.left : mListPadding.top;
    }

    int listEnd() {
        return isHorizontalScroll() ? getWidth() - mListPadding.right : getHeight() - mListPadding.bottom;
    }

    int previewStart() {
        return isHorizontalScroll() ? getPreviewLeftLength() : getPreviewTopLength();
    }

    int previewEnd() {
        return isHorizontalScroll() ? getPreviewRightLength() : getPreviewBottomLength();
    }

    /**
     * The space kept free before the first item when ignoring the edge: the ignore-edge length
     * when set, else the preview length.
     */
    int edgeStartLength() {
        if (!mIgnoreEdge) {
            return 0;
        }
        int ignore = isHorizontalScroll() ? getIgnoreEdgeLeftLength() : getIgnoreEdgeTopLength();
        return ignore != EDGE_LENGTH_UNSET ? ignore : previewStart();
    }

    int edgeEndLength() {
        if (!mIgnoreEdge) {
            return 0;
        }
        int ignore = isHorizontalScroll() ? getIgnoreEdgeRightLength() : getIgnoreEdgeBottomLength();
        return ignore != EDGE_LENGTH_UNSET ? ignore : previewEnd();
    }

    void offsetChildrenAlongAxis(int offset) {
        if (isHorizontalScroll()) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                getChildAt(i).offsetLeftAndRight(offset);
            }
        } else {
            offsetChildrenTopAndBottom(offset);
        }
    }

    /**
     * Scrolls the content by delta pixels (positive toward the end), recycles the items that
     * leave the screen and fills the space that opens. The item holding the focus and those after
     * it are not recycled. Returns true when the list already lay against that end.
     */
    boolean trackMotionScroll(int delta) {
        int childCount = getChildCount();
        if (childCount == 0 || delta == 0) {
            return true;
        }
        int start = listStart();
        int end = listEnd();
        int firstStart = childStart(getChildAt(0));
        int lastEnd = childEnd(getChildAt(childCount - 1));
        boolean lastShown = mFirstPosition + childCount >= mItemCount;
        if (delta > 0 && lastShown) {
            delta = Math.min(delta, lastEnd - (end - edgeEndLength()));
            if (delta <= 0) {
                return true;
            }
        } else if (delta < 0 && mFirstPosition == 0) {
            delta = Math.max(delta, firstStart - (start + edgeStartLength()));
            if (delta >= 0) {
                return true;
            }
        }
        offsetChildrenAlongAxis(-delta);

        int count = 0;
        int first = 0;
        if (delta > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (childEnd(child) >= start || child.hasFocus()) {
                    break;
                }
                count++;
                mRecycler.addScrapView(child, mFirstPosition + i);
            }
        } else {
            for (int i = childCount - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (childStart(child) <= end || child.hasFocus()) {
                    break;
                }
                first = i;
                count++;
                mRecycler.addScrapView(child, mFirstPosition + i);
            }
        }
        mBlockLayoutRequests = true;
        mIgnoreChildLayoutRequest = true;
        try {
            if (count > 0) {
                detachViewsFromParent(first, count);
                if (delta > 0) {
                    mFirstPosition += count;
                }
            }
            fillGap(delta > 0);
        } finally {
            mIgnoreChildLayoutRequest = false;
            mBlockLayoutRequests = false;
        }
        invokeOnItemScrollListener();
        updateScrollIndicators();
        invalidate();
        return false;
    }

    /**
     * Runs a smooth scroll over a duration, or the continuous scroll of a held key, one step per
     * animation frame.
     */
    private class ScrollRunnable implements Runnable {
        private final Scroller mScroller = new Scroller(getContext(), new DecelerateInterpolator());
        private int mLast;
        private int mFrameDelta;
        private boolean mRunning;

        void start(int distance, int duration) {
            removeCallbacks(this);
            mFrameDelta = 0;
            if (distance == 0) {
                finish();
                return;
            }
            if (duration <= 0) {
                mScroller.abortAnimation();
                mRunning = false;
                trackMotionScroll(distance);
                finish();
                return;
            }
            mScroller.startScroll(0, 0, 0, distance, duration);
            mLast = 0;
            begin();
        }

        void startContinuous(int frameDelta) {
            if (mRunning && mFrameDelta == frameDelta) {
                return;
            }
            removeCallbacks(this);
            mScroller.abortAnimation();
            mFrameDelta = frameDelta;
            begin();
        }

        private void begin() {
            mRunning = true;
            reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
            postOnAnimation(this);
        }

        void stop() {
            if (mRunning) {
                removeCallbacks(this);
                mScroller.abortAnimation();
                finish();
            }
        }

        boolean isRunning() {
            return mRunning;
        }

        boolean isContinuous() {
            return mRunning && mFrameDelta != 0;
        }

        private void finish() {
            mRunning = false;
            mFrameDelta = 0;
            reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
            if (mPendingScrollPosition != INVALID_POSITION) {
                int position = mPendingScrollPosition;
                mPendingScrollPosition = INVALID_POSITION;
                if (getChildAt(position - mFirstPosition) != null || getChildCount() > 0) {
                    smoothScrollToPosition(position);
                }
            }
        }

        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            if (mItemCount == 0 || getChildCount() == 0) {
                finish();
                return;
            }
            int delta;
            boolean more;
            if (mFrameDelta != 0) {
                delta = mFrameDelta;
                more = true;
            } else {
                more = mScroller.computeScrollOffset();
                int current = mScroller.getCurrY();
                delta = current - mLast;
                mLast = current;
            }
            boolean atEdge = delta != 0 && trackMotionScroll(delta);
            if (more && !atEdge) {
                postOnAnimation(this);
            } else {
                mScroller.abortAnimation();
                finish();
            }
        }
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

    /**
     * Keeps the views handed out for the positions on screen (active views) and the views off
     * screen, by view type, for the adapter to fill again (scrap views).
     */
    class RecycleBin {
        private int mFirstActivePosition;
        private View[] mActiveViews = new View[0];
        private ArrayList<View>[] mScrapViews;
        private int mViewTypeCount;
        private ArrayList<View> mCurrentScrap;

        @SuppressWarnings("unchecked")
        void setViewTypeCount(int viewTypeCount) {
            if (viewTypeCount < 1) {
                throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
            }
            ArrayList<View>[] scrapViews = new ArrayList[viewTypeCount];
            for (int i = 0; i < viewTypeCount; i++) {
                scrapViews[i] = new ArrayList<View>();
            }
            mViewTypeCount = viewTypeCount;
            mCurrentScrap = scrapViews[0];
            mScrapViews = scrapViews;
        }

        void markChildrenDirty() {
            if (mScrapViews == null) {
                return;
            }
            for (ArrayList<View> scrap : mScrapViews) {
                for (View view : scrap) {
                    view.forceLayout();
                }
            }
        }

        boolean shouldRecycleViewType(int viewType) {
            return viewType >= 0;
        }

        void clear() {
            if (mScrapViews != null) {
                for (ArrayList<View> scrap : mScrapViews) {
                    for (int i = scrap.size() - 1; i >= 0; i--) {
                        removeDetachedView(scrap.remove(i), false);
                    }
                }
            }
            mActiveViews = new View[0];
        }

        /**
         * Takes the children on screen as the active views, starting at firstActivePosition.
         */
        void fillActiveViews(int childCount, int firstActivePosition) {
            if (mActiveViews.length < childCount) {
                mActiveViews = new View[childCount];
            }
            mFirstActivePosition = firstActivePosition;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // Headers and footers are not handed out as active views.
                if (lp != null && lp.viewType != ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                    mActiveViews[i] = child;
                }
            }
        }

        /**
         * The active view for position, which is taken out of the active views.
         */
        View getActiveView(int position) {
            int index = position - mFirstActivePosition;
            View[] activeViews = mActiveViews;
            if (index >= 0 && index < activeViews.length) {
                View match = activeViews[index];
                activeViews[index] = null;
                return match;
            }
            return null;
        }

        /**
         * Lets the views of two positions trade places for the next fill, so the view holding the
         * focus follows its item: the active views are swapped, and scrap views of viewType left
         * from one position are marked as left from the other.
         */
        void exchangeActiveViews(int focusPosition, int targetPosition, int viewType) {
            int i = focusPosition - mFirstActivePosition;
            int j = targetPosition - mFirstActivePosition;
            if (i >= 0 && i < mActiveViews.length && j >= 0 && j < mActiveViews.length) {
                View temp = mActiveViews[i];
                mActiveViews[i] = mActiveViews[j];
                mActiveViews[j] = temp;
            }
            if (mScrapViews != null && viewType >= 0 && viewType < mViewTypeCount) {
                for (View view : mScrapViews[viewType]) {
                    LayoutParams lp = (LayoutParams) view.getLayoutParams();
                    if (lp.scrappedFromPosition == focusPosition) {
                        lp.scrappedFromPosition = targetPosition;
                    } else if (lp.scrappedFromPosition == targetPosition) {
                        lp.scrappedFromPosition = focusPosition;
                    }
                }
            }
        }

        /**
         * A scrap view of position's type, preferably the one that last showed position.
         */
        View getScrapView(int position) {
            if (mScrapViews == null) {
                return null;
            }
            int whichScrap = mAdapter.getItemViewType(position);
            if (whichScrap < 0 || whichScrap >= mScrapViews.length) {
                return null;
            }
            ArrayList<View> scrapViews = mViewTypeCount == 1 ? mCurrentScrap : mScrapViews[whichScrap];
            int size = scrapViews.size();
            if (size == 0) {
                return null;
            }
            for (int i = 0; i < size; i++) {
                View view = scrapViews.get(i);
                if (((LayoutParams) view.getLayoutParams()).scrappedFromPosition == position) {
                    scrapViews.remove(i);
                    return view;
                }
            }
            return scrapViews.remove(size - 1);
        }

        /**
         * Keeps a view that left the screen for reuse. Headers, footers and ignored types are not
         * kept.
         */
        void addScrapView(View scrap, int position) {
            LayoutParams lp = (LayoutParams) scrap.getLayoutParams();
            if (lp == null) {
                return;
            }
            lp.scrappedFromPosition = position;
            int viewType = lp.viewType;
            if (!shouldRecycleViewType(viewType) || mScrapViews == null || viewType >= mScrapViews.length) {
                return;
            }
            scrap.dispatchStartTemporaryDetach();
            if (mViewTypeCount == 1) {
                mCurrentScrap.add(scrap);
            } else {
                mScrapViews[viewType].add(scrap);
            }
        }

        /**
         * Moves the active views the fill did not take to the scrap views, and drops views that
         * are not recycled.
         */
        void scrapActiveViews() {
            View[] activeViews = mActiveViews;
            for (int i = activeViews.length - 1; i >= 0; i--) {
                View victim = activeViews[i];
                if (victim != null) {
                    activeViews[i] = null;
                    LayoutParams lp = (LayoutParams) victim.getLayoutParams();
                    if (!shouldRecycleViewType(lp.viewType) || mScrapViews == null || lp.viewType >= mScrapViews.length) {
                        if (lp.viewType != ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                            removeDetachedView(victim, false);
                        }
                        continue;
                    }
                    addScrapView(victim, mFirstActivePosition + i);
                }
            }
            pruneScrapViews();
        }

        /**
         * Keeps no more scrap views of a type than there are active views.
         */
        private void pruneScrapViews() {
            if (mScrapViews == null) {
                return;
            }
            int maxViews = mActiveViews.length;
            for (ArrayList<View> scrap : mScrapViews) {
                int extras = scrap.size() - maxViews;
                for (int j = 0; j < extras; j++) {
                    removeDetachedView(scrap.remove(scrap.size() - 1), false);
                }
            }
        }
    }
}
