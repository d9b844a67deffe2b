/*
 * Tracks one focus target (mFocused, a FocusListener) inside a FrameLayout and drives D-pad
 * navigation, focus drawing and focus recovery around it. Direction key presses go first to the
 * focused child and the Activity. If those leave a press unhandled, FocusFinder picks the next
 * view under the search root, and the result is handed to FocusDrawManager, which paints the focus
 * graphic in dispatchDraw before the children. When the layout itself gains focus, a runnable
 * polls every CHECK_GAP ms until a child really holds focus. Adapter views on the focused chain
 * get onChildFocused callbacks around each move.
 */
package com.telvino.lib.uisdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.focus.AnimationSetter;
import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusDrawManager;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.util.BackgroundDrawables;
import com.telvino.lib.uisdk.util.DirectionUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.util.ShakeUtils;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.lib.control.PageManager;
import com.lib.control.activity.BaseActivity;
import com.lib.service.ServiceManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 带有焦点管理器的布局View
 */
public class FocusManagerLayout extends FrameLayout {
    public static final String TAG                        = "FocusManagerLayout";
    public static final boolean       DBG = false;

    /**
     * Delay in milliseconds between runs of mCheckFocusRunnable while it waits for a child to take
     * focus.
     */
    private static final long CHECK_GAP = 16L;

    /**
     * 寻焦模式，按照距离寻焦
     */
    public static final int   FOCUS_SEARCH_MODE_DISTANCE  = 1;
    /**
     * 寻焦模式，按照循环一次View Tree来寻找下一个焦点
     */
    public static final int   FOCUS_SEARCH_MODE_VIEW_TREE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FocusSearchMode {
    }

    /**
     * Milliseconds that an announced focus (mFlagFocusOrdered) holds off the automatic first-focus
     * search, counted from mMarkFocusOrder.
     */
    private static final long FOCUS_ORDER_TIMEOUT = 5000;

    private Context mContext;

    /**
     * 焦点绘制管理器
     */
    private FocusDrawManager mFocusDrawManager;
    /**
     * 焦点变化时由管理器绘制的焦点 (焦点风格)
     */
    private FocusDrawable mFocusDrawable;
    /**
     * 当前的焦点View
     */
    private FocusListener mFocused;
    /**
     * 是否忽略焦点边界检测, 默认不忽略, 保持默认检测
     */
    private boolean mIgnoreCheckBorder;

    /**
     * Scratch result of getSelectedViewFocusChild: the last focusable FocusListener container with
     * canInside() true seen during the search. It is reset to null before each search and used as
     * a fallback when no leaf is found.
     */
    private FocusListener mReferenceFocusView;

    /**
     * Bounds of the tracked focus view in this layout's coordinates, saved after each key event.
     * It is read by resumeLastFocusRect and clamped in place by correctRectToView.
     */
    protected Rect mLastRect;
    /**
     * Set when this layout gains focus and consumed by the next run of mCheckFocusRunnable, so the
     * rectangle restore is tried only once per focus gain.
     */
    private boolean mNeedResumeFocus;

    /**
     * Per key event: true once dispatchKeyEventToChildren has sent the event down. This stops a
     * second delivery, both from that method and from super.dispatchKeyEvent in dispatchKeyEvent.
     */
    private boolean mKeyEventHasDispatched = false;
    private boolean mKeyEventHandled       = false;
    /**
     * True when the last direction search found no new target, or found the current one. It
     * suppresses the onChildFocused callbacks and the draw-manager update for that press.
     */
    private boolean mSameFocus;

    /** 焦点寻焦的根View */
    private View    mRootViewOfFocusSearch;   // the root view for search next focus view
    /**
     * Counts the frames that are drawn without animation after the ...WithoutAnimation setters.
     */
    private FlashStage flashAnimationStage = new FlashStage();
    /**
     * Stays true until this layout first loses focus. While it is true, the automatic first focus
     * follows mFirstFocusAnimationEnable.
     */
    private boolean   mFlagIsFirstFocusedView    = true;
    private boolean mFirstFocusAnimationEnable   = true;
    /**
     * Set by willSetFocusedViewInFuture. While set and younger than FOCUS_ORDER_TIMEOUT, the
     * polling runnable does not search for a first focus itself.
     */
    private boolean mFlagFocusOrdered = false;
    private long    mMarkFocusOrder;

    /**
     * Time and view of the last border shake, used to skip a repeat on the same view within 200
     * ms.
     */
    private long   lastShakeTime;
    private View   lastShakeView;
    
