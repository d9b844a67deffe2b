/*
 * Shows a prepared DialogRootLayout over an Activity through TopWindowHelper and routes a few key
 * events to it. DialogBuilder collects settings in a DialogController, whose bindDialog gives this
 * window its root layout and listeners. show() builds the pop-in and pop-out ValueAnimators,
 * attaches them to the root layout as tags, and passes the layout to TopWindowHelper.showDialog.
 * The listeners and the cancel flag are attached as tags too. setRootLayout must run before show,
 * dismiss or the tag setters, since all of them use rootLayout.
 */
package com.lib.view.widget.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lib.common.R;
import com.lib.view.widget.dialog.view.DialogContentView;
import com.lib.view.widget.dialog.view.DialogRootLayout;
import com.lib.view.widget.popup.TopWindowHelper;
import com.telvino.lib.uisdk.interpolator.BezierInterpolator;

/**
 * 状态化弹窗window
 *
 */
public class DialogWindow {

    /**
     * Starting scale for pop-in, so the layout grows from 97 percent to full size.
     */
    private static final float SCALE_START   = 0.97f;   // 刚出现时候动画的透视关系
    private static final float DEFAULT_ALPHA = 0.8f;    // 正常状态的透明 度
    /**
     * Pixels, not passed through ScaleUtil. Both animations move the layout down by at most this
     * distance.
     */
    private static final float OFFSET_Y      = 24;

    private Activity activity;

    private DialogRootLayout rootLayout;
    /**
     * Assigned only in show(); until then handleKeyEvent skips the scroll check.
     */
    private DialogContentView contentView;

    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;

    public DialogWindow(Activity activity) {
        this.activity = activity;
    }

