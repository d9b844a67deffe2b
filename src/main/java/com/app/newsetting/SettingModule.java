/*
 * A module that holds its name, id and enabled flag. cacheData runs the base caching and then
 * saves the URI in memory storage under SETTING_ROUTER_VALUE.
 */
package com.app.newsetting;

import android.net.Uri;

import com.lib.core.AppInitializer;
import com.lib.core.module.BaseModule;

public class SettingModule extends BaseModule {
    private static final String TAG = "SettingModule";
    private String moduleName;
    private int moduleId;
    private boolean enabled;

    /**
     * Key under which cacheData saves the incoming URI in memory storage.
     */
    public static final String SETTING_ROUTER_VALUE = "com.app.rank.router.Setting_ROUTER_VALUE";

    /**
     * Private, so no code outside this class can create an instance.
     */
    private SettingModule() {
    }

    @Override
    public void cacheData(Uri uri) {
        super.cacheData(uri);
        // Runs after the base caching, so the stored URI is whatever this call received.
        AppInitializer.getStorageManager().saveMemoryData(SETTING_ROUTER_VALUE, uri);
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public void setModuleName(String name) {
        moduleName = name;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    @Override
    public void setModuleId(int id) {
        moduleId = id;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
