package com.telvino.lib.uisdk.focus;

import android.view.View;

import com.telvino.lib.uisdk.anim.FocusAnimation;

/**
 * One focused (or fading-out) view with its animation and the state the drawer computes each
 * frame: scale (-1 = leave the view's own), pivot (10000 = leave the view's own) and frame alpha in
 * 0..1 (a negative alpha stays fixed).
 */
public class FocusItem {

    public final FocusListener listener;
    public final FocusAnimation animation;

    public float scaleX = -1;
    public float scaleY = -1;
    public float pivotX = FocusParams.NO_PIVOT;
    public float pivotY = FocusParams.NO_PIVOT;
    public float alpha = 0;

    private boolean focusVisible = true;
    private FocusDrawable focusDrawable;

    public FocusItem(FocusListener listener, FocusAnimation animation) {
        this.listener = listener;
        this.animation = animation;
    }

    /** Whether the view holds the platform focus. */
    public boolean isFocused() {
        return listener instanceof View && ((View) listener).isFocused();
    }

    /** False once the item has lost focus and only fades out. */
    public boolean isFocusVisible() {
        return focusVisible;
    }

    public void setFocusVisible(boolean focusVisible) {
        this.focusVisible = focusVisible;
    }

    /** The frame from the view's FocusParams; null draws the layout's frame. */
    public FocusDrawable getFocusDrawable() {
        return focusDrawable;
    }

    public void setFocusDrawable(FocusDrawable focusDrawable) {
        this.focusDrawable = focusDrawable;
    }
}
