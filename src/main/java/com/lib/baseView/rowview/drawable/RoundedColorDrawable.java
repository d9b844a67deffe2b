/*
 * Fills its bounds with one colour inside a rounded-rectangle path that is rebuilt on every draw,
 * taking each corner's radius from the stored radii.
 */
package com.lib.baseView.rowview.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A solid colour with rounded corners. Radii: one entry for all corners, four entries for top-left,
 * top-right, bottom-right and bottom-left, or a first entry of Integer.MAX_VALUE for fully round ends
 * (half the shorter side).
 */
public class RoundedColorDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mColorAlpha;
    private final int[] mRadii;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundedColorDrawable(int color, int radius) {
        this(color, new int[]{radius});
    }

    public RoundedColorDrawable(int color, int[] radii) {
        mPaint.setColor(color);
        // Alpha of the colour itself, kept so that setAlpha scales it rather than replaces it; for
        // example, colour alpha 128 with setAlpha(128) gives 128 * 128 / 255 = 64.
        mColorAlpha = mPaint.getAlpha();
        mRadii = radii;
    }

    @Override
    public void draw(Canvas canvas) {
        mRect.set(getBounds());
        float[] corners = new float[8];
        // Path.addRoundRect takes an x and a y radius for each corner, so each corner radius fills
        // two of the eight slots.
        for (int i = 0; i < 4; i++) {
            corners[2 * i] = corners[2 * i + 1] = cornerRadius(i);
        }
        mPath.reset();
        mPath.addRoundRect(mRect, corners, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);
    }

    private float cornerRadius(int corner) {
        // No radii gives square corners.
        if (mRadii == null || mRadii.length == 0) {
            return 0;
        }
        if (mRadii[0] == Integer.MAX_VALUE) {
            // For 200 by 60 bounds this gives 30, so both ends become semicircles.
            return Math.min(mRect.width(), mRect.height()) / 2f;
        }
        // With one to three entries, only the first is used, for every corner.
        return mRadii.length >= 4 ? mRadii[corner] : mRadii[0];
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(mColorAlpha * alpha / 255);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
