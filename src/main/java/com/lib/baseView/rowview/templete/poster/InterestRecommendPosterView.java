/*
 * Poster with a refresh icon centered horizontally near its top. Releasing Enter spins the icon
 * one full turn counterclockwise over 500 ms, and the listener resets the rotation to 0 at start,
 * end and cancel so every press spins a whole turn from the same position.
 */
package com.lib.baseView.rowview.templete.poster;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.interpolator.BezierInterpolator;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import android.animation.AnimatorListenerAdapter;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.common.R;
import com.lib.data.table.CardInfo;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class InterestRecommendPosterView extends PosterView {
    private NetFocusImageView mRefreshImg;
    private Interpolator mIp = new BezierInterpolator(0.1F, 0.45F, 0.58F, 1F);
    private AnimatorListenerAdapter mAniListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            mRefreshImg.setRotation(0);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mRefreshImg.setRotation(0);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mRefreshImg.setRotation(0);
        }

    };

    public InterestRecommendPosterView(Context context) {
        super(context);
    }

    public InterestRecommendPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterestRecommendPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addContentView(CardInfo data) {
        super.addContentView(data);
        if (mRefreshImg == null) {
            mRefreshImg = new NetFocusImageView(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(150), ScaleUtil.scale(150));
            // The margin shrinks as the poster grows, with integer division, e.g. mHeight 240
            // gives 92 and 300 gives 73 before scaling; mHeight must be non-zero here.
            lp.topMargin = ScaleUtil.scale(22080 / mHeight);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(mRefreshImg, lp);
            mRefreshImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_guess_try));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_ENTER) {
            rotation();
        }
        // The base class still handles the key, so the spin only adds to its normal handling.
        return super.onKeyUp(keyCode, event);
    }

    private void rotation() {
        // Cancelling a spin already running fires onAnimationCancel, which resets the rotation, so
        // rapid presses restart from 0.
        mRefreshImg.animate().cancel();
        mRefreshImg.animate().rotation(-360).setDuration(500).setInterpolator(mIp).setListener(mAniListener).start();
    }

}
