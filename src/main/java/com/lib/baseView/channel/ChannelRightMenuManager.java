/*
 * Manages a delete menu that slides in from the right edge of the page root. Requests from setData
 * or from a Boolean message become Handler messages on the main looper: 0 creates the menu and
 * slides it in, 1 slides an existing menu back in and focuses it, and 2 slides it out. The menu's
 * buttons slide it out and raise a delete-one or delete-all event to the page's listener with this
 * manager's id.
 */
package com.lib.baseView.channel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.anim.FocusAnimation;
import com.telvino.lib.uisdk.animation.InterpolatedAnimation;
import com.telvino.lib.uisdk.interpolator.BezierInterpolator;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.channel.view.DeleteMenuView;
import com.lib.common.R;
import com.lib.trans.page.bus.BaseViewManager;

public class ChannelRightMenuManager<T> extends BaseViewManager {

    public static final int MENU_DELETE_ONE_EVENT = 0x0400;
    public static final int MENU_DELETE_ALL_EVENT = 0x0410;

    private FocusManagerLayout rootLayout;
    private ChannelRightMenuManager<T>.SlideAnimator slideAnimator;


    private DeleteMenuView menuView;

    @Override
    public void bindView(View parent) {
        super.bindView(parent);
        rootLayout = (FocusManagerLayout) parent;
        slideAnimator = new SlideAnimator();
    }

    @Override
    public <T> void setData(T data) {
        if (menuView == null) {
            // The menu is built on the first request only; later requests reuse it.
            messageHandler.sendEmptyMessage(0);
        } else {
            messageHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public <T> void handleMessage(int type, T message) {
        super.handleMessage(type, message);
        // The message must be a non-null Boolean: true shows the menu and false hides it.
        boolean show = (Boolean) message;
        if (show) {
            if (menuView == null) {
                messageHandler.sendEmptyMessage(0);
            } else {
                messageHandler.sendEmptyMessage(1);
            }
        } else {
            messageHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Posting to the main looper keeps view creation and animation on the UI thread, whichever
     * thread sends the request.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showMenu();
                    break;
                case 1:
                    slideAnimator.close();
                    menuView.requestFocus();
                    break;
                case 2:
                    slideAnimator.open();
                    break;
            }
        }
    };

    private void showMenu() {
        menuView = new DeleteMenuView(rootLayout.getContext());
        menuView.setBackgroundResource(R.color.black);
        menuView.setMenuClickListener(menuClickListener);
        // The width of 380 matches menuWidth in SlideAnimator, so a translation of 380 shifts the
        // menu right by its full width.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(380, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT;
        menuView.setTranslationX(380);
        rootLayout.addView(menuView, lp);
        // The slide-in starts 32 ms after the view is added; close() is the direction that brings
        // the menu into view.
        menuView.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideAnimator.close();
            }
        }, 32);
        menuView.requestFocus();
    }

    private final DeleteMenuView.MenuClickListener menuClickListener = new DeleteMenuView.MenuClickListener() {

        @Override
        public void onClickListener(boolean deleteOnly) {
            // The menu is slid out before the delete event is sent.
            slideAnimator.open();
            if (deleteOnly) {
                requestDeleteOne();
            } else {
                confirmDeleteAll();
            }
        }

        @Override
        public void disableMenuView() {
            slideAnimator.open();
        }
    };

    /**
     * Moves the menu on each frame by reposting itself for as long as the animation runs. reversed
     * picks the direction: close() brings the menu in and open() sends it out.
     */
    private class SlideAnimator implements Runnable {

        private boolean reversed = false;

        Runnable closeTask = new Runnable() {
            @Override
            public void run() {
                close();
            }
        };

        private float menuWidth = 380;
        private Interpolator closeInterpolator = new BezierInterpolator(0.48f, 0.46f, 0.59f, 1.0f);
        private Interpolator openInterpolator = new BezierInterpolator(0.53f, 0.33f, 0.35f, 0.97f);

        private FocusAnimation animation = new InterpolatedAnimation(200, openInterpolator, closeInterpolator);

        @Override
        public void run() {
            if (!animation.isFinished()) {
                // The value is scaled by menuWidth, so 0 leaves the menu in place and 1 shifts it
                // right by 380.
                float value = reversed ? 1 - animation.getReverseValue() : animation.getValue();
                value *= menuWidth;
                menuView.setTranslationX(value);
                menuView.post(this);
            }
        }

        public void close() {
            reversed = true;
            animate();
        }

        public void open() {
            // Cancels a pending closeAfter, so a delayed slide-in cannot undo this slide-out.
            menuView.removeCallbacks(closeTask);
            reversed = false;
            animate();
        }

        private void animate() {
            // A slide already in progress is stopped and a new one started, so a change of
            // direction mid-slide restarts the animation.
            if (animation.isRunning())
                animation.stop(true);
            animation.start();
            menuView.post(this);
        }

        public void closeAfter(int delay) {
            menuView.postDelayed(closeTask, delay);
        }
    }

    private void confirmDeleteAll() {
        requestDeleteAll();
    }

    private void requestDeleteOne() {
        eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_ONE_EVENT, null);
    }

    private void requestDeleteAll() {
        eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_ALL_EVENT, null);
    }

}
