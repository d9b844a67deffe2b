/*
 * Switches between two ease curves on a progress value set from outside, so one instance changes
 * shape once setProgress passes 0.8.
 */
package com.lib.baseView.rowview.interpolator;

import android.view.animation.Interpolator;

import com.telvino.lib.uisdk.interpolator.BezierInterpolator;

public class BlendInterpolator implements Interpolator {

    private Interpolator mBezier = new BezierInterpolator(0.4f, 0.6f, 0.64f, 1.07f);
    private float progress = 0;

    // Past 80% progress use the power ease-out, otherwise the mirrored bezier curve
    @Override
    public float getInterpolation(float input) {
        return progress > 0.8f ? easeOut.getInterpolation(input) : 1 - mBezier.getInterpolation(1 - input);
    }

    /**
     * Field initializers run at construction whatever their position, so this exists before any
     * getInterpolation call; it maps t to 1 - (1 - t)^4.
     */
    private Interpolator easeOut = new PowerInterpolator(4.0);

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
