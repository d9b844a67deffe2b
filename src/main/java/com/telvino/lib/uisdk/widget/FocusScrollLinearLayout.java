/*
 * A LinearLayout that scrolls its own content so that the view about to take D-pad focus comes
 * into view, and that draws a focus frame and an optional overlay supplied by the focus framework.
 * On each non-release arrow key, dispatchKeyEvent asks FocusFinder for the next focus target,
 * starting from the view focused in the nearest FocusManagerLayout ancestor. One of the
 * compute*Distance methods then stores the distance in mScrollDistance according to the scroll
 * mode. That distance either starts the Scroller or extends an animation already running, and
 * computeScroll applies it frame by frame. Drawing order decides whether the frame from
 * postDrawerAndItem sits below or above the children.
 */
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.telvino.lib.uisdk.interpolator.BezierInterpolator;
import com.telvino.lib.uisdk.util.BackgroundDrawables;
import com.telvino.lib.uisdk.util.DirectionUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.service.ServiceManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 带焦点跟随的ViewGroup
 */
public class FocusScrollLinearLayout extends LinearLayout implements FocusDrawListener, FocusListener {
    private static final String TAG = "FocusScrollLinearLayout";
    /**
     * When true, computeScroll, getChildDrawingOrder and dispatchDraw log on every call, which
     * includes every frame while scrolling.
     */
    private static final boolean DBG = true;
    /**
     * The scroll mode values are compared by identity in dispatchKeyEvent and in the
     * compute*Distance switches; any other value behaves like SCROLL_MODE_NONE because each switch
     * falls to its default branch.
     */
    public static final int SCROLL_MODE_NONE = 1;//不滚动
    public static final int SCROLL_MODE_CENTER = 2;//滚动到控件在居中
    public static final int SCROLL_MODE_CONTENT = 3;//通过设置预览，滚动到可见

    /**
     * The preview lengths are read only in SCROLL_MODE_CONTENT, each by the compute method for its
     * own direction.
     */
    private int mPreviewTopLength = 0;//预览上方的长度
    private int mPreviewBottomLength = 0;//预览下方的长度
    private int mPreviewLeftLength = 0;//预览左侧的长度
    private int mPreviewRightLength = 0;//预览右侧的长度
    /**
     * Written by the compute*Distance methods and read right afterwards by dispatchKeyEvent;
     * positive values scroll right or down and negative values scroll left or up.
     */
    private int mScrollDistance = 0;//控件需要滚动的距离

    /**
     * Drives every animated scroll; computeScroll pulls positions from it, and isScrolling reports
     * whether it is still running.
     */
    protected Scroller mScroller;

    private boolean mHasChildOverlappingRendering = false;//判断是否打开子控件重叠渲染顺序

    private int mScrollDuration = 250;//滚动的时间 ms
    private int mScrollMode = SCROLL_MODE_NONE;//控件的预览模式

    private Context mContext;
    /**
     * The last position applied by computeScroll, kept so the debug log can print the step between
     * two frames.
     */
    private int mScrollX;
    private int mScrollY;
    private Interpolator mInterpolator;
    private boolean mScrollIngoreEdge = false;//滚动时是否忽略边界限制
    private boolean mDrawFocusAboveContent = true;//焦点框是否绘制在内容的上面
    /**
     * Checked in drawOverlayIfNeeded; any colour other than fully transparent turns the overlay
     * on.
     */
    protected int mOverlayColor = Color.TRANSPARENT;//覆盖层的颜色，透明时不绘制
    protected int mRoundedCornerRadius;//覆盖层的圆角半径
    /**
     * The focus item and its drawer are set together by postDrawerAndItem and used only while
     * drawing.
     */
    private FocusItem mFocusItem;
    private BaseFocusDrawer mFocusDrawer;
    private Paint mPaint;

    @Retention(RetentionPolicy.SOURCE)
    public @interface scrollMode {

    }

