/*
 * Adapts the generic event feedback interface to plugin download callbacks: each feedback is
 * forwarded as onFinished, with the result unwrapped to a PluginInfo. Subclasses also implement
 * onStatusChanged, which takes one of the stage constants below.
 */
package com.lib.download;

import com.lib.download.model.PluginInfo;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.JsonResult;

public abstract class DownloadCallback implements EventParams.IFeedback {
    public static final int STATUS_REQUEST = 0x0;
    public static final int STATUS_DOWANLOAD = 0x1;
    public static final int STATUS_UNZIP = 0x2;
    public static final int STATUS_COPY = 0x3;

    @Override
    public <T> void processFeedback(int action, String msg, boolean succ, T result) {
        onFinished(succ, toTask(result));
    }

    private PluginInfo toTask(Object result) {
        // A JsonResult is unwrapped through its data field, and anything else is cast directly. So
        // a null result gives a null task.
        return result instanceof JsonResult ? (PluginInfo) ((JsonResult) result).data : (PluginInfo) result;
    }

    public abstract void onStatusChanged(int status, PluginInfo task);
    public abstract void onFinished(boolean succ, PluginInfo task);
}