    /**
     * 业务的基本处理
     *
     * @param event
     * @return
     */
    public boolean handleKeyEvent(KeyEvent event) {
        // The call key is consumed even before show() and whatever the content's state.
        if (event.getKeyCode() == KeyEvent.KEYCODE_CALL) {
            // 始终消耗此按键事件
            return true;
        }
        if (contentView != null) {
            // Up goes to the content only while it is scrolled away from the top. At scrollY 0, or
            // for any other key, the method returns false and the caller handles the event.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (contentView.getScrollY() != 0) {
                    // 内容已滚动时，上键交给内容滚动
                    return contentView.dispatchKeyEvent(event);
                }
            }
        }
        return false;
    }

    /**
     * 开始显示
     */
    public void show() {
        // Both animators are rebuilt and re-tagged on every call, replacing those from an earlier
        // show.
        contentView = rootLayout.mMessageContentView;
        createPopInAnimation();
        createPopOutAnimation();
        TopWindowHelper.showDialog(activity, rootLayout, 0);
    }

    /**
     * 隐藏窗口
     */
    public void dismiss() {
        TopWindowHelper.hideView(activity, rootLayout);
    }

    /**
     * Runs 0 to 1 over 250 ms. At 0.5 the layout is 12 px down at alpha 0.5; at 1 it is 24 px down
     * and fully transparent. It is only built and tagged here; nothing in this class starts it.
     */
    public void createPopOutAnimation() {
        final DialogRootLayout view = rootLayout;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(250);
        animator.setInterpolator(new BezierInterpolator(0.40, 0, 0.20, 1));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setTranslationY(OFFSET_Y * value);
                view.setAlpha(1 - value);
                if (value == 1 && activity != null
                        && activity.isFinishing()) {
                    return;
                }
            }
        });
        rootLayout.setTag(R.id.pop_out_anim, animator);
    }

    private void createPopInAnimation() {
        final DialogRootLayout view = rootLayout;
        // Start state applied before the animator exists, so the layout already sits 24 px down
        // with scaleY 0.97, matching the first animated value of 1.
        view.setTranslationY(OFFSET_Y);
        view.setScaleY(SCALE_START);
        // Runs 1 to 0 over 300 ms. At 1: 24 px down, scale 0.97, alpha 0. At 0.5: 12 px, scale
        // 0.985, alpha 0.5. At 0: no offset, scale 1, alpha 1.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(300);
        animator.setInterpolator(new BezierInterpolator(0.40, 0, 0.20, 1));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setTranslationY(OFFSET_Y * value);
                view.setScaleY(1 - value * (1 - SCALE_START));
                view.setScaleX(1 - value * (1 - SCALE_START));
                view.setAlpha(1 - value);
            }
        });
        rootLayout.setTag(R.id.pop_in_anim, animator);
    }

    /**
     * Kept both in a field and as a tag on the root layout, so it needs setRootLayout first.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        rootLayout.setTag(R.id.pop_dismiss_listener, listener);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        rootLayout.setTag(R.id.pop_cancle_listener, listener);
    }

    public void setCancelable(boolean cancelable) {
        // Stored as the string "1" for true and "2" for false; create() always sets true.
        rootLayout.setTag(R.id.pop_cancle_flag, cancelable ? "1" : "2");
    }

    /**
     * 传入布局已完成的rootLayout，并设置宽高充满
     *
     * @param rootLayout
     */
    void setRootLayout(@NonNull DialogRootLayout rootLayout) {
        this.rootLayout = rootLayout;
        // Replaces whatever layout params the layout had, so the root fills its parent in both
        // directions.
        this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 给外面整体背景赋值，传入一个背景图片即可
     */
    public void setDecorBackground(Drawable background) {
        // Does nothing before setRootLayout or when the layout has no decor view.
        if (rootLayout != null) {
            View decorView = rootLayout.mDecorLayout;
            if (decorView != null) {
                decorView.setBackgroundDrawable(background);
            }
        }
    }

    /**
     * 给弹窗中 前内容部分 替换成自定义的 view
     */
    public void replaceContentView(View myView) {
        if (rootLayout != null) {
            View contentView = rootLayout.mMessageContentView;
            if (contentView != null) {
                // This local shadows the contentView field, which is left unchanged. The custom
                // view goes in at the removed view's index, so sibling order is kept.
                ViewGroup parentView = (ViewGroup) contentView.getParent();
                int position = parentView.indexOfChild(contentView);
                parentView.removeView(contentView);
                parentView.addView(myView, position);
            }
        }
    }

    /**
     * 建造者模式构造dialog
     */
    public static class DialogBuilder {

        private DialogController controller;

        public DialogBuilder(Activity activity) {
            // The controller builds its root layout at once, so each builder owns one layout and
            // every create() binds that same layout to a new DialogWindow.
            controller = new DialogController(activity);
        }

        public Activity getActivity() {
            return controller.activity;
        }

        // <-- title
        public DialogBuilder setTitle(@StringRes int titleId) {
            // Resource text is read as a plain String, so any markup in the resource is not kept.
            controller.params.title = controller.activity.getString(titleId);
            return this;
        }

        public DialogBuilder setTitle(CharSequence title) {
            // Null stays null, and DialogController.setTitle hides the title for null as well as
            // "".
            controller.params.title = title == null ? null : title.toString();
            return this;
        }

        public DialogBuilder setTitleTextSize(int size) {
            controller.params.titleTextSize = size;
            return this;
        }

        public DialogBuilder setTitleBold(boolean bold) {
            controller.params.titleBold = bold;
            return this;
        }

        public DialogBuilder setTitleColor(int color) {
            controller.params.titleColor = color;
            return this;
        }
        // title -->

        // <-- message
        public DialogBuilder setMessage(@StringRes int messageId) {
            // getText keeps styled text, unlike the getString used for the title and button
            // labels.
            controller.params.message = controller.activity.getText(messageId);
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            controller.params.message = message;
            return this;
        }

        public DialogBuilder setMessageTextSize(int size) {
            controller.params.messageTextSize = size;
            return this;
        }

        public DialogBuilder setMessageBold(boolean bold) {
            controller.params.messageBold = bold;
            return this;
        }

        public DialogBuilder setMessageColor(int color) {
            controller.params.messageColor = color;
            return this;
        }
        // message -->

        public DialogBuilder setBackgroundAlpha(float alpha) {
            controller.params.backgroundAlpha = alpha;
            return this;
        }

        public DialogBuilder setFocusIndex(int index) {
            // Counts visible buttons from zero; out-of-range values fall back to the last visible
            // button.
            controller.params.focusIndex = index;
            return this;
        }

        // <--按钮
        public DialogBuilder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            controller.params.positiveText = controller.activity.getString(textId);
            controller.positiveListener = listener;
            return this;
        }

        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // Null or empty text leaves this button unshown and unwired, even with a listener.
            controller.params.positiveText = text == null ? null : text.toString();
            controller.positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            controller.params.negativeText = controller.activity.getString(textId);
            controller.negativeListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            controller.params.negativeText = text == null ? null : text.toString();
            controller.negativeListener = listener;
            return this;
        }

        public DialogBuilder setNeutralButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            controller.params.neutralText = controller.activity.getString(textId);
            controller.neutralListener = listener;
            return this;
        }

        public DialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            controller.params.neutralText = text == null ? null : text.toString();
            controller.neutralListener = listener;
            return this;
        }
        // 按钮-->

        public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            // Read only in bindDialog, so it must be set before create().
            controller.cancelListener = listener;
            return this;
        }

        public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            controller.dismissListener = listener;
            return this;
        }

        public DialogWindow create() {
            // bindDialog runs before setCancelable because setCancelable writes a tag onto the
            // root layout that bindDialog installs.
            DialogWindow dialog = new DialogWindow(controller.activity);
            controller.bindDialog(dialog);
            dialog.setCancelable(true);
            return dialog;
        }

        /**
         * 在主线程中创建并显示
         */
        public void show() {
            // Posting to the main looper makes create(), the ButtonHandler and show() all run on
            // the main thread, whatever thread calls this. The window is not returned; call
            // create() and then show() on the result when a reference is needed.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    create().show();
                }
            });
        }
    }

}
