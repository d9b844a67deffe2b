/*
 * Root focus container that the launcher presenters attach to. Each constructor sets up the focus
 * and scale animations and registers the layout with QuitPersuadeManager. Key handling tells
 * FocusFinder whenever a key moves focus, and reports a D-pad key that leaves nothing focused to
 * the focus-lost listener. Detaching remembers the focused view and reattaching asks it for focus
 * again, while setBackground loads an image and falls back to a default drawable.
 */
package com.app.launcher.viewpresenter.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.app.launcher.viewpresenter.quit.QuitPersuadeManager;
import com.telvino.lib.uisdk.focus.AnimationSetter;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.interpolator.BezierInterpolator;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lib.service.ServiceManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.NormalViewAware;

/**
 * 所有Launcher的Presenter都依附于该视图，负责焦点移动控制、背景设置等
 */
public class LauncherRootLayout extends FocusManagerLayout {
    private View mLastFocusView;
    private IFocusLostListener mFocusLostListener;

    public LauncherRootLayout(Context context) {
        super(context);
        init();
    }

    public LauncherRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LauncherRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initFocusManagerLayout();
        QuitPersuadeManager.getInstance().setRootLayout(this);
    }

    private void initFocusManagerLayout() {
        BezierInterpolator focusAnimationInterpolator = new BezierInterpolator(0.53f, 0.33f, 0.35f, 0.97f);
        BezierInterpolator scaleAnimationInterpolator = new BezierInterpolator(0.48f, 0.46f, 0.59f, 1f);
        setAnimationSetter(
                new AnimationSetter(15, 250, 1.1f, 1.1f, 0.0f, 1.0f, scaleAnimationInterpolator, focusAnimationInterpolator));
        setFlags(33);
        setFindFirstFocusEnable(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Captured before dispatch, so both the change check and the focus-lost callback use the
        // view that had focus before this key.
        View focusedItem = getFocusedView();
        boolean consumed = super.dispatchKeyEvent(event);

        if (focusedItem != getFocusedView()) {
            // 焦点发生变化时通知FocusFinder
            FocusFinder.getInstance().notifyFocusChanged(focusedItem);
        }

        // Only the four D-pad directions report a focus loss; other keys that leave nothing
        // focused are ignored. The listener receives the previously focused view, which can itself
        // be null.
        if (getFocusedView() == null) {
            switch (KeyEventUtil.getKeyCode(event)) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mFocusLostListener != null) {
                        // 回调给外面
                        mFocusLostListener.onFocusLost(focusedItem);
                    }
                    break;
            }
        }

        return consumed;
    }

    public void setBackground(String url, Drawable defaultDrawable) {
        // A null or empty url leaves the current background unchanged.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, new NormalViewAware(this), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Failure and cancellation both fall back to the given default drawable and
                    // publish a log entry.
                    setBackgroundDrawable(defaultDrawable);
                    ServiceManager.getLogService().publish("FocusManagerLayout", "background onLoadingFailed");
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    setBackgroundDrawable(defaultDrawable);
                    ServiceManager.getLogService().publish("FocusManagerLayout", "background onLoadingCancelled");
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the focus saved at detach, so the layout comes back with the same item focused.
        if (mLastFocusView != null) {
            mLastFocusView.requestFocus();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Saved before super runs, while the focused view is still known.
        mLastFocusView = getFocusedView();
        super.onDetachedFromWindow();
    }

    public void setFocusLostListener(IFocusLostListener listener) {
        mFocusLostListener = listener;
    }

    public IFocusLostListener getFocusLostListener() {
        return mFocusLostListener;
    }

    @Override
    public View getContentView() {
        return this;
    }
}
