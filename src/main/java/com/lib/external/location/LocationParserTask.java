/*
 * Turns the location-info response into GlobalModel.LocationInfo records and stored values, in one
 * of two modes set by setParseMode before the task runs. Mode 0 reads a single data object and,
 * depending on a memory flag, stores either the full record or just the city code. Mode 1 reads
 * dataRaw and dataParams into separate records, then notifies the net monitor and triggers a BI
 * report. Both modes save a dash-joined area string to preferences and return true only when
 * status is non-negative and nothing throws. The response text comes from params, which
 * ControlledTask.inputs fills from the preceding task.
 */
package com.lib.external.location;

import android.text.TextUtils;

import com.dradavex.define.NetMonitorConfig;
import com.lib.bi.BiLogHelper;
import com.lib.data.model.GlobalModel;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;

import org.json.JSONObject;

/**
 * Location Parser
 */
public class LocationParserTask extends ControlledTask {

    static final String logTag = "LocationParserTask";

    /**
     * Defaults to 0, so a parser whose mode was never set runs parseLocationInfo.
     */
    private int parseMode;

    public void setParseMode(int mode) {
        parseMode = mode;
    }

    @Override
    public boolean doTask() {
        boolean result = false;
        // Any mode other than 0 or 1 parses nothing and returns false.
        switch (parseMode) {
            case 0:
                result = parseLocationInfo();
                break;
            case 1:
                result = parseLocationInfoParams();
                break;
        }
        return result;
    }

    /**
     * parse the response of the request made with the keep-alive IP
     */
    private boolean parseLocationInfoParams() {
        boolean result = false;
        try {
            // A message that is not a JSON object throws here and the catch returns false.
            JSONObject rootJson = new JSONObject(params.getMessage());
            JSONObject dataRawObj = rootJson.optJSONObject("dataRaw");
            JSONObject dataParamsObj = rootJson.optJSONObject("dataParams");
            // optInt yields 0 when status is missing, so only a negative status is rejected.
            int status = rootJson.optInt("status");
            if (status < 0) {
                ServiceManager.getLogService().develop(logTag, "006-006-0001-parseLocationInfoParams, status error: status = " + status);
            } else {
                GlobalModel.LocationInfo raw = new GlobalModel.LocationInfo();
                // Both records are created up front, but each is stored only when its JSON object
                // is present.
                GlobalModel.LocationInfo keepLive = new GlobalModel.LocationInfo();
                if (null != dataRawObj) {
                    // LocationInfo fields are reused: title=weatherCode, subtitle=areaCode,
                    // imageUrl=ispCode, linkValue=province, linkType=provinceCode, sid=city,
                    // name=cityCode, desc=town, source=townCode, extra=sourceIP; anything reading
                    // MEMORY_KEY_RAW_INFO or MEMORY_KEY_KEEP_ALIVE_INFO must use this mapping.
                    raw.title = dataRawObj.optString("weatherCode");
                    raw.subtitle = dataRawObj.optString("areaCode");
                    raw.imageUrl = dataRawObj.optString("ispCode");
                    raw.linkValue = dataRawObj.optString("province");
                    raw.linkType = dataRawObj.optString("provinceCode");
                    raw.sid = dataRawObj.optString("city");
                    raw.name = dataRawObj.optString("cityCode");
                    raw.desc = dataRawObj.optString("town");
                    raw.source = dataRawObj.optString("townCode");
                    String tempIp = dataRawObj.optString("sourceIP");
                    // optString returns an empty string for a missing key, so extra ends up empty
                    // rather than null, and only a non-empty IP is trimmed.
                    if (!TextUtils.isEmpty(tempIp)) {
                        raw.extra = tempIp.trim();
                    } else {
                        raw.extra = tempIp;
                    }
                    DataStore.putMemory(LocationConfig.LocationMemoryKey.MEMORY_KEY_RAW_INFO, raw);
                }
                if (null != dataParamsObj) {
                    keepLive.title = dataParamsObj.optString("weatherCode");
                    keepLive.subtitle = dataParamsObj.optString("areaCode");
                    keepLive.imageUrl = dataParamsObj.optString("ispCode");
                    keepLive.linkValue = dataParamsObj.optString("province");
                    keepLive.linkType = dataParamsObj.optString("provinceCode");
                    keepLive.sid = dataParamsObj.optString("city");
                    keepLive.name = dataParamsObj.optString("cityCode");
                    keepLive.desc = dataParamsObj.optString("town");
                    keepLive.source = dataParamsObj.optString("townCode");
                    String tempIp = dataParamsObj.optString("sourceIP");
                    if (!TextUtils.isEmpty(tempIp)) {
                        keepLive.extra = tempIp.trim();
                    } else {
                        keepLive.extra = tempIp;
                    }
                    DataStore.putMemory(LocationConfig.LocationMemoryKey.MEMORY_KEY_KEEP_ALIVE_INFO, keepLive);
                    StringBuilder areaBuilder = new StringBuilder();
                    // Six fields are joined by dashes, e.g. province P, code 28, city C, code
                    // 2801, town T, code 280101 give P-28-C-2801-T-280101; in mode 1 only
                    // dataParams feeds this string.
                    areaBuilder.append(keepLive.linkValue)
                            .append("-").append(keepLive.linkType)
                            .append("-").append(keepLive.sid)
                            .append("-").append(keepLive.name)
                            .append("-").append(keepLive.desc)
                            .append("-").append(keepLive.source);
                    DataStore.putPref(LocationConfig.LocationSpfKey.SHARE_KEY_LAST_AREA_INFO, areaBuilder.toString());
                }
                // data refreshed, notify netmonitor
                NetMonitorConfig.setProvinceCode(CommonUtil.getCityCode(false));
                NetMonitorConfig.setCityCode(CommonUtil.getDistrictCode(false));
                // report info to BI
                BiLogHelper.getInstance().collectBaseInfoAsync();

                // Success is reported for any non-negative status, even when neither dataRaw nor
                // dataParams was present, and the net monitor update and BI report run in that
                // case too.
                result = true;
            }
        } catch (Exception e) {
            // JSON errors and failures in any store or notify call land here, leaving result
            // false.
            e.printStackTrace();
            ServiceManager.getLogService().develop(logTag, "006-006-0002-parseLocationInfoParams, excetipn: " + e.toString());
        }
        return result;
    }

