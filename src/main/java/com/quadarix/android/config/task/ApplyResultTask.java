package com.quadarix.android.config.task;

import com.quadarix.android.config.modle.PluginParams;

public class ApplyResultTask extends PluginTask {

    @Override
    public boolean doTask() {
        // A remote loadType of exactly 1 maps to SUCCESS_APP_RESTART; any other value maps to
        // SUCCESS.
        if(pluginParams.remoteConfig.loadType==1){
            pluginParams.errorType = PluginParams.Type.SUCCESS_APP_RESTART;
        }else{
            pluginParams.errorType = PluginParams.Type.SUCCESS;
        }

        return true;
    }
}
