/*
 * Shows the version text, an update button and paged release notes, and lets left and right keys
 * page through the notes. setData splits the notes into pages of six lines and resets the view to
 * page 0. Two text views take turns: the one showing the current page slides out while the other
 * receives the next or previous page and slides in. bIsFirst records which of the two is showing,
 * and mPageIndex records the page, so both must change together. Keys act only on ACTION_UP,
 * through dispatchKeyEvent to performKeyDown.
 */
package com.app.newsetting.module.upgrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.app.newsetting.entity.SettingInterface;
import com.app.newsetting.view.SettingCommonButton;
import com.app.settings.R;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

import java.util.ArrayList;

public class SettingUpdateView extends FocusRelativeLayout implements SettingInterface.SettingViewDisplay {
	private FocusTextView mTxtOne;
	private FocusTextView mTxtTwo;
	private FocusImageView mImgPageLeftArrow;
	private FocusImageView mImgPageRightArrow;
	private FocusTextView mTxtUpdateVersion;
	private SettingCommonButton mUpdateBtn;
	/**
	 * True while mTxtOne holds the visible page and false while mTxtTwo does; every page turn
	 * flips it.
	 */
	private boolean bIsFirst;
	/**
	 * True when the notes split into two or more pages; keyLeft and keyRight will not turn a page
	 * without it.
	 */
	private boolean bHasToTurnUpPage;
	private Animation mOneLeftTranslate;
	private Animation mTwoLeftTranslate;
	private Animation mOneRightTranslate;
	private Animation mTwoRightTranslate;
	/**
	 * Zero-based index into mTxtPageList of the page on screen.
	 */
	private int mPageIndex = 0;
	/**
	 * Size of mTxtPageList after the last split; showArrow and performKeyDown read it.
	 */
	private int mTotalPageCount;
	/**
	 * The two dismiss sets slide the outgoing text view out of sight, to the left for a forward
	 * turn and to the right for a backward turn.
	 */
	private AnimationSet mOneLeftDismissSet;
	private AnimationSet mTwoRightDismissSet;

	@Override
	public void show() {
		setVisibility(VISIBLE);
	}

	@Override
	public void hide() {
		setVisibility(GONE);
	}

	public SettingUpdateView(Context context) {
		super(context);
		init();
	}

	public SettingUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SettingUpdateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Each entry is one page of up to six note lines, each line ending in "\r\n"; setEachPageData
	 * rebuilds it.
	 */
	private ArrayList<String> mTxtPageList = new ArrayList<String>();

	private void init() {
		View parentView = ResManager.getInstance().inflate(
				R.layout.view_setting_system_update_layout, this, true);
		mTxtOne = (FocusTextView) parentView.findViewById(R.id.first_tv);
		mTxtTwo = (FocusTextView) parentView.findViewById(R.id.second_tv);

		mTxtUpdateVersion = (FocusTextView) parentView
				.findViewById(R.id.updateVersion);
		mImgPageLeftArrow = (FocusImageView) parentView
				.findViewById(R.id.update_pageleft_arrow);
		mImgPageLeftArrow.setBackgroundDrawable(ResManager.getInstance()
				.getDrawable(R.drawable.common_icon_arrow_left_disable));

		mImgPageRightArrow = (FocusImageView) parentView
				.findViewById(R.id.update_pageright_arrow);
		mImgPageRightArrow.setBackgroundDrawable(ResManager.getInstance()
				.getDrawable(R.drawable.common_icon_arrow_right_normal));

		mUpdateBtn = (SettingCommonButton) parentView
				.findViewById(R.id.updateBtn);
		mUpdateBtn.setData(ResManager.getInstance().getString(
				R.string.setting_system_update_button));
		// Starts on mTxtOne with the right arrow hidden, which matches the state setData restores
		// on every call.
		mTxtOne.setVisibility(View.VISIBLE);
		mTxtTwo.setVisibility(View.GONE);
		mImgPageRightArrow.setVisibility(View.INVISIBLE);
		bIsFirst = true;
		bHasToTurnUpPage = false;
		animationInit();
	}

