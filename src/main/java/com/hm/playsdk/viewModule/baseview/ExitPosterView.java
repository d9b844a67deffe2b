/*
 * A focusable poster tile for the exit screen: a rounded network image with an optional VIP badge,
 * corner tag and score overlay, plus a shadow painted beneath it while unfocused. setData fills
 * the image and overlays from a PlayInfo, and setContentListener wires an IExitListener that
 * receives clicks, focus changes and each fade-in and fade-out step. The fade callbacks and
 * postDrawerAndItem share mInterpolator and mIsAniIn, so while fading in, the focus drawer's alpha
 * is rewritten with a cubic power ease. mGainFocus, set on each focus change, decides in
 * dispatchDraw whether the shadow is painted.
 */
package com.hm.playsdk.viewModule.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.telvino.lib.uisdk.interpolator.BezierInterpolator;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.R;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.animation.CompositeInterpolator;
import com.hm.playsdk.viewModule.animation.PowerEaseInterpolator;
import com.hm.playsdk.viewModule.exit.ExitProperty;
import com.lib.baseView.score.ScoreTextView;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class ExitPosterView extends FocusRelativeLayout {

    private int ITEM_DATA_TAG_KEY = ExitPosterView.class.getName().hashCode();

    /**
     * Corner radius in scaled pixels, applied to all four corners of the poster image in setData.
     */
    private final int ROUND_RADIUS_SIZE = ScaleUtil.scale(8);

    private NetFocusImageView mImgView;
    private RelativeLayout.LayoutParams mImgParams;
    private ExitProperty.IExitListener mExitListener;
    //---playing tag---
    private NetFocusImageView mTagView;
    private NetFocusImageView mVipTagView;
    private ScoreTextView mScoreView;
    private Drawable mUnFocusDrawable;


    /**
     * Given to the focus params as the fade-out curve, and fed each fade-in fraction through
     * setProgress in onDrawFadeInAnimation.
     */
    private CompositeInterpolator mFadeOutInterpolator = new CompositeInterpolator();
    /**
     * The latest step/steps fraction from either fade callback, read by postDrawerAndItem.
     */
    private float mInterpolator;

    private Interpolator mAlphaInterpolator = new PowerEaseInterpolator(3.0);
    private Interpolator mFadeInInterpolator = new BezierInterpolator(0.4f, 0.6f, 0.64f, 1.07f);
    /**
     * True from a fade-in step until the next fade-out step, and only then is the drawer alpha
     * overridden.
     */
    private boolean mIsAniIn;

    public ExitPosterView(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {
        setClipChildren(false);
        setFocusable(true);

        mImgView = new NetFocusImageView(context);
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The poster area is 246 by 369 before scaling, and the badge, tag and score views added
        // next are laid over it.
        mImgParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(246), ScaleUtil.scale(369));
        addView(mImgView, mImgParams);

        //---playing tag---
        mVipTagView = new NetFocusImageView(context);
        mVipTagView.setScaleType(ImageView.ScaleType.FIT_XY);
        mVipTagView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams tagParam = new RelativeLayout.LayoutParams(ScaleUtil.scale(65), ScaleUtil.scale(65));
        addView(mVipTagView, tagParam);

        mTagView = new NetFocusImageView(context);
        mTagView.setScaleType(ImageView.ScaleType.FIT_XY);
        mTagView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams tagViewParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(84), ScaleUtil.scale(30));
        tagViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tagViewParams.setMargins(0, ScaleUtil.scale(9), ScaleUtil.scale(9), 0);
        addView(mTagView, tagViewParams);

        mScoreView = new ScoreTextView(context);
        mScoreView.setVisibility(GONE);
        RelativeLayout.LayoutParams scoreViewParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(62), ScaleUtil.scale(32));
        scoreViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        scoreViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mScoreView, scoreViewParams);
        //---playing tag end---


        mFocusParams = new FocusParams(1.08f, 1.08f, 0f, 1f);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        mFocusParams.setFocusDrawable(focusDrawable);
        mFocusParams.setFadeInInterpolator(mFadeInInterpolator);
        mFocusParams.setFadeOutInterpolator(mFadeOutInterpolator);
        setFocusParams(mFocusParams);

        mUnFocusDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);

        setOverlayRoundedConnerRadius(8);
        setFocusPadding(48, 16, 48, 90);

        // This default click route forwards to whichever listener is current; setContentListener
        // replaces it with the listener itself.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mExitListener != null) {
                    mExitListener.onClick(view);
                }
            }
        });
    }

    @Override
    public boolean canInside() {
        return false;
    }

    public void setData(PlayInfo info) {
        //---playing tag---
        mVipTagView.setVisibility(View.GONE);
        mTagView.setVisibility(View.GONE);
        mScoreView.setVisibility(View.GONE);
        setTagViewData(info);
        //---end---

        int[] rids = {ROUND_RADIUS_SIZE, ROUND_RADIUS_SIZE, ROUND_RADIUS_SIZE, ROUND_RADIUS_SIZE};
        PlayUtil.loadCornerImage(getContext(), mImgView, info.getImgUrl(), rids, null);
    }

    private void setTagViewData(PlayInfo itemInfo) {
        // The badge URL comes from the CMS config, keyed by the item's mark code, and an empty
        // result leaves the badge hidden.
        String vipUrl = AppShareManager.getInstance().getCmsConfigValue(itemInfo.getMarkCode());
        if (!TextUtils.isEmpty(vipUrl)) {
            mVipTagView.setVisibility(View.VISIBLE);
            mVipTagView.loadNetImg(vipUrl);
        }

        // The tag icon code is checked first, so no config lookup is made for an empty code.
        if (!TextUtils.isEmpty(itemInfo.tagIconCode)) {
            String tagUrl = AppShareManager.getInstance().getCmsConfigValue(itemInfo.tagIconCode);
            if (!TextUtils.isEmpty(tagUrl)) {
                mTagView.setVisibility(View.VISIBLE);
                mTagView.loadNetImg(tagUrl);
            }
        }

        // A score starting with "0" counts as no score: "8.5" is shown, while "0" and "0.0" leave
        // the view hidden.
        if (!TextUtils.isEmpty(itemInfo.score) && !itemInfo.score.startsWith("0")) {
            mScoreView.setVisibility(View.VISIBLE);
            mScoreView.setText(itemInfo.score);
        }

    }

    private boolean mGainFocus;

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Stored for dispatchDraw, which paints the unfocused shadow only while this is false.
        mGainFocus = gainFocus;

        if (mExitListener != null) {
            mExitListener.onFocusChange(this, gainFocus);
        }
    }

    @Override
    public void onDrawFadeInAnimation(int step, int steps) {
        super.onDrawFadeInAnimation(step, steps);

        // For example, step 3 of 12 stores 0.25, which postDrawerAndItem then eases.
        mInterpolator = (float) step / steps;
        mFadeOutInterpolator.setProgress(mInterpolator);
        mIsAniIn = true;
        if (mExitListener != null) {
            mExitListener.onDrawFadeInAnimation(step, steps);
        }
    }

    @Override
    public void postDrawerAndItem(BaseFocusDrawer drawer, FocusItem item) {
        super.postDrawerAndItem(drawer, item);

        // During fade-in and for a non-negative alpha, the item's alpha is recomputed over the
        // params' alpha range with the power ease of the stored fraction, replacing the value the
        // base drawer set.
        if (mIsAniIn && item != null && item.alpha >= 0) {
            float endAlpha = mFocusParams.getAlphaTo();
            float startAlpha = mFocusParams.getAlphaFrom();
            float interpolator = mAlphaInterpolator.getInterpolation(mInterpolator);
            item.alpha = startAlpha + (endAlpha - startAlpha) * interpolator;
        }
    }

    @Override
    public void onDrawFadeOutAnimation(int step, int steps) {
        super.onDrawFadeOutAnimation(step, steps);

        mInterpolator = (float) step / steps;
        // Clearing the flag here stops postDrawerAndItem from overriding alpha while fading out.
        mIsAniIn = false;
        if (mExitListener != null) {
            mExitListener.onDrawFadeOutAnimation(step, steps);
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow is painted before the children so that it sits beneath the poster.
        if (!mGainFocus && mUnFocusDrawable != null) {
            // The bounds are computed on the first unfocused draw and reused on every later draw.
            if (shadowRect == null) {
                shadowRect = getFocusFrameRect();
            }
            mUnFocusDrawable.setBounds(shadowRect);
            mUnFocusDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    private Rect shadowRect;

    private Rect getFocusFrameRect() {
        Rect oriBlur = new Rect(0, 0, getWidth(), getHeight());
        // These are the amounts the shadow extends past the view before scaling: 15 left, 7 top,
        // 15 right and 24 bottom. For a 246 by 369 view at factor 1, the result is (-15, -7, 261,
        // 393).
        Rect blurRect = new Rect(15, 7, 15, 24);
        Rect newBlurRect = new Rect(ScaleUtil.scale(blurRect.left), ScaleUtil.scale(blurRect.top), ScaleUtil.scale(blurRect.right), ScaleUtil.scale(blurRect.bottom));
        return new Rect(oriBlur.left - newBlurRect.left, oriBlur.top - newBlurRect.top, oriBlur.right + newBlurRect.right, oriBlur.bottom + newBlurRect.bottom);
    }

    /**
     * Replaces the default click route with the listener itself and also registers it for focus
     * changes.
     */
    public void setContentListener(ExitProperty.IExitListener exitListener, int posIdn) {
        mExitListener = exitListener;
        setOnClickListener(exitListener);
        setOnFocusChangeListener(exitListener);
    }
}
