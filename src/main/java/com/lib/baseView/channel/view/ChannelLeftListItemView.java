/*
 * Renders a focusable list item that keeps its focused and selected state as two bits in
 * mViewStatus. On a focus change or setSelectedStatus, changeViewForStatus updates those bits. It
 * then decides from the focus direction and the last key whether to animate, and handleChange sets
 * the framework focus alpha and the width of a custom focus bar. onDraw paints either that bar,
 * growing horizontally during fade animations, or a narrow hint tab for a selected item, before
 * drawing the normal content. OnItemModeChangeListener receives the resulting flags, and
 * OnDrawAnimationListener receives the animation progress.
 */
package com.lib.baseView.channel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.DirectionUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;

public class ChannelLeftListItemView extends FocusFrameLayout {

	/**
	 * mViewStatus can only hold 0, 1, 2 or 3; handleChange switches on exact values, so 3 (focused
	 * and selected) goes to its default branch.
	 */
	private static final int MASK_FOCUSED = 1;
	private static final int MASK_SELECTED = 1 << 1;
	private static final int UNMASK_FOCUSED = ~1;
	private static final int UNMASK_SELECTED = ~(1 << 1);

	private int mViewStatus; // focused / selected / default

	private FocusDrawable mFocusDrawable;

	/**
	 * Width in pixels of the custom focus bar, measured from its anchored edge; set by
	 * handleChange and by both fade callbacks.
	 */
	private int mSpecialFocusOffsetX;
	private Rect mSpecialFocusRect;
	private Rect mSpecialFocusPaddingRect;

	private boolean mUseSpecialFocus = false;
	private boolean mUseHintFocus = false;
	/**
	 * When true the bar is anchored at the left edge and grows right; when false it is anchored at
	 * the right edge and grows left.
	 */
	private boolean mIsFocusAnimationToRight = true;

	private boolean mIsStatusDivided = false;
	/**
	 * Compared with DirectionUtils.keyCodeToDirection of the last key; -1 means no direction.
	 */
	private int mStatusDiviedDirection = -1;
	/**
	 * Holds a meaningful value only while onFocusChanged runs, and is reset to -1 right after.
	 */
	private int mFocusDirection;
	/**
	 * Last key code seen by dispatchKeyEvent, for both down and up events.
	 */
	private int mPreKeycode;

	private OnItemModeChangeListener mOnItemModeChangeListener;
	private OnDrawAnimationListener mOnDrawAnimationListener;

	/**
	 * Width of the hint tab, also added to the bar offset during fades.
	 */
	private int mNaviTabLength = ScaleUtil.scale(10);
	/**
	 * colorEnd paints the full bar and colorStart paints the hint tab; both are white until
	 * setStartAndEndColor changes them.
	 */
	protected int colorEnd = Color.parseColor("#FFFFFF");
	protected int colorStart = Color.parseColor("#FFFFFF");

	public ChannelLeftListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ChannelLeftListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChannelLeftListItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.setDrawFocusAboveContent(false);

		// onDraw, drawHintFocus and drawSpecialFocus cast the wrapped drawable to ColorDrawable,
		// so any FocusDrawable passed to setFocusDrawable must wrap a ColorDrawable.
		mFocusDrawable = new FocusDrawable(new ColorDrawable(colorEnd));
		mFocusParams = new FocusParams(1.0f, 1.0f, 0, 1.0f, 15, 200);
		mFocusParams.setFocusDrawable(mFocusDrawable);

