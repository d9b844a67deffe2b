package com.telvino.lib.uisdk.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stands in for a null background on the focus widgets. A view whose background is cleared may
 * skip drawing altogether, and then the focus frame that the view paints itself would vanish; a
 * transparent drawable keeps the view drawing without showing anything.
 */
public class BackgroundDrawables {

    /**
     * A new transparent drawable on each call, since a drawable keeps the bounds and callback of
     * the one view it is set on.
     */
    public static Drawable createDefault() {
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
