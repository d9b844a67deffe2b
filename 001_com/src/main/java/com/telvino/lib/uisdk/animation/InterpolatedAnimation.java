package com.telvino.lib.uisdk.animation;

import android.view.animation.Interpolator;

import com.telvino.lib.uisdk.anim.FocusAnimation;

/**
 * A time-driven FocusAnimation: getValue() follows the first curve and getReverseValue() the
 * second over the same duration. The focus drawers read the two curves as scale and alpha.
 */
public class InterpolatedAnimation extends FocusAnimation {

    public InterpolatedAnimation(int durationMillis, Interpolator interpolator, Interpolator reverseInterpolator) {
        super(false, durationMillis, interpolator, reverseInterpolator);
    }

    /**
     * Frame-driven: each update() call is one step of the given count.
     */
    public InterpolatedAnimation(int frames, int durationMillis, boolean frameDriven,
                                 Interpolator interpolator, Interpolator reverseInterpolator) {
        super(frameDriven, frameDriven ? frames : durationMillis, interpolator, reverseInterpolator);
    }
}
