/*
 * Task with no input or output. Its work is a single PluginApi.deletePlugin call and it always
 * reports success.
 */
package com.quadarix.android.config.task;

import com.renleria.loader.PluginApi;
import com.lib.trans.event.task.InputOutputTask;

public class DeletePluginTask extends InputOutputTask {

    @Override
    public <Params> void inputs(Params input) {

    }

    @Override
    public <TResult> TResult outputs() {
        return null;
    }

    @Override
    public boolean doTask() {
        PluginApi.deletePlugin();
        return true;
    }
}
