/*
 * Draws a spinning loading ring: a circle stroked with a sweep gradient from transparent to white,
 * plus a small white dot at the bright end of the gradient. The whole drawing is rotated a few
 * degrees on each frame. onLayout derives the centre, radius and shader from the final size.
 * onDraw rotates the canvas, draws, invalidates so another frame follows, and advances the angle.
 * Making the view visible resets the angle, so each showing starts from the same position.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.util.ScaleUtil;

public class ProgressBar extends View {
    private static final float STROKE_WIDTH = 4.f;
    /**
     * Degrees added per frame, so a full turn takes 72 frames.
     */
    private static final float ROTATE_STEP = 5;
    private static final int DEFAULT_SIZE = ScaleUtil.scale(90);

    private Paint ringPaint;
    private Paint dotPaint;

    /**
     * Canvas rotation in degrees, kept within 0..359 by onDraw. 270 is the starting value, and
     * resetRotation restores it.
     */
    private float rotation = 270;

    private float centerX;
    private float centerY;
    private float radius;

    public ProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public ProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        ringPaint = new Paint();
        ringPaint.setStrokeWidth(STROKE_WIDTH);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If either spec is AT_MOST, both sides become DEFAULT_SIZE, replacing what super
        // measured. When both specs are EXACTLY or UNSPECIFIED, super's result stays.
        if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ||
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            setMeasuredDimension(DEFAULT_SIZE, DEFAULT_SIZE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        centerX = getWidth() / 2.f;
        centerY = getHeight() / 2.f;

        // The stroke width is subtracted to keep the ring inside the view. For example, a 90x60
        // view gives a centre of (45,30) and radius min(45,30)-4 = 26.
        radius = Math.min(centerX, centerY) - STROKE_WIDTH;

        // The sweep starts at the positive x axis and runs round to white at 360°, so its
        // brightest point is at (centerX + radius, centerY), exactly where the dot is drawn.
        Shader shader = new SweepGradient(centerX, centerY, 0x00000000, 0xffffffff);
        ringPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.rotate(rotation, centerX, centerY);
        canvas.save();

        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        canvas.drawCircle(centerX + radius, centerY, 2, dotPaint);

        canvas.restore();

        // Requesting another frame from inside onDraw keeps the view redrawing, and so spinning,
        // continuously.
        invalidate();
        // The modulo keeps the angle bounded: from 355 the next value is (355 + 5) % 360 = 0.
        rotation = (rotation + ROTATE_STEP) % 360;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            resetRotation();
        }
    }

    public void resetRotation() {
        rotation = 270;
    }
}