	private void animationInit() {
		// Alpha stays at 1.0 for the whole run, so the dismiss sets only move the view and do not
		// fade it.
		Animation mAlphaAnimation = new AlphaAnimation(1.0f, 1.0f);
		mAlphaAnimation.setDuration(500);
		mAlphaAnimation.setFillAfter(false);
		mAlphaAnimation.setDuration(500);
		// The page width in scaled pixels, which is the distance each slide covers.
		int with = ScaleUtil.scale(652);
		mOneLeftTranslate = new TranslateAnimation(0, -with, 0, 0);
		mOneLeftTranslate.setDuration(500);
		mOneLeftTranslate.setFillAfter(false);
		mOneLeftTranslate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}

		});
		// Incoming page for a forward turn: it starts one width to the right and slides to its
		// place.
		mTwoLeftTranslate = new TranslateAnimation(with, 0, 0, 0);
		mTwoLeftTranslate.setDuration(500);
		mTwoLeftTranslate.setFillAfter(false);
		mTwoLeftTranslate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}

		});

		// Incoming page for a backward turn: it starts one width to the left and slides in.
		mOneRightTranslate = new TranslateAnimation(-with, 0, 0, 0);
		mOneRightTranslate.setDuration(500);
		mOneRightTranslate.setFillAfter(false);
		mOneRightTranslate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}

		});
		mTwoRightTranslate = new TranslateAnimation(0, with, 0, 0);
		mTwoRightTranslate.setDuration(500);
		mTwoRightTranslate.setFillAfter(false);
		mTwoRightTranslate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}

		});

		// Passing true makes the set's children share its interpolator.
		mOneLeftDismissSet = new AnimationSet(true);
		mOneLeftDismissSet.addAnimation(mOneLeftTranslate);
		mOneLeftDismissSet.addAnimation(mAlphaAnimation);
		mTwoRightDismissSet = new AnimationSet(true);
		mTwoRightDismissSet.addAnimation(mTwoRightTranslate);
		mTwoRightDismissSet.addAnimation(mAlphaAnimation);
	}

	/**
	 * version fills the version line, and show decides whether the update button is visible or
	 * only keeps its space. info is split into pages, so it must not be null.
	 */
	public void setData(String version, String info, boolean show) {
		mTxtUpdateVersion.setText(version);
		if (show == true) {
			mUpdateBtn.setVisibility(View.VISIBLE);
		} else {
			mUpdateBtn.setVisibility(View.INVISIBLE);
		}
		setEachPageData(info);
		// The reset must follow setEachPageData so that showArrow(0) sees the new page count.
		mPageIndex = 0;
		bIsFirst = true;
		mTxtOne.setVisibility(View.VISIBLE);
		mTxtTwo.setVisibility(View.GONE);
		showArrow(mPageIndex);
		// With a single page, both arrows stay invisible and the left and right keys are consumed
		// without paging.
		if (mTxtPageList.size() >= 2) {
			bHasToTurnUpPage = true;
		} else {
			bHasToTurnUpPage = false;
		}
		if (bHasToTurnUpPage) {
			mImgPageLeftArrow.setVisibility(View.VISIBLE);
			mImgPageRightArrow.setVisibility(View.VISIBLE);
		} else {
			mImgPageLeftArrow.setVisibility(View.INVISIBLE);
			mImgPageRightArrow.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Splits info on line breaks and groups each six lines into one page. For 14 lines the pages
	 * hold 6, 6 and 2 lines, so the count is 3. An empty string still gives one line, so it makes
	 * one page.
	 */
	private void setEachPageData(String info) {
		if (mTxtPageList != null) {
			mTxtPageList.clear();
		}
		String[] infoList = info.split("\\n");
		int len = infoList.length;

		StringBuilder tempInfoStr = new StringBuilder();
		for (int i = 0; i < len; i++) {
			tempInfoStr.append(infoList[i]).append("\r\n");
			// Closes a full page after every sixth line and empties the buffer for the next one.
			if ((i + 1) % 6 == 0 && (i + 1) / 6 != 0) {
				String tmp = tempInfoStr.toString();
				mTxtPageList.add(tmp);
				tempInfoStr.delete(0, tempInfoStr.length());
			}
			// On the last line, a partial page is stored too. When the line count is a multiple of
			// six, the check above has already stored it.
			if (!((i + 1) % 6 == 0) && i == len - 1) {
				String tmp = tempInfoStr.toString();
				mTxtPageList.add(tmp);
			}
		}
		// mTxtOne gets page 0 here, and setData then makes it the visible view.
		if (mTxtPageList.size() > 0) {
			mTxtOne.setText(mTxtPageList.get(0));
		}
		mTotalPageCount = mTxtPageList.size();
	}

	/**
	 * Only key-up events reach performKeyDown. Key-down events return false and are not passed to
	 * the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = event.getAction() == KeyEvent.ACTION_UP
				&& performKeyDown(KeyEventUtil.getKeyCode(event), event);
		return result;
	}

	/**
	 * Updates the arrows only for ACTION_UP left or right events.
	 */
	private void showArrowStyle(KeyEvent event, int index) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (KeyEventUtil.getKeyCode(event)) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				showArrow(index);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				showArrow(index);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Page 0 disables the left arrow, and the last page disables the right one. Page 0 is tested
	 * first, so with one page the right arrow still shows as enabled.
	 */
	private void showArrow(int pageIndex) {
		if (pageIndex == 0) {
			mImgPageLeftArrow.setBackgroundDrawable(ResManager.getInstance()
					.getDrawable(R.drawable.common_icon_arrow_left_disable));
			mImgPageRightArrow.setBackgroundDrawable(ResManager.getInstance()
					.getDrawable(R.drawable.common_icon_arrow_right_normal));
		} else if (pageIndex == mTotalPageCount - 1) {
			mImgPageLeftArrow.setBackgroundDrawable(ResManager.getInstance()
					.getDrawable(R.drawable.common_icon_arrow_left_normal));
			mImgPageRightArrow.setBackgroundDrawable(ResManager.getInstance()
					.getDrawable(R.drawable.common_icon_arrow_right_disable));
		} else {
			mImgPageLeftArrow.setBackgroundDrawable(ResManager.getInstance()
					.getDrawable(R.drawable.common_icon_arrow_left_normal));
			mImgPageRightArrow.setBackgroundDrawable(ResManager.getInstance()
					.getDrawable(R.drawable.common_icon_arrow_right_normal));
		}
	}

	/**
	 * Up and down are always consumed. Enter is consumed only if the update button is visible. Any
	 * other key returns false.
	 */
	private boolean performKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (mTotalPageCount < 2) {
				result = true;
			} else {
				result = keyLeft(event);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (mTotalPageCount < 2) {
				result = true;
			} else {
				result = keyRight(event);
			}
			break;
		case KeyEvent.KEYCODE_ENTER:
			result = keyOk(event);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			result = true;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Turns back one page. The visible view slides out to the right, and the hidden view receives
	 * page mPageIndex - 1 and slides in from the left. On page 0 neither branch matches, and false
	 * is returned, so the key goes unhandled.
	 */
	private boolean keyLeft(KeyEvent event) {
		boolean bIsReturn = true;
		if (!bIsFirst && bHasToTurnUpPage && mPageIndex >= 1
				&& mPageIndex < mTxtPageList.size()) {
			mTxtTwo.clearAnimation();
			mTxtTwo.startAnimation(mTwoRightDismissSet);
			mTxtTwo.setText(mTxtPageList.get(mPageIndex));
			mTxtTwo.setVisibility(View.GONE);
			mTxtOne.setVisibility(View.VISIBLE);

			// The index must fall before showArrowStyle and the second setText, or both would use
			// the outgoing page.
			mPageIndex = mPageIndex - 1;
			showArrowStyle(event, mPageIndex);
			mTxtOne.setText(mTxtPageList.get(mPageIndex));
			mTxtOne.clearAnimation();
			mTxtOne.startAnimation(mOneRightTranslate);
			// The views have swapped roles, so the next turn takes the other branch.
			bIsFirst = !bIsFirst;
		} else if (bIsFirst && bHasToTurnUpPage && mPageIndex >= 1
				&& mPageIndex < mTxtPageList.size()) {
			mTxtOne.clearAnimation();
			mTxtOne.startAnimation(mTwoRightDismissSet);
			mTxtOne.setText(mTxtPageList.get(mPageIndex));
			mTxtOne.setVisibility(View.GONE);
			mTxtTwo.setVisibility(View.VISIBLE);

			mPageIndex = mPageIndex - 1;
			showArrowStyle(event, mPageIndex);
			mTxtTwo.setText(mTxtPageList.get(mPageIndex));
			mTxtTwo.clearAnimation();
			mTxtTwo.startAnimation(mOneRightTranslate);
			bIsFirst = !bIsFirst;
		} else {
			bIsReturn = false;
		}
		return bIsReturn;
	}

	/**
	 * Turns forward one page, mirroring keyLeft. For example, with 3 pages, a press on page 0
	 * brings page 1 into mTxtTwo. A second press brings page 2 into mTxtOne and disables the right
	 * arrow. A third press fails the size - 1 bound and returns false.
	 */
	private boolean keyRight(KeyEvent event) {
		boolean bIsReturn = true;
		if (bIsFirst && bHasToTurnUpPage && mPageIndex >= 0
				&& mPageIndex < mTxtPageList.size() - 1) {
			mTxtOne.clearAnimation();
			mTxtOne.startAnimation(mOneLeftDismissSet);
			mTxtOne.setText(mTxtPageList.get(mPageIndex));
			mTxtOne.setVisibility(View.GONE);
			mTxtTwo.setVisibility(View.VISIBLE);

			mPageIndex = mPageIndex + 1;
			showArrowStyle(event, mPageIndex);
			mTxtTwo.setText(mTxtPageList.get(mPageIndex));
			mTxtTwo.clearAnimation();
			mTxtTwo.startAnimation(mTwoLeftTranslate);
			bIsFirst = !bIsFirst;
		} else if (!bIsFirst && bHasToTurnUpPage && mPageIndex >= 0
				&& mPageIndex < mTxtPageList.size() - 1) {
			mTxtTwo.clearAnimation();
			mTxtTwo.startAnimation(mOneLeftDismissSet);
			mTxtTwo.setText(mTxtPageList.get(mPageIndex));
			mTxtTwo.setVisibility(View.GONE);
			mTxtOne.setVisibility(View.VISIBLE);

			mPageIndex = mPageIndex + 1;
			showArrowStyle(event, mPageIndex);
			mTxtOne.setText(mTxtPageList.get(mPageIndex));
			mTxtOne.clearAnimation();
			mTxtOne.startAnimation(mTwoLeftTranslate);
			bIsFirst = !bIsFirst;
		} else {
			bIsReturn = false;
		}
		return bIsReturn;
	}

	/**
	 * @param event
	 * @return true表示执行确认键的操作
	 */
	private boolean keyOk(KeyEvent event) {
		// Only consumes Enter while the button is visible. It starts nothing itself.
		if (mUpdateBtn.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}
}
