/*
 * Parses the subject detail response into a GlobalModel.VideoDetail and caches it in memory under
 * its subject code. As a JsonParserTask it rejects responses whose status is not 200. buildResult
 * then calls parseSubjectData, which fills the detail from the data object, the first subject
 * page, the item groups, the related subjects and the position items, with parseItems turning each
 * group's items array into NavigationInfo entries. The memory map it writes is the one
 * SubjectUtil.getSubjectCache reads, so a parsed subject serves later SubjectUtil.loadSubject
 * calls without a request.
 */
package com.app.basic.rec.album;

import android.util.SparseArray;

import com.lib.data.model.GlobalModel;
import com.lib.https.JsonParserTask;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CommonUtil;
import com.lib.util.VirtualProgramHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题详情页——数据解析
 *
 */
public class SubjectParser extends JsonParserTask {
	private static final String TAG = "SubjectParser";// 记录日志标识
	/**
	 * A positionItems entry whose linkType equals this value sets isFavorite to false.
	 */
	private static final int INVALID_LINK_TYPE = -999;
	private String subjectCode = null;
	private String lastCode = null;

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	/**
	 * 是否是无效的json
	 * 
	 * @param object
	 *            创建的json
	 * @return boolean true表示无效的json
	 */
	@Override
	protected boolean isJsonInvalid(JSONObject object) {
		// optInt returns 0 for a missing status key, so a response without one is also treated as
		// invalid.
		if (object.optInt("status") != 200) {
			return true;
		}

		return false;
	}

	/**
	 * 根据json创建结果--用于返回
	 * 
	 * @param json
	 *            创建的json
	 * @return JsonResult
	 */
	@Override
	public JsonResult<GlobalModel.VideoDetail> buildResult(JSONObject json) {
		JsonResult<GlobalModel.VideoDetail> result = new JsonResult<GlobalModel.VideoDetail>();
		try {
			// Any exception from parsing, such as a missing data object, becomes code -1 with null
			// data and the exception's message, and is logged instead of propagating.
			result.data = parseSubjectData(json);
			result.code = 200;
		} catch (Exception e) {
			result.message = e.getMessage();
			result.code = -1;
			result.data = null;
			e.printStackTrace();
			ServiceManager.getLogService().publish(TAG, "专题详情页数据解析失败！");
		}
		return result;
	}

