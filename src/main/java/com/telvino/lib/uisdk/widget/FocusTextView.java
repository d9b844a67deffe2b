/*
 * A TextView that joins a focus framework: on creation it scales itself and its text size, and
 * later it receives a focus drawer and item through postDrawerAndItem. It paints that focus frame
 * either under the text in onDraw or over it in dispatchDraw, depending on mDrawFocusAboveContent,
 * and then paints an optional overlay colour last. When it gains focus it finds the nearest
 * FocusListener ancestor and invalidates it if that ancestor renders over its children. Scroll
 * state is asked of the nearest FocusListener ancestor below FocusManagerLayout.
 */
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.util.BackgroundDrawables;
import com.lib.service.ServiceManager;

public class FocusTextView extends TextView implements FocusDrawListener, FocusListener {

    private static final String TAG = "TextView";
    private static final boolean DBG = false;
    /**
     * Holds the caller's own Rect after setFocusPadding(Rect), so the int overload then writes
     * into that shared object.
     */
    protected Rect mFocusPadding = new Rect();
    protected FocusParams mFocusParams = null;
    private BaseFocusDrawer mFocusDrawer;
    private FocusItem mFocusItem;
    /**
     * Zero turns the overlay off; any other colour, including a translucent one, is painted over
     * the view after the focus frame.
     */
    protected int mOverlayColor = 0;
    private Paint mPaint;
    /**
     * Used as both the x and y corner radius of the overlay; zero gives square corners.
     */
    protected int mRoundedCornerRadius;
    /**
     * True paints the focus frame after the text in dispatchDraw; false paints it before the text
     * in onDraw.
     */
    private boolean mDrawFocusAboveContent = true;

