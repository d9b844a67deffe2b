/*
 * Shows an order in the detail view on KEY_SHOW_DETAIL and hides it on KEY_HIDE_DETAIL. The page
 * manager sends both messages and checks this view's visibility to decide where the Back key goes.
 */
package com.app.ucenter.consumeRecord.manager;

import android.view.View;

import com.app.ucenter.consumeRecord.view.ConsumeRecordDetailView;
import com.lib.data.model.member.MemberGoodsOrder;
import com.lib.trans.page.bus.BaseViewManager;

public class ConsumeRecordDetailViewManager extends BaseViewManager {
	private ConsumeRecordDetailView detailView;

	@Override
	public void bindView(View view) {
		super.bindView(view);
		detailView = (ConsumeRecordDetailView) view;
	}

	@Override
	public <T> void setData(T data) {
		
	}

	/**
	 * Needs bindView to have run, since detailView is set only there.
	 */
	public int getDetailViewVisibility(){
		return detailView.getVisibility();
	}
	@Override
	public <T> void handleMessage(int eventType, T data) {
		super.handleMessage(eventType, data);
		switch (eventType) {
		case ConsumeRecordPageManager.KEY_SHOW_DETAIL:
			// Data for KEY_SHOW_DETAIL must be an MemberGoodsOrder, or the cast fails.
			MemberGoodsOrder mData = (MemberGoodsOrder)data;
			detailView.setData(mData);
			detailView.setVisibility( View.VISIBLE );
			break;
		case ConsumeRecordPageManager.KEY_HIDE_DETAIL:
			// Any state other than VISIBLE makes the page manager pass Back on instead of hiding
			// the detail.
			detailView.setVisibility( View.INVISIBLE );
			break;
		default:
			break;
		}
	}

}
