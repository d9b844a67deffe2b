/*
 * Turns a search result response into a ContentPage and caches it by page index in DataStore under
 * the channel's "KEY_RETRIEVAL_PROG" map. SearchRequest.requestContentPage checks that map before
 * going to the network. doTask succeeds only for status 200, a non-empty body and a resolved
 * channel, and any exception makes it report failure.
 */
package com.app.basic.search.request;

import android.text.TextUtils;

import com.app.basic.search.model.SearchModels;
import com.lib.data.model.GlobalModel;
import com.lib.https.ControlledTask;
import com.lib.util.DataStore;
import com.lib.util.VirtualProgramHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentListParser extends ControlledTask {

	protected SearchModels.ContentPage result;

	@SuppressWarnings("unchecked")
	@Override
	public <TResult> TResult outputs() {
		return (TResult) result;
	}

	@Override
	public boolean doTask() {
		boolean success = false;
		try {
			// resolveChannel runs only after the status and body checks pass, and it must succeed
			// so that channel is set for the cache write.
			if (params.getStatusCode2() == 200 && !TextUtils.isEmpty(params.getMessage()) && resolveChannel()) {
				result = parseResponse(params.getMessage());
				success = true;
			}
		} catch (Exception e) {}
		return success;
	}

	private SearchModels.ContentPage parseResponse(String response) throws Exception {
		JSONObject object = new JSONObject(response);
		SearchModels.ContentPage page = null;
		int code = object.optInt("code");
		// A negative code returns a null page, yet doTask still reports success; PageFeedback then
		// does nothing because its parser argument is null.
		if (code < 0) {
			return page;
		}
		JSONArray array = object.getJSONArray("data");
		// Only the first element of the data array is read.
		JSONObject data = array.optJSONObject(0);
		String alg = data.optString("alg", "");
		String biz = data.optString("biz", "");

		ArrayList<GlobalModel.NavigationInfo> navigationInfoList =  parseItems(data.optJSONArray("items"), alg, biz);

		page = new SearchModels.ContentPage();
		page.items = navigationInfoList;

		// The response's currentPage, not the requested index, becomes the cache key.
		int currentPage = data.optInt("currentPage");
		GlobalModel.CollectInfo pageInfo = new GlobalModel.CollectInfo();
		pageInfo.type = data.optInt("count");
		pageInfo.x = data.optInt("pageCount");
		pageInfo.name = "";
		pageInfo.title = "";
		pageInfo.width = 0;
		// biz and alg of the answer, where PageTracker's filter report reads them.
		pageInfo.desc = biz;
		pageInfo.extra = alg;
		page.pageInfo = pageInfo;

		// pages are cached per page index
		Map<Integer, SearchModels.ContentPage> contentPageMap = DataStore.getAttr(channel, "KEY_RETRIEVAL_PROG",
				Map.class);
		// The map is created and stored once per channel; later pages are put into that same map,
		// so fetching pages 1 and 2 leaves keys 1 and 2.
		if (contentPageMap == null) {
			contentPageMap = new HashMap<>();
			DataStore.putAttr(channel, "KEY_RETRIEVAL_PROG", contentPageMap);
		}
		contentPageMap.put(currentPage, page);
		return page;
	}

	private ArrayList<GlobalModel.NavigationInfo> parseItems(JSONArray array, String alg, String biz) {
		ArrayList<GlobalModel.NavigationInfo> navigationInfoList = new ArrayList<>();
		try {
			// A missing items array yields an empty list.
			if (array != null) {
				for (int j = 0, len2 = array.length(); j < len2; j++) {
					JSONObject item = array.optJSONObject(j);
					GlobalModel.NavigationInfo navigation = new GlobalModel.NavigationInfo();
					navigation.biz = biz;
					navigation.alg = alg;

					navigation.title = item.optString("title");
					navigation.imgUrl = item.optString("imgUrl");
					navigation.sid = item.optString("sid");
					navigation.linkType = item.optInt("linkType");
					navigation.linkValue = item.optString("linkValue");
					navigation.score = item.optString("score");
					navigation.contentType = item.optString("contentType");

					// Response fields map to differently named model fields: markUrl to summary,
					// tagIconCode to imageUrl and tagUrl to posterUrl.
					navigation.markCode = item.optString("markCode");
					navigation.summary = item.optString("markUrl");
					navigation.imageUrl = item.optString("tagIconCode");
					navigation.posterUrl = item.optString("tagUrl");
					navigation.programInfo = item.optString("programInfo");

					JSONArray virtualObj = item.optJSONArray("virtualList");
					if (virtualObj != null) {
						navigation.virtualList = VirtualProgramHelper.parseVirtualList(virtualObj);
					}
					navigationInfoList.add(navigation);
				}
			}
		} catch (Exception e) {}
		return navigationInfoList;
	}
}
