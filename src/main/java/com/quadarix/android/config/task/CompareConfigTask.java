/*
 * Fetches the config item of the upgrade list and decrypts it. Only the first item named
 * "appConfig" is used, and only the first file of that item. The task fails with
 * ERROR_APP_CONFIG_DOWN on any status other than 200 and with ERROR_NO_APP_CONFIG_DOWN when no
 * item matches. Any thrown exception gives ERROR_TRY_CACHE; for example, a matching item with an
 * empty files list throws at get(0). A null apps list left by UpgradeTask also ends here.
 */
package com.quadarix.android.config.task;

import com.lib.service.ServiceManager;
import com.lib.tc.net.HttpRequest;
import com.lib.tc.net.HttpRequestFactory;
import com.lib.tc.net.HttpResponse;
import com.lib.tc.net.HttpSettings;
import com.quadarix.android.config.AppConfigManager;
import com.quadarix.android.config.modle.PluginParams;
import com.quadarix.android.config.modle.UpgradeConfig;
import com.quadarix.android.config.startup.PluginConfigUtils;

/**
 * Downloads the "appConfig" item from the upgrade list, decrypts it and hands the text to the next
 * task through pluginParams.configJson.
 */
public class CompareConfigTask extends PluginTask {

    final static String logTag = "CompareConfigTask";


    @Override
    public boolean doTask() {
        try {

            // Stays true only when the loop finds no item named "appConfig". The break after the
            // first match stops any later item of the same name from being read.
            boolean isNull = true;
            for (UpgradeConfig.AppItem item : pluginParams.appConfig.apps) {
                if (item.name.equals("appConfig")) {
                    HttpResponse response = requestContent(item.files.get(0).fileUrl);
                    // Only status 200 counts as a download. On any other status the response body
                    // is added to errorDetail.
                    if (response.getNetCode().getStatusCode() == 200) {
                        String configContent = PluginConfigUtils.desDecrypt(response.getContent());
                        // ComparePluginTask reads the decrypted config text from this field.
                        pluginParams.configJson = configContent;
                    } else {
                        pluginParams.errorType = PluginParams.Type.ERROR_APP_CONFIG_DOWN;
                        pluginParams.errorDetail = "CompareConfigTask appConfig　download fail" + response.getContent();
                        return false;
                    }
                    isNull = false;
                    break;
                }
            }
            if (isNull) {
                pluginParams.errorType = PluginParams.Type.ERROR_NO_APP_CONFIG_DOWN;
                pluginParams.errorDetail = "CompareConfigTask no appConfig　file for download";
                return false;
            }
            ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, "plugin config is ok");
            return true;
        } catch (Exception e) {
            pluginParams.errorType = PluginParams.Type.ERROR_TRY_CACHE;
            pluginParams.errorDetail = "CompareConfigTask"+e.getMessage();
            return false;
        }
    }

    private HttpResponse downloadFile(String filePath, String fileFullPath) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(filePath);
        HttpSettings httpSettings = new HttpSettings();
        httpSettings.getConfig().setFilePath(fileFullPath);
        httpSettings.getConfig().setRequestType(1);
        HttpResponse response = HttpRequestFactory.createRequest(httpSettings).downLoadFileRequest(httpRequest);
        return response;
    }


    /**
     * Sends a GET request with default settings and returns the response whatever its status.
     * doTask checks the status.
     */
    private HttpResponse requestContent(String path) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(path);
        HttpSettings httpSettings = new HttpSettings();
        HttpResponse response = HttpRequestFactory.createRequest(httpSettings).sendGetRequest(httpRequest);
        return response;
    }

}
