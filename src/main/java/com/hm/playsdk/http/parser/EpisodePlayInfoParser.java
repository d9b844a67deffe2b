/*
 * Builds one VodPlayInfo for an episode from a detail response. handResponse copies the episode
 * fields from "data.metadata", then parseVideos turns each "data.videos" element into a VideoItem
 * and appends it to the episode's play list. Each VideoItem carries its own per-video VodPlayInfo
 * as vodInfo. A negative top-level "status" stops parsing early, and videos whose source is "pps",
 * "qiyi" or "iqiyi" are left out.
 */
package com.hm.playsdk.http.parser;

import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.hm.playsdk.log.PlayUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpisodePlayInfoParser  extends AbstractPlayRequestParser {
	private final String tag = "EpisodePlayInfoParser";
	@Override
	protected JsonResult<?> handResponse(JSONObject jsonObject) {
		JsonResult<Object> result = new JsonResult<Object>();
		// optInt yields 0 when "status" is missing, so only an explicit negative value takes the
		// early exit.
		int status = 0;
		try {
			status = jsonObject.optInt("status");
			// The early exit puts the status itself into data and sets no code, so a caller has to
			// look at data to see this case.
			if(status < 0){
				result.data = status;
				return result;
			}

			VodPlayInfo vodPlayInfo = new VodPlayInfo();

			JSONObject data = jsonObject.optJSONObject("data");

			// If "data" or "metadata" is absent, the dereferences below throw and the catch
			// returns code -1 with the message.
			JSONObject metadata = data.optJSONObject("metadata");

			vodPlayInfo.sid = metadata.optString("eid");
			vodPlayInfo.pid = metadata.optString("parentSid");
			vodPlayInfo.contentType = metadata.optString("contentType");
			vodPlayInfo.title = metadata.optString("title");
			vodPlayInfo.vipType = metadata.optInt("vipType");
			vodPlayInfo.productCode = metadata.optString("productCode");
			vodPlayInfo.productName = metadata.optString("productName");
			vodPlayInfo.markCode = metadata.optString("markCode");
			vodPlayInfo.imgUrl = metadata.optString("icon1");
			vodPlayInfo.copyrightCode = metadata.optString("copyrightCode");
			vodPlayInfo.horizontalIcon = metadata.optString("horizontalIcon");
			vodPlayInfo.verticalIcon = metadata.optString("verticalIcon");
			vodPlayInfo.episode = metadata.optString("episode");
			vodPlayInfo.episodeIndex = metadata.optInt("episodeIndex");

			// A missing or empty "videos" array leaves the play list empty while the result is
			// still code 200.
			JSONArray videos = data.optJSONArray("videos");
			if(null != videos && videos.length() > 0){
				vodPlayInfo.getPlayList().addAll(parseVideos(videos));
			}
			
			ServiceManager.getLogService().publish("play--", "EpisodePlayInfoParser parse Episode info OK!");
			result.code = 200;
			result.data = vodPlayInfo;
		} catch (Exception e) {
			ServiceManager.getLogService().publish("play--",
					"EpisodePlayInfoParser parse detail info error!");

			result.code = -1;
			result.message = "JSON Paraser error " + e.getMessage();

			ServiceManager.getLogService().publish("play--",
					"Episode requestInfo parser error 002-001-0003");
		}
		return result;
	}
	

	/**
	 * Returns whatever was built before a failure: the catch only logs, so a malformed element
	 * truncates the list at that point instead of failing the episode.
	 */
	private ArrayList<VideoItem> parseVideos(JSONArray videos) {

		ArrayList<VideoItem> list = new ArrayList<VideoItem>();
		try {
			for(int i=0; i<videos.length(); i++){

				JSONObject obj = videos.optJSONObject(i);
				JSONObject videoMetadata = obj.optJSONObject("metadata");
				// Each video gets its own VodPlayInfo from its own metadata, and it is attached as
				// vodInfo only if the item is kept.
				VodPlayInfo vodPlayItem = new VodPlayInfo();

				vodPlayItem.vid = videoMetadata.optString("vid");
				vodPlayItem.contentType = videoMetadata.optString("contentType");
				vodPlayItem.title = videoMetadata.optString("title");
				vodPlayItem.source = videoMetadata.optString("source");
				vodPlayItem.type = videoMetadata.optString("sourceVideoType");
				vodPlayItem.score = videoMetadata.optString("score");
				vodPlayItem.vipType = videoMetadata.optInt("vipType");
				vodPlayItem.productCode = videoMetadata.optString("productCode");
				vodPlayItem.productName = videoMetadata.optString("productName");
				vodPlayItem.markCode = videoMetadata.optString("markCode");
				vodPlayItem.copyrightCode = videoMetadata.optString("copyrightCode");
				vodPlayItem.horizontalIcon = videoMetadata.optString("horizontalIcon");
				vodPlayItem.verticalIcon = videoMetadata.optString("verticalIcon");


				// A missing "mediaFile" throws here and ends the loop through the catch, keeping
				// the earlier items.
				JSONObject mediaFile = obj.optJSONObject("mediaFile");

				VideoItem videoItem = new VideoItem();

				videoItem.source = mediaFile.optString("source");
				videoItem.sourceName = PlayUtil.getPlaySrcName(mediaFile.optString("source"));
				videoItem.playUrl = mediaFile.optString("url");
				videoItem.headTime = mediaFile.optInt("headTime");
				videoItem.tailTime = mediaFile.optInt("tailTime");
				// videoId and sourceVideoId both take "sourceVideoId", just as coverId and
				// sourceAlbumId below both take "sourceAlbumId".
				videoItem.videoId = mediaFile.optString("sourceVideoId");
				videoItem.sourceVideoId = mediaFile.optString("sourceVideoId");
				videoItem.episodeNo = mediaFile.optString("episodeNo");
				videoItem.title = mediaFile.optString("title");
				videoItem.imgUrl = mediaFile.optString("imgUrl");
				videoItem.coverId = mediaFile.optString("sourceAlbumId");
				videoItem.sourceAlbumId = mediaFile.optString("sourceAlbumId");
				videoItem.copyrightCode = mediaFile.optString("copyrightCode");
				videoItem.duration = mediaFile.optInt("duration");


				// Skipped sources leave gaps, so positions in the returned list need not match
				// positions in the JSON array.
				if(!"pps".equals(videoItem.source)
						// 去掉pps，qiyi渠道
						&& !"qiyi".equals(videoItem.source) && !"iqiyi".equals(videoItem.source)){
					if(null != mediaFile.optJSONObject("logoInfo")){
						JSONObject logoInfo = mediaFile.optJSONObject("logoInfo");
						VideoItem.LogoInfo logo = new VideoItem.LogoInfo();
						logo.tvPlayType = logoInfo.optInt("tvPlayType");
						logo.cateCode = logoInfo.optInt("cateCode");
						// Note the lowercase key "logoleft". When it is absent, the value the new
						// LogoInfo already holds is kept.
						logo.logoLeft = logoInfo.optInt("logoleft", logo.logoLeft);
						// hasLogo is true only when "logo" is exactly 1; a missing key reads as 0
						// and gives false.
						logo.hasLogo = 1 == logoInfo.optInt("logo");
						logo.demension = logoInfo.optString("dimension");
						videoItem.logo = logo;
					}

					videoItem.vodInfo = vodPlayItem;
					list.add(videoItem);
				}else  {
					PlayUtil.logDebug("skip  pps and iqiyi..");
				}
			}
		}catch (Exception e){
			ServiceManager.getLogService().publish("play--", "EpisodePlayInfoParser request error!");
			ServiceManager.getLogService().publish("play--", "Vod parserVideos error 002-001-0003");
		}
		return list;
	}

}
