package com.telvino.lib.uisdk.anim;

import android.os.SystemClock;
import android.view.animation.Interpolator;

/**
 * A progress from 0 to 1 with two curves, driven either by time (duration in ms) or by frames
 * (one step per {@link #update()}): the forward curve ({@link #getValue()}) and the reverse curve
 * ({@link #getReverseValue()}), which its users read backwards (1 - value) on the way back. The
 * focus drawers read the forward curve while a view gains focus (getScaleProgress) and the reverse
 * curve while it loses focus (getAlphaProgress); slide menus read them opening and closing.
 * <p>
 * start() begins a stopped animation and leaves a started one alone, also once it has reached its
 * end; stop() or setPaused(true) rewinds it so the next start() runs it again. An animation counts
 * as finished only after its end values have been read once, so whoever draws it draws the end
 * state (full scale, or back to rest) before it stops.
 */
public abstract class FocusAnimation {

    private final boolean frameDriven;
    /** Frames (frame-driven) or milliseconds (time-driven) from start to end. */
    private final int length;
    protected Interpolator interpolator;
    protected Interpolator reverseInterpolator;

    private boolean started;
    private boolean reverse;
    private long startTime;
    private int frame;
    private boolean endRead;
    /** The raw progress held while not started: 0 after a rewind, else where stop() left it. */
    private float heldFraction;

    protected FocusAnimation(boolean frameDriven, int length, Interpolator interpolator, Interpolator reverseInterpolator) {
        this.frameDriven = frameDriven;
        this.length = Math.max(1, length);
        this.interpolator = interpolator;
        this.reverseInterpolator = reverseInterpolator;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        startTime = SystemClock.uptimeMillis();
        frame = 0;
        endRead = false;
    }

    /**
     * Stops the animation; with reset it goes back to the start, else its values stay where they
     * are.
     */
    public void stop(boolean reset) {
        heldFraction = reset ? 0 : rawFraction();
        started = false;
        frame = 0;
    }

    /**
     * Jumps a started or stopped animation to its end.
     */
    public void end() {
        started = true;
        frame = length;
        startTime = SystemClock.uptimeMillis() - length;
        endRead = false;
    }

    /**
     * Pausing rewinds the animation to its start until start() runs again; resuming starts it.
     */
    public void setPaused(boolean paused) {
        if (paused) {
            stop(true);
        } else {
            start();
        }
    }

    /**
     * Steps a started frame-driven animation by one frame.
     */
    public void update() {
        if (started && frameDriven && frame < length) {
            frame++;
        }
    }

    /**
     * A reversed animation runs its progress from 1 down to 0.
     */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * True from start() until stop(), also after the end has been reached.
     */
    public boolean isRunning() {
        return started;
    }

    public boolean isFinished() {
        return started && endRead && rawFraction() >= 1;
    }

    private float rawFraction() {
        if (!started) {
            return heldFraction;
        }
        float f = frameDriven ? (float) frame / length
                : (float) (SystemClock.uptimeMillis() - startTime) / length;
        return Math.max(0, Math.min(1, f));
    }

    private float fraction() {
        float f = rawFraction();
        if (started && f >= 1) {
            endRead = true;
        }
        return reverse ? 1 - f : f;
    }

    private static float curve(Interpolator interpolator, float fraction) {
        return interpolator == null ? fraction : interpolator.getInterpolation(fraction);
    }

    public float getValue() {
        return curve(interpolator, fraction());
    }

    public float getReverseValue() {
        return curve(reverseInterpolator, fraction());
    }

    /** The fade-in progress of a focus item: its forward curve. */
    public float getScaleProgress() {
        return getValue();
    }

    /** The fade-out progress of a focus item: its reverse curve. */
    public float getAlphaProgress() {
        return getReverseValue();
    }

    /**
     * Frames or milliseconds done so far; with {@link #getMaxValue()} it gives the listeners'
     * (current, max) pair.
     */
    public int getCurrentValue() {
        return Math.round(rawFraction() * length);
    }

    public int getMaxValue() {
        return length;
    }
}
