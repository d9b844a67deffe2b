package com.telvino.lib.uisdk.focus;

import android.graphics.Canvas;
import android.view.animation.Interpolator;

import com.telvino.lib.uisdk.anim.FocusAnimation;
import com.telvino.lib.uisdk.animation.InterpolatedAnimation;
import com.telvino.lib.uisdk.focus.animation.AnimatedFocusDrawer;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.telvino.lib.uisdk.focus.animation.FocusDrawer;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

/**
 * Draws the focus of a FocusManagerLayout: the focused view fades in (scale and frame) while the
 * views that lost focus fade out.
 * <p>
 * Draw mode: {@link #DRAW_MODE_VIEW} hands drawer and item to each view, which paints its own
 * frame (FocusDrawer); {@link #DRAW_MODE_LAYOUT} paints the frame on the layout under its children
 * (AnimatedFocusDrawer). Animation mode: {@link #ANIMATION_MODE_TIME} animates each view by the
 * clock (duration in ms); {@link #ANIMATION_MODE_FRAME} steps one shared animation per drawn
 * frame. Flags hold one of each, e.g. 33 = view drawing by time, the default.
 */
public class FocusDrawManager {

    public static final int DRAW_MODE_VIEW = 0x01;
    public static final int DRAW_MODE_LAYOUT = 0x02;
    public static final int ANIMATION_MODE_FRAME = 0x10;
    public static final int ANIMATION_MODE_TIME = 0x20;
    private static final int DRAW_MODE_MASK = 0x0f;
    private static final int ANIMATION_MODE_MASK = 0xf0;

    private final FocusManagerLayout layout;
    private AnimationSetter animationSetter;
    private FocusDrawable focusDrawable;
    private int drawMode = DRAW_MODE_VIEW;
    private int animationMode = ANIMATION_MODE_TIME;
    private BaseFocusDrawer drawer;
    private FocusItem focusItem;

    private int drawFocusDelayedFrame;
    private int drawUnFocusDelayedFrame;
    private int focusFramesToSkip;
    private int unFocusFramesToSkip;

    public FocusDrawManager(FocusManagerLayout layout, AnimationSetter animationSetter) {
        this.layout = layout;
        this.animationSetter = animationSetter;
        createDrawer();
    }

    private void createDrawer() {
        drawer = drawMode == DRAW_MODE_LAYOUT ? new AnimatedFocusDrawer(layout, animationSetter)
                : new FocusDrawer(layout, animationSetter);
        drawer.setFocusDrawable(focusDrawable);
        drawer.setAnimated(animationMode != ANIMATION_MODE_FRAME);
        if (focusItem != null) {
            drawer.setFocusItem(focusItem);
        }
    }

    public void setFocusDrawable(FocusDrawable drawable) {
        focusDrawable = drawable;
        drawer.setFocusDrawable(drawable);
    }

    public void setAnimationSetter(AnimationSetter setter) {
        animationSetter = setter;
        drawer.setAnimationSetter(setter);
    }

    public void setDrawMode(int mode) {
        mode &= DRAW_MODE_MASK;
        if ((mode == DRAW_MODE_VIEW || mode == DRAW_MODE_LAYOUT) && mode != drawMode) {
            drawMode = mode;
            createDrawer();
        }
    }

    public void setAnimationMode(int mode) {
        mode &= ANIMATION_MODE_MASK;
        if (mode == ANIMATION_MODE_FRAME || mode == ANIMATION_MODE_TIME) {
            animationMode = mode;
            drawer.setAnimated(mode != ANIMATION_MODE_FRAME);
        }
    }

    /**
     * Sets the draw mode and the animation mode that the flags hold; a part left 0 stays as it is.
     */
    public void setFlags(int flags) {
        setDrawMode(flags);
        setAnimationMode(flags);
    }

    /**
     * Frames to wait after a focus change before the new focus is drawn.
     */
    public void setDrawFocusDelayedFrame(int frames) {
        drawFocusDelayedFrame = Math.max(0, frames);
    }

    /**
     * Frames to wait after a focus change before the old focus starts fading out.
     */
    public void setDrawUnFocusDelayedFrame(int frames) {
        drawUnFocusDelayedFrame = Math.max(0, frames);
    }

    /**
     * Makes the listener the focused item. A view that gets focus back while it still fades out
     * takes its item back; null clears the focus.
     */
    public void setFocused(FocusListener listener) {
        if (focusItem != null && focusItem.listener == listener) {
            return;
        }
        FocusItem item = null;
        if (listener != null) {
            item = drawer.removeItemByListener(listener);
            if (item == null) {
                item = new FocusItem(listener, createAnimation(listener.getFocusParams()));
            } else {
                item.setFocusVisible(true);
            }
        }
        focusItem = item;
        drawer.setFocusItem(item);
        focusFramesToSkip = drawFocusDelayedFrame;
        unFocusFramesToSkip = drawUnFocusDelayedFrame;
    }

    /**
     * The view's FocusParams give length and curves where they set them, the AnimationSetter the
     * rest. In frame mode the item is stepped per frame, in time mode it runs by the clock.
     */
    private FocusAnimation createAnimation(FocusParams params) {
        int frames = animationSetter.getFrames();
        int duration = animationSetter.getDuration();
        Interpolator fadeIn = animationSetter.getFadeInInterpolator();
        Interpolator fadeOut = animationSetter.getFadeOutInterpolator();
        if (params != null) {
            frames = params.getFrames() >= 0 ? params.getFrames() : frames;
            duration = params.getDuration() >= 0 ? params.getDuration() : duration;
            fadeIn = params.getFadeInInterpolator() != null ? params.getFadeInInterpolator() : fadeIn;
            fadeOut = params.getFadeOutInterpolator() != null ? params.getFadeOutInterpolator() : fadeOut;
        }
        return new InterpolatedAnimation(frames, duration, animationMode == ANIMATION_MODE_FRAME, fadeIn, fadeOut);
    }

    /**
     * Called from the layout's dispatchDraw: fading-out items first, then the focused one.
     */
    public void drawFocus(Canvas canvas) {
        if (unFocusFramesToSkip > 0) {
            unFocusFramesToSkip--;
            layout.invalidate();
        } else {
            drawer.drawFadingOutItems(canvas);
        }
        if (focusItem == null) {
            return;
        }
        if (focusFramesToSkip > 0) {
            focusFramesToSkip--;
            layout.invalidate();
        } else {
            drawer.drawFocusedItem(canvas);
        }
    }

    /**
     * Draws the focused item at once in its end state, without the fade-in.
     */
    public void drawFocusImmediately(Canvas canvas) {
        if (focusItem != null) {
            focusItem.animation.end();
            focusFramesToSkip = 0;
        }
        drawFocus(canvas);
    }
}
