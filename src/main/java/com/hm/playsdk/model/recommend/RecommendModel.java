/*
 * Fetches recommendation lists over HTTP for the current play data and caches them in a map keyed
 * by content sid or live channel sid. doAction picks the path from the action name.
 * "recommendInit" fills the cache, "recommendItemList" appends the result to the playlist instead,
 * and "getRecommendData" returns a copy of the list cached for a key. For live cycle play, an
 * empty or failed short-recommend reply triggers a recommend-page request for the current channel
 * key. Every feedback ignores results once PlayInfoCenter reports release, and recreates the cache
 * if release has set it to null.
 */
package com.hm.playsdk.model.recommend;

import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.IModel;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendModel implements IModel {
	/**
	 * Content sid or live channel sid mapped to its recommendation list; release sets it to null.
	 */
	private Map<String, List> recommendCache = new HashMap<>();
	/**
	 * Channel sid of the latest live request, read again by fetchRecommendList when an empty live
	 * reply falls back to a page request.
	 */
	private String currentKey = "";

	@Override
	public Object doAction(TvbPlayer player, String actionName,
			Object param) {
		// A null or empty action name does nothing and returns false.
		if (TextUtils.isEmpty(actionName)) {
			return false;
		}
		if ("recommendInit".equals(actionName)) {
			initRecommend(player, false);
		} else if ("recommendItemList".equals(actionName)) {
			initRecommend(player, true);
		} else if ("getRecommendData".equals(actionName)) {
			// A non-String key yields null; a String key always yields a list, which is empty when
			// nothing is cached for it.
			return param instanceof String ? getCachedRecommend((String) param) : null;
		}

		// Both fetch actions return false right after starting the request, since results arrive
		// later through the feedback.
		return false;
	}

	/**
	 * 查询推荐
	 */
	private void initRecommend(TvbPlayer player, boolean mustUpdate) {
		PlayData data = PlayInfoCenter.getPlayData();
		String sid = data.getSid();
		final String contentType = data.getContentType();
		// With a null player, or one that has a play rect, no request is made.
		if (null != player && !player.hasPlayRect()) {
			PlayUtil.logInfo("BaseRecommendImpl initShortRecommend sid:" + sid + " contentType:"
					+ contentType);
			// Only these seven content types, compared ignoring case, use requestRecommendList;
			// for any other type with mustUpdate set, nothing is requested.
			if ("xiqu".equalsIgnoreCase(contentType) || "hot".equalsIgnoreCase(contentType)
					|| "mv".equalsIgnoreCase(contentType) || "game".equalsIgnoreCase(contentType)
					|| "interest".equalsIgnoreCase(contentType)
					|| "sports".equalsIgnoreCase(contentType)
					|| "movie".equalsIgnoreCase(contentType)) {
				EventParams.IFeedback feedback = new EventParams.IFeedback() {

					@Override
					public <T> void processFeedback(int requestID, String action,
							boolean success, T result) {
						if (PlayInfoCenter.getInstance().isRelease)
							return;
						if (success && result instanceof List) {
							List playList = (List) result;
							// With mustUpdate the result extends the playlist instead of being
							// cached. It is appended only in MODE_RECOMMEND and at the last item,
							// e.g. total 10 and index 9.
							if (mustUpdate) {
								if (PlayInfoCenter.getPlayData() != null
										&& PlayInfoCenter.getPlayData().getPlayMode() == PlayDefine.PlayMode.MODE_RECOMMEND) {
									IPlayListHelper recommendRequest =
											PlayInfoCenter.getInstance().playListHelper;
									// 播放到列表最后一条时追加推荐数据
									if (recommendRequest != null
											&& PlayInfoCenter.getPlayData().getPlayIndex() == recommendRequest
													.getTotleCount() - 1) {
										recommendRequest.addPlayListData(playList);
									}
								}
							} else {
								if (null == recommendCache) {
									recommendCache = new HashMap<>();
								}
								// sid was read when the request started, so the list is cached
								// under the content that asked for it.
								recommendCache.put(sid, playList);
							}
						}
					}
				};
				PlaySDK.getHttpRequest().requestRecommendList(sid, contentType, mustUpdate,
						feedback);
			} else if (!mustUpdate) {
				{
					// Live path: needs cycle play info with a channel sid and a program sid.
					PlayInfo info = PlayInfoCenter.getPlayInfo();
					if (info instanceof CyclePlayInfo) {
						CyclePlayInfo channelInfo = (CyclePlayInfo) info;
						if (channelInfo.channel != null
								&& !TextUtils.isEmpty(channelInfo.channel.sid)) {
							currentKey = channelInfo.channel.sid;
							if (channelInfo.program != null
									&& !TextUtils.isEmpty(channelInfo.program.getSid())) {
								// The program's linkSid is preferred when it is non-empty, e.g.
								// linkSid "b" with sid "a" requests "b".
								String programID = TextUtils.isEmpty(channelInfo.program.linkSid)
										? channelInfo.program.getSid()
										: channelInfo.program.linkSid;

								// The reply is keyed by the channel sid, not by the program id
								// that was requested.
								PlaySDK.getHttpRequest().requestShortRecommend(programID, "live",
										liveRecommendFeedback(currentKey));
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Feedback of the live channel's recommendation request.
	 */
	private EventParams.IFeedback liveRecommendFeedback(final String requestKey) {
		return new EventParams.IFeedback() {

			@Override
			public <T> void processFeedback(int requestID, String action,
					boolean success, T result) {
				if (PlayInfoCenter.getInstance().isRelease)
					return;
				if (success && result instanceof List) {
					List playList = (List) result;
					// An empty list counts as no data and falls through to the page request.
					if (playList != null && playList.size() > 0) {
						if (null == recommendCache) {
							recommendCache = new HashMap<>();
						}
						// Stored under the channel key the request was made for.
						recommendCache.put(requestKey, playList);
						return;
					}
				}
				// 没有取到推荐数据时按当前 key 重新请求
				fetchRecommendList();
			}
		};
	}

	/**
	 * 按当前 key 请求推荐数据
	 */
	private void fetchRecommendList() {
		// Captured so the reply is stored under the key that was current when the request was
		// made.
		final String requestKey = currentKey;
		EventParams.IFeedback feedback = new EventParams.IFeedback() {

			@Override
			public <T> void processFeedback(int requestID, String action,
					boolean success, T result) {
				if (PlayInfoCenter.getInstance().isRelease)
					return;
				// Any successful result is stored, including null, which getCachedRecommend later
				// removes.
				if (success) {
					List<PlayInfo> playList = (List<PlayInfo>) result;
					if (null == recommendCache) {
						recommendCache = new HashMap<>();
					}
					recommendCache.put(requestKey, playList);
				}

			}
		};
		PlaySDK.getHttpRequest().requestRecommendPage(currentKey, feedback);
	}

	/**
	 * 获取推荐数据
	 */
	private List<PlayInfo> getCachedRecommend(String currentKey) {
		// A new list is returned so that changes by the caller do not alter the cached list.
		List<PlayInfo> data = new ArrayList<>();
		if (recommendCache != null && recommendCache.containsKey(currentKey)) {
			List<PlayInfo> tempData = recommendCache.get(currentKey);
			if (tempData == null) {
				// A null entry is dropped and an empty list returned.
				recommendCache.remove(currentKey);
			} else {
				data.addAll(tempData);
			}

		}
		return data;
	}

	@Override
	public void release() {
		// After release, lookups return empty lists until a feedback recreates the map.
		if (recommendCache != null) {
			recommendCache.clear();
			recommendCache = null;
		}
	}

}
