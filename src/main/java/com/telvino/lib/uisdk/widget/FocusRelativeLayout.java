/*
 * Arranges children by relative rules while taking part in the focus system. It combines the
 * frame, overlay and child reordering of the linear layout with the focus padding, focus params,
 * ancestor scroll lookup and focus-gain invalidation of the image view. The drawer and item posted
 * through postDrawerAndItem are painted under the children from onDraw, or over the children and
 * overlay from dispatchDraw, as mDrawFocusAboveContent selects. With overlapping rendering on,
 * getChildDrawingOrder draws the focused child last so that siblings after it do not cover it.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.telvino.lib.uisdk.util.BackgroundDrawables;
import com.telvino.lib.uisdk.util.ScaleUtil;

public class FocusRelativeLayout extends RelativeLayout implements FocusDrawListener, FocusListener {

    private static final boolean DBG = false;

    private static final String TAG = "FocusRelativeLayout";

    /**
     * Focus padding returned by getPaddingRect. The four-int setter mutates this instance in
     * place, so a Rect obtained earlier from getPaddingRect changes too, while the Rect setter
     * swaps in the caller's object.
     */
    protected Rect mFocusPadding = new Rect(17, 27, 17, 27);

    /**
     * Null until setFocusParams is called, and getFocusParams hands out whatever was stored.
     */
    protected FocusParams mFocusParams = null;

    protected FocusItem mFocusItem;

    /**
     * Overlay colour drawn after the children; 0 switches the overlay off.
     */
    protected int mOverlayColor = 0;
    /**
     * Overlay corner radius, where 0 draws a plain rectangle. The setter accepts only positive
     * values.
     */
    protected int mRoundedCornerRadius;

    /**
     * Checked by focused descendants on focus gain. When it is true they invalidate this layout,
     * so the reordered drawing follows the new focus.
     */
    private boolean mHasChildOverlappingRendering = false;

    private BaseFocusDrawer mFocusDrawer; // 外部焦点绘制器，可以提供通用类型的焦点绘制器，通过 FocusManagerLayout layout，来绘制焦点

    private boolean mDrawFocusAboveContent = true; // true 焦点绘制在最上面，false 焦点绘制在最下面

    /**
     * Reused by getItemRect on every call, so nothing is allocated during drawing. The returned
     * Rect is overwritten by the next call, and a caller that must keep it has to copy it.
     */
    private Rect mDrawingRect = new Rect();

    private Paint mPaint;

    public FocusRelativeLayout(Context context) {
        super(context);
        init();
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ScaleUtil.scaleView(this);
        setWillNotDraw(false); // lets onDraw() run, so the focus frame can be drawn below the content
        mPaint = new Paint();
    }

    public void setOverlayColor(@ColorInt int color) {
        mOverlayColor = color;
    }

    public void setOverlayRoundedConnerRadius(int radius) {
        // Values of 0 or less are ignored, so the radius cannot be reset to square corners here.
        if (radius > 0) {
            mRoundedCornerRadius = radius;
        }
    }

    @Override
    public boolean hasChildOverlappingRendering() {
        return mHasChildOverlappingRendering;
    }

    /**
     * set true if has any focused child whose animator is overlapping
     */
    public void setHasChildOverlappingRendering(boolean has) {
        mHasChildOverlappingRendering = has;
        // just change the drawing order of the child's views
        if (mHasChildOverlappingRendering) {
            setChildrenDrawingOrderEnabled(true); // getChildDrawingOrder() then decides the order
        } else {
            setChildrenDrawingOrderEnabled(false);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View view = getFocusedChild();
        if (view == null) { // no child focused,just use the default order
            return super.getChildDrawingOrder(childCount, i);
        }
        int orderedPosition = indexOfChild(view);
        if (i < orderedPosition) { //比fousedchild的顺序，小的部分，正常return i，因为按正常顺序view就可以显示到屏幕最前面
            return i;
        }
        // From the focused index on, the slots run backwards from the last child, and the final
        // slot always returns the focused child.
        if (i < childCount - 1) {
            return orderedPosition + childCount - 1 - i;
        } else {
            return orderedPosition;
        }
    }

    @Override
    public Rect getItemRect() {
        // getDrawingRect fills the shared rect offset by the current scroll position.
        getDrawingRect(mDrawingRect);
        return mDrawingRect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Order here is children, then overlay, then the frame when it belongs on top, so an
        // on-top frame stays visible over the overlay.
        super.dispatchDraw(canvas);
        drawOverlayIfNeeded(canvas);
        if (mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
    }

    /**
     * apply overlay to the view
     */
    private void drawOverlayIfNeeded(Canvas canvas) {
        if (mOverlayColor == 0) {
            return;
        }
        canvas.save();
        Rect rect = getItemRect();
        RectF rectF = new RectF(rect);
        // With no posted item the overlay fills the drawing rect with mPaint. Otherwise the drawer
        // paints it in the item's shape, with the radius passed for both corner axes.
        if (mFocusItem == null) {
            mPaint.setColor(mOverlayColor);
            if (mRoundedCornerRadius == 0) {
                canvas.drawRect(rectF, mPaint);
            } else {
                canvas.drawRoundRect(rectF, mRoundedCornerRadius, mRoundedCornerRadius, mPaint);
            }
        } else {
            mFocusDrawer.drawBackground(canvas, mFocusItem, mOverlayColor, mRoundedCornerRadius,
                    mRoundedCornerRadius);
        }
        canvas.restore();
    }

    @Override
    public Rect getPaddingRect() {
        return mFocusPadding;
    }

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

    public void setFocusParams(FocusParams params) {
        mFocusParams = params;
    }

    @Override
    public void onDrawFadeOutAnimation(int animValue, int maxAnimValue) {
    }

    @Override
    public void onDrawFadeInAnimation(int animValue, int maxAnimValue) {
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
        // Delegates to the first FocusListener ancestor below any FocusManagerLayout; reaching a
        // FocusManagerLayout or the root first gives false.
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof FocusManagerLayout)) {
            if (parent instanceof FocusListener) {
                FocusListener listener = (FocusListener) parent;
                return listener.isScrolling();
            }
            parent = parent.getParent();
        }
        return false;
    }

    @Override
    public void postDrawerAndItem(BaseFocusDrawer focusDrawer, FocusItem item) {
        // Both values must be non-null for drawFrame to paint. A posted item also routes the
        // overlay through the drawer.
        this.mFocusDrawer = focusDrawer;
        this.mFocusItem = item;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // On gaining focus, finds the nearest FocusListener ancestor. If it is also a
        // FocusDrawListener with overlapping rendering on, it is invalidated so its child order is
        // recomputed around this layout. A plain FocusListener ends the search without any redraw.
        if (gainFocus) {
            ViewParent parent = getParent();
            while (parent != null && !(parent instanceof FocusListener)) {
                parent = parent.getParent();
            }
            if (parent != null && parent instanceof FocusDrawListener) {
                FocusDrawListener focusDrawListener = (FocusDrawListener) parent;
                if (focusDrawListener.hasChildOverlappingRendering()) {
                    ((View) parent).invalidate();
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public boolean isLayoutRequested() {
        return super.isLayoutRequested();
    }

    public void setDrawFocusAboveContent(boolean aboveContent) {
        mDrawFocusAboveContent = aboveContent;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A frame meant to sit below the content is painted before RelativeLayout draws its own
        // content.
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
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The cast needs ScaleUtil.scaleLayoutParams to return a RelativeLayout.LayoutParams.
        return (LayoutParams) ScaleUtil.scaleLayoutParams(super.generateLayoutParams(attrs));
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return super.generateDefaultLayoutParams();
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Touch-mode focusability is kept equal to the focusable flag.
        super.setFocusable(focusable);
        setFocusableInTouchMode(focusable);
    }
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // A null background becomes BackgroundDrawables.createDefault(), so these setters never
        // leave the layout with a null background.
        super.setBackgroundDrawable(drawable == null ? BackgroundDrawables.createDefault() : drawable);
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable == null ? BackgroundDrawables.createDefault() : drawable);
    }
}
