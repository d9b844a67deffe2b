/*
 * Parses the HTTP response for a match detail into a SportDetailInfo. doTask parses only when the
 * status is 200, the body is non-empty and resolveChannel succeeds. It builds the object from the
 * body's metadata, fullcourt and collections entries, then stores it in DataStore under
 * SPORT_DETAIL_DATA for the resolved channel. outputs returns that object. Any exception while
 * parsing becomes a false result, and success or failure is logged.
 */
package com.app.basic.sport.detail.parser;

import android.text.TextUtils;

import com.app.basic.sport.model.MatchListModel;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：详情页数据解析器
 */
public class SportDetailParser extends ControlledTask {

    private static final String LOG_TAG = "SportDetailParserTask";

    /**
     * Key for the parsed detail. The detail page reads DataStore with it, and the activity deletes
     * memory data by it on destroy.
     */
    public static final String SPORT_DETAIL_DATA = "com.app.sports.detail.DATA";

    /**
     * Stays null until a parse succeeds, so outputs gives null after a skipped task or one that
     * failed before the first assignment.
     */
    private MatchListModel.SportDetailInfo detail;

    @Override
    public boolean doTask() {
        // The && chain short-circuits, so resolveChannel runs only after the status and body
        // checks pass.
        if (params != null && params.getStatusCode2() == 200 && !TextUtils.isEmpty(params.getMessage())
                && resolveChannel()) {
            return parseResponse();
        } else {
            return false;
        }
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) detail;
    }

    private boolean parseResponse(){
        boolean result = true;
        try {
            JSONObject dataObject = new JSONObject(params.getMessage());
            detail = parseDetail(dataObject);
            DataStore.putAttr(channel, SPORT_DETAIL_DATA, detail);
            ServiceManager.getLogService().publish(LOG_TAG, "体育赛事详情页：数据解析成功！！！");
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
            ServiceManager.getLogService().publish(LOG_TAG, "体育赛事详情页：数据解析失败！！！");
        }
        return result;
    }

    /**
     * 解析赛事详情对象
     * @param dataObject
     * @return SportDetailInfo
     */
    private MatchListModel.SportDetailInfo parseDetail(JSONObject dataObject) throws JSONException {
        MatchListModel.SportDetailInfo detailInfo = new MatchListModel.SportDetailInfo();
        // optJSONObject returns null when metadata is absent, and the next line then throws;
        // parseResponse turns that into failure.
        JSONObject metadataJO = dataObject.optJSONObject("metadata");
        detailInfo.sid = metadataJO.optString("sid");
        detailInfo.title = metadataJO.optString("title");
        detailInfo.playDate = metadataJO.optString("playDate");
        detailInfo.leagueLogo = metadataJO.optString("leagueLogo");
        detailInfo.leagueName = metadataJO.optString("leagueName");
        detailInfo.matchTag = metadataJO.optString("matchTag");
        // A missing number becomes 0 through optInt, and a missing string becomes empty through
        // optString.
        detailInfo.matchStatus = metadataJO.optInt("matchStatus");
        detailInfo.raceType = metadataJO.optInt("raceType");
        // Created empty, so a returned detail never has a null review list.
        detailInfo.reviewList = new ArrayList<>();

        // Each player stays null when its object is absent.
        JSONObject homePlayerJO = metadataJO.optJSONObject("homePlayer");
        if (homePlayerJO != null) {
            MatchListModel.MatchPlayer player = new MatchListModel.MatchPlayer();
            player.name = homePlayerJO.optString("name");
            player.score = homePlayerJO.optInt("score");
            player.logo = homePlayerJO.optString("logo");
            detailInfo.homePlayer = player;
        }
        JSONObject awayPlayerJO = metadataJO.optJSONObject("awayPlayer");
        if (awayPlayerJO!= null) {
            MatchListModel.MatchPlayer player = new MatchListModel.MatchPlayer();
            player.name = awayPlayerJO.optString("name");
            player.score = awayPlayerJO.optInt("score");
            player.logo = awayPlayerJO.optString("logo");
            detailInfo.awayPlayer = player;
        }
        // 全场集锦
        JSONArray fullcourtJA = dataObject.optJSONArray("fullcourt");
        if (fullcourtJA != null && fullcourtJA.length() > 0) {
            List<MatchListModel.ReviewMatchItem> fullcourtMatchList = parseMatchList(fullcourtJA, true);
            detailInfo.reviewList.addAll(fullcourtMatchList);
        }

        // 合集
        JSONArray collectionsJA =  dataObject.optJSONArray("collections");
        if (collectionsJA != null && collectionsJA.length() > 0) {
            List<MatchListModel.ReviewMatchItem> collectionMatchList = parseMatchList(collectionsJA, false);
            detailInfo.reviewList.addAll(collectionMatchList);;
        }
        return detailInfo;
    }

    private List<MatchListModel.ReviewMatchItem> parseMatchList(JSONArray jsonArray, boolean isFull) {
        List<MatchListModel.ReviewMatchItem> reviewMatchList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); ++i) {
            MatchListModel.ReviewMatchItem matchItem = new MatchListModel.ReviewMatchItem();
            // A non-object element gives null here, and the optString below then throws, which
            // fails the whole parse.
            JSONObject matchJO = jsonArray.optJSONObject(i);
            matchItem.fullCourt = isFull;
            matchItem.sid = matchJO.optString("sid");
            matchItem.image = matchJO.optString("image");
            matchItem.title = matchJO.optString("title");
            matchItem.linkType = matchJO.optInt("linkType");
            reviewMatchList.add(matchItem);
        }
        return reviewMatchList;
    }
}
