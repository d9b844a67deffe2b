/*
 * Supplies placeholder drawables with four equally rounded corners, using a radius that the static
 * block scales from 8 units once, when the class loads.
 */
package com.app.basic.vod;

import android.graphics.drawable.Drawable;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;

/**
 * 类说明：CornerDrawables
 */
public class CornerDrawables {
    static int cornerRadius = 8;
    static int posterWidth = 230;
    static int posterHeight = 344;

    static {
        cornerRadius = ScaleUtil.scale(8);
        posterWidth = ScaleUtil.scale(230);
        posterHeight = ScaleUtil.scale(344);
    }

    public static Drawable createCornerDrawable() {
        // Four equal entries give every corner of the placeholder the same scaled radius.
        return PosterImageLoader.createPlaceholder(new int[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius});
    }
}
