/*
 * Wraps another BaseLoader and logs a debug timestamp before and after its loadPlugin call, so the
 * gap gives the load time; the returned loader is passed through unchanged.
 */
package com.renleria.loader.core.loader;

import android.util.Log;

public class LoaderProxy implements BaseLoader {

    final static String TAG = "LoaderProxy";

    BaseLoader loader;

    public LoaderProxy(BaseLoader loader) {
        this.loader = loader;
    }

    @Override
    public ClassLoader loadPlugin(ClassLoader classLoader, String pluginApkPath, String dexOutPath, String libsDir) {
        logBefore();
        // If the wrapped loader throws, the exception reaches the caller and the "after" line is
        // not logged.
        ClassLoader pluginClassLoader = loader.loadPlugin(classLoader, pluginApkPath, dexOutPath, libsDir);
        logAfter();
        return pluginClassLoader;
    }

    private void logBefore() {
        Log.d(TAG, "before: "+ System.currentTimeMillis());
    }

    private void logAfter() {
        Log.d(TAG, "after: "+ System.currentTimeMillis());
    }
}
