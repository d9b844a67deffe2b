/*
 * Builds a clip path whenever its size changes and applies it around the drawing of its children,
 * so everything inside is cut to a capsule.
 */
package com.lib.baseView.videoProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that clips its children to a capsule: both ends rounded by half its height.
 */
public class RoundLayoutView extends RelativeLayout {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundLayoutView(Context context) {
        super(context);
    }

    public RoundLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRect.set(0, 0, w, h);
        // Half the shorter side makes the ends semicircles; for 300 by 40 the radius is 20.
        float radius = Math.min(w, h) / 2f;
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving and then restoring to this count keeps the clip from affecting whatever is drawn
        // after the children.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
