/*
 * Drives the filter page in two stages. First it fetches the filter choices for a content type,
 * taken from the route URI or a restored bundle, and hands them to the view manager. Then it
 * requests result pages, starting from a default filter made of each group's first choice. Later
 * page requests arrive as view-manager events through eventListener, which records the current
 * filter and page so onSaveBundle can persist them. The restoring flag set by onRevertBundle makes
 * initViews and the choices callback reuse saved state and makes PageFeedback replace the view
 * data on its first result.
 */
package com.app.basic.search.filter.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.app.basic.PageTracker;
import com.app.basic.search.model.SearchModels;
import com.app.basic.search.request.SearchRequest;
import com.app.tools.AppUtil;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.baseView.LoadingOverlay;
import com.lib.common.R;
import com.lib.control.PageManager;
import com.lib.external.AppShareManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BackPressHandler;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.view.widget.dialog.DialogWindow;
import com.quadarix.android.App;
import com.plugin.res.ResManager;

import java.util.Set;

public class FilterPageManager extends BasicTokenPageManager<BaseViewManager> {

	private FilterViewManager viewManager;
	private Activity activity;
	/**
	 * contentType and canReorder fall back to "movie" and "0" when the route gives no value.
	 */
	private String contentType = "movie";
	private String canReorder = "0";
	/**
	 * Query fragment of "&groupCode=choiceCode" pairs that is appended after the page index in the
	 * content request.
	 */
	private String filterParams = "";
	/**
	 * Stays -1 until the default filter sets it to 1 or a view event or restore supplies a page.
	 */
	private int filterPageIndex = -1;

	/**
	 * True from onRevertBundle until the first successful page result that carries data.
	 */
	boolean restoring = false;
	private BasePageManager.EventListener eventListener = new BasePageManager.EventListener() {
		@Override
		public <T> void handleViewManager(int viewPageId, int event, T param) {
			// Only the filter view manager is handled. Event 1 asks for a cleared list and
			// FILTER_VIEW_PAGE_LOAD keeps it.
			// The request is recorded so onSaveBundle saves the latest filter and page.
			switch (viewPageId) {
				case FilterViewManager.FILTER_VIEW_MANAGER_ID: {
					boolean clear = false;
					switch (event) {
						case 1:
							clear = true;
							break;
						case FilterViewManager.FILTER_VIEW_PAGE_LOAD:
							clear = false;
							break;
					}
					// Any other event from this manager also loads, with clear left false; the
					// cast assumes param is a PageRequest.
					FilterViewManager.PageRequest params = (FilterViewManager.PageRequest) param;
					filterParams = params.keyword;
					filterPageIndex = params.page;
					loadContentPage(params.keyword, params.page, clear);
					break;
				}
			}
		}
	};

	@Override
	public void addViewManager(BaseViewManager[] vm) {
		super.addViewManager(vm);
		// Only the first view manager is kept, and it must be a FilterViewManager for the cast to
		// pass.
		viewManager = (FilterViewManager) vm[0];
		viewManager.registerEventListener(eventListener);
	}

	@Override
	public void bindActivity(Activity activity) {
		// super is not called; the activity is kept for string lookup, hiding the overlay and
		// content requests.
		this.activity = activity;
	}

	@Override
	public void initViews() {
		// On restore the route is not read and no opening report is sent, since the bundle already
		// supplied contentType and canReorder.
		if (!restoring) {
			Uri uri = AppRouterUtil.getCurrPageRouteUri();
			if (uri != null) {
				contentType = uri.getQueryParameter("contentType");
				canReorder = uri.getQueryParameter("canReorder");
				// getQueryParameter yields null for a missing key, and isEmpty covers both null
				// and "".
				if(TextUtils.isEmpty(contentType)) {
					contentType = "movie";
				}
				if (TextUtils.isEmpty(canReorder)) {
					canReorder = "0";
				}
			}
			PageTracker.reportInterviewPage(contentType, "", true, true);
		}
		loadFilterChoices();
	}

