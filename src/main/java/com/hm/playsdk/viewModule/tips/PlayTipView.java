/*
 * Base for tip-layer presenters: each registers under group "tips" with its given name, never asks
 * for focus and reports weight 70.
 */
package com.hm.playsdk.viewModule.tips;

import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.base.PlayViewPresenter;

public abstract  class PlayTipView <T extends IPlayView> extends PlayViewPresenter<T> {

	public PlayTipView(String name) {
		super("tips", name);
	}

	@Override
	public boolean needFoucs(){
		return false;
	}

	@Override
	public int getWeight() {
		return 70;
	}
}
