/*
 * Extends a focus grid whose child at index 0 may be a FilterHeadWidget of filter rows, and
 * coordinates focus and scrolling between that head and the grid items. requestChildFocus toggles
 * mHideHead as focus passes between head and items, posts smooth scrolls and reports to an
 * OnHeadVisibleChangedListener. handleFocusGrid, given a key code, moves focus between the head's
 * last row and a grid child through the enclosing FocusManagerLayout, sharing focusGridPosition
 * and hasExeUp between its DOWN and UP branches. The key overrides record long-press and key-up
 * state, and a Back key-up while mHideHead is false scrolls back to the top through showHead.
 */
package com.app.basic.search.filter.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

public class FilterGridView extends FocusGridView {

	/**
	 * Set when the head gains focus and cleared when a lower grid item gains focus or showHead
	 * runs; it picks the branch requestChildFocus takes.
	 */
	private boolean mHideHead = false;
	/**
	 * Head height recorded on focus; computerScrollDistance adds it so the scroll back covers the
	 * head as well as the rows above the selection.
	 */
	private int mFilterHeadWidgetHeight = 0;
	/**
	 * False from a key down until the matching key up; read through hasKeyUp.
	 */
	private boolean mKeyUp = true;
	private OnHeadVisibleChangedListener mHeadVisibleChangedListener;
	private FilterHeadWidget mHeadView;
	/**
	 * Set when a non-horizontal key repeats more than once, so requestChildFocus calls
	 * refreshChildren when focus lands on the head.
	 */
	private boolean mLongPressed;
	private boolean mDisableKeyEvent;
	/**
	 * getHeadFocusIndex hands out this same instance, so callers share any writes through it.
	 */
	private int[] mFocusedPosition = {0, 0, 0, 0};

	/**
	 * Kept in step by setNumColumns and used as the divisor that turns the selected position into
	 * a row.
	 */
	private int mNumColumns;
	private final static int DURATION = 400;

	public FilterGridView(Context context) {
		super(context);
	}

	public FilterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FilterGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void requestChildFocus(final View child, View focused) {
		super.requestChildFocus(child, focused);

		// The head reference and height are refreshed on every focus, before the branch below
		// reads mHeadView.
		if (child instanceof FilterHeadWidget) {
			mFilterHeadWidgetHeight = child.getHeight();
			mHeadView = (FilterHeadWidget) child;
		}

		if (child != null && (child instanceof FilterHeadWidget) && !mHideHead) {
			mHideHead = true;
			final FilterHeadWidget head = mHeadView;
			// Posted so the scroll runs after focus handling; scrolling by the head's top brings
			// it flush with the top edge, e.g. a head at top -120 scrolls by -120.
			post(new Runnable() {

				@Override
				public void run() {
					if (head.getTop() != 0) {
						int dis = head.getTop();
						smoothScrollBy(dis, DURATION);
					}

				}
			});
			if (mHeadVisibleChangedListener != null) {
				mHeadVisibleChangedListener.headVisibleChanged(false, 0);
			}

			if (mLongPressed) {
				refreshChildren();
			}

		} else if (child != null && mHideHead && !(child instanceof FilterHeadWidget)) {

			// Example: item top 500 with preview top length 200 scrolls by 300 and clears
			// mHideHead; a distance of 0 or less leaves the flag set for the next focus change.
			final int distance = child.getTop() - getPreviewTopLength();

			if (distance > 0) {
				post(new Runnable() {

					@Override
					public void run() {
						smoothScrollBy(distance, DURATION);
					}
				});
				if (mHeadVisibleChangedListener != null) {
					mHeadVisibleChangedListener.headVisibleChanged(true, 0);
				}
				mHideHead = false;
			}

		}
	}

	public void setHeadView(FilterHeadWidget view) {
		mHeadView = view;
	}