    public FocusTextView(Context context) {
        super(context);
        init();
    }

    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The view is scaled first, then the current text size in pixels is scaled and set back
        // with COMPLEX_UNIT_PX, so density is not applied a second time.
        ScaleUtil.scaleView(this);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(getTextSize()));
        // Clears the will-not-draw flag so onDraw, which may paint the focus frame, is not
        // skipped.
        setWillNotDraw(false);
        mPaint = new Paint();
    }

    /**
     * The drawing rect carries the scroll offsets, e.g. a 200x80 view scrolled 30 to the right
     * gives (30, 0, 230, 80); a new Rect is built on each call.
     */
    @Override
    public Rect getItemRect() {
        Rect localRect = new Rect();
        getDrawingRect(localRect);
        return localRect;
    }

    @Override
    public void onDrawFadeOutAnimation(int alpha, int duration) {

    }

    @Override
    public void onDrawFadeInAnimation(int alpha, int duration) {

    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // Find the nearest focus-aware parent and redraw it if it renders over its children
            ViewParent findSupportFocuspParent = getParent();
            // Stops at the first FocusListener ancestor, or at null when none exists up to the
            // root.
            while (findSupportFocuspParent != null
                    && !(findSupportFocuspParent instanceof FocusListener)) {
                findSupportFocuspParent = findSupportFocuspParent.getParent();
            }
            if (findSupportFocuspParent != null
                    && findSupportFocuspParent instanceof FocusDrawListener
                    && ((FocusDrawListener) findSupportFocuspParent)
                    .hasChildOverlappingRendering()) {
                ((View) findSupportFocuspParent).invalidate();
            }
        }
    }

    public Rect getPaddingRect() {
        return mFocusPadding;
    }

    /**
     * Keeps the passed Rect itself rather than a copy, so later changes made by either side are
     * seen by both.
     */
    public void setFocusPadding(Rect padding) {
        mFocusPadding = padding;
    }

    public void setFocusPadding(int left, int top, int right, int bottom) {
        mFocusPadding.left = left;
        mFocusPadding.top = top;
        mFocusPadding.right = right;
        mFocusPadding.bottom = bottom;
    }

    public void drawBeforeFocus(Canvas canvas) {
    }

    public void drawAfterFocus(Canvas canvas) {
    }

    public boolean canInside() {
        return true;
    }

    public boolean isScrolling() {

        ViewParent parent = getParent();
        // The walk stops at FocusManagerLayout without asking it; the first FocusListener found
        // before it answers, and false is returned when there is none.
        while (parent != null && !(parent instanceof FocusManagerLayout)) {
            if (parent instanceof FocusListener) {
                return ((FocusListener) parent).isScrolling();
            }

            parent = parent.getParent();
        }

        return false;
    }

    public void setOverlayColor(@ColorInt int color) {

        mOverlayColor = color;
    }

    /**
     * Radii of zero or below are ignored, so once a positive radius is set this method cannot
     * bring the overlay back to square corners.
     */
    public void setOverlayRoundedConnerRadius(int radius) {

        if (radius > 0) {

            mRoundedCornerRadius = radius;
        }
    }

    @Override
    public FocusParams getFocusParams() {

        return mFocusParams;
    }

    public void setFocusParams(FocusParams params) {

        mFocusParams = params;
    }

    /**
     * drawFrame paints only when both values are non-null; a non-null item also makes the overlay
     * go through the drawer instead of this view's Paint.
     */
    @Override
    public void postDrawerAndItem(BaseFocusDrawer drawer, FocusItem item) {

        mFocusDrawer = drawer;
        mFocusItem = item;
    }

    public void setDrawFocusAboveContent(boolean drawFocusAboveContent) {
        mDrawFocusAboveContent = drawFocusAboveContent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // View.draw calls onDraw before dispatchDraw, so drawing here before super.onDraw places
        // the frame beneath the text.
        if (!mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A TextView has no children, so super.dispatchDraw adds nothing, and a frame drawn after
        // it sits over the text; the overlay, drawn last, covers both.
        super.dispatchDraw(canvas);
        if (mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
        drawOverlayIfNeeded(canvas);
    }

    private void drawFrame(Canvas canvas) {
        if (mFocusDrawer != null && mFocusItem != null) {
            mFocusDrawer.drawItem(canvas, mFocusItem);
        }

    }

    private void drawOverlayIfNeeded(Canvas canvas) {
        if (mOverlayColor != 0) {
            // Save and restore bracket the overlay so canvas state changes made while drawing it
            // do not reach later drawing.
            canvas.save();
            Rect itemRect = getItemRect();
            RectF rectF = new RectF(itemRect);
            // Without a focus item the drawing rect is filled with this view's Paint; with one,
            // the drawer paints the background using the same colour and radius.
            if (mFocusItem == null) {
                mPaint.setColor(mOverlayColor);
                if (mRoundedCornerRadius == 0) {
                    canvas.drawRect(rectF, mPaint);
                } else {
                    canvas.drawRoundRect(rectF, mRoundedCornerRadius, mRoundedCornerRadius, mPaint);
                }
            } else {
                mFocusDrawer.drawBackground(canvas, mFocusItem, mOverlayColor, mRoundedCornerRadius, mRoundedCornerRadius);
            }
            canvas.restore();
        }

    }

    @Override
    public boolean hasChildOverlappingRendering() {
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // Touch-mode focusability follows focusable, so enabling focus enables both and disabling
        // it removes both.
        setFocusableInTouchMode(focusable);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // A null background is replaced by BackgroundDrawables.createDefault(), so clearing the
        // background still leaves a default drawable set.
        super.setBackgroundDrawable(background == null ? BackgroundDrawables.createDefault() : background);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background == null ? BackgroundDrawables.createDefault() : background);
    }

    @Override
    public void setTextColor(int color) {
        // Any Throwable from the superclass is logged through the log service and not rethrown.
        try {
            super.setTextColor(color);
        } catch (Throwable e) {
            ServiceManager.getLogService().publish(TAG, "set color failed!!", e);
        }
    }
}
