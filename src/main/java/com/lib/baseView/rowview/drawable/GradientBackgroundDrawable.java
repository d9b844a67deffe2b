/*
 * Rounded drawable with a gradient running diagonally from top-left to bottom-right between two
 * colours, its corners rounded by the radius scaled through ScaleUtil.
 */
package com.lib.baseView.rowview.drawable;

import android.graphics.drawable.GradientDrawable;

import com.telvino.lib.uisdk.util.ScaleUtil;

public class GradientBackgroundDrawable extends GradientDrawable {

    public GradientBackgroundDrawable(int startColor, int endColor, int radiusDp) {
        super(Orientation.TL_BR, new int[]{startColor, endColor});
        int radius = ScaleUtil.scale(radiusDp);
        // The eight entries are the x and y radii of the four corners, all equal.
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        setCornerRadii(radii);
    }
}