	/**
	 * 解析专题详情数据并写入内存缓存
	 */
	private GlobalModel.VideoDetail parseSubjectData(JSONObject root) {
		GlobalModel.VideoDetail rate = null;
		if (root != null) {
			rate = new GlobalModel.VideoDetail();
			JSONObject dataObj = root.optJSONObject("data");
			// VideoDetail fields hold subject attributes whose JSON keys differ from the field
			// names; for example, keywords goes into imageUrl and the subject code into
			// channelName. Code that reads the detail must use this same mapping. Missing keys
			// give "" or 0 rather than an error.
			rate.imageUrl = dataObj.optString("keywords");
			rate.tagCode = dataObj.optString("weiboUrl");
			rate.name = dataObj.optString("name");
			rate.tagName = dataObj.optString("title");
			rate.shortName = dataObj.optString("weiboTime");
			rate.channelCode = dataObj.optString("information");
			// channelName holds the subject code and is the key under which the detail is put into
			// the memory cache below.
			rate.channelName = dataObj.optString("code");// 专题编码
			lastCode = rate.channelName;// 记录上次请求的专题编码
			rate.actors = dataObj.optString("icon1");
			rate.area = dataObj.optString("icon2");
			rate.language = dataObj.optString("subscriptCode");// 角标编码
			rate.year = dataObj.optString("subscriptUrl");// 角标URL
			rate.count = dataObj.optInt("isNeedMoreContent");
			rate.albumSid = dataObj.optString("contentType");
			rate.status = dataObj.optInt("isColumn");
			rate.level = dataObj.optInt("isAnchor");
			rate.albumName = dataObj.optString("columnLogoUrl");
			rate.updateTime = dataObj.optLong("updateInfo");

			// Only the value 1 sets isHot; 0, a missing key or any other number leaves it false.
			int storeFlag = dataObj.optInt("isStore");
			if(1 == storeFlag){
				rate.isHot = true;
			} else{
				rate.isHot = false;
			}

			JSONArray pageArray = dataObj.optJSONArray("subjectPages");
			JSONObject pageObj = null;
			// Pages after the first are ignored; with no pages, width, height, sid, the page flags
			// and duration keep the values of a new VideoDetail.
			if (pageArray != null && pageArray.length() > 0) {
				pageObj = pageArray.optJSONObject(0);// 只取第一页
				if (pageObj != null) {
					rate.width = pageObj.optInt("mode");
					rate.height = pageObj.optInt("subMode");
					rate.sid = pageObj.optString("backgroundImage");//背景
					
					// Each page flag below follows the same rule: exactly 1 maps to true, and
					// anything else, including a missing key, maps to false.
					int liveFlag = pageObj.optInt("showIndex");
					if(1 == liveFlag){
						rate.isLive = true;
					} else{
						rate.isLive = false;
					}
					
					int vipFlag = pageObj.optInt("showTimeline");
					rate.isVip = (vipFlag == 1) ? true : false;
					
					int showFlag = pageObj.optInt("showRanking");
					rate.isFree = (showFlag == 1) ? true : false;
					
					int yunFlag = pageObj.optInt("showExplain");
					rate.isPlayable = (yunFlag == 1) ? true : false;
					
					int newFlag = pageObj.optInt("showScore");
					if(1 == newFlag){
						rate.isNew = true;
					} else{
						rate.isNew = false;
					}
					
					rate.duration = pageObj.optInt("alignment");
				}
			}

			ServiceManager.getLogService().publish(TAG, "keyword:" + rate.imageUrl + " mode:" + rate.width);

			JSONArray groupArray = dataObj.optJSONArray("subjectItems");
			if (groupArray != null) {
				// Groups are keyed by their position in subjectItems, so key 0 is the first group,
				// which SubjectUtil.hasPlayableItems and buildPlayData read.
				SparseArray<GlobalModel.GroupInfo> groups = new SparseArray<>();
				for (int i = 0; i < groupArray.length(); ++i) {
					GlobalModel.GroupInfo bean = new GlobalModel.GroupInfo();
					JSONObject knObj = groupArray.optJSONObject(i);

					bean.name = knObj.optString("groupCode");
					bean.code = knObj.optString("name");
					bean.count = knObj.optInt("styleType");//专题正文展示模式
					if (knObj != null) {
						// parseItems returns an empty list for a missing items array, so every
						// group ends up with a non-null items list.
						bean.items = parseItems(knObj.optJSONArray("items"), rate.coverUrl, rate.posterUrl);// 解析单个节目
						if (bean.items == null) {
							bean.items = new ArrayList<>();
						}
					}
					groups.put(i, bean);
				}
				rate.iconCache = groups;
			}

			JSONArray relatedArray = dataObj.optJSONArray("relateSubjects");// 解析相关专题
			if (relatedArray != null) {
				for (int i = 0; i < relatedArray.length(); ++i) {
					JSONObject relObj = relatedArray.optJSONObject(i);
					if (relObj != null) {
						// vodItems is created only when a non-null related subject is met, so it
						// stays null when relateSubjects is absent, empty or holds only nulls.
						if (rate.vodItems == null) {
							rate.vodItems = new ArrayList<>();
						}
						GlobalModel.NaviItem item = new GlobalModel.NaviItem();
						item.sid = relObj.optString("subjectCode");
						item.title = relObj.optString("displayTitle");
						item.createTime = relObj.optLong("tagInvalidTime");// 角标的到期时间
						item.imageUrl = relObj.optString("tagCode");// 角标类型
						item.linkUrl = relObj.optString("tagUrl");// 角标icon
						item.sortOrder = relObj.optInt("dataSource");// 数据来源
						rate.vodItems.add(item);
					}
				}
			}

			JSONArray historyArray = dataObj.optJSONArray("positionItems");
			if (historyArray != null && historyArray.length() > 0) {
				for (int i = 0; i < historyArray.length(); i++) {
					JSONObject listObj = historyArray.optJSONObject(i);
					GlobalModel.MessageContent recd = new GlobalModel.MessageContent();
					recd.id = listObj.optInt("linkType");
					recd.title = listObj.optString("linkValue");
					recd.sid = recd.title;
					recd.subtitle = listObj.optString("contentType");
					recd.imageUrl = listObj.optString("subType");
					recd.linkUrl = listObj.optString("liveType");
					recd.programName = listObj.optString("parentSid");
					recd.channelName = listObj.optString("imageUrl");
					recd.date = listObj.optString("title");
					// isFavorite is overwritten for every entry, so it ends up reflecting only the
					// last entry's linkType; with no positionItems it keeps its default.
					if (recd.id == INVALID_LINK_TYPE) {
						rate.isFavorite = false;
					} else {
						rate.isFavorite = true;
					}
					if (rate.episodes == null)
						rate.episodes = new ArrayList<>();
					// i equals the list's current size on each pass, so this insert works as an
					// append and keeps the JSON order.
					rate.episodes.add(i, recd);
				}
			}
		}
		//增加专题到内存缓存中
		Object co = SubjectUtil.getSubjectCache();
		// The existing map is reused when present, so earlier subjects stay cached; a second parse
		// of the same code replaces the earlier detail.
		Map<String, GlobalModel.VideoDetail> content = co == null ? new HashMap<String, GlobalModel.VideoDetail>() : (HashMap<String, GlobalModel.VideoDetail>) co;
		content.put(rate.channelName, rate);
		CommonUtil.putMemoryValue("com.app.sub.subjectinfo", content);
		ServiceManager.getLogService().publish(TAG, "专题详情页数据解析成功！");
		return rate;
	}

