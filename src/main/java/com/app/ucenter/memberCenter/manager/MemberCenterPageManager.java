/*
 * Runs the member center page: it finds the page's views, chooses between cached and freshly
 * requested data, and forwards results to MemberCenterViewManager as message 260 (initial load) or
 * 261 (refresh). Calls are expected in the order addViewManager, bindActivity, optionally
 * onRevertBundle, then initViews, since each step uses fields set by the one before. Events from
 * the view manager either show the account info view or schedule a delayed reload, and the back
 * key closes the account info view again. The login flag is kept across saved state so a restored
 * page can reuse the cached data.
 */
package com.app.ucenter.memberCenter.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.app.ucenter.R;
import com.app.ucenter.memberCenter.util.MemberCenterDataHolder;
import com.app.ucenter.memberCenter.view.MemberAccountInfoView;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.account.AccountManager;
import com.lib.account.task.AccountMemberHttpRequest;
import com.lib.baseView.LoadingOverlay;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.control.PageManager;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.JsonResult;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.plugin.res.ResManager;

public class MemberCenterPageManager extends BasePageManager<BaseViewManager> {

	// ************对应viewManager层的PageId************
	public static final int MEMBER_CENTER_ACCOUNT_INFO_VIEW_ID = 2;

	/**
	 * A receiver type of 1 schedules a reload through messageHandler.
	 */
	private static final int REFRESH_EVENT_ID = 1;

	private MemberCenterViewManager viewManager;// 会员中心view管理
	private FocusManagerLayout focusManagerLayout;// 焦点管理
	private CommonErrorView noDataLoginErrorView;// 请求经常未返回数据或者网络异常的情况
	private CommonErrorView noDataNoLoginErrorView;// 请求经常未返回数据或者网络异常的情况
	private boolean isLoggedIn;// 是否登录
	private FocusRelativeLayout loadingBar;
	private FocusRelativeLayout mainContentLayout;
	private MemberAccountInfoView accountInfoView;
	/**
	 * Bundle key under which onSaveBundle stores isLoggedIn and onRevertBundle reads it back.
	 */
	private String loginStatusKey = "KEY_PAGE_MANAGER_LOGIN_STATUS";
	/**
	 * Set only in onRevertBundle; initViews checks it to decide whether the cached data can be
	 * reused.
	 */
	private boolean restoredFromBundle = false;

