/*
 * Parses the app settings response into a SettingConfig, writes several flags to preferences as it
 * goes, may update the risk area, and finally publishes the config through
 * AppShareManager.setSettings. A non-200 status installs default settings and returns true. A
 * missing data object, or any exception, returns false and leaves the published settings
 * unchanged. Only the full success path calls super.doTask.
 */
package com.lib.external.config;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.external.risk.RiskAreaRequest;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.DataStore;
import com.lib.util.FeatureSwitch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：app配置
 */

public class SettingConfigParserTask extends ControlledTask {
    private JsonResult result;
    /**
     * Created at the start of each parse; parseSubpackages writes into it, so it must be set
     * before that call.
     */
    private SettingConfig config;
    private String TAG = "SettingConfigParserTask";

    @Override
    public boolean doTask() {
        try {
            JSONObject jo = new JSONObject(params.getMessage());
            int responseCode = jo.optInt("status");
            // The error path returns true without calling super.doTask.
            if (responseCode != 200) {
                AppShareManager.getInstance().setSettings(AppShareManager.getInstance().createDefaultSettings());
                ServiceManager.getLogService().publish(TAG, "006-003-0001-status error, status =  " + responseCode);
                return true;
            }
            config = new SettingConfig();
            result = new JsonResult<>();
            JSONObject data = jo.optJSONObject("data");
            // Returns before any preference or shared-state write.
            if (data == null)
                return false;
            // True for any value other than "0", including a missing key, where optString gives
            // "".
            config.authenSwitch  = !"0".equals(data.optString("authenSwitch"));
            logPicUrl(data.optString("picUrl"));
            config.danmuSwitch = "1".equals(data.optString("danmuSwitch"));//弹幕开关
            config.supportPrevue = "1".equals(data.optString("supportPrevue"));//预告支持开关
            config.sPlayAuthenSwitch  = "1".equals(data.optString("sPlayAuthenSwitch"));
            // live_cancelTimes is read only when live support is off; otherwise it stays 0.
            if (!"1".equals(data.optString("having_living"))) {
                config.havingLiving = false;
                config.liveCancelTimes = data.optInt("live_cancelTimes");
            } else {
                config.havingLiving = true;
            }
            config.liveType = "1".equals(data.optString("liveType"));//直播类型 - 用来区卫视频道
            // These preference writes happen before the later fields are parsed, so an exception
            // further down leaves them stored while setSettings is never called.
            DataStore.putPref(SettingConfig.KEY_SHOW_TV_STATION_CHANNEL, config.liveType);
            config.weiboId = data.optString("weiboID");
            DataStore.putPref(SettingConfig.KEY_WEIBOID, config.weiboId);

            // Risk level comes from macLevel only when FeatureSwitch is disabled, and empty or
            // "-1" is ignored. "10000" maps to levelCity "a", and any other value, e.g. "20000",
            // maps to "c". The memory flag is the same one RiskParserTask sets.
            if (!FeatureSwitch.isEnabled()) {
                String real_risk = data.optString("macLevel");
                ServiceManager.getLogService().publish("riskArea", "SettingConfigParserTask macLevel:" + real_risk);
                if (!TextUtils.isEmpty(real_risk)&& !"-1".equals(real_risk)) {

                    GlobalModel.CityInfo cityInfo = new GlobalModel.CityInfo();
                    cityInfo.programRiskLevel = real_risk;
                    if (real_risk.equalsIgnoreCase("10000")) {
                        cityInfo.levelCity = "a";
                    } else {
                        cityInfo.levelCity = "c";
                    }
                    DataStore.putMemory(RiskAreaRequest.KEY_MEMORY_REAL_RISK_GOT, true);
                    AppShareManager.getInstance().setRiskArea(cityInfo);
                }
            }
            config.longConnectDex = "1".equals(data.optString("longConnectDex"));//dex长连接开关
            config.tcHttpdnsSwitch = "1".equals(data.optString("tcHttpdnsSwitch"));
            DataStore.putPref(SettingConfig.KEY_TCHTTPDNS_SWITCH, config.tcHttpdnsSwitch);
            ArrayList<String> list = new ArrayList<>();
            // "2,,5" splits into ["2", "", "5"] and the empty part is dropped, giving ["2", "5"].
            // "4" gives ["4"], and an empty value gives an empty list.
            String s = data.optString("tcSourceTimeSegment");
            if (!TextUtils.isEmpty(s)) {
                if (s.contains(",")) {
                    String[] parts = s.split(",");
                    for (String part : parts) {
                        if (!TextUtils.isEmpty(part)) {
                            list.add(part);
                        }
                    }
                } else {
                    list.add(s);
                }
            }
            config.tcSourceTimeSegments = list;
            config.hotSwitch = data.optString("hotSwitch");
            config.interestSwitch = data.optString("interestSwitch");
            // Handles its own errors, so a bad subpackages array does not fail the whole parse.
            parseSubpackages(data);
            result.data = config;
            // Code 200 is set only here, after every field is filled.
            result.code = 200;
            AppShareManager.getInstance().setSettings(config);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "006-003-0002-parse error: " + e.toString());
            return false;
        }
        return super.doTask();
    }

    private void logPicUrl(String url) {
        // Logs at develop level and substitutes "" for a null url.
        ServiceManager.getLogService().develop(TAG, "picUrl: " + (url == null? "" : url));
        if (!TextUtils.isEmpty(url)) {
        }
    }
    private void parseSubpackages(JSONObject data){
        try {
            // getJSONArray throws when the key is missing or not an array; the catch below then
            // leaves subpackages as it was. A failure partway through the loop keeps the entries
            // added so far.
            JSONArray list = data.getJSONArray("subpackages");
            int length = list.length();
            if (config.subpackages == null) {
                config.subpackages = new ArrayList<>();
            }
            for (int i = 0; i < length; i++) {
                SettingConfig.SubpackageInfo subInfo = config.new SubpackageInfo();
                JSONObject obj = list.getJSONObject(i);
                subInfo.code = obj.optString("code");
                subInfo.subpackage = obj.optString("subpackage");
                subInfo.md5 = obj.optString("md5");
                config.subpackages.add(subInfo);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "parseSubpackages parse error: " + e.toString());
        }

    }
}
