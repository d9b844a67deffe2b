package com.telvino.lib.uisdk.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The focus frame: a drawable stretched over the bounds the drawer gives it (the item rect grown
 * by the view's scale and its focus padding) and faded by the drawer's alpha. The wrapped drawable
 * is mutated, so fading one frame does not fade other drawables loaded from the same resource.
 */
public class FocusDrawable extends Drawable {

    /** The frame drawable itself (mutated); views that paint their own frame recolour it. */
    public final Drawable drawable;
    private int alpha = 255;

    public FocusDrawable(Drawable drawable) {
        this.drawable = drawable == null ? null : drawable.mutate();
    }

    public FocusDrawable(Context context, int resId) {
        this(context.getResources().getDrawable(resId));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null && alpha > 0) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return drawable == null ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT;
    }
}
