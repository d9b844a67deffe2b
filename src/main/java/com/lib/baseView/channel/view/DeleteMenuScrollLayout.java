/*
 * Turns D-pad up and down presses into a 100-pixel vertical content shift that animates over 100
 * ms with a Bezier-eased Scroller. Two flags make it a two-position toggle that starts in the
 * upper position: only a down press is honoured first, then only an up press. dispatchKeyEvent
 * starts each animation, and computeScroll advances it frame by frame. resetView snaps any running
 * animation to its end and then shifts back up.
 */
package com.lib.baseView.channel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Scroller;

import com.telvino.lib.uisdk.interpolator.BezierInterpolator;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

public class DeleteMenuScrollLayout extends FocusRelativeLayout {

	private Scroller mScroller;
	private final int mScrollHeight = 100;
	private BezierInterpolator mInterpolator = new BezierInterpolator(0.4f, 0.28f, 0.29f, 1.0f);
	/**
	 * The two flags are always set as opposites, so exactly one direction is accepted at any time.
	 */
	private boolean mAllowScrollUp = false;
	private boolean mAllowScrollDown = true;

	public DeleteMenuScrollLayout(Context context) {
		super(context);
		init();
	}

	public DeleteMenuScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DeleteMenuScrollLayout(Context context, AttributeSet attrs,
	        int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext(), mInterpolator);
	}
	
	/**
	 * Assumes the content sits in the lower position, because it shifts up by mScrollHeight
	 * whatever the flags said.
	 */
	public void resetView() {
		mAllowScrollUp = false;
		mAllowScrollDown = true;
		// Jumping to the final Y first makes the shift-up start from the animation's end point,
		// not from a mid-animation offset.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			scrollTo(0, mScroller.getFinalY());
		}
		scrollBy(0, -mScrollHeight);
		invalidate();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = KeyEventUtil.getKeyCode(event);
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// Consuming the blocked key keeps the press from reaching children, so focus
				// cannot move in a direction the content will not follow.
				if (!mAllowScrollUp) {
					return true;
				}
				mAllowScrollUp = false;
				mAllowScrollDown = true;
				// Basing the target on getFinalY while an animation runs makes the end point
				// exact. For example, a down press from 0 ends at 100, and an up press at 60 then
				// targets 0, not -40.
				int targetUpY = (mScroller.isFinished() ? getScrollY() : mScroller.getFinalY()) - mScrollHeight;
				mScroller.startScroll(0, getScrollY(), 0, targetUpY - getScrollY(), 100);
				invalidate();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (!mAllowScrollDown) {
					return true;
				}
				mAllowScrollDown = false;
				mAllowScrollUp = true;
				int targetDownY = (mScroller.isFinished() ? getScrollY() : mScroller.getFinalY()) + mScrollHeight;
				mScroller.startScroll(0, getScrollY(), 0, targetDownY - getScrollY(), 100);
				invalidate();
			}
		}
		// Accepted presses still pass to super, so focus moves together with the scroll.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void computeScroll() {
		if (!mScroller.isFinished()) {
			mScroller.computeScrollOffset();
			scrollTo(0, mScroller.getCurrY());
			invalidate();
		}
	}
}
