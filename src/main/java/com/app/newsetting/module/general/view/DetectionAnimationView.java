/*
 * Shows a progress image that either sweeps sideways without end or is swapped for a still result
 * image. Each constructor inflates the layout and looks the image up once; callers then drive it
 * only through setModel, which starts the sweep for mode 0 and stops it for the other two.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.app.settings.R;
import com.plugin.res.ResManager;

/**
 * 动画view
 */
public class DetectionAnimationView extends AbsoluteLayout {

    /**
     * Looked up once in initView; setModel and startAnim assume it is non-null, so the inflated
     * layout must hold this id as an ImageView.
     */
    private ImageView animationImge;

    public DetectionAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DetectionAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetectionAnimationView(Context context) {
        super(context);
        initView();
    }

    /**
     * 设置模式
     *
     * @param model 0:检测中 1:完成 2:错误
     */
    public void setModel(int model) {
        // Values other than 0, 1 or 2 leave both the image and any running sweep as they are.
        if (model == 0) {
            animationImge.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_network_testing_progress_normal));
            startAnim();
        } else if (1 == model) {
            animationImge.clearAnimation();
            animationImge.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_network_testing_progress_complete));
        } else if (2 == model) {
            animationImge.clearAnimation();
            animationImge.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_network_testing_progress_error));
        }
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_testing_detection, this, true);
        animationImge = (ImageView) findViewById(R.id.detetion_image_animation);
    }

    private void startAnim() {

        // Horizontal offsets are fractions of the parent's width, so in a 400 px parent the image
        // moves from -400 px to +400 px in 500 ms and then repeats; both vertical values are 0, so
        // it never moves up or down.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);

        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animationImge.startAnimation(animation);
    }
}
