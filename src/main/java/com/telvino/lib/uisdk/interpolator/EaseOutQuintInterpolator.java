/*
 * Ease-out curve (t-1)^5+1, where 0 maps to 0, 1 to 1, and 0.5 to 0.96875.
 */
package com.telvino.lib.uisdk.interpolator;

import android.view.animation.Interpolator;

public class EaseOutQuintInterpolator implements Interpolator{
    @Override
    public float getInterpolation(float t) {
        return (t-=1)*t*t*t*t+1;
    }
}
