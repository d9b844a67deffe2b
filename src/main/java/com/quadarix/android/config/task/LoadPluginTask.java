/*
 * Loads plugins from the config that loadConfig chooses. If that load fails, it retries with the
 * assets config and calls clearConfigCache. After a successful load by either path it starts a
 * DeletePluginTask. The shared listener logs and reports each plugin's load state.
 */
package com.quadarix.android.config.task;

import android.util.Log;

import com.renleria.loader.PluginApi;
import com.renleria.loader.core.LoadListener;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.InputOutputTask;
import com.quadarix.android.config.AppConfigManager;
import com.quadarix.android.config.startup.PluginConfigUtils;

public class LoadPluginTask extends InputOutputTask {
    final static String logTag = "LoadPluginTask";

    @Override
    public <Params> void inputs(Params input) {

    }

    @Override
    public <TResult> TResult outputs() {
        return null;
    }

    @Override
    public boolean doTask() {
        long startTime = System.currentTimeMillis();
        boolean loadSuccess = PluginApi.loadPlugins(AppConfigManager.getInstance().loadConfig(), loadListener);
        if (!loadSuccess) {
            // 使用安装包内置的配置
            loadSuccess = PluginApi.loadPlugins(AppConfigManager.getInstance().loadAssetConfig(), loadListener);
            // Runs whether or not the retry with the assets config succeeds.
            AppConfigManager.getInstance().clearConfigCache();
        }
        Log.v(logTag, "load total time: "+(System.currentTimeMillis()-startTime));
        if (loadSuccess) {
            // Reached after a successful load from either the chosen config or the assets config.
            AppConfigManager.getInstance().deletePlugins();
        }
        return loadSuccess;
    }


    /**
     * Shared by both load attempts, so the states of both are logged and reported.
     */
    private LoadListener loadListener = new LoadListener() {
        @Override
        public void beforeLoad() {
            Log.v(logTag, "load begin.....");
        }

        @Override
        public void loadState(String plugin, LoadError state, String errorMsg) {
            ServiceManager.getLogService().publish(logTag, state.name());
            PluginConfigUtils.reportLoadResult(plugin, state, errorMsg);
        }

        @Override
        public void afterLoad() {
            Log.v(logTag, "load end.....");
        }
    };
}
