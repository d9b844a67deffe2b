/*
 * Parses the subject detail response into a GlobalModel.VideoDetail, whose general-purpose fields
 * are reused as slots for subject data, and caches the result in memory. isJsonInvalid and
 * buildResult override JsonParserTask hooks. buildResult runs parseSubject, which reads the first
 * page's settings, the item groups through parseItems, the related subjects and the position
 * items, then stores the detail in the shared subject map. setCacheKey has to be called before
 * parsing, because its prefix forms part of the cache key. A parse error becomes a result with
 * code -1 rather than a thrown exception.
 */
package com.module.subject.loader;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lib.data.model.GlobalModel;
import com.lib.https.JsonParserTask;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CommonUtil;
import com.lib.util.VirtualProgramHelper;
import com.module.subject.cache.SubjectInfoCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectInfoParser extends JsonParserTask {
    private static final String TAG = "SubjectParser";
    private String subjectCode = null;
    private String currentCode = null;
    /**
     * Set by setCacheKey. The cache key is this prefix, a colon and the subject code, so an unset
     * prefix puts the text "null" before the colon.
     */
    private String keyPrefix = null;
    /**
     * Position-item link type that marks the subject as not favorite.
     */
    private static final int INVALID_LINK_TYPE = -999;

    /**
     * code is kept in subjectCode and key becomes the cache-key prefix used at the end of
     * parseSubject.
     */
    public void setCacheKey(String code, String key) {
        this.subjectCode = code;
        this.keyPrefix = key;
    }

    @Override
    protected boolean isJsonInvalid(JSONObject json) {
        // Any status other than 200 marks the response invalid; a missing status reads as 0.
        return ((json.optInt("status") != 200) ? true : false);
    }

    @Override
    public JsonResult<GlobalModel.VideoDetail> buildResult(JSONObject json) {
        // Success gives code 200 with data. Any exception from parseSubject gives code -1, null
        // data, the exception's message and a published log line.
        JsonResult<GlobalModel.VideoDetail> tmp = new JsonResult<>();
        try {
            tmp.data = parseSubject(json);
            tmp.code = 200;
        } catch (Exception e) {
            tmp.message = e.getMessage();
            tmp.code = -1;
            tmp.data = null;
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "专题详情页数据解析失败！");
        }

        return tmp;
    }

    private GlobalModel.VideoDetail parseSubject(JSONObject json) {
        GlobalModel.VideoDetail itemInfo = null;
        if (null != json) {
            itemInfo = new GlobalModel.VideoDetail();
            // Top-level alg and biz are kept in coverUrl and posterUrl and passed to every item;
            // all other fields come from the data object.
            JSONObject js_data = json.optJSONObject("data");
            itemInfo.coverUrl = json.optString("alg");
            itemInfo.posterUrl = json.optString("biz");
            // dataSource goes to episodeCount, which SubjectUtils.toHistoryInfo copies to the
            // history row's dataSource.
            itemInfo.episodeCount = js_data.optInt("dataSource");
            itemInfo.imageUrl = js_data.optString("keywords");
            itemInfo.tagCode = js_data.optString("weiboUrl");
            itemInfo.name = js_data.optString("name");
            itemInfo.tagName = js_data.optString("title");
            itemInfo.shortName = js_data.optString("weiboTime");
            // The subject code goes to channelName, which ends the cache key below and becomes the
            // history sid in SubjectUtils.toHistoryInfo.
            itemInfo.channelName = js_data.optString("code");
            itemInfo.channelCode = js_data.optString("information");
            currentCode = itemInfo.channelName;
            itemInfo.actors = js_data.optString("icon1");
            itemInfo.area = js_data.optString("icon2");
            itemInfo.language = js_data.optString("subscriptCode");
            itemInfo.year = js_data.optString("subscriptUrl");
            itemInfo.count = js_data.optInt("isNeedMoreContent");
            itemInfo.albumSid = js_data.optString("contentType");
            itemInfo.status = js_data.optInt("isColumn");
            // isAnchor is kept as an int; SubjectUtils.toHistoryInfo treats level 1 as an anchor
            // subject.
            itemInfo.level = js_data.optInt("isAnchor");
            itemInfo.albumName = js_data.optString("columnLogoUrl");
            itemInfo.updateTime = js_data.optLong("updateInfo");

            // Integer flags here and below count as true only when exactly 1; any other value or a
            // missing key gives false.
            if (1 == js_data.optInt("isStore")) {
                itemInfo.isHot = true;
            } else {
                itemInfo.isHot = false;
            }

            JSONArray arr_sub_pages = js_data.optJSONArray("subjectPages");
            // Only the first subject page is read: its mode and subModel go to width and height,
            // and its show flags and alignment go to the fields below. A missing or empty array
            // leaves these fields at their defaults.
            if (null != arr_sub_pages && arr_sub_pages.length() > 0) {
                JSONObject obj_page = arr_sub_pages.optJSONObject(0);
                if (null != obj_page) {
                    itemInfo.width = obj_page.optInt("mode");
                    itemInfo.height = obj_page.optInt("subModel");
                    itemInfo.sid = obj_page.optString("backgroundImage");
                    if (1 == obj_page.optInt("showIndex"))
                    {
                        itemInfo.isLive = true;
                    }
                    else
                    {
                        itemInfo.isLive = false;
                    }
                    itemInfo.isVip = (1 == obj_page.optInt("showTimeline"));

                    itemInfo.isFree = (1 == obj_page.optInt("showRanking"));
                    itemInfo.isPlayable = (1 == obj_page.optInt("showExplain"));
                    if (1 == obj_page.optInt("showScore"))
                    {
                        itemInfo.isNew = true;
                    }
                    else
                    {
                        itemInfo.isNew = false;
                    }
                    itemInfo.duration = obj_page.optInt("alignment");
                }

            }
            ServiceManager.getLogService().publish(TAG, "keyword:" + itemInfo.imageUrl + " mode:" + itemInfo.width);
            JSONArray js_sub_items = js_data.optJSONArray("subjectItems");
            if (null != js_sub_items) {
                // Each group is stored under its array position, so key 0 is the first group that
                // SubjectUtils.hasSubjectItems checks. Every group gets a non-null item list,
                // which is empty when the items array is absent.
                SparseArray<GlobalModel.GroupInfo> icons = new SparseArray<>();
                for (int i = 0; i < js_sub_items.length(); i++) {
                    GlobalModel.GroupInfo icon_info = new GlobalModel.GroupInfo();
                    JSONObject js_item = js_sub_items.optJSONObject(i);
                    icon_info.name = js_item.optString("groupCode");
                    icon_info.code = js_item.optString("name");
                    icon_info.count = js_item.optInt("styleType");

                    if (null != js_item) {
                        JSONArray js_array = js_item.optJSONArray("items");
                        icon_info.items = parseItems(js_array, itemInfo.coverUrl, itemInfo.posterUrl);
                        if (null == icon_info.items)
                            icon_info.items = new ArrayList<GlobalModel.NavigationInfo>();
                    }

                    icons.put(i, icon_info);
                }
                itemInfo.iconCache = icons;
            }

            JSONArray js_relate_subjects = js_data.optJSONArray("relateSubjects");

            if (null != js_relate_subjects) {
                for (int i = 0; i < js_relate_subjects.length(); i++) {
                    JSONObject js_item = js_relate_subjects.optJSONObject(i);


                    if (null != js_item) {
                        // vodItems is created on the first non-null entry, even one that is then
                        // skipped. Entries with an empty displayTitle are left out, so positions
                        // in vodItems can differ from those in the array.
                        if (null == itemInfo.vodItems)
                            itemInfo.vodItems = new ArrayList<>();
                        GlobalModel.NaviItem tmp_item = new GlobalModel.NaviItem();
                        tmp_item.title = js_item.optString("displayTitle");
                        if (TextUtils.isEmpty(tmp_item.title))
                            continue;

                        tmp_item.sid = js_item.optString("subjectCode");
                        tmp_item.createTime = js_item.optLong("tagInvalidTime");
                        tmp_item.imageUrl = js_item.optString("tagCode");
                        tmp_item.linkUrl = js_item.optString("tagUrl");
                        tmp_item.sortOrder = js_item.optInt("dataSource");
                        itemInfo.vodItems.add(tmp_item);
                    }
                }
            }

            JSONArray js_episode_items = js_data.optJSONArray("positionItems");
            // Each entry adds one MessageContent to episodes; inserting at i works as an append
            // while the list starts empty. isFavorite follows the last entry: false if its link
            // type is INVALID_LINK_TYPE, true otherwise. An absent array gives false, while an
            // empty array leaves isFavorite unchanged.
            if (null != js_episode_items  ) {
                if (null != js_episode_items && js_episode_items.length() > 0) {
                    for (int i = 0; i < js_episode_items.length(); i++) {
                        JSONObject json_item = js_episode_items.optJSONObject(i);
                        GlobalModel.MessageContent tmp_ep = new GlobalModel.MessageContent();
                        // Values are first read into general fields; five of them are then copied
                        // into the routing fields below.
                        tmp_ep.id = json_item.optInt("linkType");
                        tmp_ep.title = json_item.optString("linkValue");
                        tmp_ep.sid = tmp_ep.title;
                        tmp_ep.subtitle = json_item.optString("contentType");
                        tmp_ep.imageUrl = json_item.optString("subType");
                        tmp_ep.linkUrl = json_item.optString("liveType");
                        tmp_ep.programName = json_item.optString("parentSid");
                        tmp_ep.channelName = json_item.optString("imageUrl");
                        tmp_ep.date = json_item.optString("title");
                        // the description link routes by these (GroupLeftViewManager)
                        tmp_ep.linkType = tmp_ep.id;
                        tmp_ep.linkValue = tmp_ep.title;
                        tmp_ep.contentType = tmp_ep.subtitle;
                        tmp_ep.liveType = tmp_ep.linkUrl;
                        tmp_ep.parentSid = tmp_ep.programName;
                        if(tmp_ep.id == INVALID_LINK_TYPE){
                            itemInfo.isFavorite = false;
                       }else{
                            itemInfo.isFavorite = true;
                        }
                        if (null == itemInfo.episodes)
                            itemInfo.episodes = new ArrayList<>();
                        itemInfo.episodes.add(i, tmp_ep);
                    }
                }
            }else{
                itemInfo.isFavorite = false;
            }
        }


        // The detail is added to the map from SubjectInfoCache, or to a new map when there is
        // none, and the map is written back under the memory key. An entry with the same prefix
        // and code replaces the earlier one; for example, prefix detail and code abc give the key
        // detail:abc.
        Map caches = SubjectInfoCache.getSubjectInfoMap();
        if (null == caches) {
            caches = new HashMap<String, GlobalModel.VideoDetail>();
        }
        String complete = keyPrefix + ":" + itemInfo.channelName;
        caches.put(complete, itemInfo);
        CommonUtil.putMemoryValue("com.app.sub.subjectinfo", caches);
        ServiceManager.getLogService().publish(TAG, "专题详情页数据解析成功！");
        return itemInfo;
    }

    /**
     * Builds one NavigationInfo per element, each carrying the response's alg and biz and a
     * virtualList that is never null. An exception ends the loop and is logged, and the items
     * parsed up to then are returned; a null array gives an empty list.
     */
    private ArrayList<GlobalModel.NavigationInfo> parseItems(JSONArray array, String alg, String biz) {
        ArrayList<GlobalModel.NavigationInfo> sub_items = new ArrayList<GlobalModel.NavigationInfo>();
        if (null != array) {

            try {
                for (int j = 0; j < array.length(); j++) {
                    JSONObject js_sub_item = array.optJSONObject(j);
                    GlobalModel.NavigationInfo nav_info = new GlobalModel.NavigationInfo();
                    nav_info.virtualList = new ArrayList<GlobalModel.ProgramInfo>();

                    nav_info.title = js_sub_item.optString("title");
                    nav_info.imgUrl = js_sub_item.optString("verticalIcon");
                    nav_info.extra8 = js_sub_item.optString("horizontalIcon");
                    nav_info.extra5 = js_sub_item.optString("backgroundImage");
                    nav_info.sid = js_sub_item.optString("sid");
                    nav_info.linkType = js_sub_item.optInt("linkType");
                    nav_info.linkValue = js_sub_item.optString("linkValue");
                    nav_info.score = js_sub_item.optString("score");
                    nav_info.contentType = js_sub_item.optString("contentType");
                    nav_info.subtitle = js_sub_item.optString("information");
                    // Turns the two-character sequences backslash-n, backslash-r and backslash-t
                    // into real newline, carriage-return and tab characters, so "a\nb" written
                    // with a literal backslash becomes two lines.
                    if (!TextUtils.isEmpty(nav_info.subtitle)) {
                        nav_info.subtitle = nav_info.subtitle.replace("\\n", "\n")
                                .replace("\\r", "\r")
                                .replace("\\t", "\t");
                    }
                    nav_info.language = js_sub_item.optString("subhead");
                    nav_info.linkUrl = js_sub_item.optString("location");
                    nav_info.index = js_sub_item.optInt("sign");
                    nav_info.recommendInfo = js_sub_item.optString("recommandInfo");
                    nav_info.programInfo = js_sub_item.optString("programInfo");
                    nav_info.markCode = js_sub_item.optString("markCode");
                    nav_info.summary = js_sub_item.optString("markUrl");
                    nav_info.imageUrl = js_sub_item.optString("tagIconCode");
                    nav_info.posterUrl = js_sub_item.optString("tagUrl");
                    nav_info.director = js_sub_item.optString("item_source");
                    nav_info.packageName = js_sub_item.optString("timeline");
                    nav_info.createTime = js_sub_item.optLong("itemCreateTime");
                    // The second link (linkType1, linkValue1, title1, contentType1, parentSid1) is
                    // kept in duration and extra1 to extra4.
                    nav_info.duration = js_sub_item.optInt("linkType1");
                    nav_info.extra1 = js_sub_item.optString("linkValue1");
                    nav_info.extra2 = js_sub_item.optString("title1");
                    nav_info.extra3 = js_sub_item.optString("contentType1");
                    nav_info.extra4 = js_sub_item.optString("parentSid1");
                    nav_info.parentSid = js_sub_item.optString("parentSid");
                    // playingStatus goes to width, while the item's own width and height go to
                    // sortOrder and rank.
                    nav_info.width = js_sub_item.optInt("playingStatus");
                    nav_info.startTime = js_sub_item.optLong("startTime");
                    nav_info.endTime = js_sub_item.optLong("endTime");
                    nav_info.sortOrder = js_sub_item.optInt("width");
                    nav_info.rank = js_sub_item.optInt("height");
                    nav_info.extra10 = js_sub_item.optString("videoUrl");
                    nav_info.vid = js_sub_item.optString("vid");
                    nav_info.extra9 = js_sub_item.optString("itemYear");
                    nav_info.pageSize = js_sub_item.optInt("itemDuration");
                    // Each string list is created only when its array has entries: itemArea fills
                    // tags, itemTags fills actors and itemActor fills images.
                    JSONArray item_area = js_sub_item.optJSONArray("itemArea");
                    if (null != item_area && item_area.length() > 0) {
                        nav_info.tags = new ArrayList<String>();

                        for (int k = 0; k < item_area.length(); k++) {
                            String tag_str = item_area.optString(k);
                            nav_info.tags.add(tag_str);
                        }
                    }
                    JSONArray item_tags = js_sub_item.optJSONArray("itemTags");
                    if (null != item_tags && item_tags.length() > 0) {
                        nav_info.actors = new ArrayList<String>();

                        for (int k = 0; k < item_tags.length(); k++) {
                            String item_actor = item_tags.optString(k);
                            nav_info.actors.add(item_actor);
                        }
                    }

                    JSONArray item_actors = js_sub_item.optJSONArray("itemActor");
                    if (null != item_actors && item_actors.length() > 0) {
                        nav_info.images = new ArrayList<String>();

                        for (int k = 0; k < item_actors.length(); k++) {
                            String item_actor = item_actors.optString(k);
                            nav_info.images.add(item_actor);
                        }
                    }
                    nav_info.alg = alg;
                    nav_info.biz = biz;

                    // episodeCount is written only when subType is present, so a missing key
                    // leaves the field's default.
                    if (js_sub_item.has("subType")) {
                        nav_info.episodeCount = js_sub_item.optInt("subType");
                    }

                    //虚拟合并数据分析
                    ArrayList<GlobalModel.ProgramInfo> tmpList = (ArrayList<GlobalModel.ProgramInfo>)
                            VirtualProgramHelper.parseVirtualList(js_sub_item.optJSONArray("virtualList"));
                    // Virtual programs are added to the list created above;
                    // SubjectUtils.fillVirtualItems later picks one of them to replace the item's
                    // own program fields.
                    if (null != tmpList)
                        nav_info.virtualList.addAll(tmpList);

                    // Link types 27, 7 and 33 replace the server's content type with webcast,
                    // vodlive and sportlive, the three values SubjectUtils.isLiveContentType
                    // accepts.
                    if (27 == nav_info.linkType) {
                        nav_info.contentType = "webcast";
                    } else if (7 == nav_info.linkType) {
                        nav_info.contentType = "vodlive";
                    } else if (33 == nav_info.linkType) {
                        nav_info.contentType = "sportlive";
                    }
                    sub_items.add(nav_info);
                }

            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "getBaseItem -- " + e);
            }

        }
        return sub_items;
    }

}
