/*
 * Turns the associate-word response into a SearchWordInfo and stores it in the page's DataStore,
 * so SearchRequests.requestAssociate can answer a repeated keyword from memory. doTask feeds the
 * request message to parseAssociate and keeps the return value in result, which outputs hands back
 * to the caller.
 */
package com.app.basic.search.search.parser;

import android.text.TextUtils;

import com.app.basic.search.search.model.SearchDataModel;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssociateWordTask extends ControlledTask {
	
	private static final String TAG = AssociateWordTask.class.getName();
	SearchDataModel.SearchWordInfo result;

	@Override
	public <TResult> TResult outputs() {
		return (TResult) result;
	}

	/**
	 * Parsing errors are caught inside parseAssociate, so they show up as a null or earlier result
	 * rather than as a false return.
	 */
	@Override
	public boolean doTask() {
		try {
			result = parseAssociate(params.getMessage());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public SearchDataModel.SearchWordInfo parseAssociate(String json) {
		SearchDataModel.SearchWordInfo mResult = null;

		if (TextUtils.isEmpty(json)) {
			ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0002, is parser root null");
			return mResult;
		}
		try {
			JSONObject root = new JSONObject(json);
			// optInt gives 0 when code is missing, so a body without it is rejected the same way
			// as a non-200 code.
			if (root.optInt("code") != 200) {
				ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0002, is parser code != 200");
				return mResult;
			}

			if (!resolveChannel()) {
				ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0006, associate is hasPageToken false");
				return null;
			}

			JSONObject jsonObject = root.getJSONObject("data");

			if (jsonObject == null) {
				ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0002, is parser data null");
				return mResult;
			}

			mResult = new SearchDataModel.SearchWordInfo();
			// getString throws when searchKey is absent, which jumps to the outer catch. The title
			// is later compared with the typed keyword to decide a cache hit.
			mResult.title = jsonObject.getString("searchKey");

			// biz and alg share one try, so if biz is missing alg is not read either and both
			// fields stay unset, while the rest of the parse carries on.
			try {
				mResult.subTitle = jsonObject.getString("biz");
				mResult.imageUrl = jsonObject.getString("alg");
			} catch (Exception e) {

			}

			List<SearchDataModel.SearchWordInfo.SearchWordDetail> details = new ArrayList<>();
			// A missing results array throws and falls to the outer catch, while an empty one is
			// logged and leaves details as an empty list. Each entry maps title to key and
			// highLight to value.
			JSONArray jsonArray = jsonObject.getJSONArray("results");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonDetail = jsonArray.getJSONObject(i);
					SearchDataModel.SearchWordInfo.SearchWordDetail item = new SearchDataModel.SearchWordInfo.SearchWordDetail();
					item.key = jsonDetail.getString("title");
					item.value = jsonDetail.getString("highLight");
					details.add(item);
				}
			}else {
				ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0002, is parser results null");
			}

			mResult.details = details;

			DataStore.putAttr(channel, "KEY_ASSOCIATE_RESULT", mResult);

		} catch (Exception e) {
			// fall back to the previously parsed result
			mResult = result;
		}

		return mResult;
	}

}
