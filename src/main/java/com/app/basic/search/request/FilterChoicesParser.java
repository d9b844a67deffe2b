/*
 * Parses the filter-choices response into FilterChoices: a name, a content type and, for each
 * group, its code and list of choices. The result is stored in DataStore under the channel's
 * "KEY_RETRIEVAL_SITE" entry, where SearchRequest.requestFilterChoices finds it and skips the
 * network. Any parse failure logs a message and makes doTask report failure.
 */
package com.app.basic.search.request;

import com.app.basic.search.model.SearchModels;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterChoicesParser extends ControlledTask {
	static final String TAG = "FilterChoicesParser";

	protected SearchModels.FilterChoices result;

	@SuppressWarnings("unchecked")
	@Override
	public <TResult> TResult outputs() {
		return (TResult) result;
	}

	@Override
	public boolean doTask() {
		boolean success = false;
		try {
			String response = params.getMessage();
			// No status-code or empty-body check is made here; a bad body throws inside
			// parseFilterChoices, which returns null, so doTask reports failure.
			if (resolveChannel()) {
				result = parseFilterChoices(response);
				if (result != null) {
					success = true;
				}
			}
		} catch (Exception e) {}
		return success;
	}

	private static final String WISDOM_LABEL = "智能";
	private static final String WISDOM_CODE = "wisdom";

	private SearchModels.FilterChoices parseFilterChoices(String response) {
		SearchModels.FilterChoices filterChoices = null;
		try {
			JSONObject object = new JSONObject(response);
			int status = object.optInt("status");
			// A negative status returns null, so FilterPageManager shows its retry dialog.
			if (status < 0) {
				ServiceManager.getLogService().publish(TAG, "response data error");
				return filterChoices;
			}
			JSONObject dataObject = object.optJSONObject("data");
			// A missing data or mutisearchNodeDetail object throws when used, and the catch below
			// turns that into null.
			JSONObject mutiObject = dataObject.optJSONObject("mutisearchNodeDetail");

			filterChoices = new SearchModels.FilterChoices();
			filterChoices.name = mutiObject.optString("name");
			filterChoices.contentType = dataObject.optString("contentType");

			JSONArray groupArray = mutiObject.optJSONArray("children");
			for (int i = 0, len = groupArray.length(); i < len; i++) {
				JSONObject groupItem = groupArray.optJSONObject(i);
				String groupCode = groupItem.optString("code");
				// A repeated group code is listed twice in codes, but its second choice list
				// replaces the first in choicesByCode.
				filterChoices.codes.add(groupCode);
				List<SearchModels.FilterChoices.FilterChoice> choices = new ArrayList<>();
				JSONArray groupChidArray = groupItem.optJSONArray("children");
				for (int k = 0, len2 = groupChidArray.length(); k < len2; k++) {
					JSONObject item = groupChidArray.optJSONObject(k);
					SearchModels.FilterChoices.FilterChoice c = new SearchModels.FilterChoices.FilterChoice();
					c.code = item.optString("code");
					// the "all" choice is labelled with its group's name appended
					if ("all".equals(c.code)) {
						// For example, a choice named "All" in a group named "Year" becomes
						// "AllYear".
						c.name = item.optString("name") + groupItem.optString("name");
					} else {
						c.name = item.optString("name");
					}
					choices.add(c);
				}
				filterChoices.choicesByCode.put(groupCode, choices);
			}
			// Cached only after the whole response parses, so a cached object is always complete.
			DataStore.putAttr(channel, "KEY_RETRIEVAL_SITE", filterChoices);
		} catch (Exception e) {
			// Any partial result is discarded, so callers see either a full FilterChoices or null.
			filterChoices = null;
			ServiceManager.getLogService().publish(TAG, e.getMessage());
		}
		return filterChoices;
	}
}
