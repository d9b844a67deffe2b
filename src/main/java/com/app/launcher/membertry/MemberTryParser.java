/*
 * Parses the shade response from the member-try request. A response whose status is not 200 counts
 * as invalid. A new-user shade whose interval has elapsed is chosen first, and the common shade is
 * chosen only if the new-user one fails that check. The chosen shade's fields are copied into a
 * DataConfig, which is stored in AppShareManager and returned. When neither shade qualifies, or
 * parsing throws, the returned result's data stays null.
 */
package com.app.launcher.membertry;

import com.lib.data.model.config.DataConfig;
import com.lib.external.AppShareManager;
import com.lib.https.JsonParserTask;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONObject;

public class MemberTryParser extends JsonParserTask {
    private String tag = "MemberTryParser";

    @Override
    protected boolean isJsonInvalid(JSONObject json) {
        // optInt gives 0 when status is missing, so a response without a status also counts as
        // invalid.
        return json.optInt("status") != 200;
    }

    @Override
    protected JsonResult<DataConfig> buildResult(JSONObject json) {
        JsonResult<DataConfig> shadeInfoJsonResult = new JsonResult<DataConfig>();
        try {
            // When "data" is absent, object is null and the next line throws; the catch below then
            // returns a result with null data.
            JSONObject object = json.optJSONObject("data");
            JSONObject newUserShade = object.optJSONObject("newUserShade");
            JSONObject commonShade = object.optJSONObject("commonShade");
            JSONObject active = null;

            // 新用户弹窗
            if (VipActivityHelper.getInstance().checkIntervalElapsed(newUserShade)) {
                ServiceManager.getLogService().develop(tag, "show newUserShade");
                active = newUserShade;
            } else {
                ServiceManager.getLogService().develop(tag, "newUserShade is showed or no data");
                // 普通弹窗
                if (VipActivityHelper.getInstance().checkIntervalElapsed(commonShade)) {
                    ServiceManager.getLogService().develop(tag, "show commonShade");
                    active = commonShade;
                } else {
                    ServiceManager.getLogService().develop(tag, "commonShade is showed or no data");
                }
            }

            if (active != null) {
                DataConfig dataConfig = new DataConfig();
                dataConfig.shadeId = active.optString("shadeId");
                // Defaults to -1 like checkIntervalElapsed, so a missing interval reads the same
                // in both places.
                dataConfig.intervalDay = active.optInt("intervalDay", -1);
                dataConfig.btnCancel = active.optString("btnCancel");
                dataConfig.btnEnter = active.optString("btnEnter");
                dataConfig.backImg = active.optString("backImg");
                dataConfig.backImgMd5 = active.optString("backImgMd5");
                dataConfig.backGif = active.optString("backGif");
                dataConfig.backGifMd5 = active.optString("backGifMd5");
                dataConfig.defaultDesc = active.optString("defaultDesc");
                dataConfig.linkType = active.optInt("linkType");
                dataConfig.linkValue = active.optString("linkValue");
                dataConfig.dataSource = active.optInt("dataSource");
                dataConfig.parentSid = active.optString("parentSid");
                dataConfig.restUri = active.optString("restUri");
                dataConfig.packageName = active.optString("packageName");

                // Stored globally so that VipActivityHelper and MemberTryDialog read it later;
                // this replaces any earlier config.
                AppShareManager.getInstance().setDataConfig(dataConfig);
                shadeInfoJsonResult.data = dataConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned on every path, including after an exception.
        return shadeInfoJsonResult;
    }
}
