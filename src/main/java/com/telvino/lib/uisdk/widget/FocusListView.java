/*
 * Lays out adapter items in one column or one row, chosen by the orientation, and moves the
 * selection in answer to remote keys. setAdapter registers the adapter and picks a first
 * selectable position; onMeasure sizes the list from the first item or from the items in sequence.
 * layoutChildren picks a fill strategy from mLayoutMode and builds children through fillUp,
 * fillDown and fillSpecific, which use makeAndAddView and setupChild; correctTooHigh and
 * correctTooLow then pull the children against the edges. Key events pass through
 * dispatchKeyEvent, preOnKeyDown and commonKey into arrowScroll, pageScroll or fullScroll. These
 * share mSelectedPosition, mNextSelectedPosition, mFirstPosition, mLayoutMode and the long-press
 * flag.
 */
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListAdapter;

import java.util.Iterator;

/**
 * A list of one column (vertical) or one row (horizontal) for the remote. The arrow keys along
 * the list move the selection and scroll so that the selected item keeps the preview lengths to
 * the edges (or stays centred); the focus follows the selection.
 */
public class FocusListView extends AbsListView {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * The selected item keeps the preview lengths to the edges.
     */
    public static final int SCROLL_MODE_PREVIEW = 1;
    /**
     * The selected item is scrolled to the middle.
     */
    public static final int SCROLL_MODE_CENTER = 2;

    /**
     * isHorizontalScroll reads this field, and every calculation along the list switches on it:
     * the gap, child placement, the key mapping and the scroll amount.
     */
    private int mOrientation = VERTICAL;
    private Drawable mDivider;
    /**
     * Only one of the two gaps is used at a time, the one matching the orientation; getSpacing
     * picks it.
     */
    private int mDividerHeight;
    private int mDividerWidth;
    /**
     * Raw values as set; they may be negative, and the getters below clamp them at 0.
     */
    private int mPreviewTopLength;
    private int mPreviewBottomLength;
    private int mPreviewLeftLength;
    private int mPreviewRightLength;
    /**
     * Stay at EDGE_LENGTH_UNSET until set; amountToScroll uses them only for the first and last
     * item, and only while mIgnoreEdge is on.
     */
    private int mIgnoreEdgeTopLength = EDGE_LENGTH_UNSET;
    private int mIgnoreEdgeBottomLength = EDGE_LENGTH_UNSET;
    private int mIgnoreEdgeLeftLength = EDGE_LENGTH_UNSET;
    private int mIgnoreEdgeRightLength = EDGE_LENGTH_UNSET;
    private int mScrollMode = SCROLL_MODE_PREVIEW;
    /**
     * Key repeats beyond this count (the items on screen) make a long press.
     */
    private int mLongPressDelta;

    public FocusListView(Context context) {
        this(context, null);
    }

    public FocusListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOrientation(int orientation) {
        // The layout is requested only when the value actually changes, so setting the same
        // orientation again costs nothing.
        if (mOrientation != orientation) {
            mOrientation = orientation;
            requestLayoutIfNecessary();
        }
    }

    @Override
    boolean isHorizontalScroll() {
        return mOrientation == HORIZONTAL;
    }

