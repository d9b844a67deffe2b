package com.lib.util;

import com.lib.download.DownloadCallback;
import com.lib.download.DownloadManager;
import com.lib.download.model.PluginInfo;
import com.lib.service.ServiceManager;

import java.io.File;

/**
 * Keeps the push dex up to date: asks the plugin service for the newest "push_dex" and, when its
 * version differs from the stored push_dex_version, downloads it over the dex that PushService loads
 * (files/push.jar). The push service takes it up on its next start.
 */
public class PushDexUpdater {
    private static final String TAG = "PushDexUpdater";
    /** The plugin key; DexDownloadTask keeps the version under key + "_version" (push_dex_version). */
    static final String PLUGIN_KEY = "push_dex";
    static final String PLUGIN_NAME = "push";
    static final String DEX_NAME = "push.jar";

    public static String getPushDexPath() {
        return CommonUtil.getAppContext().getFilesDir().getPath() + File.separator + DEX_NAME;
    }

    public static void requestUpdate() {
        DownloadManager.start(PLUGIN_NAME, new File(getPushDexPath()), null, null, PLUGIN_KEY,
                CommonUtil.getAppContext().getPackageName(), new DownloadCallback() {
                    @Override
                    public void onStatusChanged(int status, PluginInfo task) {
                        ServiceManager.getLogService().develop(TAG, "push dex step " + status + ": " + task);
                    }

                    @Override
                    public void onFinished(boolean succ, PluginInfo task) {
                        ServiceManager.getLogService().publish(TAG, "push dex update " + (succ ? "done" : "failed") + ": " + task);
                    }
                });
    }
}
