/*
 * Implements BaseLoader by building a DexClassLoader over the plugin APK, with the caller's loader
 * as its parent.
 */
package com.renleria.loader.core.loader;

import dalvik.system.DexClassLoader;

public class DexLoader implements BaseLoader {

    public DexLoader() {
    }

    @Override
    public ClassLoader loadPlugin(ClassLoader classLoader, String pluginApkPath, String dexOutPath, String libsDir) {
        return new DexClassLoader(pluginApkPath, dexOutPath, libsDir, classLoader);
    }
}
