/*
 * Item decoration that gives every item the same fixed left, top, right and bottom gap, set once
 * in the constructor.
 */
package com.lib.baseView.recycle;

import android.graphics.Rect;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;

public class SpacingItemDecoration extends FocusRecyclerView.ItemDecoration {

    private int left, top, right, bottom;

    public SpacingItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Ignores the view, position and state, so first and last items get the same gaps as every
     * other item.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {

        outRect.left = left;
        outRect.top = top;
        outRect.right = right;
        outRect.bottom = bottom;
    }

}
