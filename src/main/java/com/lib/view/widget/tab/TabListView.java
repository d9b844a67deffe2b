/*
 * Vertical tab list that keeps the chosen tab's layout in a selected state and reserves preview
 * space so a tab can sit in the middle of the list. Key events drive fast scrolling, as set in
 * init. Each layout pass recomputes the preview lengths from the current height and the item
 * height, and updateSelectedItem moves the selection while switching the old and new tab views'
 * status.
 */
package com.lib.view.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lib.view.widget.CorrectFocusListView;
import com.lib.view.widget.navi.NaviTabLayout;

public class TabListView extends CorrectFocusListView {

    private int mItemHeight;

    public TabListView(Context context) {
        super(context);
        init();
    }

    public TabListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setPreViewLength();
    }

    public void updateSelectedItem(final int position) {
        // A missing adapter or an out-of-range position is ignored, and the selection stays as it
        // was.
        if (getAdapter() == null || position < 0 || position >= getAdapter().getCount()) {
            return;
        }

        View selectedView = getSelectedView();
        if (selectedView != null && selectedView instanceof NaviTabLayout) {
            ((NaviTabLayout) selectedView).resetStatus();
        }
        setSelectionInt(position);
        // Children are indexed from the first visible row, so position 7 with first visible
        // position 5 is child 2.
        final View view = getChildAt(position - getFirstVisiblePosition());
        if (view != null && view instanceof NaviTabLayout) {
            ((NaviTabLayout) view).setSelectStatus();
        }
        if (view == null) {
            // Child not laid out yet; retry after the next layout pass
            post(new Runnable() {
                @Override
                public void run() {
                    View view = getChildAt(position - getFirstVisiblePosition());
                    if (view != null && view instanceof NaviTabLayout) {
                        ((NaviTabLayout) view).setSelectStatus();
                    }
                }
            });
        }
    }

    private void init() {
        setFollowKeyEventToFastScrolling(true);
    }

    public void setItemHeight(int height) {
        mItemHeight = height;
    }

    /**
     * Both ends get half the height minus half an item. A height of 600 and an item of 80 give 260
     * each, which is the space left above and below a centered item. With no item height set, each
     * end gets half the height.
     */
    private void setPreViewLength() {
        setPreviewBottomLength(getHeight() / 2 - mItemHeight / 2);
        setPreviewTopLength(getHeight() / 2 - mItemHeight / 2);
    }

}
