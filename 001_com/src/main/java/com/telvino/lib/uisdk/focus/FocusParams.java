package com.telvino.lib.uisdk.focus;

import android.view.animation.Interpolator;

/**
 * A view's own focus effect, in place of the layout's AnimationSetter: target scale, frame alpha
 * from/to, an optional frame drawable, the shift of the scaled view's centre (offset, pixels), the
 * animation length in frames and milliseconds and the scale and alpha curves (0 or null keeps the
 * layout's).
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
    private int frames;
    private int duration;
    private FocusDrawable focusDrawable;
    private Interpolator scaleInterpolator;
    private Interpolator focusInterpolator;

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

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    /**
     * The focus frame's alpha once focused; 0 hides the frame while the view still scales.
     */
    public void setFocusAlpha(float alpha) {
        this.alphaTo = alpha;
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

    public FocusDrawable getFocusDrawable() {
        return focusDrawable;
    }

    public void setFocusDrawable(FocusDrawable focusDrawable) {
        this.focusDrawable = focusDrawable;
    }

    public Interpolator getScaleInterpolator() {
        return scaleInterpolator;
    }

    public void setScaleInterpolator(Interpolator scaleInterpolator) {
        this.scaleInterpolator = scaleInterpolator;
    }

    /** The curve of the frame's alpha. */
    public Interpolator getFocusInterpolator() {
        return focusInterpolator;
    }

    public void setFocusInterpolator(Interpolator focusInterpolator) {
        this.focusInterpolator = focusInterpolator;
    }
}
