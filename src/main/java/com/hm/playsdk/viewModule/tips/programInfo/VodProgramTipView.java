/*
 * Draws a full-screen overlay with a fixed background color and a vertical column of six text
 * rows: vid, cid, sid, user ID, version and device ID. The column is offset 90 scaled pixels from
 * the top and left. The rows are built once in the constructor, and their creation order fixes
 * their order on screen. setData later sets each row's text or hides it, while onShow and onHide
 * toggle the whole overlay.
 */
package com.hm.playsdk.viewModule.tips.programInfo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;

public class VodProgramTipView extends AbstractPlayRelativeLayout implements
		IPlayView {

	/**
	 * Vertical container for the six rows. createTextView appends each row to it, so it must exist
	 * before any row is made.
	 */
	private FocusLinearLayout mInfoLayoutView;
	private FocusTextView mVidTextView;
	private FocusTextView mCidTextView;
	private FocusTextView mSidTextView;
	private FocusTextView mUserIdTextView;
	private FocusTextView mVersionTextView;
	private FocusTextView mDeviceIdTextView;

	public VodProgramTipView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * The order here matters. initLayout first sets this layout's own params, then the container
	 * is created and added, and only then are the rows made, because createTextView adds to
	 * mInfoLayoutView.
	 */
	private void initView(Context context) {
		initLayout();

		mInfoLayoutView = new FocusLinearLayout(context);
		mInfoLayoutView.setDividerPadding(ScaleUtil.scale(18));
		mInfoLayoutView.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams infoLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		infoLayoutParams.leftMargin = ScaleUtil.scale(90);
		infoLayoutParams.topMargin = ScaleUtil.scale(90);
		mInfoLayoutView.setLayoutParams(infoLayoutParams);
		addView(mInfoLayoutView);

		clearFocusDrable();

		mVidTextView = createTextView();
		mCidTextView = createTextView();
		mSidTextView = createTextView();
		mUserIdTextView = createTextView();
		mVersionTextView = createTextView();
		mDeviceIdTextView = createTextView();
	}

	/** 设置RelativeLayout的布局参数和背景色 */
	private void initLayout() {
		setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		setBackgroundColor(Color.parseColor("#a1142133"));
	}

	private FocusTextView createTextView() {
		FocusTextView textView = new FocusTextView(getContext());
		textView.setTextColor(PlayResColor.white);// 设置文本的颜色
		// The size 36 is given in raw pixels and does not go through ScaleUtil.scale, unlike the
		// margins.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);// 设置文字大小
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);// 设置文本布局参数
		mInfoLayoutView.addView(textView);
		return textView;
	}

	/**
	 * Each argument is handled on its own. A null or empty value hides its row with GONE, so the
	 * column closes up. Any other value shows the row with a label, for example vid "123" becomes
	 * "VID：123". Every call resets all six rows, so text from an earlier call never stays visible.
	 */
	public void setData(String vid, String cid, String sid, String userId,
			String version, String deviceId) {
		if (TextUtils.isEmpty(vid)) {
			mVidTextView.setVisibility(GONE);
		} else {
			mVidTextView.setVisibility(VISIBLE);
			mVidTextView.setText("VID：" + vid);
		}
		if (TextUtils.isEmpty(cid)) {
			mCidTextView.setVisibility(GONE);
		} else {
			mCidTextView.setVisibility(VISIBLE);
			mCidTextView.setText("CID：" + cid);
		}
		if (TextUtils.isEmpty(sid)) {
			mSidTextView.setVisibility(GONE);
		} else {
			mSidTextView.setVisibility(VISIBLE);
			mSidTextView.setText("SID：" + sid);
		}
		if (TextUtils.isEmpty(userId)) {
			mUserIdTextView.setVisibility(GONE);
		} else {
			mUserIdTextView.setVisibility(VISIBLE);
			mUserIdTextView.setText("User ID：" + userId);
		}

		if (TextUtils.isEmpty(version)) {
			mVersionTextView.setVisibility(GONE);
		} else {
			mVersionTextView.setVisibility(VISIBLE);
			mVersionTextView.setText("Version：" + version);
		}

		if (TextUtils.isEmpty(deviceId)) {
			mDeviceIdTextView.setVisibility(GONE);
		} else {
			mDeviceIdTextView.setVisibility(VISIBLE);
			mDeviceIdTextView.setText("Device ID：" + deviceId);
		}
	}

	@Override
	public void onShow() {
		PlayAdController controller = PlayInfoCenter.getPlayParams();
		// A missing controller counts as full screen, so the overlay shows. In windowed mode the
		// call leaves visibility unchanged.
		if (controller == null || controller.isFullScreen) {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHide() {
		setVisibility(View.GONE);
	}

	@Override
	public void release() {

	}

	/**
	 * No default focus view is offered; the overlay only displays text.
	 */
	@Override
	public View getDefaultFocueView() {
		return null;
	}
}
