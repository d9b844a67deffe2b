/*
 * Extends the text navigation tab with two network images, a default one and a focus one, stacked
 * over the same 270x80 scaled area at the vertical centre. setData starts loading both through one
 * shared listener. After every callback the listener records whether that image succeeded, then
 * shows the images only when both flags are true and otherwise falls back to the parent's text
 * view. Selecting, resetting and the fade animation callbacks all go through setImgStatus, which
 * cross-fades the two images and scales them together while the parent classes handle the text and
 * the focus bar.
 */
package com.lib.view.widget.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.view.widget.NetFocusImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class NaviImgTextTabLayout extends NaviTextTabLayout {
    private NetFocusImageView mDefImg;
    private NetFocusImageView mFocusImg;
    /**
     * Eases the fade progress used for the focus image: with power 2, a progress of 0.5 gives 1 -
     * 0.5^2 = 0.75.
     */
    private Interpolator mIn = new PowerInterpolator(2.0d);

    public NaviImgTextTabLayout(Context context) {
        super(context);
    }

    public NaviImgTextTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NaviImgTextTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        // init runs from the NaviTabLayout constructor, before this class's field initializers, so
        // mIn and mLoaderListener are still null here and must not be used; only the views are
        // built.
        super.init(context);
        mFocusImg = new NetFocusImageView(getContext());
        mFocusImg.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams imgPrams = new FrameLayout.LayoutParams(ScaleUtil.scale(270), ScaleUtil.scale(80));
        imgPrams.gravity = Gravity.CENTER_VERTICAL;
        // Pivot x matches the text view's left margin of 70 and pivot y is half the 80 height, so
        // images and text grow from the same point when scaled.
        mFocusImg.setPivotX(ScaleUtil.scale(70));
        mFocusImg.setPivotY(ScaleUtil.scale(40));
        addView(mFocusImg, imgPrams);

        // Added after the focus image, so the default image is drawn on top; setImgStatus(0, 1)
        // makes it start opaque and the focus image transparent.
        mDefImg = new NetFocusImageView(getContext());
        mDefImg.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams defImgParams = new FrameLayout.LayoutParams(ScaleUtil.scale(270), ScaleUtil.scale(80));
        defImgParams.gravity = Gravity.CENTER_VERTICAL;
        mDefImg.setPivotX(ScaleUtil.scale(70));
        mDefImg.setPivotY(ScaleUtil.scale(40));
        addView(mDefImg, defImgParams);
        setImgStatus(0, 1);
    }

    /**
     * Both start false, so the text tab is shown until both images report success.
     */
    private boolean isDefSuccess;
    private boolean isFocusSuccess;

    // Show the images only when both have loaded; otherwise fall back to the text tab.
    private void switchImg() {
        boolean alpha = isDefSuccess && isFocusSuccess;
        mTabView.setVisibility(alpha ? View.INVISIBLE : View.VISIBLE);
        mDefImg.setVisibility(alpha ? View.VISIBLE : View.INVISIBLE);
        mFocusImg.setVisibility(alpha ? View.VISIBLE : View.INVISIBLE);
    }

    private ImageLoadingListener mLoaderListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Any view other than mDefImg is treated as the focus image, so this listener must be
            // passed only to these two views.
            if (mDefImg == view) {
                isDefSuccess = false;
            } else {
                isFocusSuccess = false;
            }
            switchImg();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (mDefImg == view) {
                isDefSuccess = true;
            } else {
                isFocusSuccess = true;
            }
            switchImg();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (mDefImg == view) {
                isDefSuccess = false;
            } else {
                isFocusSuccess = false;
            }
            switchImg();
        }
    };

    @Override
    public void setData(INaviItemInfo itemInfo, int position) {
        super.setData(itemInfo, position);
        // Both loads share mLoaderListener; visibility changes only as each callback lands, and a
        // failure or cancel of either image brings the text back.
        mDefImg.loadNetImg(mItemInfo.getDefaultUrl(), mLoaderListener);
        mFocusImg.loadNetImg(mItemInfo.getFocusUrl(), mLoaderListener);
    }

    public NetFocusImageView getDefImg() {
        return mDefImg;
    }

    public NetFocusImageView getFocusImg() {
        return mFocusImg;
    }

    @Override
    public void setSelectStatus() {
        super.setSelectStatus();
        // Fully shows the focus image and hides the default one; the scale is 1.1 only while this
        // tab holds focus, matching the text scale in NaviTextTabLayout.
        setImgStatus(1, hasFocus() ? 1.1f : 1.0f);
    }

    @Override
    public void resetStatus() {
        super.resetStatus();
        setImgStatus(0, 1);
    }

    /**
     * alpha is the focus image's opacity and the default image gets the complement, so at 0.25 the
     * focus image is at 0.25 and the default at 0.75.
     */
    private void setImgStatus(float alpha, float scale) {
        mDefImg.setAlpha(1 - alpha);
        mDefImg.setScaleX(scale);
        mDefImg.setScaleY(scale);
        mFocusImg.setAlpha(alpha);
        mFocusImg.setScaleX(scale);
        mFocusImg.setScaleY(scale);
    }

    @Override
    public void onDrawFadeOutAnimation(int maxTime, int animationTime) {
        super.onDrawFadeOutAnimation(maxTime, animationTime);
        drawFade(false, (float) maxTime / animationTime);
    }

    @Override
    public void onDrawFadeInAnimation(int maxTime, int animationTime) {
        super.onDrawFadeInAnimation(maxTime, animationTime);
        drawFade(true, (float) maxTime / animationTime);
    }

    private void drawFade(boolean isIn, float n) {
        // n is the ratio maxTime / animationTime; at n = 0.5 the scale is 1.05 and, without the
        // special focus bar, the focus image alpha becomes 0.75 after interpolation. With the
        // special bar the input is pinned to 1, which interpolates to 1, so the focus image stays
        // fully shown.
        float scale = 1 + 0.1f * n;
        float alpha = mUseSpecialFocus ? 1 : n;
        setImgStatus(mIn.getInterpolation(alpha), scale);
    }
}
