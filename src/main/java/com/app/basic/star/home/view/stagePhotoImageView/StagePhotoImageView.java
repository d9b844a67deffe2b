/*
 * Draws its image content, then paints a black veil over the rectangle from the origin to
 * getRight() and getBottom(), with the veil's alpha scaled by a weight set from outside; at the
 * default weight of zero nothing extra is drawn.
 */
package com.app.basic.star.home.view.stagePhotoImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.lib.view.widget.NetFocusImageView;

public class StagePhotoImageView extends NetFocusImageView {

    private Paint mPaint=new Paint();;
    private Rect rect = new Rect();


    public StagePhotoImageView(Context context) {
        super(context);
    }

    public StagePhotoImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StagePhotoImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Painted after the children, so the veil lies on top; the base alpha of 102 out of 255 is
        // what a weight of 1 yields.
        drawOverlay(Color.argb(102,0,0,0),canvas);
    }

    private float mAlphaWeight;//阴影权重 权重越大阴影越明显

    /**
     * The weight is only stored here and nothing invalidates the view, so a new weight shows on
     * the next redraw.
     */
    public void setAlphaWeight(float weight) {
        mAlphaWeight = weight;
    }

    private void drawOverlay(int overlyColor, Canvas canvas){
        float maskAlphaWeight = mAlphaWeight;
        int alpha = Color.alpha(overlyColor);
        int red = Color.red(overlyColor);
        int green = Color.green(overlyColor);
        int blue = Color.blue(overlyColor);
        // E.g. weight 0.5 gives (int)(0.5 * 102) = 51; abs turns a negative product positive.
        alpha = (int) Math.abs(maskAlphaWeight * alpha);
        // At zero the save, clip and fill are all skipped.
        if (alpha != 0) {
            overlyColor = Color.argb(alpha, red, green, blue);
            mPaint.setColor(overlyColor);
            canvas.save();
            rect.left = 0;
            rect.right = getRight();
            rect.top = 0;
            rect.bottom = getBottom();
            canvas.clipRect(rect);
            canvas.drawRect(rect,mPaint);
            canvas.restore();
        }
    }

}
