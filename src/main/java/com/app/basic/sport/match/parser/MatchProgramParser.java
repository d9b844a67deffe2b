/*
 * Parses one page of matches into MatchPrograms, giving each one the contentType passed to the
 * constructor. Programs are grouped by their playDate in a map stored in DataStore under
 * SPORT_MATCH_PROGRAMS for the channel. Each page reads that map, adds its matches and writes it
 * back, so successive pages build up in one map. outputs returns only the date list touched by the
 * last match parsed, not the whole page.
 */
package com.app.basic.sport.match.parser;

import android.text.TextUtils;

import com.app.basic.sport.model.MatchListModel;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 比赛程序数据解析
 */
public class MatchProgramParser extends ControlledTask {

    private static final String TAG = "SportMatchDateParser";

    public static final String SPORT_MATCH_PROGRAMS = "sport_match_programs";

    /**
     * Shared with earlier pages through DataStore, and never cleared in this class.
     */
    private Map<Long, List<MatchListModel.MatchProgram>> programsByDate = null;
    private List<MatchListModel.MatchProgram> programs;
    private String contentType;

    public MatchProgramParser(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public boolean doTask() {
        return params != null && params.getStatusCode2() == 200 && !TextUtils.isEmpty(params.getMessage())
                && resolveChannel() && parseData();
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) programs;
    }

    private boolean parseData() {
        try {
            JSONObject json = new JSONObject(params.getMessage());
            // Reading the stored map first makes each page add to the earlier ones instead of
            // replacing them.
            programsByDate = DataStore.getAttr(channel, SPORT_MATCH_PROGRAMS, Map.class);
            if (programsByDate == null) {
                programsByDate = new HashMap<>();
            }
            programs = parseMatches(json);
            // Writing the map back matters when it was created just above; otherwise the same map
            // object is stored again.
            DataStore.putAttr(channel, SPORT_MATCH_PROGRAMS, programsByDate);
            ServiceManager.getLogService()
                    .publish(TAG, "体育赛事赛程日期：数据解析成功！！！");

        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService()
                    .publish(TAG, "体育赛事赛程日期：数据解析失败！！！");
            return false;
        }
        return true;
    }

    /**
     * Adds each match to its date's list and returns the list used for the last match. For matches
     * dated A, A, B the result is B's list, including any B entries from earlier pages. An empty
     * or missing array returns null.
     */
    private List<MatchListModel.MatchProgram> parseMatches(JSONObject json) {
        List<MatchListModel.MatchProgram> ps = null;
        JSONArray array = json.optJSONArray("matches");
        if (array != null && array.length() > 0) {
            JSONObject programJson = null;
            MatchListModel.MatchProgram prog = null;
            for (int i = 0; i < array.length(); i++) {
                programJson = array.optJSONObject(i);
                prog = new MatchListModel.MatchProgram();
                // The same value is the map key, autoboxed to Long, and the string form kept in
                // playDate.
                long date = programJson.optLong("playDate");
                prog.playDate = "" + date;
                prog.sid = programJson.optString("sid");
                prog.title = programJson.optString("title");
                prog.startTime = programJson.optLong("startTime");
                prog.endTime = programJson.optLong("endTime");
                prog.leagueName = programJson.optString("leagueName");
                prog.leagueLogo = programJson.optString("leagueLogo");
                prog.majorEventsIcon = programJson.optString("majorEventsIcon");
                prog.matchTag = programJson.optString("matchTag");
                prog.matchStatus = programJson.optInt("matchStatus");
                prog.raceType = programJson.optInt("raceType");
                prog.isHaveFullCourt = programJson.optInt("isHaveFullCourt");
                prog.isHaveCollection = programJson.optInt("isHaveCollection");
                prog.contentType = contentType;
                // parsePlayer never returns null, so both players are always set even when the
                // JSON leaves them out.
                prog.homePlayer = parsePlayer(programJson.optJSONObject("homePlayer"));
                prog.awayPlayer = parsePlayer(programJson.optJSONObject("awayPlayer"));
                if (programsByDate.containsKey(date)) {
                    ps = programsByDate.get(date);
                } else {
                    ps = new ArrayList<>();
                    programsByDate.put(date, ps);
                }
                ps.add(prog);
            }
        }
        return ps;
    }

    /**
     * A missing player object is treated as empty JSON, which gives empty name and logo strings
     * and a score of 0.
     */
    private MatchListModel.MatchPlayer parsePlayer(JSONObject playerJson) {
        MatchListModel.MatchPlayer mp = new MatchListModel.MatchPlayer();
        if (playerJson == null) {
            playerJson = new JSONObject();
        }
        mp.name = playerJson.optString("name");
        mp.score = playerJson.optInt("score");
        mp.logo = playerJson.optString("logo");
        return mp;
    }
}
