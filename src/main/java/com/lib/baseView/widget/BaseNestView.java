/*
 * Stacks four full-size image layers in a focusable frame layout and animates the top two when
 * focus changes. initView builds the layers once: the base image, the shadow layer mFocusView,
 * then two nest images added last so they draw on top. On focus gain, onFocusChanged swaps the
 * shadow drawable and places the pivots of mFocusView and both nest layers. The fade-in and
 * fade-out callbacks then scale the nest layers from 1 toward mNestScale and mNestScaleSec. Pivot
 * and offset values set through setFocusParams, setNestPivot and setNestSecPivot are shared state,
 * read at the next focus gain.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.util.ShakeUtils;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.lib.common.R;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * 各业务view基类
 */
public class BaseNestView extends FocusFrameLayout implements IItemFocusPositionListener {
    /**
     * Shadow insets, passed through ScaleUtil once at construction. getShadowPaddingRect reads
     * them on every call, so changes made before that call take effect.
     */
    protected int shadowLeft = ScaleUtil.scale(12);
    protected int shadowTop = ScaleUtil.scale(4);
    protected int shadowRight = ScaleUtil.scale(12);
    protected int shadowBottom = ScaleUtil.scale(20);
    protected int focusPaddingLeft = 48;
    protected int focusPaddingTop = 16;
    protected int focusPaddingRight = 48;
    protected int focusPaddingBottom = 90;

    protected Rect mShadowPaddingRect;
    protected NetFocusImageView mNestView;
    protected NetFocusImageView mNestViewSec;
    /**
     * Pivot code that handleNest uses for mFocusView. Both nest pivots start equal to it, and
     * setFocusParams copies it into both again.
     */
    private int mFocusPivot = 1;

    private float mFocusOffsetY = -10;
    private float mFocusOffsetX = 0;
    private float mFocusScaleXYDef = 1f;
    private float mFocusScaleXY = 1.15f;
    /**
     * Fixed when the object is built: 1.15 + 0.07 = 1.22 and 1.15 + 0.05 = 1.20. A later
     * setFocusParams changes mFocusScaleXY but not these two, so the nest target scales stay 1.22
     * and 1.20.
     */
    private float mNestScale = mFocusScaleXY + 0.07f;
    private float mNestScaleSec = mFocusScaleXY + 0.05f;
    private int mNestPivot = mFocusPivot;
    private int mNestPivotSec = mFocusPivot;

    protected NetShadowFocusImageView mFocusView;
    protected NetFocusImageView mImgView;
    protected boolean mIsFocused;
    private boolean mIsInited = false;

    public BaseNestView(Context context) {
        super(context);
        init();
    }

    public BaseNestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseNestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor. With child clipping off, the nest layers can scale past this
     * view's bounds. The FocusParams call goes to the superclass overload, not to the
     * four-argument setFocusParams below.
     */
    private void init() {
        setClipChildren(false);
        setFocusable(true);
        setFocusParams(new FocusParams(1.1f, 1.1f, 0, 1.0f, 0f, 0f, 12, 200));
    }

    public Rect getShadowPaddingRect() {
        mShadowPaddingRect = new Rect(shadowLeft, shadowTop, shadowRight, shadowBottom);
        return mShadowPaddingRect;
    }

    /**
     * Must run before setNestLayoutParams, onFocusChanged or the fade callbacks, which use the
     * child views without null checks. The mIsInited guard makes repeat calls do nothing, so the
     * four children are added only once, and their add order is their drawing order.
     */
    protected void initView(Context context) {
        if (mIsInited) {
            return;
        }
        mIsInited = true;

        mImgView = new NetFocusImageView(context);
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams img = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mImgView, img);

