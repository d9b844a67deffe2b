package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LinearLayoutManager for FocusRecyclerView. A focused item is scrolled to stay inside the
 * list's preview lengths, and the list's preload spaces are laid out beyond the edges.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    private boolean mLayoutOptionEnabled;
    private FocusRecyclerView mFocusRecyclerView;
    private final Rect mTempRect = new Rect();

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * When enabled, the focused item itself is asked for its vertical preview lengths through
     * getItemPreviewTopLength and getItemPreviewBottomLength.
     */
    public void setLayoutOptionEnabled(boolean enabled) {
        mLayoutOptionEnabled = enabled;
    }

    public int getItemPreviewTopLength(View focused) {
        return mFocusRecyclerView == null ? 0 : mFocusRecyclerView.getPreviewTopLength();
    }

    public int getItemPreviewBottomLength(View focused) {
        return mFocusRecyclerView == null ? 0 : mFocusRecyclerView.getPreviewBottomLength();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mFocusRecyclerView = view instanceof FocusRecyclerView ? (FocusRecyclerView) view : null;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mFocusRecyclerView = null;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        int preload = mFocusRecyclerView == null ? 0
                : Math.max(mFocusRecyclerView.getPreloadTopSpace(), mFocusRecyclerView.getPreloadBottomSpace());
        return Math.max(super.getExtraLayoutSpace(state), preload);
    }

    /**
     * Scrolls so that the item holding focus keeps the preview length to the start and end edges,
     * or is centred between them when the list centres every item. When the item is longer than
     * the space between them, its start wins. Moves no longer than the list's ignore-move length
     * are skipped.
     */
    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        if (!(parent instanceof FocusRecyclerView) || focused == null) {
            return super.onRequestChildFocus(parent, state, child, focused);
        }
        FocusRecyclerView list = (FocusRecyclerView) parent;
        getDecoratedBoundsWithMargins(child, mTempRect);
        int start;
        int end;
        int boxStart;
        int boxEnd;
        if (getOrientation() == VERTICAL) {
            start = mTempRect.top;
            end = mTempRect.bottom;
            boxStart = getPaddingTop() + (mLayoutOptionEnabled ? getItemPreviewTopLength(focused) : list.getPreviewTopLength());
            boxEnd = getHeight() - getPaddingBottom() - (mLayoutOptionEnabled ? getItemPreviewBottomLength(focused) : list.getPreviewBottomLength());
        } else {
            start = mTempRect.left;
            end = mTempRect.right;
            boxStart = getPaddingLeft() + list.getPreviewLeftLength();
            boxEnd = getWidth() - getPaddingRight() - list.getPreviewRightLength();
        }
        int delta = 0;
        if (list.isCenterIncludeFirstRow()) {
            delta = (start + end) / 2 - (boxStart + boxEnd) / 2;
        } else if (start < boxStart) {
            delta = start - boxStart;
        } else if (end > boxEnd) {
            delta = Math.min(end - boxEnd, start - boxStart);
        }
        if (delta != 0 && Math.abs(delta) > list.getIgnoreMoveLength()) {
            if (getOrientation() == VERTICAL) {
                list.smoothScrollBy(0, delta);
            } else {
                list.smoothScrollBy(delta, 0);
            }
        }
        return true;
    }
}
