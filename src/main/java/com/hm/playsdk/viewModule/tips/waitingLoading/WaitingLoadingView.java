/*
 * Full-screen waiting overlay with a centered progress view, 180 by 180 design units after
 * scaling. onGetKeyDown consumes every key. onGetKeyUp consumes every key except Back, which it
 * passes to the base handler.
 */
package com.hm.playsdk.viewModule.tips.waitingLoading;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.hm.playsdk.viewModule.baseview.PlayProgressView;

public class WaitingLoadingView extends AbstractPlayRelativeLayout implements IPlayView{

	public WaitingLoadingView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setFocusable(true);
		clearFocusDrable();
		
		// Fills the parent in both directions, so the CENTER_IN_PARENT rule below centers the
		// spinner in the whole area.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(rl);
		
		addLoadingView(context);
	}

	private void addLoadingView(Context context) {
		PlayProgressView progressView = new PlayProgressView(context);
		PlayViewHelper.setDrawable(context,progressView,"playing_loading_l.png");
		
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ScaleUtil.scale(180),ScaleUtil.scale(180));
		rl.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		addView(progressView,rl);
	}
	
	@Override
	public void onShow() {
		setVisibility(VISIBLE);
	}
	@Override
	public void onHide() {
		// INVISIBLE, not GONE as the other tips use, so the overlay keeps its layout space while
		// hidden.
		setVisibility(INVISIBLE);
	}
	@Override
	public boolean onGetKeyDown(int keyCode, KeyEvent event) {
		return true;
	}
	@Override
	public boolean onGetKeyUp(int keyCode, KeyEvent event) {
		boolean isConsume = true;
		// Back is read from the event through KeyEventUtil, not from the keyCode argument.
		if(KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_BACK){
			isConsume = handActionUpByBase(keyCode, event);
		}
		return isConsume;
	}
	@Override
	public void release() {
		
	}
	
	@Override
	public View getDefaultFocueView() {
		return this;
	}
	
}
