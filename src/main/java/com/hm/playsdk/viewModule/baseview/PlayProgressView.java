/*
 * An ImageView that spins its image as a loading indicator: startRotateAnimation turns it
 * endlessly about its centre, stopRotateAnimation halts it, and releaseAnimation also drops the
 * animation so the next start builds a new one.
 */
package com.hm.playsdk.viewModule.baseview;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 加载进度: the loading image, turning about its centre while loading is shown.
 */
public class PlayProgressView extends ImageView {

    /**
     * One full turn per 1000 ms, at constant speed because of the linear interpolator.
     */
    private static final long ROUND_DURATION = 1000;

    private RotateAnimation rotateAnimation;

    public PlayProgressView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void startRotateAnimation() {
        // Built on the first start and reused on later starts.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(ROUND_DURATION);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        startAnimation(rotateAnimation);
    }

    public void stopRotateAnimation() {
        clearAnimation();
    }

    public void releaseAnimation() {
        clearAnimation();
        rotateAnimation = null;
    }
}