        mFocusView = new NetShadowFocusImageView(context);
        mFocusView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Starts with the unfocused drawable; onFocusChanged swaps to the focused one and back.
        mFocusView.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.common_un_focus), getShadowPaddingRect());
        FrameLayout.LayoutParams focus = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mFocusView, focus);

        mNestView = new NetFocusImageView(context);
        mNestView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams nest = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Bottom gravity only matters once setNestLayoutParams makes this layer smaller than the
        // parent; the layer then stays anchored to the bottom edge.
        nest.gravity = Gravity.BOTTOM;
        addView(mNestView, nest);

        mNestViewSec = new NetFocusImageView(context);
        mNestViewSec.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams nestSec = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mNestViewSec, nestSec);
    }

    @Override
    public boolean canInside() {
        return false;
    }

    /**
     * @param width  x
     * @param height y
     */
    public void setNestLayoutParams(int width, int height) {
        // Reuses the params created in initView, so the bottom gravity is kept. Calling this
        // before initView fails because mNestView is still null.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mNestView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mNestView.setLayoutParams(lp);
    }

    /**
     * 设置聚焦时参数
     *
     * @param mFocusPivot      (大图旋转原点)
     * @param mFocusOffsetX    (x偏移）
     * @param mFocusOffsetY    （y偏移）
     * @param mFocusScaleXYDef （大图缩放系数）
     */
    public void setFocusParams(int mFocusPivot, float mFocusOffsetX, float mFocusOffsetY,
                               float mFocusScaleXYDef) {
        // Both nest pivots are overwritten here, so setNestPivot and setNestSecPivot must be
        // called after this method if they are to differ. The last argument goes into
        // mFocusScaleXY, which feeds weightNest.
        this.mFocusPivot = mFocusPivot;
        this.mNestPivot = this.mFocusPivot;
        this.mNestPivotSec = this.mFocusPivot;
        this.mFocusOffsetY = mFocusOffsetY;
        this.mFocusOffsetX = mFocusOffsetX;
        this.mFocusScaleXY = mFocusScaleXYDef;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mIsFocused = gainFocus;
        if (gainFocus) {
            mFocusView.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused), getPaddingRect());
            // mFocusView always gets a divisor of 1.1, so the default -10 y offset becomes about
            // -9.09, and the centre pivot sits about 9 px below the middle.
            handleNest(mFocusView, 1.1f, 1.1f, mFocusPivot);
            // With the defaults, weightNest is 1.15 - 1 = 0.15. The offset divisors for the nest
            // layers are 1.22 - 1 = 0.22 and 1.20 - 1 = 0.20, so the -10 y offset grows to about
            // -45.5 and -50.
            float weightNest = mFocusScaleXY - mFocusScaleXYDef;
            handleNest(mNestView, weightNest, mNestScale - mFocusScaleXYDef, mNestPivot);
            handleNest(mNestViewSec, weightNest, mNestScaleSec - mFocusScaleXYDef, mNestPivotSec);
        } else {
            mFocusView.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.common_un_focus), getShadowPaddingRect());

        }
        // A subclass that implements IShakeView has its shake cancelled when focus leaves.
        if (!gainFocus && this instanceof IShakeView) {
            ShakeUtils.cancelShake((IShakeView) this);
        }
    }


    @Override
    public void onDrawFadeInAnimation(int animationElapsedTime, int animationDuration) {
        super.onDrawFadeInAnimation(animationElapsedTime, animationDuration);
        // Turns elapsed time into a fraction: 100 of 200 gives 0.5. animationDuration must be
        // nonzero, or the rate becomes infinite or NaN.
        drawNestWithScale((float) animationElapsedTime / animationDuration);
    }

    @Override
    public void onDrawFadeOutAnimation(int animationElapsedTime, int animationDuration) {
        super.onDrawFadeOutAnimation(animationElapsedTime, animationDuration);
        // Uses the same elapsed/duration fraction and scale mapping as the fade-in callback.
        drawNestWithScale((float) animationElapsedTime / animationDuration);
    }

    /**
     * Pivot: 1 center (with offset), 2 left-bottom, 3 right-bottom, 4 bottom-center, otherwise origin.
     */
    private void handleNest(FocusListener view, float focusNestScaleX, float scale, int mFocusPivot) {
        float pivotX = 0;
        float pivotY = 0;

        // The offset is divided by the scale argument before it shifts the pivot, so a smaller
        // divisor moves the pivot further. Only case 1 uses the offset.
        float mFocusOffsetX = this.mFocusOffsetX / scale;
        float mFocusOffsetY = this.mFocusOffsetY / scale;

        switch (mFocusPivot) {
            case 1:
                pivotX = view.getItemRect().width() / 2.0f - mFocusOffsetX;
                pivotY = view.getItemRect().height() / 2.0f - mFocusOffsetY;
                break;

            case 2:
                pivotX = 0;
                pivotY = view.getItemRect().height();
                break;

            case 3:
                pivotX = view.getItemRect().width();
                pivotY = view.getItemRect().height();
                break;

            case 4:
                // Integer division on the rect width: a 301 px wide rect gives a pivot x of 150.
                pivotX = view.getItemRect().width() / 2;
                pivotY = view.getItemRect().height();
                break;

            default:
                break;
        }
        ((View) view).setPivotX(pivotX);
        ((View) view).setPivotY(pivotY);
    }

    /**
     * Sets the pivot code for mNestView until the next setFocusParams call resets it.
     */
    public void setNestPivot(int mNestPivot) {
        this.mNestPivot = mNestPivot;
    }

    public void setNestSecPivot(int mNestPivot) {
        this.mNestPivotSec = mNestPivot;
    }

    private void drawNestWithScale(float rate) {
        // Linear from 1 at rate 0 to the target at rate 1. At rate 0.5, mNestView gets 1 + 0.5 ×
        // 0.22 = 1.11 and mNestViewSec gets 1 + 0.5 × 0.20 = 1.10.
        float realRate = 1 + rate * (mNestScale - 1);
        float rateSec = 1 + rate * (mNestScaleSec - 1);
        mNestView.setScaleX(realRate);
        mNestView.setScaleY(realRate);
        mNestViewSec.setScaleX(rateSec);
        mNestViewSec.setScaleY(rateSec);
    }

    public View getFocusView() {
        return this;
    }

    @Override
    public int getPreviewTopLength() {
        // All four sides report Integer.MAX_VALUE to the IItemFocusPositionListener caller.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewBottomLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewLeftLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewRightLength() {
        return Integer.MAX_VALUE;
    }
}
