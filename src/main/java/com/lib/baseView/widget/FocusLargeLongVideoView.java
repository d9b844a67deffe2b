/*
 * Shows one navigation item as a poster card with a poster image, a scrolling title, an episode
 * badge, corner and VIP marks and a score badge. initView inflates the layout and makes the inner
 * FocusDrawRelativeLayout the focus target. Its focus callback starts or stops the title scrolling
 * and shows the star background, and its fade callbacks tint the title through drawTitleWithAlpha.
 * setData fills every child from a GlobalModel.NavigationInfo, or clears them on null. It calls
 * setIsStar, which stores mNeedBg, and the focus callback reads that flag later, so star mode only
 * takes effect from the next focus change after setData.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.imageloader.PosterImageLoader;
import com.lib.baseView.score.ScoreTextView;
import com.lib.common.R;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.util.TextWidthUtils;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * 中长视频海报视图
 */
public class FocusLargeLongVideoView extends FocusRelativeLayout {

    /**
     * Inner container that actually takes focus, draws the focus frame and shadow and runs the
     * fade callbacks; the outer view turns its own focus off.
     */
    public FocusDrawRelativeLayout mFocusView;

    private NetFocusImageView mPosterView, mMarkView, mVipView;
    private FocusTextView mEpisodeView;
    private ScoreTextView mScoreView;
    private ScrollingTextView mTitleView;
    private FocusImageView mFocusBg;

    /**
     * Star-mode flag written by setIsStar and read by the focus callback to decide whether
     * mFocusBg appears on focus.
     */
    private boolean mNeedBg;

    /**
     * Start and end title alpha; drawTitleWithAlpha interpolates between them.
     */
    private float mTxtFromAlpha = 0.6f;
    private float mTxtEndAlpha = 1f;


    public FocusLargeLongVideoView(Context context) {
        super(context);
        initView(context);
    }

