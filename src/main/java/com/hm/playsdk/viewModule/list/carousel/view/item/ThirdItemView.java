/*
 * Renders one program row of the carousel's schedule list. The row shows a start time, a title and
 * a status line, and on focus it adds an action image for programs that have not started or have
 * ended. setData derives mProgramState from the date status, the time range or a caller-supplied
 * state, and the status text, focused action image and play icon logic all branch on that value.
 * The play indicator is tied to mIsPlaying: setPlayFlag and showPlayIcon can set it, hidePlayIcon
 * and resetView clear it, and setViewStyle checks it on focus. onFocusChanged reports focus to the
 * enclosing FocusRecyclerView's listener before restyling.
 */
package com.hm.playsdk.viewModule.list.carousel.view.item;

import android.content.Context;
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
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.log.PlayRequestParams;
import com.lib.util.DateTimeUtil;
import com.lib.view.widget.navi.NaviTabLayout;
import com.plugin.res.ResManager;

public class ThirdItemView extends NaviTabLayout implements IPlayIcon {

	private FocusTextView mTimeView;
	private FocusTextView mSubtitleView;
	private ScrollingTextView mTitleView;
	private FocusImageView mStateView;
	private FocusImageView mPlayIconView;

	private AnimationDrawable mPlayAnimation;

	private int mFocusColor;
	private int mSelectColor;
	private int mNormalColor;

	private int mSubFocusColor;
	private int mSubSelectColor;
	private int mSubNormalColor;

	/**
	 * True while this row counts as the playing program; on focus it makes setViewStyle call
	 * showPlayIcon instead of showing the state image.
	 */
	private boolean mIsPlaying = false;
	/* 节目状态：1 未开始，3 已结束，其他为播出中 */
	private int mProgramState;
	/**
	 * Channel id stored by setData and compared with the play info's channelSid in showPlayIcon.
	 */
	private String mChannelSid;

