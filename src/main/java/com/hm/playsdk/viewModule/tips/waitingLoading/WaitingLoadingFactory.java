/*
 * Factory for the "waitingloading" tip: onCreate builds a WaitingLoadingView before the base
 * setup, and needFoucs always returns true.
 */
package com.hm.playsdk.viewModule.tips.waitingLoading;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.tips.PlayTipView;

public class WaitingLoadingFactory extends PlayTipView<WaitingLoadingView>{

	public WaitingLoadingFactory() {
		super("waitingloading");
	}
	
	@Override
	public void onCreate(Context context, RelativeLayout rootView, int level) {
		view = new WaitingLoadingView(context);
		super.onCreate(context, rootView, level);
	}
	
	@Override
	public boolean needFoucs() {
		return true;
	}
	
}
