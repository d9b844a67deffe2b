/*
 * Scroll view for dialog message text that wraps one text view in a focusable container, caps its
 * own height so longer text scrolls, and swaps in a thin rounded scrollbar thumb. It draws content
 * into an offscreen layer and erases a gradient strip at the top or bottom edge while more content
 * lies beyond it. Each scroll change recomputes whether the view sits at the very bottom, which
 * DialogContentView reads before letting DOWN scroll.
 */
package com.lib.view.widget.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.common.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScrollBarView extends ScrollView {

    private static final int FADE_LENGTH = ScaleUtil.scale(29);
    public TextView mContentTextView;
    private Paint mFadePaint;
    private Shader mShader;
    private boolean mIsInBottom;

    public ScrollBarView(Context context) {
        super(context);
        init();
    }

    public ScrollBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mFadePaint = new Paint();
        // Vertical gradient over unit height, opaque at y 0 and transparent at y 1;
        // drawFadeIfNeeded stretches and moves it through the local matrix.
        mShader = new LinearGradient(0, 0, 0, 1,
                0xff000000, 0x00000000, Shader.TileMode.CLAMP);
        mFadePaint.setShader(mShader);
        // DST_OUT erases existing layer pixels in proportion to the gradient's alpha, so content
        // fades out instead of being painted over.
        mFadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        //Custom ScrollBar Style
        setScrollBar();
        //Custom ScrollBar Content's style
        addContextTextView();
    }

    /**
     * Add the focusable container holding the content text view
     */
    private void addContextTextView() {
        FocusRelativeLayout focusRelativeLayout = new FocusRelativeLayout(getContext());
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(focusRelativeLayout, params);
        focusRelativeLayout.setPadding(ScaleUtil.scale(32), 0, ScaleUtil.scale(32), 0);
        mContentTextView = new FocusTextView(getContext());
        mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(30));
        mContentTextView.setTextColor(getContext().getResources().getColor(R.color.white_70));
        mContentTextView.setMinLines(3);
        mContentTextView.setIncludeFontPadding(false);
        mContentTextView.setLineSpacing(1f, 1.25f);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        focusRelativeLayout.addView(mContentTextView, contentParams);
    }

    /**
     * Custom ScrollBar Style
     */
    private void setScrollBar() {
        /**
         * Replace the default vertical thumb drawable via reflection
         */
        try {
            // Reaches View's internal scroll cache and scrollbar through reflection; if any field
            // or method is absent, the exception is caught and the default thumb stays.
            Field mScrollCacheField = View.class.getDeclaredField("mScrollCache");
            mScrollCacheField.setAccessible(true);
            Object mScrollCache = mScrollCacheField.get(this);
            Field scrollBarField = mScrollCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(mScrollCache);
            Method drawMethod = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            drawMethod.setAccessible(true);
            drawMethod.invoke(scrollBar, getScrollBarDrawable());
        } catch (Exception e) {

        }
    }

    /**
     * ScrollBar Style
     *
     * @return GradientDrawable
     */
    private Drawable getScrollBarDrawable() {
        GradientDrawable scrollBarPaint = new GradientDrawable();
        scrollBarPaint.setColor(getContext().getResources().getColor(R.color.white_20));
        scrollBarPaint.setSize(ScaleUtil.scale(6), -1);
        scrollBarPaint.setCornerRadius(ScaleUtil.scale(3));
        return scrollBarPaint;
    }

    /**
     * Max height(512)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int MAX_HEIGHT = ScaleUtil.scale(512);
        // Content shorter than the cap keeps its measured height; only taller content is cut to
        // the cap and scrolls.
        if (getMeasuredHeight() > MAX_HEIGHT) {
            setMeasuredDimension(getMeasuredWidth(), MAX_HEIGHT);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer covers exactly the visible window, scrollY to scrollY plus height, so the
        // DST_OUT strips erase only this view's content and not the dialog behind it.
        int saveCount = canvas.saveLayer(0, getScrollY(), getWidth(), getScrollY() + getHeight(),
                null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        drawFadeIfNeeded(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Dialog ScrollView Gradient
     */
    public void drawFadeIfNeeded(Canvas canvas) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            Matrix m = new Matrix();
            int top = getScrollY();
            int left = child.getLeft();
            int width = child.getRight();
            if (top > 0) {
                m.setScale(1, FADE_LENGTH);
                m.postTranslate(left, top);
                mShader.setLocalMatrix(m);
                mFadePaint.setShader(mShader);
                canvas.drawRect(left, top, width, top + FADE_LENGTH, mFadePaint);
            }
            int bottomEdge = top + getHeight();
            // For example, with an 800 pixel child and a 512 pixel view, scrollY 0 gives edge 512
            // and a bottom fade, while scrollY 288 gives edge 800 and none.
            if (bottomEdge < child.getHeight()) {
                int bottom = bottomEdge;
                int bottomTop = bottomEdge - FADE_LENGTH;
                m.setScale(1, FADE_LENGTH);
                // Rotating by 180 degrees maps the scaled strip to y 0 to -F with full alpha at 0,
                // and the translate moves 0 to the visible bottom, so the opaque end sits at the
                // bottom.
                m.postRotate(180);
                m.postTranslate(left, bottom);
                mShader.setLocalMatrix(m);
                mFadePaint.setShader(mShader);
                canvas.drawRect(left, bottomTop, width, bottom, mFadePaint);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (getChildCount() > 0) {
            // Zero means the last child's bottom meets the visible bottom; in the example above,
            // 800 - (512 + 288) = 0.
            int difference = (getChildAt(getChildCount() - 1)).getBottom() - (getHeight() + getScrollY());
            if (difference == 0) {
                mIsInBottom = true;
            } else {
                mIsInBottom = false;
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public boolean isScrollInBottom() {
        return mIsInBottom;
    }

}