    /**
     * Polls until a child really holds focus. It reposts itself every CHECK_GAP ms while mFocused
     * is null or has lost focus, and stops posting once mFocused is a View with isFocused() true.
     * Nothing runs after the layout is detached from its parent.
     */
    private Runnable mCheckFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if(getParent()==null) {
                return;
            }
            // A rectangle restore is tried only when the search root is a FocusRecyclerView. The
            // stored rectangle is first clamped inside the recycler's preview margins; a
            // successful restore ends this run without reposting.
            if(mNeedResumeFocus) {
                mNeedResumeFocus = false;
                if(mRootViewOfFocusSearch instanceof FocusRecyclerView) {
                    ServiceManager.getLogService().develop(TAG, "resume last rect in recycleview");
                    correctRectToView((FocusRecyclerView) mRootViewOfFocusSearch);
                    boolean resume = resumeLastFocusRect();
                    if(resume) {
                        return;
                    }
                }
            }
            if(mFocused==null) {
                ServiceManager.getLogService().develop(TAG, "check focus, and no focused view");
                // Timeout example: the future focus is announced at t=0. A check at t=3000 ms sees
                // 3000 < 5000, keeps the flag and skips the search. At t=5016 ms the flag is
                // cleared and the search below runs in that same run.
                if(mFlagFocusOrdered) {
                    if(FOCUS_ORDER_TIMEOUT < System.currentTimeMillis() - mMarkFocusOrder) {
                        ServiceManager.getLogService().develop(TAG, "focus is ordered, but timeout");
                        mFlagFocusOrdered = false;
                    }
                    else {
                        ServiceManager.getLogService().develop(TAG, "focus is ordered");
                    }
                }
                if(!mFlagFocusOrdered) {
                    FocusListener findFocus = findFirstFocus();
                    if(findFocus!=null) {
                        ServiceManager.getLogService().develop(TAG, "has found new focused view");
                        // The animation choice applies only to the first automatic focus. Once the
                        // layout has lost focus at least once, automatic focus always animates.
                        if(mFlagIsFirstFocusedView) {
                            if(mFirstFocusAnimationEnable) {
                                setFocusedView((View)findFocus, View.FOCUS_DOWN);
                            }
                            else {
                                setFocusedViewWithoutAnimation((View)findFocus, View.FOCUS_DOWN);
                            }
                        }
                        else {
                            setFocusedView((View)findFocus, View.FOCUS_DOWN);
                        }
                    }
                    else {
                        ServiceManager.getLogService().develop(TAG, "did not find new focused view");
                    }

                }
                // The runnable reposts even after setting a focus. The next run then reaches the
                // isFocused() branch, which confirms the focus and ends the polling.
                removeCallbacks(mCheckFocusRunnable);
                postDelayed(mCheckFocusRunnable, CHECK_GAP);
            }
            else if(mFocused instanceof View){
                if(((View) mFocused).isFocused()) {
                    ServiceManager.getLogService().develop(TAG, "check focus, and has focused view");
                    mFlagFocusOrdered = false;
                }
                else {
                    // The tracked view no longer holds focus, so tracking is dropped and the view
                    // nearest the stored rectangle is tried before polling again.
                    ServiceManager.getLogService().develop(TAG, "check focus, but mFocused is not focused");
                    mFocused = null;
                    resumeLastFocusRect();
                    removeCallbacks(mCheckFocusRunnable);
                    postDelayed(mCheckFocusRunnable, CHECK_GAP);
                }
            }
            else {
                ServiceManager.getLogService().develop(TAG, "check focus, but mFocused is not view");
                mFocused = null;
                resumeLastFocusRect();
                removeCallbacks(mCheckFocusRunnable);
                postDelayed(mCheckFocusRunnable, CHECK_GAP);
            }
        }
    };

    int mFPSCount = 0;
    long startTime = 0L;
    
    public FocusManagerLayout(Context context) {
        super(context);
        init(context);
    }

    public FocusManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FocusManagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Installs a default AnimationSetter (replaceable through setAnimationSetter) and makes this
     * layout the default root for direction searches.
     */
    private void init(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        ScaleUtil.scaleView(this);
        mContext = context;
        // 初始化焦点绘制管理器
        AnimationSetter animation = new AnimationSetter(12, 200, 1.1f, 1.1f, 0, 1, new AccelerateDecelerateInterpolator(), new AccelerateDecelerateInterpolator());
        mFocusDrawManager = new FocusDrawManager(this, animation);

        mRootViewOfFocusSearch = this; //默认用自己
    }

    /**
     * Whatever is asked, the layout always stays focusable. It must be able to take focus so that
     * onFocusChanged can start the polling runnable. A request for false is only logged.
     */
    @Override
    public void setFocusable(boolean focusable) {
        if(!focusable) {
            ServiceManager.getLogService().develop(TAG, "you should not call setFocusable");
        }
        super.setFocusable(true);
    }

    /**
     * Like setFocusable, this always passes true to the superclass and only logs a request for
     * false.
     */
    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        if(!focusableInTouchMode) {
            ServiceManager.getLogService().develop(TAG, "you should not call setFocusableInTouchMode");
        }
        super.setFocusableInTouchMode(true);
    }

    /**
     * Gaining focus means no child holds it. The rectangle restore is armed, the order timestamp
     * restarts (which also extends an already announced focus), and polling starts. Losing focus
     * ends the first-focus animation choice.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            ServiceManager.getLogService().develop(TAG, "gain focus");

            mNeedResumeFocus = true;
            
            mMarkFocusOrder = System.currentTimeMillis();
            removeCallbacks(mCheckFocusRunnable);
            postDelayed(mCheckFocusRunnable, CHECK_GAP);
        }
        else {
            ServiceManager.getLogService().develop(TAG, "lose focus");
            mFlagIsFirstFocusedView = false;
        }
    }
    
    /**
     * 预告在不久的将来会设置焦点View
     */
    public void willSetFocusedViewInFuture() {
        mFlagFocusOrdered = true;
        mMarkFocusOrder   = System.currentTimeMillis();
    }
    
    /**
     * 设置焦点Drawable
     * 
     * @param drawable
     *            焦点Drawable
     */
    public void setFocusDrawable(FocusDrawable drawable) {
        mFocusDrawManager.setFocusDrawable(drawable);
    }

    /**
     * 设置焦点动画控制器
     * 
     * @param animation
     *            焦点动画控制器
     */
    public void setAnimationSetter(AnimationSetter animation) {
        mFocusDrawManager.setAnimationSetter(animation);
    }

    /**
     * 设置焦点绘制模式
     * 
     * @param drawMode
     *            焦点绘制模式
     */
    public void setDrawMode(int drawMode) {
        mFocusDrawManager.setDrawMode(drawMode);
    }

    /**
     * 设置焦点动画模式
     * 
     * @param animationMode
     *            焦点动画模式
     */
    public void setAnimationMode(int animationMode) {
        mFocusDrawManager.setAnimationMode(animationMode);
    }

    /**
     * 设置焦点标记
     * 
     * @param flag
     *            标记
     */
    public void setFlags(int flag) {
        mFocusDrawManager.setFlags(flag);
    }

    /**
     * 设置寻焦模式
     */
    public void setFocusSearchMode(@FocusSearchMode int mode) {
        if (mode == FOCUS_SEARCH_MODE_DISTANCE) {
            FocusFinder.getInstance().setFocusRule(FocusFinder.FocusRule.DISTANCE);
        } else if (mode == FOCUS_SEARCH_MODE_VIEW_TREE) {
            FocusFinder.getInstance().setFocusRule(FocusFinder.FocusRule.VIEWTREE);
        }
    }

    /**
     * 设置寻焦模式以前一次焦点为优先去寻焦下一个焦点
     */
    public void setFocusSearchPreFocusFirst(boolean first) {
        FocusFinder.getInstance().setPrefocusRule(first);
    }

    /**
     * After each layout pass, focus is requested when neither this layout nor any descendant holds
     * it. The layout then gains focus itself and the polling runnable starts.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (!hasFocus()) {
            requestFocus();
        }
    }

    /**
     * The focus graphic is drawn before the children, so it sits under them. drawBeforeFocus runs
     * after the graphic and before the children, and drawAfterFocus runs after them. The flash
     * stage overrides animation for two frames after a ...WithoutAnimation setter.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        correctFocusViewWhenScrollingInAdapterView();

        // Trace: after setTarget the count is 0, so this frame draws at once, advances to 1 and
        // invalidates. The next frame draws at once and advances to 2, which is ready. On the
        // third frame matchesFocus clears the target and normal animated drawing resumes.
        if (flashAnimationStage.matchesFocus(mFocused)) {
            ServiceManager.getLogService().develop(TAG, "dispatchDraw-willDraw");
            mFocusDrawManager.drawFocusImmediately(canvas);
            flashAnimationStage.advance();
            if (!flashAnimationStage.isReady()) {
                ServiceManager.getLogService().develop(TAG, "dispatchDraw-invalidate");
                invalidate();
            }
        } else {
            mFocusDrawManager.drawFocus(canvas);
        }
        drawBeforeFocus(canvas);
        super.dispatchDraw(canvas);
        drawAfterFocus(canvas);
    }
    
    /**
     * While the adapter view on the focused chain reports scrolling, mFocused follows its selected
     * item. This keeps the focus graphic on the item that scrolls into place.
     */
    private void correctFocusViewWhenScrollingInAdapterView() {
        AdapterView adapterView = peekAdapterViewFromFocusedChild();
        if(adapterView != null) {
            if(adapterView instanceof FocusListener) {
                if(((FocusListener)adapterView).isScrolling()) {
                    FocusListener selectedView = getFocusedViewFromAdapterView(adapterView);
                    if(selectedView!=mFocused&&selectedView!=null) {
                        mFocused = selectedView;
                        ((View)mFocused).requestFocus(View.FOCUS_DOWN);
                        mFocusDrawManager.setFocused(mFocused);
                    }
                }
            }
        }
    }

    @Deprecated
    public void setDrawFocusDelayedFrame(int delayedFrame) {
        mFocusDrawManager.setDrawFocusDelayedFrame(delayedFrame);
    }

    @Deprecated
    public void setDrawUnFocusDelayedFrame(int delayedFrame) {
        mFocusDrawManager.setDrawUnFocusDelayedFrame(delayedFrame);
    }

    /**
     * While the layout itself holds focus (no child has it yet), direction keys are consumed so
     * the framework does not move focus. The polling runnable is left to pick the first focus.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isFocused()) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                ServiceManager.getLogService().develop(TAG, "skip finding focus");
                return true;
            default:
                break;
            }

        }
        // The per-event flags are reset here. dispatchKeyEventToChildren and preHandleKeyEvent
        // rely on them starting false for each event.
        mKeyEventHasDispatched = false;
        mKeyEventHandled = false;
        View lastFocusView = getFocusedView();
        // True only for a direction key-down that this layout resolved itself. The draw manager is
        // told about a changed focus here, because the requestFocus in preHandleKeyEvent does not
        // notify it.
        if (preHandleKeyEvent(event)) {
            if(!mSameFocus && mFocused != null) {
                mFocusDrawManager.setFocused(mFocused);
                invalidate();
            }
            storeLastFocusRect();
            checkBorder(lastFocusView, event.getKeyCode(), event.getAction(), event.getRepeatCount());
            return true;
        }

        // When preHandleKeyEvent already gave the event to a child, the child consumed it.
        // super.dispatchKeyEvent is skipped and true is returned, so the child does not receive
        // the event twice.
        boolean handled = true;
        if (!mKeyEventHasDispatched) {
            handled = super.dispatchKeyEvent(event);
        }
        storeLastFocusRect();
        checkBorder(lastFocusView, event.getKeyCode(), event.getAction(), event.getRepeatCount());
        return handled;
    }

    /**
     * An unchanged focus view after a direction key-down means the search hit an edge. Both the
     * search returning nothing and a child consuming the key without moving focus count as that.
     */
    private void checkBorder(View lastFocusView, int keyCode, int action, int repeatCount) {
        if (mIgnoreCheckBorder || action != KeyEvent.ACTION_DOWN) {
            // 默认只在ACTION_DOWN时检测, 不需要ACTION_UP时的输入事件
            return;
        }

        if (lastFocusView == getFocusedView()) {
            // 当前焦点View没有变化, 也就是没有发生过寻焦行为, 没有发生过焦点变化, 说明焦点已经碰到了边界
            if (lastFocusView instanceof IShakeView) {
                // Example: view A shakes at t=1000 ms. The same key on A at t=1150 is skipped (150
                // is not over 200), a press at t=1250 shakes again, and a press on a different
                // view shakes at once.
                if (lastShakeView != lastFocusView || (System.currentTimeMillis() - lastShakeTime) > 200) {
                    // 同一View在200ms内不重复抖动
                    if (((IShakeView) lastFocusView).isShakeAble(keyCode)) {
                        // 仅方向键触发抖动
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP
                                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            // View通知已经触达边界, 并尝试播放在边界处的抖动动画
                            ShakeUtils.shake((IShakeView) lastFocusView, keyCode);
                            lastShakeView = lastFocusView;
                            lastShakeTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }
    }

    private void drawBeforeFocus(Canvas canvas) {
        if (mFocused != null) {
            if (mFocused instanceof FocusDrawListener) {
                ((FocusDrawListener) mFocused).drawBeforeFocus(canvas);
            }
        }
    }

    private void drawAfterFocus(Canvas canvas) {
        if (mFocused != null) {
            if (mFocused instanceof FocusDrawListener) {
                ((FocusDrawListener) mFocused).drawAfterFocus(canvas);
            }
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Follows the chain of focused children down from this layout. The walk stops at the first
     * view of the package's own AdapterView type, or returns null when the chain ends at a
     * non-group view.
     */
    private AdapterView peekAdapterViewFromFocusedChild() {
        View adapterView = getFocusedChild();
        
        while (adapterView != null && adapterView instanceof ViewGroup && !(adapterView instanceof AdapterView)) {
            adapterView = ((ViewGroup) adapterView).getFocusedChild();
        }

        if (adapterView instanceof AdapterView) {
            return (AdapterView) adapterView;
        }

        return null;
    }

    /**
     * Finds the FocusListener that should be the focus target inside an adapter view. A focused
     * view that is a plain FocusListener leaf is returned as is. Otherwise a depth-first search
     * runs, with the last enterable container it visits as the fallback.
     */
    private FocusListener getFocusedViewFromAdapterView(AdapterView adapterView) {
        if (adapterView == null) {
            return null;
        }

        View adapterRootView = adapterView.getFocusedView();
        if (adapterRootView == null) {
            return null;
        }

        if (!(adapterRootView instanceof ViewGroup) && adapterRootView instanceof FocusListener) {
            return (FocusListener) adapterRootView; // then this is focus child
        }

        mReferenceFocusView = null;
        View childFocus = getSelectedViewFocusChild(adapterRootView);
        if(childFocus==null && mReferenceFocusView!=null) {
            childFocus = (View)mReferenceFocusView;
        }
        if(childFocus instanceof FocusListener) {
            return (FocusListener) childFocus;
        }
        else {
            return null;
        }
    }

    /**
     * Depth-first search for a focus target under one view. A visible, focusable FocusListener
     * leaf is returned as itself. A focusable FocusListener group with canInside() false is
     * returned whole. A visible empty group is returned even if it is not a FocusListener, which
     * the caller then rejects.
     */
    private View getSelectedViewFocusChild(View adapter) {
        View result = null;
        if (adapter instanceof ViewGroup || !(adapter instanceof FocusListener) || !adapter.isFocusable() || adapter.getVisibility() != View.VISIBLE) {
            if (adapter instanceof ViewGroup) {
                if (adapter instanceof FocusListener && adapter.isFocusable() && adapter.getVisibility() == View.VISIBLE) {
                    if(!((FocusListener) adapter).canInside()) {
                        return adapter;
                    }
                    mReferenceFocusView = (FocusListener) adapter;
                }
                final int childCount = ((ViewGroup) adapter).getChildCount();
                if (childCount == 0) {
                    if (adapter.getVisibility() == View.VISIBLE) {
                        return adapter;
                    }
                } else {
                    View child;
                    for (int i = 0; i < childCount; i++) {
                        child = getSelectedViewFocusChild(((ViewGroup) adapter).getChildAt(i));
                        // The first child subtree that yields a focusable FocusListener wins, and
                        // later children are not searched.
                        if (child != null && child instanceof FocusListener && child.isFocusable() && adapter.getVisibility() == View.VISIBLE) {
                            result = child;
                            break;
                        }
                    }
                }
            }
        } else {
            result = adapter;
        }

        return result;
    }

    /**
     * Same walk as peekAdapterViewFromFocusedChild, but it returns the adapter view only if that
     * view also implements FocusListener. This is the form used for the onChildFocused callbacks.
     */
    private AdapterView peekFocusedAdapterViewInLayout() {
        View adapterView = getFocusedChild();

        while (adapterView != null && adapterView instanceof ViewGroup && !(adapterView instanceof AdapterView)) {
            adapterView = ((ViewGroup) adapterView).getFocusedChild();
        }

        if (adapterView instanceof AdapterView && adapterView instanceof FocusListener) {
            return (AdapterView) adapterView;
        }

        return null;
    }

    private FocusListener focusSearchInAdapterView(KeyEvent keyEvent) {
        AdapterView adapterView = peekFocusedAdapterViewInLayout();
        if (adapterView == null) {
            mKeyEventHasDispatched = false;
            return null;
        }

        boolean handled = false;
        switch (keyEvent.getAction()) {
        case KeyEvent.ACTION_UP:
            handled = adapterView.preOnKeyUp(keyEvent.getKeyCode(), keyEvent);
            break;
        case KeyEvent.ACTION_DOWN:
            handled = adapterView.preOnKeyDown(keyEvent.getKeyCode(), keyEvent);
            break;
        default:
            break;
        }

        if (handled) {
            return getFocusedViewFromAdapterView(adapterView);
        } else {
            return null;
        }
    }

    /**
     * When the search root is not a ViewGroup, the root itself is the answer. preHandleKeyEvent
     * then focuses it only if it is a FocusListener. Otherwise FocusFinder searches from the
     * current mFocused in the given View.FOCUS_* direction.
     */
    private View focusSearchInner(int direction) {
        if (!(mRootViewOfFocusSearch instanceof ViewGroup)) {
            return mRootViewOfFocusSearch;		// root view can not be null
        }

        View foundFocusView = FocusFinder.getInstance().findNextFocus((ViewGroup) mRootViewOfFocusSearch, (View) mFocused, direction);
        return foundFocusView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        removeCallbacks(mCheckFocusRunnable);
        FocusFinder.getInstance().reset();
    }

    /**
     * A null root is rejected with a log, so the previous root, by default this layout, stays in
     * use.
     */
    public void setRootViewOfFocusSearch(View view) {
        if (view == null) {
            ServiceManager.getLogService().develop(TAG, "setRootViewOfFocusSearch, view can not be null!");
        } else {
            this.mRootViewOfFocusSearch = view;
        }
    }

    public View getRootSearchView() {
        return mRootViewOfFocusSearch;
    }

    /**
     * Handles only direction key-downs. The focused child and the Activity see the key first, and
     * a child that consumes it wins, so false is returned. Otherwise the key is always consumed
     * here, even when no next view exists; that case counts as an edge and is marked as same
     * focus.
     */
    private boolean preHandleKeyEvent(KeyEvent keyEvent) {
        boolean isHandled = false;
        final int action = keyEvent.getAction();
        final int keyCode = keyEvent.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            final int direction = DirectionUtils.keyCodeToDirection(keyCode);
            if (direction == -1) {
                return isHandled;
            }
                mKeyEventHandled = dispatchKeyEventToChildren(keyEvent);
                if (mKeyEventHandled) {
                    return  isHandled;
                }
                View nextView = focusSearchInner(direction);
                if (nextView != null && nextView instanceof FocusListener) {
                    if (nextView == mFocused) {
                        mSameFocus = true;
                    } else {
                        mSameFocus = false;
                        mFocused = (FocusListener) nextView;
                    }
                    // The adapter view on the old focus chain is told it lost its child before
                    // requestFocus. The one found after the move is told it gained it, and both
                    // calls are skipped when focus did not change.
                    onAdapterViewChildFocused(false, keyCode);
                    nextView.requestFocus(direction);
                    onAdapterViewChildFocused(true, keyCode);
                    isHandled = true;
                } else {
                    mSameFocus = true;
                    isHandled = true;
                }
        }
        return isHandled;
    }

    private void onAdapterViewChildFocused(boolean focused, int keyCode) {
        AdapterView adapterView = peekFocusedAdapterViewInLayout();
        if (adapterView != null && !mSameFocus) {
            adapterView.onChildFocused(focused, keyCode);
        }
    }

    /**
     * Runs at most once per key event. Activity.onKeyDown is also called for the key, but its
     * result is ignored, and only the focused child's dispatchKeyEvent result counts. With no
     * focused child nothing is sent and the flag stays false.
     */
    private boolean dispatchKeyEventToChildren(KeyEvent keyEvent) {
        boolean handled = false;
        if (mKeyEventHasDispatched) {
            return true;
        }
        View focused = getFocusedChild();
        if (focused != null) {
            Context context = getContext();
            if (context != null && context instanceof Activity) {
                ((Activity) context).onKeyDown(keyEvent.getKeyCode(), keyEvent);
            }
            handled = focused.dispatchKeyEvent(keyEvent);
            mKeyEventHasDispatched = true;
        }

        return handled;
    }
    
    /**
     * Requests focus on the first direct hit of findFocusView. If there is none, it uses the first
     * collected fallback container. It does not set mFocused; the polling runnable does that
     * through setFocusedView.
     */
    private FocusListener findFirstFocus() {
        List<View> focusable = new ArrayList<View>();
        FocusListener listener = (FocusListener) findFocusView(this, focusable);
        if (listener != null) {
            ((View) listener).requestFocus(View.FOCUS_DOWN);
        } else {
            if (focusable.size() > 0) {
                listener = (FocusListener) focusable.get(0);
                ((View) listener).requestFocus(View.FOCUS_DOWN);
            }
        }
        if (listener == null) {
            ServiceManager.getLogService().develop(TAG, "not find focus");
        } else {
            ServiceManager.getLogService().develop(TAG, "found focus");
        }
        return listener;
    }

    /**
     * Depth-first over visible views. An adapter view yields its selected item if it has one. A
     * focusable FocusListener group with canInside() false is a hit by itself. Otherwise such a
     * group goes into outViews as a fallback: once if it has no children, and once per child whose
     * subtree found nothing, so it can appear more than once.
     */
    private View findFocusView(View v, List<View> outViews) {
        if ((v == null) || (v.getVisibility() != View.VISIBLE)) {
            return null;
        }
        if (v instanceof ViewGroup) {
            if (v instanceof AdapterView) {
                FocusListener listener = getFocusedViewFromAdapterView((AdapterView) v);
                if (listener != null) {
                    return (View) listener;
                }
            }
            boolean isFocus = v.isFocusable() && (v instanceof FocusListener);
            if (isFocus) {
                if (!((FocusListener) v).canInside()) {
                    return v;
                }
            }
            ViewGroup vp = (ViewGroup) v;
            int childCount = vp.getChildCount();
            if ((childCount == 0) && isFocus) {
                outViews.add(v);
            }
            for (int i = 0; i < childCount; ++i) {
                View cv = findFocusView(vp.getChildAt(i), outViews);
                if (cv != null) {
                    return cv;
                }
                else if (isFocus) {
                    outViews.add(v);
                }
            }
        } else if ((v.isFocusable()) && (v instanceof FocusListener)) {
            return v;
        }
        return null;
    }

    /**
     * 获取当前焦点View
     */
    public View getFocusedView() {
        return mFocused != null ? (View)mFocused : null;
    }

    /**
     * Arms the flash stage for this view, so the next two frames draw the focus graphic at once
     * instead of animating.
     */
    public void setFocusedViewWithoutAnimation(View view, int focusDirection) {
        ServiceManager.getLogService().develop(TAG, "setFocusedViewWithoutAnimation");
        flashAnimationStage.setTarget(view);
        setFocusedView(view, focusDirection);
    }

    /**
     * 少用, 慎用
     * 注意这里传递进来的view必须是View#isFocusable返回true
     * 的View同时实现FocusListener
     */
    public void setFocusedView(View view, int focusDirection) {
        if (view == null) {
            ServiceManager.getLogService().develop(TAG, "setFocusedView, view can not be null!");
        }

        if (view == mFocused) {
            if (view instanceof FocusListener) {
                view.requestFocus(focusDirection <= 0 ? View.FOCUS_DOWN : focusDirection);
            }
        } else {
            if (view instanceof FocusListener) {
                mFocused = (FocusListener) view;

				AdapterView adapterView = peekFocusedAdapterViewInLayout();
				if (adapterView != null) {
				    adapterView.onChildFocused(false, DirectionUtils.directionToKeyCode(focusDirection));
				}

                if(focusDirection<=0) {
                    focusDirection = View.FOCUS_DOWN;
                }
                view.requestFocus(focusDirection);

                // The adapter view is looked up again after requestFocus, because focus may now
                // sit in a different adapter view than before.
                adapterView = peekFocusedAdapterViewInLayout();
                if (adapterView != null) {
                    adapterView.onChildFocused(true, DirectionUtils.directionToKeyCode(focusDirection));
                }

                mFocusDrawManager.setFocused(mFocused);
                invalidate();
            } else {
                ServiceManager.getLogService().develop(TAG, "setFocusedView, the focused view must be implements FocusListener!");
            }
        }
    }

    public void setFocusedViewInAdapterViewWithoutAnimation(FocusListener focusListener, int focusDirection) {
        ServiceManager.getLogService().develop(TAG, "setFocusedViewInAdapterViewWithoutAnimation");
        flashAnimationStage.setTarget(focusListener);
        setFocusedViewInAdapterView(focusListener, focusDirection);
    }

    /**
     * Unlike setFocusedView, this sends no onChildFocused callbacks and does nothing when the
     * listener is already the target. A direction of zero or less becomes View.FOCUS_DOWN.
     */
    public void setFocusedViewInAdapterView(FocusListener focusListener, int focusDirection) {
        if (focusListener == null) {
            ServiceManager.getLogService().develop(TAG, "setFocusedView, view can not be null!");
        }

        if (focusListener != mFocused) {
            if(focusListener instanceof View) {
                this.mFocused = focusListener;

                int direction = focusDirection>0?focusDirection:View.FOCUS_DOWN;
                ((View)focusListener).requestFocus(direction);

                mFocusDrawManager.setFocused(mFocused);
                invalidate();
            }
            else {
                ServiceManager.getLogService().develop(TAG, "setFocusedView, the focused view must be implements FocusListener!");
            }
        }
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        // Tracking is dropped, so the next run of the polling runnable treats the layout as having
        // no focused view.
        mFocused = null;
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        mFocused = null;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }
    
    /**
     * Acts only when a FocusListener adapter view is on the focused chain. mFocused is set to that
     * adapter's selected item, or to the first focus of the whole layout. The onChildFocused
     * callbacks are given key code 0 because no key caused the change.
     */
    public void resetFocus() {
        AdapterView adapterView = peekFocusedAdapterViewInLayout();
        if (adapterView != null) {
            FocusListener listener = getFocusedViewFromAdapterView(adapterView);
            if(listener==null) {
                listener = findFirstFocus();
            }
            if(listener!=null&&listener!=mFocused) {
                mFocused = listener;
                if(mFocused!=null) {
                    AdapterView adapterViewTemp = peekFocusedAdapterViewInLayout();
                    if (adapterViewTemp != null) {
                        adapterViewTemp.onChildFocused(false, 0);
                    }
                    ((View)mFocused).requestFocus();
                    adapterViewTemp = peekFocusedAdapterViewInLayout();
                    if (adapterViewTemp != null) {
                        adapterViewTemp.onChildFocused(true, 0);
                    }
                    
                    mFocusDrawManager.setFocused(mFocused);
                    invalidate();
                }
            }
        }
    }

    /**
     * Disabling sets the order flag without refreshing mMarkFocusOrder, so the timeout is counted
     * from the last recorded timestamp.
     */
    @Deprecated
    public void setFindFirstFocusEnable(boolean enable) {
        mFlagFocusOrdered = !enable;
    }

    /**
     * 设置第一次获取焦点的View (找到View作为第一个焦点View)的焦点风格是否启用动画
     */
    public void setFirstFocusAnimationEnable(boolean enable) {
        this.mFirstFocusAnimationEnable = enable;
    }

    /**
     * 获取布局参数
     */
    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Layout params inflated from XML go through ScaleUtil.scaleLayoutParams before children
        // use them.
        return (FrameLayout.LayoutParams) ScaleUtil.scaleLayoutParams(super.generateLayoutParams(attrs));
    }
    
    /**
     * 当前焦点是否丢失
     */
    public boolean isLostFocused() {
        View view = getFocusedView();
        View childFocus = getFocusedChild();
        if(view == null || childFocus == null) {
            return true;
        }
        try {
            if(childFocus instanceof ViewGroup) {
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                ((ViewGroup) childFocus).offsetDescendantRectToMyCoords(view, rect);
                return rect.width() == 0 || rect.height() == 0;
            }
            else {
                return childFocus != view;
            }
        }
        catch (Exception e) {
        }
        
        return true;
    }
    
    /**
     * Saves the tracked view's bounds mapped into this layout. If the mapping throws, the previous
     * rectangle is kept.
     */
    public void storeLastFocusRect() {
        View view = getFocusedView();
        if(view!=null) {
            try {
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                offsetDescendantRectToMyCoords(view, rect);
                mLastRect = rect;
            }catch (Exception e){
            }
        }
    }
    
    /**
     * Restores focus only when the stored rectangle lies wholly inside this layout's drawing rect.
     * Among FocusListener focusables that are also wholly inside, the first within
     * ScaleUtil.scale(30) of the stored centre wins at once. Otherwise the nearest candidate is
     * chosen, and focus is set without animation.
     */
    public boolean resumeLastFocusRect() {
        Rect rectKey = new Rect();
        getDrawingRect(rectKey);
        
        if(mLastRect!=null && mLastRect.top >=rectKey.top && mLastRect.bottom <= rectKey.bottom && mLastRect.left >=rectKey.left && mLastRect.right <= rectKey.right) {
            double min = Integer.MAX_VALUE;
            View nearView = null;
            ArrayList<View> nextNewFocusViews = new ArrayList<View>();
            addFocusables(nextNewFocusViews, View.FOCUS_DOWN);;
            for (View view : nextNewFocusViews) {
                if(view instanceof FocusListener && view.isFocusable()) {
                    try {
                        Rect rect = new Rect();
                        view.getDrawingRect(rect);
                        offsetDescendantRectToMyCoords(view, rect);
                        if(rect.top >=rectKey.top && rect.bottom <= rectKey.bottom && rect.left >=rectKey.left && rect.right <= rectKey.right) {
                            
                            // Euclidean distance between centres. For example, a candidate 30 px
                            // right and 40 px below the stored centre is 50 px away.
                            double distance = Math.sqrt((rect.centerX()-mLastRect.centerX())*(rect.centerX()-mLastRect.centerX())+(rect.centerY()-mLastRect.centerY())*(rect.centerY()-mLastRect.centerY()));
                            if(distance<ScaleUtil.scale(30)) {
                                nearView = view;
                                break;
                            }
                            else if(distance<min){
                                min = distance;
                            }
                            else {
                                view = nearView;
                            }
                            nearView = view;
                        }
                    }
                    catch (Exception e){
                    }
                }
            }
            if(nearView!=null) {//查找到
                setFocusedViewWithoutAnimation(nearView, View.FOCUS_DOWN);
                ServiceManager.getLogService().develop(TAG, "resumeLastFocusRect,find last focus rect is " + mLastRect);
                ServiceManager.getLogService().develop(TAG, "resumeLastFocusRect,find next focus view is " + nearView);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Clamps the stored rectangle inward by the recycler's preview margins, measured against this
     * layout's drawing rect, and changes mLastRect in place. Example: layout left 0, preview left
     * 60 and stored left 20 make the stored left 60.
     */
    public void correctRectToView(FocusRecyclerView childFocus) {
        if (mLastRect == null) {
            // 还没有记录过焦点区域
            return;
        }
        Rect childRect = new Rect();
        getDrawingRect(childRect);
        if(mLastRect.left<childRect.left+childFocus.getPreviewLeftLength()) {
            mLastRect.left = childRect.left+childFocus.getPreviewLeftLength();
        }
        if(mLastRect.top<childRect.top+childFocus.getPreviewTopLength()) {
            mLastRect.top = childRect.top+childFocus.getPreviewTopLength();
        }
        if(mLastRect.right>childRect.right-childFocus.getPreviewRightLength()) {
            mLastRect.right = childRect.right-childFocus.getPreviewRightLength();
        }
        if(mLastRect.bottom>childRect.bottom-childFocus.getPreviewBottomLength()) {
            mLastRect.bottom = childRect.bottom-childFocus.getPreviewBottomLength();
        }
    }

    /**
     * 是否忽略Handler的CheckFocus的请求焦点行为, 不要随便使用, 谨慎使用
     *
     * @param ignoreRequestFocus
     *            是否忽略
     */
    public void ignoreRequestFocus(boolean ignoreRequestFocus) {
        if (ignoreRequestFocus) {
            willSetFocusedViewInFuture();
        }
    }

    /**
     * 是否忽略焦点边界检测
     *
     * @param ignoreCheckBorder
     *            是否忽略
     */
    public void ignoreCheckBorder(boolean ignoreCheckBorder) {
        this.mIgnoreCheckBorder = ignoreCheckBorder;
    }
    
    @Override
    public void setBackgroundDrawable(Drawable background) {
        View view = getContentView();
        if(view == this) {
            super.setBackgroundDrawable(background==null?BackgroundDrawables.createDefault():background);
        }
        else {
            super.setBackgroundDrawable(BackgroundDrawables.createDefault());
            view.setBackgroundDrawable(background==null?BackgroundDrawables.createDefault():background);
        }
    }
    
    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background==null?BackgroundDrawables.createDefault():background);
    }

    /**
     * Tries, in order, the parent group, the Activity's android.R.id.content, and the top
     * Activity's content view. Any Throwable, or finding nothing, falls back to this layout.
     */
    public View getContentView() {
        try {
            ViewParent parent = getParent();
            if(parent instanceof ViewGroup) {
                return (View) parent;
            }
            
            // Activity findViewById
            Context context = getContext();
            View view;
            if(context instanceof Activity) {
                view = ((Activity)context).findViewById(android.R.id.content);
                if(view!=null) {
                    return view;
                }
            }
            
            BaseActivity topActivity = PageManager.getInstance().getTopActivity();
            if(topActivity!=null) {
                view = topActivity.findViewById(android.R.id.content);
                if(view!=null) {
                    return view;
                }
            }
        }
        catch (Throwable throwable) {
        }
        
        return this;
    }
    
    /**
     * Holds the target of a ...WithoutAnimation setter weakly, so it does not keep that view
     * alive, and counts the frames drawn for it.
     */
    private static class FlashStage {
        WeakReference<Object> rf;
        int count;
        /**
         * True while the drawn focus equals the target and fewer than two frames have been drawn.
         * A mismatch, or the limit being reached, clears the target so later frames animate
         * normally.
         */
        boolean matchesFocus(Object focus) {
            if (focus != null && rf != null) {
                if (focus.equals(rf.get())) {
                    if (1 < count) {
                        rf = null;
                        count = 0;
                        return false;
                    }
                    return true;
                }
                rf = null;
                count = 0;
            }
            return false;
        }
        void advance() {
            ++count;
        }
        boolean isReady() {
            return 1 < count;
        }
        void setTarget(Object focus) {
            rf = new WeakReference<Object>(focus);
            count = 0;
        }
    }
}
