package com.telvino.lib.uisdk.animation;

import android.view.animation.Interpolator;

import com.telvino.lib.uisdk.anim.FocusAnimation;

/**
 * A time-driven FocusAnimation: getValue() follows the forward curve and getReverseValue() the
 * reverse one over the same duration. Focus items use them for gaining and losing focus.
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
