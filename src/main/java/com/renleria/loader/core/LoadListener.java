/*
 * Callback for plugin loading runs: beforeLoad starts, loadState reports a LoadError code with
 * names and message, afterLoad ends.
 */
package com.renleria.loader.core;

public interface LoadListener {
    void beforeLoad();
    void afterLoad();
    void loadState(String pluginNames, LoadError state, String message);

    enum LoadError{
        SUCCESS,
        ERROR_PARSER,
        ERROR_VALIDATE_MODULE_HOST,
        ERROR_UNZIP_APK,
        ERROR_LOAD_DEX,
        ERROR_LOAD_RES;
    }
}
