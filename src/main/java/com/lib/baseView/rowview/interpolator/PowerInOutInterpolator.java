/*
 * Symmetric ease-in-out: a scaled power curve on the first half and its point mirror on the
 * second.
 */
package com.lib.baseView.rowview.interpolator;

import android.view.animation.Interpolator;

public class PowerInOutInterpolator implements Interpolator {

    private double power = 3;
    private float factor = 4f;

    public PowerInOutInterpolator() {
    }

    public PowerInOutInterpolator(double power) {
        this.power = power;
    }
    
    public PowerInOutInterpolator(float factor, double power) {
        this.power = power;
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // The halves meet at 0.5 only when factor × 0.5^power = 0.5; the defaults give 4 × 0.125 =
        // 0.5.
        if (input <= 0.5) {
            return factor * (float) Math.pow(input, power);
        } else {
            return 1.0f - factor * (float) Math.pow(1.0f - input, power);
        }
    }
}
