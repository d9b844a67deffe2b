/*
 * Single-line, centered toast label with a rounded filled background and a shadow drawable painted
 * around it. init fixes the text style, width range and padding, all sized through ScaleUtil.
 * dispatchDraw draws the shadow after the normal content, using a frame computed once from the
 * view's size.
 */
package com.lib.view.widget.toast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.common.R;

public class ToastTextView extends TextView {

    private Drawable      mShadowDrawable;
    /**
     * Shadow bounds are computed on the first draw and reused afterwards, so they match the size
     * the view had at that first draw.
     */
    private Rect          shadowRect;

    public ToastTextView(Context context) {
        super(context);

        init(context);
    }

    public ToastTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public ToastTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setSingleLine();
        setMaxWidth(ScaleUtil.scale(838));
        setMinWidth(ScaleUtil.scale(400));

        int paddingPx = ScaleUtil.scale(48);
        setPadding(paddingPx, 0, paddingPx, 0);

        setTextColor(context.getResources().getColor(R.color.white_80));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(30));

        mShadowDrawable = context.getResources().getDrawable(R.drawable.toast_tip_shadow);

        int bg = context.getResources().getColor(R.color.toast_tip_bg);
        int radius = ScaleUtil.scale(48);
        GradientDrawable roundBgDrawable = new GradientDrawable();
        // The eight values give the x and y radii for each of the four corners, so all corners
        // share one radius.
        roundBgDrawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
        roundBgDrawable.setColor(bg);
        setBackgroundDrawable(roundBgDrawable);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mShadowDrawable != null) {
            if (shadowRect == null) {
                shadowRect = getShadowFrameRect();
            }
            mShadowDrawable.setBounds(shadowRect);
            mShadowDrawable.draw(canvas);
        }
    }

    protected Rect getShadowFrameRect() {
        Rect frameRect = new Rect(0, 0, getWidth(), getHeight());
        // How far the shadow reaches past each edge (left, top, right, bottom) before scaling,
        // with more below than above.
        Rect shadowPadding = new Rect(26, 6, 26, 46);
        Rect scaledShadow = new Rect(ScaleUtil.scale(shadowPadding.left),
                ScaleUtil.scale(shadowPadding.top),
                ScaleUtil.scale(shadowPadding.right),
                ScaleUtil.scale(shadowPadding.bottom)
        );

        // At a scale of 1, a 500 by 96 view gives a shadow frame of (-26, -6, 526, 142).
        return new Rect(frameRect.left - scaledShadow.left,
                frameRect.top - scaledShadow.top,
                frameRect.right + scaledShadow.right,
                frameRect.bottom + scaledShadow.bottom
        );
    }

}
