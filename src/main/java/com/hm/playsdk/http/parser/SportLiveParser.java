/*
 * Parses sports-live responses in one of two modes fixed at construction. PARSE_SPORT_LIVE_DETAIL
 * builds a SportLiveInfo with one VideoItem per "streams" element, each carrying its quality
 * variants as ItemInfo entries. PARSE_SPORT_LIVE_STATUS reads the match status into a
 * LiveStatusResponse. handResponse dispatches on the mode, and any other mode value falls through
 * to the superclass handResponse.
 */
package com.hm.playsdk.http.parser;

import android.text.TextUtils;

import com.hm.playsdk.define.ItemInfo;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.info.impl.sportlive.SportLiveInfo;
import com.hm.playsdk.info.impl.webcast.LiveStatusResponse;
import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.hm.playsdk.log.PlayUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportLiveParser extends AbstractPlayRequestParser {

	public static final int PARSE_SPORT_LIVE_DETAIL = 0;
	public static final int PARSE_SPORT_LIVE_STATUS = 1;

	/**
	 * The constructor always overwrites this default with the value passed in.
	 */
	private int mode = PARSE_SPORT_LIVE_DETAIL;

	public SportLiveParser(int mode) {
		this.mode = mode;
	}

	@Override
	public JsonResult<?> handResponse(JSONObject jsonObject) {

		try {
			// Both parse methods catch their own exceptions, so the catch below only sees errors
			// thrown outside them.
			if(this.mode == PARSE_SPORT_LIVE_DETAIL)
				return parseDetail(jsonObject);
			if(this.mode == PARSE_SPORT_LIVE_STATUS)
				return parseStatus(jsonObject);

		}catch(Exception e){
			PlayUtil.logThrowable("parse list error", e);

			JsonResult<SportLiveInfo> result = new JsonResult<SportLiveInfo>();
			result.code = -1;
			result.message = "JSON Paraser error " + e.getMessage();

			ServiceManager.getLogService().publish("play--", "SportLive parser error 002-001-0003");
			return result;
		}

		return super.handResponse(jsonObject);
	}
	
	private JsonResult<SportLiveInfo> parseDetail(JSONObject jsonObject) {

		JsonResult<SportLiveInfo> result = new JsonResult<SportLiveInfo>();
		
		try{
			PlayUtil.logDebug("sportlive parseDetail status:" +jsonObject.optInt("status"));
			SportLiveInfo sportInfo = new SportLiveInfo();

			sportInfo.pid = jsonObject.optString("pid");
			sportInfo.title = jsonObject.optString("title");
			sportInfo.contentType = jsonObject.optString("contentType");
			sportInfo.type = jsonObject.optString("source");
			String coverId = jsonObject.optString("coverId");

			// A missing "streams" array throws on length(), so the whole detail result becomes
			// code -1.
			JSONArray streams = jsonObject.optJSONArray("streams");
			sportInfo.getPlayList().clear();
			for(int i=0; i<streams.length(); i++){
				VideoItem videoItem = new VideoItem();
				JSONObject object = streams.optJSONObject(i);

				// Overwritten on every stream, so channelSid ends up holding the last stream's
				// "default_sid".
				sportInfo.channelSid = object.optString("default_sid");
				videoItem.videoId = object.optString("default_sid");
				videoItem.episodeNo = object.optString("episodeNo");
				videoItem.playUrl = object.optString("analysesPlayUrl");
				// Source priority is "streamSource", then "sourceCode", then the top-level
				// "source" stored in sportInfo.type.
				if(object.has("streamSource")){
					videoItem.source = object.optString("streamSource");
				}
				else if(object.has("sourceCode")){
					videoItem.source = object.optString("sourceCode");
				}else{
					videoItem.source = sportInfo.type;
				}

				String chname = "";
				// A present but empty "chname" blocks "alias" and falls through to the name
				// derived from the source.
				if(object.has("chname"))
					chname = object.optString("chname");
				else if(object.has("alias"))
					chname = object.optString("alias");

				if(TextUtils.isEmpty(chname))
					videoItem.sourceName = PlayUtil.getPlaySrcName(videoItem.source);
				else
					videoItem.sourceName = chname;

				// A per-stream "coverId" overrides the top-level one, which is used otherwise.
				if(object.has("coverId")){
					videoItem.coverId = object.optString("coverId");
					videoItem.sourceAlbumId = object.optString("coverId");
				}else{
					videoItem.coverId = coverId;
					videoItem.sourceAlbumId = coverId;
				}

				// For example, "x.analyze" becomes "x.vendorplay". replace acts on every
				// occurrence, not only the suffix.
				if(videoItem.playUrl.endsWith(".analyze")){
					videoItem.playUrl = videoItem.playUrl.replace(".analyze",".vendorplay");
				}

				// A stream without "playlist" throws on length() and fails the whole detail parse.
				JSONArray playList = object.optJSONArray("playlist");
				videoItem.items = new ArrayList<ItemInfo>();
				for(int j=0; j<playList.length(); j++){
					ItemInfo itemInfo = new ItemInfo();
					itemInfo.id = playList.optJSONObject(j).optString("sid");
					itemInfo.quality = playList.optJSONObject(j).optString("quality");
					itemInfo.playUrl = playList.optJSONObject(j).optString("play_url");
					videoItem.items.add(itemInfo);
				}
				sportInfo.getPlayList().add(videoItem);
			}	
		
			result.code = 200;
			result.data = sportInfo;
			
		}catch(Exception e){
			PlayUtil.logError("sportlive parseDetail Exception :" + e.toString());
			PlayUtil.logError("sportlive parseDetail Exception msg :" + e.getMessage());
			result.code = -1;
			result.message = "JSON Paraser error " + e.getMessage();
			
			ServiceManager.getLogService().publish("play--", "SportLive parseDetail error 002-001-0003");
			
		}
		return result;
	}


	/**
	 * Maps "sid" into message, "name" into detail and "matchStatus" into status. Missing keys give
	 * "" or 0 and still code 200.
	 */
	private JsonResult<LiveStatusResponse> parseStatus(JSONObject jsonObject) {
		JsonResult<LiveStatusResponse> result = new JsonResult<LiveStatusResponse>();
		try {
			LiveStatusResponse statusResponse  = new LiveStatusResponse();//web直播的状态相关
			statusResponse.message = jsonObject.optString("sid");
			statusResponse.detail = jsonObject.optString("name");
			statusResponse.status = jsonObject.optInt("matchStatus");

			result.code = 200;
			result.data = statusResponse;

		}catch(Exception e){
			result.code = -1;
			result.message = "sportlive JSON Paraser error " + e.getMessage();

			ServiceManager.getLogService().publish("play--", "SportLive parseStatus error 002-001-0003");
		}
		return result;
	}

}
