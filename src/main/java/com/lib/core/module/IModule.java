package com.lib.core.module;

/**
 * A module that ModuleManager creates from the config and drives through its life cycle.
 */
public interface IModule {
    String getModuleName();

    void setModuleName(String moduleName);

    int getModuleId();

    void setModuleId(int moduleId);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
