/*
 * Parses the hot-search response for one content keyword into a SearchHotWordData of keyword items
 * and navigation tiles, and caches it in the page's DataStore for SearchRequests.requestHotSearch.
 * The caller sets the keyword first, because it becomes the data's title, which is the value the
 * cache lookup matches against. doTask runs parseHot on the request message and keeps the result
 * for outputs. parseKeywords and parseDetails each turn one array into a list, and optStringOf and
 * optIntOf supply the defaults for absent fields.
 */
package com.app.basic.search.search.parser;

import android.text.TextUtils;

import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.util.SearchNumberUtil;
import com.lib.data.model.GlobalModel;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;
import com.lib.util.VirtualProgramHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotSearchTask extends ControlledTask {
	SearchDataModel.SearchHotWordData result;

	@Override
	public <TResult> TResult outputs() {
		return (TResult) result;
	}
	
	/**
	 * Stays null unless setKeyword is called before doTask, and parseHot copies it into the title.
	 */
	String keyword;

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	@Override
	public boolean doTask() {
		try {
			result = parseHot(params.getMessage());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public SearchDataModel.SearchHotWordData parseHot(String json) {
		SearchDataModel.SearchHotWordData mResult = null;


		if (TextUtils.isEmpty(json)) {
			ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0001, is parser root null");
			return mResult;
		}
		try {
			JSONObject root = new JSONObject(json);
			// optInt yields 0 for a missing code, so such a body is rejected too.
			if (root.optInt("code") != 200) {
				ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0001, is parser code != 200");
				return mResult;
			}

			if (!resolveChannel()) {
				ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0006, hot view is hasPageToken false");
				return null;
			}

			SearchDataModel.SearchHotWordData hotWordData = new SearchDataModel.SearchHotWordData();

			// optJSONObject returns null rather than throwing, so a missing data object takes the
			// logged null path. getJSONArray below does throw on a missing keyword or detail
			// array, and the silent catch then returns null for the whole response.
			JSONObject data = root.optJSONObject("data");

			if (data == null) {
				ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0001, is parser data null");
				return mResult;
			}

			ArrayList<SearchDataModel.SearchHotWordData.SearchHotWordItem> items = parseKeywords(data.getJSONArray("keyword"));
			ArrayList<GlobalModel.NavigationInfo> navigationInfos = parseDetails(data.getJSONArray("detail"));
			hotWordData.items = items;
			hotWordData.tags = navigationInfos;
			hotWordData.title = keyword;

			// Only a fully parsed result reaches the cache, and every earlier exit leaves the
			// stored entry unchanged.
			DataStore.putAttr(channel, "KEY_HOT_SEARCH_RECOMMEND", hotWordData);
			mResult = hotWordData;
		} catch (Exception e) {
		}
		return mResult;

	}

	/**
	 * Returns an empty list when the array is null or empty. A null element still produces an item
	 * whose two fields are empty strings from optStringOf. An exception in the loop keeps the
	 * items added so far.
	 */
	private ArrayList<SearchDataModel.SearchHotWordData.SearchHotWordItem> parseKeywords(JSONArray jsonArray) {

		ArrayList<SearchDataModel.SearchHotWordData.SearchHotWordItem> mResults = new ArrayList<SearchDataModel.SearchHotWordData.SearchHotWordItem>();
		if (jsonArray != null && jsonArray.length() > 0) {
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.optJSONObject(i);

					SearchDataModel.SearchHotWordData.SearchHotWordItem item = new SearchDataModel.SearchHotWordData.SearchHotWordItem();
					item.keyword = optStringOf(jsonItem,"keyword");
					// link is taken from searchKey, while keyword holds the text shown.
					item.link = optStringOf(jsonItem,"searchKey");

					mResults.add(item);
				}
			} catch (Exception e) {
			}

		} else {
			ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0001, is keyword null");
		}

		return mResults;
	}

	/**
	 * Maps each detail object onto a NavigationInfo, and several server keys land in fields with
	 * other names: for example, iconSize goes to description and gifUrl goes to genre. Any
	 * exception ends the loop, logs the exception text and returns the tiles already added.
	 */
	private ArrayList<GlobalModel.NavigationInfo> parseDetails(JSONArray jsonArray) {

		ArrayList<GlobalModel.NavigationInfo> navigationInfos = new ArrayList<>();
		if (jsonArray != null && jsonArray.length() > 0) {
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.optJSONObject(i);

					GlobalModel.NavigationInfo item = new GlobalModel.NavigationInfo();

					item.title = optStringOf(jsonItem ,"title");
					item.imgUrl = optStringOf(jsonItem ,"image");
					item.sid = optStringOf(jsonItem,"sid");// sid
					item.linkType = optIntOf(jsonItem,"linkType");
					item.linkValue = optStringOf(jsonItem,"linkValue");// 类型值
					item.score = optStringOf(jsonItem,"doubanScore");// 分数
					// The raw doubanScore string is replaced by the output of
					// SearchNumberUtil.formatScore, and an absent score reaches it as an empty
					// string.
					item.score = SearchNumberUtil.formatScore(item.score);


					item.contentType = optStringOf(jsonItem,"contentType");// 内容类型
					item.subtitle = optStringOf(jsonItem,"information");// 文案
					item.linkUrl = optStringOf(jsonItem,"location");
					item.index = optIntOf(jsonItem,"sign");
					item.recommendInfo = optStringOf(jsonItem,"recommandInfo");
					item.programInfo = optStringOf(jsonItem,"programInfo");
					item.markCode = optStringOf(jsonItem,"markCode");
					item.summary = optStringOf(jsonItem,"markUrl");// 标识图标链接
					item.tagIconCode = optStringOf(jsonItem,"tagIconCode");
					item.posterUrl = optStringOf(jsonItem,"tagUrl");

					item.description = optStringOf(jsonItem,"iconSize");
					item.timeline = optStringOf(jsonItem,"timeline");
					item.category = optStringOf(jsonItem,"imgType");
					item.genre = optStringOf(jsonItem,"gifUrl");// 图片链接
					item.region = optStringOf(jsonItem,"gifFirstImg");
					item.tag = optStringOf(jsonItem,"isImgOrGif"); // 是否是GIF

					// episodeCount is set only when subType is present, so otherwise it keeps the
					// NavigationInfo default rather than -1. A non-object element reaches has() as
					// null, which throws and ends the loop through the catch.
					if (jsonItem.has("subType")) {
						item.episodeCount = optIntOf(jsonItem,"subType");
					}

					// Runs after all plain fields are set, on the same jsonItem.
					VirtualProgramHelper.fillVirtualList(item, jsonItem);
					navigationInfos.add(item);
				}
			} catch (Exception e) {

				ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0001, is detail null -- "+e);
			}
		} else {
			ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0001, is detail null");
		}

		return navigationInfos;
	}




	/**
	 * Returns "" when the object is null or lacks the key, so an absent field never comes back as
	 * null.
	 */
	public String optStringOf(JSONObject object, String name) {
		return object != null && object.has(name) ? object.optString(name) : "";
	}

	/**
	 * Returns -1 for a null object or an absent key, but a present non-numeric value gives
	 * optInt's 0 instead. So {} yields -1, while {"sign":"x"} yields 0.
	 */
	public int optIntOf(JSONObject object, String name) {
		return object != null && object.has(name) ? object.optInt(name) : -1;
	}

}