	private android.os.Handler messageHandler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadingBar.setVisibility(View.VISIBLE);
			// 刷新数据之前，先清除数据
			AppInitializer.getStorageManager().deleteMemoryData(
					"com.lib.am.task.parser.MEMBER_CENTER_PARSER");
			// 获取当前登录状态
			isLoggedIn = viewManager.getLoginStatus();
			// Reloads with the view manager's current login status and isNotify true, so the
			// result arrives as message 261.
			loadMemberCenterData(isLoggedIn, true);
		}
	};

	@Override
	public void addViewManager(BaseViewManager... viewManager) {
		// Only the first argument is used, and it must be a MemberCenterViewManager or the cast
		// throws.
		this.viewManager = (MemberCenterViewManager) viewManager[0];
		this.viewManager.setViewManagerId(1);
		this.viewManager.registerEventListener(eventListener);
	}

	@Override
	public void bindActivity(Activity activity) {
		focusManagerLayout = (FocusManagerLayout) activity
				.findViewById(R.id.member_center_focusmanager);
		// 主内容布局
		mainContentLayout = (FocusRelativeLayout) focusManagerLayout
				.findViewById(R.id.member_center_main_content_layout);
		viewManager.setFocusManagerLayout(focusManagerLayout);
		// 如果登录请求不到数据或者请求过程中网络出现异常的错误提示
		noDataLoginErrorView = (CommonErrorView) focusManagerLayout
				.findViewById(R.id.member_center_request_no_data_login);
		// Both error views get the same text once here; after that only their visibility changes,
		// through setChangeNoneDataViewPoint.
		noDataLoginErrorView.setData(0,
				ResManager.getInstance().getString(R.string.member_center_request_error), null);
		// 如果没有登录请求不到数据或者请求过程中网络出现异常的错误提示
		noDataNoLoginErrorView = (CommonErrorView) focusManagerLayout
				.findViewById(R.id.member_center_request_no_data_nologin);
		noDataNoLoginErrorView.setData(0,
				ResManager.getInstance().getString(R.string.member_center_request_error), null);
		// 进度条
		loadingBar = (FocusRelativeLayout) focusManagerLayout
				.findViewById(R.id.member_center_loading_bar);
		accountInfoView = (MemberAccountInfoView) focusManagerLayout
				.findViewById(R.id.member_center_account_info_manager_view_layout);
	}

	@Override
	public void initViews() {
		// The activity's loading overlay is replaced by this page's own loading bar while data
		// loads.
		LoadingOverlay.hideLoading(PageManager.getInstance().getTopActivity());
		loadingBar.setVisibility(View.VISIBLE);
		boolean locLoggedIn = AccountManager.getInstance().isLoggedIn();
		viewManager.setCurrentLoginStatus(locLoggedIn);
		// Cached data is reused only when the page was restored, the cache is not empty and the
		// login state has not changed; e.g. saved logged in and still logged in sends 260 with no
		// request, but a logout in between sends a new request.
		if (restoredFromBundle
				&& MemberCenterDataHolder.getMemberCenterData() != null
				&& locLoggedIn == isLoggedIn) {
			ServiceManager.getLogService()
					.develop("MemberCenterPageManager-->",
							"getParseData() != null");
			loadingBar.setVisibility(View.INVISIBLE);
			setChangeNoneDataViewPoint(false);
			viewManager.handleMessage(260, null);
		} else {
			isLoggedIn = locLoggedIn;
			loadMemberCenterData(locLoggedIn, false);
		}
	}

	/**
	 * With true, exactly one error view is shown, chosen by isLoggedIn; with false, both are
	 * hidden.
	 */
	public void setChangeNoneDataViewPoint(boolean isshow) {
		if (isshow) {
			if (isLoggedIn) {
				noDataLoginErrorView.setVisibility(View.VISIBLE);
				noDataNoLoginErrorView.setVisibility(View.INVISIBLE);
			} else {
				noDataLoginErrorView.setVisibility(View.INVISIBLE);
				noDataNoLoginErrorView.setVisibility(View.VISIBLE);
			}
		} else {
			noDataLoginErrorView.setVisibility(View.INVISIBLE);
			noDataNoLoginErrorView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * At both call sites the first argument is the login status, which is passed straight to the
	 * request.
	 */
	private void loadMemberCenterData(final boolean isupdate,
			final boolean isNotify) {
		AccountMemberHttpRequest.getMemberCenterRec(isupdate,
				new EventParams.IFeedback() {

					@Override
					public <T> void processFeedback(int type, String message,
							boolean isSuccess, T obj) {
						// The loading bar is hidden whatever the outcome, and obj is forwarded
						// even on failure, so the view manager may receive null.
						loadingBar.setVisibility(View.INVISIBLE);
						JsonResult jr = (JsonResult) obj;
						if (isSuccess && jr != null && jr.data != null) {
							ServiceManager.getLogService().develop(
									"MemberCenterPageManager-->",
									"requestMemberCenterRec "
											+ "processFeedback success");
							setChangeNoneDataViewPoint(false);
						} else {
							setChangeNoneDataViewPoint(true);
						}
						if (isNotify) {
							viewManager
									.handleMessage(
											261,
											obj);
						} else {
							viewManager
									.handleMessage(
											260,
											obj);
						}
					}
				});
	}

	@Override
	public <E> void onSaveBundle(E cacheBundle) {
		super.onSaveBundle(cacheBundle);// 保存子view的状态
		((Bundle) cacheBundle).putBoolean(loginStatusKey, isLoggedIn);
		viewManager.onSaveBundle(cacheBundle);
	}

	@Override
	public <E> void onRevertBundle(E cacheBundle) {
		super.onRevertBundle(cacheBundle);// revert子view的状态
		restoredFromBundle = true;
		isLoggedIn = ((Bundle) cacheBundle).getBoolean(loginStatusKey);
		viewManager.onRevertBundle(cacheBundle);
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// While the main content is shown, every key goes to the view manager; when the account
		// info view is shown, the back key's up action closes it and gives focus back to the main
		// content; other keys, including the back key's down action, go to the base class.
		if (mainContentLayout.isShown()) {
			result = viewManager.dispatchKeyEvent(event);
			return result;
		} else if (accountInfoView.isShown()
				&& KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			accountInfoView.setVisibility(View.INVISIBLE);
			mainContentLayout.setVisibility(View.VISIBLE);
			viewManager.setResetFocused();
			return result;
		}
		result = super.dispatchKeyEvent(event);
		return result;
	}

	/**
	 * 事件回调处理
	 */
	private EventListener eventListener = new EventListener() {

		@Override
		public <T> void handleViewManager(int receiver_type, int what, T obj) {
			switch (receiver_type) {
			case MEMBER_CENTER_ACCOUNT_INFO_VIEW_ID:
				GlobalDBDefine.AccountInfo loginAccountInfo = AccountManager
						.getInstance().getLoginAccountInfo();
				// The account info view opens only when there is a logged-in account; otherwise
				// the event is ignored.
				if (loginAccountInfo != null) {
					accountInfoView.setAccountInfoData(loginAccountInfo);
					mainContentLayout.setVisibility(View.INVISIBLE);
					accountInfoView.setVisibility(View.VISIBLE);
				}
				break;
			case REFRESH_EVENT_ID:
				// Removing the pending message first groups bursts of refreshes: events at 0 ms
				// and 300 ms give a single reload at 800 ms.
				messageHandler.removeMessages(0);
				messageHandler.sendEmptyMessageDelayed(0, 500);
				break;
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		viewManager.onPause();
	}

	@Override
	public void onDestroy() {
		// Pending reloads are dropped so none run after the page is gone, and the cached member
		// center data is cleared.
		messageHandler.removeCallbacksAndMessages(null);
		AppInitializer.getStorageManager().deleteMemoryData(
				"com.lib.am.task.parser.MEMBER_CENTER_PARSER");
	}
}
