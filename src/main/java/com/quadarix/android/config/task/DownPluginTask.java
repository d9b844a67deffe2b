/*
 * Reads localConfig, remoteConfig and configJson as ComparePluginTask sets them. Each apk file is
 * named by joining packageName and apkPath, so a file that already has that name counts as
 * downloaded. The task checks free space first. It then downloads each missing apk to a .tmp file,
 * renames it and extracts it, and finally writes each apk's local path into the enabled plugins of
 * configJson. Dependencies that needed no download are removed from remoteConfig.dependencies, so
 * ValidatePluginTask checks only new files.
 */
package com.quadarix.android.config.task;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.renleria.loader.core.PluginException;
import com.renleria.loader.core.util.FileUtils;
import com.renleria.loader.modle.PluginInfo;
import com.lib.service.ServiceManager;
import com.lib.tc.net.HttpRequest;
import com.lib.tc.net.HttpRequestFactory;
import com.lib.tc.net.HttpResponse;
import com.lib.tc.net.HttpSettings;
import com.quadarix.android.config.AppConfigManager;
import com.quadarix.android.config.modle.PluginParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads and extracts the apks of remoteConfig.dependencies into files/plugins/apk, then writes
 * their local paths into the config JSON in pluginParams.configJson.
 */
public class DownPluginTask extends PluginTask{

    final static String logTag = "DownPluginTask";


