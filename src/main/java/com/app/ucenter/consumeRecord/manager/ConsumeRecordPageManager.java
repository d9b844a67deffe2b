/*
 * Coordinates the consume-record page. It pairs the list and detail managers, requests the
 * member's orders in initViews, and either fills the list or shows the error view when the
 * feedback arrives. A list EVENT_JUMP_DETAIL is relayed to the detail manager as KEY_SHOW_DETAIL,
 * and Back while the detail is visible becomes KEY_HIDE_DETAIL. The calls must run in the order
 * addViewManager, bindActivity, then initViews, because initViews looks up its views inside the
 * layout that bindActivity finds.
 */
package com.app.ucenter.consumeRecord.manager;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.app.ucenter.R;
import com.app.ucenter.task.MemberGoodsOrdersRequest;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.core.AppInitializer;
import com.lib.data.model.member.MemberGoodsOrder;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

import java.util.ArrayList;

public class ConsumeRecordPageManager extends BasePageManager<BaseViewManager> {
	public final static int KEY_SHOW_DETAIL = 0x100;
	public final static int KEY_HIDE_DETAIL = 0x200;
	
	/**
	 * These ids are given to the managers so the event listener can tell which one sent an event.
	 */
	public final static int LIST_ID = 1;
	public final static int DETAIL_ID = 2;
	private ConsumeRecordListViewManager listViewManager;
	private ConsumeRecordDetailViewManager detailViewManager;
	private FocusManagerLayout focusLayout;
	private NetFocusImageView backgroundImage;
	private View loadingBar;
	private CommonErrorView errorView;
	
	public final static int EVENT_JUMP_DETAIL = 0x205;
	/**
	 * Only events from the list manager are acted on; the order passed as data goes to the detail
	 * manager unchanged.
	 */
	private EventListener eventListener = new EventListener() {
		@Override
		public <T> void handleViewManager(int id, int eventType, T data) {
			switch (id) {
			case LIST_ID:
				switch (eventType) {
				case EVENT_JUMP_DETAIL:
					detailViewManager.handleMessage(KEY_SHOW_DETAIL, data);
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
		}

	};
	
	private EventParams.IFeedback feedbackListener = new EventParams.IFeedback(){
		@Override
		public <T> void processFeedback(int feedbackId, String errorMessage, boolean isReturnData, T data) {
			loadingBar.setVisibility( View.INVISIBLE );
			if( isReturnData ){
				// The list is read from memory storage under this key rather than from the data
				// argument. A missing or empty list shows the error view, just as a failed request
				// does.
				ArrayList<MemberGoodsOrder> httpData = (ArrayList<MemberGoodsOrder>)AppInitializer.getStorageManager().getMemoryData("KEY_MEMBER_GOODS_ORDERS_LIST");
				if( httpData != null && httpData.size() > 0 ){
					listViewManager.setData( httpData );
				} else {
					errorView.setVisibility( View.VISIBLE );
				}
			} else {
				errorView.setVisibility( View.VISIBLE );
			}
		}
		
	};
	
	@Override
	public void addViewManager(BaseViewManager... viewManagers) {
		// Needs at least two managers, list first and detail second, or the indexing or casts
		// fail.
		listViewManager = (ConsumeRecordListViewManager) viewManagers[0];
		detailViewManager = (ConsumeRecordDetailViewManager) viewManagers[1];
		
		listViewManager.setViewManagerId(LIST_ID);
		detailViewManager.setViewManagerId(DETAIL_ID);
		listViewManager.registerEventListener(eventListener);
		detailViewManager.registerEventListener(eventListener);
	}

	View contentView;

	@Override
	public void bindActivity(Activity rootView) {
		// Only the focus layout is kept; initViews finds every other view inside it.
		focusLayout = (FocusManagerLayout)rootView.findViewById( R.id.consume_record_focusmanager );
	}

	@Override
	public void initViews() {
		backgroundImage = (NetFocusImageView)focusLayout.findViewById( R.id.consume_record_bg_img );
		loadingBar = focusLayout.findViewById( R.id.consume_record_loading_bar );
		errorView = (CommonErrorView)focusLayout.findViewById( R.id.consume_record_no_record );
		errorView.setData( 1, ResManager.getInstance().getString( R.string.member_center_consume_record_error ), null );
		backgroundImage.setImageDrawable(UiHelper.createBackgroundDrawable());
		loadingBar.setVisibility( View.VISIBLE );
		MemberGoodsOrdersRequest.requestMemberOrders(feedbackListener);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isNeedIntetruptEvent = false;
		// Back is taken only on key-down while the detail is visible. Pressing Back over an open
		// detail hides it and reports the event as consumed; every other key goes to the base
		// class.
		if( detailViewManager.getDetailViewVisibility() == View.VISIBLE && KeyEvent.KEYCODE_BACK == KeyEventUtil.getKeyCode(event) 
				&& event.getAction() == KeyEvent.ACTION_DOWN ){
			detailViewManager.handleMessage(KEY_HIDE_DETAIL, null);
			isNeedIntetruptEvent = true;
		} else {
			isNeedIntetruptEvent = super.dispatchKeyEvent(event);
		}
		return isNeedIntetruptEvent;
	}
	
	@Override
	public <E> void onSaveBundle(E params) {
		super.onSaveBundle(params);
		// State is forwarded only to the list manager, which alone keeps the selection to restore.
		listViewManager.onSaveBundle(params);
	}
	
	@Override
	public <E> void onRevertBundle(E params) {
		super.onRevertBundle(params);
		listViewManager.onRevertBundle(params);
	}
}
