/*
 * Factory that builds a PlayToSeeTipsView under the "playtosee" key and ties the view's focus to
 * the tip lifecycle. Resume makes the view focusable and pause removes that. Update moves focus
 * onto it through the FocusManagerLayout held by PlayInfoCenter.
 */
package com.hm.playsdk.viewModule.tips.tosee;

import android.content.Context;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.tips.PlayTipView;

public class PlayToSeeTipsFactory extends PlayTipView<PlayToSeeTipsView> {
	public PlayToSeeTipsFactory() {
		super("playtosee");
	}

	@Override
	public void onCreate(Context context, RelativeLayout rootView, int level) {
		// view is assigned before super.onCreate, so the base class gets a non-null view.
		view = new PlayToSeeTipsView(context);
		super.onCreate(context, rootView, level);
	}

	@Override
	public void onResume(Object param) {
		super.onResume(param);
		if (view != null)
			view.setFocusable(true);
	}

	@Override
	public void onPause(Object param) {
		super.onPause(param);
		if (view != null)
			view.setFocusable(false);
	}

	@Override
	public void onUpdate(Object param) {
		super.onUpdate(param);
		FocusManagerLayout mfoucs = PlayInfoCenter.getInstance().managerLayout;
		// Returns early if the shared focus layout or the view is not set yet, so no focus change
		// happens before both exist.
		if (mfoucs == null || view == null)
			return;

		mfoucs.setFocusedView(view,0);

	}
@Override
public boolean needFoucs() {
	// Requests focus only when queryMessageByKey("menu") returns false.
	return !PlayUtil.queryMessageByKey("menu");
	
}
@Override
public int getWeight() {
	return 0;
}
}
