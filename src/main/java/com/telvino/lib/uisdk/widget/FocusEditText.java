/*
 * An EditText wired into the same focus-drawing scheme. A drawer and item handed in by
 * postDrawerAndItem paint the focus frame either under the text in onDraw or over it in
 * dispatchDraw, as chosen by mDrawFocusAboveContent. It has no overlay, and onFocusChanged only
 * calls through. Focus padding and params are held for callers to read, and isScrolling asks the
 * first focus-aware ancestor below a FocusManagerLayout.
 */
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewParent;
import android.widget.EditText;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.telvino.lib.uisdk.util.ScaleUtil;

public class FocusEditText extends EditText implements FocusDrawListener, FocusListener {
    private static final String TAG = "TextView";
    private static final boolean DBG = false;
    
    protected FocusParams mFocusParams = null;

    /**
     * Returned as-is by getPaddingRect. It starts empty and is replaced or edited in place by the
     * two setFocusPadding overloads.
     */
    protected Rect mFocusPadding = new Rect();

    /**
     * True draws the frame in dispatchDraw after the text; false draws it in onDraw before the
     * text.
     */
    private boolean mDrawFocusAboveContent = true;

    /**
     * Both must be non-null for drawFrame to paint anything.
     */
    private BaseFocusDrawer mFocusDrawer;
    private FocusItem mFocusItem;


    public FocusEditText(Context context) {
        super(context);
        init();
    }

    public FocusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ScaleUtil.scaleView(this);
        // Text size is read in pixels and written back in pixels after scaling, so no extra
        // density conversion is applied.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(getTextSize()));
        // Keeps onDraw running, which the below-text frame path relies on.
        setWillNotDraw(false);

    }

    @Override
    public Rect getItemRect() {
        // A new Rect per call, filled with the view's bounds in its own scrolled coordinates.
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
    protected void dispatchDraw(Canvas canvas) {
        // super.dispatchDraw comes first, so the frame is laid over whatever has already been
        // drawn.
        super.dispatchDraw(canvas);
        if (mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
    }

    public void setDrawFocusAboveContent(boolean isDrawFocusAboveContent) {
        mDrawFocusAboveContent = isDrawFocusAboveContent;
    }

    @Override
    public Rect getPaddingRect() {
        return mFocusPadding;
    }

    /**
     * 设置聚焦大小偏移
     */
    public void setFocusPadding(Rect padding) {
        // Keeps the given Rect object itself, so the caller and this view share it.
        mFocusPadding = padding;
    }

    public void setFocusPadding(int left, int top, int right, int bottom) {
        // Edits the current padding object in place rather than allocating a new one, so a Rect
        // passed earlier to the other overload is changed too.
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
    public boolean hasChildOverlappingRendering() {
        // Always false, so focus changes of descendants never cause this view to be invalidated
        // through that path.
        return false;
    }

    @Override
    public boolean canInside() {
        return true;
    }

    @Override
    public boolean isScrolling() {
        boolean isscroll = false;
        ViewParent vp = getParent();
        // The search ends before any FocusManagerLayout. The nearest FocusListener ancestor
        // decides; otherwise the result is false.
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
        // Just stores the pair; the next draw pass picks them up.
        mFocusDrawer = drawer;
        mFocusItem = item;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Frame first, then the EditText's own drawing, so the text sits above the frame.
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
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Unlike the button and frame layout, gaining focus here does not invalidate an ancestor
        // that renders overlapping children.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // Touch-mode focusability follows focusable, so tapping can focus the field whenever it is
        // focusable.
        setFocusableInTouchMode(focusable);
    }
}
