/*
 * Module entry for the web feature whose overrides keep no state. The name reads null, the id 0
 * and the module is never enabled, and the setters discard their values.
 */
package com.app.web;

import com.lib.core.module.BaseModule;

public class WebModule extends BaseModule {
    /**
     * Memory-storage key under which WebActivity stores the router Uri and WebPageManager reads it
     * back.
     */
    public static final String WEB_ROUTER_VALUE = "com.app.webs.WEB_ROUTER_VALUE";
    @Override
    public String getModuleName() {
        return null;
    }

    @Override
    public void setModuleName(String name) {

    }

    @Override
    public int getModuleId() {
        return 0;
    }

    @Override
    public void setModuleId(int moduleId) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {

    }
}
