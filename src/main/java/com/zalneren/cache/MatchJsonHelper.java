/*
 * Converts two match records, DataDefine.MatchCollectData and DataDefine.SportsLiveReservation, to
 * and from JSON text. Each record type has a toJson method and a fromJson method. The toJson
 * method writes every field under a fixed key plus the current time, and the fromJson method reads
 * the same keys back with org.json opt getters, so a string produced by one can be fed to the
 * other. Errors are logged through ServiceManager's log service rather than thrown: encoders yield
 * an empty string and decoders yield null. Two small helpers build '#'-delimited tag lists and
 * format a timestamp as hours and minutes.
 */
package com.zalneren.cache;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lib.service.ServiceManager;
import com.zalneren.define.DataDefine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class MatchJsonHelper {

    /**
     * Log tag passed to every develop() call in this class.
     */
    private static final String TAG = "UtilHelper";

    /**
     * Serializes a MatchCollectData, and gives an empty string for null input or any exception.
     * With Android's org.json, putting a null value removes the key, so null String fields are
     * left out of the text and come back as empty strings from matchCollectFromJson.
     */
    public static String matchCollectToJson(DataDefine.MatchCollectData data) {
        String jsonData = "";
        if (data != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("userId", data.userId);
                obj.put("tagUrl", data.tagUrl);
                obj.put("tagIconCode", data.tagIconCode);
                obj.put("group", data.group);
                obj.put("leagueRule", data.leagueRule);
                obj.put("raceType", data.raceType);

                obj.put("minorTermName", data.minorTermName);
                obj.put("minorTermCode", data.minorTermCode);
                obj.put("minorTermIcon", data.minorTermIcon);

                obj.put("majorEventsIcon", data.majorEventsIcon);
                obj.put("majorEventsName", data.majorEventsName);
                obj.put("majorEventsCode", data.majorEventsCode);

                obj.put("level", data.level);
                obj.put("turn", data.turn);

                obj.put("wholeFieldBacktoSee", data.wholeFieldBacktoSee);
                obj.put("leagueLogo", data.leagueLogo);
                obj.put("leagueName", data.leagueName);
                obj.put("matchTag", data.matchTag);
                obj.put("competitionMode", data.competitionMode);
                obj.put("channelType", data.channelType);

                // These keys must match the ones read in matchCollectFromJson exactly, including
                // their mixed case such as "awayplayerlogo" next to "homePlayerlogo". Changing
                // only one side makes the field silently read back as empty.
                obj.put("awayplayerlogo", data.awayPlayerLogo);
                obj.put("awayPlayerscore", data.awayPlayerScore);
                obj.put("awayPlayername", data.awayPlayerName);
                obj.put("homePlayerlogo", data.homePlayerLogo);
                obj.put("homePlayerscore", data.homePlayerScore);
                obj.put("homePlayername", data.homePlayerName);

                obj.put("matchTitle", data.matchTitle);
                obj.put("playDate", data.playDate);
                obj.put("sid", data.sid);
                // Records the moment of serialization; matchCollectFromJson does not copy this key
                // into the object, so it exists only in the stored text.
                obj.put("updateTimeStamp", System.currentTimeMillis());

                jsonData = obj.toString();
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG,"exchangeMatchCollectData->Exception: " + e);
            }
        }
        return jsonData;
    }

    /**
     * Parses text written by matchCollectToJson. It returns null for null or empty input, and also
     * when the text is not a JSON object, because the JSONObject constructor throws before item is
     * created. Once parsing succeeds, every field is filled with an opt getter, so a missing key
     * yields a default instead of an error: "" for strings, 0 for turn, level, raceType and
     * leagueRule, and false for wholeFieldBacktoSee.
     */
    public static DataDefine.MatchCollectData matchCollectFromJson(String data) {
        DataDefine.MatchCollectData item = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject obj = new JSONObject(data);
                item = new DataDefine.MatchCollectData();
                item.sid = obj.optString("sid");
                item.playDate = obj.optString("playDate");
                item.matchTitle = obj.optString("matchTitle");

                item.homePlayerName = obj.optString("homePlayername");
                item.homePlayerScore = obj.optString("homePlayerscore");
                item.homePlayerLogo = obj.optString("homePlayerlogo");

                item.awayPlayerName = obj.optString("awayPlayername");
                item.awayPlayerScore = obj.optString("awayPlayerscore");
                item.awayPlayerLogo = obj.optString("awayplayerlogo");

                item.channelType = obj.optString("channelType");
                item.competitionMode = obj.optString("competitionMode");


                item.leagueLogo = obj.optString("leagueLogo");
                item.leagueName = obj.optString("leagueName");
                item.wholeFieldBacktoSee = obj.optBoolean("wholeFieldBacktoSee");

                item.turn = obj.optInt("turn");
                item.level = obj.optInt("level");


                item.majorEventsCode = obj.optString("majorEventsCode");
                item.majorEventsName = obj.optString("majorEventsName");
                item.majorEventsIcon = obj.optString("majorEventsIcon");

                item.minorTermIcon = obj.optString("minorTermIcon");
                item.minorTermCode = obj.optString("minorTermCode");
                item.minorTermName = obj.optString("minorTermName");

                item.raceType = obj.optInt("raceType");
                item.leagueRule = obj.optInt("leagueRule");
                item.group = obj.optString("group");

                item.tagIconCode = obj.optString("tagIconCode");
                item.matchTag = obj.optString("matchTag");
                item.tagUrl = obj.optString("tagUrl");
                item.userId = obj.optString("userId");

            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "reExchangeMatchCollectData->Excepton: " + e);
            }
        }

        return item;
    }

    /**
     * Serializes a SportsLiveReservation the same way as matchCollectToJson. Null input or an
     * exception gives an empty string, null fields are omitted, and updateTimeStamp is added but
     * not read back by sportsReservationFromJson.
     */
    public static String sportsReservationToJson(DataDefine.SportsLiveReservation data) {
        String jsonData = "";
        if (data != null) {
            try {
                JSONObject obj = new JSONObject();

                // These keys are the ones sportsReservationFromJson reads. This record writes
                // "awayPlayerlogo" while MatchCollectData writes "awayplayerlogo", so the two
                // formats differ even where their fields look alike.
                obj.put("awayPlayerlogo", data.awayPlayerLogo);
                obj.put("userId", data.userId);
                obj.put("turn", data.turn);
                obj.put("title", data.title);
                obj.put("templateCode", data.templateCode);
                obj.put("tagUrl", data.tagUrl);
                obj.put("tagIconCode", data.tagIconCode);
                obj.put("startTime", data.startTime);
                obj.put("sid", data.sid);
                obj.put("raceType", data.raceType);
                obj.put("minorTermName", data.minorTermName);
                obj.put("minorTermIcon", data.minorTermIcon);
                obj.put("minorTermCode", data.minorTermCode);
                obj.put("matchStatus", data.matchStatus);
                obj.put("majorEventsName", data.majorEventsName);
                obj.put("majorEventsIcon", data.majorEventsIcon);
                obj.put("majorEventsCode", data.majorEventsCode);
                obj.put("level", data.level);
                obj.put("leagueRule", data.leagueRule);
                obj.put("leagueName", data.leagueName);
                obj.put("integrateMatchName", data.integrateMatchName);
                obj.put("integrateMatchLogo", data.integrateMatchLogo);

                obj.put("homePlayername", data.homePlayerName);
                obj.put("homePlayerlogo", data.homePlayerLogo);
                obj.put("group", data.group);
                obj.put("awayPlayername", data.awayPlayerName);

                obj.put("matchTag", data.matchTag);
                obj.put("contentType", data.contentType);
                // The decoder reads isHaveFullCourt and isHaveCollection with optInt, and
                // startTime and endTime with optLong, so these round-trip as numbers.
                obj.put("isHaveFullCourt", data.isHaveFullCourt);
                obj.put("isHaveCollection", data.isHaveCollection);
                obj.put("endTime", data.endTime);

                obj.put("subTitle", data.subTitle);
                obj.put("source", data.source);
                obj.put("pid", data.pid);
                obj.put("cid", data.cid);
                obj.put("playDate", data.playDate);
                obj.put("leagueLogo", data.leagueLogo);

                obj.put("updateTimeStamp", System.currentTimeMillis());

                jsonData = obj.toString();
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG,"exchangeSportsLiveReservationData->Exception: " + e);
            }
        }
        return jsonData;
    }

    /**
     * Inverse of sportsReservationToJson. Null or empty text, or text that is not a JSON object,
     * gives null. Otherwise a new object is returned with absent keys defaulted by the opt
     * getters: "" for strings, 0 for matchStatus, level, leagueRule, raceType, turn and the two
     * isHave flags, and 0L for startTime and endTime.
     */
    public static DataDefine.SportsLiveReservation sportsReservationFromJson(String data) {
        DataDefine.SportsLiveReservation item = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject obj = new JSONObject(data);
                item = new DataDefine.SportsLiveReservation();

                item.awayPlayerLogo = obj.optString("awayPlayerlogo");
                item.awayPlayerName = obj.optString("awayPlayername");
                item.group = obj.optString("group");
                item.homePlayerLogo = obj.optString("homePlayerlogo");
                item.homePlayerName = obj.optString("homePlayername");
                item.integrateMatchLogo = obj.optString("integrateMatchLogo");
                item.integrateMatchName = obj.optString("integrateMatchName");
                item.leagueName = obj.optString("leagueName");
                item.leagueRule = obj.optInt("leagueRule");
                item.level = obj.optInt("level");
                item.majorEventsCode = obj.optString("majorEventsCode");
                item.majorEventsIcon = obj.optString("majorEventsIcon");
                item.majorEventsName = obj.optString("majorEventsName");
                item.matchStatus = obj.optInt("matchStatus");
                item.minorTermCode = obj.optString("minorTermCode");
                item.minorTermIcon = obj.optString("minorTermIcon");
                item.minorTermName = obj.optString("minorTermName");
                item.raceType = obj.optInt("raceType");
                item.sid = obj.optString("sid");
                item.startTime = obj.optLong("startTime");
                item.tagIconCode = obj.optString("tagIconCode");
                item.tagUrl = obj.optString("tagUrl");
                item.templateCode = obj.optString("templateCode");
                item.title = obj.optString("title");
                item.turn = obj.optInt("turn");
                item.matchTag = obj.optString("matchTag");
                item.userId = obj.optString("userId");

                item.contentType = obj.optString("contentType");
                item.isHaveFullCourt = obj.optInt("isHaveFullCourt");
                item.isHaveCollection = obj.optInt("isHaveCollection");
                item.endTime = obj.optLong("endTime");
                item.subTitle = obj.optString("subTitle");
                item.source = obj.optString("source");
                item.pid = obj.optString("pid");
                item.cid = obj.optString("cid");
                item.playDate = obj.optString("playDate");
                item.leagueLogo = obj.optString("leagueLogo");


            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "reExchangeSportsLiveReservation->err:" + e);
            }
        }

        return item;
    }

    /**
     * Adds match to a '#'-delimited tag list unless it is already present, matching whole tags by
     * searching for "#match#". Examples: null or "" with "a" gives "#a#"; "#a#" with "b" gives
     * "#a#b#"; "#a#b#" with "a" is returned unchanged. Appending only match plus '#' relies on
     * current already ending with '#', as every string built here does.
     */
    public static String appendTagItem(String current, String match) {
        String result = current;
        if (current != null) {
            if (current.length() == 0) {
                result = "#" + match + "#";
            } else if (!current.contains("#" + match + "#")) {
                result = result + match + "#";
            }
        } else {
            result = "#" + match + "#";
        }
        return result;
    }

    /**
     * Formats epoch milliseconds as 24-hour "HH:mm" in the device's default time zone; for
     * example, 3600000 gives "01:00" when that zone is UTC. Building a new SimpleDateFormat on
     * each call means no formatter instance is shared between threads.
     */
    public static String formatTime(long timeStampMillSec) {
        SimpleDateFormat fmtDefault = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return fmtDefault.format(new Date(timeStampMillSec));
    }

    private static String currentTimestamp() {
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
    }
}
