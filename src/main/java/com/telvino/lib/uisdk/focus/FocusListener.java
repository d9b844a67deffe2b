package com.telvino.lib.uisdk.focus;

import android.graphics.Rect;

import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;

/**
 * A view that the FocusManagerLayout can focus and frame. The frame covers the item rect plus
 * the padding rect (design pixels, scaled when drawn); the FocusParams, when not null, override the
 * layout's AnimationSetter for this view.
 */
public interface FocusListener {

    /** The view's own drawing rect; must not be null. */
    Rect getItemRect();

    /** Extra room around the item rect for the frame, in design pixels. */
    Rect getPaddingRect();

    FocusParams getFocusParams();

    /** Whether focus may move to views inside this one, or stops at this view. */
    boolean canInside();

    /** Whether the list holding this view is scrolling. */
    boolean isScrolling();

    /** Hands over the drawer and item to paint the frame with; both null when the frame is gone. */
    void postDrawerAndItem(BaseFocusDrawer drawer, FocusItem item);
}
