/*
 * Ease-out interpolator: ease(t) = 1 - (1 - t)^power, with power 3 by default and an option to
 * return 1 minus that value.
 */
package com.lib.view.widget.navi;

import android.view.animation.Interpolator;

public class PowerInterpolator implements Interpolator {
    private double power = 3;

    private boolean reverse;

    public PowerInterpolator() {

    }

    public PowerInterpolator(double power) {
        this.power = power;
    }

    public PowerInterpolator(boolean reverse) {
        this.reverse = reverse;
    }

    public PowerInterpolator(boolean reverse, double power) {
        this.reverse = reverse;
        this.power = power;
    }

    @Override
    public float getInterpolation(float input) {
        // With power 2 and input 0.5, ease gives 0.75 and the reversed form 0.25.
        return reverse ? (1 - ease(input)) : ease(input);
    }

    public float ease(float t) {
        return 1 - (float) (Math.pow(1 - t, power));
    }
}
