/*
 * Shows a long-video poster card with a scrolling title, episode, corner, VIP and score views, and
 * a star focus background. initView inflates the layout and makes the inner
 * FocusDrawRelativeLayout the focus target with a shadow, a focus drawable and padding. Its focus
 * callback starts or stops the title and shows the star background only when isStar is set. Its
 * fade callbacks tint the title through drawTitleWithAlpha. setIsStar switches between the
 * shadowed style and the star style and must be called before focus arrives for the background to
 * appear.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import com.lib.baseView.score.ScoreTextView;
import com.lib.common.R;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * 中长视频海报视图
 */
public class FocusLongVideoView extends FocusRelativeLayout {

	/**
	 * Public inner container that takes focus and draws the frame, shadow and fade; the outer view
	 * is made unfocusable.
	 */
	public FocusDrawRelativeLayout mFocusView;

	private NetShadowFocusImageView mImgView;
	private NetFocusImageView mMarkView,mVipView;
	private FocusTextView mEpisodeView;
	private ScrollingTextView mTitleView;
	private FocusImageView mFocusBg;
	private ScoreTextView mScoreView;
	/**
	 * Written by setIsStar and read by the focus callback to decide whether mFocusBg appears on
	 * focus.
	 */
	private boolean isStar;

	private float mTxtFromAlpha = 0.6f;
	private float mTxtEndAlpha = 1f;


	public FocusLongVideoView(Context context) {
		super(context);
		initView(context);
	}

	public FocusLongVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FocusLongVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		setClipChildren(false);
		setFocusable(false);
		// Inflates into this view; the episode badge background and the shadow are then set in
		// code from ResManager drawables.
		LayoutInflater.from(context).inflate(R.layout.focus_long_video_view, this, true);
		mFocusView = (FocusDrawRelativeLayout) findViewById(R.id.focus_long_video_view);
		mScoreView = (ScoreTextView) findViewById(R.id.focus_long_video_view_score_text);
		mTitleView = (ScrollingTextView) findViewById(R.id.focus_long_video_view_title);
		mEpisodeView = (FocusTextView) findViewById(R.id.focus_long_video_view_title_status);
		mMarkView = (NetFocusImageView) findViewById(R.id.focus_long_video_view_corner_image);
		mVipView = (NetFocusImageView) findViewById(R.id.focus_long_video_view_vip);
		mFocusBg = (FocusImageView) findViewById(R.id.focus_long_video_view_kids_star_bg);
		Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.long_video_mark_bg);
		mEpisodeView.setBackgroundDrawable(drawable);
		mFocusView.setFocusable(true);
		mFocusView.setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow), new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4), ScaleUtil.scale(12), ScaleUtil.scale(20)));
		// Gaining focus starts the title and, in star mode only, reveals the star background;
		// losing focus always stops the title and hides the background.
		mFocusView.setOnFocusChangedListener(new FocusDrawRelativeLayout.OnFocusChangedListener() {
			@Override
			public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
				if (hasFocus) {
					mTitleView.start();
					if (isStar){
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
		// Padding values are raw, unlike the ScaleUtil-scaled shadow insets.
		mFocusView.setFocusPadding(new Rect(48, 16, 48, 90));
		mFocusView.setFocusParams(params);
		mFocusView.setOnDrawFocusListener(mOnDrawFocusListener);
	}

	@Override
	public boolean canInside() {
		return true;
	}

	/**
	 * Star mode removes the shadow drawable but keeps its insets, loads the star background and
	 * leaves it invisible until focus. Otherwise the common shadow is restored.
	 */
	public void setIsStar(boolean is) {
		isStar = is;
		if(isStar){
			mFocusView.setShadow(null, new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4), ScaleUtil.scale(12), ScaleUtil.scale(20)));
			mFocusBg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_anim_star_focus_bg));
			mFocusBg.setVisibility(View.INVISIBLE);
		}else{
			mFocusView.setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow), new Rect(ScaleUtil.scale(12), ScaleUtil.scale(4), ScaleUtil.scale(12), ScaleUtil.scale(20)));
		}
	}

	/**
	 * Both fade directions call drawTitleWithAlpha with the animation's progress value.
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
	 * Interpolates white title alpha between 0.6 and 1, e.g. scale 0 gives about 153 of 255 and
	 * scale 1 gives 255.
	 */
	private void drawTitleWithAlpha(float scale) {
		float alpha = mTxtFromAlpha + (mTxtEndAlpha - mTxtFromAlpha) * scale;
		int color = Color.argb((int) (255 * alpha), 255, 255, 255);
		mTitleView.setTextColor(color);
	}
}
