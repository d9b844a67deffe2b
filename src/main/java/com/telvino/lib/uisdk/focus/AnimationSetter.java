package com.telvino.lib.uisdk.focus;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The layout-wide focus effect: target scale, frame alpha from/to, and the animation length in
 * frames (frame mode) and in milliseconds (time mode), with one curve for gaining focus and one
 * for losing it. A view's FocusParams override it.
 */
public class AnimationSetter {

    private final int frames;
    private final int duration;
    private final float scaleX;
    private final float scaleY;
    private final float alphaFrom;
    private final float alphaTo;
    private final Interpolator fadeInInterpolator;
    private final Interpolator fadeOutInterpolator;

    public AnimationSetter(int frames, int duration, float scaleX, float scaleY, float alphaFrom, float alphaTo) {
        this(frames, duration, scaleX, scaleY, alphaFrom, alphaTo, new AccelerateDecelerateInterpolator(),
                new AccelerateDecelerateInterpolator());
    }

    public AnimationSetter(int frames, int duration, float scaleX, float scaleY, float alphaFrom, float alphaTo,
                           Interpolator fadeInInterpolator, Interpolator fadeOutInterpolator) {
        this.frames = frames;
        this.duration = duration;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.alphaFrom = alphaFrom;
        this.alphaTo = alphaTo;
        this.fadeInInterpolator = fadeInInterpolator;
        this.fadeOutInterpolator = fadeOutInterpolator;
    }

    public int getFrames() {
        return frames;
    }

    public int getDuration() {
        return duration;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAlphaFrom() {
        return alphaFrom;
    }

    public float getAlphaTo() {
        return alphaTo;
    }

    /** Shift of the scaled view's centre: only a view's FocusParams carry one, not the layout. */
    public float getOffsetX() {
        return 0;
    }

    public float getOffsetY() {
        return 0;
    }

    /** The curve of scale and frame alpha while a view gains focus. */
    public Interpolator getFadeInInterpolator() {
        return fadeInInterpolator;
    }

    /** The curve of scale and frame alpha while a view loses focus, read backwards (1 - f(t)). */
    public Interpolator getFadeOutInterpolator() {
        return fadeOutInterpolator;
    }
}
