/*
 * A FrameLayout that draws a focus frame for itself and can reorder its children so the focused
 * one is painted last. A drawer and item arrive through postDrawerAndItem and are painted under
 * the children from onDraw or over them from dispatchDraw, followed by an optional overlay. When
 * setHasChildOverlappingRendering is on, getChildDrawingOrder moves the focused child to the end.
 * Focused FocusButton and FocusFrameLayout descendants then invalidate this container so the order
 * is recomputed. Child layout params inflated from XML pass through ScaleUtil, and isScrolling
 * defers to the first focus-aware ancestor below a FocusManagerLayout.
 */
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.telvino.lib.uisdk.util.ScaleUtil;

public class FocusFrameLayout extends FrameLayout implements FocusDrawListener , FocusListener {
    protected final String TAG = this.getClass().getSimpleName();
    protected static final boolean DBG = false;

    protected Rect mFocusPadding = new Rect();
    /**
     * 0 turns the overlay off. Any other value is painted after the children and the frame.
     */
    protected int mOverlayColor = 0;
    protected FocusParams mFocusParams = null;
    /**
     * Must be non-null, together with mFocusDrawer, for the frame to draw. Its presence also
     * switches the overlay from local painting to the drawer.
     */
    protected FocusItem mFocusItem;
    protected int mRoundedCornerRadius;

    private boolean mDrawFocusAboveContent = true;
    /**
     * Off by default, so children draw in normal index order unless
     * setHasChildOverlappingRendering(true) is called.
     */
    private boolean mHasChildOverlappingRendering = false;
    private BaseFocusDrawer mFocusDrawer;
    private Paint mPaint;


    public FocusFrameLayout(Context context) {
        super(context);
        init();
    }