    public FocusScrollLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public FocusScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FocusScrollLinearLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors share this setup. setWillNotDraw(false) is needed because onDraw may
     * paint the focus frame, and a LinearLayout without a background would otherwise skip onDraw.
     */
    private void init(Context context) {
        ScaleUtil.scaleView(this);
        mInterpolator = new BezierInterpolator(0.4f, 0.28f, .29f, 1.f);
        mContext = context;
        mScroller = new Scroller(mContext, mInterpolator);
        setWillNotDraw(false);
        mPaint = new Paint();
    }

    /**
     * 设置焦点移动的插值器，默认使用贝塞尔曲线
     *
     * @param interpolator 插值器
     */
    public void setScrollInterpolator(Interpolator interpolator) {
        if (mInterpolator == null) {
            throw new IllegalArgumentException("the interpolator can not be null");
        }
        mInterpolator = interpolator;
        // A Scroller gets its interpolator only when it is built, so a new one is created. Any
        // animation still running on the old Scroller is dropped.
        mScroller = new Scroller(mContext, mInterpolator);
    }

    /**
     * 启动一个滚动动画
     *
     * @param startX   滚动起始X坐标
     * @param startY   滚动起始Y坐标
     * @param dx       要X方向移动的dx值
     * @param dy       要Y方向移动的dy值
     * @param duration 滚动的持续时间，单位：毫秒
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // invalidate schedules a draw pass, and that pass calls computeScroll, which moves the
        // content.
        mScroller.startScroll(startX, startY, dx, dy, duration);
        invalidate();
    }

    public void startScroll(int dx, int dy, int duration) {
        // A running animation is snapped to its end before the new one starts. The new scroll then
        // begins from the position the view actually holds, from getScrollX and getScrollY.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            mScroller.forceFinished(true);
        }
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        invalidate();
    }

    /**
     * 设置预览上方的长度，在SCROLL_MODE_CONTENT模式下向上移动焦点时，
     * 焦点控件上方需要保留可见的长度
     *
     * @param mPreviewTopLength 预览上方的长度
     */
    public void setPreviewTopLength(int mPreviewTopLength) {
        this.mPreviewTopLength = mPreviewTopLength;
    }

    /**
     * 设置预览下方的长度，在SCROLL_MODE_CONTENT模式下向下移动焦点时，
     * 焦点控件下方需要保留可见的长度
     *
     * @param mPreviewBottomLength 预览下方的长度
     */
    public void setPreviewBottomLength(int mPreviewBottomLength) {
        this.mPreviewBottomLength = mPreviewBottomLength;
    }

    /**
     * 设置预览左侧的长度，在SCROLL_MODE_CONTENT模式下向左移动焦点时使用
     *
     * @param mPreviewLeftLength 预览左侧的长度
     */
    public void setPreviewLeftLength(int mPreviewLeftLength) {
        this.mPreviewLeftLength = mPreviewLeftLength;
    }

    /**
     * 设置预览右侧的长度
     *
     * @param mPreviewRightLength 预览右侧的长度
     */
    public void setPreviewRightLength(int mPreviewRightLength) {
        this.mPreviewRightLength = mPreviewRightLength;
    }

    /**
     * 设置移动的时间
     *
     * @param scrollDuration 动画移动的时间
     */
    public void setScrollDuration(int scrollDuration) {
        this.mScrollDuration = scrollDuration;
    }

