/*
 * Takes the upgrade list set by UpgradeTask and the decrypted config set by CompareConfigTask, and
 * compares the batch of that config with the batch of the config loadConfig returns now. When the
 * batch changes, it fills each enabled plugin with its server file size, md5 and URL, saves the
 * result, and sets localConfig and remoteConfig for DownPluginTask. When the batch is equal, it
 * saves the new config only if its app version differs. It then returns false with
 * SUCCESS_FINISH_TASK, a type that requestPluginUpgrade does not report as an error.
 */
package com.quadarix.android.config.task;

import android.content.Context;

import com.lib.service.ServiceManager;
import com.quadarix.android.App;
import com.quadarix.android.config.AppConfigManager;
import com.quadarix.android.config.modle.AppConfig;
import com.quadarix.android.config.modle.PluginParams;
import com.quadarix.android.config.modle.UpgradeConfig;
import com.quadarix.android.config.startup.PluginConfigUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Compares the downloaded config with the one in use by batch. It either prepares a plugin upgrade
 * or only refreshes the config file.
 */
public class ComparePluginTask extends PluginTask {
    final static String logTag = "ComparePluginTask";


    @Override
    public boolean doTask() {
        try {
            UpgradeConfig appConfig = pluginParams.appConfig;
            // This is the same plugins/app_config.json path that ValidatePluginTask writes later.
            String config = App.instance.getFilesDir().getAbsolutePath() + File.separator
                    + "plugins" + File.separator + "app_config.json";
            // Returns the cached config text: either the local config or the assets config,
            // whichever loadConfig chose.
            String oldConfig = AppConfigManager.getInstance().loadConfig();
            String newConfig = pluginParams.configJson;

            AppConfig newConfigObject = PluginConfigUtils.parsePluginInfo(newConfig);
            AppConfig oldConfigObject = PluginConfigUtils.parsePluginInfo(oldConfig);
            // A null batch in the new config makes the equals check below throw, which ends the
            // task with ERROR_TRY_CACHE.
            ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, "plugin server batch: " + newConfigObject.batch + " using batch: " + oldConfigObject.batch);

            // A different batch means new plugins; an equal batch means only the config file
            // may need updating.
            if (!newConfigObject.batch.equals(oldConfigObject.batch)) {
                // Set before any plugin is checked, so it stays true even when a version mismatch
                // below returns false.
                pluginParams.finished = true;
                JSONObject resultJO = new JSONObject(newConfig);
                JSONObject pluginJO = resultJO.getJSONObject("pluginInfo");
                JSONArray pluginJAr = pluginJO.getJSONArray("plugins");
                // Only enabled plugins are matched, by pluginName against item.name, and only the
                // first match counts. Enabled plugins with no server item keep their own size, md5
                // and apkPath.
                for (int i = 0; i < pluginJAr.length(); i++) {
                    JSONObject pJo = pluginJAr.getJSONObject(i);
                    boolean pluginEnable = pJo.optBoolean("isEnabled", false);
                    if (pluginEnable) {
                        String sName = pJo.optString("pluginName");
                        String sVersion = pJo.optString("pluginVersion");
                        for (UpgradeConfig.AppItem item : appConfig.apps) {
                            if (sName.equals(item.name)) { //如果sName存在，则两者比较version
                                // pluginVersion must equal the server item's pluginVersion. One
                                // mismatch stops the whole upgrade with ERROR_PLUGIN_VERSION.
                                if (!sVersion.equals(item.pluginVersion)) {
                                    String msg = "plugin version not match, config name: "+sName+" version: "+sVersion;
                                    msg+=" server plugin name: "+item.name+" version: "+item.pluginVersion;
                                    ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, msg);
                                    // 与服务器版本不一致时
                                    pluginParams.errorType = PluginParams.Type.ERROR_PLUGIN_VERSION;
                                    pluginParams.errorDetail = "ComparePluginTask "+msg;
                                    return false;
                                }
                                // 更新apk的下载大小、md5及路径
                                pJo.put("size", item.files.get(0).fileSize);
                                pJo.put("md5", item.files.get(0).fileMd5);
                                pJo.put("apkPath", item.files.get(0).fileUrl);
                                break;
                            }
                        }
                    }
                }
                // The patched JSON is written to plugins/app_config.json and replaces
                // configJson, so later tasks edit this version.
                String resultConfig = resultJO.toString();
                PluginConfigUtils.writeFile(config, resultConfig);
                // Parsed from the patched text, not from the downloaded one, so later steps see
                // the values written into the plugins above.
                AppConfig remoteConfig = PluginConfigUtils.parsePluginInfo(resultConfig);
                pluginParams.configJson = resultConfig;
                ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, "plugin need upgrade.....");
                // DownPluginTask compares these dependencies with the remote ones to skip apks
                // whose packageName and apkPath have not changed.
                pluginParams.localConfig = oldConfigObject;
                pluginParams.remoteConfig = remoteConfig;
                return true;
            } else {
                ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, "config need upgrade.....");
                String newAppVersion = PluginConfigUtils.parseAppVersion(newConfig);
                String oldAppVersion = PluginConfigUtils.parseAppVersion(oldConfig);
                // When the batch and the app version are both equal, nothing is written at all.
                if (!newAppVersion.equals(oldAppVersion)) {
                    PluginConfigUtils.writeFile(config, newConfig);
                    File fromFile = new File(config);
                    // Copies into the app's private "config" directory, the same file that
                    // ValidatePluginTask copies to after a full upgrade.
                    File toFile = new File(App.instance.getDir("config", Context.MODE_PRIVATE), "app_config.json");
                    PluginConfigUtils.copyFile(fromFile, toFile);
                }
                pluginParams.errorType = PluginParams.Type.SUCCESS_FINISH_TASK;
                pluginParams.errorDetail = "ComparePluginTask just modify the config file";
                return false;
            }
        } catch (Exception e) {
            // Any exception, including a JSON error or a config with no pluginInfo or plugins key,
            // gives ERROR_TRY_CACHE.
            pluginParams.errorType = PluginParams.Type.ERROR_TRY_CACHE;
            pluginParams.errorDetail = "ComparePluginTask"+e.getMessage();
            return false;
        }


    }
}
