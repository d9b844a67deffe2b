/*
 * Turns lists of locally stored records into JSON arrays and hands each array to
 * UserDataHttpRequests.mergeLocalData under a category name ("history", "collect", "subject",
 * "star" or "video"), together with a MergeDataParser built for the same name and the caller's
 * feedback. Every upload method follows one path: return at once on a null or empty list, build
 * one JSONObject per non-null entry, serialize the array to a string and pass it on. The methods
 * share no state and can be called in any order.
 */
package com.lib.account.task;

import com.lib.am.task.parser.MergeDataParser;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.zalneren.define.DBDefine;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordUploader {
	/**
	 * Sends the full playback state of each watch-history entry; null entries are skipped, so a
	 * list holding only nulls still sends the empty array "[]".
	 */
	public static void uploadHistory(List<DBDefine.INFO_HISTORY> datas, EventParams.IFeedback feedback) {
		if (datas == null || datas.size() == 0) {
			return;
		}

		try {
			DBDefine.INFO_HISTORY data;
			JSONObject obj;
			List<JSONObject> datalist = new ArrayList<JSONObject>();
			for (int i = 0; i < datas.size(); i++) {
				data = datas.get(i);
				if (data == null) {
					continue;
				}

				obj = new JSONObject();
				obj.put("sid", data.sid);
				obj.put("eid", data.episodeSid);
				obj.put("vid", data.vid);
				obj.put("contentType", data.type);
				obj.put("episode", data.viewEpisode);
				obj.put("second", data.viewDuration);
				obj.put("totalSecond", data.duration);
				obj.put("browseEpisode", data.browseEpisode);
				obj.put("source", data.playSource);
				// The stored time is divided by 1000 before sending, so a value of 1500000 goes
				// out as 1500.
				obj.put("dateTime", data.addDateTime / 1000);

				datalist.add(obj);
			}

			JSONArray jsonArray = new JSONArray(datalist);
			UserDataHttpRequests.mergeLocalData("history", jsonArray.toString(), new MergeDataParser(
					"history"), feedback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends only identity, content type, browse position and time for each collected item, without
	 * the playback fields that uploadHistory adds.
	 */
	public static void uploadCollect(List<DBDefine.INFO_HISTORY> datas, EventParams.IFeedback feedback) {
		if (datas == null || datas.size() == 0) {
			return;
		}

		try {
			DBDefine.INFO_HISTORY data;
			JSONObject obj;
			List<JSONObject> datalist = new ArrayList<JSONObject>();
			for (int i = 0; i < datas.size(); i++) {
				data = datas.get(i);
				if (data == null) {
					continue;
				}

				obj = new JSONObject();
				obj.put("sid", data.sid);
				obj.put("contentType", data.type);
				obj.put("browseEpisode", data.browseEpisode);
				obj.put("dateTime", data.addDateTime / 1000);

				datalist.add(obj);
			}

			JSONArray jsonArray = new JSONArray(datalist);
			UserDataHttpRequests.mergeLocalData("collect", jsonArray.toString(), new MergeDataParser(
					"collect"), feedback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void uploadSubject(List<DBDefine.INFO_HISTORY> datas, EventParams.IFeedback feedback) {
		if (datas == null || datas.size() == 0) {
			return;
		}

		try {
			DBDefine.INFO_HISTORY data;
			JSONObject obj;
			List<JSONObject> datalist = new ArrayList<JSONObject>();
			for (int i = 0; i < datas.size(); i++) {
				data = datas.get(i);
				if (data == null) {
					continue;
				}

				obj = new JSONObject();
				// Subject records send the sid under the key "code" rather than "sid".
				obj.put("code", data.sid);
				// Concatenating with "" turns flag into its string form, so 1 is sent as the
				// string "1", not as a JSON number.
				obj.put("flag", (data.flag + ""));
				obj.put("dateTime", data.addDateTime / 1000);

				datalist.add(obj);
			}

			JSONArray jsonArray = new JSONArray(datalist);
			UserDataHttpRequests.mergeLocalData("subject", jsonArray.toString(), new MergeDataParser(
					"subject"), feedback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Star records come from a different stored type: starSid goes out as "sid" and
	 * updateTimeStamp, not addDateTime, supplies the time.
	 */
	public static void uploadStar(List<DBDefine.StarAttention> datas, EventParams.IFeedback feedback) {
		if (datas == null || datas.size() == 0) {
			return;
		}

		try {
			DBDefine.StarAttention data;
			JSONObject obj;
			List<JSONObject> datalist = new ArrayList<JSONObject>();
			for (int i = 0; i < datas.size(); i++) {
				data = datas.get(i);
				if (data == null) {
					continue;
				}

				obj = new JSONObject();
				obj.put("sid", data.starSid);
				obj.put("dateTime", data.updateTimeStamp / 1000);

				datalist.add(obj);
			}

			JSONArray jsonArray = new JSONArray(datalist);
			UserDataHttpRequests.mergeLocalData("star", jsonArray.toString(), new MergeDataParser(
					"star"), feedback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * String fields are URL-encoded before going into the JSON, so a title such as "a b" is sent
	 * as "a+b"; the time stays a plain number.
	 */
	public static void uploadShortVideoCollect(List<DBDefine.INFO_HISTORY> datas, EventParams.IFeedback feedback) {
		if (CollectionUtil.isEmpty(datas)) {
			return;
		}

		try {
			DBDefine.INFO_HISTORY data;
			JSONObject obj;
			List<JSONObject> datalist = new ArrayList<JSONObject>();
			for (int i = 0; i < datas.size(); i++) {
				data = datas.get(i);
				if (data == null) {
					continue;
				}

				obj = new JSONObject();
				// A null field stays null, so its key is left out of the record, as in the other
				// upload methods.
				obj.put("vid", encodeOrNull(data.vid));
				obj.put("eid", encodeOrNull(data.episodeSid));
				obj.put("sid", encodeOrNull(data.sid));
				// Concatenation makes linkType a non-null string, so this key is always present,
				// e.g. 3 is sent as "3".
				obj.put("linkType", URLEncoder.encode("" + data.linkType));
				obj.put("contentType", encodeOrNull(data.type));
				obj.put("title", encodeOrNull(data.title));
				obj.put("source", encodeOrNull(data.playSource));
				obj.put("verticalIcon", encodeOrNull(data.imgUrl));
				obj.put("horizontalIcon", encodeOrNull(data.imgHorizentalUrl));
				obj.put("dateTime", data.addDateTime / 1000);
				obj.put("markCode", encodeOrNull(data.markCode));
				datalist.add(obj);
			}

			JSONArray jsonArray = new JSONArray(datalist);
			UserDataHttpRequests.mergeLocalData("video", jsonArray.toString(), new MergeDataParser(
					"video"), feedback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null is returned as is instead of reaching the encoder; any other value goes through the
	 * single-argument URLEncoder.encode, which uses the platform default charset.
	 */
	static String encodeOrNull(String value) {
		return value == null ? null : URLEncoder.encode(value);
	}
}
