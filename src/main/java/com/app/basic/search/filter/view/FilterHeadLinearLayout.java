/*
 * Horizontal row of filter choices that scrolls its focused child into view and keeps D-pad focus
 * from leaving either end of the row. It starts in scroll mode 2 with preview lengths of 768 per
 * side, and after a layout whose last child ends inside the row's width it switches to mode 1,
 * which nothing here reverts. dispatchKeyEvent consumes LEFT on the first child and RIGHT on the
 * last.
 */
package com.app.basic.search.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusScrollLinearLayout;

public class FilterHeadLinearLayout extends FocusScrollLinearLayout {


	public FilterHeadLinearLayout(Context context) {
		super(context);
		initView();
	}

	public FilterHeadLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FilterHeadLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setClipChildren(false);
		setClipToPadding(false);
		setScrollMode(2);
		setPreviewLeftLength(768);
		setPreviewRightLength(768);
		setOrientation(HORIZONTAL);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int count = getChildCount();
		// With no children the mode is left unchanged.
		if (count > 0 && getChildAt(count - 1).getRight() < getWidth()) {
			setScrollMode(1);
		}
	}



	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (canHandleEvent(event)) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * The action is not checked, so both down and up at an edge are consumed; with no focused
	 * child nothing is.
	 */
	private boolean canHandleEvent(KeyEvent event) {
		View focused = getFocusedChild();
		if (focused != null) {
			int index = indexOfChild(focused);
			if (index == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				return true;
			}
			if (index == this.getChildCount() - 1 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				return true;
			}
		}
		return false;
	}
}
