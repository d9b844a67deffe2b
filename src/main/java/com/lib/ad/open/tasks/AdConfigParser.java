/*
 * Parses the ad configuration response: checkJsonStatus reports failure for any status other than
 * 200, and handResponse reads the "data" object into two stores. The open-screen section is kept
 * as a comma-joined preference string, while the remaining sections are gathered into one
 * AdDefine.AdConfig held in memory under "ad_config". The JsonResult it returns is never filled
 * in, so callers get the parsed values only through those stores.
 */
package com.lib.ad.open.tasks;

import com.lib.ad.open.define.AdDefine;
import com.lib.core.AppInitializer;
import com.lib.f.c;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.DataStore;

import org.json.JSONObject;

public class AdConfigParser extends c {
    private static String TAG = "AdConfigParser";

    @Override
    protected boolean checkJsonStatus(JSONObject jsonObject) {
        // Returns true for failure; a missing "status" is read as 0 and so also counts as a
        // failure.
        boolean isFail = false;
        if (jsonObject.optInt("status") != 200) {
            ServiceManager.getLogService().publish(TAG, "status = " + jsonObject.optInt("status"));
            isFail = true;
        }
        return isFail;
    }

    @Override
    protected JsonResult<AdDefine.AdConfig> handResponse(JSONObject jsonObject) {
        JsonResult<AdDefine.AdConfig> result = new JsonResult<>();
        if (jsonObject != null) {

            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {

                //开屏广告配置，保存为 "loadTime,catonTime,catonFrequency"
                JSONObject openScreen = data.optJSONObject("MTV_APP_KJ");
                if (openScreen != null) {
                    // Values are joined in a fixed order, e.g. loadTime 3, catonTime 5 and
                    // catonFrequency 2 give "3,5,2"; missing keys become 0, giving "0,0,0".
                    String screen = openScreen.optInt("loadTime") + ",";
                    screen += openScreen.optInt("catonTime") + ",";
                    screen += openScreen.optInt("catonFrequency");
                    DataStore.putPref("open_screen_ad_config", screen);
                }

                // Each section below is filled only when its key is present, so consumers must
                // expect any of these configs to be unset.
                AdDefine.AdConfig adConfig = new AdDefine.AdConfig();
                //TVB
                JSONObject tvb = data.optJSONObject("MTV_APP_TVBQT");
                if (tvb != null) {
                    adConfig.tvbConfig = new AdDefine.AdConfig.AdTvbConfig();
                    adConfig.tvbConfig.controlTime = tvb.optInt("controlTime");
                }

                //退出
                JSONObject exit = data.optJSONObject("MTV_APP_BKTC");
                if (exit != null) {
                    adConfig.exitConfig = new AdDefine.AdConfig.AdExitConfig();
                    adConfig.exitConfig.requestAfterPlayTime = exit.optInt("requestAfterPlayTime");
                    adConfig.exitConfig.requestIntervals = exit.optInt("requestIntervals");
                }

                //暂停播放
                JSONObject pause = data.optJSONObject("MTV_APP_BKZT");
                if (pause != null) {
                    adConfig.pauseConfig = new AdDefine.AdConfig.AdPauseConfig();
                    adConfig.pauseConfig.requestAfterPlayTime = pause.optInt("requestAfterPlayTime");
                    adConfig.pauseConfig.requestIntervals = pause.optInt("requestIntervals");
                }

                //播放前广告
                JSONObject pre = data.optJSONObject("MTV_APP_QT");
                if (pre != null) {
                    adConfig.preConfig = new AdDefine.AdConfig.AdPrePlayConfig();
                    // The JSON key "timeout" feeds outTime.
                    adConfig.preConfig.outTime = pre.optInt("timeout");
                    ServiceManager.getLogService().develop(TAG, "preConfig.outTime = " + adConfig.preConfig.outTime);
                }

                JSONObject jb = data.optJSONObject("MTV_APP_BKJB");
                if (jb != null) {
                    adConfig.jbConfig = new AdDefine.AdConfig.AdJBConfig();
                    adConfig.jbConfig.requestAfterPlayTime = jb.optInt("requestAfterPlayTime");
                    adConfig.jbConfig.requestIntervals = jb.optInt("requestIntervals");
                }

                // Saved even when no section was present, in which case every section config is
                // left unset.
                AppInitializer.getStorageManager().saveMemoryData("ad_config", adConfig);
            }
        }
        return result;
    }
}
