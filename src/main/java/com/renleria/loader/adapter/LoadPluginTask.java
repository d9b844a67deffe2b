/*
 * Event task that loads one plugin by name. inputs stores the name, doTask calls
 * PluginApi.loadPlugin with the inner listener, and outputs returns the LoadResult that listener
 * filled in. Each loadState call builds a new LoadResult, sets success only for SUCCESS, and
 * always copies the error and message. beforeLoad and afterLoad only log. doTask returns true
 * whatever the load outcome, so callers must read LoadResult.success to learn whether the plugin
 * loaded.
 */
package com.renleria.loader.adapter;

import android.util.Log;

import com.renleria.loader.PluginApi;
import com.renleria.loader.core.LoadListener;
import com.lib.trans.event.task.InputOutputTask;

public class LoadPluginTask extends InputOutputTask {
    String pluginName;
    LoadResult result;

    @Override
    public <Params> void inputs(Params params) {
        this.pluginName = (String) params;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) this.result;
    }

    @Override
    public boolean doTask() {
        PluginApi.loadPlugin(pluginName, listener);
        return true;
    }

    private LoadListener listener = new LoadListener() {
        @Override
        public void beforeLoad() {
            Log.v("LoadPluginTask", "load plugin: " + pluginName);
        }

        @Override
        public void loadState(String moudleName, LoadError error, String errorMsg) {
            result = new LoadResult();
            switch (error) {
                case SUCCESS:
                    result.success = true;
                    break;
                default:
                    break;
            }
            result.error = error;
            result.message = errorMsg;
        }

        @Override
        public void afterLoad() {
            Log.v("LoadPluginTask", "load plugin end: " + pluginName);
        }
    };

    public class LoadResult {
        boolean success = false;
        LoadListener.LoadError error;
        String message = "";
    }
}
