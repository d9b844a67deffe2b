/*
 * Power ease-out 1 - (1 - t)^power that rises fast and then flattens; reverse returns its
 * complement (1 - t)^power, which falls from 1 to 0.
 */
package com.lib.baseView.rowview.interpolator;

import android.view.animation.Interpolator;

public class PowerInterpolator implements Interpolator {

    private double power = 3.0;
    private boolean reverse;
    
    public PowerInterpolator() {}
    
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
        if (reverse) {
            return 1 - powerCurve(input);
        } else {
            return powerCurve(input);
        }
    }
    
    public float powerCurve(float f) {
        // With power 3 at f = 0.5 this gives 1 - 0.125 = 0.875, or 0.125 when reversed.
        return 1 - (float) Math.pow((1 - f), power);
    }
    
}
