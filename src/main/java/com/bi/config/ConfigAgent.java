/*
 * Fetches analytics config from two sources at once, a remote request and a local default, and
 * reports results to the caller through ConfigCallback. Both requests share one feedback object,
 * so the callback may fire once per source, in whatever order results arrive.
 */
package com.bi.config;

import com.bi.config.event.EventParams;
import com.bi.config.task.ConfigRequests;

public class ConfigAgent {

    private ConfigCallback callback;
    /**
     * Ignores type, message and success and casts obj to String; an obj of any other type throws
     * ClassCastException.
     */
    private EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String message, boolean success, T obj) {
            if (callback != null) {
                callback.onResult((String) obj);
            }
        }
    };

    /**
     * get remote config
     */
    public void fetchConfig(String domain, String url, String resource, ConfigCallback callback) {
        // Stored before the requests start, so feedback delivered at any point reaches this
        // callback. A later call replaces it for results still pending.
        this.callback = callback;
        ConfigRequests.fetchRemoteConfig(domain, url, feedback);
        ConfigRequests.fetchDefaultConfig(resource, feedback);
    }

    public interface ConfigCallback {
        void onResult(String json);
    }


}
