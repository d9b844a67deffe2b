/*
 * Parses the sports live info response into a MatchInfo for the live page's request. doTask
 * succeeds only when params exist, the status code is 200, the message is non-empty,
 * resolveChannel returns true and parsing succeeds, checked in that short-circuit order. The
 * parsed info is kept for outputs and also stored in DataStore under the channel with
 * SPORT_LIVE_INFO_DATA.
 */
package com.app.basic.sport.live.parser;

import android.text.TextUtils;

import com.app.basic.sport.model.MatchListModel;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;
import com.lib.util.DateTimeUtil;

import org.json.JSONObject;

public class SportLiveInfoParserTask extends ControlledTask {
    private static final String TAG = "SportLiveInfoParserTask";
    /**
     * SportLivePageManager reads the parsed MatchInfo back using this same key.
     */
    public static final String SPORT_LIVE_INFO_DATA = "com.app.sports.live.INFO";
    private MatchListModel.MatchInfo info;

    @Override
    public boolean doTask() {
        return params != null && params.getStatusCode2() == 200 && !TextUtils.isEmpty(params.getMessage()) && resolveChannel() && parseAndSave();
    }

    /**
     * Returns null when doTask never reached parsing or parseInfo threw before assigning info.
     */
    @Override
    public <TResult> TResult outputs() {
        return (TResult) info;
    }

    private boolean parseAndSave() {
        boolean parseResult = false;
        // Any exception from JSON construction or parseInfo is caught here and returns false, and
        // nothing is stored in DataStore.
        try {
            info = parseInfo(new JSONObject(params.getMessage()));
            DataStore.putAttr(channel, SPORT_LIVE_INFO_DATA, info);
            ServiceManager.getLogService().publish(TAG, "体育直播页：直播页面数据解析完毕！！！");
            parseResult = true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "体育直播页：直播页面数据解析失败！！！");
            parseResult = false;
        }
        return parseResult;
    }

    private MatchListModel.MatchInfo parseInfo(JSONObject jsonObject) throws Exception {
        MatchListModel.MatchInfo mInfo = new MatchListModel.MatchInfo();
        // optJSONObject returns null when "metadata" is absent, and the next line then throws a
        // NullPointerException, which parseAndSave catches.
        JSONObject matchObj = jsonObject.optJSONObject("metadata");
        // optString yields "" for missing keys, so a missing sid becomes "" and the page manager
        // rejects it.
        mInfo.sid = matchObj.optString("sid");
        mInfo.contentType = matchObj.optString("contentType");
        mInfo.matchTag = matchObj.optString("matchTag");
        mInfo.startTime = DateTimeUtil.parseDateTimeStrict(matchObj.optString("startTime"));
        // optInt yields 0 for a missing or non-numeric value. The same applies to raceType and
        // each player score.
        mInfo.matchStatus = matchObj.optInt("matchStatus");
        mInfo.leagueLogo = matchObj.optString("leagueLogo");
        mInfo.leagueName = matchObj.optString("leagueName");
        mInfo.raceType = matchObj.optInt("raceType");
        mInfo.majorEventsCode = matchObj.optString("majorEventsCode");
        mInfo.majorEventsName = matchObj.optString("majorEventsName");
        mInfo.majorEventsIcon = matchObj.optString("majorEventsIcon");
        mInfo.minorTermIcon = matchObj.optString("minorTermIcon");
        mInfo.minorTermCode = matchObj.optString("minorTermCode");
        mInfo.minorTermName = matchObj.optString("minorTermName");
        mInfo.tagIconCode = matchObj.optString("tagIconCode");
        mInfo.tagUrl = matchObj.optString("tagUrl");
        mInfo.displayType = matchObj.optString("displayType");
        mInfo.defaultActImg = matchObj.optString("defaultActImg");
        mInfo.leftActImg = matchObj.optString("leftActImg");
        mInfo.rightActImg = matchObj.optString("rightActImg");
        // getJSONObject throws when homePlayer is absent or not an object, and that fails the
        // whole parse through parseAndSave's catch. awayPlayer below behaves the same way.
        JSONObject homeObj = matchObj.getJSONObject("homePlayer");
        if (homeObj != null) {
            MatchListModel.MatchPlayer player = new MatchListModel.MatchPlayer();
            player.name = homeObj.optString("name");
            player.score = homeObj.optInt("score");
            player.logo = homeObj.optString("logo");
            mInfo.homePlayer = player;
        }
        JSONObject awayObj = matchObj.getJSONObject("awayPlayer");
        if (awayObj != null) {
            MatchListModel.MatchPlayer player = new MatchListModel.MatchPlayer();
            player.name = awayObj.optString("name");
            player.score = awayObj.optInt("score");
            player.logo = awayObj.optString("logo");
            mInfo.awayPlayer = player;
        }
        return mInfo;
    }
}
