/*
 * A vertically scrolling grid for key-driven screens, built on AbsListView: it splits the width
 * into columns, lays adapter items out in rows, and gives each header or footer view a full row of
 * its own. onMeasure calls determineColumns to fix mNumColumns, mColumnWidth and
 * mHorizontalSpacing, and layoutChildren then picks a fill routine by mLayoutMode. Every fill
 * routine builds rows through makeRow or makeHeaderOrFooterView, which leave the last built view
 * in mReferenceView so the next row can be placed against it. Arrow keys pass through
 * dispatchKeyEvent, onKeyDown, preOnKeyDown and canHandleEvent to commonKey and arrowScroll, where
 * amountToScroll picks the next selection and returns the pixels to smooth-scroll. Preview and
 * ignore-edge lengths keep a margin between the selected row and the ends of the list, and while a
 * child has focus the shared FocusFinder is switched to its DISTANCE rule and later restored.
 */
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.GridLayoutAnimationController;
import android.widget.Checkable;
import android.widget.ListAdapter;

import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.util.BackgroundDrawables;
import com.telvino.lib.uisdk.util.DirectionUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class FocusGridView extends AbsListView {

    /**
     * Column count in effect, recomputed by determineColumns on every measure; it stays -1 until
     * the first measure, and the row arithmetic throughout divides by it.
     */
    private int mNumColumns = -1;
    /**
     * Gap between columns in effect, derived from mRequestedHorizontalSpacing and possibly widened
     * by the stretch mode; in STRETCH_SPACING_UNIFORM mode it is also the left inset of every row.
     */
    private int mHorizontalSpacing = 0;
    /**
     * Gap between rows; unlike the horizontal values it is set directly by setVerticalSpacing and
     * is never stretched.
     */
    private int mVerticalSpacing = 0;
    /**
     * Gap between the last header and the first grid row; any negative value, including this
     * initial -1, turns the substitution in makeRow and makeHeaderOrFooterView off.
     */
    private int mHeaderViewVerticalSpacing = -1;
    private int mStretchMode = STRETCH_COLUMN_WIDTH;
    /**
     * Column width in effect after determineColumns applies the stretch mode; setupChild measures
     * every item at exactly this width.
     */
    private int mColumnWidth;
    /**
     * Values as given through the setters; determineColumns turns them into mNumColumns,
     * mColumnWidth and mHorizontalSpacing on each measure, so a setter change takes effect only
     * after the layout it requests.
     */
    private int mRequestedNumColumns;
    private int mRequestedHorizontalSpacing;
    private int mRequestedColumnWidth;
    /**
     * Last view built by makeRow or makeHeaderOrFooterView; the fill loops read its top or bottom
     * to place the next row, so a build call must set it before it is read.
     */
    private View mReferenceView;
    /**
     * Last view of the most recent row that held the selected position; moveSelection uses its
     * bounds from the previous layout as the anchor for the newly selected row.
     */
    private View mReferenceViewInSelectedRow;
    /**
     * Horizontal gravity of an item narrower than its column, applied in setupChild; only the
     * center and right cases move the item.
     */
    private int mGravity;
    /**
     * Scratch rectangle reused by onFocusChanged so no rectangle is allocated per child.
     */
    private final Rect mTempRect;
    /**
     * Repeat count a held direction key must exceed before onKeyDown treats it as a long press;
     * onLayout resets it to the number of visible rows.
     */
    private int mLongPressDelta;
    /**
     * Pending swap of two active views, set by exchangeDataViewNextLayout or by layoutChildren
     * when data changes under a focused child; the next layoutChildren consumes the pair and
     * clears the flag.
     */
    private boolean mIsExchange;
    private int mFocusPosition;
    private int mTargetPosition;
    /**
     * Selection before the most recent change, saved by checkSelectionChanged;
     * getChildDrawingOrder uses it together with mSelectedPosition to draw both views last.
     */
    private int mLastSelectedPosition;
    /**
     * Margins in pixels kept between the selected row and the top or bottom edge when arrow keys
     * scroll; the getters read negative values as 0.
     */
    private int mPreviewTopLength;
    private int mPreviewBottomLength;
    /**
     * EDGE_LENGTH_UNSET means unset, and the preview lengths apply instead.
     */
    private int mIgnoreEdgeTopLength;
    /**
     * Bottom counterpart of mIgnoreEdgeTopLength, consulted for the last row when there are no
     * footers.
     */
    private int mIgnoreEdgeBottomLength;
    /**
     * Margins used in place of the preview lengths when the focus target is a header or footer
     * view; 0 or less means the ordinary preview length applies.
     */
    private int mHeaderOrFooterPreviewTopLength;
    private int mHeaderOrFooterPreviewBottomLength;
    private static final int MIN_SCROLL_PREVIEW_PIXELS = 0;
    /**
     * Value for setNumColumns that lets determineColumns derive the count from the available width
     * and the requested column width.
     */
    public static final int AUTO_FIT = -1;
    /**
     * Keeps the requested column width and spacing; leftover width stays empty on the right.
     */
    public static final int NO_STRETCH = 0;
    /**
     * Spreads leftover width over the gaps between columns.
     */
    public static final int STRETCH_SPACING = 1;
    /**
     * Spreads leftover width over the columns themselves; this is the initial mode.
     */
    public static final int STRETCH_COLUMN_WIDTH = 2;
    /**
     * Spreads leftover width over the inner gaps and both outer margins, so each row is inset by
     * one gap on the left.
     */
    public static final int STRETCH_SPACING_UNIFORM = 3;
    /**
     * Lets makeRow narrow the gap under the headers to mHeaderViewVerticalSpacing; true unless
     * setNeedCorrectHeadSpacing turns it off.
     */
    private boolean mNeedCorrectHeadSpacing;
    /**
     * Focus rule and prefocus flag of the shared FocusFinder saved when a child gains focus; a
     * non-null mFocusRule means the grid has replaced the rule and still has to put these back.
     */
    private FocusFinder.FocusRule mFocusRule;
    private boolean mPrefocusRule;
    /**
     * When set, canHandleEvent keeps an up or down key inside the grid even at the first or last
     * row instead of letting focus leave.
     */
    boolean mDisableParentFocusSearchUp;
    boolean mDisableParentFocusSearchDown;

    /**
     * The other two constructors chain into this one. mNumColumns is left at -1 here, so nothing
     * that divides by it may run before onMeasure has called determineColumns.
     */
    public FocusGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mGravity = Gravity.START;
        this.mTempRect = new Rect();
        this.mLongPressDelta = 0;
        this.mIsExchange = false;
        this.mLastSelectedPosition = INVALID_POSITION;
        this.mPreviewTopLength = 0;
        this.mPreviewBottomLength = 0;
        this.mIgnoreEdgeTopLength = EDGE_LENGTH_UNSET;
        this.mIgnoreEdgeBottomLength = EDGE_LENGTH_UNSET;
        this.mHeaderOrFooterPreviewTopLength = 0;
        this.mHeaderOrFooterPreviewBottomLength = 0;
        this.mNeedCorrectHeadSpacing = true;
        this.mDisableParentFocusSearchUp = false;
        this.mDisableParentFocusSearchDown = false;
    }

    public FocusGridView(Context context) {
        this(context, (AttributeSet) null);
    }

    public FocusGridView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Returns the adapter in use, which is the header/footer wrapper when header or footer views
     * existed at the time setAdapter ran.
     */
    @Override
    public ListAdapter getAdapter() {
        return this.mAdapter;
    }

    /**
     * Replaces the data source: drops the old observer, clears recycled views, wraps the adapter
     * when header or footer views exist, registers a new observer and picks the first enabled
     * position as the initial selection before requesting a layout. Header and footer views must
     * be added before this call for the wrapper to be used.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.mAdapter != null && this.mDataSetObserver != null) {
            this.mAdapter.unregisterDataSetObserver(this.mDataSetObserver);
        }

        // Clearing the list and the recycler first keeps views made for the old adapter from being
        // handed to the new one.
        this.resetList();
        this.mRecycler.clear();
        if (this.mHeaderViewInfos.size() > 0 || this.mFooterViewInfos.size() > 0) {
            this.mAdapter = new HeaderViewListAdapter(this.mHeaderViewInfos, this.mFooterViewInfos, adapter);
        } else {
            this.mAdapter = adapter;
        }

        // Forgetting the old selection makes the next checkSelectionChanged report the new one as
        // a change.
        this.mOldSelectedPosition = INVALID_POSITION;
        this.mOldSelectedRowId = INVALID_ROW_ID;
        super.setAdapter(adapter);
        int position;
        if (this.mAdapter != null) {
            this.mOldItemCount = this.mItemCount;
            this.mItemCount = this.mAdapter.getCount();
            // mDataChanged makes the next layoutChildren scrap every child instead of reusing
            // active views.
            this.mDataChanged = true;
            // Starts from the adapter's own answer; the two labelled blocks below turn it false if
            // any header or footer is not selectable.
            this.mAreAllItemsSelectable = this.mAdapter.areAllItemsEnabled();
            // The do-while walks the headers and breaks out of the whole block once the iterator
            // runs out; it leaves the loop only on a header whose isSelectable is false, which
            // falls through to the assignment. Example: headers selectable, selectable, not
            // selectable: the third ends the loop and the flag becomes false.
            checkHeaders:
            {
                if (this.mHeaderViewInfos.size() > 0) {
                    Iterator<AbsListView.FixedViewInfo> headerIterator = this.mHeaderViewInfos.iterator();

                    AbsListView.FixedViewInfo headerInfo;
                    do {
                        if (!headerIterator.hasNext()) {
                            break checkHeaders;
                        }

                        headerInfo = headerIterator.next();
                    } while (headerInfo.isSelectable);

                    this.mAreAllItemsSelectable = false;
                }
            }

            // Same scan for the footers.
            checkFooters:
            {
                if (this.mFooterViewInfos.size() > 0) {
                    Iterator<AbsListView.FixedViewInfo> footerIterator = this.mFooterViewInfos.iterator();

                    AbsListView.FixedViewInfo footerInfo;
                    do {
                        if (!footerIterator.hasNext()) {
                            break checkFooters;
                        }

                        footerInfo = footerIterator.next();
                    } while (footerInfo.isSelectable);

                    this.mAreAllItemsSelectable = false;
                }
            }

            this.checkFocus();
            this.mDataSetObserver = new AbsListView.AdapterDataSetObserver();
            this.mAdapter.registerDataSetObserver(this.mDataSetObserver);
            // One scrap heap per adapter view type, so a recycled view is handed back only for a
            // matching type.
            this.mRecycler.setViewTypeCount(this.mAdapter.getViewTypeCount());
            // The first enabled position from the top, or from the bottom when stacking from the
            // bottom, becomes the selection; with none enabled it is INVALID_POSITION.
            if (this.mStackFromBottom) {
                position = this.lookForSelectablePosition(this.mItemCount - 1, false);
            } else {
                position = this.lookForSelectablePosition(0, true);
            }

            this.setSelectedPositionInt(position);
            this.setNextSelectedPositionInt(position);
            this.checkSelectionChanged();
        } else {
            this.checkFocus();
            this.checkSelectionChanged();
        }

        this.requestLayout();
    }

    /**
     * Besides the base reset, clears every header and footer view's recycledHeaderFooter flag so
     * setupChild adds those views afresh with addViewInLayout instead of reattaching them, and
     * returns the layout mode to LAYOUT_NORMAL.
     */
    @Override
    void resetList() {
        this.clearRecycledState(this.mHeaderViewInfos);
        this.clearRecycledState(this.mFooterViewInfos);
        super.resetList();
        this.mLayoutMode = LAYOUT_NORMAL;
    }

    /**
     * A null list is skipped; views without LayoutParams are left as they are.
     */
    private void clearRecycledState(ArrayList<AbsListView.FixedViewInfo> infos) {
        if (infos != null) {
            int count = infos.size();

            for (int i = 0; i < count; ++i) {
                AbsListView.FixedViewInfo info = infos.get(i);
                AbsListView.LayoutParams lp = (AbsListView.LayoutParams) info.view.getLayoutParams();
                if (lp != null) {
                    lp.recycledHeaderFooter = false;
                }
            }
        }

    }

    /**
     * Finds the nearest enabled position from position by single steps in one direction. When
     * every item is selectable only the range is checked; otherwise disabled items are skipped.
     * Example: 5 items with 0 and 1 disabled: looking down from 0 gives 2, looking up from 1 gives
     * INVALID_POSITION. A null adapter or a scan that leaves the range also gives
     * INVALID_POSITION.
     */
    @Override
    int lookForSelectablePosition(int position, boolean lookDown) {
        ListAdapter adapter = this.mAdapter;
        if (adapter != null) {
            int count = adapter.getCount();
            if (!this.mAreAllItemsSelectable) {
                if (lookDown) {
                    // The start is clamped to 0 and the loop body is empty; the loop header does
                    // all the stepping.
                    for (position = Math.max(0, position); position < count && !adapter.isEnabled(position); ++position) {
                        ;
                    }
                } else {
                    // The start is clamped to the last position before stepping back.
                    for (position = Math.min(position, count - 1); position >= 0 && !adapter.isEnabled(position); --position) {
                        ;
                    }
                }

                if (position < 0 || position >= count) {
                    return INVALID_POSITION;
                }

                return position;
            } else if (position >= 0 && position < count) {
                return position;
            } else {
                return INVALID_POSITION;
            }
        } else {
            return INVALID_POSITION;
        }
    }

    /**
     * Grid-aware variant used by amountToScroll: up and down step a whole row of mNumColumns, left
     * and right step one item. A header at position 0 is passed one position at a time, and the
     * last position is handled separately when footers exist. Example: 3 columns, no headers,
     * position 1 disabled and 4 enabled: FOCUS_DOWN from 1 gives 4. The result is INVALID_POSITION
     * once the scan leaves 0 to count - 1.
     */
    protected int lookForSelectablePosition(int position, int direction) {
        ListAdapter adapter = this.mAdapter;
        if (adapter != null) {
            int count = adapter.getCount();
            if (!this.mAreAllItemsSelectable) {
                if (direction == View.FOCUS_DOWN) {
                    position = Math.max(0, position);

                    while (true) {
                        if (position >= count || adapter.isEnabled(position)) {
                            break;
                        }

                        if (position == 0 && this.getHeaderViewsCount() > 0) {
                            ++position;
                        } else {
                            if (position == this.mItemCount - 1 && this.getFooterViewsCount() > 0) {
                                position = -1;
                                continue;
                            }

                            // One row down in the same column.
                            position += this.mNumColumns;
                        }
                    }
                } else if (direction == View.FOCUS_UP) {
                    position = Math.min(position, count - 1);
                    while (position >= 0 && !adapter.isEnabled(position)) {
                        if (position == this.mItemCount - 1 && this.getFooterViewsCount() > 0) {
                            --position;
                        } else if (position == 0 && this.getHeaderViewsCount() > 0) {
                            // A disabled header at position 0 ends the upward search, which then
                            // returns INVALID_POSITION.
                            position = -1;
                        } else {
                            // One row up in the same column.
                            position -= this.mNumColumns;
                        }
                    }
                } else if (direction == View.FOCUS_LEFT) {
                    for (position = Math.min(position, count - 1); position >= 0 && !adapter.isEnabled(position); --position) {
                        ;
                    }
                } else if (direction == View.FOCUS_RIGHT) {
                    for (position = Math.max(0, position); position < count && !adapter.isEnabled(position); ++position) {
                        ;
                    }
                }

                if (position < 0 || position >= count) {
                    return INVALID_POSITION;
                }

                return position;
            } else if (position >= 0 && position < count) {
                return position;
            } else {
                return INVALID_POSITION;
            }
        } else {
            return INVALID_POSITION;
        }
    }

    /**
     * Called when scrolling leaves an empty band: fills it with rows below the last child (down)
     * or above the first child (up), then calls correctTooHigh or correctTooLow so the content
     * does not drift past its ends. The correction also runs when no rows are left to add.
     */
    @Override
    void fillGap(boolean down) {
        int numColumns = this.mNumColumns;
        int verticalSpacing = this.mVerticalSpacing;
        int paddingTop = 0;
        int count = this.getChildCount();
        int position;
        if (down) {
            if (count > 0) {
                // The next row starts one vertical gap below the current last child.
                paddingTop = this.getChildAt(count - 1).getBottom() + verticalSpacing;
            }

            // First position after the children; stacked from bottom, makeRow takes a row's last
            // position, so it moves on by mNumColumns - 1, or by 1 in the footer range.
            position = this.mFirstPosition + count;
            if (this.mStackFromBottom) {
                if (position >= this.mItemCount - this.getFooterViewsCount()) {
                    ++position;
                } else {
                    position += numColumns - 1;
                }
            }

            if (position >= this.mItemCount) {
                this.correctTooHigh(numColumns, verticalSpacing, this.getChildCount());
            } else {
                this.fillDown(position, paddingTop);
                this.correctTooHigh(numColumns, verticalSpacing, this.getChildCount());
            }
        } else {
            if (count > 0) {
                // Upward, the next row's bottom is one gap above the first child; with no children
                // the fill starts from the full height.
                paddingTop = this.getChildAt(0).getTop() - verticalSpacing;
            } else {
                paddingTop = this.getHeight() - 0;
            }

            position = this.mFirstPosition;
            // Top-down, the step back is one row, or one position at or next to the headers, since
            // each header is a row of its own.
            if (!this.mStackFromBottom) {
                if (position <= this.getHeaderViewsCount()) {
                    --position;
                } else {
                    position -= numColumns;
                }
            } else {
                --position;
            }

            if (position < 0) {
                this.correctTooLow(numColumns, verticalSpacing, this.getChildCount());
            } else {
                this.fillUp(position, paddingTop);
                this.correctTooLow(numColumns, verticalSpacing, this.getChildCount());
            }
        }

    }

    /**
     * Builds rows downward from pos, each one gap below the bottom of the previous row as read
     * from mReferenceView, until the next top reaches the view height or positions run out.
     * Positions below the header count, or with fewer than getFooterViewsCount items left from pos
     * to the end, take one full-width view each; others take a row of mNumColumns. Returns the
     * selected view if a built row held it, else null.
     */
    private View fillDown(int pos, int nextTop) {
        View selectedView = null;
        int end = this.getBottom() - this.getTop();

        while (nextTop < end && pos < this.mItemCount) {
            int nextColumnDelta = this.mNumColumns;
            View temp;
            if (pos >= this.getHeaderViewsCount() && this.mItemCount - pos >= this.getFooterViewsCount()) {
                temp = this.makeRow(pos, nextTop, true);
            } else {
                temp = this.makeHeaderOrFooterView(pos, nextTop, true);
                nextColumnDelta = 1;
            }

            if (temp != null) {
                selectedView = temp;
            }

            nextTop = this.mReferenceView.getBottom() + this.mVerticalSpacing;
            int nextPos = pos + nextColumnDelta;
            // With footers, a step that overshoots the end is clamped to the last position so that
            // position is still built. Example: 10 items, 1 footer, 3 columns, pos 7: nextPos 10
            // becomes 9.
            if (this.getFooterViewsCount() > 0 && nextPos > this.mItemCount - 1 && pos < this.mItemCount - 1) {
                nextPos = this.mItemCount - 1;
            }

            pos = nextPos;
        }

        return selectedView;
    }

    /**
     * Builds one full-width view for pos at y, which is its top edge when flowing down and its
     * bottom edge when flowing up, records it as mReferenceView, and returns it only when it is
     * the selected position and the selector shows.
     */
    private View makeHeaderOrFooterView(int pos, int y, boolean flow) {
        int spareWidth = this.mHorizontalSpacing;
        // Flowing up past a header, y lies one normal gap above the row below; moving it by
        // vertical minus header spacing leaves the header spacing instead. Example: vertical 20,
        // header 8: y moves down 12, leaving an 8 pixel gap.
        if (pos < this.getHeaderViewsCount() && this.mHeaderViewVerticalSpacing >= 0 && !flow) {
            y = y + this.mVerticalSpacing - this.mHeaderViewVerticalSpacing;
        }

        int childrenLeft = this.mListPadding.left + (this.mStretchMode == STRETCH_SPACING_UNIFORM ? spareWidth : 0);
        boolean showSelector = this.shouldShowSelector();
        boolean inTouchMode = this.touchModeDrawsInPressedState();
        boolean isSelected = pos == this.mSelectedPosition;
        // Where -1 appends the view when flowing down, while 0 inserts it at the front when
        // flowing up, so child order keeps matching position order.
        View child = this.makeAndAddView(pos, y, flow, childrenLeft, isSelected, flow ? -1 : 0);
        View selectedView = null;
        if (isSelected && (showSelector || inTouchMode)) {
            selectedView = child;
        }

        this.mReferenceView = child;
        if (selectedView != null) {
            this.mReferenceViewInSelectedRow = this.mReferenceView;
        }

        return selectedView;
    }

    /**
     * Builds one row of up to mNumColumns items at y and returns the selected child if this row
     * holds it. Top-down startPos is the row's first position; stacked from bottom it arrives as
     * the row's last and the first is derived from it. Sets mReferenceView to the row's last
     * child, and mReferenceViewInSelectedRow when the row holds the selection.
     */
    private View makeRow(int startPos, int y, boolean flow) {
        int columnWidth = this.mColumnWidth;
        int spaceLeft = this.mHorizontalSpacing;
        // Applies only when flowing down into the first grid row right after the headers, with
        // header spacing set, mNeedCorrectHeadSpacing on, and y not equal to a non-zero
        // mSpecificTop.
        if (this.mHeaderViewVerticalSpacing >= 0 && this.getHeaderViewsCount() > 0 && startPos == this.getHeaderViewsCount() && flow && this.mNeedCorrectHeadSpacing && (this.mSpecificTop == 0 || this.mSpecificTop != y)) {
            int selectedRowStart;
            if (!this.mStackFromBottom) {
                int headerViews = this.getHeaderViewsCount();
                if (this.mSelectedPosition < headerViews) {
                    selectedRowStart = this.mSelectedPosition;
                } else {
                    // Row start of the selection, counted from the first position after the
                    // headers. Example: 2 headers, 3 columns, selection 7: 2 + 5 / 3 * 3 = 5.
                    selectedRowStart = headerViews + (this.mSelectedPosition - headerViews) / this.mNumColumns * this.mNumColumns;
                }
            } else {
                int invertedPosition = this.mItemCount - 1 - this.mSelectedPosition;
                selectedRowStart = Math.max(0, this.mItemCount - 1 - (invertedPosition - invertedPosition % this.mNumColumns) - this.mNumColumns + 1);
            }

            // the first row below the headers uses the header spacing unless it holds the selection
            if (selectedRowStart != startPos) {
                // Example: vertical 20, header spacing 8: y moves up 12, leaving an 8 pixel gap
                // under the headers.
                y = y - this.mVerticalSpacing + this.mHeaderViewVerticalSpacing;
            }
        }

        // Uniform stretch insets the row by one gap on the left.
        int childrenLeft = this.mListPadding.left + (this.mStretchMode == STRETCH_SPACING_UNIFORM ? spaceLeft : 0);
        int end;
        if (!this.mStackFromBottom) {
            // Top-down the row ends at startPos + mNumColumns or at the item count, whichever
            // comes first.
            end = Math.min(startPos + this.mNumColumns, this.mItemCount);
        } else {
            end = startPos + 1;
            // Stacked from bottom a short row is pushed right by the missing columns, so it lines
            // up with the full rows. Example: 3 columns 100 wide, gap 10, row of 2 items:
            // childrenLeft grows by 110.
            startPos = Math.max(0, startPos - this.mNumColumns + 1);
            if (end - startPos < this.mNumColumns) {
                childrenLeft += (this.mNumColumns - (end - startPos)) * (columnWidth + spaceLeft);
            }
        }

        View selectedView = null;
        boolean shouldShowSelector = this.shouldShowSelector() || this.touchModeDrawsInPressedState();
        int selectedPosition = this.mSelectedPosition;
        View child = null;

        for (int pos = startPos; pos < end; ++pos) {
            boolean isSelected = pos == selectedPosition;
            // Flowing down every child is appended; flowing up each is inserted at index pos -
            // startPos, so the row keeps its left-to-right order at the front of the child list.
            child = this.makeAndAddView(pos, y, flow, childrenLeft, isSelected, flow ? -1 : pos - startPos);
            childrenLeft += columnWidth;
            // A gap follows every column but the last one.
            if (pos < end - 1) {
                childrenLeft += spaceLeft;
            }

            if (isSelected && shouldShowSelector) {
                selectedView = child;
            }
        }

        this.mReferenceView = child;
        if (selectedView != null) {
            this.mReferenceViewInSelectedRow = this.mReferenceView;
        }

        return selectedView;
    }

    /**
     * Builds rows upward from pos, each one gap above the top of the previous row, until nothing
     * is left above 0 or positions run out. mFirstPosition follows every built row so it ends as
     * the topmost shown position. Returns the selected view if a built row held it.
     */
    private View fillUp(int pos, int nextBottom) {
        View selectedView = null;

        while (nextBottom > 0 && pos >= 0) {
            int nextColumnDelta = this.mNumColumns;
            View temp;
            if (pos >= this.getHeaderViewsCount() && this.mItemCount - pos >= this.getFooterViewsCount()) {
                temp = this.makeRow(pos, nextBottom, false);
            } else {
                temp = this.makeHeaderOrFooterView(pos, nextBottom, false);
                nextColumnDelta = 1;
            }

            if (temp != null) {
                selectedView = temp;
            }

            nextBottom = this.mReferenceView.getTop() - this.mVerticalSpacing;
            this.mFirstPosition = pos;
            int nextPos = pos - nextColumnDelta;
            // Stepping a whole row back from the first grid row can go below 0; with headers it
            // lands on the position just before, the last header. Example: 2 headers, 3 columns,
            // pos 2: nextPos -1 becomes 1.
            if (this.getHeaderViewsCount() > 0 && nextPos < 0 && this.mFirstPosition > 0) {
                nextPos = this.mFirstPosition - 1;
            }

            pos = nextPos;
        }

        if (this.mStackFromBottom) {
            // Stacked from bottom the loop's final pos is one before the topmost built position.
            this.mFirstPosition = Math.max(0, pos + 1);
        }

        return selectedView;
    }

    /**
     * Fills downward from nextTop, starting at the row holding the lower of mFirstPosition and the
     * selection, clamped to the item range. Example: 3 columns, first 8, selection 7: 7, aligned
     * down to row start 6.
     */
    private View fillFromTop(int nextTop) {
        this.mFirstPosition = Math.min(this.mFirstPosition, this.mSelectedPosition);
        this.mFirstPosition = Math.min(this.mFirstPosition, this.mItemCount - 1);
        if (this.mFirstPosition < 0) {
            this.mFirstPosition = 0;
        }

        this.mFirstPosition -= this.mFirstPosition % this.mNumColumns;
        return this.fillDown(this.mFirstPosition, nextTop);
    }

    /**
     * Fills upward, ending with the row that holds lastPosition or the selection if later, where
     * rows are counted back from the last item. Example: 10 items, 3 columns, lastPosition 5:
     * inverted 4, minus 4 % 3 gives 3, so the fill starts from 6, the end of row 4 to 6.
     */
    private View fillFromBottom(int lastPosition, int nextBottom) {
        lastPosition = Math.min(Math.max(lastPosition, this.mSelectedPosition), this.mItemCount - 1);
        int invertedPosition = this.mItemCount - 1 - lastPosition;
        lastPosition = this.mItemCount - 1 - (invertedPosition - invertedPosition % this.mNumColumns);
        return this.fillUp(lastPosition, nextBottom);
    }

    /**
     * Lays the selected row out near the top, past the fading edge, and fills around it;
     * LAYOUT_SET_SELECTION uses it when the new selection had no child yet. Top-down it fills down
     * first, pins the end to the bottom, then fills up; stacked from bottom it places the row
     * against the bottom limit and mirrors the steps.
     */
    private View fillSelection(int childrenTop, int childrenBottom) {
        int selectedPosition = this.reconcileSelectedPosition();
        int numColumns = this.mNumColumns;
        int verticalSpacing = this.mVerticalSpacing;
        int rowEnd = -1;
        int rowStart;
        if (!this.mStackFromBottom) {
            rowStart = selectedPosition - selectedPosition % numColumns;
        } else {
            int invertedSelection = this.mItemCount - 1 - selectedPosition;
            rowEnd = this.mItemCount - 1 - (invertedSelection - invertedSelection % numColumns);
            rowStart = Math.max(0, rowEnd - numColumns + 1);
        }

        int fadingEdgeLength = this.getVerticalFadingEdgeLength();
        int topSelectionPixel = this.getTopSelectionPixel(childrenTop, fadingEdgeLength, rowStart);
        int motionRowStart = this.mStackFromBottom ? rowEnd : rowStart;
        View selectedView;
        if (motionRowStart < this.getHeaderViewsCount() || this.mItemCount - motionRowStart < this.getFooterViewsCount()) {
            selectedView = this.makeHeaderOrFooterView(motionRowStart, topSelectionPixel, true);
            // A header or footer is a row of its own, so its neighbours are one position away.
            numColumns = 1;
        } else {
            selectedView = this.makeRow(this.mStackFromBottom ? rowEnd : rowStart, topSelectionPixel, true);
        }

        this.mFirstPosition = rowStart;
        View referenceView = this.mReferenceView;
        int bottomSelectionPixel;
        if (!this.mStackFromBottom) {
            // Filling down before up lets pinToBottom move the block down when the end of the data
            // is already on screen, and the fillUp that follows then uses the space this opened at
            // the top.
            this.fillDown(rowStart + numColumns, referenceView.getBottom() + verticalSpacing);
            this.pinToBottom(childrenBottom);
            this.fillUp(rowStart - numColumns, referenceView.getTop() - verticalSpacing);
            this.adjustViewsUpOrDown();
        } else {
            bottomSelectionPixel = this.getBottomSelectionPixel(childrenBottom, fadingEdgeLength, numColumns, rowStart);
            // Stacked from bottom, the selected row is moved so its bottom sits on the bottom
            // limit.
            this.offsetChildrenTopAndBottom(bottomSelectionPixel - referenceView.getBottom());
            this.fillUp(rowStart - 1, referenceView.getTop() - verticalSpacing);
            this.pinToTop(childrenTop);
            this.fillDown(rowEnd + numColumns, referenceView.getBottom() + verticalSpacing);
            this.adjustViewsUpOrDown();
        }

        return selectedView;
    }

    /**
     * When the first item is shown and its top lies below childrenTop, moves all children up to
     * meet it. Example: top 40, childrenTop 10: offset -30.
     */
    private void pinToTop(int childrenTop) {
        if (this.mFirstPosition == 0) {
            int top = this.getChildAt(0).getTop();
            int offset = childrenTop - top;
            if (offset < 0) {
                this.offsetChildrenTopAndBottom(offset);
            }
        }

    }

    /**
     * When the last item is shown and ends above childrenBottom, moves all children down so the
     * data ends at the bottom. Example: bottom 800, childrenBottom 900: offset 100.
     */
    private void pinToBottom(int childrenBottom) {
        int count = this.getChildCount();
        if (this.mFirstPosition + count == this.mItemCount) {
            int bottom = this.getChildAt(count - 1).getBottom();
            int offset = childrenBottom - bottom;
            if (offset > 0) {
                this.offsetChildrenTopAndBottom(offset);
            }
        }

    }

    /**
     * Maps y to the first position of the row under it by testing the first child of each row in
     * turn. Example: 3 columns, rows ending at 200 and 410, y 300: child index 3, so
     * mFirstPosition + 3. Returns -1 with no children or when y lies past every row.
     */
    @Override
    int findMotionRow(int y) {
        int childCount = this.getChildCount();
        if (childCount > 0) {
            int numColumns = this.mNumColumns;
            int i;
            if (!this.mStackFromBottom) {
                for (i = 0; i < childCount; i += numColumns) {
                    if (y <= this.getChildAt(i).getBottom()) {
                        return this.mFirstPosition + i;
                    }
                }
            } else {
                // Stacked from bottom it walks rows upward from the last child and tests row tops
                // instead.
                for (i = childCount - 1; i >= 0; i -= numColumns) {
                    if (y >= this.getChildAt(i).getTop()) {
                        return this.mFirstPosition + i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Lays the row holding position out at top, fills above and below it, then closes a gap at the
     * end. Top-down the row start counts from the first position after the headers and position
     * becomes the row's last item; stacked from bottom rows count back from the last item. Returns
     * the selected view from the anchor row, else from above, else from below; null when no anchor
     * view exists.
     */
    private View fillSpecific(int position, int top) {
        int rowDelta = 1;
        int numColumns = this.mNumColumns;
        int rowStart;
        if (!this.mStackFromBottom) {
            int headerViews = this.getHeaderViewsCount();
            if (position < headerViews) {
                rowStart = position;
            } else {
                rowStart = headerViews + (position - headerViews) / numColumns * numColumns;
                // Example: 1 header, 3 columns, position 6: rowStart 1 + 5 / 3 * 3 = 4, and
                // position becomes 6, the end of row 4 to 6.
                position = Math.min(rowStart + numColumns - 1, this.mItemCount - 1);
            }
        } else {
            int invertedPosition = this.mItemCount - 1 - position;
            position = this.mItemCount - 1 - (invertedPosition - invertedPosition % numColumns);
            rowStart = Math.max(0, position - numColumns + 1);
        }

        View temp;
        int motionRowStart = this.mStackFromBottom ? position : rowStart;
        if (motionRowStart >= this.getHeaderViewsCount() && this.mItemCount - motionRowStart >= this.getFooterViewsCount()) {
            temp = this.makeRow(this.mStackFromBottom ? position : rowStart, top, true);
            // A grid anchor row is mNumColumns positions from its neighbours; a header or footer
            // anchor is one.
            rowDelta = this.mNumColumns;
        } else {
            temp = this.makeHeaderOrFooterView(motionRowStart, top, true);
        }

        this.mFirstPosition = rowStart;
        View referenceView = this.mReferenceView;
        if (referenceView == null) {
            return null;
        } else {
            int verticalSpacing = this.mVerticalSpacing;
            View above;
            View below;
            if (!this.mStackFromBottom) {
                // The row above the first grid row is the last header, one position back rather
                // than a whole row. Example: 1 header, 3 columns, rowStart 1: fillUp starts at 0.
                above = this.fillUp(rowStart < rowDelta && this.getHeaderViewsCount() > 0 ? rowStart - 1 : rowStart - rowDelta, referenceView.getTop() - verticalSpacing);
                // Filling up first and then calling adjustViewsUpOrDown closes a gap at the top
                // before the rows below are added.
                this.adjustViewsUpOrDown();
                below = this.fillDown(rowStart + rowDelta, referenceView.getBottom() + verticalSpacing);
                int childCount = this.getChildCount();
                if (childCount > 0) {
                    this.correctTooHigh(rowDelta, verticalSpacing, childCount);
                }
            } else {
                below = this.fillDown(position + rowDelta, referenceView.getBottom() + verticalSpacing);
                this.adjustViewsUpOrDown();
                above = this.fillUp(rowStart - 1, referenceView.getTop() - verticalSpacing);
                int childCount = this.getChildCount();
                if (childCount > 0) {
                    this.correctTooLow(rowDelta, verticalSpacing, childCount);
                }
            }

            return temp != null ? temp : (above != null ? above : below);
        }
    }

    /**
     * When the last item is on screen and space remains below it after bottom padding and edge
     * length, moves everything down to close the gap and fills the rows this exposes at the top.
     * Nothing happens while mIgnoreEdgeNoChecked is set or when nothing lies above to reveal.
     */
    protected void correctTooHigh(int numColumns, int verticalSpacing, int childCount) {
        if (!this.mIgnoreEdgeNoChecked) {
            int lastPosition = this.mFirstPosition + childCount - 1;
            if (lastPosition == this.mItemCount - 1 && childCount > 0) {
                int bottom = this.getChildAt(childCount - 1).getBottom();
                // Under mIgnoreEdge, a set ignore-edge bottom length wins over the preview length
                // (edgeEndLength). Example: height 1000, no padding, last bottom 900 and preview
                // bottom 50 give an offset of 50.
                int offset = this.getBottom() - this.getTop() - this.mListPadding.bottom - bottom - this.edgeEndLength();
                View firstView = this.getChildAt(0);
                int top = firstView.getTop();
                if (offset > 0 && (this.mFirstPosition > 0 || top < this.mListPadding.top)) {
                    // With position 0 shown, the move stops once the first child reaches the top
                    // padding. Example: offset 50, first top -30, padding 10: min(50, 40) = 40.
                    int topOffset = this.mFirstPosition == 0 ? Math.min(offset, this.mListPadding.top - top) : offset;
                    this.offsetChildrenTopAndBottom(topOffset);
                    if (this.mFirstPosition > 0) {
                        // Position just above the first child: one row up top-down; stacked from
                        // bottom makeRow takes a row's last position, which is mFirstPosition - 1.
                        int bottomOffset = this.mFirstPosition - (this.mStackFromBottom ? 1 : numColumns);
                        this.fillUp(bottomOffset, firstView.getTop() - verticalSpacing);
                        this.adjustViewsUpOrDown();
                    }
                }
            }
        }

    }

    /**
     * Mirror of correctTooHigh: when position 0 is on screen and its top lies below top padding
     * plus the edge start length, moves everything up and fills the rows this exposes at the
     * bottom. It moves only if more items follow or the last child runs past the bottom.
     */
    private void correctTooLow(int numColumns, int verticalSpacing, int childCount) {
        if (!this.mIgnoreEdgeNoChecked) {
            if (this.mFirstPosition == 0 && childCount > 0) {
                int top = this.getChildAt(0).getTop();
                int start = this.mListPadding.top;
                int end = this.getBottom() - this.getTop() - this.mListPadding.bottom;
                int topOffset = top - start - this.edgeStartLength();
                View lastView = this.getChildAt(childCount - 1);
                int bottom = lastView.getBottom();
                int lastPosition = this.mFirstPosition + childCount - 1;
                if (topOffset > 0 && (lastPosition < this.mItemCount - 1 || bottom > end)) {
                    // When the last item is shown the move stops at its overflow. Example: top 60,
                    // padding 10, start edge 20: 30; last bottom 1010, end 1000: min(30, 10) = 10.
                    int bottomOffset = lastPosition == this.mItemCount - 1 ? Math.min(topOffset, bottom - end) : topOffset;
                    this.offsetChildrenTopAndBottom(-bottomOffset);
                    if (lastPosition < this.mItemCount - 1) {
                        // Next position below the last child: +1 top-down, or the end of the next
                        // row when stacked from bottom.
                        int bottomLimit = lastPosition + (!this.mStackFromBottom ? 1 : numColumns);
                        this.fillDown(bottomLimit, lastView.getBottom() + verticalSpacing);
                        this.adjustViewsUpOrDown();
                    }
                }
            }

        }
    }

    /**
     * Keeps the newly selected row at selectedTop, the top its view had before the relayout, moves
     * it out of either fading edge, then fills above and below.
     */
    private View fillFromSelection(int selectedTop, int childrenTop, int childrenBottom) {
        int fadingEdgeLength = this.getVerticalFadingEdgeLength();
        int selectedPosition = this.mSelectedPosition;
        int numColumns = this.mNumColumns;
        int verticalSpacing = this.mVerticalSpacing;
        int rowEnd = -1;
        int rowStart;
        if (!this.mStackFromBottom) {
            rowStart = selectedPosition - selectedPosition % numColumns;
        } else {
            int invertedSelection = this.mItemCount - 1 - selectedPosition;
            rowEnd = this.mItemCount - 1 - (invertedSelection - invertedSelection % numColumns);
            rowStart = Math.max(0, rowEnd - numColumns + 1);
        }

        int topSelectionPixel = this.getTopSelectionPixel(childrenTop, fadingEdgeLength, rowStart);
        int bottomSelectionPixel = this.getBottomSelectionPixel(childrenBottom, fadingEdgeLength, numColumns, rowStart);
        int motionRowStart = this.mStackFromBottom ? rowEnd : rowStart;
        View sel;
        if (motionRowStart < this.getHeaderViewsCount() || this.mItemCount - motionRowStart < this.getFooterViewsCount()) {
            sel = this.makeHeaderOrFooterView(motionRowStart, selectedTop, true);
        } else {
            sel = this.makeRow(motionRowStart, selectedTop, true);
        }

        this.mFirstPosition = rowStart;
        View referenceView = this.mReferenceView;
        // Checking the top edge and then the bottom edge keeps the row inside the limit it crosses
        // without pushing it past the other.
        this.adjustForTopFadingEdge(referenceView, topSelectionPixel, bottomSelectionPixel);
        this.adjustForBottomFadingEdge(referenceView, topSelectionPixel, bottomSelectionPixel);
        if (!this.mStackFromBottom) {
            this.fillUp(rowStart - numColumns, referenceView.getTop() - verticalSpacing);
            this.adjustViewsUpOrDown();
            this.fillDown(rowStart + numColumns, referenceView.getBottom() + verticalSpacing);
        } else {
            this.fillDown(rowEnd + numColumns, referenceView.getBottom() + verticalSpacing);
            this.adjustViewsUpOrDown();
            this.fillUp(rowStart - 1, referenceView.getTop() - verticalSpacing);
        }

        return sel;
    }

    /**
     * Bottom limit for the selected row: childrenBottom, raised by the fading edge unless the row
     * reaches the last item. Example: 900 and a 30 pixel fade on a row that is not last: 870.
     */
    private int getBottomSelectionPixel(int childrenBottom, int fadingEdgeLength, int numColumns, int rowStart) {
        int bottomSelectionPixel = childrenBottom;
        if (rowStart + numColumns - 1 < this.mItemCount - 1) {
            bottomSelectionPixel = childrenBottom - fadingEdgeLength;
        }

        return bottomSelectionPixel;
    }

    /**
     * Top limit for the selected row: childrenTop, lowered by the fading edge unless the row
     * starts at position 0. Example: 10 and a 30 pixel fade: 40.
     */
    private int getTopSelectionPixel(int childrenTop, int fadingEdgeLength, int rowStart) {
        int topSelectionPixel = childrenTop;
        if (rowStart > 0) {
            topSelectionPixel = childrenTop + fadingEdgeLength;
        }

        return topSelectionPixel;
    }

    /**
     * If the row ends below the bottom limit, moves all children up by the overflow, but no
     * farther than the row's distance to the top limit. Example: top 500, top limit 40, bottom
     * 950, bottom limit 900: min(460, 50) = 50 up.
     */
    private void adjustForBottomFadingEdge(View childInSelectedRow, int topSelectionPixel, int bottomSelectionPixel) {
        if (childInSelectedRow.getBottom() > bottomSelectionPixel) {
            int spaceAbove = childInSelectedRow.getTop() - topSelectionPixel;
            int spaceBelow = childInSelectedRow.getBottom() - bottomSelectionPixel;
            int offset = Math.min(spaceAbove, spaceBelow);
            this.offsetChildrenTopAndBottom(-offset);
        }

    }

    /**
     * Mirror for the top: a row above the top limit moves down by the overlap, at most by its
     * space above the bottom limit.
     */
    private void adjustForTopFadingEdge(View childInSelectedRow, int topSelectionPixel, int bottomSelectionPixel) {
        if (childInSelectedRow.getTop() < topSelectionPixel) {
            int spaceAbove = topSelectionPixel - childInSelectedRow.getTop();
            int spaceBelow = bottomSelectionPixel - childInSelectedRow.getBottom();
            int offset = Math.min(spaceAbove, spaceBelow);
            this.offsetChildrenTopAndBottom(offset);
        }

    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
    }

    @Override
    public void smoothScrollByOffset(int offset) {
        super.smoothScrollByOffset(offset);
    }

    @Override
    public void smoothScrollByOffset(int distance, int duration, int offsetPosition) {
        super.smoothScrollByOffset(distance, duration, offsetPosition);
    }

    /**
     * Puts the selection on the visible edge in the same column: downward it keeps the item's
     * distance from its row end, counted back from the last visible position; upward it keeps its
     * column offset from the first visible position. Header and footer positions count as one-item
     * rows. Example: 3 columns, no headers, selection 4 in row 3 to 5: down with last visible 20
     * gives 19; up with first visible 9 gives 10.
     */
    protected void forceCorrectSelectedPosition(boolean down) {
        int selectedPosition = this.mSelectedPosition;
        int headerViews = this.getHeaderViewsCount();
        int footerViews = this.getFooterViewsCount();
        int newFirstPos;
        int newLastPos;
        if (selectedPosition < headerViews) {
            newFirstPos = selectedPosition;
            newLastPos = selectedPosition;
        } else if (selectedPosition > this.mItemCount - footerViews - 1 && selectedPosition <= this.mItemCount - 1) {
            newFirstPos = selectedPosition;
            newLastPos = selectedPosition;
        } else {
            newFirstPos = headerViews + (selectedPosition - headerViews) / this.mNumColumns * this.mNumColumns;
            newLastPos = Math.min(newFirstPos + this.mNumColumns - 1, this.mItemCount - 1);
        }

        int firstVirtualPosition = this.getFirstVisiblePosition();
        int lastVirtualPosition = this.getLastVisiblePosition();
        int target;
        if (down) {
            target = lastVirtualPosition - (newLastPos - selectedPosition);
        } else {
            target = selectedPosition - newFirstPos + firstVirtualPosition;
        }

        this.setSelectedPositionInt(target);
        this.setNextSelectedPositionInt(target);
    }

    /**
     * Pulls the selection into the visible range in its column when it is off screen or a
     * direction key is held; it runs before a long-press scroll and when the key is released. Down
     * picks the same column in the row holding the last visible position, clamped to the last
     * item; up adds the column offset to the first visible position.
     */
    @Override
    void correctSelectedPosition(boolean down) {
        int selectedPosition = this.mSelectedPosition;
        int headerViews = this.getHeaderViewsCount();
        int newFirstPos;
        if (selectedPosition < headerViews) {
            newFirstPos = selectedPosition;
        } else {
            newFirstPos = headerViews + (selectedPosition - headerViews) / this.mNumColumns * this.mNumColumns;
        }

        int firstVirtualPosition = this.getFirstVisiblePosition();
        int lastVirtualPosition = this.getLastVisiblePosition();
        if (selectedPosition > lastVirtualPosition || selectedPosition < firstVirtualPosition || this.mLongPressedNavKey) {
            int target;
            if (down) {
                // Example: no headers, 3 columns, selection 4 in column 1, last visible 14: row
                // start 12, so selection 13.
                target = headerViews + (lastVirtualPosition - headerViews) / this.mNumColumns * this.mNumColumns;
                int offsetInRow = selectedPosition - newFirstPos;
                // The last item keeps its place when moving down.
                if (selectedPosition != this.mItemCount - 1) {
                    selectedPosition = target + offsetInRow;
                }

                if (selectedPosition > this.mItemCount - 1) {
                    selectedPosition = this.mItemCount - 1;
                }
            } else {
                target = selectedPosition - newFirstPos;
                selectedPosition = firstVirtualPosition + target;
                // With a disabled header at position 0 on screen, the target moves one past that
                // header.
                if (this.getHeaderViewsCount() > 0 && firstVirtualPosition == 0 && !this.mAdapter.isEnabled(0)) {
                    selectedPosition = target + 1;
                }
            }

            this.setSelectedPositionInt(selectedPosition);
            this.setNextSelectedPositionInt(selectedPosition);
        }

    }

    /**
     * Handles LAYOUT_MOVE_SELECTION after the selection moved by delta: rebuilds the new selected
     * row next to the old one, using mReferenceViewInSelectedRow from the previous layout as the
     * anchor, then fills above and below. Moving down puts the new row one gap below the old row's
     * bottom, moving up one gap above its top, and within the same row it goes where the old row
     * was.
     */
    private View moveSelection(int delta, int childrenTop, int childrenBottom) {
        int position = 0;
        int fadingEdgeLength = this.getVerticalFadingEdgeLength();
        int selectedPosition = this.mSelectedPosition;
        int numColumns = this.mNumColumns;
        int verticalSpacing = this.mVerticalSpacing;
        int rowEnd = -1;
        int oldRowStart;
        int newRowStart;
        if (!this.mStackFromBottom) {
            // Example: 3 columns, selection 5 after delta 3: old row start 0, new row start 3,
            // rowDelta 3, so the new row goes below.
            oldRowStart = selectedPosition - delta - (selectedPosition - delta) % numColumns;
            newRowStart = selectedPosition - selectedPosition % numColumns;
        } else {
            int invertedSelection = this.mItemCount - 1 - selectedPosition;
            rowEnd = this.mItemCount - 1 - (invertedSelection - invertedSelection % numColumns);
            newRowStart = Math.max(0, rowEnd - numColumns + 1);
            int oldPosition = this.mItemCount - 1 - (selectedPosition - delta);
            oldRowStart = Math.max(0, this.mItemCount - 1 - (oldPosition - oldPosition % numColumns) - numColumns + 1);
        }

        int rowDelta = newRowStart - oldRowStart;
        int topSelectionPixel = this.getTopSelectionPixel(childrenTop, fadingEdgeLength, newRowStart);
        int bottomSelectionPixel = this.getBottomSelectionPixel(childrenBottom, fadingEdgeLength, numColumns, newRowStart);
        // Provisional; the fillUp that follows lowers it to the topmost built position.
        this.mFirstPosition = newRowStart;
        View sel;
        View referenceView;
        if (rowDelta > 0) {
            position = this.mReferenceViewInSelectedRow == null ? 0 : this.mReferenceViewInSelectedRow.getBottom();
            int motionRowStart = this.mStackFromBottom ? rowEnd : newRowStart;
            if (motionRowStart < this.getHeaderViewsCount() || this.mItemCount - motionRowStart < this.getFooterViewsCount()) {
                int headerFooterBottom = position + this.mVerticalSpacing;
                sel = this.makeHeaderOrFooterView(motionRowStart, headerFooterBottom, true);
            } else {
                sel = this.makeRow(motionRowStart, position + this.mVerticalSpacing, true);
            }

            referenceView = this.mReferenceView;
            this.adjustForBottomFadingEdge(referenceView, topSelectionPixel, bottomSelectionPixel);
        } else if (rowDelta < 0) {
            position = this.mReferenceViewInSelectedRow == null ? 0 : this.mReferenceViewInSelectedRow.getTop();
            position -= this.mVerticalSpacing;
            int motionRowStart = this.mStackFromBottom ? rowEnd : newRowStart;
            if (motionRowStart < this.getHeaderViewsCount() || this.mItemCount - motionRowStart < this.getFooterViewsCount()) {
                sel = this.makeHeaderOrFooterView(motionRowStart, position, false);
            } else {
                sel = this.makeRow(motionRowStart, position, false);
            }

            referenceView = this.mReferenceView;
            this.adjustForTopFadingEdge(referenceView, topSelectionPixel, bottomSelectionPixel);
        } else {
            position = this.mReferenceViewInSelectedRow != null ? this.mReferenceViewInSelectedRow.getTop() : 0;
            int motionRowStart = this.mStackFromBottom ? rowEnd : newRowStart;
            if (motionRowStart < this.getHeaderViewsCount() || this.mItemCount - motionRowStart < this.getFooterViewsCount()) {
                sel = this.makeHeaderOrFooterView(motionRowStart, position, true);
            } else {
                sel = this.makeRow(motionRowStart, position, true);
            }

            referenceView = this.mReferenceView;
        }

        if (!this.mStackFromBottom) {
            this.fillUp(newRowStart - numColumns, referenceView.getTop() - verticalSpacing);
            this.adjustViewsUpOrDown();
            this.fillDown(newRowStart + numColumns, referenceView.getBottom() + verticalSpacing);
        } else {
            this.fillDown(rowEnd + numColumns, referenceView.getBottom() + verticalSpacing);
            this.adjustViewsUpOrDown();
            this.fillUp(newRowStart - 1, referenceView.getTop() - verticalSpacing);
        }

        return sel;
    }

    /**
     * Derives the column count, column width and horizontal spacing from the available width and
     * the requested values, and returns true when the requested columns and spacing did not fit.
     * Example: 1000 available, width 200, spacing 20, AUTO_FIT: 1020 / 220 = 4 columns, leftover
     * 1000 - 800 - 60 = 140.
     */
    private boolean determineColumns(int availableSpace) {
        int requestedHorizontalSpacing = this.mRequestedHorizontalSpacing;
        int stretchMode = this.mStretchMode;
        int requestedColumnWidth = this.mRequestedColumnWidth;
        boolean didNotInitiallyFit = false;
        if (this.mRequestedNumColumns == AUTO_FIT) {
            if (requestedColumnWidth > 0) {
                this.mNumColumns = (availableSpace + requestedHorizontalSpacing) / (requestedColumnWidth + requestedHorizontalSpacing);
            } else {
                // AUTO_FIT without a requested width falls back to 2 columns.
                this.mNumColumns = 2;
            }
        } else {
            this.mNumColumns = this.mRequestedNumColumns;
        }

        // Width too small for one column still gives 1 column, keeping every later division by
        // mNumColumns valid.
        if (this.mNumColumns <= 0) {
            this.mNumColumns = 1;
        }

        switch (stretchMode) {
            case NO_STRETCH:
                this.mColumnWidth = requestedColumnWidth;
                this.mHorizontalSpacing = requestedHorizontalSpacing;
                break;
            default:
                int spaceLeftOver = availableSpace - this.mNumColumns * requestedColumnWidth - (this.mNumColumns - 1) * requestedHorizontalSpacing;
                if (spaceLeftOver < 0) {
                    didNotInitiallyFit = true;
                }

                switch (stretchMode) {
                    case STRETCH_SPACING:
                        this.mColumnWidth = requestedColumnWidth;
                        if (this.mNumColumns > 1) {
                            // With the example: 20 + 140 / 3 = 66 pixel gaps; with one column the
                            // whole leftover goes to the spacing.
                            this.mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver / (this.mNumColumns - 1);
                        } else {
                            this.mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver;
                        }
                        break;
                    case STRETCH_COLUMN_WIDTH:
                        // With the example: 200 + 140 / 4 = 235 pixel columns.
                        this.mColumnWidth = requestedColumnWidth + spaceLeftOver / this.mNumColumns;
                        this.mHorizontalSpacing = requestedHorizontalSpacing;
                        break;
                    case STRETCH_SPACING_UNIFORM:
                        this.mColumnWidth = requestedColumnWidth;
                        if (this.mNumColumns > 1) {
                            // With the example: 20 + 140 / 5 = 48, since the leftover is shared by
                            // 3 inner gaps and 2 outer margins.
                            this.mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver / (this.mNumColumns + 1);
                        } else {
                            this.mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver;
                        }
                        break;
                    default:
                        break;
                }
        }

        return didNotInitiallyFit;
    }

    /**
     * Measures by fixing the columns for the available width and measuring the first item at
     * column width to learn a row height, then sizes the height from that row height whenever the
     * height spec is not exact.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childHeight = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            // Unspecified width asks for one column plus list padding and the scrollbar.
            widthSize = this.mColumnWidth > 0 ? this.mColumnWidth + this.mListPadding.left + this.mListPadding.right : this.mListPadding.left + this.mListPadding.right;
            widthSize += this.getVerticalScrollbarWidth();
        }

        int availableSpace = widthSize - this.mListPadding.left - this.mListPadding.right;
        boolean didNotInitiallyFit = this.determineColumns(availableSpace);
        this.mItemCount = this.mAdapter == null ? 0 : this.mAdapter.getCount();
        if (this.mItemCount > 0) {
            // The first item's view is measured and then put into the scrap heap so layout can
            // reuse it; forceAdd makes setupChild add it with addViewInLayout instead of
            // reattaching it.
            View child = this.obtainView(0, this.mIsScrap);
            AbsListView.LayoutParams p = (AbsListView.LayoutParams) child.getLayoutParams();
            if (p == null) {
                p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
                child.setLayoutParams(p);
            }

            p.viewType = this.mAdapter.getItemViewType(0);
            p.forceAdd = true;
            int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, p.height);
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(this.mColumnWidth, MeasureSpec.EXACTLY), 0, p.width);
            child.measure(childWidthSpec, childHeightSpec);
            childHeight = child.getMeasuredHeight();
            combineMeasuredStates(0, child.getMeasuredState());
            if (this.mRecycler.shouldRecycleViewType(p.viewType)) {
                this.mRecycler.addScrapView(child, -1);
            }
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            // Unspecified height asks for one row plus padding and both fading edges.
            heightSize = this.mListPadding.top + this.mListPadding.bottom + childHeight + this.getVerticalFadingEdgeLength() * 2;
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            // Adds row heights and gaps until the limit is reached. Example: 10 items, 3 columns,
            // row 100, gap 10, no padding: 4 rows come to 430 if the limit allows.
            int ourSize = this.mListPadding.top + this.mListPadding.bottom;
            int numColumns = this.mNumColumns;

            for (int i = 0; i < this.mItemCount; i += numColumns) {
                ourSize += childHeight;
                if (i + numColumns < this.mItemCount) {
                    ourSize += this.mVerticalSpacing;
                }

                if (ourSize >= heightSize) {
                    ourSize = heightSize;
                    break;
                }
            }

            heightSize = ourSize;
        }

        // A fixed column count that does not fit an AT_MOST width is reported through
        // MEASURED_STATE_TOO_SMALL.
        if (widthMode == MeasureSpec.AT_MOST && this.mRequestedNumColumns != AUTO_FIT && (this.mRequestedNumColumns * this.mColumnWidth + (this.mRequestedNumColumns - 1) * this.mHorizontalSpacing + this.mListPadding.left + this.mListPadding.right > widthSize || didNotInitiallyFit)) {
            widthSize |= MEASURED_STATE_TOO_SMALL;
        }

        this.setMeasuredDimension(widthSize, heightSize);
        // Kept so setupChild can measure header and footer views at the grid's full width.
        this.mWidthMeasureSpec = widthMeasureSpec;
    }

    /**
     * Gives the grid layout animation each child's row and column. Stacked from bottom, indices
     * count back from the last child, so the last child always sits in the last column of the last
     * row. Example top-down: 6 children, 3 columns, index 4: column 1, row 1.
     */
    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
        if (animationParams == null) {
            animationParams = new GridLayoutAnimationController.AnimationParameters();
            params.layoutAnimationParameters = animationParams;
        }

        animationParams.count = count;
        animationParams.index = index;
        animationParams.columnsCount = this.mNumColumns;
        animationParams.rowsCount = count / this.mNumColumns;
        if (!this.mStackFromBottom) {
            animationParams.column = index % this.mNumColumns;
            animationParams.row = index / this.mNumColumns;
        } else {
            int invertedIndex = count - 1 - index;
            animationParams.column = this.mNumColumns - 1 - invertedIndex % this.mNumColumns;
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / this.mNumColumns;
        }

    }

    /**
     * Rebuilds all children: records anchors from the current children, recycles and detaches
     * them, refills with the routine for mLayoutMode and then resets the mode to LAYOUT_NORMAL.
     * Layout requests are blocked meanwhile; the finally block unblocks only if this call did the
     * blocking, so a nested call leaves the outer block in place.
     */
    @Override
    protected void layoutChildren() {
        boolean blockLayoutRequests = this.mBlockLayoutRequests;
        if (!blockLayoutRequests) {
            this.mBlockLayoutRequests = true;
        }

        try {
            super.layoutChildren();
            this.invalidate();
            if (this.mAdapter == null) {
                this.resetList();
                this.invokeOnItemScrollListener();
                return;
            }

            int childrenTop = this.mListPadding.top;
            int childrenBottom = this.getBottom() - this.getTop() - this.mListPadding.bottom;
            int childCount = this.getChildCount();
            int delta = 0;
            View oldSel = null;
            View oldFirst = null;
            View newSel = null;
            View focusLayoutRestoreView = null;
            int selectedIndex;
            boolean dataChanged;
            // Anchors are read here because the children are detached further down.
            switch (this.mLayoutMode) {
                case LAYOUT_FORCE_TOP:
                case LAYOUT_FORCE_BOTTOM:
                case LAYOUT_SPECIFIC:
                case LAYOUT_SYNC:
                    break;
                case LAYOUT_SET_SELECTION:
                    // For LAYOUT_SET_SELECTION, an existing child at the new selection lends its
                    // top to fillFromSelection.
                    selectedIndex = this.mNextSelectedPosition - this.mFirstPosition;
                    if (selectedIndex >= 0 && selectedIndex < childCount) {
                        newSel = this.getChildAt(selectedIndex);
                    }
                    break;
                case LAYOUT_MOVE_SELECTION:
                    if (this.mNextSelectedPosition >= 0) {
                        delta = this.mNextSelectedPosition - this.mSelectedPosition;
                    }
                    break;
                default:
                    // Normal mode keeps the old selected child and the first child so their tops
                    // can be restored.
                    selectedIndex = this.mSelectedPosition - this.mFirstPosition;
                    if (selectedIndex >= 0 && selectedIndex < childCount) {
                        oldSel = this.getChildAt(selectedIndex);
                    }

                    oldFirst = this.getChildAt(0);
            }

            dataChanged = this.mDataChanged;
            if (dataChanged) {
                this.handleDataChanged();
                // A focused grid whose selection moves with a data change schedules a swap between
                // the old and the new position's views.
                if (this.getFocusedChild() != null && this.mNextSelectedPosition != this.mSelectedPosition) {
                    this.mFocusPosition = this.mSelectedPosition;
                    this.mTargetPosition = this.mNextSelectedPosition;
                    this.mIsExchange = true;
                }
            }

            if (this.mItemCount == 0) {
                this.resetList();
                this.invokeOnItemScrollListener();
                return;
            }

            // The pending selection is committed before any fill reads mSelectedPosition.
            this.setSelectedPositionInt(this.mNextSelectedPosition);
            int firstPosition = this.mFirstPosition;
            AbsListView.RecycleBin recycler = this.mRecycler;
            int viewType = 0;
            if (dataChanged) {
                // After a data change every child goes to scrap, since positions may no longer
                // match; viewType ends as that of the last child with LayoutParams.
                for (int i = 0; i < childCount; ++i) {
                    View child = this.getChildAt(i);
                    recycler.addScrapView(child, firstPosition + i);
                    AbsListView.LayoutParams lp = (AbsListView.LayoutParams) child.getLayoutParams();
                    if (lp != null) {
                        viewType = lp.viewType;
                    }
                }
            } else {
                // Without a data change the children stay as active views that makeAndAddView
                // hands back for the same positions.
                recycler.fillActiveViews(childCount, firstPosition);
            }

            if (this.mIsExchange) {
                // The swap uses the active views kept above, so it has to happen before the fills
                // take them back.
                this.mRecycler.exchangeActiveViews(this.mFocusPosition, this.mTargetPosition, viewType);
                this.mIsExchange = false;
            }

            // Every child is detached; the fill routines reattach or add them.
            this.detachAllViewsFromParent();
            switch (this.mLayoutMode) {
                case LAYOUT_FORCE_TOP:
                    this.mFirstPosition = 0;
                    focusLayoutRestoreView = this.fillFromTop(childrenTop);
                    this.adjustViewsUpOrDown();
                    break;
                case LAYOUT_SET_SELECTION:
                    if (newSel != null) {
                        focusLayoutRestoreView = this.fillFromSelection(newSel.getTop(), childrenTop, childrenBottom);
                    } else {
                        focusLayoutRestoreView = this.fillSelection(childrenTop, childrenBottom);
                    }
                    break;
                case LAYOUT_FORCE_BOTTOM:
                    focusLayoutRestoreView = this.fillUp(this.mItemCount - 1, childrenBottom);
                    this.adjustViewsUpOrDown();
                    break;
                case LAYOUT_SPECIFIC:
                    focusLayoutRestoreView = this.fillSpecific(this.mSelectedPosition, this.mSpecificTop);
                    break;
                case LAYOUT_SYNC:
                    focusLayoutRestoreView = this.fillSpecific(this.mSyncPosition, this.mSpecificTop);
                    break;
                case LAYOUT_MOVE_SELECTION:
                    focusLayoutRestoreView = this.moveSelection(delta, childrenTop, childrenBottom);
                    break;
                default:
                    // With no children yet, the selection resets to the first position (last when
                    // stacking from bottom) and the list fills from that end.
                    if (childCount == 0) {
                        int last;
                        if (!this.mStackFromBottom) {
                            last = this.mAdapter == null ? INVALID_POSITION : 0;
                            this.setSelectedPositionInt(last);
                            focusLayoutRestoreView = this.fillFromTop(childrenTop);
                        } else {
                            last = this.mItemCount - 1;
                            this.setSelectedPositionInt(this.mAdapter == null ? INVALID_POSITION : last);
                            focusLayoutRestoreView = this.fillFromBottom(last, childrenBottom);
                        }
                    } else if (this.mSelectedPosition >= 0 && this.mSelectedPosition < this.mItemCount) {
                        // Otherwise the selected row is rebuilt at the old selected child's top,
                        // or the first position at the old first child's top, or position 0 at the
                        // top padding.
                        focusLayoutRestoreView = this.fillSpecific(this.mSelectedPosition, oldSel == null ? childrenTop : oldSel.getTop());
                    } else if (this.mFirstPosition < this.mItemCount) {
                        focusLayoutRestoreView = this.fillSpecific(this.mFirstPosition, oldFirst == null ? childrenTop : oldFirst.getTop());
                    } else {
                        focusLayoutRestoreView = this.fillSpecific(0, childrenTop);
                    }
            }

            // Active views no fill took back become scrap.
            recycler.scrapActiveViews();
            int motionIndex;
            if (focusLayoutRestoreView != null) {
                // The selector goes around the view the fill returned, whose top is remembered;
                // otherwise it follows the touched child in touch modes, else it is cleared.
                this.positionSelector(INVALID_POSITION, focusLayoutRestoreView);
                this.mSelectedTop = focusLayoutRestoreView.getTop();
            } else if (this.mTouchMode > 0 && this.mTouchMode < 3) {
                motionIndex = this.mMotionPosition - this.mFirstPosition;
                if (motionIndex >= 0 && motionIndex < this.getChildCount()) {
                    this.positionSelector(this.mMotionPosition, this.getChildAt(motionIndex));
                }
            } else {
                this.mSelectedTop = 0;
                this.mSelectorRect.setEmpty();
            }

            this.mLayoutMode = LAYOUT_NORMAL;
            this.mDataChanged = false;
            this.mNeedSync = false;
            // Next and current selection are made equal so no move stays pending.
            this.setNextSelectedPositionInt(this.mSelectedPosition);
            this.updateScrollIndicators();
            if (this.mItemCount > 0) {
                this.checkSelectionChanged();
            }

            // Runs when mOffsetPreViewLength is on and either mOffsettedPreViewLength is off or
            // headers exist; mOffsettedPreViewLength is cleared afterwards.
            if (this.mOffsetPreViewLength && (!this.mOffsettedPreViewLength || this.getHeaderViewsCount() > 0)) {
                this.correctPreviewHeight();
                this.mOffsettedPreViewLength = false;
            }

            this.invokeOnItemScrollListener();
            // A requested focus reset is passed to the enclosing FocusManagerLayout once and the
            // request is dropped.
            if (this.mResetFocus) {
                FocusManagerLayout focusLayout = this.peekFocusManagerLayout();
                if (focusLayout != null) {
                    focusLayout.resetFocus();
                }

                this.mResetFocus = false;
                return;
            }
        } finally {
            if (!blockLayoutRequests) {
                this.mBlockLayoutRequests = false;
            }

        }

    }

    /**
     * Moves the children after layout to keep preview margins at the ends. With headers on screen,
     * the first child moves down to mFirstLayoutOffsetLength, or the preview top length when that
     * is 0, if its top lies between 0 and that length; with no headers everything moves down by
     * the full length. At the bottom, once footer positions are reached, everything moves up by
     * the preview bottom length if the last child ends closer than that to the bottom.
     */
    protected void correctPreviewHeight() {
        int firstPosition = this.mFirstPosition;
        int childCount = this.mFirstPosition + this.getChildCount();
        int paddingTopLength;
        int top;
        if (this.getHeaderViewsCount() > 0 && firstPosition < this.getHeaderViewsCount()) {
            top = this.getChildAt(0).getTop();
            paddingTopLength = this.mFirstLayoutOffsetLength != 0 ? this.mFirstLayoutOffsetLength : this.getPreviewTopLength();
            if (top < paddingTopLength && top >= 0) {
                // Example: length 40, first child top 10: everything moves down 30.
                this.offsetChildrenTopAndBottom(paddingTopLength - top);
            }
        } else if (this.getHeaderViewsCount() == 0) {
            paddingTopLength = this.mFirstLayoutOffsetLength != 0 ? this.mFirstLayoutOffsetLength : this.getPreviewTopLength();
            this.offsetChildrenTopAndBottom(paddingTopLength);
        }

        // childCount here is the position after the last child, so the test holds when fewer than
        // getFooterViewsCount positions lie beyond the screen.
        if (this.mItemCount - childCount < this.getFooterViewsCount()) {
            top = this.getChildAt(this.getChildCount() - 1).getBottom();
            paddingTopLength = this.getPreviewBottomLength();
            if (this.getHeight() - top < paddingTopLength && this.getHeight() >= top) {
                // Example: height 1000, last bottom 980, preview bottom 50: the gap of 20 is below
                // 50, so everything moves up 50.
                this.offsetChildrenTopAndBottom(-paddingTopLength);
            }
        }

    }

    /**
     * Returns the view for position placed at y: reuses the active view from the previous layout
     * when data is unchanged, otherwise obtains one, with mIsScrap[0] telling whether it came from
     * scrap, and sets it up.
     */
    private View makeAndAddView(int position, int y, boolean flow, int childrenLeft, boolean selected, int where) {
        if (!this.mDataChanged) {
            View child = this.mRecycler.getActiveView(position);
            if (child != null) {
                this.setupChild(child, position, y, flow, childrenLeft, selected, true, where);
                return child;
            }
        }

        View child = this.obtainView(position, this.mIsScrap);
        this.setupChild(child, position, y, flow, childrenLeft, selected, this.mIsScrap[0], where);
        return child;
    }

    /**
     * Schedules the next layout to swap the active views at two positions; needToTranslate turns
     * child indices into adapter positions first.
     */
    public void exchangeDataViewNextLayout(int focusPosition, int targetPosition, boolean needToTranslate) {
        this.mIsExchange = true;
        if (needToTranslate) {
            this.mFocusPosition = this.translateViewIndexToDataIndex(focusPosition);
            this.mTargetPosition = this.translateViewIndexToDataIndex(targetPosition);
        } else {
            this.mFocusPosition = focusPosition;
            this.mTargetPosition = targetPosition;
        }

    }

    /**
     * Example: mFirstPosition 12, child index 2: position 14.
     */
    public int translateViewIndexToDataIndex(int viewIndex) {
        return this.mFirstPosition + viewIndex;
    }

    /**
     * Attaches or adds child at index where, brings its selected, pressed and checked states up to
     * date, measures it when needed and places it at y (top edge when flowDown, bottom edge
     * otherwise) and at childrenLeft within its column.
     */
    private void setupChild(View child, int position, int y, boolean flowDown, int childrenLeft, boolean selected, boolean recycled, int where) {
        // True when the selected state has to change, not the state itself.
        boolean isSelected = selected != child.isSelected();
        int mode = this.mTouchMode;
        boolean isPressed = mode > 0 && mode < 3 && this.mMotionPosition == position;
        boolean updateChildPressed = isPressed != child.isPressed();
        // Measuring is needed for new views, for views whose selected state changes, and for views
        // that asked for layout unless child layout requests are being ignored.
        boolean needToMeasure = !recycled || isSelected || child.isLayoutRequested() && !this.mIgnoreChildLayoutRequest;
        AbsListView.LayoutParams p = (AbsListView.LayoutParams) child.getLayoutParams();
        if (p == null) {
            p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        }

        p.viewType = this.mAdapter.getItemViewType(position);
        // Recycled views are reattached cheaply; new views, forced ones from onMeasure, and header
        // or footer views not yet marked go through addViewInLayout, which marks header and footer
        // views so later passes reattach them.
        if (recycled && !p.forceAdd || p.recycledHeaderFooter && p.viewType == ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
            this.attachViewToParent(child, where, p);
        } else {
            p.forceAdd = false;
            if (p.viewType == ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                p.recycledHeaderFooter = true;
            }

            this.addViewInLayout(child, where, p, true);
        }

        if (isSelected) {
            child.setSelected(selected);
            // Focus follows the selection only while the grid holds focus, and never moves onto a
            // header or footer this way.
            if (selected && this.hasFocus() && p.viewType != ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                child.requestFocus();
            }
        }

        if (updateChildPressed) {
            child.setPressed(isPressed);
        }

        // With a choice mode, checked state comes from mCheckStates; views that are not Checkable
        // show it as activated when the app targets HONEYCOMB or later.
        if (this.mChoiceMode != CHOICE_MODE_NONE && this.mCheckStates != null) {
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(this.mCheckStates.get(position));
            } else if (this.getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                child.setActivated(this.mCheckStates.get(position));
            }
        }

        if (needToMeasure) {
            int childHeightSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, p.height);
            // Header and footer views measure against the grid's full width minus padding; items
            // get exactly the column width, and height stays unspecified unless the LayoutParams
            // fix it.
            int childWidthSpec = p.viewType == ITEM_VIEW_TYPE_HEADER_OR_FOOTER ? ViewGroup.getChildMeasureSpec(this.mWidthMeasureSpec, this.mListPadding.left + this.mListPadding.right, p.width) : ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(this.mColumnWidth, MeasureSpec.EXACTLY), 0, p.width);
            child.measure(childWidthSpec, childHeightSpec);
        } else {
            this.cleanupLayoutState(child);
        }

        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        if (!flowDown) {
            // Flowing up, y arrived as the bottom edge.
            y -= h;
        }

        // Example: column 200, child 160: centered gravity moves the left edge by 20, right
        // gravity by 40.
        switch (Gravity.getAbsoluteGravity(this.mGravity, View.LAYOUT_DIRECTION_LTR) & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                childrenLeft += (this.mColumnWidth - w) / 2;
                break;
            case Gravity.RIGHT:
                childrenLeft += this.mColumnWidth - w;
                break;
            default:
                break;
        }

        // Measured views get a full layout; the others are only moved into place.
        if (needToMeasure) {
            child.layout(childrenLeft, y, childrenLeft + w, y + h);
        } else {
            child.offsetLeftAndRight(childrenLeft - child.getLeft());
            child.offsetTopAndBottom(y - child.getTop());
        }

        if (this.mCachingStarted) {
            child.setDrawingCacheEnabled(true);
        }

        // A view reused for a different position jumps its drawables to the current state instead
        // of animating from the old one.
        if (recycled && ((AbsListView.LayoutParams) child.getLayoutParams()).scrappedFromPosition != position) {
            child.jumpDrawablesToCurrentState();
        }

    }

    /**
     * Same as setSelectionFromTop with the row at the top padding.
     */
    @Override
    public void setSelection(int position) {
        this.setSelectionFromTop(position, 0);
    }

    /**
     * Schedules a LAYOUT_SPECIFIC pass that puts the row of the first enabled position at or after
     * position y pixels below the top padding, and asks for a focus reset. Nothing happens without
     * an adapter or an enabled position.
     */
    public void setSelectionFromTop(int position, int y) {
        if (this.mAdapter != null) {
            position = this.lookForSelectablePosition(position, true);
            if (position >= 0) {
                this.setNextSelectedPositionInt(position);
            }

            if (position >= 0) {
                this.mLayoutMode = LAYOUT_SPECIFIC;
                this.mSpecificTop = this.mListPadding.top + y;
                // While a sync is pending it is pointed at this position as well.
                if (this.mNeedSync) {
                    this.mSyncPosition = position;
                    this.mSyncRowId = this.mAdapter.getItemId(position);
                }

                this.requestLayout();
                this.requestResetFocus();
            }

        }
    }

    /**
     * Moves the selection to position with an immediate layout, then wakes the scrollbars if the
     * selection changed rows. Example: 4 columns, previous 3, next 4: rows 0 and 1, so they wake.
     * Stacked from bottom the rows count back from the last item.
     */
    @Override
    public void setSelectionInt(int position) {
        int previousSelectedPosition = this.mNextSelectedPosition;
        this.setNextSelectedPositionInt(position);
        this.layoutChildren();
        int next = this.mStackFromBottom ? this.mItemCount - 1 - this.mNextSelectedPosition : this.mNextSelectedPosition;
        int previous = this.mStackFromBottom ? this.mItemCount - 1 - previousSelectedPosition : previousSelectedPosition;
        int nextRow = next / this.mNumColumns;
        int previousRow = previous / this.mNumColumns;
        if (nextRow != previousRow) {
            this.awakenScrollBars();
        }

    }

    /**
     * Offers the key to the focused child first; if the child does not consume it, this grid's
     * onKeyDown or onKeyUp runs. Without a focused child the base dispatch handles the key alone.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        View focusView = this.getFocusedChild();
        if (focusView != null) {
            ret = focusView.dispatchKeyEvent(event);
        } else {
            ret = super.dispatchKeyEvent(event);
        }

        if (!ret) {
            if (focusView != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                ret = this.onKeyDown(event.getKeyCode(), event);
            }

            if (focusView != null && event.getAction() == KeyEvent.ACTION_UP) {
                ret = this.onKeyUp(event.getKeyCode(), event);
            }
        }

        return ret;
    }

    /**
     * Direction keys first go through preOnKeyDown, and a false answer is returned at once so the
     * key can move focus out of the grid. Then a long press is noted, focus inside a header or
     * footer is handled, or else commonKey runs, and focus is updated.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean preOnKeyDown = false;
        if (DirectionUtils.isDirectionKey(event)) {
            preOnKeyDown = this.preOnKeyDown(keyCode, event);
            if (!preOnKeyDown) {
                return preOnKeyDown;
            }
        }

        // A long press is more repeats than visible rows, unless key events are set to follow fast
        // scrolling.
        if (event.getRepeatCount() > this.mLongPressDelta && !this.mFollowKeyEventToFastScrolling) {
            this.mLongPressedNavKey = true;
        } else {
            this.mLongPressedNavKey = false;
        }

        if (this.handleFocusedInHeaderOrFooter(keyCode)) {
            this.updateFocus(keyCode);
            preOnKeyDown = true;
        } else {
            preOnKeyDown = this.commonKey(keyCode, 1, event);
            this.updateFocus(keyCode);
        }

        return preOnKeyDown;
    }

    /**
     * Returns whether the grid keeps the key. If the key will leave the grid, the saved
     * FocusFinder rules are put back first so the search outside uses them; if it stays, rows are
     * prebuilt in the key's direction so the target view exists.
     */
    @Override
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
        boolean ret = this.canHandleEvent(event, true);
        if (!ret && this.mFocusRule != null) {
            FocusFinder.getInstance().setPrefocusRule(this.mPrefocusRule);
            FocusFinder.getInstance().setFocusRule(this.mFocusRule);
        }

        if (ret) {
            this.addViewIfNeeded(this.getFocusDirection(keyCode));
        }

        return ret;
    }

    /**
     * During a long press the key-up check uses the same edge test as key-down.
     */
    @Override
    public boolean preOnKeyUp(int keyCode, KeyEvent event) {
        return this.mLongPressedNavKey ? this.canHandleEvent(event, true) : super.preOnKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return this.commonKey(keyCode, repeatCount, event);
    }

    /**
     * At the end of a long press, stops the smooth scroll, pulls the selection onto the screen and
     * makes one ordinary arrow step with fromKeyUp true. commonKey then runs with the up action,
     * which skips its key switch and ends in the text filter or the base onKeyUp.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean preOnKeyUp = false;
        if (DirectionUtils.isDirectionKey(event)) {
            preOnKeyUp = this.preOnKeyUp(keyCode, event);
            if (!preOnKeyUp) {
                return preOnKeyUp;
            }
        }

        if (this.mLongPressedNavKey) {
            this.stopSmoothScroll();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    this.correctSelectedPosition(false);
                    this.mLongPressedNavKey = false;
                    this.arrowScroll(View.FOCUS_UP, true);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    this.correctSelectedPosition(true);
                    this.mLongPressedNavKey = false;
                    this.arrowScroll(View.FOCUS_DOWN, true);
            }

            if (DirectionUtils.isDirectionKey(event)) {
                this.updateFocus(keyCode);
            }
        } else if (this.isSmoothScrolled()) {
            this.stopSmoothScroll();
        }

        preOnKeyUp = this.commonKey(keyCode, 1, event);
        return preOnKeyUp;
    }

    /**
     * Shared key handler for down, up and multiple events: returns false with no adapter, and lays
     * out a pending data change first so positions are current. Only non-up actions enter the key
     * switch, where each key first tries resurrectSelectionIfNeeded and then its scroll. Unhandled
     * keys go to the text filter and then to the base handler matching the action.
     */
    private boolean commonKey(int keyCode, int repeatCount, KeyEvent event) {
        if (this.mAdapter == null) {
            return false;
        } else {
            boolean handled = false;
            if (this.mDataChanged) {
                this.layoutChildren();
            }

            int action = event.getAction();
            if (action != KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (event.hasNoModifiers()) {
                            handled = this.resurrectSelectionIfNeeded() || this.arrowScroll(View.FOCUS_UP, false);
                        } else if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
                            handled = this.resurrectSelectionIfNeeded() || this.fullScroll(View.FOCUS_UP);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (event.hasNoModifiers()) {
                            handled = this.resurrectSelectionIfNeeded() || this.arrowScroll(View.FOCUS_DOWN, false);
                        } else if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
                            handled = this.resurrectSelectionIfNeeded() || this.fullScroll(View.FOCUS_DOWN);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.hasNoModifiers()) {
                            handled = this.resurrectSelectionIfNeeded() || this.arrowScroll(View.FOCUS_LEFT, false);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.hasNoModifiers()) {
                            handled = this.resurrectSelectionIfNeeded() || this.arrowScroll(View.FOCUS_RIGHT, false);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (event.hasNoModifiers()) {
                            handled = this.resurrectSelectionIfNeeded();
                            // Center and Enter act once per press, not on repeats, and need at
                            // least one child.
                            if (!handled && event.getRepeatCount() == 0 && this.getChildCount() > 0) {
                                this.keyPressed();
                                handled = true;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_SPACE:
                        // Space is left alone while the popup shows.
                        if (this.mPopup != null && this.mPopup.isShowing()) {
                            break;
                        }

                        if (event.hasNoModifiers()) {
                            handled = this.resurrectSelectionIfNeeded() || this.pageScroll(View.FOCUS_DOWN);
                        } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                            handled = this.resurrectSelectionIfNeeded() || this.pageScroll(View.FOCUS_UP);
                        }
                        break;
                    case KeyEvent.KEYCODE_PAGE_UP:
                        if (event.hasNoModifiers()) {
                            handled = this.resurrectSelectionIfNeeded() || this.pageScroll(View.FOCUS_UP);
                        } else if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
                            handled = this.resurrectSelectionIfNeeded() || this.fullScroll(View.FOCUS_UP);
                        }
                        break;
                    case KeyEvent.KEYCODE_PAGE_DOWN:
                        if (event.hasNoModifiers()) {
                            handled = this.resurrectSelectionIfNeeded() || this.pageScroll(View.FOCUS_DOWN);
                        } else if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
                            handled = this.resurrectSelectionIfNeeded() || this.fullScroll(View.FOCUS_DOWN);
                        }
                        break;
                    case KeyEvent.KEYCODE_MOVE_HOME:
                        if (event.hasNoModifiers()) {
                            handled = this.resurrectSelectionIfNeeded() || this.fullScroll(View.FOCUS_UP);
                        }
                        break;
                    case KeyEvent.KEYCODE_MOVE_END:
                        if (event.hasNoModifiers()) {
                            handled = this.resurrectSelectionIfNeeded() || this.fullScroll(View.FOCUS_DOWN);
                        }
                        break;
                    default:
                        break;
                }
            }

            if (handled) {
                return true;
            } else {
                if (this.sendToTextFilter(keyCode, repeatCount, event)) {
                    return true;
                } else {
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
            }
        }
    }

    /**
     * Moves the selection by the number of visible children, clamped to the item range, with an
     * immediate layout. Example: selection 5 with 12 children: down gives 17 or the last item, up
     * gives 0. Other directions return false.
     */
    boolean pageScroll(int direction) {
        int nextPage = -1;
        if (direction == View.FOCUS_UP) {
            nextPage = Math.max(0, this.mSelectedPosition - this.getChildCount());
        } else if (direction == View.FOCUS_DOWN) {
            nextPage = Math.min(this.mItemCount - 1, this.mSelectedPosition + this.getChildCount());
        }

        if (nextPage >= 0) {
            this.setSelectionInt(nextPage);
            this.invokeOnItemScrollListener();
            this.awakenScrollBars();
            return true;
        } else {
            return false;
        }
    }

    /**
     * LAYOUT_SET_SELECTION lays the list out around the new selection at either end.
     */
    boolean fullScroll(int direction) {
        // Any direction but FOCUS_UP or FOCUS_DOWN returns false.
        boolean moved = false;
        if (direction == View.FOCUS_UP) {
            this.mLayoutMode = LAYOUT_SET_SELECTION;
            this.setSelectionInt(0);
            this.invokeOnItemScrollListener();
            moved = true;
        } else if (direction == View.FOCUS_DOWN) {
            this.mLayoutMode = LAYOUT_SET_SELECTION;
            this.setSelectionInt(this.mItemCount - 1);
            this.invokeOnItemScrollListener();
            moved = true;
        }

        if (moved) {
            this.awakenScrollBars();
        }

        return moved;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: 12 children in 4 columns give a threshold of 3 repeats.
        this.mLongPressDelta = this.getChildCount() / this.mNumColumns;
    }

    // Returns false when the key would move focus out of the grid.
    private boolean canHandleEvent(KeyEvent event, boolean preCheck) {
        // Keys other than the four arrows are always kept; an arrow is kept at once when
        // preOnKeyDownInHeaderOrFooter takes it, and up or down also when parent focus search is
        // disabled.
        boolean superRet = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (this.preOnKeyDownInHeaderOrFooter(event.getKeyCode(), preCheck)) {
                    return superRet;
                }

                if (this.mDisableParentFocusSearch || this.mDisableParentFocusSearchUp) {
                    return superRet;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (this.preOnKeyDownInHeaderOrFooter(event.getKeyCode(), preCheck)) {
                    return superRet;
                }

                if (this.mDisableParentFocusSearch || this.mDisableParentFocusSearchDown) {
                    return superRet;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (this.preOnKeyDownInHeaderOrFooter(event.getKeyCode(), preCheck)) {
                    return superRet;
                }
                break;
            default:
                return superRet;
        }

        // Row bounds of the selection; a header is a row of one.
        int position = this.mSelectedPosition;
        int columnCount = this.mNumColumns;
        int headerViews = this.getHeaderViewsCount();
        int newRowStart;
        int newRowEnd;
        if (!this.mStackFromBottom) {
            if (position < headerViews) {
                newRowStart = position;
                newRowEnd = position;
            } else {
                newRowStart = headerViews + (position - headerViews) / columnCount * columnCount;
                newRowEnd = Math.min(newRowStart + columnCount - 1, this.mItemCount - 1);
            }
        } else {
            int invertedPosition = this.mItemCount - 1 - position;
            newRowEnd = this.mItemCount - 1 - invertedPosition / columnCount * columnCount;
            newRowStart = Math.max(0, newRowEnd - columnCount + 1);
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up from the first grid row goes into the headers only if the last header has
                // something focusable.
                if (headerViews > 0 && newRowStart == headerViews) {
                    View prevHeaderView = this.mHeaderViewInfos.get(headerViews - 1).view;
                    ArrayList<View> closestViews = new ArrayList<>();
                    if (prevHeaderView != null) {
                        prevHeaderView.addFocusables(closestViews, View.FOCUS_UP);
                        return closestViews.size() > 0;
                    }

                    return false;
                }

                // Up stays in the grid from any row not starting at position 0.
                if (newRowStart > 0 || this.mDisableParentFocusSearch || this.mDisableParentFocusSearchUp) {
                    return superRet;
                }

                return false;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (newRowEnd < this.mItemCount - 1 || this.mDisableParentFocusSearch || this.mDisableParentFocusSearchDown) {
                    return superRet;
                }

                return false;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Example: 4 columns, no headers, selection 7 in row 4 to 7: right returns false
                // so focus may leave, left stays.
                if (position > newRowStart) {
                    return superRet;
                }

                return false;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (position < newRowEnd) {
                    return superRet;
                }

                return false;
            default:
                return false;
        }
    }

    /**
     * Used when the new selection has no child: builds rows toward it. Downward it appends rows
     * after the last child until the last shown position reaches selection; upward it prepends
     * rows, or single headers, and lowers mFirstPosition until selection is on screen. Example: 3
     * columns, no headers, first 6, selection 2: rows 3 and 0 are added.
     */
    private void addViewsToSelectedPositionIfNeeded(int direction, int selection) {
        // Requires selection in range and no child built for it.
        if (selection >= 0 && selection <= this.mItemCount - 1 && this.getChildAt(selection - this.mFirstPosition) == null) {
            int count = this.getChildCount();
            View viewTemp = this.getChildAt(count - 1);
            int newPosition;
            if (direction == View.FOCUS_DOWN) {
                for (newPosition = count + this.mFirstPosition - 1; selection > newPosition; newPosition = count + this.mFirstPosition - 1) {
                    int nextPosition = newPosition + 1;
                    if (nextPosition > this.mItemCount - 1) {
                        break;
                    }

                    this.makeRow(nextPosition, viewTemp.getBottom() + this.mVerticalSpacing, true);
                    count = this.getChildCount();
                    if (count == 0) {
                        break;
                    }

                    viewTemp = this.getChildAt(count - 1);
                }
            } else if (direction == View.FOCUS_UP) {
                while (selection < this.mFirstPosition) {
                    viewTemp = this.getChildAt(0);
                    newPosition = this.mFirstPosition - this.getNumColumns();
                    // The step from the first grid row back into the headers is a single position.
                    if (this.mFirstPosition == this.getHeaderViewsCount()) {
                        newPosition = this.mFirstPosition - 1;
                    }

                    if (newPosition < 0) {
                        break;
                    }

                    if (newPosition < this.getHeaderViewsCount()) {
                        this.makeHeaderOrFooterView(newPosition, viewTemp.getTop() - this.mVerticalSpacing, false);
                        --this.mFirstPosition;
                    } else {
                        this.makeRow(newPosition, viewTemp.getTop() - this.mVerticalSpacing, false);
                        this.mFirstPosition -= this.getNumColumns();
                    }
                }
            }

        }
    }

    /**
     * Prebuilds off-screen rows before a key moves the selection: down appends rows while the last
     * child ends above the bottom limit or is the selected one; up, unless position 0 is first,
     * prepends rows or headers while the first child starts below the top limit. Both stop when
     * positions run out.
     */
    private void addViewIfNeeded(int direction) {
        int childrenBottom = this.getHeight() - this.mListPadding.bottom;
        int childrenTop = this.mListPadding.top;
        int childCount = this.getChildCount();
        View viewTemp = this.getChildAt(childCount - 1);
        if (direction == View.FOCUS_DOWN) {
            int newPosition = childCount + this.mFirstPosition - 1;

            while (viewTemp != null && (viewTemp.getBottom() < childrenBottom || this.mSelectedPosition == newPosition) && newPosition < this.mItemCount - 1) {
                ++newPosition;
                this.makeRow(newPosition, viewTemp.getBottom() + this.mVerticalSpacing, true);
                childCount = this.getChildCount();
                if (childCount == 0) {
                    return;
                }

                viewTemp = this.getChildAt(childCount - 1);
                newPosition = childCount + this.mFirstPosition - 1;
            }
        } else if (direction == View.FOCUS_UP && this.mFirstPosition != 0) {

            for (viewTemp = this.getChildAt(0); viewTemp != null && (viewTemp.getTop() > childrenTop || this.mFirstPosition == this.mItemCount - 1); viewTemp = this.getChildAt(0)) {
                int newPosition = this.mFirstPosition - this.getNumColumns();
                if (this.mFirstPosition == this.getHeaderViewsCount()) {
                    newPosition = this.mFirstPosition - 1;
                }

                if (newPosition < 0) {
                    return;
                }

                if (newPosition < this.getHeaderViewsCount()) {
                    this.makeHeaderOrFooterView(newPosition, viewTemp.getTop() - this.mVerticalSpacing, false);
                    --this.mFirstPosition;
                } else {
                    this.makeRow(newPosition, viewTemp.getTop() - this.mVerticalSpacing, false);
                    this.mFirstPosition -= this.getNumColumns();
                }
            }
        }

    }

    /**
     * Handles one arrow step. Left and right move within the selection's row and stop at its ends;
     * up and down either start a long-press smooth scroll or let amountToScroll choose the next
     * selection and smooth-scroll by the distance it returns. A handled step reports the change,
     * plays the sound and hands the focused view to FocusFinder.
     */
    protected boolean arrowScroll(int direction, boolean fromKeyUp) {
        boolean handled = false;
        boolean scrolledToChangePosition = true;
        int selectedPosition = this.mSelectedPosition;
        int numColumns = this.mNumColumns;
        int headerViews = this.getHeaderViewsCount();
        int newRowStart;
        int newRowEnd;
        if (!this.mStackFromBottom) {
            if (selectedPosition < headerViews) {
                newRowStart = selectedPosition;
                newRowEnd = selectedPosition;
            } else {
                newRowStart = headerViews + (selectedPosition - headerViews) / numColumns * numColumns;
                newRowEnd = Math.min(newRowStart + numColumns - 1, this.mItemCount - 1);
            }
        } else {
            int invertedPosition = this.mItemCount - 1 - selectedPosition;
            newRowEnd = this.mItemCount - 1 - invertedPosition / numColumns * numColumns;
            newRowStart = Math.max(0, newRowEnd - numColumns + 1);
        }

        switch (direction) {
            case View.FOCUS_LEFT:
                if (selectedPosition > newRowStart) {
                    int newSelection = Math.max(0, selectedPosition - 1);
                    this.setSelectedPositionInt(newSelection);
                    this.setNextSelectedPositionInt(newSelection);
                    handled = true;
                }

                this.handleNextFocusInHeaderOrFooterIfNeeded(direction);
                break;
            case View.FOCUS_UP:
                if (newRowStart >= 0) {
                    // While a key is held, the selection is first pulled onto the screen and then
                    // a continuous smooth scroll starts.
                    if (this.mLongPressedNavKey) {
                        this.correctSelectedPosition(false);
                        this.startSmoothScroll(true);
                        handled = true;
                    } else {
                        int amountToScroll = this.amountToScroll(direction);
                        // A key-up step that needs no scrolling is repeated as an ordinary step
                        // and reports false.
                        if (amountToScroll == 0 && fromKeyUp && !this.mLongPressedNavKey) {
                            this.arrowScroll(View.FOCUS_UP, false);
                            return handled;
                        }

                        if (amountToScroll != 0) {
                            handled = true;
                        }

                        if (Math.abs(amountToScroll) > 0) {
                            this.smoothScrollBy(amountToScroll, this.mScrollDuration);
                        }
                    }

                    // the scroll listener is told only when something moved; the key counts as handled anyway
                    scrolledToChangePosition = handled;
                    handled = true;
                }
                break;
            case View.FOCUS_RIGHT:
                if (selectedPosition < newRowEnd) {
                    int newSelection = Math.min(selectedPosition + 1, this.mItemCount - 1);
                    this.setSelectedPositionInt(newSelection);
                    this.setNextSelectedPositionInt(newSelection);
                    handled = true;
                }

                this.handleNextFocusInHeaderOrFooterIfNeeded(direction);
                break;
            case View.FOCUS_DOWN:
                if (newRowEnd <= this.mItemCount - 1) {
                    if (this.mLongPressedNavKey) {
                        this.correctSelectedPosition(true);
                        this.startSmoothScroll(false);
                        handled = true;
                    } else {
                        int amountToScroll = this.amountToScroll(direction);
                        if (amountToScroll == 0 && fromKeyUp && !this.mLongPressedNavKey) {
                            this.arrowScroll(View.FOCUS_DOWN, false);
                            return handled;
                        }

                        if (amountToScroll != 0) {
                            handled = true;
                        }

                        if (Math.abs(amountToScroll) > 0) {
                            this.smoothScrollBy(amountToScroll, this.mScrollDuration);
                        }
                    }

                    scrolledToChangePosition = handled;
                    handled = true;
                }
                break;
            default:
                break;
        }

        if (handled) {
            this.checkSelectionChanged();
            this.playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
            if (scrolledToChangePosition) {
                this.invokeOnItemScrollListener();
            }

            // FocusFinder learns the view that the FocusManagerLayout reports as focused.
            FocusFinder.getInstance().setFocusedView(this.peekFocusedViewFromFocusManagerLayout());
        }

        if (handled) {
            this.invalidate();
        }

        return handled;
    }

    /**
     * Draws the previous and the current selected children last, the current one on top, keeping
     * the rest in order. Example: 6 children, previous 1, selected 3: order 0, 2, 4, 5, 1, 3. With
     * no previous selection, or either one off screen, the base order applies.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (this.mLastSelectedPosition != INVALID_POSITION && this.mLastSelectedPosition != this.mSelectedPosition) {
            int lastSelectedIndex = this.mLastSelectedPosition - this.mFirstPosition;
            int selectedIndex = this.mSelectedPosition - this.mFirstPosition;
            if (lastSelectedIndex < childCount && lastSelectedIndex >= 0 && selectedIndex < childCount && selectedIndex >= 0) {
                int first = Math.min(lastSelectedIndex, selectedIndex);
                int last = Math.max(lastSelectedIndex, selectedIndex);
                if (i >= first) {
                    if (i < last - 1) {
                        ++i;
                    } else if (i < childCount - 2) {
                        i += 2;
                    } else if (i == childCount - 2) {
                        i = lastSelectedIndex;
                    } else {
                        i = selectedIndex;
                    }
                }
            } else {
                i = super.getChildDrawingOrder(childCount, i);
            }
        } else {
            i = super.getChildDrawingOrder(childCount, i);
        }

        return i;
    }

    /**
     * Records the old selection before the base class replaces it, for getChildDrawingOrder.
     */
    @Override
    void checkSelectionChanged() {
        if (this.mSelectedPosition != this.mOldSelectedPosition || this.mSelectedRowId != this.mOldSelectedRowId) {
            this.mLastSelectedPosition = this.mOldSelectedPosition;
        }

        super.checkSelectionChanged();
    }

    @Override
    protected void setSelectedPositionInt(int position) {
        super.setSelectedPositionInt(position);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setScrollY(int value) {
        super.setScrollY(value);
    }

    /**
     * Negative values are stored as given but read as 0 by the getter.
     */
    public void setPreviewTopLength(int topLength) {
        this.mPreviewTopLength = topLength;
    }

    public void setPreviewBottomLength(int bottomLength) {
        this.mPreviewBottomLength = bottomLength;
    }

    /**
     * EDGE_LENGTH_UNSET brings the preview length back into use for this edge.
     */
    public void setIgnoreEdgeTopLength(int length) {
        this.mIgnoreEdgeTopLength = length;
    }

    public void setIgnoreEdgeBottomLength(int length) {
        this.mIgnoreEdgeBottomLength = length;
    }

    /**
     * 0 or less falls back to the ordinary preview length.
     */
    public void setHeaderOrFooterPreviewTopLength(int topLength) {
        this.mHeaderOrFooterPreviewTopLength = topLength;
    }

    public void setHeaderOrFooterPreviewBottomLength(int bottomLength) {
        this.mHeaderOrFooterPreviewBottomLength = bottomLength;
    }

    protected int getHeaderOrFooterPreviewTopLength() {
        return Math.max(0, this.mHeaderOrFooterPreviewTopLength);
    }

    protected int getHeaderOrFooterPreviewBottomLength() {
        return Math.max(0, this.mHeaderOrFooterPreviewBottomLength);
    }

    @Override
    protected int getPreviewTopLength() {
        return Math.max(0, this.mPreviewTopLength);
    }

    @Override
    protected int getPreviewBottomLength() {
        return Math.max(0, this.mPreviewBottomLength);
    }

    /**
     * Values below EDGE_LENGTH_UNSET read as unset.
     */
    @Override
    protected int getIgnoreEdgeTopLength() {
        return Math.max(EDGE_LENGTH_UNSET, this.mIgnoreEdgeTopLength);
    }

    @Override
    protected int getIgnoreEdgeBottomLength() {
        return Math.max(EDGE_LENGTH_UNSET, this.mIgnoreEdgeBottomLength);
    }

    /**
     * Horizontal edge and preview lengths are always 0; the grid scrolls only vertically.
     */
    @Override
    protected int getIgnoreEdgeLeftLength() {
        return 0;
    }

    @Override
    protected int getIgnoreEdgeRightLength() {
        return 0;
    }

    @Override
    protected int getPreviewLeftLength() {
        return 0;
    }

    @Override
    protected int getPreviewRightLength() {
        return 0;
    }

    /**
     * Chooses the next selection one step up or down, sets it, builds its row if missing, and
     * returns the pixels to scroll so it clears the edge margin: negative upward, positive
     * downward, 0 when it already fits or nothing is selected.
     */
    private int amountToScroll(int direction) {
        int nextSelectedPosition = this.mSelectedPosition;
        int numColumns = this.mNumColumns;
        View selectedView = this.getSelectedView();
        int listTop = this.mListPadding.top;
        int listBottom = this.getBottom() - this.getTop() - this.mListPadding.bottom;
        if (selectedView != null) {
            View nextFocus;
            switch (direction) {
                case View.FOCUS_UP: {
                    // Focus in a footer: the next upward focus target decides the new selection,
                    // through the direct child of the grid that holds it.
                    if (this.focusedInFooterView()) {
                        nextFocus = this.findNextFocusInHeaderOrFooterFromThis(direction);
                        if (nextFocus != null) {
                            for (ViewParent parent = nextFocus.getParent(); parent != this; parent = parent.getParent()) {
                                nextFocus = (View) parent;
                            }

                            nextSelectedPosition = Math.max(0, this.indexOfChild(nextFocus) + this.mFirstPosition);
                        }
                    } else if (nextSelectedPosition > this.getHeaderViewsCount() || nextSelectedPosition <= 0) {
                        int abovePosition = nextSelectedPosition - numColumns;
                        if (this.getHeaderViewsCount() > 0 && abovePosition < 0) {
                            nextSelectedPosition = this.getHeaderViewsCount() - 1;
                        } else if (abovePosition >= 0) {
                            nextSelectedPosition = abovePosition;
                        }
                    } else {
                        --nextSelectedPosition;
                    }

                    int selectablePosition = this.lookForSelectablePosition(nextSelectedPosition, direction);
                    if (selectablePosition != INVALID_POSITION) {
                        View nextChild = this.getChildAt(selectablePosition - this.mFirstPosition);
                        this.setSelectedPositionInt(selectablePosition);
                        this.setNextSelectedPositionInt(selectablePosition);
                        if (nextChild == null) {
                            this.addViewsToSelectedPositionIfNeeded(direction, selectablePosition);
                            nextChild = this.getChildAt(selectablePosition - this.mFirstPosition);
                        }

                        int topEdge;
                        // The first grid row uses the ignore-edge top length when set and there
                        // are no headers.
                        if (this.mIgnoreEdge && this.getIgnoreEdgeTopLength() != EDGE_LENGTH_UNSET && this.getHeaderViewsCount() == 0 && selectablePosition / this.mNumColumns == 0) {
                            topEdge = listTop + this.getIgnoreEdgeTopLength();
                        } else {
                            topEdge = listTop + this.getPreviewTopLength();
                        }

                        // A single non-selectable header stays visible above the first grid row by
                        // adding its height to the limit.
                        if (!this.mAreAllItemsSelectable && this.getHeaderViewsCount() == 1 && (this.mSelectedPosition - this.getHeaderViewsCount()) / this.mNumColumns == 0 && !this.mHeaderViewInfos.get(0).isSelectable) {
                            topEdge += this.mHeaderViewInfos.get(0).view.getHeight();
                        }

                        nextFocus = this.handleNextFocusInHeaderOrFooterIfNeeded(direction);
                        if (nextFocus != null) {
                            Rect focusRect = new Rect();
                            nextFocus.getDrawingRect(focusRect);

                            try {
                                this.offsetDescendantRectToMyCoords(nextFocus, focusRect);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A header or footer target uses the header/footer preview length in
                            // place of the ordinary one.
                            if (this.getHeaderOrFooterPreviewTopLength() > 0) {
                                topEdge = topEdge - this.getPreviewTopLength() + this.getHeaderOrFooterPreviewTopLength();
                            }

                            if (focusRect.top < topEdge) {
                                return focusRect.top - topEdge;
                            }
                        } else if (nextChild != null) {
                            if (nextChild.getTop() < topEdge) {
                                // Example: top limit 50, next child top 20: returns -30.
                                return nextChild.getTop() - topEdge;
                            }
                        } else {
                            // No child even after building: scroll by one row height plus a gap,
                            // plus how far the current selection already crosses the limit.
                            int overlap = 0;
                            if (selectedView.getTop() < topEdge) {
                                overlap = topEdge - selectedView.getTop();
                            }

                            int h = selectablePosition < this.getHeaderViewsCount() ? this.mHeaderViewInfos.get(selectablePosition).view.getHeight() : this.getChildAt(this.getChildCount() - 1).getHeight();
                            return -(h + this.mVerticalSpacing + overlap);
                        }
                    }
                    break;
                }
                case View.FOCUS_DOWN: {
                    if (this.focusedInHeaderView()) {
                        nextFocus = this.findNextFocusInHeaderOrFooterFromThis(direction);
                        if (nextFocus != null) {
                            for (ViewParent parent = nextFocus.getParent(); parent != this; parent = parent.getParent()) {
                                nextFocus = (View) parent;
                            }

                            nextSelectedPosition = Math.min(this.indexOfChild(nextFocus) + this.mFirstPosition, this.mItemCount - 1);
                        }
                    } else if (nextSelectedPosition >= this.mItemCount - 1 || this.mItemCount - 1 - nextSelectedPosition > this.getFooterViewsCount()) {
                        int belowPosition = nextSelectedPosition + numColumns;
                        if (this.getFooterViewsCount() > 0 && belowPosition > this.mItemCount - 1) {
                            nextSelectedPosition = this.mItemCount - this.getFooterViewsCount();
                        } else if (belowPosition <= this.mItemCount - 1) {
                            nextSelectedPosition = belowPosition;
                        } else if (belowPosition > this.mItemCount - 1) {
                            int rowLastPosition = (nextSelectedPosition - this.getHeaderViewsCount()) / this.mNumColumns * this.mNumColumns + this.getHeaderViewsCount() + this.mNumColumns - 1;
                            int rowEnd = Math.min(rowLastPosition, this.mItemCount - 1);
                            if (rowEnd != this.mItemCount - 1 && nextSelectedPosition > this.mItemCount - 1 - numColumns) {
                                nextSelectedPosition = this.mItemCount - 1;
                            }
                        }
                    } else {
                        // Inside the footer range, step one.
                        ++nextSelectedPosition;
                    }

                    View nextChild = this.getChildAt(nextSelectedPosition - this.mFirstPosition);
                    this.setSelectedPositionInt(nextSelectedPosition);
                    this.setNextSelectedPositionInt(nextSelectedPosition);

                    int bottomEdge;
                    // The last row uses the ignore-edge bottom length when set and there are no
                    // footers.
                    if (this.mIgnoreEdge && this.getIgnoreEdgeBottomLength() != EDGE_LENGTH_UNSET && this.getFooterViewsCount() == 0 && this.mItemCount - 1 - nextSelectedPosition < this.mNumColumns) {
                        bottomEdge = listBottom - this.getIgnoreEdgeBottomLength();
                    } else {
                        bottomEdge = listBottom - this.getPreviewBottomLength();
                    }

                    if (nextChild == null) {
                        this.addViewsToSelectedPositionIfNeeded(direction, nextSelectedPosition);
                        nextChild = this.getChildAt(nextSelectedPosition - this.mFirstPosition);
                    }

                    nextFocus = this.handleNextFocusInHeaderOrFooterIfNeeded(direction);
                    if (nextFocus != null) {
                        Rect focusRect = new Rect();
                        nextFocus.getDrawingRect(focusRect);

                        try {
                            this.offsetDescendantRectToMyCoords(nextFocus, focusRect);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (this.getHeaderOrFooterPreviewBottomLength() > 0) {
                            bottomEdge = bottomEdge + this.getPreviewBottomLength() - this.getHeaderOrFooterPreviewBottomLength();
                        }

                        if (focusRect.bottom > bottomEdge) {
                            return focusRect.bottom - bottomEdge;
                        }
                    }

                    if (nextChild != null) {
                        if (nextChild.getBottom() > bottomEdge) {
                            // Example: bottom limit 850, next child bottom 900: returns 50.
                            return nextChild.getBottom() - bottomEdge;
                        }
                        break;
                    }

                    int overlap = 0;
                    if (selectedView.getBottom() > bottomEdge) {
                        overlap = selectedView.getBottom() - bottomEdge;
                    }

                    // Estimate from the first child's height when the target child was not built.
                    int h = this.getChildAt(0).getHeight();
                    return h + this.mVerticalSpacing + overlap;
                }
                default:
                    break;
            }
        }

        return 0;
    }

    /**
     * Moves the selection one item backward (FOCUS_BACKWARD) or forward (FOCUS_FORWARD) across row
     * ends, using LAYOUT_MOVE_SELECTION. Rows here count from 0 without headers. Crossing a row
     * wakes the scrollbars.
     */
    boolean sequenceScroll(int direction) {
        // Example: 4 columns, selection 4, FOCUS_BACKWARD: selection 3, and since 4 starts its
        // row, rowChanged becomes true.
        int selectedPosition = this.mSelectedPosition;
        int numColumns = this.mNumColumns;
        int count = this.mItemCount;
        boolean handled = true;
        boolean rowChanged = false;
        int newRowEnd;
        int newRowStart;
        if (!this.mStackFromBottom) {
            newRowStart = selectedPosition / numColumns * numColumns;
            newRowEnd = Math.min(newRowStart + numColumns - 1, count - 1);
        } else {
            int invertedPosition = count - 1 - selectedPosition;
            newRowEnd = count - 1 - invertedPosition / numColumns * numColumns;
            newRowStart = Math.max(0, newRowEnd - numColumns + 1);
        }

        switch (direction) {
            case View.FOCUS_BACKWARD:
                if (selectedPosition > 0) {
                    this.mLayoutMode = LAYOUT_MOVE_SELECTION;
                    this.setSelectionInt(selectedPosition - 1);
                    if (selectedPosition == newRowStart) {
                        rowChanged = true;
                    }
                } else {
                    handled = false;
                }
                break;
            case View.FOCUS_FORWARD:
                if (selectedPosition < count - 1) {
                    this.mLayoutMode = LAYOUT_MOVE_SELECTION;
                    this.setSelectionInt(selectedPosition + 1);
                    if (selectedPosition == newRowEnd) {
                        rowChanged = true;
                    }
                } else {
                    handled = false;
                }
                break;
            default:
                handled = false;
        }

        if (handled) {
            this.playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
            this.invokeOnItemScrollListener();
        }

        if (rowChanged) {
            this.awakenScrollBars();
        }

        return handled;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && previouslyFocusedRect != null) {
            previouslyFocusedRect.offset(this.getScrollX(), this.getScrollY());
            Rect otherRect = this.mTempRect;
            int minDistance = Integer.MAX_VALUE;
            int childCount = this.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                if (this.isCandidateSelection(i, direction)) {
                    View other = this.getChildAt(i);
                    other.getDrawingRect(otherRect);
                    this.offsetDescendantRectToMyCoords(other, otherRect);
                    int distance = getDistance(previouslyFocusedRect, otherRect, direction);
                    if (distance < minDistance) {
                        minDistance = distance;
                    }
                }
            }
        }

    }

    private boolean isCandidateSelection(int childIndex, int direction) {
        int count = this.getChildCount();
        int invertedIndex = count - 1 - childIndex;
        boolean touchingEdge = false;
        int rowStart;
        int rowEnd;
        if (!this.mStackFromBottom) {
            rowStart = childIndex - childIndex % this.mNumColumns;
            rowEnd = Math.max(rowStart + this.mNumColumns - 1, count);
        } else {
            rowEnd = count - 1 - (invertedIndex - invertedIndex % this.mNumColumns);
            rowStart = Math.max(0, rowEnd - this.mNumColumns + 1);
        }

        switch (direction) {
            case View.FOCUS_BACKWARD:
                touchingEdge = childIndex == rowEnd && rowEnd == count - 1;
                return touchingEdge;
            case View.FOCUS_FORWARD:
                touchingEdge = childIndex == rowStart && rowStart == 0;
                return touchingEdge;
            case View.FOCUS_LEFT:
                touchingEdge = childIndex == rowEnd;
                return touchingEdge;
            case View.FOCUS_UP:
                touchingEdge = rowEnd == count - 1;
                return touchingEdge;
            case View.FOCUS_RIGHT:
                touchingEdge = childIndex == rowStart;
                return touchingEdge;
            case View.FOCUS_DOWN:
                touchingEdge = rowStart == 0;
                return touchingEdge;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT, FOCUS_FORWARD, FOCUS_BACKWARD}.");
        }
    }

    /**
     * Each setter requests a layout only when the value changes.
     */
    public void setGravity(int gravity) {
        if (this.mGravity != gravity) {
            this.mGravity = gravity;
            this.requestLayoutIfNecessary();
        }

    }

    /**
     * Stored as the requested spacing; mHorizontalSpacing follows at the next measure.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        if (horizontalSpacing != this.mRequestedHorizontalSpacing) {
            this.mRequestedHorizontalSpacing = horizontalSpacing;
            this.requestLayoutIfNecessary();
        }

    }

    /**
     * Used directly as the row gap at the next layout.
     */
    public void setVerticalSpacing(int verticalSpacing) {
        if (verticalSpacing != this.mVerticalSpacing) {
            this.mVerticalSpacing = verticalSpacing;
            this.requestLayoutIfNecessary();
        }

    }

    /**
     * Any negative value turns the header spacing off.
     */
    public void setHeaderViewVerticalSpacing(int hearViewVerticalSpacing) {
        if (hearViewVerticalSpacing != this.mHeaderViewVerticalSpacing) {
            this.mHeaderViewVerticalSpacing = hearViewVerticalSpacing;
            this.requestLayoutIfNecessary();
        }

    }

    public int getVerticalSpacing() {
        return this.mVerticalSpacing;
    }

    public void setStretchMode(int stretchMode) {
        if (stretchMode != this.mStretchMode) {
            this.mStretchMode = stretchMode;
            this.requestLayoutIfNecessary();
        }

    }

    public int getStretchMode() {
        return this.mStretchMode;
    }

    /**
     * Stored as the requested width; mColumnWidth follows at the next measure.
     */
    public void setColumnWidth(int columnWidth) {
        if (columnWidth != this.mRequestedColumnWidth) {
            this.mRequestedColumnWidth = columnWidth;
            this.requestLayoutIfNecessary();
        }

    }

    /**
     * AUTO_FIT or a fixed count; mNumColumns follows at the next measure.
     */
    public void setNumColumns(int numColumns) {
        if (numColumns != this.mRequestedNumColumns) {
            this.mRequestedNumColumns = numColumns;
            this.requestLayoutIfNecessary();
        }

    }

    /**
     * Returns the count in effect, -1 before the first measure.
     */
    @ViewDebug.ExportedProperty
    public int getNumColumns() {
        return this.mNumColumns;
    }

    /**
     * Closes a gap at the list's starting edge: top-down the first child moves up to the top
     * padding, or one gap below it when position 0 is not first, and never down; stacked from
     * bottom the last child moves down to the bottom padding and never up. Example: padding 10,
     * first top 50, first position 12, gap 20: everything moves up 20.
     */
    private void adjustViewsUpOrDown() {
        int childCount = this.getChildCount();
        if (childCount > 0) {
            int paddingTop;
            if (!this.mStackFromBottom) {
                View child = this.getChildAt(0);
                paddingTop = child.getTop() - this.mListPadding.top;
                if (this.mFirstPosition != 0) {
                    paddingTop -= this.mVerticalSpacing;
                }

                if (paddingTop < 0) {
                    paddingTop = 0;
                }
            } else {
                View child = this.getChildAt(childCount - 1);
                paddingTop = child.getBottom() - (this.getHeight() - this.mListPadding.bottom);
                if (childCount + this.mFirstPosition < this.mItemCount) {
                    paddingTop += this.mVerticalSpacing;
                }

                if (paddingTop > 0) {
                    paddingTop = 0;
                }
            }

            if (paddingTop != 0) {
                this.offsetChildrenTopAndBottom(-paddingTop);
            }
        }

    }

    /**
     * Scroll extent in units of 100 per row, reduced by the hidden parts of the first and last
     * rows. Example: 12 children in 4 columns give 300; first top -50, height 200 gives 275; last
     * bottom 1100 in a 1000 view, height 200, gives 225.
     */
    @Override
    protected int computeVerticalScrollExtent() {
        int count = this.getChildCount();
        int extent;
        if (count > 0) {
            extent = (count + this.mNumColumns - 1) / this.mNumColumns * 100;
            View firstChild = this.getChildAt(0);
            int top = firstChild.getTop();
            int height = firstChild.getHeight();
            if (height > 0) {
                extent += top * 100 / height;
            }

            View lastChild = this.getChildAt(count - 1);
            int bottom = lastChild.getBottom();
            int lastHeight = lastChild.getHeight();
            if (lastHeight > 0) {
                extent -= (bottom - this.getHeight()) * 100 / lastHeight;
            }

            return extent;
        } else {
            return 0;
        }
    }

    /**
     * Offset in the same units: 100 per row above the first shown row, plus the hidden part of
     * that row, plus a share for scrollY. Example: first 8, 4 columns, top -50, height 200, no
     * scroll: 200 + 25 = 225.
     */
    @Override
    protected int computeVerticalScrollOffset() {
        if (this.mFirstPosition >= 0 && this.getChildCount() > 0) {
            View child = this.getChildAt(0);
            int childTop = child.getTop();
            int childHeight = child.getHeight();
            if (childHeight > 0) {
                int index = this.mFirstPosition / this.mNumColumns;
                int max = (this.mItemCount + this.mNumColumns - 1) / this.mNumColumns;
                int scrollOffset = Math.max(index * 100 - childTop * 100 / childHeight + (int) ((float) this.getScrollY() / (float) this.getHeight() * (float) max * 100.0F), 0);
                return scrollOffset;
            }
        }

        return 0;
    }

    /**
     * Range of 100 per row, plus a share for any scrollY. Example: 10 items in 4 columns: 3 rows,
     * 300.
     */
    @Override
    protected int computeVerticalScrollRange() {
        int max = (this.mItemCount + this.mNumColumns - 1) / this.mNumColumns;
        int result = Math.max(max * 100, 0);
        if (this.getScrollY() != 0) {
            result += Math.abs((int) ((float) max * ((float) this.getScrollY() / (float) this.getHeight()) * 100.0F));
        }

        return result;
    }

    /**
     * The header or footer view holding focus, otherwise the selected child.
     */
    @Override
    public View getFocusedView() {
        return !this.focusedInFooterView() && !this.focusedInHeaderView() ? this.getSelectedView() : this.mHeaderOrFooterFocused;
    }

    /**
     * On gaining focus the shared FocusFinder's rule and prefocus flag are saved once and the rule
     * set to DISTANCE; on losing focus they are put back. When focus arrives, except by the right
     * key while the last item is selected, the selection moves to the grid child that holds the
     * focused view.
     */
    @Override
    public void onChildFocused(boolean gainFocus, int keyCode) {
        FocusFinder ff = FocusFinder.getInstance();
        if (ff != null) {
            if (gainFocus) {
                if (this.mFocusRule == null) {
                    this.mFocusRule = ff.getFocusRule();
                    this.mPrefocusRule = ff.getPrefocusRule();
                    ff.setFocusRule(FocusFinder.FocusRule.DISTANCE);
                }
            } else if (this.mFocusRule != null) {
                ff.setPrefocusRule(this.mPrefocusRule);
                ff.setFocusRule(this.mFocusRule);
                this.mFocusRule = null;
            }

            if (gainFocus && (this.mSelectedPosition != this.mItemCount - 1 || keyCode != KeyEvent.KEYCODE_DPAD_RIGHT)) {
                View focusChild = this.peekFocusedViewFromFocusManagerLayout();
                if (focusChild != null) {
                    // climb up to the direct child of this grid
                    for (ViewParent p = focusChild.getParent(); p != null && p != this && p instanceof View; p = p.getParent()) {
                        focusChild = (View) p;
                    }

                    // Only a direct child maps to a position.
                    if (focusChild.getParent() == this) {
                        this.mSelectedPosition = this.indexOfChild(focusChild) + this.mFirstPosition;
                        this.setSelectedPositionInt(this.mSelectedPosition);
                        this.setNextSelectedPositionInt(this.mSelectedPosition);
                        this.invalidate();
                    }

                    if (gainFocus) {
                        this.checkSelectionChanged();
                    }
                }
            }

        }
    }

    /**
     * Puts back the FocusFinder rules saved in onChildFocused, if any, without waiting for focus
     * loss.
     */
    public void recoverFocusFinderRule() {
        FocusFinder ff = FocusFinder.getInstance();
        if (ff != null && this.mFocusRule != null) {
            ff.setPrefocusRule(this.mPrefocusRule);
            ff.setFocusRule(this.mFocusRule);
            this.mFocusRule = null;
        }

    }

    /**
     * After the base class handled focus inside a header or footer, ends any long-press scroll and
     * smooth-scrolls so the focused view clears the edge limits. Each limit is the ignore-edge
     * length when set, else the header/footer preview length when positive, else the preview
     * length. The bottom is checked first, and a bottom scroll skips the top check.
     */
    @Override
    protected boolean handleFocusedInHeaderOrFooter(int keyCode) {
        boolean ret = super.handleFocusedInHeaderOrFooter(keyCode);
        if (ret && this.mLongPressedNavKey) {
            this.mLongPressedNavKey = false;
            this.stopSmoothScroll();
        }

        if (ret && this.mHeaderOrFooterFocused != null) {
            Rect focusRect = new Rect();
            this.mHeaderOrFooterFocused.getDrawingRect(focusRect);

            try {
                this.offsetDescendantRectToMyCoords(this.mHeaderOrFooterFocused, focusRect);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int bottom = this.getBottom() - this.getTop() - this.mListPadding.bottom;
            int top = this.mListPadding.top;
            int bottomEdgeLength = this.getHeaderOrFooterPreviewBottomLength() > 0 ? this.getHeaderOrFooterPreviewBottomLength() : this.getPreviewBottomLength();
            if (this.getIgnoreEdgeBottomLength() != EDGE_LENGTH_UNSET) {
                bottomEdgeLength = this.getIgnoreEdgeBottomLength();
            }

            int topEdgeLength = this.getHeaderOrFooterPreviewTopLength() > 0 ? this.getHeaderOrFooterPreviewTopLength() : this.getPreviewTopLength();
            if (this.getIgnoreEdgeTopLength() != EDGE_LENGTH_UNSET) {
                topEdgeLength = this.getIgnoreEdgeTopLength();
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    int bottomLimit = bottom - bottomEdgeLength;
                    // Example: bottom 1000, limit length 50, focused bottom 1020: scrolls 70.
                    if (focusRect.bottom > bottomLimit) {
                        int deltaToOffset = focusRect.bottom - bottomLimit;
                        if (Math.abs(deltaToOffset) > 0) {
                            this.smoothScrollBy(deltaToOffset, this.mScrollDuration);
                            break;
                        }
                    }

                    int topLimit = top + topEdgeLength;
                    if (focusRect.top < topLimit) {
                        int deltaToOffset = focusRect.top - topLimit;
                        if (Math.abs(deltaToOffset) > 0) {
                            this.smoothScrollBy(deltaToOffset, this.mScrollDuration);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        return ret;
    }

    public void setNeedCorrectHeadSpacing(boolean need) {
        this.mNeedCorrectHeadSpacing = need;
    }

    public boolean getNeedCorrectHeadSpacing(boolean need) {
        return this.mNeedCorrectHeadSpacing;
    }

    /**
     * A null background is replaced by BackgroundDrawables.createDefault(), so clearing the
     * background installs that default.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (background == null) {
            background = BackgroundDrawables.createDefault();
        }

        super.setBackgroundDrawable(background);
    }

    @Override
    public void setBackground(Drawable background) {
        if (background == null) {
            background = BackgroundDrawables.createDefault();
        }

        super.setBackground(background);
    }

    /**
     * Sets the two flags canHandleEvent reads for the up and down keys.
     */
    public void setDisableParentFocusSearchUpAndDown(boolean disableUp, boolean disableDown) {
        this.mDisableParentFocusSearchUp = disableUp;
        this.mDisableParentFocusSearchDown = disableDown;
    }
}