    /**
     * parse the response of the request made without a keep-alive IP
     */
    private boolean parseLocationInfo() {
        boolean result = false;
        try {
            ServiceManager.getLogService().publish(logTag, "parseLocationInfo");
            JSONObject rootJson = new JSONObject(params.getMessage());
            // If data is missing, dataObj is null and the first optString below throws, which the
            // catch turns into a false result.
            JSONObject dataObj = rootJson.optJSONObject("data");
            int status = rootJson.optInt("status");
            if (status < 0) {
                ServiceManager.getLogService().develop(logTag, "006-006-0001-parseLocationInfo, status error: status = " + status);
            } else {
                GlobalModel.LocationInfo raw = new GlobalModel.LocationInfo();
                // The flag is read from memory under a literal key; an absent or non-Boolean value
                // counts as false.
                Object canSaveInfo = DataStore.getMemory("canSaveLocationInfo");
                boolean canSave = false;
                if (canSaveInfo instanceof Boolean) {
                    canSave = (Boolean) canSaveInfo;
                }
                String weatherCode = dataObj.optString("weatherCode");
                String areaCode = dataObj.optString("areaCode");
                String ispCode = dataObj.optString("ispCode");
                String province = dataObj.optString("province");
                String provinceCode = dataObj.optString("provinceCode");
                String city = dataObj.optString("city");
                String cityCode = dataObj.optString("cityCode");
                String town = dataObj.optString("town");
                String townCode = dataObj.optString("townCode");
                String tempIp = dataObj.optString("sourceIP");
                if (!TextUtils.isEmpty(tempIp)) {
                    tempIp = tempIp.trim();
                }

                // With the flag set, the full record goes to MEMORY_KEY_RAW_INFO using the same
                // field mapping as mode 1; otherwise only cityCode is kept under
                // MEMORY_KEY_TEMP_CITY_CODE and MEMORY_KEY_RAW_INFO is not written.
                if (canSave) {
                    raw.title = weatherCode;
                    raw.subtitle = areaCode;
                    raw.imageUrl = ispCode;
                    raw.linkValue = province;
                    raw.linkType = provinceCode;
                    raw.sid = city;
                    raw.name = cityCode;
                    raw.desc = town;
                    raw.source = townCode;
                    raw.extra = tempIp;
                    DataStore.putMemory(LocationConfig.LocationMemoryKey.MEMORY_KEY_RAW_INFO, raw);
                } else {
                    DataStore.putMemory(LocationConfig.LocationMemoryKey.MEMORY_KEY_TEMP_CITY_CODE, cityCode);
                }
                // The area string is saved whether or not the flag allowed storing the record.
                StringBuilder areaBuilder = new StringBuilder();
                areaBuilder.append(province)
                        .append("-").append(provinceCode)
                        .append("-").append(city)
                        .append("-").append(cityCode)
                        .append("-").append(town)
                        .append("-").append(townCode);
                DataStore.putPref(LocationConfig.LocationSpfKey.SHARE_KEY_LAST_AREA_INFO, areaBuilder.toString());
                result = true;
            }
        } catch (Exception e) {
            // Unlike mode 1, no stack trace is printed; only the log line records the failure.
            ServiceManager.getLogService().develop(logTag, "006-006-0002-parseLocationInfo, exception: " + e.toString());
        }
        return result;
    }

}
