/*
 * Decides whether a plugin is already installed. For zipped plugins it looks for the renamed jar
 * under baseDir/dex, otherwise at targetFile. It sets state 2 and returns true when that file
 * exists with non-zero length, and otherwise sets state 3 and returns false; the same PluginInfo
 * is passed on.
 */
package com.lib.download.step;

import com.lib.download.model.PluginInfo;
import com.lib.trans.event.task.InputOutputTask;

import java.io.File;

/**
 * Checks the plugin jar or file.
 */

public class CheckPluginTask extends InputOutputTask {

    private PluginInfo pluginInfo;

    @Override
    public <Params> void inputs(Params params) {
        pluginInfo = (PluginInfo) params;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) pluginInfo;
    }

    @Override
    public boolean doTask() {
        // check plugin dex file.
        if (pluginInfo.zipped) {
            // The same path UnZipDexTask moves the extracted jar to.
            File dexFile = new File(pluginInfo.baseDir.getAbsolutePath() + "/dex", pluginInfo.getJarName());
            if (dexFile.exists() && dexFile.length() != 0) {
                pluginInfo.state = 2;
                return true;
            }
        } else {
            File targetFile = pluginInfo.targetFile;
            if (targetFile.exists() && targetFile.length() != 0) {
                pluginInfo.state = 2;
                return true;
            }
        }
        pluginInfo.state = 3;
        return false;
    }
}
