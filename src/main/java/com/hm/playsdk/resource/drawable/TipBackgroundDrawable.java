/*
 * Paints a box in PlayResColor.black_60 with half-circle ends behind tip text. One Paint and one
 * RectF are reused by every draw; setAlpha and setColorFilter change that Paint and call
 * invalidateSelf so the host redraws.
 */
package com.hm.playsdk.resource.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.hm.playsdk.resource.PlayResColor;

/**
 * 提示框背景: a dark translucent box with round ends behind a tip text.
 */
public class TipBackgroundDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public TipBackgroundDrawable() {
        paint.setColor(PlayResColor.black_60);
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        // Radius is half the height, so a 300 by 40 box gets 20 and its short sides become half
        // circles.
        float radius = rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
