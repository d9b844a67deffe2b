/*
 * Turns a single video's play-info response into a VodPlayInfo holding its VideoItem. handResponse
 * reads the "metadata" object into the VodPlayInfo and the "mediaFile" object into a VideoItem. It
 * rejects three sources, attaches optional logo settings, links the item back to its VodPlayInfo
 * and adds it to the play list. The result carries code 200 with the VodPlayInfo, code -1 for a
 * rejected source or any exception, or the bare status as data when the status is negative.
 */
package com.hm.playsdk.http.parser;

import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.hm.playsdk.log.PlayUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONObject;

public class VideoPlayInfoParser extends AbstractPlayRequestParser
{
	private final String tag = "VideoPlayInfoParser";

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected JsonResult<?> handResponse(JSONObject obj)
	{
		JsonResult json = new JsonResult();

		try
		{
			// A missing status reads as 0 and is treated as success.
			int status = obj.optInt("status");
			// a negative status is returned as the result data
			if (status >= 0)
			{
				VodPlayInfo vodInfo = new VodPlayInfo();
				JSONObject dataObj = obj.optJSONObject("data");
				JSONObject metadataObj = dataObj.optJSONObject("metadata");
				vodInfo.vid = metadataObj.optString("vid");
				vodInfo.contentType = metadataObj.optString("contentType");
				vodInfo.title = metadataObj.optString("title");
				vodInfo.source = metadataObj.optString("source");
				vodInfo.type = metadataObj.optString("sourceVideoType");
				vodInfo.score = metadataObj.optString("score");
				vodInfo.vipType = metadataObj.optInt("vipType");
				vodInfo.productCode = metadataObj.optString("productCode");
				vodInfo.productName = metadataObj.optString("productName");
				vodInfo.markCode= metadataObj.optString("markCode");
				vodInfo.copyrightCode= metadataObj.optString("copyrightCode");
				vodInfo.horizontalIcon = metadataObj.optString("horizontalIcon");
				vodInfo.verticalIcon = metadataObj.optString("verticalIcon");

				JSONObject mediaFileObj = dataObj.optJSONObject("mediaFile");
				VideoItem item = new VideoItem();
				item.source = mediaFileObj.optString("source");
				// The display name comes from PlayUtil, looked up with the same source string.
				item.sourceName = PlayUtil.getPlaySrcName(mediaFileObj.optString("source"));
				item.playUrl = mediaFileObj.optString("url");
				item.headTime = mediaFileObj.optInt("headTime");
				item.tailTime = mediaFileObj.optInt("tailTime");
				// videoId and sourceVideoId hold the same value, as do coverId and sourceAlbumId
				// below.
				item.videoId = mediaFileObj.optString("sourceVideoId");
				item.sourceVideoId = mediaFileObj.optString("sourceVideoId");
				item.episodeNo = mediaFileObj.optString("episodeNo");
				item.title = mediaFileObj.optString("title");
				item.imgUrl = mediaFileObj.optString("imgUrl");
				item.coverId = mediaFileObj.optString("sourceAlbumId");
				item.sourceAlbumId = mediaFileObj.optString("sourceAlbumId");
				item.copyrightCode = mediaFileObj.optString("copyrightCode");
				item.duration = mediaFileObj.optInt("duration");
				// 如果是 pps和爱奇艺，则跳过不要

				if ("pps".equals(item.source) || "qiyi".equals(item.source) || "iqiyi".equals(item.source))
				{
					PlayUtil.logDebug("pps or iqiyi..");
					json.code = -1;
					json.message = "JSON Video Paraser error ";
					ServiceManager.getLogService().publish("play--", "Episode requestInfo error 002-001-0003");
				}
				else
				{
					// Logo data is optional; without it item.logo keeps whatever VideoItem holds
					// by default.
					if(null != mediaFileObj.optJSONObject("logoInfo")){
						JSONObject logoInfoObject = mediaFileObj.optJSONObject("logoInfo");
						VideoItem.LogoInfo logoInfo = new VideoItem.LogoInfo();
						logoInfo.tvPlayType = logoInfoObject.optInt("tvPlayType");
						logoInfo.cateCode = logoInfoObject.optInt("cateCode");
						// Falls back to the field's current value when "logoleft" is absent.
						logoInfo.logoLeft = logoInfoObject.optInt("logoleft", logoInfo.logoLeft);
						// Only a value of exactly 1 turns the logo on.
						logoInfo.hasLogo = 1 == logoInfoObject.optInt("logo");
						logoInfo.demension = logoInfoObject.optString("dimension");
						item.logo = logoInfo;
					}
					item.vodInfo = vodInfo;
					// The item points back to its VodPlayInfo and is added to that info's play
					// list, which is returned as data.
					vodInfo.getPlayList().add(item);
					ServiceManager.getLogService().publish("play--", "VideoPlayInfoParser parse Video info OK!");
					json.code = 200;
					json.data = vodInfo;
				}
			}
			else
			{
				json.data = status;
			}
		}
		catch (Exception e)
		{
			ServiceManager.getLogService().publish("play--", "VideoPlayInfoParser parse Video info error!");
			json.code = -1;
			json.message = "JSON Paraser error " + e.getMessage();
			ServiceManager.getLogService().publish("play--", "Video requestInfo parser error 002-001-0003");
		}

		return json;
	}
}
