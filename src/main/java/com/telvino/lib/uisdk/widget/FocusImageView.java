/*
 * Shows an image while taking part in a focus system. A drawer and focus item handed in through
 * postDrawerAndItem are painted as a focus frame, either under the image from onDraw or over it
 * from dispatchDraw, as mDrawFocusAboveContent selects. After the content and frame, dispatchDraw
 * paints an optional colour overlay: it draws the overlay itself when no item is posted, and
 * through the same drawer once one is. On gaining focus it invalidates an ancestor that reorders
 * its children, and isScrolling reads scroll state from the nearest focus-aware ancestor below the
 * FocusManagerLayout.
 */
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.telvino.lib.uisdk.util.BackgroundDrawables;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.service.ServiceManager;

public class FocusImageView extends ImageView implements FocusDrawListener, FocusListener {

    protected static final boolean DBG = false;

    protected final String TAG = getClass().getSimpleName();

    /**
     * Focus padding returned by getPaddingRect. The four-int setter writes into this same
     * instance, so a Rect obtained earlier from getPaddingRect changes too, while the Rect setter
     * replaces it with the caller's object.
     */
    private Rect mFocusPadding = new Rect(59, 99, 59, 99);

    /**
     * Overlay colour painted after the content. 0 switches the overlay off, so a fully transparent
     * black can never be used as an overlay.
     */
    protected int mOverlayColor = 0;
    /**
     * Corner radius for the overlay, where 0 draws a plain rectangle. The setter accepts only
     * positive values, so once a radius is set it cannot be brought back to 0 through it.
     */
    protected int mRoundedCornerRadius;

    protected FocusParams mFocusParams = null;

    protected FocusItem mFocusItem;  // 焦点区域范围

    private BaseFocusDrawer mFocusDrawer; // 外部焦点绘制器，可以提供通用类型的焦点绘制器，通过 FocusManagerLayout layout，来绘制焦点

    private boolean mDrawFocusAboveContent = true; // true 焦点绘制在最上面，false 焦点绘制在最下面

    private Paint mPaint;

    public FocusImageView(Context context) {
        super(context);
        init();
    }

    public FocusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shared by all three constructors. setWillNotDraw(false) is needed so that onDraw runs and
     * can paint the focus frame under the image when mDrawFocusAboveContent is false.
     */
    private void init() {
        ScaleUtil.scaleView(this);

        setWillNotDraw(false);

        mPaint = new Paint();
    }

    /**
     * An image view has no children, so it never asks an ancestor for a reordered child draw
     * through this flag.
     */
    @Override
    public boolean hasChildOverlappingRendering() {
        return false;
    }

    /**
     * Allocates a new Rect on each call; getDrawingRect offsets it by the scroll position, e.g.
     * scrollX 10 and width 200 give left 10 and right 210.
     */
    @Override
    public Rect getItemRect() {
        final Rect rect = new Rect();
        getDrawingRect(rect);
        return rect;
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
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * On gaining focus, walks up to the nearest ancestor implementing FocusListener. If that
     * ancestor is also a FocusDrawListener with overlapping rendering on, it is invalidated so its
     * child drawing order is recomputed with the new focused child. An ancestor that is only a
     * FocusListener ends the search without invalidating anything.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean canInside() {
        return false;
    }

    /**
     * Delegates to the first FocusListener ancestor found below any FocusManagerLayout; reaching a
     * FocusManagerLayout or the root first yields false.
     */
    @Override
    public boolean isScrolling() {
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

    public void setOverlayColor(@ColorInt int color) {
        mOverlayColor = color;
    }

    /**
     * Values of 0 or less are ignored.
     */
    public void setOverlayRoundedConnerRadius(int radius) {
        if (radius > 0) {
            mRoundedCornerRadius = radius;
        }
    }

    public void setDrawFocusAboveContent(boolean aboveContent) {
        mDrawFocusAboveContent = aboveContent;
    }

    /**
     * Both values must be non-null for drawFrame to paint anything. A posted item also moves the
     * overlay onto the drawer.
     */
    @Override
    public void postDrawerAndItem(BaseFocusDrawer focusDrawer, FocusItem item) {
        this.mFocusDrawer = focusDrawer;
        this.mFocusItem = item;
    }

    private void drawFrame(Canvas canvas) {
        if (mFocusDrawer != null && mFocusItem != null) {
            mFocusDrawer.drawItem(canvas, mFocusItem);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
        Drawable drawable = getDrawable();
        // Canvas throws when asked to draw a recycled bitmap, so the drawable is cleared before
        // super.onDraw and the image area draws nothing this frame.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                setImageDrawable(null);
                ServiceManager.getLogService().publish(TAG,"bitmap is recycled,will set null");
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Order here is content, then the frame when it belongs on top, then the overlay, so in this
     * view the overlay covers the frame.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
        drawOverlayIfNeeded(canvas);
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
        // Without a posted item the overlay fills the drawing rect with mPaint. With an item, the
        // drawer paints the overlay in the item's shape, and the radius is passed for both corner
        // axes.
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
    public void setFocusable(boolean focusable) {
        // Touch-mode focusability follows the focusable flag, so a focusable view also takes focus
        // in touch mode.
        super.setFocusable(focusable);
        setFocusableInTouchMode(focusable);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // A null background is replaced by BackgroundDrawables.createDefault(), so neither setter
        // leaves the view with a null background.
        super.setBackgroundDrawable(drawable == null ? BackgroundDrawables.createDefault() : drawable);
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable == null ? BackgroundDrawables.createDefault() : drawable);
    }
}
