/*
 * Crossfades screensaver materials using two stacked MaterialView panels. enter fades the current
 * panel in. next binds the other panel, fades it in on top, then swaps the two references, so
 * current names the panel on show. Each fade start posts showEndRunnable after the material's
 * duration, and the Watcher's onShowEnd is the cue to supply the next material. exit fades or cuts
 * the current panel out, clears both panels and calls onHide.
 */
package com.quadarix.android.service.impl.screen.saver;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.interpolator.BezierInterpolator;
import com.lib.ad.util.IMaterial;

import java.io.File;

public class ScreenSaverView extends FrameLayout {
    private static final long DURATION_ENTER = 600;
    private static final long DURATION_SWITCH = 600;
    private static final long DURATION_EXIT = 600;

    public interface Watcher {
        // 显示结束回调
        void onShowEnd();

        // 完全隐藏回调
        void onHide();
    }

    /**
     * The panel on screen; next is the spare one that receives the following material.
     */
    private MaterialView current;
    private MaterialView next;
    private Watcher watcher;
    /**
     * Display time in milliseconds of the material most recently bound, read when a fade starts.
     */
    private long duration;
    private Animator enterAnimator;
    private Animator switchAnimator;
    private Animator.AnimatorListener enterListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // The timer counts from the fade start, so the 600 ms fade falls inside the material's
            // duration. Removing first keeps a single pending callback.
            bringChildToFront(current);
            removeCallbacks(showEndRunnable);
            postDelayed(showEndRunnable, duration);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            enterAnimator = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            enterAnimator = null;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {}
    };
    private Animator.AnimatorListener switchListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // The incoming panel is raised above current before it becomes visible.
            bringChildToFront(next);
            removeCallbacks(showEndRunnable);
            postDelayed(showEndRunnable, duration);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // After the fade the panels trade roles, and the panel now underneath is hidden and
            // cleared so it can take the next material.
            MaterialView tmp = current;
            current = next;
            next = tmp;
            next.setAlpha(0f);
            next.clearRes();
            switchAnimator = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Cancelling still trades the references, so current names the panel that was brought
            // to front.
            MaterialView tmp = current;
            current = next;
            next = tmp;
            switchAnimator = null;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {}
    };
    private Animator.AnimatorListener exitListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            next.setAlpha(0f);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Both panels end transparent and cleared before onHide, matching the immediate path
            // in exit.
            next.setAlpha(0f);
            next.clearRes();
            current.setAlpha(0f);
            current.clearRes();
            if (watcher != null) watcher.onHide();
        }

        @Override
        public void onAnimationCancel(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {}
    };
    private Interpolator interpolator = new BezierInterpolator(0.4, 0, 0.2, 1);
    private Runnable showEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (watcher != null) watcher.onShowEnd();
        }
    };

    public ScreenSaverView(Context context) {
        super(context);
        init();
    }

    public ScreenSaverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenSaverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScreenSaverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void registerWatcher(Watcher watcher) {
        this.watcher = watcher;
    }

    public void enter(File cacheDir, IMaterial material) {
        // Drops any pending show-end timer from an earlier material, so only this material's
        // duration counts.
        removeCallbacks(showEndRunnable);
        current.setAlpha(0f);
        current.bindData(cacheDir, material);
        duration = material.getDuration();
        enterAnimation();
    }

    public void next(File cacheDir, IMaterial material) {
        removeCallbacks(showEndRunnable);
        next.setAlpha(0f);
        next.bindData(cacheDir, material);
        duration = material.getDuration();
        switchAnimation();
    }

    /**
     * With immediately true, running fades are cancelled and onHide is called at once; otherwise
     * onHide waits for the fade-out to end.
     */
    public void exit(boolean immediately) {
        removeCallbacks(showEndRunnable);
        if (immediately) {
            if (enterAnimator != null) enterAnimator.cancel();
            if (switchAnimator != null) switchAnimator.cancel();
            next.setAlpha(0f);
            next.clearRes();
            current.setAlpha(0f);
            current.clearRes();
            if (watcher != null) watcher.onHide();
        } else {
            exitAnimation();
        }
    }

    private void enterAnimation() {
        enterAnimator = ObjectAnimator.ofFloat(current, "alpha", 0f, 1f);
        enterAnimator.addListener(enterListener);
        enterAnimator.setDuration(DURATION_ENTER);
        enterAnimator.setInterpolator(interpolator);
        enterAnimator.start();
    }

    private void switchAnimation() {
        switchAnimator = ObjectAnimator.ofFloat(next, "alpha", 0f, 1f);
        switchAnimator.addListener(switchListener);
        switchAnimator.setDuration(DURATION_SWITCH);
        switchAnimator.setInterpolator(interpolator);
        switchAnimator.start();
    }

    private void exitAnimation() {
        if (enterAnimator != null) enterAnimator.cancel();
        if (switchAnimator != null) switchAnimator.cancel();
        // Starts from the panel's present alpha, so an interrupted fade-in continues down without
        // jumping to full opacity first.
        ObjectAnimator animator = ObjectAnimator.ofFloat(current, "alpha", current.getAlpha(), 0f);
        animator.addListener(exitListener);
        animator.setDuration(DURATION_EXIT);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    private void init() {
        Context context = getContext();
        // next is added first and current second, so current starts as the top child. next starts
        // transparent, and enter sets current's alpha to 0 before fading it in.
        next = new MaterialView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        next.setAlpha(0f);
        addView(next, params);
        current = new MaterialView(context);
        LayoutParams currentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        next.setAlpha(0f);
        addView(current, currentParams);
    }
}
