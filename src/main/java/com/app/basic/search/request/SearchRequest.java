/*
 * Issues the two filter-search requests. Each first checks a DataStore cache scoped to the given
 * PageCache. On a hit it calls feedback synchronously with action -1. Otherwise it sends a GET
 * request whose parser fills that cache.
 */
package com.app.basic.search.request;

import android.content.Context;

import com.app.basic.R;
import com.app.basic.search.filter.manager.FilterPageManager;
import com.app.basic.search.model.SearchModels;
import com.app.tools.AppUtil;
import com.lib.control.PageCache;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.util.DataStore;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.quadarix.android.App;

import java.util.Map;

public class SearchRequest extends HttpRequest {

	public static void requestFilterChoices(EventParams.IFeedback feedback, String path, String param,
												   PageCache parent) {
		Object filterChoices = DataStore.getAttr(parent, "KEY_RETRIEVAL_SITE", SearchModels
				.FilterChoices.class);
		if (filterChoices != null) {
			// Called synchronously, so FilterPageManager's callback and its first page request run
			// before this method returns.
			feedback.processFeedback(-1, "success", true, filterChoices);
		} else {
			// The URL is the "vod" host, then path, then "?" and the preformatted query string.
			getRequest(String.format("%s%s?%s", DomainUtil.httpHost("vod"), path, param), feedback,
					new FilterChoicesParser());
		}
	}

	public static void requestContentPage(EventParams.IFeedback feedback, Context context, String contentType, String
			params, final int pageIndex, boolean fromPage, PageCache parent) {
		// The cache lookup uses pageIndex alone as the key.
		Map<Integer, SearchModels.ContentPage> retrievalProgMap = DataStore.getAttr(parent, "KEY_RETRIEVAL_PROG",
				Map.class);
		if (retrievalProgMap != null) {
			SearchModels.ContentPage cached = retrievalProgMap.get(pageIndex);
			if (cached != null) {
				feedback.processFeedback(-1, "success", true, cached);
				return;
			}
		}
		ContentListParser parser = new ContentListParser();
		// pageIndex + params concatenates the int with the filter string, so page 2 with
		// "&area=all" passes "2&area=all" as the pageIndex value, carrying the filter pairs after
		// it.
		getRequest(UrlBuilder.appendQuery(DomainUtil.httpHost("search") + context.getString(R.string
						.vod_retrieval_list), new UrlBuilder()
						.addParam("contentType", contentType).addParam("pageSize", FilterPageManager.PAGE_SIZE)
						.addParam("pageIndex", pageIndex + params).addParam("version", AppUtil.getAppVersion
								(App.instance)).addParam("desc", AppShareManager
								.getInstance().getRiskAreaCode())),
						feedback, parser);
	}
}
