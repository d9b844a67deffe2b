/*
 * Shows a full-screen guide image that closes itself after six seconds or on the next key release.
 * onShow loads the picture and starts a timer whose callback asks ViewMessages to hide the guide.
 * onHide and release hide the view, drop its background and stop the timer, so a guide hidden
 * early leaves no pending close behind.
 */
package com.hm.playsdk.viewModule.tips.cycleGuide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.hm.playsdk.helper.BaseTimer;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.ViewMessages;

public class CycleGuideView extends FocusImageView implements IPlayView {
	private BaseTimer mTimer;
	public CycleGuideView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setFocusable(true);
		// Scale 1.0 and a transparent focus drawable, so gaining focus neither enlarges the image
		// nor draws a visible frame.
		mFocusParams = new FocusParams(1.0f, 1.0f, 0f, 0f);
		FocusDrawable focusDrawable = new FocusDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mFocusParams.setFocusDrawable(focusDrawable);
		setFocusPadding(0, 0, 0, 0);
		setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		setScaleType(ScaleType.FIT_XY);
	}

	@Override
	public void onShow() {
		PlayViewHelper.setDrawable(getContext(), this, "cycle_guide_pic.png");
		setVisibility(VISIBLE);
		// A new timer is created on each show; after 6000 ms it requests the guide to close.
		mTimer = new BaseTimer();
		mTimer.start(6000, new BaseTimer.TimerCallBack() {
			
			@Override
			public void callback() {
				ViewMessages.showCycleGuide(false);		
			}
		});
	}

	@Override
	public void onHide() {
		release();
	}

	@Override
	public void release() {
		setVisibility(GONE);
		setBackgroundDrawable(null);
		// Stopping here keeps an earlier show's callback from closing a later one.
		if(null != mTimer){
			mTimer.stop();
			mTimer = null;
		}
	}

	@Override
	public View getDefaultFocueView() {
		return this;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key release closes the guide, so a press followed by its release closes it once.
		// Returning true for every event keeps keys from reaching other views while the guide is
		// up.
		if(event.getAction() == KeyEvent.ACTION_UP){
			//关闭轮播的使用导航
			ViewMessages.showCycleGuide(false);			
		}
		return true;
	}
	
	
}
