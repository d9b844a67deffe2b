/*
 * Turns a subject-detail JSON response into a VideoDetail. Many JSON keys land in fields with
 * unrelated names (for example "keywords" is stored in imageUrl and "code" in channelCode), so
 * readers must follow this mapping rather than the field names. isJsonInvalid rejects responses
 * whose status is not 200, and buildResult wraps parseSubjectDetail so that any exception becomes
 * a result with code -1 and no data. Each parsed detail is also placed in a shared in-memory map
 * that getCachedSubjectMap returns. parseSubjectItems builds the items of each group, including
 * their virtual program lists.
 */
package com.app.launcher.viewpresenter.quit;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lib.data.model.GlobalModel;
import com.lib.data.model.GlobalModel.GroupInfo;
import com.lib.data.model.GlobalModel.MessageContent;
import com.lib.data.model.GlobalModel.NaviItem;
import com.lib.data.model.GlobalModel.NavigationInfo;
import com.lib.data.model.GlobalModel.ProgramInfo;
import com.lib.data.model.GlobalModel.VideoDetail;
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

public class SubjectParser extends JsonParserTask {
    private static final String TAG = "SubjectParser";
    /**
     * A position item whose linkType equals this value sets isFavorite to false.
     */
    private static final int ERROR_CODE = -999;

    private String subjectCode = null;
    /**
     * Holds the channel code of the most recently parsed detail.
     */
    private String currentCode = null;
    private String uuid = null;

    /**
     * Must be called before parsing; with no uuid set, the cache key starts with "null:".
     */
    public void setRequestParams(String code, String uuid) {
        this.subjectCode = code;
        this.uuid = uuid;
    }

    /**
     * 判断JSONObject对象是否非法
     *
     * @param json 要判断的JSONObject
     * @return true表示非法/false表示合法
     */
    @Override
    protected boolean isJsonInvalid(JSONObject json) {
        // optInt returns 0 when status is missing, so a response without a status is treated as
        // invalid.
        return json.optInt("status") != 200;
    }

