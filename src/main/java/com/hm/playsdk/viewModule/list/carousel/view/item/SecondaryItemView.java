/*
 * Renders one row of the carousel's secondary list: a channel number, a title, and an optional
 * subtitle with a live badge, plus a looping playing indicator. setData rebinds the row after
 * resetView runs. When there is no subtitle, it moves the channel, title and play icon down so the
 * single line sits lower. onFocusChanged reports focus to the enclosing FocusRecyclerView's
 * listener and recolors the channel and title. showPlayIcon checks the global play info to decide
 * whether the indicator may appear, and otherwise falls back to hidePlayIcon.
 */
package com.hm.playsdk.viewModule.list.carousel.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.lib.view.widget.navi.NaviTabLayout;
import com.plugin.res.ResManager;

public class SecondaryItemView extends NaviTabLayout implements IPlayIcon {
	private FocusTextView mChannelView;
	private ScrollingTextView mTitleView;
	private ScrollingTextView mSubtitleView;
	private FocusImageView mLiveImgView;
	private FocusImageView mPlayIconView;

	private AnimationDrawable mPlayAnimation;

	/**
	 * Channel and title colors for the focused, selected-but-unfocused and normal states, picked
	 * in setViewStyle.
	 */
	private int mFocusColor;
	private int mSelectColor;
	private int mNormalColor;
	private int mSubFocusColor;
	private int mSubSelectColor;
	private int mSubNormalColor;

