/*
 * Base class for the upgrade steps. inputs stores the shared PluginParams and outputs returns that
 * same object, so each step sees the fields set by earlier ones. Until a subclass overrides
 * doTask, it returns false.
 */
package com.quadarix.android.config.task;

import com.lib.trans.event.task.InputOutputTask;
import com.quadarix.android.config.modle.PluginParams;

public class PluginTask extends InputOutputTask {
    protected PluginParams pluginParams;

    @Override
    public <Params> void inputs(Params input) {
        pluginParams = (PluginParams) input;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) pluginParams;
    }

    @Override
    public boolean doTask() {
        return false;
    }
}
