/*
 * Parses a live-broadcast detail response into a WebCastPlayInfo with one VideoItem per kept
 * stream. The parse mode is fixed at construction: handResponse sends PARSE_DETAIL to parseDetail
 * and hands any other mode to the base parser, and getParseType reports a matching type name.
 * parseDetail reads only the first entry of "programList" and copies its program fields. It then
 * walks that entry's "streams", skipping three sources and turning each stream's "playlist" into
 * ItemInfo entries with id, quality and URL.
 */
package com.hm.playsdk.http.parser;

import android.text.TextUtils;

import com.hm.playsdk.define.ItemInfo;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.info.impl.webcast.WebCastPlayInfo;
import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.hm.playsdk.log.PlayUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebCastParser extends AbstractPlayRequestParser
{
	/**
	 * Parse type name reported by getParseType in detail mode.
	 */
	public static final String LIVE_PARSE_TYPE_DETAIL = "liveParseTypeDetail";

	public static final int PARSE_DETAIL = 0;


	/**
	 * Chosen at construction; it selects both the branch in handResponse and the name returned by
	 * getParseType.
	 */
	private int parseType = PARSE_DETAIL;

	public WebCastParser(int type){
		parseType = type;
	}


	@SuppressWarnings("rawtypes")
	@Override
	public JsonResult<?> handResponse(JSONObject obj)
	{
		JsonResult<?> json = null;

		try
		{
			switch (parseType)
			{
				case PARSE_DETAIL:
					// parseDetail returns its own result, with code -1 on failure, so this path
					// never reaches the base parser.
					return parseDetail(obj);
				default:
					break;
			}

		}
		catch (Exception e)
		{
			PlayUtil.logThrowable("parse list error", e);
			json = new JsonResult();
			json.code = -1;
			json.message = "JSON Paraser error " + e.getMessage();
			ServiceManager.getLogService().publish("play--", "WebCast parser error 002-001-0003");
			return json;
		}

		// Modes other than PARSE_DETAIL use the base parser's handling.
		json = super.handResponse(obj);
		return json;
	}

	private JsonResult<WebCastPlayInfo> parseDetail(JSONObject object)
	{
		JsonResult<WebCastPlayInfo> json = new JsonResult<WebCastPlayInfo>();

		try
		{
			PlayUtil.logDebug("webcast parseDetail status:" + object.optInt("status"));

			JSONArray programs = object.optJSONArray("programList");
			WebCastPlayInfo info = new WebCastPlayInfo();
			// Without programs the result is still code 200, with an empty WebCastPlayInfo.
			if (programs != null && programs.length() > 0)
			{
				String coverId = null;
				String sourceName = null;

				JSONObject pro = programs.getJSONObject(0);
				info.sid = pro.optString("sid");
				info.pid = pro.optString("pid");
				info.title = pro.optString("title");
				info.discribe = pro.optString("desc");
				info.startTime = pro.optString("startTime");
				info.endTime = pro.optString("endTime");
				info.liveType = pro.optString("liveType");
				info.playStatus = pro.optInt("playingStatus");
				info.source = pro.optString("source");
				info.needPay = pro.optInt("need_pay");

				info.anchorName = pro.optString("programCompere");
				info.subSortName = pro.optString("liveType2Name");

				coverId = pro.optString("coverId");
				try{
					// startTime is read as epoch milliseconds and shown as HH:mm in the device
					// time zone; for example, 0 in UTC gives "00:00". A non-numeric value leaves
					// year empty.
					Date rq = new Date(Long.parseLong(pro.optString("startTime")));    //设置需要格式化的日期
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					info.year = sdf.format(rq);
				}catch(Exception e){
					info.year = "";
				}

				sourceName = pro.optString("source");
				// streams
				JSONArray streams = pro.optJSONArray("streams");
				// Cleared so the list holds only streams from this response.
				info.getPlayList().clear();
				for (int i = 0; i < streams.length(); i++)
				{
					VideoItem item = new VideoItem();
					JSONObject stream = streams.optJSONObject(i);
					item.sourceName = stream.optString("chname");
					item.source = stream.optString("streamSource");
					item.playUrl = stream.optString("analysesPlayUrl");
					// 跳过 pps和爱奇艺
					if ("pps".equals(item.source) || "qiyi".equals(item.source) || "iqiyi".equals(item.source))
					{
						PlayUtil.logDebug("skip  pps and iqiyi..");
					}
					else
					{
						item.videoId = stream.optString("defaultSid");
						item.episodeNo = stream.optString("episodeNo");
						// A stream's own coverId wins; otherwise the program's coverId is used for
						// both fields.
						if (stream.has("coverId"))
						{
							item.coverId = stream.optString("coverId");
							item.sourceAlbumId = stream.optString("coverId");
						}
						else
						{
							item.coverId = coverId;
							item.sourceAlbumId = coverId;
						}

						// An empty stream source falls back to the program's source.
						if (TextUtils.isEmpty(item.source))
						{
							item.source = sourceName;
						}
						// playlist
						JSONArray playlist = stream.optJSONArray("playlist");
						// Each playlist entry becomes one ItemInfo; the entries are not filtered.
						item.items = new ArrayList<>();
						for (int j = 0; j < playlist.length(); j++)
						{
							ItemInfo play = new ItemInfo();
							play.id = playlist.optJSONObject(j).optString("sid");
							play.quality = playlist.optJSONObject(j).optString("quality");
							play.playUrl = playlist.optJSONObject(j).optString("play_url");
							item.items.add(play);
						}

						// add stream to list
						info.getPlayList().add(item);
					}
				}
			}

			json.code = 200;
			json.data = info;
		}
		catch (Exception e)
		{
			PlayUtil.logError("webcast parseDetail Exception :" + e.toString());
			PlayUtil.logError("webcast parseDetail Exception msg :" + e.getMessage());
			json.code = -1;
			json.message = "JSON Paraser error " + e.getMessage();
			ServiceManager.getLogService().publish("play--", "WebCast parseDetail error 002-001-0003");
		}

		return json;
	}

	@Override
	protected String getParseType()
	{
		switch (parseType)
		{
			case PARSE_DETAIL:
				return LIVE_PARSE_TYPE_DETAIL;
			default:
				return super.getParseType();
		}
	}
}
