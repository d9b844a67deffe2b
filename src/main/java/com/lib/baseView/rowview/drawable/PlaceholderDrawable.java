/*
 * Placeholder drawn as a translucent white rounded rectangle that fills the bounds, with a default
 * logo centred over it. A bounds change resizes the background to match and shrinks the logo to
 * fit.
 */
package com.lib.baseView.rowview.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.common.R;
import com.plugin.res.ResManager;

public class PlaceholderDrawable extends Drawable {

    private final RoundedColorDrawable background;

    private final Drawable logo;

    public PlaceholderDrawable(int[] radii) {
        // A null array, or one whose first entry is not Integer.MAX_VALUE, is replaced by four
        // zero radii.
        if (radii == null || radii[0] != Integer.MAX_VALUE) {
            radii = new int[]{0, 0, 0, 0};
        }
        background = new RoundedColorDrawable(Color.parseColor("#2Effffff"), radii);
        logo = ResManager.getInstance().getDrawable(R.drawable.common_default_item_logo);
    }

    @Override
    public void draw(Canvas canvas) {
        background.draw(canvas);
        logo.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        background.setBounds(bounds);
        int w = bounds.width();
        int h = bounds.height();
        int logoSize = ScaleUtil.scale(86);

        // The logo side is the scaled 86, capped at two thirds of both width and height. Example
        // with scale(86) = 86 and bounds of 300 by 90: min(86, 200) = 86, then min(86, 60) = 60,
        // so the offsets are 120 and 15 and the logo is 60 by 60, centred.
        int logoSize1 = Math.min(logoSize, w * 2 / 3);

        int logoSize2 = Math.min(logoSize1, h * 2 / 3);
        int offsetX = (w - logoSize2) / 2;
        int offsetY = (h - logoSize2) / 2;

        logo.setBounds(bounds.left + offsetX, bounds.top + offsetY, bounds.right - offsetX, bounds.bottom - offsetY);
    }
}
