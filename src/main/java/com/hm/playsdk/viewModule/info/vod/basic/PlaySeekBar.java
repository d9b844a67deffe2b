/*
 * Draws a horizontal playback progress bar with a time label that follows the end of its fill, and
 * turns left/right key presses into accelerating seeks. On a key-down, startSeek arms a Skip,
 * whose task reports step sizes through mPerform to mHandler; seeking then applies each step to
 * mProgress and redraws through setProgress, which notifies OnSeekListener. On key-up, stopSeek
 * saves the Skip position in mCurrent and schedules mResetKeyCountRunnable for 800 ms later. A
 * press before then cancels that reset, so Skip resumes from mKeyCount and mCurrent. A "to begin"
 * mode, armed by showToBegin, makes the next left key ask the listener to jump to the start
 * instead of seeking.
 */
package com.hm.playsdk.viewModule.info.vod.basic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.drawable.ProgressBackgroundDrawable;
import com.hm.playsdk.viewModule.baseview.AbstractPlayLinearLayout;
import com.hm.playsdk.viewModule.ViewMessages;

/**
 * 快进快退的进度条
 */
public class PlaySeekBar extends AbstractPlayLinearLayout
{
	private static final int MESSAGE_SEEKING = 0;
	/**
	 * Full-length width of the progress fill; setProgress scales the fill against this value.
	 */
	public static final int MAX_WIDTH_DEFAULT = ScaleUtil.scale(1778);
	private FocusImageView mProgressView; // 表示当前播放进度
	private FocusImageView mSecondProgressView; // 二级进度，默认为淡白色
	private FocusImageView mBackgroundProgressView; // 进度条背景
	private long mProgress;
	private long mSecondProgress;
	private long mTotalProgress;
	private OnSeekListener mOnSeekListener;
	private int mMaxWidth = MAX_WIDTH_DEFAULT;
	private PlaySeekText mSeekText;
	/**
	 * Set only by showToBegin; toMini, toCustom and most key presses clear it.
	 */
	private boolean mToBegin;
	private Skip mSkip;
	/**
	 * Skip position saved by stopSeek and handed back to Skip on the next fresh press; the reset
	 * runnable zeroes it.
	 */
	private long mCurrent;
	/**
	 * Tick count passed to Skip.restore on each fresh (non-repeat) press and incremented
	 * afterwards, so quick successive presses start further along Skip's step curve; starts at 1
	 * and is reset to 1.
	 */
	private int mKeyCount = 1;
	/**
	 * Posted 800 ms after a key-up; startSeek removes it, so only an 800 ms pause between presses
	 * clears the accumulated count and position.
	 */
	private Runnable mResetKeyCountRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			mKeyCount = 1;
			mCurrent = 0;
		}
	};

	public void setMaxWidth(int maxWidth)
	{
		this.mMaxWidth = maxWidth;
	}

	public PlaySeekBar(Context context)
	{
		super(context);
		init(context);
	}

	public void setTotalProgress(long totalProgress)
	{
		this.mTotalProgress = totalProgress;
	}

	public void setProgress(long progress, long totalProgress)
	{
		updateTotalProgress(totalProgress);
		setProgress(progress, false, -1);
	}

	private void updateTotalProgress(long totalProgress)
	{
		if (mTotalProgress != totalProgress)
		{
			setTotalProgress(totalProgress);
		}
	}

	/**
	 * @param progress
	 *            当前进度
	 * @param performer
	 *            是否由用户操作触发
	 */
	public void setProgress(final long progress, boolean performer, int forwardType)
	{
		this.mProgress = progress;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mProgressView.getLayoutParams();
		// While the total is zero or negative only mProgress changes: the width stays as it was
		// and the listener is not called.
		if (0 < this.mTotalProgress)
		{
			// Fill width is mMaxWidth times progress over total, e.g. 1778 with 30 of 120 gives
			// 444.5, truncated to 444; progress at or past the total fills the whole width.
			if (this.mProgress < this.mTotalProgress)
			{
				/**
				 * 按进度比例计算进度条宽度
				 */
				layoutParams.width = (int) (mMaxWidth * this.mProgress / (double) this.mTotalProgress);
			}
			else
			{
				layoutParams.width = mMaxWidth;
			}
			this.mProgressView.setLayoutParams(layoutParams);
			// Passes the new fill width so the time label can be centred over the end of the fill.
			updateSeekbarTime(layoutParams.width);
			if (this.mOnSeekListener != null)
			{
				this.mOnSeekListener.onProgressChanged(this, this.mProgress,
						this.mTotalProgress, performer, forwardType);
			}
		}
	}

	public long getProgress()
	{
		return this.mProgress;
	}

	/**
	 * 初始化视图
	 */
	protected void init(Context context)
	{
		setOrientation(LinearLayout.VERTICAL);
		clearFocusDrable();
		setFocusable(true);
		// The bar is built before the label, so the setProgress call inside initProgressBg runs
		// while mSeekText is still null, a case updateSeekbarTime skips.
		initProgressBg(context);
		initSeekText(context);
	}

	/**
	 * @param context
	 * @hint 初始化播放条背景
	 */
	private void initProgressBg(Context context)
	{
		FocusRelativeLayout panel = new FocusRelativeLayout(context);
		LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ScaleUtil.scale(8));
		panelParams.leftMargin = ScaleUtil.scale(71);
		panelParams.rightMargin = ScaleUtil.scale(71);
		// Later children draw on top, so the fill, and then the second progress view, sit above
		// the background strip.
		this.mBackgroundProgressView = createBackgroundImageView(panel,
				context);
		this.mProgressView = createImageView(panel, context);
		this.mSecondProgressView = createImageView(panel, context);
		mBackgroundProgressView
				.setBackgroundDrawable(new ProgressBackgroundDrawable());
		mProgressView.setBackgroundColor(PlayResColor.playing_progress_bg);
		mSecondProgressView.setBackgroundColor(PlayResColor.white_20);
		addView(panel, panelParams);
		// Starts at 0 of 100 so that the first setProgress sees a positive total and draws an
		// empty fill.
		mSecondProgress = (mProgress = 0);
		mTotalProgress = 100;
		setProgress(mProgress, mTotalProgress);
	}

	private FocusImageView createImageView(FocusRelativeLayout panel, Context context)
	{
		FocusImageView imageView = new FocusImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ScaleUtil.scale(6));
		viewParams.leftMargin = ScaleUtil.scale(1);
		viewParams.rightMargin = ScaleUtil.scale(1);
		panel.addView(imageView, viewParams);
		return imageView;
	}

	private FocusImageView createBackgroundImageView(
			FocusRelativeLayout panel, Context context)
	{
		FocusImageView imageView = new FocusImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ScaleUtil.scale(8));
		panel.addView(imageView, viewParams);
		return imageView;
	}

	/**
	 * @param context
	 * @hint 进度条动态显示位置
	 */
	private void initSeekText(Context context)
	{
		mSeekText = new PlaySeekText(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, ScaleUtil.scale(-1), 0, 0);
		addView(mSeekText, layoutParams);
	}

	@Override
	public boolean onGetKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		// Any key press clears noKeyPressed on the shared play params when they exist.
		PlayAdController config = PlayInfoCenter.getPlayParams();
		if (config != null)
		{
			config.noKeyPressed = false;
		}
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// In to-begin mode with a listener, left requests a jump to the start and skips
				// seeking; without a listener it falls back to a normal rewind.
				if (mToBegin)
				{
					mToBegin = false;
					if (this.mOnSeekListener != null)
					{
						this.mOnSeekListener.onSeekToBegin();
						break;
					}
				}
				// The repeat count is 0 for the first down of a press and higher for auto-repeats
				// while the key is held.
				startSeek(event.getRepeatCount(), false);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (mToBegin)
				{
					mToBegin = false;
				}
				startSeek(event.getRepeatCount(), true);
				break;
			case KeyEvent.KEYCODE_MENU:
				handled = super.onGetKeyDown(keyCode, event);
				break;
			default:
				// Leaving to-begin mode hides its prompt, except for BACK while the play data has
				// a rect.
				if (mToBegin)
				{
					mToBegin = false;
					if (keyCode != KeyEvent.KEYCODE_BACK
							|| PlayInfoCenter.getPlayData().getRect() == null)
					{
						ViewMessages.setToBeginVisible(false);
					}
				}
				handled = super.onGetKeyDown(keyCode, event);
				break;
		}
		return handled;
	}

	@Override
	public boolean onGetKeyUp(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				stopSeek();
				break;
			// MENU has no break: after leaving to-begin mode it falls through so the parent still
			// handles the key.
			case KeyEvent.KEYCODE_MENU:
				if (mToBegin)
				{
					mToBegin = false;
					ViewMessages.setToBeginVisible(false);
				}
			default:
				handled = super.onGetKeyUp(keyCode, event);
				break;
		}
		return handled;
	}

	/**
	 * Reports the direction, creates a Skip on first use and sets it to 0 for forward or 1 for
	 * back. Only a stopped Skip is rescheduled, so auto-repeat downs while it runs just update the
	 * direction, and only the first down of a press restores mKeyCount and mCurrent. The pending
	 * reset is cancelled either way.
	 */
	public void startSeek(int repeatCount, boolean direction)
	{
		if (this.mOnSeekListener != null)
		{
			this.mOnSeekListener.onSeekStatus(direction);
		}
		if (mSkip == null)
		{
			// Skip derives its step from this total only once; resetProgress discards the Skip so
			// a later seek uses the total current at that time.
			mSkip = new Skip(mPerform, mTotalProgress);
		}
		mSkip.setForwardType(direction ? 0 : 1);
		if (mSkip.isStopped())
		{
			if (repeatCount == 0)
			{
				mSkip.restore(mKeyCount, mCurrent);
				mKeyCount++;
			}
			mSkip.schedule();
		}
		removeCallbacks(mResetKeyCountRunnable);
	}

	/**
	 * Called from Skip's task; the message moves each step onto mHandler's thread before seeking
	 * touches the views.
	 */
	private Skip.IPerform mPerform = new Skip.IPerform()
	{
		@Override
		public void perform(long value, int forwardType)
		{
			Message message = new Message();
			message.what = MESSAGE_SEEKING;
			message.obj = (int) value;
			message.arg1 = forwardType;
			mHandler.sendMessage(message);
		}
	};

	/**
	 * A Handler built without a looper binds to the thread that constructs this view.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case MESSAGE_SEEKING:
					seeking((Integer) msg.obj, msg.arg1);
					break;
				default:
					break;
			}
		}
	};

	private void stopSeek()
	{
		if (mSkip != null)
		{
			// Read before stop, because consumePosition also zeroes Skip's tick and position.
			mCurrent = mSkip.consumePosition();
			mSkip.stop();
			postDelayed(mResetKeyCountRunnable, 800);
		}
	}

	private void seeking(int sc, int forwardType)
	{
		PlayUtil.logDebug("sc:" + sc + ",forwardType:" + forwardType);
		if (forwardType == 0)
		{
			// forwardType 0 adds the step and any other value subtracts it; the result is then
			// clamped to 0..mTotalProgress.
			this.mProgress += sc;
		}
		else
		{
			this.mProgress -= sc;
		}
		if (this.mProgress > mTotalProgress)
		{
			this.mProgress = mTotalProgress;
		}
		if (this.mProgress < 0)
		{
			this.mProgress = 0;
		}
		// 定义快进，快退标志
		int signType = 3;
		if (forwardType == 0)
		{
			signType = 3;
		}
		else
		{
			signType = 4;
		}
		// performer true tells the listener the change came from the user.
		this.setProgress(this.mProgress, true, signType);
	}

	private void updateSeekbarTime(int width)
	{
		if (this.mSeekText != null && this.mSeekText.getVisibility() == View.VISIBLE)
		{
			String text = PlayUtil.formatDuration(this.mProgress);
			this.mSeekText.setText(text);
			LinearLayout.LayoutParams seekTextParams = (LinearLayout.LayoutParams) this.mSeekText.getLayoutParams();
			double seekTextWidth = this.mSeekText.getWidth();
			// Before the first layout getWidth is 0, so the label is measured unconstrained to get
			// a usable width.
			if (seekTextWidth == 0.0)
			{
				this.mSeekText.measure(0, 0);
				seekTextWidth = this.mSeekText.getMeasuredWidth();
			}
			// Moves the label left by half its width so its centre sits over the end of the fill,
			// plus a fixed scaled offset; e.g. fill 500 and label 120 give a left margin of 440 +
			// scale(73).
			width = (int) (width - seekTextWidth / 2.0 + ScaleUtil.scale(73));
			seekTextParams.setMargins(width, ScaleUtil.scale(-1), 0, 0);
			this.mSeekText.setLayoutParams(seekTextParams);
		}
	}

	public void setOnSeekListener(OnSeekListener onSeekListener)
	{
		this.mOnSeekListener = onSeekListener;
	}

	/**
	 * toMini and showToBegin apply the same lowered, widened transform; toMini animates over 300
	 * ms and clears to-begin mode, while showToBegin applies it instantly and arms the mode.
	 */
	public void toMini()
	{
		mToBegin = false;
		animate().translationY(ScaleUtil.scale(89)).scaleX(1.079F)
				.setDuration(300).start();
	}

	/**
	 * Animates back to the normal offset and scale over the given duration.
	 */
	public void toCustom(long duration)
	{
		mToBegin = false;
		animate().translationY(0).scaleX(1).setDuration(duration)
				.start();
	}

	public void showToBegin()
	{
		mToBegin = true;
		animate().translationY(ScaleUtil.scale(89)).scaleX(1.079F)
				.setDuration(0).start();
	}

	/**
	 * Cancels Skip's task and drops the Skip; the next startSeek builds a new one from the current
	 * total.
	 */
	public void resetProgress()
	{
		if (mSkip != null)
		{
			mSkip.cancel();
			mSkip = null;
		}
	}

	public interface OnSeekListener
	{
		public void onProgressChanged(PlaySeekBar seekView,
				long mThumbProgress, long mTotalProgress, boolean fromeUser, int forwardType);

		public void onSeekStatus(boolean direction);

		public void onSeekToBegin();
	}
}
