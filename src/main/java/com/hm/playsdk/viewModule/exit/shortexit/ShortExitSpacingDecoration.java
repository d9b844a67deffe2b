/*
 * Gives every item in a FocusRecyclerView the same fixed margin on all four sides, set once
 * through the constructor.
 */
package com.hm.playsdk.viewModule.exit.shortexit;

import android.graphics.Rect;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;

public class ShortExitSpacingDecoration  extends FocusRecyclerView.ItemDecoration {

    private int top;
    private int left;
    private int right;
    private int bottom;

    /**
     * The arguments come in left, top, right, bottom order, which differs from the order the
     * fields are declared in.
     */
    public ShortExitSpacingDecoration(int l, int t, int r, int b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, FocusRecyclerView recyclerView,
                               FocusRecyclerView.State state) {
        // Neighbouring items add their offsets together, so with l=10 and r=10 two items laid out
        // side by side end up 20 apart.
        outRect.left = left;
        outRect.top = top;
        outRect.right = right;
        outRect.bottom = bottom;
    }
}