    @Override
    public boolean doTask() {
        // Holds free bytes on the data partition from getAvailableSpace, not the partition size.
        long totalSpace= getAvailableSpace();
        String apkPath = AppConfigManager.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator
                + "plugins" + File.separator + "apk";
        long downSpace = 0;
        List<PluginInfo> pluginInfos = pluginParams.remoteConfig.dependencies;
        for (PluginInfo info : pluginInfos) {
            File file = new File(apkPath, info.packageName + info.apkPath + ".apk");
            if (!file.exists()) {
                // Sums updateTime over the missing apks, including ones the loop below later skips
                // because they match a local dependency.
                downSpace += info.updateTime;
            }
        }
        // At least twice the sum must be free. For example, two missing apks with 30 and 20 give
        // 50: 100 free bytes pass, while 99 fail with ERROR_NO_SPACE.
        if(downSpace*2>totalSpace){
            pluginParams.errorType= PluginParams.Type.ERROR_NO_SPACE;
            pluginParams.errorDetail = "DownPluginTask the device space is not enough";
            return false;
        }
        File path = new File(apkPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        List<PluginInfo> unNeedPlugin = new ArrayList<>();
        for (PluginInfo info : pluginInfos) {
            File pluginFile = new File(apkPath, info.packageName + info.apkPath + ".apk");
            if (!pluginFile.exists()) {
                // 对比本地与远程的插件，若apk 路径相同，则跳过，使用本地的插件即可
                boolean isSame = false;
                // An apk that is missing on disk but has the same packageName and apkPath as a
                // local dependency is not downloaded. It goes to unNeedPlugin without an
                // entryClass.
                List<PluginInfo> localPlugins = pluginParams.localConfig.dependencies;
                for (PluginInfo localInfo : localPlugins) {
                    if (localInfo.packageName.equals(info.packageName) && localInfo.apkPath.equals(info.apkPath)) {
                        isSame = true;
                        break;
                    }
                }
                if(isSame){
                    // 不需要下载的插件要删除
                    unNeedPlugin.add(info);
                    continue;
                }
                // Downloading under a .tmp name means an interrupted download never carries the
                // final name that the exists() checks look for.
                File pluginTmpFile = new File(apkPath, info.packageName + info.apkPath + ".apk.tmp");
                ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN,"plugin downloading...."+info.description);
                // The dependency's description field is used as the download URL.
                HttpResponse response = downloadFile(info.description, pluginTmpFile.getAbsolutePath());
                if (response.getNetCode().getStatusCode() == 200) {
                    if (pluginTmpFile.exists()) {
                        pluginTmpFile.renameTo(pluginFile);
                        // entryClass now holds the apk's absolute path. ValidatePluginTask
                        // validates these paths, and the JSON step below writes them as apkPath.
                        info.entryClass=pluginFile.getAbsolutePath();
                        try {
                            FileUtils.extractPlugin(AppConfigManager.getInstance().getContext(), info);
                        }catch (PluginException ex){
                            Log.e(logTag,ex.getMessage());
                            pluginParams.plugins.add(info);
                            pluginParams.errorType= PluginParams.Type.ERROR_UNZIP_APK;
                            return false;
                        }
                    }
                } else {
                    ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN,"plugin download fail" + response.getContent());
                    // The failing dependency is recorded in plugins. Apks already renamed in this
                    // loop stay on disk and are found by name on the next run.
                    pluginParams.plugins.add(info);
                    pluginParams.errorType=PluginParams.Type.ERROR_DOWN_APK;
                    pluginParams.errorDetail = "DownPluginTask download error "+info.packageName;
                    return  false;
                }
            }else{
                // 存在不需要下载的插件先记录下来
                info.entryClass=pluginFile.getAbsolutePath();
                unNeedPlugin.add(info);
                continue;
            }
        }
        try {
            // 把下载完的插件信息重新生成早config文件中
            String oldConfig = pluginParams.configJson;
            // Patches the configJson that ComparePluginTask left, matching each enabled pluginName
            // against a dependency's packageName.
            JSONObject oldJO = new JSONObject(oldConfig);
            JSONObject pluginJO = oldJO.getJSONObject("pluginInfo");
            JSONArray pluginJAr = pluginJO.getJSONArray("plugins");
            for(int i = 0; i < pluginJAr.length(); i++){
                JSONObject pJo = pluginJAr.getJSONObject(i);
                boolean pluginEnable = pJo.optBoolean("isEnabled", false);
                if(pluginEnable){
                    String sName = pJo.optString("pluginName");
                    for(PluginInfo info : pluginParams.remoteConfig.dependencies) {
                        if (sName.equals(info.packageName)) {
                            pJo.put("apkPath", info.entryClass);
                            break;
                        }
                    }
                }
            }
            // 不需要部件的剔除
            for(PluginInfo info : unNeedPlugin) {
                PluginInfo neeInfo = null;
                for(PluginInfo tmp : pluginParams.remoteConfig.dependencies){
                    if(tmp.packageName.equals(info.packageName)){
                        neeInfo = tmp;
                        break;
                    }
                }
                pluginParams.remoteConfig.dependencies.remove(neeInfo);
            }
            oldConfig = oldJO.toString();
            pluginParams.configJson = oldConfig;
            ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN,"modify config end....");
            return true;
        }catch (Exception e){
            // Any JSON failure in this step, such as a missing pluginInfo or plugins key, gives
            // ERROR_JSON_PARSER.
            pluginParams.errorType= PluginParams.Type.ERROR_JSON_PARSER;
            pluginParams.errorDetail = "DownPluginTask"+e.getMessage();
            return false;
        }

    }

    /**
     * Saves the response body to fileFullPath and returns the response. The caller checks the
     * status.
     */
    private HttpResponse downloadFile(String filePath, String fileFullPath) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(filePath);
        HttpSettings httpSettings = new HttpSettings();
        httpSettings.getConfig().setFilePath(fileFullPath);
        httpSettings.getConfig().setRequestType(1);
        HttpResponse response = HttpRequestFactory.createRequest(httpSettings).downLoadFileRequest(httpRequest);
        return response;
    }

    private long getTotalSpace(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return blockSize * totalBlocks;
    }


    /**
     * Free bytes are available blocks times block size. For example, 1000 blocks of 4096 bytes
     * give 4,096,000.
     */
    private long getAvailableSpace(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;

    }
}