	public int[] getHeadFocusIndex() {
		return mFocusedPosition;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While disabled every key is consumed here; Back is returned unhandled without reaching
		// the base class.
		if (mDisableKeyEvent) {
			return true;
		} else if (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Null when child 0 is not a FilterHeadWidget or there are no children.
	 */
	private FilterHeadWidget getHeadView() {
		View view = getChildAt(0);
		if (view instanceof FilterHeadWidget) {
			return (FilterHeadWidget) view;
		} else {
			return null;
		}
	}

	/**
	 * Grid child index that DOWN from the head focuses; UP stores the selected position here so
	 * DOWN returns to it.
	 */
	int focusGridPosition = 1;

	/**
	 * Returns true when the key was used. DOWN needs focus in the head's last row and more than
	 * one adapter item; UP needs hasExeUp false, the last head row current and a selected position
	 * below 7.
	 */
	public boolean handleFocusGrid(int keyCode) {
		boolean flag = false;
		if (mHeadView != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (mHeadView.isFocusLastRow() && mHeadView.hasFocus()) {
					int count = getAdapter().getCount();
					if (count > 1) {

						// Clearing hasExeUp re-arms the UP branch once focus goes back into the
						// grid.
						hasExeUp = false;
						// A stored 0 becomes 1 so DOWN does not target child 0.
						if (focusGridPosition == 0) {
							if (mHeadView.isFocusLastRow()) {
								focusGridPosition = 1;
							}
						}
						View childView = getChildAt(focusGridPosition);
						peekFocusManagerLayout().setFocusedView(childView, 0);
						flag = true;
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				int selectPosition = getSelectedItemPosition();
				// Example: selected position 3 is saved, so the next DOWN focuses child 3;
				// hasExeUp blocks repeats until then.
				if (!hasExeUp && mHeadView.isFocusLastRow() && selectPosition < 7) {
					focusGridPosition = selectPosition;
					View detailFilterHead = getHeadView();
					// UP is consumed either way, but focus moves only when the head is child 0.
					if (detailFilterHead != null) {

						hasExeUp = true;

						View view = mHeadView.getLastRowFocusView();
						peekFocusManagerLayout().setFocusedView(view, 0);
						flag = true;
					} else {
						flag = true;
					}
				}

				break;

			default:
				break;
			}

		}

		return flag;
	}

	boolean hasExeUp = false;

	@Override
	public boolean preOnKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	FocusManagerLayout managerLayout = null;

	/**
	 * Walks up to the first FocusManagerLayout ancestor and caches it; when none exists it returns
	 * null without caching, so the next call walks again.
	 */
	FocusManagerLayout peekFocusManagerLayout() {
		if (managerLayout == null) {
			ViewParent parent = getParent();
			while (!(parent instanceof FocusManagerLayout)) {
				if (parent == null) {
					return null;
				}
				parent = parent.getParent();
			}
			if (parent instanceof FocusManagerLayout) {
				managerLayout = (FocusManagerLayout) parent;
				return managerLayout;
			} else {
				return null;
			}
		} else {
			return managerLayout;
		}
	}

	@Override
	public boolean preOnKeyDown(int keyCode, KeyEvent event) {
		// With a head choice focused, LEFT on the first child of its parent or RIGHT on the last
		// returns false before the base pre-handling runs.
		if (focusedInHeaderView()) {
			View v = peekFocusedViewFromFocusManagerLayout();
			ViewParent parent = v.getParent();
			if (parent != null) {
				ViewGroup lParent = (ViewGroup) parent;
				int lParentPosition = lParent.indexOfChild(v);
				if (lParentPosition == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
					return false;
				}
				if (lParentPosition == lParent.getChildCount() - 1 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
					return false;
				}
			}
		}
		return super.preOnKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		mKeyUp = false;

		// LEFT and RIGHT run the base handler but return true regardless; other keys set
		// mLongPressed when the repeat count exceeds 1 (the first auto-repeat, count 1, does not)
		// and return the base result.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			super.onKeyDown(keyCode, event);
		} else {
			if (event.getRepeatCount() > 1) {
				mLongPressed = true;
			} else {
				mLongPressed = false;
			}
		return	flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (mLongPressed) {
			mLongPressed = false;
		}
		mKeyUp = true;

		// Back released while mHideHead is false scrolls back through showHead; as in onKeyDown,
		// LEFT and RIGHT report true.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !mHideHead) {
			showHead(KeyEvent.KEYCODE_BACK);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			super.onKeyUp(keyCode, event);
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	public boolean isDisableKeyEvent() {
		return mDisableKeyEvent;
	}

	public void setDisableKeyEvent(boolean disableKeyEvent) {
		this.mDisableKeyEvent = disableKeyEvent;
	}

	public boolean hasKeyUp() {
		return mKeyUp;
	}

	/**
	 * 重置头部视图的透明度
	 */
	public void refreshChildren() {
		// A zero-length animator ends at alpha 1 at once.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(mHeadView, "alpha", 0f, 1f).setDuration(0);
		alpha.start();
	}

	/**
	 * Clears manager focus, scrolls back by computerScrollDistance, then after DURATION + 16 ms
	 * selects position 0 at the top and reports false with the key.
	 */
	private void showHead(final int key) {

		final FocusManagerLayout manager = peekFocusManagerLayout();
		if (manager != null){
			manager.clearFocus();
		}

		this.smoothScrollBy(-computerScrollDistance(), DURATION);

		this.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mHeadView != null) {
				}
				FilterGridView.this.setSelectionFromTop(0, 0);

				if (mHeadVisibleChangedListener != null) {
					mHeadVisibleChangedListener.headVisibleChanged(false, key);
				}
			}
		}, DURATION + 16);

		// Cleared at once, not in the delayed runnable, so focus changes during the scroll already
		// see it reset.
		mHideHead = false;
	}

	private int computerScrollDistance() {
		View v = this.getSelectedView();
		if (v == null) {
			return 0;
		}
		// Example: position 9, no headers, 4 columns is row 2; spacing 20, item height 200, head
		// 300 and top 150 give 2*220 + 300 + 150 = 890.
		int row = (this.getSelectedItemPosition() - this.getHeaderViewsCount()) / mNumColumns;
		int dis = row * (this.getVerticalSpacing() + v.getHeight()) + mFilterHeadWidgetHeight;
		dis += v.getTop();
		return dis;
	}

	public View getFocusView(View view) {
		return getSelectedViewFocusChild(view);
	}

	public void setOnHeadVisibleChangedListener(OnHeadVisibleChangedListener l) {
		this.mHeadVisibleChangedListener = l;
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		this.mNumColumns = numColumns;
	}

	/**
	 * Called with key 0 from requestChildFocus and with the Back key code from showHead.
	 */
	public interface OnHeadVisibleChangedListener {
		public void headVisibleChanged(boolean visible, int keycode);
	}
}