    public FocusLargeLongVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FocusLargeLongVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared setup run by all three constructors, so every instance gets the same children, focus
     * params and listeners.
     */
    private void initView(Context context) {
        // Lets children, such as the focused container with its frame and shadow, draw beyond this
        // view's bounds.
        setClipChildren(false);
        // The outer layout stays unfocusable so that focus lands on mFocusView, made focusable
        // further down.
        setFocusable(false);
        LayoutInflater.from(context).inflate(R.layout.focus_vertical_video_view, this, true);
        mFocusView = (FocusDrawRelativeLayout) findViewById(R.id.focus_vertical_video_view);
        mFocusBg = (FocusImageView) findViewById(R.id.focus_vertical_video_bg_view);
        mPosterView = (NetFocusImageView) findViewById(R.id.focus_vertical_video_view_poster);
        mMarkView = (NetFocusImageView) findViewById(R.id.focus_vertical_video_view_corner_image);
        mVipView = (NetFocusImageView) findViewById(R.id.focus_vertical_video_view_vip);
        mEpisodeView = (FocusTextView) findViewById(R.id.focus_vertical_video_view_title_status);
        mScoreView = (ScoreTextView) findViewById(R.id.focus_vertical_video_view_score_text);
        mTitleView = (ScrollingTextView) findViewById(R.id.focus_vertical_video_view_title);
        Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.long_video_mark_bg);
        mEpisodeView.setBackgroundDrawable(drawable);
        mFocusView.setFocusable(true);
        // Normal shadow with insets passed through ScaleUtil.scale; setIsStar later swaps or
        // removes this shadow while keeping the same insets.
        mFocusView.setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow), new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4), ScaleUtil.scale(12), ScaleUtil.scale(20)));
        // On gaining focus the title starts scrolling and, only in star mode, the star background
        // shows; on losing focus the title always stops and the background is always hidden.
        mFocusView.setOnFocusChangedListener(new FocusDrawRelativeLayout.OnFocusChangedListener() {
            @Override
            public void onFocusChanged(boolean hasFocus, int direction,
                                       Rect previouslyFocusedRect) {
                if (hasFocus) {
                    mTitleView.start();
                    if(mNeedBg){
                        mFocusBg.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTitleView.finish();
                    mFocusBg.setVisibility(View.INVISIBLE);
                }
            }
        });
        FocusParams params = new FocusParams(1.1f, 1.1f, 0, 1, 0, -10.0f, 12, 200);
        params.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        setOverlayRoundedConnerRadius(4);
        // Unlike the shadow insets, these padding values are used without ScaleUtil.scale.
        mFocusView.setFocusPadding(new Rect(48, 16, 48, 90));
        mFocusView.setFocusParams(params);
        mFocusView.setOnDrawFocusListener(mOnDrawFocusListener);
    }

    /**
     * 设置数据，item 为空时重置视图
     *
     * @param item   数据项
     * @param needBg 是否使用明星背景样式
     */
    public void setData(GlobalModel.NavigationInfo item, boolean needBg) {
        if (item == null) {
            resetView();
        } else {
            // A null or empty title is shown as an empty string.
            mTitleView.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
            Drawable drawable = getDefaultDrawable();
            // The same placeholder is passed for all three drawable arguments; this path passes
            // ScaleUtil.scale(0) where resetView passes ScaleUtil.scale(8).
            mPosterView.loadNetImg(item.imgUrl, ScaleUtil.scale(0), drawable, drawable, drawable);
            // Must run before the branches below, all of which hide their badges when needBg is
            // true.
            setIsStar(needBg);
            // The episode badge is hidden when there is no programInfo or in star mode; otherwise
            // TextWidthUtils.colorDigits colours the digits of programInfo white.
            if (TextUtils.isEmpty(item.programInfo) || needBg) {
                mEpisodeView.setVisibility(View.INVISIBLE);
            } else {
                mEpisodeView.setVisibility(View.VISIBLE);
                SpannableString spannableString = TextWidthUtils.colorDigits(
                        item.programInfo, Color.WHITE);
                mEpisodeView.setText(spannableString);
            }


            if(!needBg) {
                mMarkView.setVisibility(View.VISIBLE);
                mVipView.setVisibility(View.VISIBLE);
                // The mark and VIP image URLs come from AppShareManager's CMS config lookup, keyed
                // by the item's imageUrl and markCode.
                mMarkView.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(item.imageUrl));
                mVipView.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(item.markCode));
            }else{
                mMarkView.setVisibility(View.INVISIBLE);
                mVipView.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(item.score) || needBg) {
                mScoreView.setVisibility(View.INVISIBLE);
            } else {
                // 评分保留一位小数，10 分不显示小数
                String scoreText = item.score;
                // Truncates to one decimal place without rounding, e.g. "8.75" splits into "8" and
                // "75" and becomes "8.7". "10.0" becomes "10", while "7.5" and "9" stay as they
                // are.
                String[] split = item.score.split("\\.");
                if (split[0].equals("10")) {
                    scoreText = "10";
                } else if (split.length > 1 && split[1].length() > 1) {
                    scoreText = split[0] + "." + split[1].substring(0, 1);
                }
                // A score that parses to zero, such as "0.0", hides the badge instead of showing
                // it.
                if (0f != Float.valueOf(scoreText)) {
                    mScoreView.setVisibility(View.VISIBLE);
                    mScoreView.setText(scoreText);
                } else {
                    mScoreView.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    /**
     * Star mode drops the shadow drawable but keeps the same insets, loads the star focus
     * background and keeps it invisible until the focus callback shows it; normal mode restores
     * the common shadow.
     */
    public void setIsStar(boolean is) {
        mNeedBg = is;
        if(is){
            mFocusView.setShadow(null, new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4), ScaleUtil.scale(12), ScaleUtil.scale(20)));
            mFocusBg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_anim_star_focus_bg));
            mFocusBg.setVisibility(View.INVISIBLE);
        }else{
            mFocusView.setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow), new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4), ScaleUtil.scale(12), ScaleUtil.scale(20)));
        }
    }

    /**
     * Blanks the card for a null item: empty title, placeholder poster and cleared mark images,
     * with the episode and score badges hidden.
     */
    private void resetView() {
        mTitleView.setText("");
        Drawable drawable = getDefaultDrawable();
        mPosterView.loadNetImg("", ScaleUtil.scale(8), drawable, drawable, drawable);
        mEpisodeView.setVisibility(View.INVISIBLE);
        mMarkView.loadNetImg("");
        mVipView.loadNetImg("");
        mScoreView.setVisibility(View.INVISIBLE);
    }

    /**
     * Both fade directions route their progress value to the same title-tint method.
     */
    private FocusDrawRelativeLayout.OnDrawFocusListener mOnDrawFocusListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {

        @Override
        public void onFadeInAnimation(float scale) {
            drawTitleWithAlpha(scale);
        }

        @Override
        public void onFadeOutAnimation(float scale) {
            drawTitleWithAlpha(scale);
        }
    };

    /**
     * Linear interpolation, e.g. scale 0 gives alpha 0.6, about 153 of 255, and scale 1 gives 255.
     * The RGB channels stay white.
     */
    private void drawTitleWithAlpha(float scale) {
        float alpha = mTxtFromAlpha + (mTxtEndAlpha - mTxtFromAlpha) * scale;
        int color = Color.argb((int) (255 * alpha), 255, 255, 255);
        mTitleView.setTextColor(color);
    }

    /**
     * Placeholder built by PosterImageLoader from four radius values of 8; it is shared by setData
     * and resetView.
     */
    private Drawable getDefaultDrawable() {
        return PosterImageLoader.createPlaceholder(new int[]{8, 8, 8, 8});
    }

}
