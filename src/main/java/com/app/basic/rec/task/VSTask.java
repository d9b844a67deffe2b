/*
 * Parses a match ("VS") response into a list of VSInfo, one per entry in "items", each with home
 * and away player details. On success the list is stored in the resolved channel under "recVS"
 * plus the content type. That is the key LinkCacheManager reads and clears. The list is also
 * returned through outputs.
 */
package com.app.basic.rec.task;

import android.text.TextUtils;

import com.app.basic.rec.model.VSInfo;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * vs对战信息的请求
 *
 */
public class VSTask extends ControlledTask {
    static final String TAG = "VSTask";
    private String contentType;
    /**
     * Null until doTask reaches a 200 status; a new list is created on each such call.
     */
    List<VSInfo> vsInfos;

    public VSTask(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Unchecked cast: the caller's TResult must be List<VSInfo>, or the mismatch shows up as a
     * ClassCastException where the result is used.
     */
    @Override
    public <TResult> TResult outputs() {
        return (TResult) vsInfos;
    }


    @Override
    public boolean doTask() {
        // Returns false with a log when the HTTP status is not 200 or the body is empty.
        if (params.getStatusCode2() == 200 && !TextUtils.isEmpty(params.getMessage())) {
            if (resolveChannel()) {
                try {
                    JSONObject jsonObject = new JSONObject(params.getMessage());
                    // optInt gives 0 for a missing status, so a body without "status" takes the
                    // failure branch.
                    int status = jsonObject.optInt("status");
                    if (200 == status) {
                        vsInfos = new ArrayList<>();
                        VSInfo vsInfo;
                        // getJSONArray throws when "items" is missing; the catch below then logs a
                        // parse failure and returns false.
                        JSONArray items = jsonObject.getJSONArray("items");
                        for (int index = 0, length = items.length(); index < length; index++) {
                            JSONObject item = items.getJSONObject(index);
                            // Optional text fields fall back to an empty string, and optional
                            // numbers and flags to 0 or false, so an item with only some fields
                            // still parses.
                            String imgUrl = item.optString("imgUrl", "");
                            String title = item.optString("title", "");
                            String playDate = item.optString("playDate", "");
                            String leagueLogo = item.optString("leagueLogo");
                            int linkType=item.optInt("linkType");
                            String linkValue=item.optString("linkValue");
                            // Unlike its neighbours, matchStatus uses getInt: an item without it
                            // throws and the whole response is rejected.
                            int matchStatus=item.getInt("matchStatus");
                            String subTitle=item.optString("subTitle");
                            int rank=item.optInt("index");
                            int recommentType=item.optInt("recommendType");
                            // optJSONObject gives null when "homePlayer" is absent, so the next
                            // call throws and the whole response goes to the catch. The same holds
                            // for "awayPlayer".
                            JSONObject vsObject=item.optJSONObject("homePlayer");
                            String homeName=vsObject.optString("name","");
                            int homeScore=vsObject.optInt("score");
                            String homeLogo=vsObject.optString("logo");
                            VSInfo.PlayerInfo homePlayer=new VSInfo.PlayerInfo(homeName,homeScore,homeLogo);
                            JSONObject gestObject=item.optJSONObject("awayPlayer");
                            String guestName=gestObject.optString("name","");
                            int guestScore=gestObject.optInt("score");
                            String guestLogo=gestObject.optString("logo","");
                            VSInfo.PlayerInfo guestPlayer=new VSInfo.PlayerInfo(guestName,guestScore,guestLogo);
                            String templateCode=item.optString("templateCode","");
                            int raceType=item.optInt("raceType");
                            boolean isFulList=item.optBoolean("isHaveFullCourt");
                            boolean isCollection = item.optBoolean("isHaveCollection");
                            String leagueName=item.optString("leagueName","");
                            String integrateMatchName=item.optString("integrateMatchName","");
                            String integrateMatchLogo=item.optString("integrateMatchLogo","");
                            String tagIconCode=item.optString("tagIconCode","");
                            String tagUrl=item.optString("tagUrl","");
                            String minorTermName=item.optString("minorTermName","");
                            String matchTag=item.optString("matchTag","");

                            vsInfo = new VSInfo(imgUrl, title, playDate, leagueLogo,linkType,linkValue,matchStatus,subTitle,rank,recommentType
                                    ,homePlayer,guestPlayer,templateCode,raceType,isFulList,isCollection,leagueName,integrateMatchName,
                                    integrateMatchLogo,tagIconCode,tagUrl,minorTermName,matchTag);
                            vsInfos.add(vsInfo);
                        }
                        // The list is stored only after every item has parsed, so a failure
                        // partway leaves the cached value from any earlier call in place.
                        String key = "recVS" + contentType;
                        DataStore.putAttr(channel, key, vsInfos);
                        return true;
                    } else {
                        ServiceManager.getLogService().publish(TAG, "对战信息请求失败");
                        return false;
                    }
                } catch (Exception e) {
                    ServiceManager.getLogService().publish(TAG, "数据解析失败");
                    return false;
                }
            } else {
                return false;
            }
        } else {
            ServiceManager.getLogService().publish(TAG, "对战信息请求失败");
            return false;
        }
    }



}
