/*
 * Sends one ad start or end BI page event per PlayAdInfo. The event is built from the ad's own
 * fields, common content and member type values, and the alg and biz query values of the current
 * page route, with PlayBIHelper defaults when those are empty. The info's reported flag blocks
 * repeats.
 */
package com.hm.playsdk.stats;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.player.PlayBIHelper;
import com.lib.bi.BiLogHelper;
import com.lib.router.AppRouterUtil;

import java.util.Map;

public class AdReporter {



    /**
     * 上报视频的开始或结束信息
     *
     * @param adInfo 视频信息
     */
    public static void reportAdEvent(PlayDefine.PlayAdInfo adInfo) {
        if (adInfo == null || PlayInfoCenter.getPlayParams().getCurrentVideoItem() == null) {
            return;
        }
        if (adInfo.reported) {
            return;
        }
        String event;
        // Only the action end maps to end; any other action, including null, is reported as start.
        if ("end".equals(adInfo.action)) {
            event = "end";
        } else {
            event = "start";
        }
        Map<String, String> params = BiLogHelper.getInstance().newEventMap();
        params.put("duration", adInfo.duration + "");
        params.put("error_code", adInfo.errCode);
        params.put("play_status", "");
        params.put("is_play_all", adInfo.endFlag);
        params.put("plat_form", "");
        params.put("ad_source", "youku");
        params.put("utv_ad_type", adInfo.type);
        params.put("ad_type", adInfo.getPlayType());

        params.put("event", event);
        BiStatsManager.getInstance().fillCommonParams(params, new String[]{
                BiParamKeys.VIDEO_CONTENTTYPE, BiParamKeys.VIDEO_MEMBERTYPE
        });
        // After this branch the content type key is always present, empty when the common params
        // lacked it.
        if (params.containsKey(BiParamKeys.VIDEO_CONTENTTYPE)) {
            params.put(BiParamKeys.VIDEO_CONTENTTYPE, params.get(BiParamKeys.VIDEO_CONTENTTYPE));
        } else {
            params.put(BiParamKeys.VIDEO_CONTENTTYPE, "");
        }
        String alg = AppRouterUtil.getCurrPageRouteUri().getQueryParameter("alg");
        String biz = AppRouterUtil.getCurrPageRouteUri().getQueryParameter("biz");
        // Empty or missing query values fall back to the PlayBIHelper defaults.
        if (TextUtils.isEmpty(alg)) {
            alg = PlayBIHelper.defaultAlg;
        }
        if (TextUtils.isEmpty(biz)) {
            biz = PlayBIHelper.defaultBiz;
        }
        params.put("alg", alg);
        params.put("biz", biz);
        BiLogHelper.getInstance().sendPageEvent("advertise_detect",event,false,params);
        // Set only after sending, so an ad info that hit an early return stays reportable.
        adInfo.reported = true;
    }

}
