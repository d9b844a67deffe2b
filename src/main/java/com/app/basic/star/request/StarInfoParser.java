/*
 * Parses the star detail response read from params.getMessage() into a StarDetailInfo that
 * outputs() returns. parseStarInfo needs code 200 and resolveChannel() to return true. It then
 * builds a StarBaseInfo from data.metadata and flattens the program items of every year group
 * under data.items into one list through parseItems, keeping one year label per group. The result
 * is stored in a one-entry map keyed by the constructor's starId and written to DataStore under
 * DETAIL_STAR_ALL_DATA for the channel, which is where StarRequests.getStarDetail looks before
 * making a request. Another code, missing metadata or any exception gives null.
 */
package com.app.basic.star.request;

import com.app.basic.search.search.util.SearchNumberUtil;
import com.app.basic.star.home.data.model.StarBaseInfo;
import com.app.basic.star.home.data.model.StarDetailInfo;
import com.lib.data.model.GlobalModel;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.VirtualProgramHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 明星基础信息
 */
public class StarInfoParser extends ControlledTask {
    /**
     * Key shared with StarRequests.getStarDetail, which reads the same map from DataStore.
     */
    public static final String DETAIL_STAR_ALL_DATA = "com.app.basic.star.manager.Detail_STAR_ALL_DATA";
    private String logTag = "StarInfoParser";
    private String starId;

    StarDetailInfo starInfo;

    /**
     * starId becomes the cache map key, so it must equal the sid that getStarDetail later looks
     * up.
     */
    public StarInfoParser(String starId) {
        this.starId = starId;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) starInfo;
    }

    /**
     * The parse result, possibly null, is stored and true is returned either way.
     */
    @Override
    public boolean doTask() {
        try {
            String starStr = params.getMessage();
            starInfo = parseStarInfo(starStr);
            return true;
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * 明星基础数据
     */
    public StarDetailInfo parseStarInfo(String jsonStr) {
        try {
            JSONObject resultObject = new JSONObject(jsonStr);
            // Both code 200 and a resolved page channel must hold; otherwise nothing is cached and
            // null is returned.
            if (resultObject.optInt("code") == 200 && resolveChannel()) {
                // A new map holding only this star is written over whatever was stored under the
                // key, so the channel's cache keeps one star at a time.
                Map<String, StarDetailInfo> starDetailMap = new HashMap<>();
                StarDetailInfo starInfo = new StarDetailInfo();
                // When data is absent, the next line throws, and the catch below logs and returns
                // null.
                JSONObject dataObject = resultObject.optJSONObject("data");
                JSONObject baseObject = dataObject.optJSONObject("metadata");
                if (baseObject != null) {
                    final String actorName = baseObject.optString("actor");
                    StarBaseInfo info = new StarBaseInfo();
                    info.actorName = actorName;
                    info.sid = baseObject.optString("sid");
                    info.actorEn = baseObject.optString("actor_en");
                    info.hometown = baseObject.optString("hometown");
                    info.intro = baseObject.optString("intro");
                    info.image = baseObject.optString("image");
                    info.squareImage = baseObject.optString("squareImage");
                    info.job = baseObject.optString("job");
                    info.birthday = baseObject.optString("birthday");
                    info.weiboId = baseObject.optString("weiboId");
                    info.constellation = baseObject.optString("constellation");
                    info.backgroundImage = baseObject.optString("background_image");
                    info.doubanImage = baseObject.optString("douban_image");
                    // Both lists are created up front, so they are empty rather than null when the
                    // JSON has no stills or items.
                    info.stills = new ArrayList<>();
                    info.years = new ArrayList<>();
                    // Simplify mode leaves stills empty; otherwise stills come from the "stills"
                    // array when it is present.
                    if (!CommonUtil.isSimplifyMode()) {// 简化版本不显示剧照
                        JSONArray array = baseObject.optJSONArray("stills");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            info.stills.add(array.optString(i));
                        }
                    }
                    ArrayList<GlobalModel.NavigationInfo> appRecommendInfoList = new ArrayList<>();
                    JSONArray infoArray = dataObject.optJSONArray("items");
                    info.programCount = 0;
                    for (int j = 0; infoArray != null && j < infoArray.length(); j++) {
                        JSONObject object = infoArray.optJSONObject(j);
                        String year = object.optString("year");
                        // A year of "0" is shown as the label 未知 (unknown).
                        if (year.equals("0")) {
                            year = "未知";
                        }
                        // One label is added per group, even a group with no items, so years
                        // matches the groups and not the programs.
                        info.years.add(year);
                        JSONArray jsonArray = object.optJSONArray("items");
                        ArrayList<GlobalModel.NavigationInfo> list = parseItems(jsonArray);
                        appRecommendInfoList.addAll(list);
                    }
                    // The count is the flattened total: groups with 3 and 2 items give
                    // programCount 5.
                    info.programCount = info.programCount + appRecommendInfoList.size();
                    starInfo.baseInfo = info;
                    starInfo.programList = appRecommendInfoList;
                    starDetailMap.put(starId, starInfo);
                    DataStore.putAttr(channel, DETAIL_STAR_ALL_DATA, starDetailMap);

                    ServiceManager.getLogService().publish(logTag, "PARSE SUCCESS！");

                    return starInfo;
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(logTag, "PARSE FAILED!");
            e.printStackTrace();

        }

        return null;
    }

    /**
     * Maps each JSON item to a NavigationInfo; a null array gives an empty list. Several keys land
     * in fields of other names (markUrl to summary, tagIconCode to imageUrl, tagUrl to posterUrl,
     * imgType to category, gifUrl to genre, gifFirstImg to region, isImgOrGif to tag), and
     * anything reading these fields depends on this mapping.
     */
    public ArrayList<GlobalModel.NavigationInfo> parseItems(JSONArray array) {
        ArrayList<GlobalModel.NavigationInfo> appRecommendInfoList = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            GlobalModel.NavigationInfo info = new GlobalModel.NavigationInfo();
            info.title = item.optString("title");
            info.imgUrl = item.optString("imgUrl");
            info.sid = item.optString("sid");
            info.linkType = item.optInt("linkType");
            info.linkValue = item.optString("linkValue");
            info.score = item.optString("score");
            // The raw score is normalised by SearchNumberUtil.formatScore.
            info.score = SearchNumberUtil.formatScore(info.score);
            info.contentType = item.optString("contentType");
            info.recommendInfo = item.optString("recommandInfo");
            info.programInfo = item.optString("programInfo");
            info.markCode = item.optString("markCode");
            info.summary = item.optString("markUrl");
            info.imageUrl = item.optString("tagIconCode");
            info.posterUrl = item.optString("tagUrl");
            info.category = item.optString("imgType");
            info.genre = item.optString("gifUrl");
            info.region = item.optString("gifFirstImg");
            info.tag = item.optString("isImgOrGif");
            // linkUrl is set only when the key exists, so otherwise it keeps the value
            // NavigationInfo gives it.
            if (item.has("location")) {
                info.linkUrl = item.optString("location");
            }
            // The raw JSON item is passed along with info so the helper can read fields not copied
            // above.
            VirtualProgramHelper.fillVirtualList(info, item);
            appRecommendInfoList.add(info);
        }
        return appRecommendInfoList;
    }
}
