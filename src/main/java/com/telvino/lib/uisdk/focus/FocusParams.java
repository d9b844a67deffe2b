package com.telvino.lib.uisdk.focus;

import android.view.animation.Interpolator;

/**
 * A view's own focus effect, in place of the layout's AnimationSetter: target scale, frame alpha
 * from/to, an optional frame drawable, the shift of the scaled view's centre (offset, pixels), the
 * animation length in frames and milliseconds, and the fade-in and fade-out curves. A length left
 * unset (-1) or a null curve keeps the layout's.
 */
public class FocusParams {

    /** A pivot coordinate of this value means "not set". */
    public static final float NO_PIVOT = 10000;

    /** Gravity 1: the scale grows around the centre of the view (2 to 4 grow from the bottom). */
    public static final int GRAVITY_CENTER = 1;

    private float scaleX;
    private float scaleY;
    private float alphaFrom;
    private float alphaTo;
    private float offsetX;
    private float offsetY;
    private int frames = -1;
    private int duration = -1;
    private FocusDrawable focusDrawable;
    private Interpolator fadeInInterpolator;
    private Interpolator fadeOutInterpolator;

    public FocusParams(float scaleX, float scaleY, float alphaFrom, float alphaTo) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.alphaFrom = alphaFrom;
        this.alphaTo = alphaTo;
    }

    public FocusParams(float scaleX, float scaleY, float alphaFrom, float alphaTo, FocusDrawable focusDrawable) {
        this(scaleX, scaleY, alphaFrom, alphaTo);
        this.focusDrawable = focusDrawable;
    }

    public FocusParams(float scaleX, float scaleY, float alphaFrom, float alphaTo, int frames, int duration) {
        this(scaleX, scaleY, alphaFrom, alphaTo);
        this.frames = frames;
        this.duration = duration;
    }

    public FocusParams(float scaleX, float scaleY, float alphaFrom, float alphaTo, float offsetX, float offsetY,
                       int frames, int duration) {
        this(scaleX, scaleY, alphaFrom, alphaTo, frames, duration);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** The scale a view rests at, unfocused, from which its focus scale grows. */
    public float getMinScale() {
        return 1f;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getAlphaFrom() {
        return alphaFrom;
    }

    public float getAlphaTo() {
        return alphaTo;
    }

    /**
     * The focus frame's alpha once focused; 0 hides the frame while the view still scales.
     */
    public void setFocusAlpha(float alpha) {
        this.alphaTo = alpha;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /** No view sets its own pivot: the scale grows around the view's centre, moved by the offset. */
    public float getPivotX() {
        return NO_PIVOT;
    }

    public float getPivotY() {
        return NO_PIVOT;
    }

    public int getGravity() {
        return GRAVITY_CENTER;
    }

    public int getFrames() {
        return frames;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Milliseconds of the next focus animation of the view; 0 shows it at once.
     */
    public void setAnimDuration(int duration) {
        this.duration = duration;
    }

    public FocusDrawable getFocusDrawable() {
        return focusDrawable;
    }

    public void setFocusDrawable(FocusDrawable focusDrawable) {
        this.focusDrawable = focusDrawable;
    }

    /** The curve of scale and frame alpha while the view gains focus. */
    public Interpolator getFadeInInterpolator() {
        return fadeInInterpolator;
    }

    public void setFadeInInterpolator(Interpolator fadeInInterpolator) {
        this.fadeInInterpolator = fadeInInterpolator;
    }

    /** The curve of scale and frame alpha while the view loses focus, read backwards (1 - f(t)). */
    public Interpolator getFadeOutInterpolator() {
        return fadeOutInterpolator;
    }

    public void setFadeOutInterpolator(Interpolator fadeOutInterpolator) {
        this.fadeOutInterpolator = fadeOutInterpolator;
    }
}
