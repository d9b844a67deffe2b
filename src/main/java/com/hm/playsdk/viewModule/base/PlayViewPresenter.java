/*
 * Presenter for views implementing IPlayView, mapping hide, show, destroy and focus onto that
 * view's own methods.
 */
package com.hm.playsdk.viewModule.base;

import android.view.View;

/**
 * 扩展部分细节: 自动处理 onHide/onShow , IPlayView#onHide , IPlayView#onShow ,
 * IPlayView#release , 默认焦点 view
 */
public abstract class PlayViewPresenter<T extends IPlayView> extends
		BasePresenter<T> {

	public PlayViewPresenter(String groupId, String id) {
		super(groupId, id);
	}

	@Override
	protected void onHide2() {
		if (this.view != null) {
			((IPlayView) this.view).onHide();
		}
	}

	@Override
	protected void onShow2() {
		if (this.view != null) {
			((IPlayView) this.view).onShow();
		}
	}
	
	@Override
	public void onDestory() {
		if (this.view != null) {
			((IPlayView) this.view).release();
		}
		super.onDestory();
	}

	@Override
	protected View getFocusView() {
		// No view yields no focus view, so requestFocus only logs an error.
		return view != null ? ((IPlayView) view).getDefaultFocueView() : null;
	}
	
}
