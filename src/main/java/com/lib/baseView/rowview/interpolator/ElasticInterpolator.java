/*
 * Elastic ease-out: an exponentially decaying sine around 1 that starts at 0 and ends at 1.
 */
package com.lib.baseView.rowview.interpolator;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    private int cycles = 3;
    
    public ElasticInterpolator() { }
    
    public ElasticInterpolator(int cycles) {
        this.cycles = cycles;
    }

    @Override
    public float getInterpolation(float input) {
        // For an integer cycles the sine is 1 at input 0, so the result is 0; the default 3 gives
        // 3.25 sine periods.
        return (float) (1 - Math.pow(2.0f, -10.0f * input) * Math.sin((cycles * 2 + 0.5) * Math.PI
                * (1.0f - input)));
    }
}
