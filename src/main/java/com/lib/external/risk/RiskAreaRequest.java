/*
 * Asks the server for the risk-area details of a district code and parses the reply with
 * RiskParserTask. When isRequestTemp is set, the code comes from the "tempCityCode" memory entry
 * and the parser stores the result as the temporary risk area; otherwise it uses the device's
 * district code and stores the result as the real one. With an empty code it only logs, so no
 * request is sent and feedback is not called.
 */
package com.lib.external.risk;

import android.content.Context;
import android.text.TextUtils;

import com.app.tools.AppUtil;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;

public class RiskAreaRequest {
    /**
     * Memory flag set to true by both RiskParserTask and SettingConfigParserTask once a real risk
     * level has been stored.
     */
    public static final String KEY_MEMORY_REAL_RISK_GOT = "KEY_MEMORY_REAL_RISK_GOT";
    public static final String KEY_LAST_USE_RISK_INFO = "KEY_LAST_USE_RISK_INFO";

    /**
     * 按地区码请求风险地区信息
     */
    public static void requestRiskArea(Context context, boolean isRequestTemp, EventParams.IFeedback feedback, int id) {

        String aocCode = "";

        if (isRequestTemp) {

            Object ret = DataStore.getMemory("tempCityCode");

            // A missing or non-String memory value becomes "", which stops the request below.
            aocCode = (ret instanceof String) ? (String) ret : "";

        } else {

            aocCode = CommonUtil.getDistrictCode(false);
        }

        ServiceManager.getLogService().publish("riskArea", "handleAppRisk aocCode:" + aocCode);

        if (!TextUtils.isEmpty(aocCode)) {
            UrlBuilder urlBuilder = new UrlBuilder()
                    .addParam("cityCode", aocCode)
                    .addParam("appVersion", AppUtil.getAppVersion(context));

            // The vod host plus a fixed path, with cityCode and appVersion as query parameters.
            String url = UrlBuilder.joinUrl(
                    DomainUtil.httpHost("vod"),
                    "/v/city/aocarea/detail",
                    urlBuilder
            );
            HttpRequest.getRequest(
                    url,
                    feedback,
                    id,
                    new InputOutputTask[]{new RiskParserTask(isRequestTemp)}
            );
        } else {
            ServiceManager.getLogService().publish("RiskConfig", "handleAppRisk, city code is empty. Can not request.");
        }
    }

}
