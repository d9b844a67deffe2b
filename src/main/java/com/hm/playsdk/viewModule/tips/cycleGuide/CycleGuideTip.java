/*
 * Wraps CycleGuideView as the "cycleguide" tip and reports that it needs focus, so the guide can
 * receive key events.
 */
package com.hm.playsdk.viewModule.tips.cycleGuide;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.tips.PlayTipView;

public class CycleGuideTip extends PlayTipView<CycleGuideView> {

	public CycleGuideTip() {
		super("cycleguide");
	}
	
	@Override
	public void onCreate(Context context,RelativeLayout rootView,int index){
		// Assigned before the base onCreate, so the view already exists when that call runs.
		view = new CycleGuideView(context);
		super.onCreate(context,rootView,index);
	}
	
	@Override
	public boolean needFoucs() {
		return true;
	}
}
