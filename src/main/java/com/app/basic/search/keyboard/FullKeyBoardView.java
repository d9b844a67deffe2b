/*
 * Builds a grid of 38 focusable key views: 26 letters and 1–9 in five columns over seven rows,
 * then a bottom row holding 0 and two double-width keys labelled 清空 and 删除. initKeyInfo computes
 * each key's text, size and position into mKeyInfos. init then turns each entry into a
 * FullKeyBoardItemView placed by margins, so a key's index is the same in mFullKeys, mKeyInfos and
 * mItemViewList. A selection callback is pushed to every key after construction, and focus changes
 * are reported to an optional listener.
 */
package com.app.basic.search.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.app.basic.R;
import com.app.basic.search.BiOnLeaveLeftKeyBoardListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FullKeyBoardView extends FocusRelativeLayout {

	/* view type definitions */
	private static final int FULL_KEYBOARD_ITEM_TYPE_A = 0; // a
	private static final int FULL_KEYBOARD_ITEM_TYPE_B = 1; // b
	private static final int FULL_KEYBOARD_ITEM_TYPE_C = 2; // c
	private static final int FULL_KEYBOARD_ITEM_TYPE_D = 3; // d
	private static final int FULL_KEYBOARD_ITEM_TYPE_E = 4; // e

	/**
	 * Indices 35–37 are the bottom row (0, clear, delete) and match positions in mFullKeys.
	 */
	private static final int FULL_KEYBOARD_ITEM_TYPE_ZERO = 35;
	private static final int FULL_KEYBOARD_ITEM_TYPE_CLEAR = 36; // 清空
	private static final int FULL_KEYBOARD_ITEM_TYPE_DELE = 37; // 删除

	private int mItemWidth = ScaleUtil.scale(72);
	private int mItemHeight = ScaleUtil.scale(72);
	private int mSpacing = ScaleUtil.scale(10);
	/**
	 * Origin offsets added to every computed left and top; both are zero, so the grid starts at
	 * this view's top-left corner.
	 */
	private int mLeftPadding = 0;
	private int mTopPadding = 0;
	private List<KeyInfo> mKeyInfos;
	private List<FullKeyBoardItemView> mItemViewList;
	private BiOnLeaveLeftKeyBoardListener mBiOnLeaveLeftKeyBoardListener;
	private FullKeyBoardItemView mCurrentView;
	private String[] mFullKeys;
	public FullKeyBoardView(Context context) {
		super(context);
		init();
	}

	public FullKeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mItemViewList = new ArrayList<FullKeyBoardItemView>();
		mKeyInfos = new ArrayList<KeyInfo>();
		// Order matters: a key's array position becomes its index, its column (index % 5) and its
		// row (index / 5); the last three entries are laid out separately in initKeyInfo.
		mFullKeys = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
				"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "清空",
				"删除" };
		initKeyInfo();
		for (int i = 0; i < mKeyInfos.size(); i++) {
			RelativeLayout.LayoutParams tmpLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tmpLayoutParams.width = mKeyInfos.get(i).getWidth();
			tmpLayoutParams.height = mKeyInfos.get(i).getHeight();
			tmpLayoutParams.leftMargin = mKeyInfos.get(i).getLeft();
			tmpLayoutParams.topMargin = mKeyInfos.get(i).getTop();

			FullKeyBoardItemView tmpView = new FullKeyBoardItemView(getContext(), i, mKeyInfos.get(i));
			// Only the clear and delete keys, indices 36 and 37, get the wider-key background; 0
			// uses the normal one.
			if (i == FULL_KEYBOARD_ITEM_TYPE_CLEAR || i == FULL_KEYBOARD_ITEM_TYPE_DELE) {
				tmpView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.search_fullkey_del_normal));
			} else {
				tmpView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.search_fullkey_normal));
			}
			tmpView.setFocusable(true);
			// Only the top-row keys A–E get ids, and each names itself as its next focus when
			// moving up, so UP from the top row resolves to the same key.
			switch (i) {
			case FULL_KEYBOARD_ITEM_TYPE_A:
				tmpView.setId(R.id.keyboard_fullkey_Akey);
				tmpView.setNextFocusUpId(R.id.keyboard_fullkey_Akey);
				break;
			case FULL_KEYBOARD_ITEM_TYPE_B:
				tmpView.setId(R.id.keyboard_fullkey_Bkey);
				tmpView.setNextFocusUpId(R.id.keyboard_fullkey_Bkey);
				break;
			case FULL_KEYBOARD_ITEM_TYPE_C:
				tmpView.setId(R.id.keyboard_fullkey_Ckey);
				tmpView.setNextFocusUpId(R.id.keyboard_fullkey_Ckey);
				break;
			case FULL_KEYBOARD_ITEM_TYPE_D:
				tmpView.setId(R.id.keyboard_fullkey_Dkey);
				tmpView.setNextFocusUpId(R.id.keyboard_fullkey_Dkey);
				break;
			case FULL_KEYBOARD_ITEM_TYPE_E:
				tmpView.setId(R.id.keyboard_fullkey_Ekey);
				tmpView.setNextFocusUpId(R.id.keyboard_fullkey_Ekey);
				break;
			default:
				break;
			}
			mItemViewList.add(tmpView);
			addView(tmpView, tmpLayoutParams);

			// Copied to a final local so the anonymous listener keeps this key's index.
			final int index = i;
			tmpView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Fires on both gain and loss of focus, since hasFocus is not checked; the
					// listener receives the key index and a fixed source tag.
					if (mBiOnLeaveLeftKeyBoardListener != null) {
						mBiOnLeaveLeftKeyBoardListener.onLeaveLeftKeyBoard(index, "fullKeyBoardView");
					}
				}
			});

		}
	}

	private void initKeyInfo() {
		mKeyInfos.clear();
		// Covers indices 0–34 (A–Z and 1–9); the last three keys are built below. Example: i = 12
		// (M) gives column 12 % 5 = 2 and row 12 / 5 = 2, so with zero padding left and top are
		// both 2 × (72 + 10) = 164 in unscaled units.
		for (int i = 0; i < mFullKeys.length - 3; i++) {
			KeyInfo tmpKeyInfo = new KeyInfo();
			tmpKeyInfo.setText(mFullKeys[i]);
			tmpKeyInfo.setWidth(mItemWidth);
			tmpKeyInfo.setHeight(mItemHeight);
			// 设置left
			switch (i % 5) {
			case 0:
				tmpKeyInfo.setLeft(mLeftPadding);
				break;
			case 1:
				tmpKeyInfo.setLeft(mLeftPadding + mItemWidth + mSpacing);
				break;
			case 2:
				tmpKeyInfo.setLeft(mLeftPadding + (mItemWidth + mSpacing) * 2);
				break;
			case 3:
				tmpKeyInfo.setLeft(mLeftPadding + (mItemWidth + mSpacing) * 3);
				break;
			case 4:
				tmpKeyInfo.setLeft(mLeftPadding + (mItemWidth + mSpacing) * 4);
				break;
			}

			// 设置top
			switch (i / 5) {
			case 0:
				tmpKeyInfo.setTop(mTopPadding);
				break;
			case 1:
				tmpKeyInfo.setTop(mTopPadding + (mItemHeight + mSpacing));
				break;
			case 2:
				tmpKeyInfo.setTop(mTopPadding + (mItemHeight + mSpacing) * 2);
				break;
			case 3:
				tmpKeyInfo.setTop(mTopPadding + (mItemHeight + mSpacing) * 3);
				break;
			case 4:
				tmpKeyInfo.setTop(mTopPadding + (mItemHeight + mSpacing) * 4);
				break;
			case 5:
				tmpKeyInfo.setTop(mTopPadding + (mItemHeight + mSpacing) * 5);
				break;
			case 6:
				tmpKeyInfo.setTop(mTopPadding + (mItemHeight + mSpacing) * 6);
				break;
			}
			mKeyInfos.add(tmpKeyInfo);
		}

		// Bottom row 7: the 0 key takes column 0 at normal width.
		KeyInfo tmpKeyInfo = new KeyInfo(mFullKeys[mFullKeys.length - 3], mLeftPadding, mTopPadding
				+ (mItemHeight + mSpacing) * 7, mItemWidth, mItemHeight);
		mKeyInfos.add(tmpKeyInfo);

		// Width 154 equals two keys plus one gap (72 × 2 + 10, unscaled), so clear spans columns
		// 1–2 and delete, starting at column 3, spans columns 3–4.
		KeyInfo tmpClearKeyInfo = new KeyInfo(mFullKeys[mFullKeys.length - 2], mLeftPadding + (mItemWidth + mSpacing),
				mTopPadding + (mItemHeight + mSpacing) * 7, ScaleUtil.scale(154), mItemHeight);
		mKeyInfos.add(tmpClearKeyInfo);

		KeyInfo tmpDeleteKeyInfo = new KeyInfo(mFullKeys[mFullKeys.length - 1], mLeftPadding + (mItemWidth + mSpacing)
				* 3, mTopPadding + (mItemHeight + mSpacing) * 7, ScaleUtil.scale(154), mItemHeight);
		mKeyInfos.add(tmpDeleteKeyInfo);
	}

	/**
	 * Forwards the same callback to each key view; KeyBoardView passes its shared selection
	 * handler here.
	 */
	public void setKeySelectedCallback(KeyBoardView.OnKeyItemSelectedCallback callback) {
		for (int i = 0; i < mItemViewList.size(); i++) {
			mItemViewList.get(i).setKeySelectedCallback(callback);
		}
	}

	public void setBiOnLeaveLeftKeyBoardListener(BiOnLeaveLeftKeyBoardListener itemBussinessLeftKeyListener) {
		mBiOnLeaveLeftKeyBoardListener = itemBussinessLeftKeyListener;
	}

	public boolean hasMFocus() {
		if (mItemViewList == null || mItemViewList.size() <= 0) {
			return false;
		}

		for (FullKeyBoardItemView itemView : mItemViewList) {
			if (itemView.hasFocus()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves focus to the first key (A) through the nearest FocusManagerLayout ancestor; this
	 * expects such an ancestor to exist, because peekFocusManagerLayout returns null otherwise.
	 */
	public void setMFocus() {
		FocusManagerLayout focusManagerLayout = peekFocusManagerLayout();
		focusManagerLayout.setFocusedView(mItemViewList.get(0), 0);
	}

	/**
	 * Walks up the parent chain and returns the first ancestor that is a FocusManagerLayout, or
	 * null when the chain ends; the check after the loop covers a direct parent that already is
	 * one, since the loop body is then skipped.
	 */
	public FocusManagerLayout peekFocusManagerLayout() {
		ViewParent parent = this.getParent();
		FocusManagerLayout focusManagerLayout = null;
		while (!(parent instanceof FocusManagerLayout)) {
			if (parent == null) {
				break;
			}

			parent = parent.getParent();
			if (parent instanceof FocusManagerLayout) {
				focusManagerLayout = (FocusManagerLayout) parent;
				break;
			}
		}

		if (parent instanceof FocusManagerLayout) {
			focusManagerLayout = (FocusManagerLayout) parent;
		}
		return focusManagerLayout;
	}

	/**
	 * Records whether the last event dispatched here, of any action, was DPAD_RIGHT.
	 */
	boolean isRight;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			isRight = true;
		} else {
			isRight = false;
		}

		// Every child is a FullKeyBoardItemView, so the cast holds; the result is null when no key
		// has focus.
		FullKeyBoardItemView tmpView = (FullKeyBoardItemView) getFocusedChild();

		// the bottom row (0, clear, delete) swallows DOWN
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && tmpView != null) {
			// The action is not checked, so both the press and the release of DOWN are consumed on
			// these keys.
			if (tmpView.getIndex() == 35 || tmpView.getIndex() == 36 || tmpView.getIndex() == 37) {
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

}
