/*
 * Tracks ad status reports and forwards each one to the ad reporter. Each status string from the
 * incoming bundle is parsed against a map of ads still running, keyed by ad id. An ad stays in
 * that map until a report with action "end" arrives for it. On "clearADData" or release, every
 * stored ad that has not ended is stopped and reported, and then the map is emptied.
 */
package com.hm.playsdk.model.tencentad;

import android.os.Bundle;

import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.IModel;
import com.hm.playsdk.stats.AdReporter;

import java.util.HashMap;
import java.util.Map;

public class TencentAdStatusModel implements IModel {
    /**
     * Created lazily on the first stored report, so it is still null when the first status is
     * parsed.
     */
    private Map<String, PlayDefine.PlayAdInfo> adStatusMap;

    @Override
    public Object doAction(TvbPlayer player, String action, Object object) {
        boolean result = false;
        if ("tencentADStatus".equals(action)) { //腾讯返回的广告状态
            if (object instanceof Bundle) {
                Bundle bundle = (Bundle) object;
                String status = (String) bundle.get("tadStatus");
                PlayUtil.logInfo("onTencentAdStatus params:" + bundle.toString());
                // Parse or report failures are logged and swallowed; the action still returns
                // true.
                try {
                    PlayDefine.PlayAdInfo adInfo = PlayDefine.PlayAdInfo.parse(adStatusMap, status);
                    reportAdStatus(adInfo);
                } catch (Exception e) {
                    PlayUtil.logError("upload tencentAd bi error");
                }
            }
            result =  true;
        } else if ("clearADData".equals(action)) {
            clearAdStatus();
            result = true;
        }
        return result;
    }


    @Override
    public void release() {
        clearAdStatus();
    }

    /**
     * 直接上报
     */
    private void reportAdStatus(PlayDefine.PlayAdInfo adInfo){
        if(adInfo != null) {
            updateAdStatusMap(adInfo);
            AdReporter.reportAdEvent(adInfo);
        }
    }

    /**
     * 标注广告已结束则从map中删除，否则保存于map中
     */
    private void updateAdStatusMap(PlayDefine.PlayAdInfo adInfo) {
        if(adInfo == null) {
            return;
        }
        if(adStatusMap == null) {
            adStatusMap = new HashMap<>();
        }
        // An ended ad is dropped, so it gets no extra report when the map is cleared; any other
        // action replaces the stored entry for the same id.
        if("end".equals(adInfo.action)) {
            adStatusMap.remove(adInfo.oid);
        }else {
            adStatusMap.put(adInfo.oid, adInfo);
        }
    }

    private void clearAdStatus() {
        if(adStatusMap == null || adStatusMap.size() == 0) {
            return;
        }
        for(String id : adStatusMap.keySet()) {
            PlayDefine.PlayAdInfo adInfo = adStatusMap.get(id);
            // Only ads not yet ended get stop() and a final report before the whole map is
            // cleared.
            if(!"end".equals(adInfo.action)){
                adInfo.stop();
                AdReporter.reportAdEvent(adInfo);
            }
        }
        adStatusMap.clear();
    }

}
