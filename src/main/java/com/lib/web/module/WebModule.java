package com.lib.web.module;

/**
 * A native module the web page talks to through WebModuleDispatcher: it executes actions and
 * answers queries, both keyed by event type.
 */
public abstract class WebModule {

    public abstract void executeAction(int type, String jsonParams);

    /**
     * @return the value asked for, "" when the module has none
     */
    public abstract String queryValue(int type);

    /**
     * Releases what the module holds; modules holding nothing keep this.
     */
    public void onDestroy() {
    }
}