    /**
     * 设置滚动的模式
     *
     * @param scrollMode 滚动模式 允许的值 SCROLL_MODE_NONE, SCROLL_MODE_CENTER, SCROLL_MODE_CONTENT
     */
    public void setScrollMode(@scrollMode int scrollMode) {
        this.mScrollMode = scrollMode;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Focus handling in the children runs first; the scroll calculation below looks only at
        // where the next focus target lies.
        boolean result = super.dispatchKeyEvent(event);
        // 根据滚动模式计算下一个焦点需要滚动的距离，正在滚动时延长当前的滚动
        if (mScrollMode != SCROLL_MODE_NONE) {
            boolean isNeedScroll = isNeedScroll(event);
            // A zero distance is treated like no scroll, so the else branch resets mScrollDistance
            // to 0.
            if (isNeedScroll && Math.abs(mScrollDistance) > 0) {
                // Pressing a key repeatedly while an animation runs retargets that animation
                // instead of restarting it. The new end is the current position plus the new
                // distance.
                if (!mScroller.isFinished()) {
                    if (isVerticalLayout()) {
                        mScroller.setFinalY(getScrollY() + mScrollDistance);
                    } else {
                        mScroller.setFinalX(getScrollX() + mScrollDistance);
                    }
                    // Each pixel of distance adds half a millisecond; for example, a distance of
                    // -300 gives -300 / 2 = -150 before Math.abs, so the animation gets 150 ms
                    // more.
                    mScroller.extendDuration(Math.abs(mScrollDistance / 2));
                } else {
                    // A vertical layout scrolls only along Y, and any other orientation scrolls
                    // only along X, which matches the compute methods each axis allows.
                    if (isVerticalLayout())
                        startScroll(getScrollX(), getScrollY(), 0, mScrollDistance, mScrollDuration);
                    else
                        startScroll(getScrollX(), getScrollY(), mScrollDistance, 0, mScrollDuration);
                }
            } else {
                // This also clears any distance a compute method left behind when it returned
                // false, for example a non-positive value from the centre cases of
                // computeRightDistance or computeDownDistance.
                mScrollDistance = 0;
                invalidate();
            }
        }
        return result;
    }

    /**
     * 获取底部最后一个子控件边界
     */
    private int getBottomEdge() {
        int bottom = 0;
        // With no children, getChildAt(-1) returns null and the edge stays 0.
        View lastChild = getChildAt(getChildCount() - 1);
        if (lastChild != null) {
            int bottomMargin = 0;
            ViewGroup.LayoutParams p = lastChild.getLayoutParams();
            if (p instanceof MarginLayoutParams) {
                bottomMargin = ((MarginLayoutParams) p).bottomMargin;
            }
            // The edge includes the last child's bottom margin, so scrolling can reveal that
            // margin as well.
            bottom = lastChild.getBottom() + bottomMargin;
        }
        return bottom;
    }

    /**
     * 获取右侧最后一个子控件边界
     */
    private int getRightEdge() {
        int right = 0;

        View lastChild = getChildAt(getChildCount() - 1);
        if (lastChild != null) {
            int rightMargin = 0;
            ViewGroup.LayoutParams p = lastChild.getLayoutParams();
            if (p instanceof MarginLayoutParams) {
                rightMargin = ((MarginLayoutParams) p).rightMargin;
            }
            // The layout is scrolled right only as far as this edge, the right side of the last
            // child plus its right margin, unless mScrollIngoreEdge is set.
            right = lastChild.getRight() + rightMargin;
        }
        return right;
    }

