/*
 * Parses the match date response into DayGroups, each carrying matchDate and matchNum. The task
 * succeeds only when the status is 200, the body is non-empty, the channel resolves and parsing
 * works. The parsed list is stored in DataStore under SPORT_MATCH_DATE for the channel, and
 * outputs returns the same list.
 */
package com.app.basic.sport.match.parser;

import android.text.TextUtils;

import com.app.basic.sport.model.MatchListModel;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 比赛信息日期解析
 */
public class MatchDateParser extends ControlledTask {

    private static final String TAG = "SportMatchDateParser";

    public static final String SPORT_MATCH_DATE = "sport_match_date";

    private List<MatchListModel.DayGroup> dates;

    @Override
    public boolean doTask() {
        // The && order means parseData runs only after resolveChannel succeeds, which it needs
        // because it stores its result under channel.
        return params != null && params.getStatusCode2() == 200 && !TextUtils.isEmpty(params.getMessage())
                && resolveChannel() && parseData();
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) dates;
    }

    private boolean parseData() {
        try {
            JSONObject json = new JSONObject(params.getMessage());
            dates = parseDates(json);
            // A missing or empty matchDateList stores null here, which the page manager reads as a
            // failed request.
            DataStore.putAttr(channel, SPORT_MATCH_DATE, dates);
            ServiceManager.getLogService()
                    .publish(TAG, "赛事数据日期：数据解析成功！！！");

        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService()
                    .publish(TAG, "赛事数据日期：数据解析失败！！！");
            return false;
        }
        return true;
    }

    private List<MatchListModel.DayGroup> parseDates(JSONObject json) {
        List<MatchListModel.DayGroup> dates = null;
        JSONArray array = json.optJSONArray("matchDateList");
        if (array != null && array.length() > 0) {
            dates = new ArrayList<>();
            JSONObject dateJson = null;
            MatchListModel.DayGroup dg = null;
            for (int i = 0; i < array.length(); i++) {
                // An entry that is not an object gives null here. The exception that follows is
                // caught in parseData, and the whole task fails.
                dateJson = array.optJSONObject(i);
                dg = new MatchListModel.DayGroup();
                // Missing fields default to 0 through optLong and optInt.
                dg.matchDate = dateJson.optLong("matchDate");
                dg.matchNum = dateJson.optInt("matchNum");
                dates.add(dg);
            }
        }
        return dates;
    }

}