	private void loadFilterChoices() {
		// For example, contentType "movie" and canReorder "0" give
		// "contentType=movie&canReorder=0&appVersion=…&desc=…".
		String params = String.format("contentType=%s&canReorder=%s&appVersion=%s&desc=%s",
				contentType, canReorder, AppUtil.getAppVersion(App.instance), AppShareManager.getInstance().getRiskAreaCode());
		SearchRequest.requestFilterChoices(new EventParams.IFeedback() {
			@Override
			public <T> void processFeedback(int action, String message, boolean isOK, T parser) {
				if (isOK) {
					SearchModels.FilterChoices choices = (SearchModels.FilterChoices) parser;
					viewManager.setData(choices);
					if (!restoring) {
						// default filter: the first choice of every group
						String temp = "";
						Set<String> sets = choices.choicesByCode.keySet();
						// Pairs follow the HashMap key order, not the codes list; groups "area"
						// and "year" whose first choices are "all" give "&area=all&year=all" in
						// whichever order the map yields.
						for (String key: sets) {
							temp += String.format("&%s=%s", key, choices.choicesByCode.get(key).get(0).code);
						}
						filterParams = temp;
						filterPageIndex = 1;
					}
					// On restore this reloads the saved filter and page, with clear true in both
					// paths.
					loadContentPage(filterParams, filterPageIndex, true);
				} else {
					// On failure a prompt appears over the top activity, and dismissing it
					// triggers a back press that leaves the page.
					new DialogWindow.DialogBuilder(PageManager.getInstance().getTopActivity())
							.setTitle(ResManager.getInstance().getString(R.string.dialog_title_prompt))
							.setMessage(ResManager.getInstance().getString(R.string.dialog_failed_get_content_try_again))
							.setNeutralButton(ResManager.getInstance().getString(R.string.dialog_back_btn), null)
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									BackPressHandler.handleBackPress();
								}
							}).show();
				}
			}
		}, activity.getString(com.app.basic.R.string.vod_retrieval_site), params, pageToken);

		// Runs right after the request call; on a cache hit the callback, and so the first page
		// request, has already run by then.
		LoadingOverlay.hideLoading(activity);
	}

	/**
	 * Sent as the pageSize query parameter by SearchRequest.requestContentPage.
	 */
	public static final int PAGE_SIZE = 50;
	private void loadContentPage(String params, final int pageIndex, boolean fromPage) {
		// PageTracker.condition holds the current filter for tracking and is reset to "" in
		// onDestroy.
		PageTracker.condition = params;
		// Each request gets its own PageFeedback, so the callback knows which page it answers.
		SearchRequest.requestContentPage(new PageFeedback(pageIndex), activity, contentType, params, pageIndex, fromPage, pageToken);
	}

	private class PageFeedback implements EventParams.IFeedback {
		private int page;

		public PageFeedback(int pageIndex) {
			page = pageIndex;
		}

		@Override
		public <T> void processFeedback(int action, String message, boolean isOK, T parser) {
			if (isOK) {
				if (parser != null) {
					// Page 1 always replaces the view data. A later page replaces it only once
					// while restoring; otherwise it just sends NOTIFY_DATA_CHANGED with no
					// payload.
					if ((page - 1) == 0) {
						viewManager.setData(parser);
						restoring = false;
					} else {
						if (restoring) {
							viewManager.setData(parser);
							restoring = false;
						} else {
							viewManager.handleMessage(FilterViewManager.NOTIFY_DATA_CHANGED, null);
						}
					}
				}
			} else {
				// Failures are shown only for page 1; a failed later page changes nothing.
				if (page == 1) {
					viewManager.handleMessage(FilterViewManager.REQUEST_ERROR, null);
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Once a view manager is bound, key handling goes entirely to it.
		return viewManager != null ? viewManager.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The false flag closes the page report that initViews opened with true.
		PageTracker.reportInterviewPage(contentType, "", true, false);
		PageTracker.condition = "";
	}

	static final String CONTENT_TYPE_KEY = "KEY_CONTENT_TYPE";
	static final String CAN_REORDER_KEY = "KEY_CAN_REORDER";
	static final String FILTER_PARAMS_KEY = "KEY_FILTER_PARAMS";
	static final String FILTER_PAGE_INDEX_KEY = "KEY_FILTER_PAGE_INDEX";

	@Override
	public <E> void onSaveBundle(E data) {
		super.onSaveBundle(data);
		// The four keys below are read back by onRevertBundle, then the view manager saves its own
		// state into the same bundle.
		Bundle bundle = (Bundle) data;
		bundle.putString(CONTENT_TYPE_KEY, contentType);
		bundle.putString(CAN_REORDER_KEY, canReorder);
		bundle.putString(FILTER_PARAMS_KEY, filterParams);
		bundle.putInt(FILTER_PAGE_INDEX_KEY, filterPageIndex);
		viewManager.onSaveBundle(data);
	}

	@Override
	public <E> void onRevertBundle(E data) {
		super.onRevertBundle(data);
		// Set first so that initViews, which runs afterwards, and the first page result take the
		// restore path.
		restoring = true;
		Bundle bundle = (Bundle) data;
		// Missing keys yield contentType "" and canReorder "-1", and getInt gives page 0;
		// initViews does not replace these on restore.
		contentType = bundle.getString(CONTENT_TYPE_KEY, "");
		canReorder = bundle.getString(CAN_REORDER_KEY, "-1");
		filterParams = bundle.getString(FILTER_PARAMS_KEY);
		filterPageIndex = bundle.getInt(FILTER_PAGE_INDEX_KEY);
		// viewManager must already be bound, which FilterActivity ensures by adding it before
		// restoring.
		viewManager.onRevertBundle(data);
	}
}
