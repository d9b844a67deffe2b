/*
 * Parses a short-video recommendation response into a VideoDetail with a single group, stored at
 * key 0 of iconCache, that holds one NavigationInfo per element of the "data" array. The result is
 * then recorded in the shared subject-info map under "prefix:code", and the map is saved to memory
 * storage. Page 1, or a key with no cached entry, replaces the cached detail. Later pages append
 * their items to the cached group, so the cache accumulates every page while the returned detail
 * holds only the current one. buildResult turns any exception from this path into a failed result.
 */
package com.module.subject.loader;

import android.util.SparseArray;

import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.https.JsonParserTask;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.VirtualProgramHelper;
import com.module.subject.cache.SubjectInfoCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallVideoPersonalizedParser extends JsonParserTask {

    private static final String TAG = "SmallVideoPersonalizedParser";
    /** 缓存key的前缀*/
    private String prefix;
    private String code = null;
    private int pageIndex = 1;

    public SmallVideoPersonalizedParser(String prefix, String code, int pageIndex) {
        this.prefix = prefix;
        this.code = code;
        this.pageIndex = pageIndex;
    }

    @Override
    protected boolean isJsonInvalid(JSONObject jsonData) {
        // A missing status reads as 0, so only an explicit 200 counts as valid.
        int status = jsonData.optInt("status");
        return status != 200;
    }

    @Override
    public JsonResult<GlobalModel.VideoDetail> buildResult(JSONObject jsonData) {
        JsonResult mResult = new JsonResult();
        // On success the code is 200. On any exception the result carries code -1, null data and
        // the exception message, and the failure is published to the log service.
        try {
            mResult.data = parseSubject(jsonData);
            mResult.code = 200;
        } catch (Exception e) {
            mResult.message = e.getMessage();
            mResult.code = -1;
            mResult.data = null;
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "personalize small video parse fail");
        }
        return mResult;
    }

    private GlobalModel.VideoDetail parseSubject(JSONObject result) {
        GlobalModel.VideoDetail mVideoDetail = null;
        if (result != null) {
            mVideoDetail = new GlobalModel.VideoDetail();
            // Several response keys land in VideoDetail fields with different names, so readers
            // must use this mapping and not the JSON names. The top-level alg and biz values kept
            // here are later copied onto every item.
            mVideoDetail.coverUrl = result.optString("alg");
            mVideoDetail.posterUrl = result.optString("biz");

            // Fixed at one regardless of the response.
            mVideoDetail.episodeCount = 1;
            mVideoDetail.name = result.optString("name");
            mVideoDetail.tagName = result.optString("title");
            mVideoDetail.width = result.optInt("mode");
            mVideoDetail.channelName = result.optString("code");
            mVideoDetail.actors = result.optString("verticalImage");
            mVideoDetail.area = result.optString("horizontalImage");
            SparseArray<GlobalModel.GroupInfo> iconCache = new SparseArray<GlobalModel.GroupInfo>();
            GlobalModel.GroupInfo mGroupInfo = new GlobalModel.GroupInfo();
            ArrayList<GlobalModel.NavigationInfo> cmsItemList = parseItems(result.optJSONArray("data"), mVideoDetail.coverUrl, mVideoDetail.posterUrl);
            if (cmsItemList == null) {
                cmsItemList = new ArrayList<GlobalModel.NavigationInfo>();
            }
            mGroupInfo.items = cmsItemList;
            // Items always sit in a single group at key 0, even when the data array is absent and
            // the list is empty.
            iconCache.put(0, mGroupInfo);
            mVideoDetail.iconCache = iconCache;
            //缓存
            Map<String, GlobalModel.VideoDetail> subjectInfoMap = SubjectInfoCache.getSubjectInfoMap();
            if (subjectInfoMap == null) {
                subjectInfoMap = new HashMap<String, GlobalModel.VideoDetail>();
            }
            // The cache key joins prefix and code with a colon; for example, prefix "sv" and code
            // "x1" give "sv:x1".
            GlobalModel.VideoDetail tempVideoDetail =  subjectInfoMap.get(prefix + ":" + code);
            // For example, page 2 with a cached detail of 20 items and 20 new ones leaves 40 items
            // in the cached group, while the returned detail holds 20. A cached detail without a
            // usable group 0 gets a fresh group holding just this page.
            if(tempVideoDetail != null && pageIndex != 1){
                if(tempVideoDetail.iconCache != null && tempVideoDetail.iconCache.size() > 0
                        && tempVideoDetail.iconCache.get(0) != null && tempVideoDetail.iconCache.get(0).items != null){
                    tempVideoDetail.iconCache.get(0).items.addAll(cmsItemList);
                }else{
                    SparseArray<GlobalModel.GroupInfo> temp = new SparseArray<GlobalModel.GroupInfo>();
                    GlobalModel.GroupInfo groupInfo = new GlobalModel.GroupInfo();
                    groupInfo.items = cmsItemList;
                    temp.put(0, groupInfo);
                    tempVideoDetail.iconCache = temp;
                }
                subjectInfoMap.put(prefix + ":" + code, tempVideoDetail);
            }else{
                subjectInfoMap.put(prefix + ":" + code, mVideoDetail);
            }
            // Saves the whole map, including the entry just written, under this storage key.
            AppInitializer.getStorageManager().saveMemoryData("com.app.sub.subjectinfo", subjectInfoMap);
        }
        ServiceManager.getLogService().publish(TAG, "personalize small video parse success");
        return mVideoDetail;
    }

    /**
     * The returned list is never null; an absent array gives an empty list.
     */
    private ArrayList<GlobalModel.NavigationInfo> parseItems(JSONArray navigations, String alg, String biz) {
        ArrayList<GlobalModel.NavigationInfo> mDataList = new ArrayList<GlobalModel.NavigationInfo>();
        if (navigations != null) {
            try {
                for (int i = 0; i < navigations.length(); i++) {
                    // A non-object element gives null here, and the next field read throws. The
                    // catch then ends the loop and returns the items added so far, so one bad
                    // element drops every element after it.
                    JSONObject result = navigations.optJSONObject(i);
                    // As with the detail fields, many item keys map onto fields with other names,
                    // such as "information" into subtitle and "itemCreateTime" into createTime.
                    GlobalModel.NavigationInfo navInfo = new GlobalModel.NavigationInfo();
                    navInfo.virtualList = new ArrayList<GlobalModel.ProgramInfo>();
                    navInfo.title = result.optString("title");
                    navInfo.imgUrl = result.optString("imgUrl");
                    navInfo.sid = result.optString("sid");
                    navInfo.linkType = result.optInt("linkType");
                    navInfo.linkValue = result.optString("linkValue");
                    navInfo.score = result.optString("score");
                    navInfo.contentType = result.optString("contentType");
                    navInfo.subtitle = result.optString("information");
                    navInfo.language = result.optString("subhead");
                    navInfo.linkUrl = result.optString("location");
                    navInfo.index = result.optInt("sign");
                    navInfo.recommendInfo = result.optString("recommandInfo");
                    navInfo.programInfo = result.optString("programInfo");
                    navInfo.markCode = result.optString("markCode");
                    navInfo.summary = result.optString("markUrl");
                    navInfo.imageUrl = result.optString("tagIconCode");
                    navInfo.posterUrl = result.optString("tagUrl");
                    navInfo.director = result.optString("item_source");
                    navInfo.packageName = result.optString("timeline");
                    navInfo.createTime = result.optLong("itemCreateTime");
                    navInfo.duration = result.optInt("linkType1");
                    navInfo.extra1 = result.optString("linkValue1");
                    navInfo.extra2 = result.optString("title1");
                    navInfo.extra3 = result.optString("contentType1");
                    navInfo.parentSid = result.optString("parentSid1");
                    navInfo.width = result.optInt("playingStatus");
                    navInfo.startTime = result.optLong("startTime");
                    navInfo.endTime = result.optLong("endTime");
                    navInfo.sortOrder = result.optInt("width");
                    navInfo.rank = result.optInt("height");
                    navInfo.extra10 = result.optString("videoUrl");
                    navInfo.vid = result.optString("vid");
                    navInfo.alg = alg;
                    navInfo.biz = biz;

                    // episodeCount is set only when subType is present; otherwise the field keeps
                    // its default.
                    if(result.has("subType")){
                        navInfo.episodeCount = result.optInt("subType");
                    }
                    // Virtual programs parsed from the item's own array are appended to the list
                    // created above. A null result adds nothing.
                    ArrayList<GlobalModel.ProgramInfo> virtualList = (ArrayList) VirtualProgramHelper.parseVirtualList(result.optJSONArray("virtualList"));
                    if (virtualList != null) {
                        navInfo.virtualList.addAll(virtualList);
                    }
                    // linkType overrides the response contentType: 27 becomes "webcast", 7 becomes
                    // "vodlive" and 33 becomes "sportlive". Any other value keeps the parsed
                    // string.
                    if (27 == navInfo.linkType) {
                        navInfo.contentType = "webcast";
                    } else if (7 == navInfo.linkType) {
                        navInfo.contentType = "vodlive";

                    } else if (33 == navInfo.linkType) {
                        navInfo.contentType = "sportlive";
                    }
                    mDataList.add(navInfo);

                }
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "getBaseItem -- " + e);
            }
        }

        return mDataList;
    }
}
