/*
 * Lays out children in a row or column while taking part in the same focus system. A drawer and
 * focus item posted through postDrawerAndItem are painted as a frame, either under the children
 * from onDraw or over the children and overlay from dispatchDraw. When overlapping rendering is
 * switched on, getChildDrawingOrder draws the focused child last and the children after it in
 * reverse, so siblings that follow the focused child do not cover it. The layout reports zero
 * focus padding, null focus params and no scrolling.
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
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.telvino.lib.uisdk.util.BackgroundDrawables;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.service.ServiceManager;

public class FocusLinearLayout extends LinearLayout implements FocusDrawListener, FocusListener {

    private static final String TAG = "FocusLinearLayout";

    private static final boolean DBG = false;

    /**
     * Read by focused descendants in onFocusChanged. When it is true they invalidate this layout,
     * so the reordered drawing picks up the new focused child.
     */
    private boolean mHasChildOverlappingRendering = false;

    protected int mOverlayColor = 0;
    /**
     * Overlay corner radius, where 0 means square corners. The setter ignores values of 0 or less.
     */
    protected int mRoundedCornerRadius;

    private FocusItem mFocusItem;

    private BaseFocusDrawer mFocusDrawer; // 外部焦点绘制器，可以提供通用类型的焦点绘制器，通过 FocusManagerLayout layout，来绘制焦点

    private boolean mDrawFocusAboveContent = true; // true 焦点绘制在最上面，false 焦点绘制在最下面

    private Paint mPaint;

    public FocusLinearLayout(Context context) {
        super(context);
        init();
    }

    public FocusLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FocusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ScaleUtil.scaleView(this);
        mPaint = new Paint();
        // Without this, onDraw would be skipped and the frame could not be drawn below the
        // content.
        setWillNotDraw(false); // lets onDraw() run, so the focus frame can be drawn below the content
    }

    /**
     * Walks up to the nearest FocusManagerLayout ancestor and returns its focused view, or null
     * when the root is reached without finding one.
     */
    private View getFocusedViewFromFocusManagerLayout() {
        ViewParent parent = getParent();
        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                return null;
            } else {
                parent = parent.getParent();
            }
        }
        return parent instanceof FocusManagerLayout ? ((FocusManagerLayout) parent)
                .getFocusedView() : null;
    }

    public boolean isVerticalLayout() {
        int orientation = getOrientation();
        return orientation == VERTICAL;
    }

    public boolean isHorizontalLayout() {
        int orientation = getOrientation();
        return orientation == HORIZONTAL;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public Rect getItemRect() {
        final Rect rect = new Rect();
        getDrawingRect(rect);
        return rect;
    }

    /**
     * A fresh empty Rect on each call, so the frame gets no extra padding around this layout.
     */
    @Override
    public Rect getPaddingRect() {
        return new Rect();
    }

    @Override
    public FocusParams getFocusParams() {
        return null;
    }

    @Override
    public boolean canInside() {
        return true;
    }

    @Override
    public boolean isScrolling() {
        return false;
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

    public void setDrawFocusAboveContent(boolean aboveContent) {
        mDrawFocusAboveContent = aboveContent;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View view = getFocusedChild();
        if (view == null) { // no child focused,just use the default order
            return super.getChildDrawingOrder(childCount, i);
        }
        int orderedPosition = indexOfChild(view);
        int order = i; //比fousedchild的顺序，小的部分，正常return i，因为按正常顺序view就可以显示到屏幕最前面
        if (i >= orderedPosition) {
            if (i < childCount - 1) {
                order = orderedPosition + childCount - 1 - i; //大于等于focuschild部分处理，会按倒序显示
            } else {
                // The last draw slot always goes to the focused child.
                order = orderedPosition;
            }
        }
        // Logs on every call, which is once per child each time the layout draws.
        ServiceManager.getLogService().develop(TAG, "order is =>" + order);
        return order;
    }

    @Override
    public void postDrawerAndItem(BaseFocusDrawer focusDrawer, FocusItem item) {
        this.mFocusDrawer = focusDrawer;
        this.mFocusItem = item;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
        super.onDraw(canvas);
    }

    public int getOverlayColor() {
        return mOverlayColor;
    }

    public void setOverlayColor(@ColorInt int color) {
        mOverlayColor = color;
    }

    public void setOverlayRoundedConnerRadius(int radius) {
        if (radius > 0) {
            mRoundedCornerRadius = radius;
        }
    }

    private void drawFrame(Canvas canvas) {
        if (mFocusDrawer != null && mFocusItem != null) {
            mFocusDrawer.drawItem(canvas, mFocusItem);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Order here is children, then overlay, then the frame when it belongs on top, so the
        // frame stays visible over the overlay.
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
        // An overlay colour of 0 disables the overlay entirely.
        if (mOverlayColor == 0) {
            return;
        }
        canvas.save();
        Rect rect = getItemRect();
        RectF rectF = new RectF(rect);
        // With no posted item the overlay fills the drawing rect with mPaint. Otherwise the drawer
        // paints it in the item's shape, with the radius given for both corner axes.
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

    /**
     * Params parsed from XML for each child pass through ScaleUtil.scaleLayoutParams before the
     * layout uses them.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The cast needs ScaleUtil.scaleLayoutParams to return a LinearLayout.LayoutParams.
        return (LayoutParams) ScaleUtil.scaleLayoutParams(super.generateLayoutParams(attrs));
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // Touch-mode focusability is kept equal to the focusable flag.
        setFocusableInTouchMode(focusable);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // A null background becomes BackgroundDrawables.createDefault(), so neither setter leaves
        // the layout with a null background.
        super.setBackgroundDrawable(drawable == null ? BackgroundDrawables.createDefault() : drawable);
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable == null ? BackgroundDrawables.createDefault() : drawable);
    }
}
