/*
 * Parses a risk-area response into a CityInfo and stores it as either the temporary or the real
 * risk area, chosen by the constructor flag. outputs() hands the parsed object to the task chain.
 * doTask returns true only once the info has been built and stored.
 */
package com.lib.external.risk;

import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.DataStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：风险地区
 */

public class RiskParserTask extends ControlledTask {
    static final String TAG = "RiskParserTask";
    GlobalModel.CityInfo riskInfo;
    /**
     * True for temporary-code requests; it routes the result to setTempRiskArea.
     */
    private boolean cached = false;

    public RiskParserTask(boolean islocal) {
        this.cached = islocal;
    }

    @Override
    public <TResult> TResult outputs() {
        // Unchecked cast; the result is null if doTask stopped before building riskInfo.
        return (TResult) riskInfo;
    }

    @Override
    public boolean doTask() {
        boolean success = false;
        try {
            JSONObject jo = new JSONObject(params.getMessage());
            int status = jo.optInt("status");
            // Only a negative status fails, so 0 or 200 both go on to parse the data.
            if (status < 0) {
                return success;
            }
            JSONObject obj = jo.optJSONObject("data");
            if (obj == null) {
                return success;
            }
            riskInfo = new GlobalModel.CityInfo();
            riskInfo.cityCode = obj.optString("aocCode");
            riskInfo.cityName = obj.optString("aocName");
            riskInfo.levelCity = obj.optString("aocArea");
            // programArea defaults to "10000" when it is missing; the other fields default to "".
            riskInfo.programRiskLevel = obj.optString("programArea", "10000");

            ServiceManager.getLogService().publish("riskArea", "RiskParserTask programRiskLevel:" + riskInfo.programRiskLevel);
            if (cached) {
                AppShareManager.getInstance().setTempRiskArea(riskInfo);
            } else {
                // The flag is set before the real risk area is stored.
                DataStore.putMemory(RiskAreaRequest.KEY_MEMORY_REAL_RISK_GOT, true);
                AppShareManager.getInstance().setRiskArea(riskInfo);
            }
            success = true;
        } catch (JSONException e) {
            ServiceManager.getLogService().develop(TAG, e.toString());
        }
        // Only JSONException is caught, for example when the message is not valid JSON; that case
        // is logged and returns false.
        return success;
    }
}
