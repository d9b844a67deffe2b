/*
 * Parses a server version-check JSON reply into an UpgradeInfo. isJsonInvalid rejects a null
 * object or one whose status is not 200. buildResult copies the fields of the "data" object into
 * an UpgradeInfo, wraps it in a JsonResult with code 200 and also saves it to memory storage under
 * a fixed key. An exception during parsing leaves the result with code -1 and no saved info.
 */
package com.lib.ota;

import android.text.TextUtils;

import com.lib.core.AppInitializer;
import com.lib.https.JsonParserTask;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONObject;

public class CheckNewVersionParserTask extends JsonParserTask {

    private static final String TAG = "OtaCheckServerNewVersionParserTask";

    @Override
    protected boolean isJsonInvalid(JSONObject json) {
        // Starts as invalid, so a null object is rejected without being read.
        boolean isInvalid = true;
        if (json != null) {
            // optInt yields 0 when "status" is absent, so a reply without a status also counts as
            // invalid.
            int status = json.optInt("status");
            if (status != 200) {
                ServiceManager.getLogService().publish(TAG, "status = " + status);
            } else {
                isInvalid = false;
            }
        }
        return isInvalid;
    }


    @Override
    protected JsonResult<?> buildResult(JSONObject json) {
        JsonResult<UpgradeInfo> result = new JsonResult<>();
        try {
            UpgradeInfo info = parseVersionInfo(json);
            result.data = info;
            result.code = 200;
            AppInitializer.getStorageManager().saveMemoryData("com.lib.ota.CHECK_NEW_VERSION_INFO", info);
            ServiceManager.getLogService().publish(TAG, "升级检测：升级检测解析完成！！！");
        } catch (Exception e) {
            e.printStackTrace();
            result.code = -1;
            ServiceManager.getLogService().publish(TAG, "升级检测：升级检测解析错误！！！");
        }
        return result;
    }

    private UpgradeInfo parseVersionInfo(JSONObject result) {
        UpgradeInfo info = new UpgradeInfo();
        if (result != null) {
            // If "data" is missing, an empty UpgradeInfo is returned and is still reported with
            // code 200.
            JSONObject json = result.optJSONObject("data");
            if (json != null) {
                //升级版本
                info.versionNumber = json.optString("versionNumber");
                //升级文件路径
                info.filePath = json.optString("filePath");
                //升级文件的哈希值
                info.fileHash = json.optString("fileHash");
                // 升级描述
                info.description = json.optString("description");
                //是否是强制升级
                info.updateType= json.optInt("updateType");
                //重启是否升级
                info.bootUpgrade= json.optString("bootUpgrade");
                //是否有开机背景图下发
                info.upgradeImage= json.optString("upgradeImage");
                //开机背景图md5校验
                info.upgradeImageMd5= json.optString("upgradeImageMd5");
                //是否有待机背景图下发
                info.backgroundImage= json.optString("backgroundImage");
                //待机背景图md5校验
                info.backgroundImageMd5= json.optString("backgroundImageMd5");
                //基线版本id
                info.baseVersionId = json.optInt("baseVersionId");
                //状态：1、有新版本‘升级’
                if (!TextUtils.isEmpty(info.versionNumber) && !TextUtils.isEmpty(info.filePath)) {
                    // optString yields an empty string for absent keys, so state becomes 1 only
                    // when both the version number and the file path are present. For example, a
                    // filePath of "" leaves state at its default.
                    info.state = 1;
                }
            }
        }
        return info;
    }

}
