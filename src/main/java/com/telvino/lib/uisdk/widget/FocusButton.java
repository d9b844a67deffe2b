/*
 * A Button that takes part in a focus-drawing scheme. A drawer and item handed in through
 * postDrawerAndItem paint the focus frame either beneath the text (from onDraw) or over it (from
 * dispatchDraw), and an optional tinted overlay is painted last. Focus padding and params are held
 * in plain fields for callers to read back. On gaining focus it invalidates the nearest
 * focus-aware ancestor when that ancestor renders overlapping children, and isScrolling defers to
 * the first focus-aware ancestor below a FocusManagerLayout.
 */
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.telvino.lib.uisdk.util.ScaleUtil;

public class FocusButton extends Button implements FocusDrawListener, FocusListener {

    private static final String TAG = "TextView";
    private static final boolean DBG = false;
    /**
     * @see #getFocusParams()
     * @see #setFocusParams(FocusParams)
     */
    protected FocusParams mFocusParams = null;

    /**
     * Focus padding returned by getPaddingRect. It starts empty and is either replaced by
     * setFocusPadding(Rect) or edited in place by the int overload.
     */
    protected Rect mFocusPadding = new Rect();
    /**
     * Overlay colour. 0 turns the overlay off, since drawOverlayIfNeeded paints only when this is
     * non-zero.
     */
    protected int mOverlayColor = 0;
    /**
     * Corner radius used by both overlay paths. 0 means a square overlay.
     */
    protected int mRoundedCornerRadius;

    /**
     * Drawer and item delivered by postDrawerAndItem. The frame is drawn only while both are
     * non-null.
     */
    private BaseFocusDrawer mFocusDrawer;
    private FocusItem mFocusItem;
    private Paint mPaint;
    /**
     * Chooses the pass that draws the frame. True draws it in dispatchDraw after the text; false
     * draws it in onDraw before the text.
     */
    private boolean mDrawFocusAboveContent = true;


    public FocusButton(Context context) {
        super(context);
        init();
    }

    public FocusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared setup for all three constructors.
     */
    private void init() {
        ScaleUtil.scaleView(this);
        // getTextSize returns pixels, so the scaled value is written back with COMPLEX_UNIT_PX to
        // avoid a second density conversion.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(getTextSize()));
        // Ensures onDraw is called, which the below-text frame path depends on.
        setWillNotDraw(false);

        // Paint reused by the overlay fallback. Its colour is set again on each overlay draw.
        mPaint = new Paint();

    }

    @Override
    public Rect getItemRect() {
        // Returns a fresh Rect on each call, filled by getDrawingRect with the view's bounds
        // offset by its scroll position, so callers may modify it.
        Rect rc = new Rect();
        getDrawingRect(rc);
        return rc;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Only gaining focus triggers the repaint; losing focus does nothing here.
		if (gainFocus) {
			// redraw the nearest FocusListener parent if it renders overlapping children
			ViewParent p = getParent();
			// Stops at the first ancestor implementing FocusListener. Ancestors farther up are
			// never consulted, even if they render overlapping children.
			while (p != null && !(p instanceof FocusListener)) {
				p =  p.getParent();
			}
			if (p != null && p instanceof FocusDrawListener) {
				FocusDrawListener fdl = (FocusDrawListener)p;
				// Invalidating the container makes it redraw, so a container that reorders
				// children around the focused one (as FocusFrameLayout does) brings this view to
				// the front.
				if (fdl.hasChildOverlappingRendering()) {
					((View)p).invalidate();
				}
			}
		}
	}

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after super.dispatchDraw, so the background and text are already drawn and the
        // frame lands on top.
        if (mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
        // The overlay is always painted last, covering the frame as well as the content.
        drawOverlayIfNeeded(canvas);
    }

    private void drawOverlayIfNeeded(Canvas canvas) {
        if (mOverlayColor != 0) {
            canvas.save();
            Rect rc = getItemRect();
            RectF rf = new RectF(rc);
            // Without a focus item, the overlay is painted directly with the local paint. With
            // one, the drawer paints it via drawBackground, using the same radius for both corner
            // axes.
            if(mFocusItem == null) {
                mPaint.setColor(mOverlayColor);
                if(mRoundedCornerRadius == 0) {
                    canvas.drawRect(rf, mPaint);
                } else {
                    canvas.drawRoundRect(rf, mRoundedCornerRadius, mRoundedCornerRadius, mPaint);
                }
            } else {
                mFocusDrawer.drawBackground(canvas,mFocusItem,mOverlayColor, mRoundedCornerRadius, mRoundedCornerRadius);
            }
            canvas.restore();
        }
    }

    @Override
    public Rect getPaddingRect() {
        return mFocusPadding;
    }

    /**
     * Stores the caller's Rect by reference, so later changes to it, or calls to the int overload,
     * affect both.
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

    @Override
    public FocusParams getFocusParams() {
        return mFocusParams;
    }

    public void setFocusParams(FocusParams param) {
        mFocusParams = param;
    }


    @Override
    public void onDrawFadeOutAnimation(int alpha, int maxAlpha) {
    }

    @Override
    public void onDrawFadeInAnimation(int alpha, int maxAlpha) {
    }


    @Override
    public void drawBeforeFocus(Canvas canvas) {

    }

    @Override
    public void drawAfterFocus(Canvas canvas) {
    }

    @Override
    public boolean canInside() {
        return true;
    }

    @Override
    public boolean isScrolling() {
	    boolean isscroll = false;
	    ViewParent vp = getParent();
	    // Walks up to, but not including, the first FocusManagerLayout. The first FocusListener
	    // met answers; false is returned if none is found before that layout or the top of the
	    // hierarchy.
	    while (vp != null && !(vp instanceof FocusManagerLayout)) {
		    if (vp instanceof FocusListener) {
			    isscroll = ((FocusListener)vp).isScrolling();
			    break;
		    }
		    vp = vp.getParent();
	    }
	    return isscroll;
    }

    public void setOverlayColor(@ColorInt int overlayColor) {
        mOverlayColor = overlayColor;
    }

    public void setOverlayRoundedConnerRadius(int radius) {
        // Radii of 0 or less are ignored, so once a radius is set this method cannot bring it back
        // to 0.
        if(radius > 0) {
            mRoundedCornerRadius = radius;
        }
    }

    @Override
    public void postDrawerAndItem(BaseFocusDrawer drawer, FocusItem item) {
        // Only stores the pair. No invalidate is issued, so the new frame appears on the next draw
        // pass.
        mFocusDrawer = drawer;
        mFocusItem = item;
    }

    public void setDrawFocusAboveContent(boolean isDrawFocusAboveContent) {
        mDrawFocusAboveContent = isDrawFocusAboveContent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw, so the button's text paints over the frame.
        if (!mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
        super.onDraw(canvas);
    }

    private void drawFrame(Canvas canvas) {
        if (mFocusDrawer != null && mFocusItem != null) {
            mFocusDrawer.drawItem(canvas, mFocusItem);
        }
    }

    @Override
    public boolean hasChildOverlappingRendering() {
        // Reporting false means a focused descendant never triggers an invalidate of this view
        // through onFocusChanged.
        return false;
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // Keeps touch-mode focusability in step, so the view can take focus in touch mode whenever
        // it is focusable.
        setFocusableInTouchMode(focusable);
    }
}