		mSpecialFocusRect = new Rect();
		mSpecialFocusPaddingRect = new Rect();
		setFocusable(true);
	}

	/**
	 * No invalidate happens here; the new colours show on the next draw.
	 */
	public void setStartAndEndColor(int colorStart, int colorEnd) {
		this.colorEnd = colorEnd;
		this.colorStart = colorStart;
	}

	@Override
	public void setSelected(boolean selected) {
		// 更新view的selected状态
		if (selected) {
			// The status bit is updated before the framework state so the two stay in step.
			mViewStatus |= MASK_SELECTED;
		} else {
			mViewStatus &= UNMASK_SELECTED;
		}

		super.setSelected(selected);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		// Stored so changeViewForStatus can read the focus direction, then cleared so a later
		// setSelectedStatus call does not see a stale value.
		mFocusDirection = direction;

		//用来设置选中的//
		if (gainFocus) {
			// Gaining focus clears the selected state, so a freshly focused item ends with status
			// 1.
			setSelected(false);
		}

		changeViewForStatus(gainFocus);
		mFocusDirection = -1;
	}

	@Override
	public void setFocusPadding(int left, int top, int right, int bottom) {
		super.setFocusPadding(left, top, right, bottom);
		// Mirrored so the custom bar and tab are padded like the framework focus drawing.
		mSpecialFocusPaddingRect.left = left;
		mSpecialFocusPaddingRect.top = top;
		mSpecialFocusPaddingRect.right = right;
		mSpecialFocusPaddingRect.bottom = bottom;
	}

	@Override
	public void setFocusPadding(Rect focusPadding) {
		super.setFocusPadding(focusPadding);
		// Keeps the caller's Rect object itself, so later changes to it affect the custom drawing.
		mSpecialFocusPaddingRect = focusPadding;
	}

	@Override
	public void onDrawFadeInAnimation(int curValue, int maxValue) {
		super.onDrawFadeInAnimation(curValue, maxValue);
		// Example: cur 50 of max 100 on a 200-pixel-wide item with a 10-pixel tab gives an offset
		// of 100 + 10 = 110; at full progress the bar is width + 10.
		float temp = (float) curValue / maxValue;
		float width = getWidth();

		if (mOnDrawAnimationListener != null) {
			mOnDrawAnimationListener.OnDrawAnimation(true, curValue, maxValue);
		}

		if (mUseSpecialFocus) {
			int offset = (int) (temp * width);
			offset += mNaviTabLength;
			setSpecialFocusOffsetX(offset);
		}
	}

	@Override
	public void onDrawFadeOutAnimation(int curValue, int maxValue) {
		super.onDrawFadeOutAnimation(curValue, maxValue);
		float temp = (float) curValue / maxValue;
		float width = getWidth();

		// A selected item does not pass fade-out progress to the listener, so its inner view keeps
		// the enlarged scale.
		if (!isSelected() && (mOnDrawAnimationListener != null)) {
			mOnDrawAnimationListener.OnDrawAnimation(false, curValue, maxValue);
		}

		if (mUseSpecialFocus) {
			int offset = (int) (temp * width);
			offset += mNaviTabLength;
			setSpecialFocusOffsetX(offset);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Remembered so changeViewForStatus knows which key moved focus.
		mPreKeycode = event.getKeyCode();
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The growing bar takes priority; the hint tab is drawn only when no bar animation is
		// active.
		if (mUseSpecialFocus) {
			drawSpecialFocus(canvas);
		} else if (mUseHintFocus) {
			drawHintFocus(canvas);
		}

		((ColorDrawable) mFocusDrawable.drawable).setColor(colorEnd);

		// The colour is reset to colorEnd before super draws, so framework focus drawing uses
		// colorEnd even after the custom drawing switched to colorStart.
		super.onDraw(canvas);
	}

	public void setFocusDrawable(FocusDrawable focusDrawable) {
		mFocusDrawable = focusDrawable;
	}

	/**
	 * When enabled, leaving the item with a key in this direction marks it selected (see
	 * changeViewForStatus).
	 */
	public void setStatusDivided(boolean enable, int statusDiviedDirection) {
		mIsStatusDivided = enable;
		mStatusDiviedDirection = statusDiviedDirection;
	}

	public void setOnItemModeChangeListener(OnItemModeChangeListener onItemModeChangeListener) {
		mOnItemModeChangeListener = onItemModeChangeListener;
	}

	public void setOnDrawAnimationListener(OnDrawAnimationListener onDrawAnimationListener) {
		mOnDrawAnimationListener = onDrawAnimationListener;
	}

	public void setFocusAnimationDirection(boolean toRight) {
		mIsFocusAnimationToRight = toRight;
	}

	/**
	 * Sets the selection from code; the listener gets progress 1 of 1 or 0 of 1, so the inner view
	 * jumps straight to its end scale with no animation.
	 */
	public void setSelectedStatus(boolean selected) {
		setSelected(selected);
		changeViewForStatus(isFocused());

		if (mOnDrawAnimationListener != null) {
			mOnDrawAnimationListener.OnDrawAnimation(selected, selected ? 1 : 0, 1);
		}
	}

	public boolean isViewSelected() {
		return (mViewStatus & MASK_SELECTED) != 0;
	}

	public boolean isViewFocused() {
		return (mViewStatus & MASK_FOCUSED) != 0;
	}

	private void setSpecialFocusOffsetX(int offsetX) {
		mSpecialFocusOffsetX = offsetX;
	}

	private void changeViewForStatus(boolean isFocused) {
		// Example: with the divided direction set to right, pressing right to leave the item keeps
		// it marked selected after it loses focus.
		if (mIsStatusDivided
				&& (DirectionUtils.keyCodeToDirection(mPreKeycode) == mStatusDiviedDirection)
				&& !isFocused) {
			setSelected(true);
		}

		if (isFocused) {
			mViewStatus |= MASK_FOCUSED;
		} else {
			mViewStatus &= UNMASK_FOCUSED;
		}

		// Selection is read again because the step above may just have set it.
		if (isSelected()) {
			mViewStatus |= MASK_SELECTED;
		} else {
			mViewStatus &= UNMASK_SELECTED;
		}

		// 根据焦点方向和按键决定切换时是否播放动画
		if ((mIsFocusAnimationToRight && (FOCUS_LEFT == mFocusDirection))
				|| (!mIsFocusAnimationToRight && (FOCUS_RIGHT == mFocusDirection))
				|| (mPreKeycode == KeyEvent.KEYCODE_DPAD_LEFT)
				|| (mPreKeycode == KeyEvent.KEYCODE_DPAD_RIGHT)
				|| (mIsStatusDivided && DirectionUtils.keyCodeToDirection(mPreKeycode) == mStatusDiviedDirection)) {
			// Animates when focus arrives from the side the bar grows away from, after a left or
			// right key, or after a key in the divided direction; other moves, such as vertical
			// ones, switch instantly.
			handleChange(true);
		} else {
			handleChange(false);
		}

		if (mOnItemModeChangeListener != null) {
			// Reports the framework's isFocused and isSelected, which match the bits just written.
			mOnItemModeChangeListener.onModeChanged(this, isFocused(), isSelected());
		}
	}

	/**
	 * Clears the remembered key and direction and both draw modes; it does not invalidate, so the
	 * change appears on the next draw.
	 */
	public void resetViewDrawStatus() {
		mFocusDirection = -1;
		mPreKeycode = -1;
		mUseHintFocus = false;
		mUseSpecialFocus = false;
	}

	private void handleChange(boolean withAnimation) {
		switch (mViewStatus) {
		case MASK_FOCUSED:
			if (withAnimation) {
				mFocusParams.setFocusDrawable(mFocusDrawable);
				// When focused with animation, the framework focus is hidden and the bar starts at
				// 0 for fade-in to grow; without animation, full alpha is shown and the bar is
				// already the full width.
				mFocusParams.setFocusAlpha(0.0f);
				setSpecialFocusOffsetX(0);
			} else {
				mFocusParams.setFocusDrawable(mFocusDrawable);
				mFocusParams.setFocusAlpha(1.0f);
				setSpecialFocusOffsetX(getWidth());
			}
			mUseHintFocus = false;
			break;

		case MASK_SELECTED:
			if (withAnimation) {
				mFocusParams.setFocusDrawable(mFocusDrawable);
				mFocusParams.setFocusAlpha(0.0f);
				// When selected with animation, the bar starts full width for fade-out to shrink;
				// setting mUseHintFocus lets the tab take over once the bar animation stops.
				setSpecialFocusOffsetX(getWidth());
			} else {
				setSpecialFocusOffsetX(0);
			}
			mUseHintFocus = true;
			break;
		default:
			if (withAnimation) {
				mFocusParams.setFocusDrawable(mFocusDrawable);
				mFocusParams.setFocusAlpha(0.0f);
			} else {
				mFocusParams.setFocusDrawable(mFocusDrawable);
				mFocusParams.setFocusAlpha(1.0f);
			}
			mUseHintFocus = false;
			break;
		}

		// Custom bar drawing stays on only for animated changes; otherwise onDraw falls back to
		// the hint tab or draws nothing.
		mUseSpecialFocus = withAnimation;
		invalidate();
	}

	private void drawHintFocus(Canvas canvas) {

		Rect rect = getItemRect();

		if (mIsFocusAnimationToRight) {
			mSpecialFocusRect.left = rect.left - mSpecialFocusPaddingRect.left;
			// The tab's width is the right padding plus mNaviTabLength, for example with an item
			// left of 0, paddings of 4 and a tab of 10, the span is from -4 to 10.
			mSpecialFocusRect.right = mSpecialFocusRect.left + mSpecialFocusPaddingRect.right + mNaviTabLength;
		} else {
			mSpecialFocusRect.right = rect.right + mSpecialFocusPaddingRect.right;
			mSpecialFocusRect.left = rect.right - mSpecialFocusPaddingRect.left - mNaviTabLength;
		}
		mSpecialFocusRect.top = rect.top - mSpecialFocusPaddingRect.top;
		mSpecialFocusRect.bottom = rect.bottom + mSpecialFocusPaddingRect.bottom;

		((ColorDrawable) mFocusDrawable.drawable).setColor(colorStart);
		mFocusDrawable.setBounds(mSpecialFocusRect);
		mFocusDrawable.setAlpha(255);
		mFocusDrawable.draw(canvas);
	}

	private void drawSpecialFocus(Canvas canvas) {
		Rect rect = getItemRect();

		if (mIsFocusAnimationToRight) {
			mSpecialFocusRect.left = rect.left - mSpecialFocusPaddingRect.left;
			// Example: item left 0, left padding 4, offset 110 and right padding 4 give a bar from
			// -4 to 110.
			mSpecialFocusRect.right = mSpecialFocusRect.left + mSpecialFocusOffsetX
					+ mSpecialFocusPaddingRect.right;
		} else {
			mSpecialFocusRect.right = rect.right + mSpecialFocusPaddingRect.right;
			mSpecialFocusRect.left = rect.right - mSpecialFocusOffsetX
					- mSpecialFocusPaddingRect.left;
		}
		mSpecialFocusRect.top = rect.top - mSpecialFocusPaddingRect.top;
		mSpecialFocusRect.bottom = rect.bottom + mSpecialFocusPaddingRect.bottom;

		// The offset equals the tab length only at zero fade progress, so the bar then matches the
		// hint tab's colour.
		if (mSpecialFocusOffsetX == mNaviTabLength) {
			((ColorDrawable) mFocusDrawable.drawable).setColor(colorStart);
		} else {
			((ColorDrawable) mFocusDrawable.drawable).setColor(colorEnd);
		}

		mFocusDrawable.setAlpha(255);
		mFocusDrawable.setBounds(mSpecialFocusRect);
		mFocusDrawable.draw(canvas);
	}

	public interface OnItemModeChangeListener {
		public void onModeChanged(View v, boolean hasFoucs, boolean isSelected);
	}

	public interface OnDrawAnimationListener {
		public void OnDrawAnimation(boolean hasFoucs, int curValue, int maxValue);
	}
}
