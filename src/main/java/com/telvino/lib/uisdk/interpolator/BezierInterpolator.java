/*
 * Maps animation progress through a cubic Bézier curve running from (0,0) to (1,1), with
 * startPoint and endPoint as its two control points. getInterpolation first solves for the curve
 * parameter whose x equals the input, then returns the y at that parameter. The cubic fields are
 * scratch coefficients rewritten on each sample.
 */
package com.telvino.lib.uisdk.interpolator;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class BezierInterpolator implements Interpolator {

    protected PointF startPoint;
    protected PointF endPoint;

    protected PointF cubicA = new PointF();
    protected PointF cubicB = new PointF();
    protected PointF cubicC = new PointF();

    /**
     * Only the x values are range-checked, so y may lie outside [0, 1] and make the output
     * overshoot.
     */
    public BezierInterpolator(PointF start, PointF end) throws IllegalArgumentException {
        if (start.x < 0 || start.x > 1) {
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        }
        if (end.x < 0 || end.x > 1) {
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        }

        this.startPoint = start;
        this.endPoint = end;
    }

    public BezierInterpolator(float startX, float startY, float endX, float endY) {
        this(new PointF(startX, startY), new PointF(endX, endY));
    }

    public BezierInterpolator(double startX, double startY, double endX, double endY) {
        this((float) startX, (float) startY, (float) endX, (float) endY);
    }

    @Override
    public float getInterpolation(float t) {
        return sampleCurveY(solveCurveX(t));
    }

    protected float sampleCurveY(float t) {
        cubicC.y = 3 * startPoint.y;
        cubicB.y = 3 * (endPoint.y - startPoint.y) - cubicC.y;
        cubicA.y = 1 - cubicC.y - cubicB.y;

        return ((cubicA.y * t + cubicB.y) * t + cubicC.y) * t;
    }

    private float sampleCurveX(float t) {
        cubicC.x = 3 * startPoint.x;
        // For start.x 0.42 and end.x 0.58 this gives c 1.26, b -0.78 and a 0.52, and x(0.5)
        // evaluates to 0.5.
        cubicB.x = 3 * (endPoint.x - startPoint.x) - cubicC.x;
        cubicA.x = 1 - cubicC.x - cubicB.x;

        return ((cubicA.x * t + cubicB.x) * t + cubicC.x) * t;
    }

    private float sampleCurveDerivativeX(float t) {
        // Reads the x coefficients left by the latest sampleCurveX call, which the solver always
        // makes just before this one.
        return (3 * cubicA.x * t + 2 * cubicB.x) * t + cubicC.x;
    }

    // Newton's method, at most 13 steps
    protected float solveCurveX(float x) {
        float t2 = x;
        float x2;
        int i;

        for (i = 1; i < 14; i++) {
            x2 = sampleCurveX(t2) - x;
            if (Math.abs(x2) < 0.001) {
                break;
            }
            t2 -= x2 / sampleCurveDerivativeX(t2);
        }

        return t2;
    }
}
