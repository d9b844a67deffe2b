/*
 * First step of the upgrade flow. It takes the HTTP result of the upgrade request instead of a
 * PluginParams and creates a new PluginParams for the later steps. It succeeds only on HTTP status
 * 200, a non-empty body, and a parsed status of 200 with an apps list that is not empty. A null
 * apps list also passes and is stored in appConfig.
 */
package com.quadarix.android.config.task;

import android.text.TextUtils;
import android.util.Log;

import com.lib.service.ServiceManager;
import com.lib.trans.event.task.HttpTaskResult;
import com.quadarix.android.config.AppConfigManager;
import com.quadarix.android.config.modle.PluginParams;
import com.quadarix.android.config.modle.UpgradeConfig;
import com.quadarix.android.config.startup.PluginConfigUtils;

public class UpgradeTask extends PluginTask {
    final static String logTag = "UpgradeTask";

    protected HttpTaskResult response;

    @Override
    public <Params> void inputs(Params input) {
        response = (HttpTaskResult) input;
    }

    @Override
    public boolean doTask() {

        try {

            // Created before any check so every failure path can set errorType. The inherited
            // outputs returns this object, because the overridden inputs never sets pluginParams.
            pluginParams = new PluginParams();

            if (response.getStatusCode2() == 200) {
                // 解析返回的内容
                String result = response.getMessage();

                if (TextUtils.isEmpty(result)) {
                    ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, "plugin interface request fail & result is null.....");
                    pluginParams.errorType = PluginParams.Type.ERROR_UPGRADE_API;
                    pluginParams.errorDetail = "plugin interface request fail & result is null";
                    return false;
                } else {
                    // 解析下载的升级内容
                    UpgradeConfig appConfig = PluginConfigUtils.parsePluginList(result);
                    // The status field in the response body must be 200; any other value fails
                    // with ERROR_UPGRADE_PARASE.
                    if (appConfig.status != 200) {
                        pluginParams.errorType = PluginParams.Type.ERROR_UPGRADE_PARASE;
                        pluginParams.errorDetail = "UpgradeTask request content fail" + appConfig.status;
                        return false;
                    } else {
                        // An empty list ends the flow with SUCCESS_FINISH_TASK, which
                        // requestPluginUpgrade does not report. A null list skips this branch and
                        // is stored as it is.
                        if (appConfig.apps != null && appConfig.apps.size() == 0) {
                            pluginParams.errorType = PluginParams.Type.SUCCESS_FINISH_TASK;
                            pluginParams.errorDetail = "UpgradeTask no plugin to upgrade";
                            // 无需插件升级
                            return false;
                        } else {
                            //将服务器返回值转到pluginParams
                            pluginParams.appConfig = appConfig;
                            return true;
                        }
                    }
                }
            } else {
                Log.e(logTag, response.getMessage());
                // requestPluginUpgrade does not report ERROR_UPGRADE_API either, so a non-200
                // status is only logged here.
                pluginParams.errorType = PluginParams.Type.ERROR_UPGRADE_API;
                pluginParams.errorDetail = "UpgradeTask request fail" + response.getMessage();
                return false;
            }
        } catch (Exception e) {
            // Logs an empty string when the exception has no message.
            Log.e(logTag, TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
            // Covers any exception, including a null response or a parse failure in
            // parsePluginList.
            pluginParams.errorType = PluginParams.Type.ERROR_TRY_CACHE;
            pluginParams.errorDetail = e.getMessage();
            return false;
        }

    }
}