    public FocusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ScaleUtil.scaleView(this);
        // As a ViewGroup, FrameLayout skips onDraw by default. Clearing that flag lets the
        // below-children frame path in onDraw run.
        setWillNotDraw(false);
        mPaint = new Paint();
    }

    @Override
    public Rect getItemRect() {
        Rect rc = new Rect();
        getDrawingRect(rc);
        return rc;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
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
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only on gaining focus. This walk also lets a nested FocusFrameLayout pass its focus up
        // to an outer one that reorders children.
        if (gainFocus) {
            // redraw the nearest FocusListener parent if it renders overlapping children
            ViewParent p = getParent();
            while (p != null && !(p instanceof FocusListener)) {
                p =  p.getParent();
            }
            // The first FocusListener ancestor is checked only if it also draws focus. If it does
            // not report overlapping rendering, nothing is invalidated.
            if (p != null && p instanceof FocusDrawListener) {
                FocusDrawListener fdl = (FocusDrawListener)p;
                if (fdl.hasChildOverlappingRendering()) {
                    ((View)p).invalidate();
                }
            }
        }
    }

    @Override
    public Rect getPaddingRect() {
        return mFocusPadding;
    }

    /**
     * 设置聚焦大小偏移
     */
    public void setFocusPadding(Rect padding) {
        mFocusPadding = padding;
    }

    /**
     * Edits the existing padding object in place, so a Rect passed earlier to the other overload
     * is modified as well.
     */
    public void setFocusPadding(int left, int top,int right,int bottom) {
        mFocusPadding.left = left;
        mFocusPadding.top = top;
        mFocusPadding.right = right;
        mFocusPadding.bottom = bottom;
    }

    public void setDrawFocusAboveContent(boolean isDrawFocusAboveContent) {
        this.mDrawFocusAboveContent = isDrawFocusAboveContent;
    }
    public void setFocusParams(FocusParams param) {
        mFocusParams = param;

    }

    @Override
    public FocusParams getFocusParams() {
        return mFocusParams;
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

    public void setOverlayColor(@ColorInt int overlayColor) {
        mOverlayColor = overlayColor;
    }

    /**
     * Values of 0 or less are ignored, leaving the previous radius in place.
     */
    public void setOverlayRoundedConnerRadius(int radius) {
        if(radius > 0) {
            mRoundedCornerRadius = radius;
        }
    }

    @Override
    public boolean hasChildOverlappingRendering() {
        return mHasChildOverlappingRendering;
    }
    // SUPPRESS CHECKSTYLE
  	public void setHasChildOverlappingRendering(boolean enable) {
		mHasChildOverlappingRendering = enable;
		// ViewGroup consults getChildDrawingOrder only when children drawing order is enabled.
		// This flag therefore both answers hasChildOverlappingRendering and turns the reordering
		// on or off.
		if(mHasChildOverlappingRendering) {
            setChildrenDrawingOrderEnabled(true);
        } else {
            setChildrenDrawingOrderEnabled(false);
        }
	}
	//SUPPRESS CHECKSTYLE
    @Override
    protected int getChildDrawingOrder(int childCount, int iteration) {
        // With no focused child, the default order is kept.
        View focusedChild = getFocusedChild();
        if(focusedChild == null) {
            return super.getChildDrawingOrder(childCount, iteration);
        }
        // Children before the focused index stay in place. From the focused index on, the
        // remaining children are drawn in reverse and the focused one last. Example with 5
        // children and child 1 focused: iterations 0 to 4 give 0, 4, 3, 2, 1.
        int result = iteration;
        int starIndex = indexOfChild(getFocusedChild());
        if (iteration >= starIndex) {
            if (iteration < childCount - 1) {
                result = starIndex + childCount - 1 - iteration;
            } else {
                result = starIndex;
            }
        }
        return result;
    }

    @Override
    public boolean canInside() {
        return true;
    }

    @Override
    public boolean isScrolling() {
        boolean isscroll = false;
        ViewParent vp = getParent();
        // Stops before the first FocusManagerLayout. The nearest FocusListener parent below it
        // answers, or false is returned if there is none.
        while (vp != null && !(vp instanceof FocusManagerLayout)) {
            if (vp instanceof FocusListener) {
                isscroll = ((FocusListener)vp).isScrolling();
                break;
            }
            vp = vp.getParent();
        }
        return isscroll;
    }

    @Override
    public void postDrawerAndItem(BaseFocusDrawer drawer, FocusItem item) {
        // Stored only; nothing is invalidated here.
        mFocusDrawer = drawer;
        mFocusItem = item;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw, and therefore before any children, which dispatchDraw paints
        // later.
        if (!mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
        super.onDraw(canvas);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the frame, when drawn above content, covers them.
        super.dispatchDraw(canvas);
        if (mDrawFocusAboveContent) {
            drawFrame(canvas);
        }

        // The overlay goes last, over children and frame alike.
        drawOverlayIfNeeded(canvas);
    }

    private void drawOverlayIfNeeded(Canvas canvas) {
        if (mOverlayColor != 0) {
            canvas.save();
            Rect rc = getItemRect();
            RectF RF = new RectF(rc);
            // Without a focus item, the overlay fills the drawing rect with the local paint,
            // square when the radius is 0. With one, the drawer's drawBackground paints it using
            // the same colour and radius.
            if(mFocusItem == null){
                mPaint.setColor(mOverlayColor);
                if(mRoundedCornerRadius == 0) {
                    canvas.drawRect(RF, mPaint);
                } else {
                    canvas.drawRoundRect(RF, mRoundedCornerRadius, mRoundedCornerRadius, mPaint);

                }
            }else{
                mFocusDrawer.drawBackground(canvas,mFocusItem,mOverlayColor, mRoundedCornerRadius, mRoundedCornerRadius);
            }
            canvas.restore();
        }
    }

    private void drawFrame(Canvas canvas) {
        if (mFocusDrawer != null && mFocusItem != null) {
            mFocusDrawer.drawItem(canvas, mFocusItem);
        }
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Only params inflated from XML attributes pass through ScaleUtil here. The cast requires
        // the helper to return a FrameLayout.LayoutParams.
        return (FrameLayout.LayoutParams) ScaleUtil.scaleLayoutParams(super.generateLayoutParams(attrs));
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // Keeps touch-mode focusability equal to focusable.
        setFocusableInTouchMode(focusable);
    }
}