	public SecondaryItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		ResManager.getInstance().inflate(R.layout.view_secondary_item, this, true);
		mChannelView = (FocusTextView) findViewById(R.id.channel_num_view);
		mTitleView = (ScrollingTextView) findViewById(R.id.title_txt_view);
		mSubtitleView = (ScrollingTextView) findViewById(R.id.subtitle_txt_view);
		mLiveImgView = (FocusImageView) findViewById(R.id.live_image_view);
		mPlayIconView = (FocusImageView) findViewById(R.id.play_icon_img_view);
		setFocusable(true);
		mFocusColor = ResManager.getInstance().getColor(R.color.carousel_focus_100);
		mSelectColor = ResManager.getInstance().getColor(R.color.white_80);
		mNormalColor = ResManager.getInstance().getColor(R.color.white_60);
		mSubFocusColor = ResManager.getInstance().getColor(R.color.carousel_focus_80);
		mSubSelectColor = ResManager.getInstance().getColor(R.color.white_60);
		mSubNormalColor = ResManager.getInstance().getColor(R.color.white_40);
		// Runs after the play icon view is found, since the animation is set as that view's
		// background.
		setAnimDrawable();
		setColor(Color.WHITE, Color.parseColor("#fff5f5f5"), Color.parseColor("#fff5f5f5"));
		// Fixed size scaled from 480 by 138, where the primary and program rows fill the parent
		// width instead.
		setLayoutParams(new FocusRecyclerView.LayoutParams(ScaleUtil.scale(480), ScaleUtil.scale(138)));
	}

	/**
	 * 设置item数据
	 */
	public void setData(String channel, String title, String subtitle) {
		// Hides the subtitle and live badge with GONE, so a row bound without a subtitle never
		// keeps an earlier binding's subtitle or badge.
		resetView();

		mChannelView.setText(channel);

		mTitleView.setText(title);

		// Vertical offset shared by the channel, title and play icon: scaled from 33 when a
		// subtitle line follows, and from 48 when the title stands alone.
		int topMargin;
		// 设置子标题
		if (!TextUtils.isEmpty(subtitle)) {
			topMargin = ScaleUtil.scale(33);
			mSubtitleView.setText(subtitle);
			mSubtitleView.setVisibility(View.VISIBLE);
			mLiveImgView.setVisibility(View.VISIBLE);
		} else {
			topMargin = ScaleUtil.scale(48);
		}

		// The casts rely on these three views being children of a RelativeLayout; each params
		// object is written back so the new top margin takes effect.
		RelativeLayout.LayoutParams channelParams = (RelativeLayout.LayoutParams) mChannelView.getLayoutParams();
		channelParams.topMargin = topMargin;
		mChannelView.setLayoutParams(channelParams);

		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
		titleParams.topMargin = topMargin;
		mTitleView.setLayoutParams(titleParams);

		RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) mPlayIconView.getLayoutParams();
		iconParams.topMargin = topMargin;
		mPlayIconView.setLayoutParams(iconParams);
	}

	@Override
	protected void onFocusChanged(boolean isFocus, int direction, Rect previouslyFocusedRect) {
		// Forwards focus to the list-level listener with this row as the view, then restyles
		// before the superclass handling.
		FocusRecyclerView focusRecyclerView = peekFocusFocusRecyclerView();
		if (null != focusRecyclerView) {
			View.OnFocusChangeListener listener = focusRecyclerView.getOnFocusChangeListener();
			if (null != listener) {
				listener.onFocusChange(this, isFocus);
			}
		}
		setViewStyle(isFocus, isSelected());
		super.onFocusChanged(isFocus, direction, previouslyFocusedRect);
	}

	/* 显示播放中图标 */
	@Override
	public void showPlayIcon() {
		// The icon shows only when the current play info is a CyclePlayInfo whose groupCode and
		// source are both non-empty and equal, for example groupCode "a" with source "a"; every
		// other case, including non-cycle play info, hides it.
		PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
		if (playInfo instanceof CyclePlayInfo) {
			String groupCode = ((CyclePlayInfo) playInfo).groupCode;
			String source = ((CyclePlayInfo) playInfo).source;
			if (!TextUtils.isEmpty(groupCode) && !TextUtils.isEmpty(source)) {
				if (TextUtils.equals(groupCode, source)) {
					mPlayAnimation.start();
					mPlayIconView.setVisibility(View.VISIBLE);
					return;
				}
			}
		}
		hidePlayIcon();
	}

	/* 隐藏播放中图标 */
	@Override
	public void hidePlayIcon() {
		mPlayAnimation.stop();
		mPlayIconView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 重置视图
	 */
	private void resetView() {
		// Channel and title go back to the normal color so a recycled row does not keep focus or
		// selection coloring.
		resetStatus();
		mChannelView.setTextColor(mNormalColor);
		mTitleView.setTextColor(mNormalColor);
		mPlayAnimation.stop();
		mPlayIconView.setVisibility(View.INVISIBLE);
		mSubtitleView.setVisibility(View.GONE);
		mLiveImgView.setVisibility(View.GONE);
	}

	/**
	 * 设置View的效果
	 */
	private void setViewStyle(boolean isFocus, boolean isSelect) {
		// Only the title's start and finish are driven by focus; the channel view is only
		// recolored.
		if (isFocus) {
			mChannelView.setTextColor(mFocusColor);
			mTitleView.setTextColor(mFocusColor);
			mTitleView.start();
		} else {
			if (isSelect) {
				mChannelView.setTextColor(mSelectColor);
				mTitleView.setTextColor(mSelectColor);
			} else {
				mChannelView.setTextColor(mNormalColor);
				mTitleView.setTextColor(mNormalColor);
			}
			mTitleView.finish();
		}
	}

	/**
	 * 设置播放动画
	 */
	private void setAnimDrawable() {
		mPlayAnimation = new AnimationDrawable();
		// Three frames at 150 ms each make a 450 ms loop that repeats because setOneShot is false.
		mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
		mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
		mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
		mPlayAnimation.setOneShot(false);
		mPlayIconView.setBackgroundDrawable(mPlayAnimation);
	}

	/**
	 * 获得对象所在的父重用 FocusRecyclerView
	 */
	private FocusRecyclerView peekFocusFocusRecyclerView() {
		// Returns the nearest FocusRecyclerView ancestor, or null when the parent chain runs out
		// before one is found.
		ViewParent viewParent = this.getParent();
		while (!(viewParent instanceof FocusRecyclerView)) {
			if (null == viewParent) {
				return null;
			}
			viewParent = viewParent.getParent();
		}
		return (viewParent instanceof FocusRecyclerView) ? (FocusRecyclerView) viewParent : null;
	}
}
