/*
 * Lays out visible children left to right in rows, starting a new row whenever the next child plus
 * its margins and the right padding would pass the width. The measured height uses the same
 * row-breaking rule. The layout also cooperates with the nearest FocusManagerLayout ancestor. It
 * records that manager's focused view after layout and on key up, and puts that view back on every
 * key release. It also consumes DPAD_DOWN when the focused child sits on the bottom edge.
 */
package com.lib.baseView.tagView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

public class FocusHorizontalFlowLayout extends FocusRelativeLayout {

	/**
	 * Focused view taken from the focus manager. Written in onLayout and onKeyUp, and restored on
	 * ACTION_UP in dispatchKeyEvent; stays null until a manager ancestor is found.
	 */
	private View mLastItemView;

	public FocusHorizontalFlowLayout(Context context) {
		super(context);
	}

	public FocusHorizontalFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusHorizontalFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Runs first so the children carry measured sizes before measureRequiredHeight reads
		// getMeasuredWidth and getMeasuredHeight.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		int height = measureRequiredHeight(sizeWidth, paddingTop, paddingBottom, paddingLeft, paddingRight);

		// Width is always the spec size. Height uses the computed value when unconstrained, or
		// when AT_MOST and it fits; otherwise it uses the spec size. Example: AT_MOST 500 with
		// computed 320 gives 320, computed 600 gives 500, and EXACTLY 500 always gives 500.
		setMeasuredDimension(sizeWidth, modeHeight == MeasureSpec.UNSPECIFIED
				|| (modeHeight == MeasureSpec.AT_MOST && height < sizeHeight) ? height : sizeHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int realLeft = getPaddingLeft();
		int realTop = getPaddingTop();
		int maxHeight = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			if (child.getVisibility() == GONE)
				continue;

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			int leftMargin = 0;
			int rightMargin = 0;
			int topMargin = 0;
			int bottomMargin = 0;

			if (child.getLayoutParams() != null && child.getLayoutParams() instanceof MarginLayoutParams) {
				MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();

				leftMargin = layoutParams.leftMargin;
				rightMargin = layoutParams.rightMargin;
				topMargin = layoutParams.topMargin;
				bottomMargin = layoutParams.bottomMargin;
			}

			// wrap to the next row when the child does not fit into the current one
			if (realLeft + leftMargin + childWidth + rightMargin + getPaddingRight() > right - left) {
				// Example: width 300, padding 10 on each side, children 100 wide with no margins.
				// Checks are 10+100+10=120 and 110+100+10=220, both fit, then 210+100+10=320 >
				// 300, so the third child wraps. A child too wide for any row still gets placed,
				// alone on its row.
				realLeft = getPaddingLeft();
				// maxHeight holds the tallest margin box of the finished row, so the next row
				// starts directly below it with no extra gap.
				realTop = realTop + maxHeight;

				maxHeight = topMargin + childHeight + bottomMargin;
			} else {
				maxHeight = Math.max(maxHeight, topMargin + childHeight + bottomMargin);
			}

			// Children are top-aligned within a row, offset only by their own top margin; shorter
			// children are not centred.
			child.layout(realLeft + leftMargin, realTop + topMargin, realLeft + leftMargin + childWidth, realTop
					+ topMargin + childHeight);

			realLeft += leftMargin + childWidth + rightMargin;
		}

		// Remembers the focused view after every layout with a focused child under a focus manager,
		// so a key release can restore it.
		if (getFocusedChild() != null && peekFocusManagerLayout() != null) {
			mLastItemView = peekFocusManagerLayout().getFocusedView();
		}
	}

	// Height needed to place all visible children in rows within the given width
	private int measureRequiredHeight(int width, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight) {
		// Repeats the row-breaking arithmetic of onLayout, with the width passed in instead of
		// right - left. Both must stay in step, or the measured height will not match where the
		// rows are actually placed.
		int height = paddingTop + paddingBottom;
		int realLeft = paddingLeft;
		int tempHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			if (child.getVisibility() == GONE)
				continue;

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			int leftMargin = 0;
			int rightMargin = 0;
			int topMargin = 0;
			int bottomMargin = 0;

			if (child.getLayoutParams() != null && child.getLayoutParams() instanceof MarginLayoutParams) {
				MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();

				leftMargin = layoutParams.leftMargin;
				rightMargin = layoutParams.rightMargin;
				topMargin = layoutParams.topMargin;
				bottomMargin = layoutParams.bottomMargin;
			}

			if (realLeft + leftMargin + childWidth + rightMargin + paddingRight > width) {
				realLeft = paddingLeft;
				height = height + tempHeight;
				tempHeight = topMargin + childHeight + bottomMargin;
			} else {
				tempHeight = Math.max(tempHeight, topMargin + childHeight + bottomMargin);
			}

			realLeft += leftMargin + childWidth + rightMargin;
		}
		// The loop only adds a row's height when the next row starts, so the last row is added
		// here. With no visible children the result is just the vertical padding.
		height += tempHeight;
		return height;

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// getFocusedChild is the direct child that holds focus, not necessarily the deepest
			// focused view.
			View item = getFocusedChild();
			if (item != null) {
				int margin = 0;
				if (item.getLayoutParams() != null && item.getLayoutParams() instanceof MarginLayoutParams) {
					MarginLayoutParams layoutParams = (MarginLayoutParams) item.getLayoutParams();
					margin = layoutParams.bottomMargin;
				}
				// Zero when the child's bottom minus its bottom margin equals this layout's
				// height. Example: height 400, child bottom 410, bottom margin 10 gives 0. Only
				// exact equality counts.
				int marginH = (getHeight() - (item.getBottom() - margin));

				// swallow DPAD_DOWN when the focused child already sits on the bottom edge
				if (marginH == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
					return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			// Runs on every key release before normal dispatch, putting the remembered view back
			// into the manager; the 0 argument is passed as is.
			if (peekFocusManagerLayout() != null && mLastItemView != null) {
				peekFocusManagerLayout().setFocusedView(mLastItemView, 0);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (peekFocusManagerLayout() != null) {
			// Takes the manager's current focused view as the one to restore on the next release.
			mLastItemView = peekFocusManagerLayout().getFocusedView();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Walks up the parent chain and returns the first FocusManagerLayout found, or null once the
	 * chain ends at a null parent.
	 */
	public FocusManagerLayout peekFocusManagerLayout() {
		ViewParent parent = getParent();
		while (!(parent instanceof FocusManagerLayout)) {
			if (parent == null) {
				return null;
			}
			parent = parent.getParent();
		}

		return parent instanceof FocusManagerLayout ? (FocusManagerLayout) parent : null;
	}

}
