package com.telvino.lib.uisdk.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.telvino.lib.uisdk.R;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.widget.iview.IShakeView;

/**
 * Shakes a focused view when a D-pad key finds no further focus in its direction: the view swings
 * toward the pressed side, back past its rest place and settles, 1.5 swings of a sine whose
 * amplitude (10 design pixels) fades to nothing over 300 ms. While it shakes, the view keeps the
 * scale of its shake FocusParams. The running animator is kept in the view's item_shake_tag.
 */
public class ShakeUtils {

    public static final int SHAKE_DISTANCE = 10;
    public static final long SHAKE_DURATION = 300;

    /**
     * Starts a shake unless the view is already shaking; keys other than the D-pad do nothing.
     */
    public static void shake(final IShakeView shakeView, int keyCode) {
        final View view = shakeView.getShakeView();
        final int direction = DirectionUtils.keyCodeToDirection(keyCode);
        if (view == null || direction == -1 || view.getTag(R.id.item_shake_tag) != null) {
            return;
        }
        final boolean horizontal = direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT;
        final float amplitude = (direction == View.FOCUS_LEFT || direction == View.FOCUS_UP ? -1 : 1)
                * ScaleUtil.scale((float) SHAKE_DISTANCE);
        final float rest = horizontal ? view.getTranslationX() : view.getTranslationY();
        final FocusParams params = shakeView.getShakeFocusParams();

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SHAKE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = animation.getAnimatedFraction();
                float offset = amplitude * (float) Math.sin(t * 3 * Math.PI) * (1 - t);
                if (horizontal) {
                    view.setTranslationX(rest + offset);
                } else {
                    view.setTranslationY(rest + offset);
                }
                if (params != null) {
                    view.setScaleX(params.getScaleX());
                    view.setScaleY(params.getScaleY());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled shake has been taken off the tag already and leaves the reset to
                // onShakeCancle.
                if (view.getTag(R.id.item_shake_tag) == animation) {
                    view.setTag(R.id.item_shake_tag, null);
                    if (horizontal) {
                        view.setTranslationX(rest);
                    } else {
                        view.setTranslationY(rest);
                    }
                }
            }
        });
        view.setTag(R.id.item_shake_tag, animator);
        animator.start();
    }

    /**
     * Stops a running shake and lets the view put itself back through onShakeCancle. A view that
     * is not shaking is left as it is.
     */
    public static void cancelShake(IShakeView shakeView) {
        View view = shakeView.getShakeView();
        Object animator = view == null ? null : view.getTag(R.id.item_shake_tag);
        if (animator instanceof Animator) {
            view.setTag(R.id.item_shake_tag, null);
            ((Animator) animator).cancel();
            shakeView.onShakeCancle();
        }
    }
}