	/**
	 * Builds one NavigationInfo per entry in items and copies alg and biz onto each. A missing
	 * array returns an empty list. An exception part way through is logged and the entries parsed
	 * so far are kept, so one bad entry truncates the list rather than failing the subject.
	 */
	private ArrayList<GlobalModel.NavigationInfo> parseItems(JSONArray items, String alg, String biz) {
		ArrayList<GlobalModel.NavigationInfo> itemList = new ArrayList();
		if (items != null) {
			try {
				for (int i = 0; i < items.length(); i++) {
					JSONObject itemJson = items.optJSONObject(i);
					GlobalModel.NavigationInfo info = new GlobalModel.NavigationInfo();
					info.virtualList = new ArrayList();
					info.title = itemJson.optString("title");
					info.imgUrl = itemJson.optString("verticalIcon");
					info.extra8 = itemJson.optString("horizontalIcon");
					info.extra5 = itemJson.optString("backgroundImage");
					info.sid = itemJson.optString("sid");
					
					info.linkType = itemJson.optInt("linkType");
					info.linkValue = itemJson.optString("linkValue");
					info.score = itemJson.optString("score");
					
					info.contentType = itemJson.optString("contentType");
					info.subtitle = itemJson.optString("information"); // 描述信息
					info.language = itemJson.optString("subhead"); // 节目副标题
					info.linkUrl = itemJson.optString("location");
					info.index = itemJson.optInt("sign");

					info.recommendInfo = itemJson.optString("recommandInfo"); // 推荐语
					
					info.programInfo = itemJson.optString("programInfo");
					info.markCode = itemJson.optString("markCode");
					info.summary = itemJson.optString("markUrl");

					info.imageUrl = itemJson.optString("tagIconCode"); // 角标类型
					info.posterUrl = itemJson.optString("tagUrl"); // 角标icon

					info.packageName = itemJson.optString("timeline");
					info.createTime = itemJson.optLong("itemCreateTime");

					info.duration = itemJson.optInt("linkType1");
					info.extra1 = itemJson.optString("linkValue1");
					info.extra2 = itemJson.optString("title1");
					info.extra3 = itemJson.optString("contentType1");
					info.extra4 = itemJson.optString("parentSid1");

					info.parentSid = itemJson.optString("parentSid");
					info.width = itemJson.optInt("playingStatus"); // 直播的状态
					info.startTime = itemJson.optLong("startTime"); // 直播开始时间
					info.endTime = itemJson.optLong("endTime"); // 直播结束时间
					info.extra9 = itemJson.optString("itemYear");
					info.pageSize = itemJson.optInt("itemDuration"); // 节目时长

					// itemArea fills tags, itemTags fills actors and itemActor fills images, each
					// in JSON order; each list is left unset when its array is missing or empty.
					JSONArray itemArea = itemJson.optJSONArray("itemArea"); // 地区
					if (itemArea != null && itemArea.length() > 0) {
						info.tags = new ArrayList<String>();
						for (int j = 0; j < itemArea.length(); j++) {
							String areaString = itemArea.optString(j);
							info.tags.add(areaString);
						}
					}
					
					JSONArray itemTags = itemJson.optJSONArray("itemTags"); // 标签
					if (itemTags != null && itemTags.length() > 0) {
						info.actors = new ArrayList<String>();
						for (int j = 0; j < itemTags.length(); j++) {
							String areaString = itemTags.optString(j);
							info.actors.add(areaString);
						}
					}
					JSONArray itemActors = itemJson.optJSONArray("itemActor");
					if (itemActors != null
							&& itemActors.length() > 0) {
						info.images = new ArrayList<String>();
						for (int j = 0; j < itemActors.length(); j++) {
							String areaString = itemActors.optString(j);
							info.images.add(areaString);
						}
					}

					// 算法服务标示
					info.alg = alg;
					info.biz = biz;

					// has is checked so that an absent subType leaves episodeCount at its default.
					if (itemJson.has("subType")) {
						info.episodeCount = itemJson.optInt("subType");
					}

					// virtualList was created at the start of this entry, so it is never null and
					// holds programs only when the helper returns some.
					ArrayList<GlobalModel.ProgramInfo> programInfos = (ArrayList) VirtualProgramHelper.parseVirtualList(itemJson.optJSONArray("virtualList"));
					if (programInfos != null) {
						info.virtualList.addAll(programInfos);
					}

					// These link types override the contentType from JSON; SubjectUtil.toPlayItems
					// later turns type 7 into "live" anyway.
					if (27 == info.linkType) { //微直播
						info.contentType = "webcast";
					} else if (7 == info.linkType) {
						info.contentType = "vodlive";
					}
					
					itemList.add(info);
				}
			} catch (Exception e) {
				ServiceManager.getLogService().publish(TAG, "getBaseItem -- " + e);
			}
		}
		return itemList;
	}
}
