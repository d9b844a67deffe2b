/*
 * Checks the apks that DownPluginTask downloaded and then saves the final config. Each remaining
 * dependency gives its entryClass as an apk path and its iconPath as an md5 entry, with host
 * signature, apk signature and setCheckMfDex checks turned on. A failed check or a thrown error
 * gives ERROR_APK_VALIDATE and nothing is written. Otherwise configJson is saved to two files, and
 * a failed save gives ERROR_SAVE_CONFIG.
 */
package com.quadarix.android.config.task;

import android.content.Context;

import com.renleria.loader.modle.PluginInfo;
import com.lib.service.ServiceManager;
import com.quadarix.android.App;
import com.quadarix.android.config.AppConfigManager;
import com.quadarix.android.config.modle.PluginParams;
import com.quadarix.android.config.startup.PluginConfigUtils;
import com.quadarix.android.config.validate.ApkValidator;
import com.quadarix.android.config.validate.ValidateInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ValidatePluginTask extends PluginTask {
    final static String logTag = "ValidatePluginTask";


    @Override
    public boolean doTask() {
        ValidateInfo.Builder builder=new ValidateInfo.Builder();
        builder.setContext(AppConfigManager.getInstance().getContext());
        List<String> apks=new ArrayList<>();
        List<String> iconImges=new ArrayList<>();

        List<PluginInfo> deps=pluginParams.remoteConfig .dependencies;

        // Both lists follow the order of the dependencies, with one entry for each dependency.
        for(PluginInfo info:deps){
            apks.add(info.entryClass);
            iconImges.add(info.iconPath);
        }
        builder.setPaths(apks)
                .setCheckHostSign(true)
                .setCheckSign(true)
                .setCheckMfDex(true)
                .setMd5s(iconImges);

        try {
            ValidateInfo.ValidateResult result = ApkValidator.validate(builder.build());

            // The failed file and the check type are both logged and stored in errorDetail.
            if (!result.isValid()) {
                ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN,"plugin validate fail "+result.getFailedFile()+" "+result.getType().toString());
                pluginParams.errorType= PluginParams.Type.ERROR_APK_VALIDATE;

                pluginParams.errorDetail = "ValidatePluginTask　plugin validate fail"+result.getFailedFile()+" "+result.getType().toString();
                return false;
            }
        }catch (Exception e){
            pluginParams.errorType= PluginParams.Type.ERROR_APK_VALIDATE;

            pluginParams.errorDetail = "ValidatePluginTaskplugin validate fail　"+e.getMessage();
            return false;
        }

        // Becomes true only after both the write and the copy finish without throwing.
        boolean saveSuccess=false;
        try {
            String config = AppConfigManager.getInstance().getContext().getFilesDir().getAbsolutePath()
                    + File.separator + "plugins" + File.separator + "app_config.json";
            // configJson holds the final config JSON from DownPluginTask. It is written first
            // and then copied, so both files hold the same content.
            PluginConfigUtils.writeFile(config, pluginParams.configJson);
            File fromFile = new File(config);
            // This is the same file in the app's private "config" directory that ComparePluginTask
            // copies to when only the app version changed.
            File toFile = new File(App.instance.getDir("config", Context.MODE_PRIVATE), "app_config.json");
            PluginConfigUtils.copyFile(fromFile, toFile);
            ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN,"config copy end...");
            saveSuccess=true;
        }catch (Exception e){
            pluginParams.errorType=PluginParams.Type.ERROR_SAVE_CONFIG;
            pluginParams.errorDetail = "ValidatePluginTask after plugin validate, the app config file save fail　"+e.getMessage();
        }
        return saveSuccess;
    }
}
