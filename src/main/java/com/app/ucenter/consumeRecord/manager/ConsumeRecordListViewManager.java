/*
 * Drives the order list. setData installs click and right-key listeners, the column layout and an
 * adapter. Either action records the chosen row and its on-screen offset and asks the page manager
 * to open that order's detail. The row and offset are saved to and read back from a Bundle;
 * reading them back marks a restore as pending, and the next setData applies it by reselecting the
 * row and moving focus to it.
 */
package com.app.ucenter.consumeRecord.manager;

import android.os.Bundle;
import android.view.View;

import com.app.ucenter.messageCenter.view.MessgeCenterListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.lib.data.model.member.MemberGoodsOrder;
import com.lib.trans.page.bus.BaseViewManager;

import java.util.ArrayList;

public class ConsumeRecordListViewManager extends BaseViewManager {
	static final String contentScrollKey = "KEY_CONTENT_SCROLL";
	static final String selectedPositionKey = "";
	private MessgeCenterListView listView;
	private ConsumeRecordListAdapter adapter;
	/**
	 * Set by onRevertBundle and cleared by restoreSelection or onSaveBundle, so a restore happens
	 * at most once.
	 */
	boolean pendingRestore = false;
	int scrollY = 0;
	/**
	 * A value of -1 means no row is chosen; restoreSelection resets it to -1 after use.
	 */
	int selectedPosition = -1;

	private ArrayList<MemberGoodsOrder> messageData;

	@Override
	public void bindView(View view) {
		super.bindView(view);
		listView = (MessgeCenterListView) view;
	}

	@Override
	public <T> void setData(T data) {
		if (null != data) {
			messageData = (ArrayList<MemberGoodsOrder>) data;
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					selectedPosition = position;
					// The row's y offset is kept so setSelectionFromTop can put the row back at
					// the same height.
					scrollY = (int) view.getY();
					notifyJumpDetail();
				}
			});
			listView.setOnRightKeyListener(new MessgeCenterListView.OnMessageItemRightKey() {
				@Override
				public void onRightKey() {
					if( listView != null ){
						selectedPosition = listView.getSelectedItemPosition();
						if( listView.getSelectedView() != null ){
							scrollY = (int) listView.getSelectedView().getY();
						}
					}
					notifyJumpDetail();
				}
			});
			configureListView();
			adapter = new ConsumeRecordListAdapter(listView.getContext(), messageData);
			listView.setAdapter(adapter);
			restoreSelection();
		}
	}
	
	private void restoreSelection(){
		if( pendingRestore ){
			pendingRestore = false;
			if( selectedPosition != -1 ){
				listView.setSelectionFromTop(selectedPosition,scrollY);
				// Focus moves to the selected row in a delayed task, 200 ms after the selection is
				// set.
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.peekFocusManagerLayout().setFindFirstFocusEnable(true);
						View view = listView.getFocusView( listView.getSelectedView() );
						listView.peekFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
					}
				}, 200);
				selectedPosition = -1;
			}
		}
	}

	private void notifyJumpDetail(){
		if( eventListener != null ){
			// selectedPosition must index into messageData here; both callers set it just before
			// this call.
			eventListener.handleViewManager(getViewManagerId(), ConsumeRecordPageManager.EVENT_JUMP_DETAIL, messageData.get(selectedPosition));
		}
	}
	
	@Override
	public <T> void onSaveBundle(T params) {
		super.onSaveBundle(params);
		pendingRestore = false;
		Bundle bundle = (Bundle)params;
		bundle.putInt( contentScrollKey , scrollY );
		listView.getFocusedView();
		bundle.putInt( selectedPositionKey , selectedPosition );
	}
	
	@Override
	public <T> void onRevertBundle(T params) {
		super.onRevertBundle(params);
		pendingRestore = true;
		Bundle bundle = (Bundle)params;
		scrollY = bundle.getInt( contentScrollKey , 0 );
		// A missing position reads as 0 rather than -1, so a restore then selects the first row.
		selectedPosition = bundle.getInt( selectedPositionKey , 0 );
	}
	
	private void configureListView() {
		// 设置上下左右焦点移动焦点的是否允许父view取
		listView.setDisableParentFocusSearch(true);
		// 设置有多少列
		listView.setNumColumns(1);
		listView.setPreviewBottomLength(0);
		listView.setClipChildren(false);
	}
}