	public ThirdItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		ResManager.getInstance().inflate(R.layout.view_third_item, this, true);
		mTimeView = (FocusTextView) findViewById(R.id.time_text_view);
		mTitleView = (ScrollingTextView) findViewById(R.id.title_txt_view);
		mSubtitleView = (FocusTextView) findViewById(R.id.subtitle_txt_view);
		mStateView = (FocusImageView) findViewById(R.id.program_state_img_view);
		mPlayIconView = (FocusImageView) findViewById(R.id.play_icon_img_view);
		setFocusable(true);
		mFocusColor = ResManager.getInstance().getColor(R.color.carousel_focus_100);
		mSelectColor = ResManager.getInstance().getColor(R.color.white_80);
		mNormalColor = ResManager.getInstance().getColor(R.color.white_60);
		mSubFocusColor = ResManager.getInstance().getColor(R.color.carousel_focus_80);
		mSubSelectColor = ResManager.getInstance().getColor(R.color.white_60);
		mSubNormalColor = ResManager.getInstance().getColor(R.color.white_40);
		setAnimDrawable();
		setColor(Color.WHITE, Color.parseColor("#fff5f5f5"), Color.parseColor("#fff5f5f5"));
		setLayoutParams(new FocusRecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtil.scale(138)));
	}

	/**
	 * 设置item数据
	 *
	 * @param startTime      开始时间
	 * @param endTime        结束时间
	 * @param title          名称
	 * @param dateStatus     日期状态，大于0为未开始，小于0为已结束
	 * @param isYoukuChannel true为优酷频道，false不为优酷频道
	 * @param state          优酷频道节目状态
	 * @param channelSid     频道ID
	 */
	public void setData(long startTime, long endTime, String title, int dateStatus, boolean isYoukuChannel, int state, String channelSid) {
		resetView();

		mChannelSid = channelSid;
		// Worked example: dateStatus 2 gives state 1 (not started) and dateStatus -1 gives state 3
		// (ended); only dateStatus 0 asks PlayRequestParams.getTimePeriod about startTime and
		// endTime.
		if (dateStatus > 0) {
			mProgramState = 1;
		} else if (dateStatus < 0) {
			mProgramState = 3;
		} else {
			mProgramState = PlayRequestParams.getTimePeriod(startTime, endTime);
		}

		// When the boolean channel flag is true, the caller's state replaces everything derived
		// above and the start time is hidden; otherwise the start time is shown as hour and
		// minute.
		if (isYoukuChannel) {
			mProgramState = state;
			mTimeView.setVisibility(View.INVISIBLE);
		} else {
			mTimeView.setVisibility(View.VISIBLE);
			mTimeView.setText(DateTimeUtil.formatHourMinute(startTime));
		}

		// 设置名称
		mTitleView.setText(title);

		// 设置播放节目状态
		mStateView.setVisibility(View.INVISIBLE);
		// Unfocused status text; any state other than 1 or 3 reads as playing.
		if (mProgramState == 1) {
			mSubtitleView.setText(ResManager.getInstance().getString(R.string.program_unstart));
		} else if (mProgramState == 3) {
			mSubtitleView.setText(ResManager.getInstance().getString(R.string.program_end));
		} else {
			mSubtitleView.setText(ResManager.getInstance().getString(R.string.program_playing));
		}
	}

	/**
	 * 设置播放状态标志
	 */
	public void setPlayFlag(boolean isPlay) {
		// Only records the flag; the icon itself changes on the next focus through setViewStyle or
		// on a showPlayIcon call.
		mIsPlaying = isPlay;
	}

	@Override
	protected void onFocusChanged(boolean isFocus, int direction, Rect previouslyFocusedRect) {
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
		// Requires a CyclePlayInfo with non-empty, equal groupCode and source, and a non-empty
		// channelSid equal to this row's own; only then does mIsPlaying become true. Any mismatch
		// goes through hidePlayIcon, which clears mIsPlaying even if setPlayFlag had set it.
		PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
		if (playInfo instanceof CyclePlayInfo) {
			String groupCode = ((CyclePlayInfo) playInfo).groupCode;
			String source = ((CyclePlayInfo) playInfo).source;
			String channelSid = ((CyclePlayInfo) playInfo).channelSid;
			if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(groupCode)) {
				if (TextUtils.equals(groupCode, source)) {
					if (!TextUtils.isEmpty(channelSid) && !TextUtils.isEmpty(mChannelSid)) {
						if (TextUtils.equals(channelSid, mChannelSid)) {
							mIsPlaying = true;
							mPlayAnimation.start();
							mPlayIconView.setVisibility(View.VISIBLE);
							return;
						}
					}
				}
			}
		}
		hidePlayIcon();
	}

	/* 隐藏播放中图标 */
	@Override
	public void hidePlayIcon() {
		mIsPlaying = false;
		mPlayAnimation.stop();
		mPlayIconView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 重置视图
	 */
	private void resetView() {
		resetStatus();
		// Clearing the flag keeps a recycled row from showing the playing icon on focus for a
		// program it no longer holds.
		mIsPlaying = false;
		mTimeView.setTextColor(mNormalColor);
		mTitleView.setTextColor(mNormalColor);
		mPlayAnimation.stop();
		mStateView.setVisibility(View.INVISIBLE);
		mPlayIconView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置View的效果
	 */
	private void setViewStyle(boolean isFocus, boolean isSelect) {
		// Focus colors the time and title with the focus color and the status line with the sub
		// focus color.
		if (isFocus) {
			mTimeView.setTextColor(mFocusColor);
			mTitleView.setTextColor(mFocusColor);
			mTitleView.start();
			mSubtitleView.setTextColor(mSubFocusColor);
			// An already visible play icon takes priority: the status text and state image are
			// left unchanged.
			if (mPlayIconView.getVisibility() == View.VISIBLE) {
				return;
			} else {
				// showPlayIcon re-checks the play info, so a stale flag ends with the icon hidden
				// and no state image shown.
				if (mIsPlaying) {
					showPlayIcon();
				} else {
					// Programs that have not started or have ended show an action image and the
					// click prompt in place of the plain status text.
					if (mProgramState == 1) {
						mPlayIconView.setVisibility(View.INVISIBLE);
						mStateView.setVisibility(View.VISIBLE);
						mStateView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_list_first_look));
						mSubtitleView.setText(ResManager.getInstance().getString(R.string.program_unstart_click));
					} else if (mProgramState == 3) {
						mPlayIconView.setVisibility(View.INVISIBLE);
						mStateView.setVisibility(View.VISIBLE);
						mStateView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_list_replay));
						mSubtitleView.setText(ResManager.getInstance().getString(R.string.program_end_click));
					} else {
						mPlayIconView.setVisibility(View.INVISIBLE);
					}
				}
			}
		} else {
			// Unfocused rows use the select colors when selected and the normal colors otherwise,
			// with the status line in the matching sub color.
			if (isSelect) {
				mTimeView.setTextColor(mSelectColor);
				mTitleView.setTextColor(mSelectColor);
				mSubtitleView.setTextColor(mSubSelectColor);
			} else {
				mTimeView.setTextColor(mNormalColor);
				mTitleView.setTextColor(mNormalColor);
				mSubtitleView.setTextColor(mSubNormalColor);
			}
			mTitleView.finish();

			// Unfocusing hides the state image and restores the plain status for states 1 and 3;
			// the play icon is left as it was, and the playing text set in setData is not
			// rewritten.
			mStateView.setVisibility(View.INVISIBLE);
			if (mProgramState == 1) {
				mSubtitleView.setText(ResManager.getInstance().getString(R.string.program_unstart));
			} else if (mProgramState == 3) {
				mSubtitleView.setText(ResManager.getInstance().getString(R.string.program_end));
			}
		}
	}

	/**
	 * 设置播放动画
	 */
	private void setAnimDrawable() {
		mPlayAnimation = new AnimationDrawable();
		// Three 150 ms frames make a 450 ms loop that repeats because setOneShot is false.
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
		// Returns the nearest FocusRecyclerView ancestor, or null if the view has no parent or
		// none of its ancestors is one.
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
