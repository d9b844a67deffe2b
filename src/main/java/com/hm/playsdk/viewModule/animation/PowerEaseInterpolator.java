/*
 * Ease-out curve 1 - (1 - p)^power that rises fast and flattens near 1; with power 4, p = 0.5
 * gives 1 - 0.0625 = 0.9375.
 */
package com.hm.playsdk.viewModule.animation;

import android.view.animation.Interpolator;

public class PowerEaseInterpolator implements Interpolator {

	private double power = 3;
    private boolean reverse;


    public PowerEaseInterpolator(double power) {
        this.power = power;
    }

    @Override
    public float getInterpolation(float input) {
        return reverse ? 1 - easeOut(input) : easeOut(input);
    }

    public float easeOut(float p) {
        return 1 - (float) Math.pow(1 - p, power);
    }

}
