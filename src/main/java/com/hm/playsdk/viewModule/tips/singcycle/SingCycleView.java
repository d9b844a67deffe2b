/*
 * Shows a repeat icon at a fixed scaled offset of 1705 by 897, sized 158 square, that can blink
 * when shown. The constructor builds a one-shot AnimationDrawable of alternating icon and empty
 * frames. setNeedAnim decides whether the next onShow starts that animation, and onHide clears the
 * flag and stops the animation.
 */
package com.hm.playsdk.viewModule.tips.singcycle;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.plugin.res.ResManager;

public class SingCycleView extends FocusImageView implements IPlayView {

    /**
     * Decides whether the next onShow starts the blink. It is reset to false on every hide, so
     * each show that should animate needs setNeedAnim(true) again first.
     */
    private boolean mNeedAnim;

    public SingCycleView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        initLayout(context);

        initDrawable(context);
    }

    private void initLayout(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ScaleUtil.scale(158), ScaleUtil.scale(158));

        params.leftMargin = ScaleUtil.scale(1705);
        params.topMargin = ScaleUtil.scale(897);

        setLayoutParams(params);

    }

    /**
     * The frames run icon 150 ms, blank 300 ms, icon 150 ms, blank 300 ms, icon 150 ms. That gives
     * three flashes over 1050 ms in total. Because the animation is one-shot, it ends on the last
     * frame and the icon stays visible.
     */
    private void initDrawable(Context context) {
        Drawable image_1 = ResManager.getInstance().getDrawable(
                R.drawable.playing_btn_repeat_normal);
        AnimationDrawable animEffect = new AnimationDrawable();
        animEffect.setOneShot(true);

        animEffect.addFrame(image_1, 150);
        animEffect.addFrame(new BitmapDrawable(), 300);
        animEffect.addFrame(image_1, 150);
        animEffect.addFrame(new BitmapDrawable(), 300);
        animEffect.addFrame(image_1, 150);

        setImageDrawable(animEffect);

    }

    public void setNeedAnim(boolean needAnim) {
        this.mNeedAnim = needAnim;
    }

    @Override
    public void onShow() {
        PlayAdController controller = PlayInfoCenter.getPlayParams();
        // With no controller the icon still shows. In windowed mode nothing changes.
        if (controller == null || controller.isFullScreen) {
            setVisibility(View.VISIBLE);
            showSingleCycleTip(true, mNeedAnim);
        }
    }

    @Override
    public void onHide() {
        mNeedAnim = false;
        setVisibility(View.GONE);
        showSingleCycleTip(false, false);
    }

    /**
     * Returns early once release has cleared the drawable, so calls after release do nothing. When
     * show is true but start is false, the icon is made visible without animating.
     */
    private void showSingleCycleTip(boolean show, boolean start) {
        if (getDrawable() == null) {
            return;
        }
        if (show) {
            setVisibility(View.VISIBLE);
            if (start) {
                ((AnimationDrawable) getDrawable()).start();
            }
        } else {
            ((AnimationDrawable) getDrawable()).stop();
        }
    }

    @Override
    public void release() {
        // Clearing the drawable drops the animation frames. After this, showSingleCycleTip returns
        // at its null check.
        clearAnimation();

        setImageDrawable(null);
    }

    @Override
    public View getDefaultFocueView() {
        return null;
    }

}
