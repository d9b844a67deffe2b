/*
 * Parses a sports match list response and caches it per page index in a channel-scoped map stored
 * under VOD_MATCH_PROGRAMS. doTask checks params, the HTTP status, a non-empty body and the
 * channel, then calls parseAndStore. parseAndStore loads or creates the page map, fills the entry
 * for pageIndex using parseMatches, and writes the map back. parseMatches builds each MatchProgram
 * and uses parsePlayer for both sides. Any exception during parsing or storing is logged, and
 * nothing is written for that page.
 */
package com.app.basic.vod.site;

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

public class MatchProgramParser extends ControlledTask {
    private static final String TAG = "MatchProgramParser";
    /**
     * Public DataStore key, so other code can read the cached pages by the same name.
     */
    public static final String VOD_MATCH_PROGRAMS = "vod_match_programs";
    private int pageIndex;
    private String category;
    /**
     * Reloaded from DataStore on each parse; only the pageIndex entry is changed.
     */
    private Map<Integer, List<MatchListModel.MatchProgram>> programsByPage = null;

    public MatchProgramParser(int pageIndex, String category) {
        this.pageIndex = pageIndex;
        this.category = category;
    }

    @Override
    public boolean doTask() {
        if (params == null || params.getStatusCode2() != 200 || TextUtils.isEmpty(params.getMessage())) {
            return false;
        }
        if (!resolveChannel()) {
            return false;
        }

        // Runs only after the channel resolved, since parseAndStore reads and writes through
        // channel.
        return parseAndStore();
    }

    private boolean parseAndStore() {
        boolean isSuccess = false;
        try {
            // An invalid JSON body throws here, before the map is loaded, so the catch returns
            // false with nothing stored.
            JSONObject sourceObject = new JSONObject(params.getMessage());
            programsByPage = DataStore.getAttr(channel, VOD_MATCH_PROGRAMS, Map.class);

            if (programsByPage == null) {
                programsByPage = new HashMap<Integer, List<MatchListModel.MatchProgram>>();
            }
            List<MatchListModel.MatchProgram> matches = parseMatches(sourceObject);
            // When "matches" is missing or empty, parseMatches returns null, so the page is stored
            // as null and the task still reports success.
            programsByPage.put(pageIndex, matches);
            DataStore.putAttr(channel, VOD_MATCH_PROGRAMS, programsByPage);
            isSuccess = true;
            ServiceManager.getLogService().publish(TAG, "通用列表赛事内容：pageIndex=" + pageIndex + ",数据解析成功！！！");
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "通用列表赛事内容：pageIndex=" + pageIndex + ",数据解析失败！！！");
            isSuccess = false;
        }

        return isSuccess;

    }


    private List<MatchListModel.MatchProgram> parseMatches(JSONObject sourceObject) {
        List<MatchListModel.MatchProgram> matches = null;
        JSONArray matchesArray = sourceObject.optJSONArray("matches");
        if (matchesArray != null && matchesArray.length() > 0) {
            matches = new ArrayList<>();
            for (int i = 0; i < matchesArray.length(); i++) {
                // A non-object entry throws. The catch in parseAndStore
                // then fails the page, and nothing is stored for it.
                JSONObject object = matchesArray.optJSONObject(i);
                MatchListModel.MatchProgram match = new MatchListModel.MatchProgram();

                // optLong gives 0 when "playDate" is missing, so the string becomes "0" and not
                // null.
                match.playDate = object.optLong("playDate") + "";
                match.sid = object.optString("sid");
                match.title = object.optString("title");
                match.startTime = object.optLong("startTime");
                match.endTime = object.optLong("endTime");
                match.leagueName = object.optString("leagueName");
                match.leagueLogo = object.optString("leagueLogo");
                match.matchTag = object.optString("matchTag");
                // Missing integer fields read as 0.
                match.matchStatus = object.optInt("matchStatus");
                match.raceType = object.optInt("raceType");
                match.isHaveFullCourt = object.optInt("isHaveFullCourt");
                match.isHaveCollection = object.optInt("isHaveCollection");
                // Taken from the constructor, so every match on the page gets the same category.
                match.category = category;
                match.homePlayer = parsePlayer(object.optJSONObject("homePlayer"));
                match.awayPlayer = parsePlayer(object.optJSONObject("awayPlayer"));
                matches.add(match);
            }
        }
        return matches;
    }

    private MatchListModel.MatchPlayer parsePlayer(JSONObject playerObject) {
        MatchListModel.MatchPlayer player = new MatchListModel.MatchPlayer();
        // A missing player object yields an empty player instead of null, so homePlayer and
        // awayPlayer are never null.
        if (playerObject == null) {
            return player;
        }
        player.name = playerObject.optString("name");
        player.score = playerObject.optInt("score");
        player.logo = playerObject.optString("logo");
        return player;

    }
}
