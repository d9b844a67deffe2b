/*
 * Shows one episode as a date line, a title, a tag image and a playing indicator, with a shadow
 * drawable painted behind it. setData binds an Episode and sets the colors and the indicator from
 * its isPlaying flag, while onItemFocusChange keeps a playing episode white even without focus. A
 * flag read once at construction picks between a looping frame animation and a static icon for the
 * indicator. Every use of the animation is guarded by that flag, because the animation is only
 * created when the flag is set.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class EpisodeChooseTextItem extends EpisodeChooseItemView {
    private Episode mEpisodeBean;

    private TextView mDateView;
    private TextView mTitleView;
    private NetFocusImageView mTagView;
    private FocusImageView mPlayView;
    private AnimationDrawable mPlayAnimation;
    /**
     * Copied from DetailDataManager's refreshLocked during initView; changing it later does not
     * create or remove the animation.
     */
    private boolean mIsHighConfig = false;

    private Drawable mShadowDrawable;
    private Rect mShadowPaddingRect;
    private Rect mShadowRect = new Rect();

    public EpisodeChooseTextItem(Context context) {
        super(context);
        initView();
    }

    /**
     * Colors are reset to the dim pair first so a reused view does not keep the playing look; with
     * null data only that reset happens, and the earlier texts, tag and indicator stay as they
     * were.
     */
    public void setData(Episode data) {
        mEpisodeBean = data;
        mTitleView.setTextColor(getResources().getColor(R.color.white_60));
        mDateView.setTextColor(getResources().getColor(R.color.white_30));
        if (mEpisodeBean != null) {
            mDateView.setText(mEpisodeBean.episode);
            mTitleView.setText(mEpisodeBean.title);
            DetailUtils.loadDetailImage(mTagView, mEpisodeBean);

            if (mEpisodeBean.isPlaying) {
                mTitleView.setTextColor(getResources().getColor(R.color.white));
                mDateView.setTextColor(getResources().getColor(R.color.white));
                mPlayView.setVisibility(View.VISIBLE);
                if (mIsHighConfig) {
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
        if (mIsHighConfig) {
            mPlayAnimation.stop();
        }
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.episode_text_item_view, this, true);
        setFocusable(true);
        setClickable(true);
        setClipChildren(false);
        setBackgroundColor(Color.parseColor("#16ffffff"));
        init();
        // Read before the indicator is set up below, since that block depends on it.
        mIsHighConfig = DetailDataManager.getInstance().refreshLocked;
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1);
        focusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        setFocusParams(focusParams);
        setFocusPadding(48, 16, 48, 90);
        setDrawFocusAboveContent(true);

        mDateView = (TextView) findViewById(R.id.variety_text_item_date_view);
        mTitleView = (TextView) findViewById(R.id.variety_text_item_text_view);
        mTagView = (NetFocusImageView) findViewById(R.id.variety_text_item_vip);
        mPlayView = (FocusImageView) findViewById(R.id.variety_text_item_play_view);
        // Three frames of 150 ms each with one-shot off, so the animation loops every 450 ms until
        // clearPlayingAnim stops it.
        if (mIsHighConfig) {
            mPlayAnimation = new AnimationDrawable();
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
            mPlayAnimation.setOneShot(false);
            mPlayView.setBackgroundDrawable(mPlayAnimation);
        } else {
            mPlayView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_playing_low));
        }
    }

    @Override
    public void onItemFocusChange(View view, boolean hasFocus) {
        // Example: an unfocused item whose episode isPlaying stays white; only an unfocused item
        // that is not playing or has no episode goes back to white_60 and white_30.
        if (hasFocus || (mEpisodeBean != null && mEpisodeBean.isPlaying)) {
            mTitleView.setTextColor(getResources().getColor(R.color.white));
            mDateView.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTitleView.setTextColor(getResources().getColor(R.color.white_60));
            mDateView.setTextColor(getResources().getColor(R.color.white_30));
        }
    }

    private void init() {
        mShadowPaddingRect = new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4), ScaleUtil.scale(12), ScaleUtil.scale(20));
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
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
        return ScaleUtil.scale(369);
    }
}