    /**
     * Is the specified view a descendant of this group?
     *
     * @param descendant The descendant view to test for.
     * @return True if the supplied view is a descendant of this view.
     */
    private boolean childOfThis(View descendant) {
        if (descendant == null)
            return false;

        // The parent chain is walked upward until it reaches this layout or runs out at the root.
        ViewParent result = descendant.getParent();
        if (result == this)
            return true;

        while (result != null && result != this) {
            result = result.getParent();
            if (result == this) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过按键事件来计算是否需要滚动
     */
    private boolean isNeedScroll(KeyEvent event) {
        boolean isNeedScroll = false;
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:// up
            case KeyEvent.KEYCODE_DPAD_DOWN:// down
            case KeyEvent.KEYCODE_DPAD_LEFT:// left
            case KeyEvent.KEYCODE_DPAD_RIGHT:// right
                // Key releases never scroll, so each press computes its distance once, on
                // ACTION_DOWN and on repeats.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                // The next target is looked up here rather than read from the focus state, so the
                // distance can be known before focus moves.
                View nextFocus = focusSearchInner(DirectionUtils.keyCodeToDirection(keyCode));
                if (nextFocus == null) {
                    return false;
                }
                Rect rect = new Rect();
                // The visible part of this layout, in its own coordinates, is the viewport that
                // the compute methods compare the target against.
                this.getLocalVisibleRect(rect);
                if (childOfThis(nextFocus)) {// 只有本控件内的子孙控件才需要计算滚动距离
                    // The target's drawing rect is shifted into this layout's coordinate space, so
                    // it can be compared with the visible rect.
                    Rect nextRect = offsetChildRectToMyCoords(nextFocus);
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Horizontal keys are considered only when the layout is not vertical,
                            // and vertical keys only when it is not horizontal.
                            if (!isVerticalLayout()) {
                                isNeedScroll = computeLeftDistance(nextRect, rect);
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (!isVerticalLayout()) {
                                isNeedScroll = computeRightDistance(nextRect, rect);
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (!isHorizontalLayout()) {
                                isNeedScroll = computeUpDistance(nextRect, rect);
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (!isHorizontalLayout()) {
                                isNeedScroll = computeDownDistance(nextRect, rect);
                            }
                            break;
                        default:
                            break;
                    }
                }
                return isNeedScroll;
            default:
                break;
        }
        return false;
    }

    /**
     * 获取下个焦点的控件，如果找不到，返回null
     *
     * @param direction 查询的方向
     * @return 返回找到的控件, 没找到返回null
     */
    private View focusSearchInner(int direction) {
        // A direction of -1 from DirectionUtils.keyCodeToDirection means no search is made.
        if (direction != -1) {
            View focused = getFocusedViewFromFocusManagerLayout();
            return FocusFinder.getInstance().findNextFocus(this, focused, direction);
        }
        return null;
    }

    /**
     * 获取FocusManagerLayout中的焦点，如果没有，则为null
     *
     */
    private View getFocusedViewFromFocusManagerLayout() {
        ViewParent viewParent = getParent();
        // The search climbs to the nearest FocusManagerLayout ancestor and returns null if the
        // root is reached first.
        while (!(viewParent instanceof FocusManagerLayout)) {
            if (viewParent == null)
                return null;
            viewParent = viewParent.getParent();
        }
        return (viewParent instanceof FocusManagerLayout) ? ((FocusManagerLayout) viewParent).getFocusedView() : null;
    }

    private boolean isVerticalLayout() {
        return getOrientation() == VERTICAL;
    }

    private boolean isHorizontalLayout() {
        return getOrientation() == HORIZONTAL;
    }

    private boolean computeLeftDistance(Rect nextRect, Rect rect) {
        boolean isNeedScroll;
        switch (mScrollMode) {
            case SCROLL_MODE_CENTER:
                // The distance puts the target's centre on the viewport's centre. For example,
                // with a visible rect of 100..500 (centre 300) and a target at left 120 with width
                // 80 (centre 160), the distance is 40 + 120 - 300 = -140.
                mScrollDistance = nextRect.width() / 2 + nextRect.left - rect.centerX();
                // The distance is clamped so the scroll stays at 0 or more; in the example, with
                // scrollX 100 the value -140 would reach -40, so it becomes -100.
                if (getScrollX() + mScrollDistance < 0) {
                    mScrollDistance = -getScrollX();
                }
                // Only a leftward, negative move counts when moving left; zero or positive
                // distances are dropped.
                if (mScrollDistance >= 0) {
                    isNeedScroll = false;
                    mScrollDistance = 0;
                } else {
                    isNeedScroll = true;
                }
                break;
            case SCROLL_MODE_CONTENT:
                // A scroll is needed only when the target's left side, measured from the viewport,
                // is closer than mPreviewLeftLength.
                if (nextRect.left - getScrollX() < mPreviewLeftLength) {
                    // The result is always negative here. For example, with scrollX 200, left 210
                    // and a preview of 50, the distance is 210 - 200 - 50 = -40.
                    mScrollDistance = nextRect.left - getScrollX() - mPreviewLeftLength;
                    // A move larger than the current scrollX is cut so the scroll stops exactly at
                    // 0.
                    if (Math.abs(mScrollDistance) > getScrollX()) {
                        mScrollDistance = -getScrollX();
                    }
                    isNeedScroll = true;
                } else {
                    isNeedScroll = false;
                }
                break;
            default:
                isNeedScroll = false;
                break;
        }
        return isNeedScroll;
    }

    private boolean computeRightDistance(Rect nextRect, Rect rect) {
        boolean isNeedScroll;
        // Despite its name, bottomEdge holds the right edge here, and offsetY holds the viewport
        // width.
        int bottomEdge = getRightEdge();
        int nextX = rect.centerX();
        int offsetY = rect.width();
        switch (mScrollMode) {
            case SCROLL_MODE_CENTER:
                // This works the same way as the left case. For example, with a visible centre of
                // 200 and a target at left 500 with width 100, the distance is 50 + 500 - 200 =
                // 350.
                mScrollDistance = nextRect.width() / 2 + nextRect.left - nextX;
                if (!mScrollIngoreEdge) {
                    // Without the ignore flag, the viewport's right side may not pass the edge.
                    // With scrollX 0, a width of 400 and an edge of 700, the end would be 750, so
                    // 50 is taken off, which leaves 300.
                    if (getScrollX() + mScrollDistance + offsetY > bottomEdge) {
                        mScrollDistance -= getScrollX() + mScrollDistance + offsetY - bottomEdge;
                    }
                }
                // Zero or negative distances report no scroll, and dispatchKeyEvent then resets
                // the stored value.
                if (mScrollDistance <= 0) {
                    isNeedScroll = false;
                } else {
                    isNeedScroll = true;
                }
                break;
            case SCROLL_MODE_CONTENT:
                // A scroll is needed when the target's right side plus the preview length lies
                // past the viewport width. For example, with right 450, a preview of 30, scrollX 0
                // and a width of 400, the sum is 480 > 400, so the distance is 80.
                if (nextRect.right + mPreviewRightLength - getScrollX() > offsetY) {
                    mScrollDistance = nextRect.right + mPreviewRightLength - getScrollX() - offsetY;
                    if (!mScrollIngoreEdge) {
                        // The distance is cut so the viewport ends exactly at the edge. If the
                        // layout is already past the edge, this can turn the distance negative.
                        if (mScrollDistance + getScrollX() + offsetY > bottomEdge) {
                            mScrollDistance = bottomEdge - (getScrollX() + offsetY);
                        }
                        isNeedScroll = true;
                    } else {
                        isNeedScroll = true;
                    }
                } else {
                    isNeedScroll = false;
                }
                break;
            default:
                isNeedScroll = false;
                break;
        }
        return isNeedScroll;
    }

    private boolean computeUpDistance(Rect nextRect, Rect rect) {
        int nextY = rect.centerY();
        boolean isNeedScroll;
        switch (mScrollMode) {
            case SCROLL_MODE_CENTER:
                // This mirrors computeLeftDistance on the Y axis, with the same clamp at scroll 0
                // and the same rule that only upward moves count.
                mScrollDistance = nextRect.height() / 2 + nextRect.top - nextY;
                if (getScrollY() + mScrollDistance < 0) {
                    mScrollDistance = -getScrollY();
                }
                if (mScrollDistance >= 0) {
                    isNeedScroll = false;
                    mScrollDistance = 0;
                } else {
                    isNeedScroll = true;
                }
                break;
            case SCROLL_MODE_CONTENT:
                // This mirrors the content case of computeLeftDistance, using mPreviewTopLength
                // and scrollY.
                if (nextRect.top - getScrollY() < mPreviewTopLength) {
                    mScrollDistance = nextRect.top - getScrollY() - mPreviewTopLength;
                    if (Math.abs(mScrollDistance) > getScrollY()) {
                        mScrollDistance = -getScrollY();
                    }
                    isNeedScroll = true;
                } else {
                    isNeedScroll = false;
                }
                break;
            default:
                isNeedScroll = false;
                break;
        }
        return isNeedScroll;
    }

    private boolean computeDownDistance(Rect nextRect, Rect rect) {
        // The viewport height, offsetY, and the bottom edge of the last child bound downward
        // scrolling, just as the width and right edge do in computeRightDistance.
        int bottomEdge = getBottomEdge();
        int nextY = rect.centerY();
        int offsetY = rect.height();
        boolean isNeedScroll;
        switch (mScrollMode) {
            case SCROLL_MODE_CENTER:
                // This mirrors the centre case of computeRightDistance on the Y axis.
                mScrollDistance = nextRect.height() / 2 + nextRect.top - nextY;
                if (!mScrollIngoreEdge) {
                    if (getScrollY() + mScrollDistance + offsetY > bottomEdge) {
                        mScrollDistance -= getScrollY() + mScrollDistance + offsetY - bottomEdge;
                    }
                }
                if (mScrollDistance <= 0) {
                    isNeedScroll = false;
                } else {
                    isNeedScroll = true;
                }
                break;
            case SCROLL_MODE_CONTENT:
                // This mirrors the content case of computeRightDistance, using the target's bottom
                // and mPreviewBottomLength.
                if (nextRect.bottom + mPreviewBottomLength - getScrollY() > offsetY) {
                    mScrollDistance = nextRect.bottom + mPreviewBottomLength - getScrollY() - offsetY;
                    if (!mScrollIngoreEdge) {
                        if (mScrollDistance + getScrollY() + offsetY > bottomEdge) {
                            mScrollDistance = bottomEdge - (getScrollY() + offsetY);
                        }
                        isNeedScroll = true;
                    } else {
                        isNeedScroll = true;
                    }
                } else {
                    isNeedScroll = false;
                }
                break;
            default:
                isNeedScroll = false;
                break;
        }
        return isNeedScroll;
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    private int mFrame = 0;

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the Scroller is running, each frame applies its current position and invalidates
        // again, which keeps calling computeScroll until the animation ends.
        if (mScroller.computeScrollOffset()) {
            int tempX = mScroller.getCurrX();
            int tempY = mScroller.getCurrY();
            // mFrame counts the frames of one animation; it is logged and reset on the first call
            // after the animation finishes.
            mFrame++;
            if (DBG) {
                ServiceManager.getLogService().develop(TAG, "stepsY =>" + (mScrollY - tempY));
                ServiceManager.getLogService().develop(TAG, "stepsX =>" + (mScrollX - tempX));
            }
            mScrollX = tempX;
            mScrollY = tempY;
            scrollTo(mScrollX, mScrollY);
            invalidate();
        } else {
            if (DBG) ServiceManager.getLogService().develop(TAG, "mFrame =>" + mFrame);
            mFrame = 0;
        }

    }

    @Override
    public Rect getItemRect() {
        Rect rect = new Rect();
        // The drawing rect is offset by the current scroll, so the overlay drawn from it covers
        // the visible area and not the content origin.
        getDrawingRect(rect);
        return rect;
    }

    @Override
    public Rect getPaddingRect() {
        return new Rect();
    }

    private Rect offsetChildRectToMyCoords(View nextFocus) {
        Rect rect = new Rect();
        nextFocus.getDrawingRect(rect);
        // offsetDescendantRectToMyCoords requires nextFocus to be a descendant, and isNeedScroll
        // checks this with childOfThis before calling here.
        offsetDescendantRectToMyCoords(nextFocus, rect);
        return rect;
    }

    /**
     * 滚动时是否忽略边界限制，针对SCROLL_MODE_CENTER和SCROLL_MODE_CONTENT
     *
     * @param mScrollIngoreEdge 为true时滚动距离不受最后一个子控件边界的限制
     */
    public void setScrollIngoreEdge(boolean mScrollIngoreEdge) {
        this.mScrollIngoreEdge = mScrollIngoreEdge;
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
        // This reports true from the moment startScroll runs until the Scroller reaches its end or
        // is aborted.
        return !mScroller.isFinished();
    }

    @Override
    public void onDrawFadeOutAnimation(int progress, int rate) {

    }

    @Override
    public void onDrawFadeInAnimation(int progress, int rate) {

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
     * 设置是否打开子控件的绘制顺序，打开后获取焦点的子控件在其后面的子控件之上绘制
     *
     * @param isOverlapping 是否需要重叠子控件
     */
    public void setHasChildOverlappingRendering(boolean isOverlapping) {
        mHasChildOverlappingRendering = isOverlapping;
        if (mHasChildOverlappingRendering) {
            setChildrenDrawingOrderEnabled(true);
        } else {
            setChildrenDrawingOrderEnabled(false);
        }
    }

    /**
     * 焦点框是否绘制在内容的上面
     *
     * @param drawFocusAboveContent 为true时焦点框绘制在子控件的上面
     */
    public void setDrawFocusAboveContent(boolean drawFocusAboveContent) {
        mDrawFocusAboveContent = drawFocusAboveContent;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // getFocusedChild returns the direct child that holds or contains focus; without one, the
        // default order applies.
        if (getFocusedChild() == null) {
            return super.getChildDrawingOrder(childCount, i);
        } else {
            int result = i;
            int fucas = indexOfChild(getFocusedChild());
            // Positions from the focused index f onward are reversed, and f is moved to the last
            // slot. With 5 children and f = 1, the positions 0..4 draw children 0, 4, 3, 2, 1, so
            // the focused child is drawn last, on top.
            if (i >= fucas) {
                if (i < childCount - 1) {
                    result = childCount + fucas - 1 - i;
                } else {
                    result = fucas;
                }
            }
            if (DBG) {
                ServiceManager.getLogService().develop(TAG, "order is =>" + result);
            }
            return result;
        }
    }

    @Override
    public void postDrawerAndItem(BaseFocusDrawer baseFocusDrawer, FocusItem focusItem) {
        mFocusDrawer = baseFocusDrawer;
        mFocusItem = focusItem;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the overlay and a frame drawn above the content both
        // cover them.
        super.dispatchDraw(canvas);
        drawOverlayIfNeeded(canvas);
        if(mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
        if (DBG) ServiceManager.getLogService().develop(TAG, "dispatchDraw");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw runs before the children are dispatched, so a frame drawn here ends up beneath
        // them.
        if(!mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
        super.onDraw(canvas);
    }

    private void drawFrame(Canvas canvas) {
        // Nothing is drawn until postDrawerAndItem has supplied both the drawer and the item.
        if(mFocusDrawer != null && mFocusItem != null) {
            mFocusDrawer.drawItem(canvas, mFocusItem);
        }
    }

    private void drawOverlayIfNeeded(Canvas canvas) {
        if(mOverlayColor != Color.TRANSPARENT) {
            canvas.save();
            Rect mFocusRect = getItemRect();
            RectF frame = new RectF(mFocusRect);
            // Without a focus item, the overlay is painted directly over the visible rect, rounded
            // when a radius is set. With a focus item, the focus drawer paints it.
            if(mFocusItem == null) {
                mPaint.setColor(mOverlayColor);
                if(mRoundedCornerRadius == 0) {
                    canvas.drawRect(frame, mPaint);
                } else {
                    canvas.drawRoundRect(frame, mRoundedCornerRadius, mRoundedCornerRadius, mPaint);
                }
            } else {
                mFocusDrawer.drawBackground(canvas, mFocusItem, mOverlayColor, mRoundedCornerRadius, mRoundedCornerRadius);
            }
            canvas.restore();
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The parent's params are passed through ScaleUtil before being returned, so every child
        // declared in XML gets them.
        return (LayoutParams) ScaleUtil.scaleLayoutParams(super.generateLayoutParams(attrs));
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // A null background is replaced by BackgroundDrawables.createDefault(); both setters do
        // this, so the view never holds a null background set through them.
        if (background == null) {
            background = BackgroundDrawables.createDefault();
        }
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setBackground(Drawable background) {
        if (background == null) {
            background = BackgroundDrawables.createDefault();
        }
        super.setBackground(background);
    }
}
