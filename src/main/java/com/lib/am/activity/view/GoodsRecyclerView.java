/*
 * List for the pay page's package rows; it widens its drawing clip sideways so items can paint
 * past its left and right edges.
 */
package com.lib.am.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

public class GoodsRecyclerView extends FocusRecyclerView {

    public GoodsRecyclerView(Context context) {
        super(context);
    }

    public GoodsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int sc = canvas.save();
        // clipRect intersects with the current clip, giving 50 scaled px of room on each side
        // while cutting anything above or below the list; restoreToCount drops it after the
        // children draw.
        canvas.clipRect(-ScaleUtil.scale(50), 0, getRight() - getLeft() + ScaleUtil.scale(50), getBottom() - getTop());
        super.dispatchDraw(canvas);
        canvas.restoreToCount(sc);
    }

}
