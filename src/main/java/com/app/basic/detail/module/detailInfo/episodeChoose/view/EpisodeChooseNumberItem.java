/*
 * Shows one episode as a number label with a tag image and a playing indicator, and draws a shadow
 * drawable around itself beneath its children. initView inflates the layout, sets focus scaling
 * and padding, and builds the playing indicator. setData then fills the label and switches the
 * playing state, and focus changes recolor the label. Whether the indicator animates is fixed at
 * construction from DetailDataManager's refreshLocked flag.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.app.basic.R;
import com.app.basic.detail.data.Episode;
import com.app.basic.detail.manager.DetailDataManager;
import com.app.basic.detail.util.DetailUtils;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class EpisodeChooseNumberItem extends EpisodeChooseItemView {
    private TextView mTitleView;
    private FocusImageView mPlayView;
    /**
     * Built only when mIsHighConfig is true, so every start and stop is guarded by that flag.
     */
    private AnimationDrawable mPlayAnimation;
    private NetFocusImageView mTagView;
    /**
     * Holds the last episode given to setData; onItemFocusChange reads it to keep a playing label
     * white.
     */
    private Episode mEpisodeBean;
    /**
     * mShadowRect is reused across draws, and its fields are rewritten on each one.
     */
    private Rect mShadowPaddingRect, mShadowRect = new Rect();
    private Drawable mShadowDrawable;
    private boolean mIsHighConfig = false;

    public EpisodeChooseNumberItem(Context context) {
        super(context);
        initView();
    }

    public void setData(Episode data) {
        mEpisodeBean = data;
        // A null episode changes nothing, so the view keeps the state of its previous bind.
        if (mEpisodeBean != null) {
            mTitleView.setText(mEpisodeBean.episode);
            DetailUtils.loadDetailImage(mTagView, mEpisodeBean);
            // A playing row shows the indicator with a white label; any other row goes through
            // clearPlayingAnim, which hides the indicator and dims the label.
            if (mEpisodeBean.isPlaying) {
                mPlayView.setVisibility(View.VISIBLE);
                mTitleView.setTextColor(getResources().getColor(R.color.white));
                if(mIsHighConfig) {
                    mPlayAnimation.start();
                }
            } else {
                clearPlayingAnim();
            }
        }
    }

    @Override
    public void clearPlayingAnim() {
        mPlayView.setVisibility(View.GONE);
        if(mIsHighConfig) {
            mPlayAnimation.stop();
        }
        // Dims the label to white_80, so a row that stops playing also loses its white text.
        mTitleView.setTextColor(getResources().getColor(R.color.white_80));
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.episode_number_item_view, this, true);
        setFocusable(true);
        setClipChildren(false);
        init();
        // Read once here; later changes to refreshLocked do not affect an item that already
        // exists.
        mIsHighConfig = DetailDataManager.getInstance().refreshLocked;
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1.0f);
        focusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg)));
        setFocusParams(focusParams);
        // Uses the same 16, 6, 16, 36 values that init passes through ScaleUtil.scale for the
        // shadow padding.
        setFocusPadding(16, 6, 16, 36);
        // The focus drawable is painted beneath the content.
        setDrawFocusAboveContent(false);

        mTitleView = (TextView) findViewById(R.id.variety_number_item_text_view);
        mTagView = (NetFocusImageView) findViewById(R.id.variety_number_item_vip);
        mPlayView = (FocusImageView) findViewById(R.id.variety_number_item_play_view);
        if(mIsHighConfig) {

            // Three frames of 150 ms each, looping because one-shot is off, for a 450 ms cycle.
            mPlayAnimation = new AnimationDrawable();
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
            mPlayAnimation.setOneShot(false);
            mPlayView.setBackgroundDrawable(mPlayAnimation);
        } else {
            // When no animation is built, a static playing icon is shown instead.
            mPlayView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_playing_low));
        }
    }

    @Override
    public void onItemFocusChange(View view, boolean hasFocus) {
        // The label is white while focused or playing and white_80 otherwise, matching
        // clearPlayingAnim.
        if (hasFocus) {
            mTitleView.setTextColor(getResources().getColor(R.color.white));
        } else {
            if (mEpisodeBean != null && mEpisodeBean.isPlaying) {
                mTitleView.setTextColor(getResources().getColor(R.color.white));
            } else {
                mTitleView.setTextColor(getResources().getColor(R.color.white_80));
            }
        }
    }

    private void init() {
        int left = ScaleUtil.scale(16);
        int top = ScaleUtil.scale(6);
        int right = ScaleUtil.scale(16);
        int bottom = ScaleUtil.scale(36);
        mShadowPaddingRect = new Rect(left, top, right, bottom);
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Stretches the shadow past the view by the padding. If scaling leaves values unchanged, a
        // 153 by 60 view gets bounds from (-16, -6) to (169, 96). It is drawn before
        // super.dispatchDraw so the children paint over it.
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 0 - mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
        mShadowDrawable.setBounds(mShadowRect);
        mShadowDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    protected int getRealWidth() {
        // A fixed scaled width, used by the base class preview bounds instead of the measured
        // width.
        return ScaleUtil.scale(153);
    }
}
