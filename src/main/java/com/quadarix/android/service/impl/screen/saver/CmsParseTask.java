/*
 * Parses the JSON body of a finished HTTP request into a list of screen saver materials and
 * reports the request outcome as an analytics event. doTask reads the inherited mHttpTaskResult
 * and builds one CmsMaterial per entry of data.items through parseMaterial. It stores the list
 * that outputs later returns only when parsing succeeds. Any exception thrown while parsing,
 * including the ones parseMaterial raises for a link type 86 entry, aborts the whole list, and
 * reportRequest runs after both the success and failure paths.
 */
package com.quadarix.android.service.impl.screen.saver;

import com.lib.ad.util.IMaterial;
import com.lib.bi.BiLogHelper;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonParseTask;
import com.lib.util.VirtualProgramHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmsParseTask extends JsonParseTask {
    private static final String TAG = "CmsParser";

    private long startTimeMillis;
    private ArrayList<IMaterial> materials;

    public CmsParseTask(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <TResult> TResult outputs() {
        // Unchecked cast to whatever type the caller expects; null until doTask has parsed a
        // response whose status is 200.
        return (TResult) materials;
    }

    @Override
    public boolean doTask() {
        boolean succeed = false;
        try {
            JSONObject jsonObject = new JSONObject(mHttpTaskResult.getMessage());
            // A status other than 200 does not throw: succeed stays false and materials keeps its
            // previous value.
            if (200 == jsonObject.optInt("status")) {
                JSONArray groupArray = jsonObject.optJSONObject("data").optJSONArray("items");
                ArrayList<IMaterial> materialList = new ArrayList<>(groupArray.length());
                for (int i = 0; i < groupArray.length(); i++) {
                    // Each item adds exactly one material, so the list keeps the response order
                    // and its size equals the items array length.
                    materialList.add(parseMaterial(groupArray.optJSONObject(i)));
                }
                this.materials = materialList;
                succeed = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "parser exception");
            e.printStackTrace();
        }
        // Sent with the HTTP status code whether parsing succeeded, failed on status, or threw.
        reportRequest(mHttpTaskResult.getStatusCode2(), succeed);
        return succeed;
    }

    private CmsMaterial parseMaterial(JSONObject groupJson) {
        // Only the first element of the group's materials array is read; url, duration, md5 and
        // creativeId come from it, while every jump setting comes from the group's jumpInfo.
        JSONObject materialJson = groupJson.optJSONArray("materials").optJSONObject(0);
        String url = materialJson.optString("horizontalIcon");
        int duration = materialJson.optInt("duration");
        CmsMaterial material = new CmsMaterial(url, duration);
        material.md5 = materialJson.optString("md5");
        material.creativeId = materialJson.optString("creativeId");

        JSONObject jumpJson = groupJson.optJSONObject("jumpInfo");
        // Only a jumpStatus of exactly 1 makes the material jumpable; otherwise all jump fields
        // keep their defaults.
        material.jumpable = 1 == jumpJson.optInt("jumpStatus");
        if (material.jumpable) {
            material.jumpTip = jumpJson.optString("jumpWarn");
            material.linkType = jumpJson.optInt("linkType");
            material.linkValue = jumpJson.optString("linkValue");
            material.parentSid = jumpJson.optString("parentSid");
            material.contentType = jumpJson.optString("contentType");
            material.packageName = jumpJson.optString("packageName");
            // fall back to another link type when the target app is missing
            if (65 == material.linkType) {
                boolean install = AppRouterUtil.checkApkInstalled(material.packageName);
                if (!install) {
                    material.linkType = 64;
                }
            }
            material.jumpParameter = jumpJson.optString("jumpParameter");
            // The check runs after the 65 to 64 fallback. For link type 86 a virtual program must
            // be chosen from virtualList. A parse error or a null choice throws, doTask catches
            // it, and so one such group fails the whole response.
            if (86 == material.linkType) {
                try {
                    material.virtualProgram = VirtualProgramHelper.selectBestProgram(VirtualProgramHelper.parseVirtualList(jumpJson.optJSONArray("virtualList")));
                } catch (Exception e) {
                    ServiceManager.getLogService().publish(TAG, "004-015-0005-parse virtual list failed");
                    e.printStackTrace();
                    throw new RuntimeException("parse virtual list failed");
                }
                if (null == material.virtualProgram) {
                    ServiceManager.getLogService().publish(TAG, "004-015-0005-decision virtual program failed");
                    throw new RuntimeException("decision virtual program failed");
                }
            }
        }
        return material;
    }

    /**
     * error_code carries the status passed in, and set_time is startTimeMillis in whole minutes,
     * e.g. 300000 becomes 300000 / 1000 / 60 = 5.
     */
    private void reportRequest(int errorCode, boolean succeed) {
        Map<String, String> event = BiLogHelper.getInstance().newEventMap();
        if (null != AppRouterUtil.getCurrPageRouteUri()) {
            event.put("alg", null);
            event.put("biz", null);
        }
        event.put("error_code", Integer.toString(errorCode));
        event.put("set_time", Long.toString(startTimeMillis / 1000L / 60L));
        event.put("result_status", succeed ? "success" : "fail");
        BiLogHelper.getInstance().sendEventAsync("ad_screensaver_request", false, event);
    }
}