    @Override
    public JsonResult<GlobalModel.VideoDetail> buildResult(JSONObject json) {
        // Success gives code 200 with data; any exception from parsing gives code -1, the
        // exception message and null data.
        JsonResult<GlobalModel.VideoDetail> jsonResult = new JsonResult<>();

        try {
            jsonResult.data = parseSubjectDetail(json);
            jsonResult.code = 200;
        } catch (Exception e) {
            jsonResult.message = e.getMessage();
            jsonResult.code = -1;
            jsonResult.data = null;
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "专题详情页数据解析失败！");
        }
        return jsonResult;
    }

    /**
     * 解析专题详情
     *
     * @param jsonSubjectSrc 返回数据
     * @return 解析结果
     */
    private VideoDetail parseSubjectDetail(JSONObject jsonSubjectSrc) {
        VideoDetail videoDetail = null;

        if (jsonSubjectSrc != null) {
            videoDetail = new VideoDetail();

            JSONObject jsonObj = jsonSubjectSrc.optJSONObject("data");
            // alg and biz come from the top-level object rather than from data, and are copied
            // into every parsed item.
            videoDetail.coverUrl = jsonSubjectSrc.optString("alg");
            videoDetail.posterUrl = jsonSubjectSrc.optString("biz");
            videoDetail.episodeCount = jsonObj.optInt("dataSource");
            videoDetail.imageUrl = jsonObj.optString("keywords");
            videoDetail.tagCode = jsonObj.optString("weiboUrl");
            videoDetail.name = jsonObj.optString("name");
            videoDetail.tagName = jsonObj.optString("title");
            videoDetail.shortName = jsonObj.optString("weiboTime");
            videoDetail.channelCode = jsonObj.optString("code");
            currentCode = videoDetail.channelCode;

            videoDetail.channelName = jsonObj.optString("information");
            videoDetail.actors = jsonObj.optString("icon1");
            videoDetail.area = jsonObj.optString("icon2");
            videoDetail.language = jsonObj.optString("subscriptCode");
            videoDetail.year = jsonObj.optString("subscriptUrl");
            videoDetail.count = jsonObj.optInt("isNeedMoreContent");
            videoDetail.albumSid = jsonObj.optString("contentType");
            videoDetail.level = jsonObj.optInt("isAnchor");
            videoDetail.status = jsonObj.optInt("isColumn");
            videoDetail.albumName = jsonObj.optString("columnLogoUrl");
            videoDetail.updateTime = jsonObj.optLong("updateInfo");
            // isStore equal to 1 sets isHot; any other value, including a missing key, clears it.
            int hot = jsonObj.optInt("isStore");
            if (1 == hot) {
                videoDetail.isHot = true;
            } else {
                videoDetail.isHot = false;
            }
            // Only the first subjectPages entry is read; later pages are ignored.
            JSONArray jsonMetaArr = jsonObj.optJSONArray("subjectPages");
            if (jsonMetaArr != null && jsonMetaArr.length() > 0) {
                JSONObject objTemp = jsonMetaArr.optJSONObject(0);
                if (objTemp != null) {
                    videoDetail.width = objTemp.optInt("mode");
                    videoDetail.height = objTemp.optInt("subModel");
                    videoDetail.sid = objTemp.optString("backgroundImage");
                    // Each show* flag below becomes true only when its value is exactly 1, and a
                    // missing key counts as false.
                    int live = objTemp.optInt("showIndex");
                    if (1 == live) {
                        videoDetail.isLive = true;
                    } else {
                        videoDetail.isLive = false;
                    }
                    int vip = objTemp.optInt("showTimeline");
                    if (1 == vip) {
                        videoDetail.isVip = true;
                    } else {
                        videoDetail.isVip = false;
                    }
                    int free = objTemp.optInt("showRanking");
                    if (1 == free) {
                        videoDetail.isFree = true;
                    } else {
                        videoDetail.isFree = false;
                    }
                    int expv = objTemp.optInt("showExplain");
                    if (1 == expv) {
                        videoDetail.isPlayable = true;
                    } else {
                        videoDetail.isPlayable = false;
                    }
                    int newItem = objTemp.optInt("showScore");
                    if (1 == newItem) {
                        videoDetail.isNew = true;
                    } else {
                        videoDetail.isNew = false;
                    }
                    videoDetail.duration = objTemp.optInt("alignment");
                }
            }

            ServiceManager.getLogService().publish(TAG, "keyword:" + videoDetail.imageUrl + " mode:" + videoDetail.width);

            // Groups are stored under their array position, so key 0 is the first group, the one
            // hasSubjectItems and QuitPersuadeManager read.
            JSONArray jsonIcons = jsonObj.optJSONArray("subjectItems");
            if (jsonIcons != null) {
                GroupInfo groupInfo;
                SparseArray<GroupInfo> icons = new SparseArray<GroupInfo>();
                for (int i = 0; i < jsonIcons.length(); ++i) {
                    groupInfo = new GroupInfo();

                    JSONObject icon = jsonIcons.optJSONObject(i);
                    // groupCode is stored in name and name in code.
                    groupInfo.name = icon.optString("groupCode");
                    groupInfo.code = icon.optString("name");
                    groupInfo.count = icon.optInt("styleType");

                    if (icon != null) {

                        // 创建icon下的元素
                        groupInfo.items = parseSubjectItems(icon.optJSONArray("items"), videoDetail.coverUrl, videoDetail.posterUrl);
                        // Every group ends up with a non-null item list, so callers may test its
                        // size directly.
                        if (groupInfo.items == null) {
                            groupInfo.items = new ArrayList<NavigationInfo>();
                        }
                    }
                    icons.put(i, groupInfo);
                }

                videoDetail.iconCache = icons;
            }
            // Related subjects become vodItems; entries with an empty displayTitle are skipped, so
            // vodItems can exist but be empty.
            JSONArray jsonRelatedArr = jsonObj.optJSONArray("relateSubjects");
            if (jsonRelatedArr != null) {
                NaviItem item;
                for (int i = 0; i < jsonRelatedArr.length(); ++i) {
                    JSONObject itemSrc = jsonRelatedArr.optJSONObject(i);
                    if (itemSrc != null) {
                        if (videoDetail.vodItems == null) {
                            videoDetail.vodItems = new ArrayList<NaviItem>();
                        }

                        item = new NaviItem();
                        item.title = itemSrc.optString("displayTitle");
                        if (!TextUtils.isEmpty(item.title)) {
                            item.sid = itemSrc.optString("subjectCode");
                            item.createTime = itemSrc.optLong("tagInvalidTime");
                            item.imageUrl = itemSrc.optString("tagCode");
                            item.linkUrl = itemSrc.optString("tagUrl");
                            item.sortOrder = itemSrc.optInt("dataSource");

                            videoDetail.vodItems.add(item);
                        }
                    }
                }
            }
            // Position items become episodes in array order. isFavorite follows the last item:
            // false when its linkType is -999, true otherwise. For example, linkTypes 3 then -999
            // give false. A missing array gives false; an empty array leaves the default.
            JSONArray jsonLiveArr = jsonObj.optJSONArray("positionItems");
            if (jsonLiveArr != null) {
                if (jsonLiveArr != null && jsonLiveArr.length() > 0) {
                    for (int i = 0; i < jsonLiveArr.length(); i++) {
                        JSONObject jsonObject = jsonLiveArr.optJSONObject(i);
                        MessageContent liveEvent = new MessageContent();
                        liveEvent.id = jsonObject.optInt("linkType");
                        liveEvent.title = jsonObject.optString("linkValue");
                        liveEvent.sid = liveEvent.title;
                        liveEvent.subtitle = jsonObject.optString("contentType");
                        liveEvent.imageUrl = jsonObject.optString("subType");
                        liveEvent.linkUrl = jsonObject.optString("liveType");
                        liveEvent.programName = jsonObject.optString("parentSid");
                        liveEvent.channelName = jsonObject.optString("imageUrl");
                        liveEvent.date = jsonObject.optString("title");

                        if (liveEvent.id == ERROR_CODE) {
                            videoDetail.isFavorite = false;
                        } else {
                            videoDetail.isFavorite = true;
                        }

                        if (videoDetail.episodes == null) {
                            videoDetail.episodes = new ArrayList<MessageContent>();
                        }
                        // Inserting at i appends here, because items are added once each in
                        // increasing order.
                        videoDetail.episodes.add(i, liveEvent);
                    }
                }
            } else {
                videoDetail.isFavorite = false;
            }
        }

        // The map lives in a process memory store and is created on first use; an entry with the
        // same uuid and channel code replaces the earlier one, for example under
        // "QuitPersuadeSubjectUuid:" plus the code.
        Map<String, Object> cachedMap = getCachedSubjectMap();
        if (cachedMap == null) {
            cachedMap = new HashMap<>();
        }
        cachedMap.put(uuid + ":" + videoDetail.channelCode, videoDetail);
        CommonUtil.putMemoryValue("com.app.sub.subjectinfo", cachedMap);

        ServiceManager.getLogService().publish(TAG, "专题详情页数据解析成功！");

        return videoDetail;
    }

    public static Map<String, Object> getCachedSubjectMap() {
        // Unchecked cast of the stored value; gives null when nothing has been stored yet.
        return (Map<String, Object>) CommonUtil.getMemoryValue("com.app.sub.subjectinfo");
    }

    /**
     * 解析专题列表
     *
     * @param jsonSrc 返回数据
     * @return 解析结果
     */
    private static ArrayList<NavigationInfo> parseSubjectItems(JSONArray jsonSrc, String alg, String biz) {
        // Null input gives an empty list. An exception while reading any item stops the loop and
        // is logged, and the items parsed before it are still returned.
        ArrayList<NavigationInfo> subjectList = new ArrayList<NavigationInfo>();
        if (jsonSrc != null) {
            try {
                for (int i = 0; i < jsonSrc.length(); i++) {
                    JSONObject packObj = jsonSrc.optJSONObject(i);
                    NavigationInfo info = new NavigationInfo();
                    // virtualList starts as an empty list, so mergeVirtualItems always receives a
                    // list even when the JSON has no virtual programs.
                    info.virtualList = new ArrayList<>();
                    info.title = packObj.optString("title");
                    info.imgUrl = packObj.optString("verticalIcon");
                    info.extra8 = packObj.optString("horizontalIcon");
                    info.extra5 = packObj.optString("backgroundImage");
                    info.sid = packObj.optString("sid");
                    info.linkType = packObj.optInt("linkType");
                    info.linkValue = packObj.optString("linkValue");
                    info.score = packObj.optString("score");
                    info.contentType = packObj.optString("contentType");

                    info.subtitle = packObj.optString("information");
                    if (!TextUtils.isEmpty(info.subtitle)) {
                        // Converts literal backslash sequences into control characters, for
                        // example the two characters backslash and n become a newline.
                        info.subtitle = info.subtitle.replace("\\n", "\n")
                                .replace("\\r", "\r")
                                .replace("\\t", "\t");
                    }
                    info.subhead = packObj.optString("subhead");

                    info.linkUrl = packObj.optString("location");
                    info.index = packObj.optInt("sign");
                    info.recommendInfo = packObj.optString("recommandInfo");
                    info.programInfo = packObj.optString("programInfo");
                    info.markCode = packObj.optString("markCode");
                    info.summary = packObj.optString("markUrl");
                    info.imageUrl = packObj.optString("tagIconCode");
                    info.posterUrl = packObj.optString("tagUrl");

                    info.director = packObj.optString("item_source");
                    info.packageName = packObj.optString("timeline");
                    info.createTime = packObj.optLong("itemCreateTime");
                    info.duration = packObj.optInt("linkType1");
                    info.extra1 = packObj.optString("linkValue1");
                    info.extra2 = packObj.optString("title1");
                    info.extra3 = packObj.optString("contentType1");
                    info.extra4 = packObj.optString("parentSid1");
                    info.parentSid = packObj.optString("parentSid");

                    info.width = packObj.optInt("playingStatus");
                    info.startTime = packObj.optLong("startTime");
                    info.endTime = packObj.optLong("endTime");
                    info.sortOrder = packObj.optInt("width");
                    info.rank = packObj.optInt("height");
                    info.extra10 = packObj.optString("videoUrl");
                    info.vid = packObj.optString("vid");
                    info.extra9 = packObj.optString("itemYear");
                    info.pageSize = packObj.optInt("itemDuration");
                    JSONArray tagUrlArr = packObj.optJSONArray("itemArea");
                    if (tagUrlArr != null && tagUrlArr.length() > 0) {
                        info.tags = new ArrayList<String>();
                        for (int j = 0; j < tagUrlArr.length(); j++) {
                            String ids = tagUrlArr.optString(j);
                            info.tags.add(ids);
                        }
                    }
                    JSONArray actorArr = packObj.optJSONArray("itemTags");
                    if (actorArr != null && actorArr.length() > 0) {
                        info.actors = new ArrayList<String>();
                        for (int j = 0; j < actorArr.length(); j++) {
                            String actorName = actorArr.optString(j);
                            info.actors.add(actorName);
                        }
                    }
                    JSONArray imgArr = packObj.optJSONArray("itemActor");
                    if (imgArr != null && imgArr.length() > 0) {
                        info.images = new ArrayList<String>();
                        for (int j = 0; j < imgArr.length(); j++) {
                            String imgUrl = imgArr.optString(j);
                            info.images.add(imgUrl);
                        }
                    }
                    info.alg = alg;
                    info.biz = biz;
                    // episodeCount is set only when subType is present, so a missing key leaves
                    // the field at its default.
                    if (packObj.has("subType")) {
                        info.episodeCount = packObj.optInt("subType");
                    }

                    ArrayList<ProgramInfo> virtualList = (ArrayList<ProgramInfo>) VirtualProgramHelper.parseVirtualList(packObj.optJSONArray("virtualList"));
                    if (null != virtualList) {
                        info.virtualList.addAll(virtualList);
                    }

                    // linkType 27, 7 and 33 override contentType with fixed names; any other
                    // linkType keeps the JSON contentType.
                    if (27 == info.linkType) {
                        info.contentType = "webcast";
                    } else if (7 == info.linkType) {
                        info.contentType = "vodlive";
                    } else if (33 == info.linkType) {
                        info.contentType = "sportlive";
                    }

                    subjectList.add(info);
                }
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "getBaseItem -- " + e);
            }
        }
        return subjectList;
    }

}
