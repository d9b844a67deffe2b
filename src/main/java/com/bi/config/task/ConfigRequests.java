/*
 * Wraps a RemoteConfigTask or a DefaultConfigTask in an EventParams with an empty first argument
 * and the given feedback, then submits it to the shared TaskExecutor.
 */
package com.bi.config.task;

import com.bi.config.common.TaskExecutor;
import com.bi.config.event.EventParams;

public class ConfigRequests {

    public static void fetchRemoteConfig(String domain, String url, EventParams.IFeedback feedback) {
        EventParams params = new EventParams("", feedback, new RemoteConfigTask(domain, url));
        TaskExecutor.getInstance().executeEvent(params);
    }

    /**
     * The argument named domain goes to DefaultConfigTask, which uses it to look up server IPs for
     * its fallback config.
     */
    public static void fetchDefaultConfig(String domain, EventParams.IFeedback feedback) {
        EventParams params = new EventParams("", feedback, new DefaultConfigTask(domain));
        TaskExecutor.getInstance().executeEvent(params);
    }
}
