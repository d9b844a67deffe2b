/*
 * Shows a corner tip image driven by launcher status updates. The first non-null status creates
 * the image view inside the root view. Each status whose tip URL differs from the current one
 * hides the tip, loads the new image and schedules it to appear one second later through a
 * main-thread handler. onResume reschedules a tip that has not been shown, onStop cancels a
 * pending one, and the scale-and-fade entrance plays only the first time.
 */
package com.app.launcher.viewpresenter.tips;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.app.launcher.entity.LauncherTableInfos;
import com.app.launcher.viewpresenter.base.BasePresenter;
import com.app.launcher.viewpresenter.statusBar.LauncherStatusBarModel;
import com.telvino.lib.uisdk.interpolator.BezierInterpolator;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.baseView.rowview.interpolator.ElasticInterpolator;
import com.lib.view.widget.NetFocusImageView;

/**
 * Description : 提示角标
 */

public class TipsPresenter extends BasePresenter implements LauncherStatusBarModel.OnStatusChangeListener {
    private static final int MSG_SHOW_TIP = 0;

    private NetFocusImageView tipImage;
    /**
     * True while the tip is visible; scheduleShow does nothing while this is set.
     */
    private boolean tipShown;

    private Interpolator bezierInterpolator = new BezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    private Interpolator scaleInterpolator = new ElasticInterpolator();

    private String imageUrl;

    /**
     * Bound to the main looper, so showTip touches the view on the UI thread whichever thread
     * posted the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_TIP:
                    showTip();
                    break;
            }
        }
    };

    @Override
    public void attach(Context c, View root) {
        super.attach(c, root);
    }

    private void createTipView(ViewGroup parent) {
        tipImage = new NetFocusImageView(getContext());
        tipImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // The pivot sits at the horizontal centre and bottom edge, so the entrance scale grows
        // from the bottom middle.
        tipImage.setPivotX(ScaleUtil.scale(290) / 2);
        tipImage.setPivotY(ScaleUtil.scale(108));
        // Added invisible, so it stays hidden until the delayed show.
        tipImage.setVisibility(View.INVISIBLE);
        parent.addView(tipImage, ScaleUtil.scale(290), ScaleUtil.scale(108));
    }

    @Override
    public void onTimeChange(String timeInString) {

    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleShow();
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeMessages(MSG_SHOW_TIP);
    }

    /**
     * 延时显示角标
     */
    private void scheduleShow() {
        // Skipped before the first status creates the view, or while the tip is shown. Removing
        // first keeps a single pending message, so repeated calls restart the one-second delay.
        if (tipImage != null && !tipShown) {
            handler.removeMessages(MSG_SHOW_TIP);
            handler.sendEmptyMessageDelayed(MSG_SHOW_TIP, 1000);
        }
    }

    /**
     * 隐藏角标
     */
    private void hideTip() {
        if (tipImage != null) {
            // Clearing the flag lets the following scheduleShow post again after a URL change.
            tipShown = false;
            tipImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示角标
     */
    private void showTip() {
        tipShown = true;
        tipImage.setVisibility(View.VISIBLE);

        // Scale from 0.8 to 1 over 300 ms and fade-in over 200 ms run together, but only on the
        // first show; later shows just make the tip visible.
        if (!animationPlayed) {
            ObjectAnimator animationScaleX = ObjectAnimator.ofFloat(tipImage, View.SCALE_X.getName(), 0.8f, 1.f).setDuration(300);
            animationScaleX.setInterpolator(scaleInterpolator);

            ObjectAnimator animationScaleY = ObjectAnimator.ofFloat(tipImage, View.SCALE_Y.getName(), 0.8f, 1.f).setDuration(300);
            animationScaleY.setInterpolator(scaleInterpolator);

            ObjectAnimator animationAlpha = ObjectAnimator.ofFloat(tipImage, View.ALPHA.getName(), 0.0f, 1.f).setDuration(200);
            animationAlpha.setInterpolator(bezierInterpolator);
            animationScaleX.start();
            animationScaleY.start();
            animationAlpha.start();
            animationPlayed = true;
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public void onStatusChanged(LauncherTableInfos infos) {
        super.onStatusChanged(infos);
        // A null status is ignored, and so is one with the same URL once the view exists;
        // TextUtils.equals treats two null URLs as equal.
        if (infos != null && (tipImage == null || !TextUtils.equals(imageUrl, infos.tipsImgUrl))) {
            if (tipImage == null) {
                // The root view given at attach must be a ViewGroup to host the tip.
                createTipView((ViewGroup) getView());
            } else {
                hideTip();
            }
            imageUrl = infos.tipsImgUrl;
            tipImage.loadNetImg(imageUrl);
            scheduleShow();
        }
    }

    /**
     * Set once the entrance animation has run, and never cleared.
     */
    private boolean animationPlayed;
}
