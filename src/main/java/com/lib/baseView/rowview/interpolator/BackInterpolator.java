/*
 * Ease-out curve that passes above 1 and settles back, with overshoot setting how far; reverse
 * mirrors it into an ease-in that first dips below 0.
 */
package com.lib.baseView.rowview.interpolator;

import android.view.animation.Interpolator;

public class BackInterpolator implements Interpolator {

    private float overshoot = 2.5f;
    private boolean reverse;
    
    public BackInterpolator() {}
    
    public BackInterpolator(float overshoot) {
        this.overshoot = overshoot;
    }
    
    public BackInterpolator(boolean reverse) {
        this.reverse = reverse;
    }
    
    public BackInterpolator(boolean reverse, float overshoot) {
        this.reverse = reverse;
        this.overshoot = overshoot;
    }

    @Override
    public float getInterpolation(float input) {
        if (reverse) {
            return 1 - backCurve(1 - input);
        } else {
            return backCurve(input);
        }
    }
    
    /**
     * f = 0 gives 0 and f = 1 gives 1; with overshoot 2.5, f = 0.5 gives 1 - 0.25 × (1.75 - 2.5) =
     * 1.1875, or -0.1875 when reversed.
     */
    private float backCurve(float f) {
        return (1 - (1 - f) * (1 - f) * ((overshoot + 1) * (1 - f) - overshoot));
    }
}
