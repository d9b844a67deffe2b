/*
 * Eases by one of two curves chosen by the last value given to setProgress: above 0.8 a quartic
 * ease-out, otherwise the Bezier curve mirrored around its midpoint, so for input 0.25 it returns
 * 1 minus the Bezier value at 0.75.
 */
package com.hm.playsdk.viewModule.animation;

import android.view.animation.Interpolator;

import com.telvino.lib.uisdk.interpolator.BezierInterpolator;

public class CompositeInterpolator implements Interpolator {
	private Interpolator powerInterpolator = new PowerEaseInterpolator(4);
	private Interpolator bezierInterpolator = new BezierInterpolator(0.4f, 0.6f, 0.64f, 1.07f);
	private float progress = 0;
	
	@Override
	public float getInterpolation(float input) {
		if(progress > 0.8f)
			return powerInterpolator.getInterpolation(input);
		else
			return 1 - bezierInterpolator.getInterpolation(1-input);
	}
	
	public void setProgress(float progress) {
		this.progress = progress;
	}

}
