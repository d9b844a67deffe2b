/*
 * Combines a result text line, a placeholder, a digit keyboard, a popup five-key view and a full
 * keyboard into one search input panel inflated from a layout. Each of the three keyboard views is
 * given the single mKeySelectedCallback, which appends a key, removes the last character or clears
 * the text. The placeholder stays visible only while the text is empty. setKeyBoardStatus swaps
 * which keyboard is visible and keeps mIsFullKeyBoard in step, while hasMFocus and setMFocus
 * delegate to whichever keyboard is shown. dispatchKeyEvent turns BACK into a one-character delete
 * while there is text.
 */
package com.app.basic.search.keyboard;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.R;
import com.app.basic.search.BiOnLeaveLeftKeyBoardListener;
import com.app.basic.search.search.model.SearchLogReporter;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.service.ServiceManager;
import com.plugin.res.ResManager;

public class KeyBoardView extends FocusRelativeLayout {

	/**
	 * Modes compared in mKeySelectedCallback; any other value clears the result.
	 */
	private final static int KEYSELECTED_MODE_NORMANL = 1001;
	private final static int KEYSELECTED_MODE_DELETE = 1002;

	private BiOnLeaveLeftKeyBoardListener mBiOnLeaveLeftKeyBoardListener;
	private DigitKeyBoardView mDigitKeyBoardView;; // 数字键盘
	private FullKeyBoardView mFullKeyBoardView; // 全键盘

	private FocusTextView mResultView;
	private FocusTextView mResultNormalView;
	/**
	 * Set on each key press to whether that key was DPAD_RIGHT.
	 */
	private boolean mIsKeyCodeRight;
	private FocusImageView mSearchIconBar;
	private FocusTextView mSearchDigitKeyText, mSearchFullKeyText; // 切换键盘的

	/**
	 * Read by the switch buttons' focus handlers to pick a dimmed or normal text color; only
	 * setKeyBoardStatus changes it after init.
	 */
	public boolean mIsFullKeyBoard; // 是否是全键盘

	private final OnKeyItemSelectedCallback mKeySelectedCallback = new OnKeyItemSelectedCallback() {
		@Override
		public void keySelected(int mode, String key) {
			// Append mode hides the placeholder before adding the key text.
			if (mode == KEYSELECTED_MODE_NORMANL) {
				mResultNormalView.setVisibility(View.INVISIBLE);
				mResultView.append(key);
			} else if (mode == KEYSELECTED_MODE_DELETE) {
				// Example: "AB" becomes "A"; "A" becomes "" and setResultViewStatus shows the
				// placeholder again; empty text stays empty.
				String result = mResultView.getText().toString();
				int length = result.length();
				if (length > 0) {
					result = result.substring(0, length - 1);
				}
				KeyBoardView.this.setResultViewStatus(result);
			} else {
				// Any other mode empties the text and shows the placeholder.
				mResultNormalView.setVisibility(View.VISIBLE);
				mResultView.setText("");

			}
		}
	};

	public interface OnKeyItemSelectedCallback {
		public void keySelected(int type, String key);
	}

	public KeyBoardView(Context context) {
		super(context);
		init(context);
	}