    /**
     * Drawn in the gaps between the items. Without a gap set, the drawable's own size is the gap.
     */
    public void setDivider(Drawable divider) {
        mDivider = divider;
        // Only the gap for the current orientation is filled in. For example, a horizontal list
        // with no gap and a drawable 2 px wide gets mDividerWidth 2. An intrinsic size of -1 (no
        // size) becomes 0 through Math.max, so no divider is drawn. Changing the orientation later
        // leaves the other gap unchanged.
        if (divider != null && getSpacing() <= 0) {
            if (isHorizontalScroll()) {
                mDividerWidth = Math.max(0, divider.getIntrinsicWidth());
            } else {
                mDividerHeight = Math.max(0, divider.getIntrinsicHeight());
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * The gap between the items of a vertical list.
     */
    public void setDividerHeight(int height) {
        mDividerHeight = height;
        requestLayout();
        invalidate();
    }

    /**
     * The gap between the items of a horizontal list.
     */
    public void setDividerWidth(int width) {
        mDividerWidth = width;
        requestLayout();
        invalidate();
    }

    private int getSpacing() {
        return isHorizontalScroll() ? mDividerWidth : mDividerHeight;
    }

    public void setScrollMode(int scrollMode) {
        // No layout is requested; the mode is read by amountToScroll on the next arrow step.
        mScrollMode = scrollMode;
    }

    public void setPreviewTopLength(int length) {
        // Stores the value only, with no layout request, so a new length applies from the next
        // scroll.
        mPreviewTopLength = length;
    }

    public void setPreviewBottomLength(int length) {
        mPreviewBottomLength = length;
    }

    public void setPreviewLeftLength(int length) {
        mPreviewLeftLength = length;
    }

    public void setPreviewRightLength(int length) {
        mPreviewRightLength = length;
    }

    public void setIgnoreEdgeLeftLength(int length) {
        mIgnoreEdgeLeftLength = length;
    }

    public void setIgnoreEdgeRightLength(int length) {
        mIgnoreEdgeRightLength = length;
    }

    @Override
    protected int getPreviewTopLength() {
        // Negative lengths read as 0; for example, -5 gives 0.
        return Math.max(0, mPreviewTopLength);
    }

    @Override
    protected int getPreviewBottomLength() {
        return Math.max(0, mPreviewBottomLength);
    }

    @Override
    protected int getPreviewLeftLength() {
        return Math.max(0, mPreviewLeftLength);
    }

    @Override
    protected int getPreviewRightLength() {
        return Math.max(0, mPreviewRightLength);
    }

    @Override
    protected int getIgnoreEdgeTopLength() {
        // Any value below EDGE_LENGTH_UNSET is raised to it, so it reads as unset in
        // amountToScroll.
        return Math.max(EDGE_LENGTH_UNSET, mIgnoreEdgeTopLength);
    }

    @Override
    protected int getIgnoreEdgeBottomLength() {
        return Math.max(EDGE_LENGTH_UNSET, mIgnoreEdgeBottomLength);
    }

    @Override
    protected int getIgnoreEdgeLeftLength() {
        return Math.max(EDGE_LENGTH_UNSET, mIgnoreEdgeLeftLength);
    }

    @Override
    protected int getIgnoreEdgeRightLength() {
        return Math.max(EDGE_LENGTH_UNSET, mIgnoreEdgeRightLength);
    }

    /**
     * With headers the adapter is wrapped so positions count the headers first. The first
     * selectable position is selected.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so it no longer reports changes to this list.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        resetList();
        // Scrap views from the old adapter are dropped, because their view types belong to that
        // adapter.
        mRecycler.clear();
        // When the list has headers or footers, the adapter is wrapped so that position 0 is the
        // first header.
        if (mHeaderViewInfos.size() > 0 || mFooterViewInfos.size() > 0) {
            mAdapter = new HeaderViewListAdapter(mHeaderViewInfos, mFooterViewInfos, adapter);
        } else {
            mAdapter = adapter;
        }
        // Clearing the last reported selection lets checkSelectionChanged below fire for the new
        // one. An empty adapter leaves both position and id at INVALID, so nothing fires.
        mOldSelectedPosition = INVALID_POSITION;
        mOldSelectedRowId = INVALID_ROW_ID;
        super.setAdapter(adapter);
        if (mAdapter != null) {
            // When every item is enabled, lookForSelectablePosition can skip its isEnabled scan.
            mAreAllItemsSelectable = mAdapter.areAllItemsEnabled();
            mOldItemCount = mItemCount;
            mItemCount = mAdapter.getCount();
            // Forces the next layoutChildren to run handleDataChanged and makes makeAndAddView
            // skip the active views.
            mDataChanged = true;
            checkFocus();
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
            // The recycler keeps one scrap pool for each view type the adapter reports.
            mRecycler.setViewTypeCount(mAdapter.getViewTypeCount());
            // For example, with items 0 and 1 disabled and item 2 enabled, a list that does not
            // stack from the bottom starts at 2.
            int position = mStackFromBottom ? lookForSelectablePosition(mItemCount - 1, false) : lookForSelectablePosition(0, true);
            // Both the current and the pending selection are set, so the first layout already
            // agrees on which item is selected.
            setSelectedPositionInt(position);
            setNextSelectedPositionInt(position);
        } else {
            mAreAllItemsSelectable = true;
            checkFocus();
        }
        checkSelectionChanged();
        requestLayout();
    }

    @Override
    void resetList() {
        // Header and footer flags are cleared before the base reset removes the children.
        clearRecycledState();
        super.resetList();
        // One-shot layout modes set earlier, such as LAYOUT_SPECIFIC, are dropped with the reset.
        mLayoutMode = LAYOUT_NORMAL;
    }

    /**
     * Headers and footers are added anew, not attached again, after a reset.
     */
    private void clearRecycledState() {
        for (Iterator<FixedViewInfo> it = mHeaderViewInfos.iterator(); it.hasNext(); ) {
            clearRecycledState(it.next());
        }
        for (Iterator<FixedViewInfo> it = mFooterViewInfos.iterator(); it.hasNext(); ) {
            clearRecycledState(it.next());
        }
    }

    private void clearRecycledState(FixedViewInfo info) {
        // Clearing recycledHeaderFooter makes setupChild add the view with addViewInLayout again
        // instead of attachViewToParent. Params of other types are left alone.
        ViewGroup.LayoutParams lp = info.view.getLayoutParams();
        if (lp instanceof AbsListView.LayoutParams) {
            ((AbsListView.LayoutParams) lp).recycledHeaderFooter = false;
        }
    }

    /**
     * The nearest enabled position from position toward the end (lookDown) or the start, or
     * INVALID_POSITION.
     */
    @Override
    int lookForSelectablePosition(int position, boolean lookDown) {
        ListAdapter adapter = mAdapter;
        if (adapter == null) {
            return INVALID_POSITION;
        }
        int count = adapter.getCount();
        // When all items are selectable, only the range check below applies. Example with count 5
        // and only item 3 enabled: looking down from 1 finds 3, and from 4 it runs to 5 and
        // returns INVALID_POSITION. Looking up from 2 checks 2, 1 and 0, reaches -1 and returns
        // INVALID_POSITION.
        if (!mAreAllItemsSelectable) {
            if (lookDown) {
                // Looking down, a negative start is raised to 0; looking up, a start past the end
                // is lowered to count - 1. An empty adapter always gives INVALID_POSITION.
                position = Math.max(0, position);
                while (position < count && !adapter.isEnabled(position)) {
                    position++;
                }
            } else {
                position = Math.min(position, count - 1);
                while (position >= 0 && !adapter.isEnabled(position)) {
                    position--;
                }
            }
        }
        return position < 0 || position >= count ? INVALID_POSITION : position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boolean horizontal = isHorizontalScroll();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The count is read again from the adapter, since a measure can run before a layout has
        // taken in a data change.
        mItemCount = mAdapter == null ? 0 : mAdapter.getCount();
        int childWidth = 0;
        int childHeight = 0;
        // A sample item is measured only when some dimension is not exact; the first item stands
        // for the size of all items.
        if (mItemCount > 0 && (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY)) {
            View child = obtainView(0, mIsScrap);
            measureItem(child);
            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // forceAdd marks the view as never attached, so when the layout takes it from scrap,
            // setupChild adds it instead of attaching it.
            lp.forceAdd = true;
            // The sample is put back into scrap at position 0, so the layout pass can reuse it
            // instead of building it again.
            if (mRecycler.shouldRecycleViewType(lp.viewType)) {
                mRecycler.addScrapView(child, 0);
            }
        }
        int paddingWidth = mListPadding.left + mListPadding.right;
        int paddingHeight = mListPadding.top + mListPadding.bottom;
        // Unspecified width is the padding plus the item width, plus the scrollbar width for a
        // vertical list.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = paddingWidth + (horizontal ? childWidth : childWidth + getVerticalScrollbarWidth());
        } else if (widthMode == MeasureSpec.AT_MOST && horizontal) {
            widthSize = measureItemsExtent(paddingWidth, widthSize);
        } else if (widthMode == MeasureSpec.AT_MOST && mItemCount > 0) {
            widthSize = Math.min(widthSize, paddingWidth + childWidth);
        }
        // Height works the same way as width, without a scrollbar term.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = paddingHeight + childHeight;
        } else if (heightMode == MeasureSpec.AT_MOST && !horizontal) {
            heightSize = measureItemsExtent(paddingHeight, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST && mItemCount > 0) {
            heightSize = Math.min(heightSize, paddingHeight + childHeight);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * The items one after another with the gaps, plus padding, up to maxSize.
     */
    private int measureItemsExtent(int padding, int maxSize) {
        // Example: padding 10, three items of 100 and a gap of 8 give 110, then 218, then 326.
        // With maxSize 250 the third item takes the size to 326, and 250 is returned. With no
        // items the padding alone is returned.
        int size = padding;
        for (int i = 0; i < mItemCount; i++) {
            View child = obtainView(i, mIsScrap);
            measureItem(child);
            size += isHorizontalScroll() ? child.getMeasuredWidth() : child.getMeasuredHeight();
            if (i > 0) {
                size += getSpacing();
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.forceAdd = true;
            // Every item measured here also goes to scrap, keyed by its position, for the layout
            // pass that follows.
            if (mRecycler.shouldRecycleViewType(lp.viewType)) {
                mRecycler.addScrapView(child, i);
            }
            // The loop stops at the cap, so a long adapter is not measured past what fits.
            if (size >= maxSize) {
                return maxSize;
            }
        }
        return size;
    }

    /**
     * Across the list the item gets the list's size less padding; along it, its own size.
     */
    private void measureItem(View child) {
        // The cast expects the list's own LayoutParams; views from obtainView carry them.
        LayoutParams p = (LayoutParams) child.getLayoutParams();
        int widthSpec;
        int heightSpec;
        if (isHorizontalScroll()) {
            heightSpec = ViewGroup.getChildMeasureSpec(mHeightMeasureSpec, mListPadding.top + mListPadding.bottom, p.height);
            // A positive width is used exactly; MATCH_PARENT and WRAP_CONTENT are not positive, so
            // such items get an unspecified spec and take their natural width along the list.
            widthSpec = p.width > 0 ? MeasureSpec.makeMeasureSpec(p.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else {
            widthSpec = ViewGroup.getChildMeasureSpec(mWidthMeasureSpec, mListPadding.left + mListPadding.right, p.width);
            heightSpec = p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: 6 items on screen means the 7th key repeat counts as a long press.
        mLongPressDelta = getChildCount();
    }

    /**
     * Lays the items out by mLayoutMode: from the start, from the end, the selection at
     * mSpecificTop, the sync position at mSpecificTop, or around the selection's old place.
     */
    @Override
    protected void layoutChildren() {
        // The previous value is kept so a nested call, such as the one from setSelectionInt or
        // commonKey, does not clear a block set by its caller.
        boolean blockLayoutRequests = mBlockLayoutRequests;
        if (!blockLayoutRequests) {
            mBlockLayoutRequests = true;
        }
        try {
            super.layoutChildren();
            invalidate();
            // With no adapter, the list is cleared and the scroll listener told. The finally block
            // still restores the flag.
            if (mAdapter == null) {
                resetList();
                invokeOnItemScrollListener();
                return;
            }
            int childrenStart = listStart();
            int childrenEnd = listEnd();
            int childCount = getChildCount();
            View oldSel = null;
            View oldFirst = null;
            View newSel = null;
            // These children are read before handleDataChanged and the detach, to keep their start
            // coordinates. ViewGroup.getChildAt returns null for an index out of range, and the
            // starts then fall back to childrenStart.
            if (mLayoutMode == LAYOUT_SET_SELECTION) {
                newSel = getChildAt(mNextSelectedPosition - mFirstPosition);
            } else if (mLayoutMode == LAYOUT_NORMAL) {
                oldSel = getChildAt(mSelectedPosition - mFirstPosition);
                oldFirst = getChildAt(0);
            }
            boolean dataChanged = mDataChanged;
            if (dataChanged) {
                handleDataChanged();
            }
            // An adapter that became empty clears the list here instead of filling it.
            if (mItemCount == 0) {
                resetList();
                invokeOnItemScrollListener();
                return;
            }
            // The pending selection becomes current before filling, so the fill methods mark the
            // right child as selected.
            setSelectedPositionInt(mNextSelectedPosition);
            int newSelStart = newSel != null ? childStart(newSel) : childrenStart;
            int oldSelStart = oldSel != null ? childStart(oldSel) : childrenStart;
            int oldFirstStart = oldFirst != null ? childStart(oldFirst) : childrenStart;
            boolean hadFocus = getFocusedChild() != null;

            int firstPosition = mFirstPosition;
            // After a data change the old children may no longer match their positions, so all of
            // them go to scrap. Otherwise they stay as active views that makeAndAddView takes back
            // by position without binding them again.
            if (dataChanged) {
                for (int i = 0; i < childCount; i++) {
                    mRecycler.addScrapView(getChildAt(i), firstPosition + i);
                }
            } else {
                mRecycler.fillActiveViews(childCount, firstPosition);
            }
            // The children are only detached, not removed; setupChild attaches or adds them again.
            detachAllViewsFromParent();

            View sel;
            switch (mLayoutMode) {
                case LAYOUT_SET_SELECTION:
                    sel = fillSpecific(reconcileSelectedPosition(), newSelStart);
                    break;
                case LAYOUT_FORCE_TOP:
                    mFirstPosition = 0;
                    sel = fillFromTop(childrenStart);
                    break;
                case LAYOUT_FORCE_BOTTOM:
                    // The last item ends at childrenEnd and items fill toward the start;
                    // correctTooLow then closes any gap left before the first item.
                    sel = fillUp(mItemCount - 1, childrenEnd);
                    correctTooLow(getChildCount());
                    break;
                case LAYOUT_SPECIFIC:
                    sel = fillSpecific(reconcileSelectedPosition(), mSpecificTop);
                    break;
                case LAYOUT_SYNC:
                    sel = fillSpecific(mSyncPosition, mSpecificTop);
                    break;
                default:
                    // A first layout fills from the chosen end. Otherwise the selected item keeps
                    // its old start, or failing that the first visible item does, or the fill
                    // restarts at item 0.
                    if (childCount == 0) {
                        if (!mStackFromBottom) {
                            setSelectedPositionInt(lookForSelectablePosition(0, true));
                            sel = fillFromTop(childrenStart);
                        } else {
                            setSelectedPositionInt(lookForSelectablePosition(mItemCount - 1, false));
                            sel = fillUp(mItemCount - 1, childrenEnd);
                            correctTooLow(getChildCount());
                        }
                    } else if (mSelectedPosition >= 0 && mSelectedPosition < mItemCount) {
                        sel = fillSpecific(mSelectedPosition, oldSelStart);
                    } else if (mFirstPosition < mItemCount) {
                        sel = fillSpecific(mFirstPosition, oldFirstStart);
                    } else {
                        sel = fillSpecific(0, childrenStart);
                    }
            }
            // Active views not taken back during the fill go to scrap.
            mRecycler.scrapActiveViews();
            if (sel != null) {
                positionSelector(INVALID_POSITION, sel);
                mSelectedTop = childStart(sel);
            } else {
                mSelectedTop = 0;
                mSelectorRect.setEmpty();
            }
            // The preview offset is applied once, after the children are in place.
            if (mOffsetPreViewLength && !mOffsettedPreViewLength) {
                offsetForPreview();
            }
            // One-shot state is reset, so the next layout runs in normal mode.
            mLayoutMode = LAYOUT_NORMAL;
            mDataChanged = false;
            mNeedSync = false;
            // The pending selection is realigned with whatever the fill actually selected.
            setNextSelectedPositionInt(mSelectedPosition);
            updateScrollIndicators();
            if (mItemCount > 0) {
                checkSelectionChanged();
            }
            invokeOnItemScrollListener();
            // Focus is restored when asked for, or when the focused child was detached by this
            // layout; FocusManagerLayout is preferred when one is found.
            if (mResetFocus || (hadFocus && getFocusedChild() == null)) {
                mResetFocus = false;
                FocusManagerLayout focusLayout = peekFocusManagerLayout();
                if (focusLayout != null) {
                    focusLayout.resetFocus();
                } else {
                    updateFocus(0);
                }
            }
        } finally {
            // Only the call that set the block clears it.
            if (!blockLayoutRequests) {
                mBlockLayoutRequests = false;
            }
        }
    }

    /**
     * A fresh layout with the first item in place starts it after the preview start length.
     */
    private void offsetForPreview() {
        if (mFirstPosition == 0 && getChildCount() > 0) {
            // Example: listStart 0, a preview start of 40 and the first child at 0 give an offset
            // of 40. A first child already at 50 gives -10 and is left alone, since the children
            // only move toward the end here.
            int length = mFirstLayoutOffsetLength != 0 ? mFirstLayoutOffsetLength : previewStart();
            int offset = listStart() + length - childStart(getChildAt(0));
            if (offset > 0) {
                offsetChildrenAlongAxis(offset);
            }
        }
    }

    private View makeAndAddView(int position, int coord, boolean flow, boolean selected) {
        // Active views are already bound for this position, but only while the data is unchanged;
        // they are passed as recycled so they are attached rather than added.
        if (!mDataChanged) {
            View child = mRecycler.getActiveView(position);
            if (child != null) {
                setupChild(child, position, coord, flow, selected, true);
                return child;
            }
        }
        View child = obtainView(position, mIsScrap);
        // mIsScrap[0] tells whether obtainView returned a scrap view, which decides attach versus
        // add.
        setupChild(child, position, coord, flow, selected, mIsScrap[0]);
        return child;
    }

    /**
     * Adds or attaches child at coord along the list: its start when flowing toward the end, its
     * end otherwise.
     */
    private void setupChild(View child, int position, int coord, boolean flow, boolean selected, boolean recycled) {
        boolean selectionChanged = selected != child.isSelected();
        // A new view, a change of the selected state, or a pending layout request (unless
        // mIgnoreChildLayoutRequest is set) needs a new measure and layout.
        boolean needToMeasure = !recycled || selectionChanged || (child.isLayoutRequested() && !mIgnoreChildLayoutRequest);
        LayoutParams p = (LayoutParams) child.getLayoutParams();
        if (p == null) {
            p = (LayoutParams) generateDefaultLayoutParams();
        }
        p.viewType = mAdapter.getItemViewType(position);
        // -1 appends the child and 0 puts it first, so child order always matches position order;
        // getChildAt(position - mFirstPosition) depends on this.
        int where = flow ? -1 : 0;
        if ((recycled && !p.forceAdd) || (p.recycledHeaderFooter && p.viewType == ITEM_VIEW_TYPE_HEADER_OR_FOOTER)) {
            attachViewToParent(child, where, p);
        } else {
            p.forceAdd = false;
            // The first add of a header or footer is marked, so later layouts attach it instead of
            // adding it again.
            if (p.viewType == ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                p.recycledHeaderFooter = true;
            }
            addViewInLayout(child, where, p, true);
        }
        if (selectionChanged) {
            child.setSelected(selected);
        }
        // Check states are kept by position; a Checkable item gets setChecked, and any other item
        // gets the activated state.
        if (mChoiceMode != CHOICE_MODE_NONE && mCheckStates != null) {
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(mCheckStates.get(position));
            } else {
                child.setActivated(mCheckStates.get(position));
            }
        }
        if (needToMeasure) {
            measureItem(child);
        } else {
            cleanupLayoutState(child);
        }
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        int left;
        int top;
        // Across the list the child sits at the padding. Along the list coord is its start when
        // flowing, or its end otherwise: vertical, not flowing, coord 500 and height 120 give top
        // 380.
        if (isHorizontalScroll()) {
            top = mListPadding.top;
            left = flow ? coord : coord - w;
        } else {
            left = mListPadding.left;
            top = flow ? coord : coord - h;
        }
        if (needToMeasure) {
            child.layout(left, top, left + w, top + h);
        } else {
            child.offsetLeftAndRight(left - child.getLeft());
            child.offsetTopAndBottom(top - child.getTop());
        }
        // A view reused for another position jumps its drawables to the current state, so they do
        // not animate from the state of the previous item.
        if (recycled && p.scrappedFromPosition != position) {
            child.jumpDrawablesToCurrentState();
        }
    }

    private int viewExtent() {
        // The view's own size along the axis, in its own coordinates, which is the limit fillDown
        // fills to.
        return isHorizontalScroll() ? getRight() - getLeft() : getBottom() - getTop();
    }

    private View fillDown(int pos, int nextStart) {
        View selectedView = null;
        int end = viewExtent();
        // Example: start 0, items of 100, gap 10, extent 250: items at 0, 110 and 220; the next
        // start is 330, so filling stops, with the last item partly off screen.
        while (nextStart < end && pos < mItemCount) {
            boolean selected = pos == mSelectedPosition;
            View child = makeAndAddView(pos, nextStart, true, selected);
            nextStart = childEnd(child) + getSpacing();
            if (selected) {
                selectedView = child;
            }
            pos++;
        }
        return selectedView;
    }

    private View fillUp(int pos, int nextEnd) {
        View selectedView = null;
        // Items are placed by their end until the coordinate reaches 0.
        while (nextEnd > 0 && pos >= 0) {
            boolean selected = pos == mSelectedPosition;
            View child = makeAndAddView(pos, nextEnd, false, selected);
            nextEnd = childStart(child) - getSpacing();
            if (selected) {
                selectedView = child;
            }
            pos--;
        }
        // When nothing fits, this leaves mFirstPosition at the starting pos + 1, which is what
        // fillSpecific needs when it calls with position - 1.
        mFirstPosition = pos + 1;
        return selectedView;
    }

    private View fillFromTop(int nextStart) {
        // The first item is no later than the selection and lies within the items; an empty list
        // gives -1, which is then raised to 0.
        mFirstPosition = Math.min(mFirstPosition, mSelectedPosition);
        mFirstPosition = Math.min(mFirstPosition, mItemCount - 1);
        if (mFirstPosition < 0) {
            mFirstPosition = 0;
        }
        return fillDown(mFirstPosition, nextStart);
    }

    /**
     * Puts position at start, fills both ways and pulls the list back against its ends.
     */
    private View fillSpecific(int position, int start) {
        // The position is clamped into the items.
        position = Math.max(0, Math.min(position, mItemCount - 1));
        boolean selected = position == mSelectedPosition;
        View temp = makeAndAddView(position, start, true, selected);
        // mFirstPosition is set before fillUp, which then moves it back to the earliest item
        // placed.
        mFirstPosition = position;
        int spacing = getSpacing();
        View above = fillUp(position - 1, childStart(temp) - spacing);
        View below = fillDown(position + 1, childEnd(temp) + spacing);
        int childCount = getChildCount();
        if (childCount > 0) {
            correctTooHigh(childCount);
            correctTooLow(getChildCount());
        }
        // Returns the selected child among those placed, or null when it is not on screen.
        return selected ? temp : (above != null ? above : below);
    }

    /**
     * With the last item shown short of the end, moves everything toward the end (no further than
     * puts the first item at the start) and fills the space opened before.
     */
    private void correctTooHigh(int childCount) {
        // Acts only when the last item is on screen and the edge check is not disabled.
        if (mIgnoreEdgeNoChecked || mFirstPosition + childCount - 1 != mItemCount - 1 || childCount == 0) {
            return;
        }
        int end = listEnd() - edgeEndLength();
        int offset = end - childEnd(getChildAt(childCount - 1));
        View first = getChildAt(0);
        int firstStart = childStart(first);
        int start = listStart() + edgeStartLength();
        // Example: listEnd 1000, edge end 0 and the last child ending at 900 give an offset of
        // 100. If the first position is 0 and the first child starts at -30 with start 0, the
        // shift is limited to 30.
        if (offset > 0 && (mFirstPosition > 0 || firstStart < start)) {
            if (mFirstPosition == 0) {
                offset = Math.min(offset, start - firstStart);
            }
            offsetChildrenAlongAxis(offset);
            if (mFirstPosition > 0) {
                // The shift opens space before the first child, which items before it now fill.
                fillUp(mFirstPosition - 1, childStart(getChildAt(0)) - getSpacing());
            }
        }
    }

    /**
     * With the first item shown after the start, moves everything toward the start (no further
     * than puts the last item at the end) and fills the space opened after.
     */
    private void correctTooLow(int childCount) {
        // Acts only when the first item is on screen.
        if (mIgnoreEdgeNoChecked || mFirstPosition != 0 || childCount == 0) {
            return;
        }
        int start = listStart() + edgeStartLength();
        int offset = childStart(getChildAt(0)) - start;
        View last = getChildAt(childCount - 1);
        int lastEnd = childEnd(last);
        int end = listEnd() - edgeEndLength();
        int lastPosition = mFirstPosition + childCount - 1;
        // Example: the first child starts at 50 with start 0, so the offset is 50. If the last
        // item is shown ending at 1020 with end 1000, the shift back is limited to 20.
        if (offset > 0 && (lastPosition < mItemCount - 1 || lastEnd > end)) {
            if (lastPosition == mItemCount - 1) {
                offset = Math.min(offset, lastEnd - end);
            }
            offsetChildrenAlongAxis(-offset);
            if (lastPosition < mItemCount - 1) {
                fillDown(lastPosition + 1, childEnd(getChildAt(getChildCount() - 1)) + getSpacing());
            }
        }
    }

    @Override
    void fillGap(boolean down) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Filling after the last child can leave the end short, which correctTooHigh closes;
        // filling before the first child can leave the start short, which correctTooLow closes.
        if (down) {
            fillDown(mFirstPosition + count, childEnd(getChildAt(count - 1)) + getSpacing());
            correctTooHigh(getChildCount());
        } else {
            fillUp(mFirstPosition - 1, childStart(getChildAt(0)) - getSpacing());
            correctTooLow(getChildCount());
        }
    }

    @Override
    int findMotionRow(int y) {
        int childCount = getChildCount();
        // y is compared with each child's end along the list, so it returns the first child ending
        // at or after y. A coordinate in the gap before a child maps to that child; past all the
        // children it gives INVALID_POSITION.
        for (int i = 0; i < childCount; i++) {
            if (y <= childEnd(getChildAt(i))) {
                return mFirstPosition + i;
            }
        }
        return INVALID_POSITION;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int spacing = getSpacing();
        if (mDivider != null && spacing > 0) {
            int childCount = getChildCount();
            // A divider fills the gap after each child except the last, across the list within its
            // padding. It is drawn before the children, which draw over it.
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                if (isHorizontalScroll()) {
                    mDivider.setBounds(child.getRight(), mListPadding.top, child.getRight() + spacing, getHeight() - mListPadding.bottom);
                } else {
                    mDivider.setBounds(mListPadding.left, child.getBottom(), getWidth() - mListPadding.right, child.getBottom() + spacing);
                }
                mDivider.draw(canvas);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void setSelection(int position) {
        setSelectionFromTop(position, 0);
    }

    /**
     * Selects the first selectable position at or after position and lays it out y pixels after
     * the start padding (along the list, so also for a horizontal list).
     */
    public void setSelectionFromTop(int position, int y) {
        if (mAdapter == null) {
            return;
        }
        // Looking down moves a disabled position forward. If no enabled item follows, the call
        // does nothing.
        position = lookForSelectablePosition(position, true);
        if (position >= 0) {
            setNextSelectedPositionInt(position);
            // LAYOUT_SPECIFIC makes layoutChildren call fillSpecific with mSpecificTop.
            mLayoutMode = LAYOUT_SPECIFIC;
            mSpecificTop = listStart() + y;
            // A pending sync is pointed at the new item, so the data-change layout does not
            // restore the old one.
            if (mNeedSync) {
                mSyncPosition = position;
                mSyncRowId = mAdapter.getItemId(position);
            }
            requestLayout();
            requestResetFocus();
        }
    }

    public void setSelectionFromTop(int position) {
        setSelectionFromTop(position, 0);
    }

    public void setSelectionFromLeft(int position, int x) {
        // x is the offset along the list, which for a horizontal list is from the left padding.
        setSelectionFromTop(position, x);
    }

    /**
     * Selects position at once; it takes the place of the old selection.
     */
    @Override
    public void setSelectionInt(int position) {
        int previous = mNextSelectedPosition;
        setNextSelectedPositionInt(position);
        // The layout runs at once, in whatever mode is set. In normal mode the new selection is
        // laid out at the start the old selected child had; fullScroll sets a force mode first.
        layoutChildren();
        if (previous != mNextSelectedPosition) {
            awakenScrollBars();
        }
    }

    /**
     * After a long press, moves a selection that left the screen (or any, while the key is held)
     * to the last (down) or first item on screen.
     */
    @Override
    void correctSelectedPosition(boolean down) {
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        // Example: with items 10 to 16 on screen and the selection at 20, moving down selects the
        // last enabled item at or before 16.
        if (mSelectedPosition > last || mSelectedPosition < first || mLongPressedNavKey) {
            int position = down ? lookForSelectablePosition(last, false) : lookForSelectablePosition(first, true);
            if (position >= 0) {
                setSelectedPositionInt(position);
                setNextSelectedPositionInt(position);
            }
        }
    }

    private int backKey() {
        return isHorizontalScroll() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_UP;
    }

    private int forwardKey() {
        return isHorizontalScroll() ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_DOWN;
    }

    /**
     * The focused item sees the key first; if it declines, this list's onKeyDown or onKeyUp runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focusView = getFocusedChild();
        // With no focused child, default ViewGroup dispatch applies, and the fallback to this
        // list's key handlers is skipped.
        boolean ret = focusView != null ? focusView.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
        if (!ret && focusView != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                ret = onKeyDown(event.getKeyCode(), event);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                ret = onKeyUp(event.getKeyCode(), event);
            }
        }
        return ret;
    }

    /**
     * True when the list takes the arrow key: along the list while an item lies that way (or the
     * parent focus search is disabled), and any way the focus can go inside a header or footer.
     */
    @Override
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
        // Headers and footers are asked first, so focus can move inside them in any direction.
        if (preOnKeyDownInHeaderOrFooter(keyCode, true)) {
            return true;
        }
        if (keyCode == backKey()) {
            // Example: at position 0 with every item enabled, the back key looks at -1, gets
            // INVALID_POSITION and returns false, so the key leaves the list unless the parent
            // focus search is disabled.
            return mDisableParentFocusSearch || lookForSelectablePosition(mSelectedPosition - 1, false) >= 0;
        }
        if (keyCode == forwardKey()) {
            return mDisableParentFocusSearch || lookForSelectablePosition(mSelectedPosition + 1, true) >= 0;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An arrow key the list will not take returns false at once, without touching the
        // long-press flag. Keys across the list reach this point unless a header or footer takes
        // them.
        if (isArrowKey(keyCode) && !preOnKeyDown(keyCode, event)) {
            return false;
        }
        // A long press needs more repeats than there are items on screen, and no fast scrolling
        // driven by key events.
        mLongPressedNavKey = event.getRepeatCount() > mLongPressDelta && !mFollowKeyEventToFastScrolling;
        boolean handled;
        if (handleFocusedInHeaderOrFooter(keyCode)) {
            handled = true;
        } else {
            handled = commonKey(keyCode, 1, event);
        }
        updateFocus(keyCode);
        return handled;
    }

    /**
     * Releasing a held key stops the continuous scroll and takes one more step, so the selection
     * ends inside the preview lengths.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isArrowKey(keyCode) && !preOnKeyUp(keyCode, event)) {
            return false;
        }
        // correctSelectedPosition runs while the flag is still set, so it snaps the selection to
        // the visible edge. The flag is then cleared, so arrowScroll takes a single step instead
        // of restarting the continuous scroll.
        if (mLongPressedNavKey) {
            stopSmoothScroll();
            if (keyCode == backKey() || keyCode == forwardKey()) {
                boolean forward = keyCode == forwardKey();
                correctSelectedPosition(forward);
                mLongPressedNavKey = false;
                arrowScroll(forward);
                updateFocus(keyCode);
            }
            // The flag is also cleared when some other key is released.
            mLongPressedNavKey = false;
        }
        // For an up event commonKey moves nothing and passes the key on to the default handling.
        return commonKey(keyCode, 1, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return commonKey(keyCode, repeatCount, event);
    }

    private static boolean isArrowKey(int keyCode) {
        // Relies on the four d-pad arrow codes being consecutive in KeyEvent; the centre key falls
        // outside the range.
        return keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    private boolean commonKey(int keyCode, int repeatCount, KeyEvent event) {
        if (mAdapter == null) {
            return false;
        }
        if (mDataChanged) {
            // A pending data change is laid out first, so the positions used below match the
            // adapter.
            layoutChildren();
        }
        boolean handled = false;
        int action = event.getAction();
        if (action != KeyEvent.ACTION_UP) {
            if (keyCode == backKey() || keyCode == forwardKey()) {
                // resurrectSelectionIfNeeded is tried first; if it takes the key, the selection
                // does not move.
                handled = resurrectSelectionIfNeeded() || arrowScroll(keyCode == forwardKey());
            } else {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        handled = resurrectSelectionIfNeeded();
                        // A click fires only on the first press, not on repeats, and only when
                        // items are shown.
                        if (!handled && event.getRepeatCount() == 0 && getChildCount() > 0) {
                            keyPressed();
                            handled = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_PAGE_UP:
                        handled = resurrectSelectionIfNeeded() || pageScroll(false);
                        break;
                    case KeyEvent.KEYCODE_PAGE_DOWN:
                        handled = resurrectSelectionIfNeeded() || pageScroll(true);
                        break;
                    case KeyEvent.KEYCODE_MOVE_HOME:
                        handled = resurrectSelectionIfNeeded() || fullScroll(false);
                        break;
                    case KeyEvent.KEYCODE_MOVE_END:
                        handled = resurrectSelectionIfNeeded() || fullScroll(true);
                        break;
                    default:
                        break;
                }
            }
        }
        if (handled) {
            return true;
        }
        // Keys not handled here go to the default handling of the base class for the same action.
        switch (action) {
            case KeyEvent.ACTION_DOWN:
                return super.onKeyDown(keyCode, event);
            case KeyEvent.ACTION_UP:
                return super.onKeyUp(keyCode, event);
            case KeyEvent.ACTION_MULTIPLE:
                return super.onKeyMultiple(keyCode, repeatCount, event);
            default:
                return false;
        }
    }

    /**
     * Moves the selection one item and scrolls it into place; while a key is held, starts the
     * continuous scroll instead. At an end the key is taken only when the parent focus search is
     * disabled.
     */
    boolean arrowScroll(boolean forward) {
        int direction = isHorizontalScroll() ? (forward ? View.FOCUS_RIGHT : View.FOCUS_LEFT) : (forward ? View.FOCUS_DOWN : View.FOCUS_UP);
        // While a key is held, the selection snaps to the visible edge and the continuous scroll
        // starts, with no single step.
        if (mLongPressedNavKey) {
            correctSelectedPosition(forward);
            startSmoothScroll(!forward);
            checkSelectionChanged();
            return true;
        }
        int next = forward ? lookForSelectablePosition(mSelectedPosition + 1, true) : lookForSelectablePosition(mSelectedPosition - 1, false);
        if (next < 0) {
            // At an end, true keeps the key in the list and false lets the focus search outside
            // it.
            return mDisableParentFocusSearch;
        }
        setSelectedPositionInt(next);
        setNextSelectedPositionInt(next);
        // The next item may not be on screen yet; without this, amountToScroll would find no view
        // and not scroll.
        addViewsToPositionIfNeeded(next);
        handleNextFocusInHeaderOrFooterIfNeeded(direction);
        int amountToScroll = amountToScroll(next);
        if (amountToScroll != 0) {
            smoothScrollBy(amountToScroll, mScrollDuration);
        }
        checkSelectionChanged();
        // The sound matches the direction of the move.
        playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
        invokeOnItemScrollListener();
        invalidate();
        return true;
    }

    /**
     * Lays out items up to position when it is not on screen yet.
     */
    private void addViewsToPositionIfNeeded(int position) {
        // Items are added one at a time after the last child or before the first. Example: first
        // position 0 and 5 children with position 6 adds 5, then 6. Nothing is added when the list
        // has no children.
        while (getChildCount() > 0 && position >= mFirstPosition + getChildCount()) {
            int last = mFirstPosition + getChildCount();
            makeAndAddView(last, childEnd(getChildAt(getChildCount() - 1)) + getSpacing(), true, last == mSelectedPosition);
        }
        while (getChildCount() > 0 && position < mFirstPosition) {
            int first = mFirstPosition - 1;
            makeAndAddView(first, childStart(getChildAt(0)) - getSpacing(), false, first == mSelectedPosition);
            mFirstPosition = first;
        }
    }

    /**
     * The scroll that brings position inside the preview lengths (the ignore-edge lengths for the
     * first and last item when set), or to the middle in the centre mode; 0 when none is needed.
     */
    private int amountToScroll(int position) {
        View next = getChildAt(position - mFirstPosition);
        if (next == null) {
            return 0;
        }
        int start = listStart();
        int end = listEnd();
        if (mScrollMode == SCROLL_MODE_CENTER) {
            // Example: a child from 400 to 500 in a list from 0 to 1000 gives 450 - 500 = -50; the
            // result is negative when the item lies before the middle.
            return (childStart(next) + childEnd(next)) / 2 - (start + end) / 2;
        }
        int startLength = previewStart();
        int ignoreStart = isHorizontalScroll() ? getIgnoreEdgeLeftLength() : getIgnoreEdgeTopLength();
        if (mIgnoreEdge && ignoreStart != EDGE_LENGTH_UNSET && position == 0) {
            startLength = ignoreStart;
        }
        int endLength = previewEnd();
        int ignoreEnd = isHorizontalScroll() ? getIgnoreEdgeRightLength() : getIgnoreEdgeBottomLength();
        if (mIgnoreEdge && ignoreEnd != EDGE_LENGTH_UNSET && position == mItemCount - 1) {
            endLength = ignoreEnd;
        }
        // Example: end 1000, end length 80 and a child ending at 960 give 40. End is checked
        // before start, so an item larger than the space between the lengths is aligned by its
        // end.
        if (childEnd(next) > end - endLength) {
            return childEnd(next) - (end - endLength);
        }
        // Example: start 0, start length 80 and a child starting at 30 give -50.
        if (childStart(next) < start + startLength) {
            return childStart(next) - (start + startLength);
        }
        return 0;
    }

    /**
     * Moves by the number of items on screen.
     */
    boolean pageScroll(boolean forward) {
        // Example: selection 3 with 8 children shown and 20 items moves forward to 11; the target
        // is capped at 19, or at 0 going back.
        int next = forward ? Math.min(mItemCount - 1, mSelectedPosition + getChildCount()) : Math.max(0, mSelectedPosition - getChildCount());
        next = lookForSelectablePosition(next, forward);
        if (next < 0) {
            return false;
        }
        setSelectionInt(next);
        invokeOnItemScrollListener();
        return true;
    }

    boolean fullScroll(boolean toEnd) {
        int next = toEnd ? lookForSelectablePosition(mItemCount - 1, false) : lookForSelectablePosition(0, true);
        if (next < 0) {
            return false;
        }
        // The force mode makes the layout fill from that end; layoutChildren sets the mode back to
        // normal.
        mLayoutMode = toEnd ? LAYOUT_FORCE_BOTTOM : LAYOUT_FORCE_TOP;
        setSelectionInt(next);
        invokeOnItemScrollListener();
        return true;
    }
}
