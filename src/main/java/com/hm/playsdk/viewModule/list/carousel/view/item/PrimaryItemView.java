/*
 * Renders one row of the carousel's primary list. The row shows a text title that gives way to a
 * network image once the image loads, plus a looping playing indicator. setData rebinds the row
 * after resetView clears what a previous binding left. onFocusChanged forwards each focus change
 * to the enclosing FocusRecyclerView's listener and then recolors the title. showPlayIcon and
 * hidePlayIcon start or stop the frame animation together with the icon's visibility.
 */
package com.hm.playsdk.viewModule.list.carousel.view.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.hm.playsdk.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lib.view.widget.NetFocusImageView;
import com.lib.view.widget.navi.NaviTabLayout;
import com.plugin.res.ResManager;

public class PrimaryItemView extends NaviTabLayout implements IPlayIcon {

	private ScrollingTextView mTitleView;
	private NetFocusImageView mImageView;
	private FocusImageView mPlayIconView;

	/**
	 * Built once in setAnimDrawable and installed as the play icon's background, so starting or
	 * stopping it is all that showPlayIcon, hidePlayIcon and resetView need to do.
	 */
	private AnimationDrawable mPlayAnimation;

	/**
	 * Title colors read once from resources: focus while focused, select while unfocused but
	 * selected, normal otherwise, as chosen in setViewStyle.
	 */
	private int mFocusColor;
	private int mSelectColor;
	private int mNormalColor;

	public PrimaryItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		ResManager.getInstance().inflate(R.layout.view_primary_item, this, true);
		mImageView = (NetFocusImageView) findViewById(R.id.net_image_view);
		mTitleView = (ScrollingTextView) findViewById(R.id.title_view);
		mPlayIconView = (FocusImageView) findViewById(R.id.play_icon_img_view);
		setFocusable(true);
		mFocusColor = ResManager.getInstance().getColor(R.color.carousel_focus_100);
		mSelectColor = ResManager.getInstance().getColor(R.color.white_80);
		mNormalColor = ResManager.getInstance().getColor(R.color.white_60);
		// Must run after the play icon view is looked up, because it sets the animation as that
		// view's background.
		setAnimDrawable();
		setColor(Color.WHITE, Color.parseColor("#fff5f5f5"), Color.parseColor("#fff5f5f5"));
		// Full parent width and a height scaled from 102; FocusRecyclerView.LayoutParams is used
		// because rows are placed in that list.
		setLayoutParams(new FocusRecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtil.scale(102)));
	}

	/**
	 * 设置item数据
	 */
	public void setData(String title, String imgUrl) {
		// Clears state from an earlier binding: the image is hidden, the title is shown in the
		// normal color, and the animation and icon are stopped and hidden.
		resetView();

		// 设置名称
		mTitleView.setText(title);

		// 设置图片
		if (!TextUtils.isEmpty(imgUrl)) {
			// With an empty or null URL nothing loads and the title stays as the visible fallback;
			// when loading completes, the image becomes visible and the title is hidden.
			mImageView.loadNetImg(imgUrl, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					mImageView.setVisibility(View.VISIBLE);
					mTitleView.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	@Override
	protected void onFocusChanged(boolean isFocus, int direction, Rect previouslyFocusedRect) {
		// Forwards focus to the list-level listener with this row as the view, so one listener on
		// the list receives every row's focus changes; restyling happens before the superclass
		// handling.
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
		mPlayAnimation.start();
		mPlayIconView.setVisibility(View.VISIBLE);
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
		resetStatus();
		mImageView.setVisibility(View.INVISIBLE);
		mTitleView.setTextColor(mNormalColor);
		mPlayAnimation.stop();
		mPlayIconView.setVisibility(View.INVISIBLE);
		mTitleView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置View的效果
	 */
	private void setViewStyle(boolean isFocus, boolean isSelect) {
		if (isFocus) {
			mTitleView.start();
			mTitleView.setTextColor(mFocusColor);
		} else {
			mTitleView.finish();
			if (isSelect) {
				mTitleView.setTextColor(mSelectColor);
			} else {
				mTitleView.setTextColor(mNormalColor);
			}
		}
	}

	/**
	 * 设置播放动画
	 */
	private void setAnimDrawable() {
		mPlayAnimation = new AnimationDrawable();
		// Three frames at 150 ms each give a 450 ms cycle, which repeats because setOneShot is
		// false.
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
		// Walks up the parent chain and returns the first FocusRecyclerView ancestor, or null once
		// the chain ends, for example when the row is detached.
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
