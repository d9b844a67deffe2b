/*
 * Shows a bottom edit panel with two buttons over a FocusManagerLayout, slides it in and out, and
 * reports delete choices to the page's event listener. setData and handleMessage only post codes
 * to a Handler. Code 0 inflates and attaches the panel the first time, code 1 slides an existing
 * panel back in, and code 2 slides it out. While the panel is shown it becomes the root of focus
 * search, and the previous root is held in savedSearchView until code 2 restores it. bindView must
 * run first, because every handler case uses focusLayout or slideAnimator.
 */
package com.app.basic.vod.menu;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.app.basic.R;
import com.telvino.lib.uisdk.anim.FocusAnimation;
import com.telvino.lib.uisdk.animation.InterpolatedAnimation;
import com.telvino.lib.uisdk.interpolator.BezierInterpolator;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.trans.page.bus.BaseViewManager;
import com.plugin.res.ResManager;

public class VodRightEditManager<T> extends BaseViewManager {

    public static final int MENU_DELETE_ONE_EVENT = 1024;
    /**
     * Equals 1040; both ids go to the listener with a null payload.
     */
    public static final int MENU_DELETE_ALL_EVENT = MENU_DELETE_ONE_EVENT + 16;

    private FocusManagerLayout focusLayout;
    private FocusButtonView deleteButton;
    private FocusButtonView deleteAllButton;
    private View editView;
    private View savedSearchView;
    /**
     * Panel height, also used as the off-screen translation that the slide starts from and returns
     * to.
     */
    private int editHeight = ScaleUtil.scale(540);

    /**
     * Built with the default constructor, so messages run on the looper of the thread that creates
     * this manager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showEditView();
                    break;

                case 1:
                    // Case 1 reuses the panel that case 0 inflated, saving the current focus root
                    // again before narrowing focus search to the panel.
                    savedSearchView = focusLayout.getRootSearchView();
                    slideAnimator.start();
                    focusLayout.setFocusedView(deleteButton, View.FOCUS_RIGHT);
                    focusLayout.setRootViewOfFocusSearch(editView);
                    break;

                case 2:
                    // Cancel runs the slide with reverse cleared, moving the panel back down. The
                    // saved root is then restored and cleared, so a later show saves it afresh.
                    slideAnimator.cancel();
                    focusLayout.setRootViewOfFocusSearch(savedSearchView);
                    savedSearchView = null;
                    break;
            }
        }
    };

    private SlideAnimator slideAnimator;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        focusLayout = (FocusManagerLayout) view;
        slideAnimator = new SlideAnimator();
    }

    @Override
    public <T> void setData(T data) {
        if (editView == null) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public <T> void handleMessage(int what, T message) {
        super.handleMessage(what, message);
        // The payload is cast to Boolean: true shows the panel (inflating it only once), false
        // hides it.
        boolean show = (Boolean) message;
        if (show) {
            if (editView == null) {
                handler.sendEmptyMessage(0);
            } else {
               handler.sendEmptyMessage(1);
            }
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    private void showEditView() {
        // Saved before focus moves into the panel, so case 2 can hand focus search back.
        savedSearchView = focusLayout.getRootSearchView();

        editView = ResManager.getInstance().inflate(R.layout.vod_edit_model_view, null, false);
        editView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_edit_bg));
        deleteButton = (FocusButtonView) editView.findViewById(R.id.vod_edit_delete_view);
        deleteAllButton = (FocusButtonView) editView.findViewById(R.id.vod_edit_delete_all_view);
        deleteButton.setTitle("删除当前收藏");
        deleteAllButton.setTitle("清空全部");

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onDeleteClicked();
            }
        });

        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onDeleteAllClicked();
            }
        });

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, editHeight);
        params.gravity = Gravity.BOTTOM;
        // Start below the visible area, then slide in
        editView.setTranslationY(editHeight);

        focusLayout.addView(editView, params);
        // The slide starts 32 ms after attaching, posted to the panel itself, while focus is moved
        // into the panel and confined to it at once.
        editView.postDelayed(new Runnable() {
            @Override
            public void run() {
               slideAnimator.start();
            }
        }, 32);
        focusLayout.setFocusedView(deleteButton, View.FOCUS_RIGHT);
        focusLayout.setRootViewOfFocusSearch(editView);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        View focusedView = focusLayout.getFocusedView();
        // Keep focus from leaving the edit panel
        if (action == KeyEvent.ACTION_DOWN
                && ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && focusedView == deleteButton)
                || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && focusedView == deleteAllButton)
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            // Returning true consumes left on the first button, right on the second, and every up
            // or down press, so only left and right moves between the two buttons reach the super
            // call.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void onDeleteClicked() {
        // The panel is hidden before the listener hears of the choice, and the event is tagged
        // with this manager's id.
        handler.sendEmptyMessage(2);
        eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_ONE_EVENT, null);
    }

    private void onDeleteAllClicked() {
        handler.sendEmptyMessage(2);
        eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_ALL_EVENT, null);
    }

    /**
     * Drives translationY frame by frame: run reposts itself on the panel until the animation
     * reports that it has finished.
     */
    private class SlideAnimator implements Runnable {

        private boolean reverse = false;
        Runnable startRunnable = new Runnable() {

            @Override
            public void run() {
                start();
            }

        };
        private Interpolator easeOutInterpolator = new BezierInterpolator(.48f, .46f, .59f, 1f);
        private Interpolator easeInInterpolator = new BezierInterpolator(.53f, .33f, .35f, .97f);
        private FocusAnimation animator = new InterpolatedAnimation(200, easeInInterpolator,
                easeOutInterpolator);

        public SlideAnimator() {

        }

        @Override
        public void run() {
            if (animator.isFinished()) {
                return;
            }
            final float value = reverse ? 1 - animator.getReverseValue() : animator
                    .getValue();
            // With reverse set, the translation is (1 - reverse value) times editHeight; if
            // editHeight were 540, a reverse value of 0.25 would give 405. Without reverse, the
            // forward value is multiplied by editHeight directly.
            float translation = value * editHeight;
            editView.setTranslationY(translation);
            editView.post(this);
        }

        public void start() {
            // Reverse set to true is the slide-in path used when showing; cancel clears it for the
            // slide-out.
            reverse = true;
            advance();
        }

        public void cancel() {
            if (editView == null) {
                return;
            }
            editView.removeCallbacks(startRunnable);
            reverse = false;
            advance();
        }

        private void advance() {
            // A running animation is stopped before restarting, so a hide during the slide-in
            // begins a fresh run in the new direction.
            if (animator.isRunning()) {
                animator.stop(true);
            }
            animator.start();
            editView.post(this);
        }

        public void startDelayed(int startDelayMillis) {
            editView.postDelayed(startRunnable, startDelayMillis);
        }
    }

}
