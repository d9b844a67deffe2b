/*
 * Reads the app configuration JSON from two places, the bundled assets and the app-private
 * "config" directory, can delete the private copy, and starts a remote config fetch. The fetch is
 * a single GET request. Its parameters, the caller's feedback and seven task objects are packed
 * into one EventParams, which is run as a linked event through the app's event helper.
 */
package com.quadarix.android.config.startup;

import android.content.Context;

import com.app.domain.DomainLinkedTask;
import com.lib.core.AppInitializer;
import com.lib.file.FileUtils;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.HttpTaskParams;
import com.quadarix.android.config.task.ApplyResultTask;
import com.quadarix.android.config.task.CompareConfigTask;
import com.quadarix.android.config.task.ComparePluginTask;
import com.quadarix.android.config.task.DownPluginTask;
import com.quadarix.android.config.task.UpgradeTask;
import com.quadarix.android.config.task.ValidatePluginTask;

import java.io.File;

public class AppConfig {
    public static final String APP_CONFIG = "app_config.json";
    public static final String APP_CONFIG_DOWN_PATH = "down";
    static final String LAST_CONFIG_KEY = "KEY_CONFIG_LAST";
    static final String CURRENT_CONFIG_KEY = "KEY_CONFIG_CURRENT";

    /**
     * Hands the asset name to FileUtils.readAsset and returns its result unchanged; no path is
     * built here.
     */
    public static String getConfigFilePath(Context context) {
        return FileUtils.readAsset(context, APP_CONFIG);
    }

    /**
     * Uses the same "config" directory and file name that deleteConfigFile removes, so both
     * methods act on one file.
     */
    public static String getConfigDirPath(Context context) {
        return FileUtils.readPrivateFile(context, "config", APP_CONFIG);
    }

    public static void deleteConfigFile(Context context) {
        // A missing file is skipped, and the result of delete is not checked.
        File dirPath = context.getDir("config", Context.MODE_PRIVATE);
        File file = new File(dirPath, APP_CONFIG);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void requestAppConfig(String url, EventParams.IFeedback feedback) {
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.requestType = HttpTaskParams.RequestType.GET;
        httpTaskParams.url = url;

        // The task objects are passed in this order after the feedback and priority. The same
        // HttpTaskParams instance goes to both EventParams and DomainLinkedTask.
        EventParams params = new EventParams(
                httpTaskParams,
                feedback,
                EventParams.EVENT_PRIORITY.NORMAL,
                new DomainLinkedTask(httpTaskParams),
                new UpgradeTask(),
                new CompareConfigTask(),
                new ComparePluginTask(),
                new DownPluginTask(),
                new ValidatePluginTask(),
                new ApplyResultTask());

        AppInitializer.getEventHelper().executeLinkedEvent(params);
    }
}
