/*
 * Plays a two-step highlight over a grey icon: a bright background scales up from its centre in
 * 500 ms, then a bright icon scales up in 200 ms, and the callback hears when both are done.
 * setTestingImage loads the grey and bright pictures and hides the bright pair; startTestingImage
 * starts the first step, whose end listener starts the second; reSetImage stops both and shows
 * only the grey pair again.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.app.settings.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.plugin.res.ResManager;

public class TestingImage extends FocusRelativeLayout {
    private ImageView bgGreyImage;
    private ImageView bgBrighImage;
    private ImageView iconGreyImage;
    private ImageView iconBrighImage;
    private ScaleAnimation bgScaleAnimation;
    private ScaleAnimation iconScaleAnimation;
    /**
     * May stay null; the icon step then ends without notifying anyone.
     */
    private TestingImageCallBack cb;

    interface TestingImageCallBack {
        void onFinish();
    }

    public TestingImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public TestingImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TestingImage(Context context) {
        super(context);
        initView();
    }

    public void setCallBcak(TestingImageCallBack call) {
        cb = call;
    }

    /**
     * reset ui
     */
    public void reSetImage() {
        if (bgBrighImage != null) {
            bgBrighImage.clearAnimation();
            bgBrighImage.setVisibility(View.INVISIBLE);
        }
        if (iconBrighImage != null) {
            iconBrighImage.clearAnimation();
            iconBrighImage.setVisibility(View.INVISIBLE);
        }
        bgGreyImage.setVisibility(View.VISIBLE);
        iconGreyImage.setVisibility(View.VISIBLE);
    }

    /**
     * @param grey  the grey resource icon
     * @param brigh the brigh resource icon
     */
    public void setTestingImage(int grey, int brigh) {
        // grey and brigh are drawable resource ids for the icons, while both backgrounds are
        // fixed; the bright views start hidden so only the grey pair shows until a run.
        bgGreyImage.setVisibility(View.VISIBLE);
        bgGreyImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_network_testing_icon_bg_normal));
        iconGreyImage.setImageDrawable(ResManager.getInstance().getDrawable(grey));
        bgBrighImage.setVisibility(View.INVISIBLE);
        iconBrighImage.setVisibility(View.INVISIBLE);
        bgBrighImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_network_testing_icon_bg_highlighted));
        iconBrighImage.setImageDrawable(ResManager.getInstance().getDrawable(brigh));
    }

    /**
     * start testing
     */
    public void startTestingImage() {
         // The bright background is still invisible here, but a view with a running animation is
         // drawn anyway, so the scale-up shows.
         bgBrighImage.startAnimation(bgScaleAnimation);
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_testing_nettesting_image, this, true);
        bgGreyImage = (ImageView) findViewById(R.id.nettesting_image_grey_bg);
        bgBrighImage = (ImageView) findViewById(R.id.nettesting_image_brigh_bg);
        iconGreyImage = (ImageView) findViewById(R.id.nettesting_image_grey_icon);
        iconBrighImage = (ImageView) findViewById(R.id.nettesting_image_brigh_icon);
        bgScaleAnimation = createScaleAnim(500);
        iconScaleAnimation = createScaleAnim(200);
        bgScaleAnimation.setAnimationListener(mBgAnimationListener);
        iconScaleAnimation.setAnimationListener(mIconAnimationListener);
    }

    private Animation.AnimationListener mBgAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        // fillAfter is false and the view was invisible during the scale, so it is made visible
        // here to keep it on screen.
        @Override
        public void onAnimationEnd(Animation animation) {
            bgBrighImage.setVisibility(View.VISIBLE);
            iconBrighImage.startAnimation(iconScaleAnimation);
        }
    };

    private Animation.AnimationListener mIconAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            iconBrighImage.setVisibility(View.VISIBLE);
            if (cb != null) {
                cb.onFinish();
            }
        }
    };

    private ScaleAnimation createScaleAnim(long time) {
        // Scales both axes from 0 to 1 about the view's own centre; dropping the transform at the
        // end changes nothing, since it finishes at full size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f,
                0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF,
                0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(time);
        scaleAnimation.setFillAfter(false);
        return scaleAnimation;
    }

}
