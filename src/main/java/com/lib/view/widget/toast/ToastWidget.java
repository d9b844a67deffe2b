/*
 * Shows a toast as a text view handed to TopWindowHelper for one activity. One instance is cached
 * per activity, and makeText returns it after updating its text and duration. show posts the
 * display work to the main thread, where the view is created on first use and shown, and a hide is
 * then scheduled for the chosen duration. The pop-in and pop-out animators are built together with
 * the view and kept on it as tags rather than started here.
 */
package com.lib.view.widget.toast;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.interpolator.BezierInterpolator;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.view.R;
import com.lib.view.widget.popup.TopWindowHelper;

public class ToastWidget {

    public static final int LENGTH_SHORT    = 0;
    public static final int LENGTH_LONG     = 1;

    public @interface Duration {
    }

    /**
     * Cache keyed by the activity's hashCode; cancel drops the entry, so the next makeText builds
     * a new widget and a new view.
     */
    private static SparseArray<ToastWidget> instances    = new SparseArray<ToastWidget>();

    private Activity                       activity;
    private CharSequence                   text;
    private int                             duration;

    private ToastTextView                   toastView;

    /**
     * Bound to the main looper, so show and the timed hide touch views on the UI thread whichever
     * thread calls them.
     */
    private Handler                         handler      = new Handler(Looper.getMainLooper());
    /**
     * Vertical distance the toast slides through while animating.
     */
    private float translationDistance = ScaleUtil.scale(24);

    private ToastWidget(Activity activity, CharSequence text,
                        @Duration int duration) {
        this.activity = activity;
        this.duration = duration;
        this.text = text;
    }

    public static ToastWidget makeText(Activity activity, @StringRes int stringRes,
                                       @Duration int duration) {
        CharSequence text = activity.getResources().getText(stringRes);
        return makeText(activity, text, duration);
    }

    public synchronized static ToastWidget makeText(Activity activity, CharSequence text,
                                                    @Duration int duration) {
        // Synchronized, so concurrent calls for the same activity share one instance instead of
        // each creating its own.
        ToastWidget widget = instances.get(activity.hashCode());

        if (widget == null) {
            widget = new ToastWidget(activity, text, duration);
            instances.put(activity.hashCode(), widget);
        } else {
            widget.setText(text);
            widget.setDuration(duration);
        }

        return widget;
    }

    public static void cancel(Activity activity) {
        if (activity != null) {
            instances.remove(activity.hashCode());

        }
    }

    private void createView() {
        toastView = new ToastTextView(activity);

        // Fixed height of 96 scaled pixels, anchored at the bottom center, 82 scaled pixels above
        // the bottom edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScaleUtil.scale(96));
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = ScaleUtil.scale(82);
        toastView.setLayoutParams(params);

        ValueAnimator popInAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        popInAnim.setInterpolator(new BezierInterpolator(0.25, 0.1, 0.25, 1.0));
        popInAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                // Slides up while fading in. At v 0.5 and scale 1, the view is 12 px low with
                // alpha 0.5; it ends with no offset and full opacity.
                toastView.setTranslationY(translationDistance * (1 - v));
                toastView.setAlpha(v);
            }
        });
        toastView.setTag(R.id.pop_in_anim, popInAnim);

        ValueAnimator popOutAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        popOutAnim.setInterpolator(new BezierInterpolator(0.25, 0.1, 0.25, 1.0));
        popOutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                // Reverse of pop-in: the view moves down by up to the full distance while fading
                // to transparent.
                toastView.setTranslationY(translationDistance * v);
                toastView.setAlpha(1f - v);
            }
        });
        toastView.setTag(R.id.pop_out_anim, popOutAnim);


    }

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (toastView == null) {
                createView();
            }
            toastView.setText(text);
            TopWindowHelper.showToast(activity, toastView, 0);

            // LENGTH_SHORT gives 2000 ms; any other value, LENGTH_LONG included, gives 3500 ms.
            int duration = ToastWidget.this.duration == LENGTH_SHORT ? 2000 : 3500;
            // The pending hide is removed first, so calling show again restarts the timer instead
            // of hiding at the earlier deadline.
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, duration);
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public ToastWidget setText(CharSequence text) {
        this.text = text;

        return this;
    }

    public ToastWidget setDuration(@Duration int duration) {
        this.duration = duration;

        return this;
    }

    public void show() {
        handler.post(showRunnable);
    }

    public void hide() {
        TopWindowHelper.hideView(activity, toastView);
    }

    public void release() {
        if (toastView != null) {
        }
    }
}
