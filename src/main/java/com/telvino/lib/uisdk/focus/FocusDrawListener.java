package com.telvino.lib.uisdk.focus;

import android.graphics.Canvas;

/**
 * Callbacks of a focus view while its frame is drawn. The fade callbacks get how far the view is
 * focused as a (current, max) pair of frames or milliseconds: it counts up to max while the view
 * fades in and back down to 0 while it fades out.
 */
public interface FocusDrawListener {

    void onDrawFadeInAnimation(int currentValue, int maxValue);

    void onDrawFadeOutAnimation(int currentValue, int maxValue);

    /** Drawn by the layout after the frame and before the children. */
    void drawBeforeFocus(Canvas canvas);

    /** Drawn by the layout on top of the children. */
    void drawAfterFocus(Canvas canvas);

    /** Whether this group draws its focused child above its siblings. */
    boolean hasChildOverlappingRendering();
}
