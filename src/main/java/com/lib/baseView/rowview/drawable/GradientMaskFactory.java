/*
 * Hands out one shared white ColorDrawable, set to the given alpha and to bounds that start 8
 * scaled pixels below the top.
 */
package com.lib.baseView.rowview.drawable;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.telvino.lib.uisdk.util.ScaleUtil;

public class GradientMaskFactory {

    private static Drawable cachedDrawable;

    private static int top = ScaleUtil.scale(8);

    public static Drawable create(int w, int h, int alpha) {
        if (cachedDrawable == null) {
            cachedDrawable = new ColorDrawable(Color.WHITE);
        }

        // Each call changes and returns the same instance, so a caller holding an earlier result
        // sees the latest alpha and bounds.
        cachedDrawable.setAlpha(alpha);
        cachedDrawable.setBounds(0, top, w, h);

        return cachedDrawable;
    }
}