	public KeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflation must come first: every findViewById below looks up views from this layout.
		ResManager.getInstance().inflate(R.layout.search_keyboard_view, this, true);
		this.setBackgroundColor(ResManager.getInstance().getColor(R.color.black_15));
		mResultNormalView = (FocusTextView) this.findViewById(R.id.search_keyboard_normal_result);
		mResultView = (FocusTextView) this.findViewById(R.id.search_keyboard_searchresult);
		// Consumes every key event reaching the result field and sets its input type to TYPE_NULL,
		// so it only displays the text built by the keyboards.
		mResultView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				mResultView.setInputType(InputType.TYPE_NULL);
				return true;
			}
		});

		mSearchIconBar = (FocusImageView) this.findViewById(R.id.search_keyboard_icon);

		mSearchIconBar.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.search_icon_bar));

		// 数字键盘
		mDigitKeyBoardView = (DigitKeyBoardView) this.findViewById(R.id.search_digit_keyboard_view);
		mDigitKeyBoardView.setKeySelectedCallback(mKeySelectedCallback);
		// The listener field is still null during construction; setBiOnLeaveLeftKeyBoardListener
		// forwards the real one later.
		mDigitKeyBoardView.setBiOnLeaveLeftKeyBoardListener(mBiOnLeaveLeftKeyBoardListener);
		mDigitKeyBoardView.setKeyBoardRoot(this);

		((FiveKeyView) this.findViewById(R.id.pop_fivekey_view)).setKeySelectedCallback(mKeySelectedCallback);
		((FiveKeyView) this.findViewById(R.id.pop_fivekey_view)).setKeyBoardRoot(this);

		// 全键盘
		mFullKeyBoardView = (FullKeyBoardView) this.findViewById(R.id.search_full_keyboard_view);
		// The full keyboard receives the leave listener only through
		// setBiOnLeaveLeftKeyBoardListener.
		mFullKeyBoardView.setKeySelectedCallback(mKeySelectedCallback);

		mIsFullKeyBoard = false;

		mSearchDigitKeyText = (FocusTextView) this.findViewById(R.id.search_digit_keyboard_layout);
		mSearchDigitKeyText.setFocusPadding(33, 52, 33, 52);
		FocusParams mSearchDigitKeyFocusParams = new FocusParams(1.1f, 1.1f, 0.f, 1.f);
		mSearchDigitKeyFocusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(
				R.drawable.search_keyboard_fullkey_clearitem_focused_bg)));
		mSearchDigitKeyText.setFocusParams(mSearchDigitKeyFocusParams);
		mSearchDigitKeyText
				.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.search_fullkey_del_normal));
		mSearchDigitKeyText.setDrawFocusAboveContent(false);
		mSearchDigitKeyText.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
		// Naming itself as the down target keeps DOWN from moving focus off this button.
		mSearchDigitKeyText.setNextFocusDownId(R.id.search_digit_keyboard_layout);
		mSearchDigitKeyText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to the digit keyboard and reports the change as T9.
				KeyBoardView.this.setKeyBoardStatus(false);
				mSearchDigitKeyText.setTextColor(ResManager.getInstance().getColor(R.color.notif_color));
				SearchLogReporter.reportInputMethodSwitch("T9");
			}
		});
		mSearchDigitKeyText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// The unfocused color depends on the active keyboard: white_20 when the full
				// keyboard is active, white_60 otherwise; the full-key button below uses the
				// reverse.
				if (hasFocus) {
					mSearchDigitKeyText.setTextColor(ResManager.getInstance().getColor(R.color.notif_color));
				} else {
					if (mIsFullKeyBoard) {
						mSearchDigitKeyText.setTextColor(ResManager.getInstance().getColor(R.color.white_20));
					} else {
						mSearchDigitKeyText.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
					}
				}

				// Sent on both gain and loss of focus, with -1 as the index because this button is
				// not a grid key.
				if (mBiOnLeaveLeftKeyBoardListener != null) {
					mBiOnLeaveLeftKeyBoardListener.onLeaveLeftKeyBoard(-1, "digitKeyButton");
				}
			}
		});

		mSearchFullKeyText = (FocusTextView) this.findViewById(R.id.search_full_keyboard_layout);
		mSearchFullKeyText.setFocusPadding(33, 52, 33, 52);
		FocusParams mSearchFullKeyFocusParams = new FocusParams(1.1f, 1.1f, 0.f, 1.f);
		mSearchFullKeyFocusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(
				R.drawable.search_keyboard_fullkey_clearitem_focused_bg)));
		mSearchFullKeyText.setFocusParams(mSearchFullKeyFocusParams);
		mSearchFullKeyText
				.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.search_fullkey_del_normal));
		mSearchFullKeyText.setDrawFocusAboveContent(false);
		mSearchFullKeyText.setTextColor(ResManager.getInstance().getColor(R.color.white_20));
		mSearchFullKeyText.setNextFocusDownId(R.id.search_full_keyboard_layout);
		mSearchFullKeyText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardView.this.setKeyBoardStatus(true);
				mSearchFullKeyText.setTextColor(ResManager.getInstance().getColor(R.color.notif_color));
				SearchLogReporter.reportInputMethodSwitch("全键盘");
			}
		});
		mSearchFullKeyText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					mSearchFullKeyText.setTextColor(ResManager.getInstance().getColor(R.color.notif_color));
				} else {
					if (mIsFullKeyBoard) {
						mSearchFullKeyText.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
					} else {
						mSearchFullKeyText.setTextColor(ResManager.getInstance().getColor(R.color.white_20));
					}
				}

				if (mBiOnLeaveLeftKeyBoardListener != null) {
					mBiOnLeaveLeftKeyBoardListener.onLeaveLeftKeyBoard(-1, "fullKeyButton");
				}
			}
		});
		// Both switch buttons end hidden and unfocusable, so their click and focus handlers run
		// only once they are made visible and focusable again.
		mSearchFullKeyText.setVisibility(View.GONE);
		mSearchDigitKeyText.setVisibility(View.GONE);
		mSearchFullKeyText.setFocusable(false);
		mSearchDigitKeyText.setFocusable(false);
	}

	/**
	 * true shows the full keyboard and hides the digit one, false does the reverse; GONE means the
	 * hidden keyboard takes no space and cannot take focus.
	 */
	public void setKeyBoardStatus(boolean flag) {
		if (flag) {
			mDigitKeyBoardView.setVisibility(View.GONE);
			mFullKeyBoardView.setVisibility(View.VISIBLE);
			mIsFullKeyBoard = true;
		} else {
			mDigitKeyBoardView.setVisibility(View.VISIBLE);
			mFullKeyBoardView.setVisibility(View.GONE);
			mIsFullKeyBoard = false;
		}
	}

	public void setResultViewStatus(String str) {
		// TextUtils.isEmpty treats null and "" alike, so the placeholder shows for both.
		if (TextUtils.isEmpty(str)) {
			mResultNormalView.setVisibility(View.VISIBLE);
		} else {
			mResultNormalView.setVisibility(View.INVISIBLE);
		}
		mResultView.setText(str);
	}

	public boolean hasMFocus() {

		boolean hasfocus = false;
		// isShown is true only when the digit keyboard and every ancestor are visible; otherwise
		// the full keyboard is asked.
		if (mDigitKeyBoardView.isShown()) {
			hasfocus = mDigitKeyBoardView.hasMFocus();
		} else {
			hasfocus = mFullKeyBoardView.hasMFocus();
		}

		ServiceManager.getLogService().develop("keyboardfocus", "Keyboard hasFocus is " + hasfocus);

		return hasfocus;
	}

	public void setBiOnLeaveLeftKeyBoardListener(BiOnLeaveLeftKeyBoardListener itemBussinessLeftKeyListener) {
		mBiOnLeaveLeftKeyBoardListener = itemBussinessLeftKeyListener;
		// The null checks allow calls before the keyboards are found; the five-key view is not
		// given this listener.
		if (mFullKeyBoardView != null) {
			mFullKeyBoardView.setBiOnLeaveLeftKeyBoardListener(mBiOnLeaveLeftKeyBoardListener);
		}

		if (mDigitKeyBoardView != null) {
			mDigitKeyBoardView.setBiOnLeaveLeftKeyBoardListener(mBiOnLeaveLeftKeyBoardListener);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key presses are examined; releases go straight to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				mIsKeyCodeRight = true;
			} else {
				mIsKeyCodeRight = false;
			}
			// BACK deletes the last character while there is input and the popup is hidden
			if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
				// With text present and the popup five-key view hidden, BACK deletes one character
				// and is consumed; with empty text or the popup shown, it falls through to super.
				if(!TextUtils.isEmpty(mResultView.getText())){
				FiveKeyView popFiveKeyView =(FiveKeyView) this.findViewById(R.id.pop_fivekey_view);
				if(!popFiveKeyView.isShown()){
					mKeySelectedCallback.keySelected(KEYSELECTED_MODE_DELETE, "删除");
					return true;
				}
				}
			}

		}
		return super.dispatchKeyEvent(event);
	}

	public void setMFocus() {
		// Focus goes to whichever keyboard is currently shown, matching the choice in hasMFocus.
		if (mDigitKeyBoardView.isShown()) {
			mDigitKeyBoardView.setMFocus();
		} else {
			mFullKeyBoardView.setMFocus();
		}
	}
}
