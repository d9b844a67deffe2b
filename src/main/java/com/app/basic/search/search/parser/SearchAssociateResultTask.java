/*
 * Parses the keyword search response into a SearchResultData with one group per content section, a
 * subject block, a person header and a hasMore flag, and caches it in the page's DataStore for
 * SearchRequests.requestSearchAssociateResult. parseResult builds the object in the result field
 * because addSection writes straight into that field. doTask then assigns the return value back to
 * result, so any failure leaves result null. The keyword set beforehand serves as the title when
 * the server sends no search key.
 */
package com.app.basic.search.search.parser;

import android.text.TextUtils;

import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.util.SearchNumberUtil;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;
import com.lib.util.VirtualProgramHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAssociateResultTask extends ControlledTask {
	private static final String TAG = SearchAssociateResultTask.class.getName();

	/**
	 * Defaults to "", so the title fallback does not read null when setKeyword is skipped.
	 */
	private String keyword = "";

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	private String searchKey = "";
	private SearchDataModel.SearchResultData result = null;

	@Override
	public <TResult> TResult outputs() {
		return (TResult) result;
	}

	@Override
	public boolean doTask() {
		try {
			result = parseResult(params.getMessage());
			return true;
		} catch (Exception e) {
			return false;
		}
	}


	public SearchDataModel.SearchResultData parseResult(String json) {
		SearchDataModel.SearchResultData mResult = null;

		if (TextUtils.isEmpty(json)) {
			ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0004, is parser root null");
			return mResult;
		}
		try {
			JSONObject root = new JSONObject(json);
			// A missing code reads as 0 and is rejected like any other non-200 value.
			if (root.optInt("code") != 200) {
				ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0004, is parser code != 200");
				return mResult;
			}

			if (!resolveChannel()) {
				ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0006, chinese words is hasPageToken false");
				return null;
			}

			JSONObject jsonObject = root.getJSONObject("data");

			if (jsonObject == null) {
				ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0004, is parser data null");
				return mResult;
			}


			// built directly into the field, addSection() fills it in as well
			result = new SearchDataModel.SearchResultData();
			// hasMore starts true and is cleared once any section or the person list yields an
			// item. It therefore ends true only when every list came back empty.
			result.hasMore = true;
			// The lowercase key searchkey is read with optString, so an absent value gives "" and
			// the title falls back to keyword. The title is what the cache lookup compares with
			// the next keyword.
			searchKey = jsonObject.optString("searchkey");
			if (TextUtils.isEmpty(searchKey)) {
				result.title = keyword;
			}else {
				result.title = searchKey;
			}
			try {
				result.link = jsonObject.optString("biz");
				result.image = jsonObject.optString("alg");
			} catch (Exception e) {
			}

			// Sections are added in this fixed order. A section whose key is missing throws inside
			// addSection and is left out, so groups can hold fewer than seven entries, with the
			// rest keeping their order.
			result.groups = new ArrayList<>();
			// 电影电视
			addSection(jsonObject, "movietv", "电影电视");
			// 综艺纪实
			addSection(jsonObject, "zongyijilu", "综艺纪实");
			// 动漫少儿
			addSection(jsonObject, "comickids", "动漫少儿");
			// 资讯奇趣
			addSection(jsonObject, "hot", "资讯奇趣");
			// 体育
			addSection(jsonObject, "sports", "体育");
			// 游戏
			addSection(jsonObject, "game", "游戏");
			// 音乐
			addSection(jsonObject, "mv", "音乐");

			// extra is created before the subject array is read, so a missing subject array leaves
			// an extra object with neither title nor items set. An empty array gives the title and
			// an empty list.
			try {
				result.extra = new SearchDataModel.SearchResultData.SearchResultExtra();
				JSONArray jsonArray = jsonObject.getJSONArray("subject");
				result.extra.title = "专题";
				result.extra.items = new ArrayList<>();
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.optJSONObject(i);
						SearchDataModel.SearchResultData.SearchResultExtra.SearchResultExtraItem rei = new SearchDataModel.SearchResultData.SearchResultExtra.SearchResultExtraItem();
						rei.sid = item.optString("sid");
						rei.title = item.optString("title");
						rei.imageUrl = item.optString("horizonImage");
						// These fields take values from differently named keys: highLight goes to
						// linkType, linkType to iconSize, and linkValue to information.
						rei.linkType = item.optString("highLight");
						rei.linkValue = item.optString("markCode");
						rei.subhead = item.optString("iconCode");
						rei.iconSize = item.optInt("linkType");
						rei.information = item.optString("linkValue");
						result.extra.items.add(rei);

					}
				}else {
					ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0004 -- subject , is parser null");
				}

			} catch (Exception e) {
			}

			result.header = new SearchDataModel.SearchResultData.SearchResultHeader();
			// optJSONArray gives null for a missing person array, so the header still gets its
			// title and an empty list in that case.
			JSONArray actors = jsonObject.optJSONArray("person");
			result.header.title = "导演演员";
			result.header.items = new ArrayList<>();
			if (actors != null && actors.length() > 0) {
				for (int i = 0; i < actors.length(); i++) {
					// A non-object element makes actor null, and the next call throws. The outer
					// catch then returns null for the whole response even though result was partly
					// filled.
					JSONObject actor = actors.optJSONObject(i);
					SearchDataModel.SearchResultData.SearchResultHeader.SearchResultHeaderItem rhi = new SearchDataModel.SearchResultData.SearchResultHeader.SearchResultHeaderItem();
					rhi.sid = actor.optString("sid");
					rhi.title = actor.optString("name");
					rhi.imageUrl = actor.optString("highLight");
					rhi.linkValue = actor.optString("squareImage");
					rhi.subhead = actor.optString("iconCode");
					rhi.iconSize = actor.optInt("linkType");
					rhi.information = actor.optString("linkValue");
					result.header.items.add(rhi);

				}
			}else {
				ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0004 -- subject , is parser null");
			}

			// Same rule as in addSection: a non-empty person list also clears hasMore.
			if (result.header.items.size() > 0 && result.hasMore) {
				result.hasMore = false;
			}

			// The cached object is the same instance held in the result field.
			DataStore.putAttr(channel, "KEY_SEARCH_ASSOCIATE_RESULT", result);
			mResult = result;

		} catch (Exception e) {
		}

		return mResult;
	}

	/**
	 * Works on the result field, so it must run only after result and its groups list exist. For
	 * example, an empty "game" array still adds a group with its title and no items and leaves
	 * hasMore untouched, while a missing "game" key adds nothing.
	 */
	private void addSection(JSONObject resultObject, String key, String title) {
		try {

			SearchDataModel.SearchResultData.SearchResultGroup group = new SearchDataModel.SearchResultData.SearchResultGroup();
			JSONArray jsonArray = resultObject.getJSONArray(key);
			group.title = title;
			group.items = parseItems(jsonArray, key);
			if (group.items.size() > 0 && result.hasMore) {
				result.hasMore = false;
			}
			result.groups.add(group);

		} catch (Exception e) {

		}

	}

	/**
	 * Returns an empty list, after logging the section key, when the array is null or empty. An
	 * exception inside the loop keeps the items parsed so far. type is used only in that log line.
	 */
	private ArrayList<SearchDataModel.SearchResultData.SearchResultItem> parseItems(JSONArray jsonArray, String type) {
		ArrayList<SearchDataModel.SearchResultData.SearchResultItem> results = new ArrayList<>();
		if (jsonArray != null && jsonArray.length() > 0) {
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					SearchDataModel.SearchResultData.SearchResultItem item = new SearchDataModel.SearchResultData.SearchResultItem();
					JSONObject jsonItem = jsonArray.optJSONObject(i);
					item.linkType = jsonItem.optInt("linkType");
					item.linkValue = jsonItem.optString("linkValue");
					item.sid = jsonItem.optString("sid");
					item.title = jsonItem.optString("image");
					item.subTitle = jsonItem.optString("title");
					// imageUrl is first set to the raw doubanScore and then replaced by the
					// formatted value from SearchNumberUtil.formatScore.
					item.imageUrl = jsonItem.optString("doubanScore");
					item.imageUrl = SearchNumberUtil.formatScore(item.imageUrl);
					item.contentType = jsonItem.optString("contentType");
					item.programInfo = jsonItem.optString("programInfo");
					item.gifUrl = jsonItem.optString("iconCode");
					item.tagUrl = jsonItem.optString("iconUrl");
					item.markUrl = jsonItem.optString("highLight");
					item.area = jsonItem.optString("area");
					item.markCode = jsonItem.optString("markCode");
					item.markIconUrl = jsonItem.optString("markUrl");
					item.year = jsonItem.optString("year");
					item.duration = jsonItem.optString("duration");
					item.labels = new ArrayList<>();
					// Defaults to true and is set false only when logicType is present and equals
					// "short" exactly.
					item.isImageOrGif = true;
					if (jsonItem.has("logicType")) {
						if (jsonItem.optString("logicType").equals("short")) {
							item.isImageOrGif = false;
						}
					}

					// The director, cast and host arrays fill labels, actors and directors
					// respectively. Blank entries are skipped, and a missing array leaves an empty
					// list.
					JSONArray tags = jsonItem.optJSONArray("director");
					if (tags != null) {
						for (int k = 0; k < tags.length(); k++) {
							if (!TextUtils.isEmpty(tags.optString(k)))
								item.labels.add(tags.optString(k));
						}
					}
					// 演员
					item.actors = new ArrayList<>();
					JSONArray casts = jsonItem.optJSONArray("cast");
					if (casts != null) {
						for (int k = 0; k < casts.length(); k++) {
							if (!TextUtils.isEmpty(casts.optString(k)))
								item.actors.add(casts.optString(k));
						}
					}
					// 主持人
					item.directors = new ArrayList<>();
					JSONArray directors = jsonItem.optJSONArray("host");
					if (directors != null) {
						for (int k = 0; k < directors.length(); k++) {
							if (!TextUtils.isEmpty(directors.optString(k)))
								item.directors.add(directors.optString(k));
						}
					}

					// Called last, once the plain fields and lists are set.
					VirtualProgramHelper.fillVirtualList(item, jsonItem);
					results.add(item);
				}
			} catch (Exception e) {
			}
		} else {
			ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0004 -- " + type + " , is parser null");
		}
		return results;
	}

}
