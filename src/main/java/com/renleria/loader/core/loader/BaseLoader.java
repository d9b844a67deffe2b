package com.renleria.loader.core.loader;

/**
 * Builds the class loader for plugin dex files.
 */
public interface BaseLoader {
    /**
     * @param classLoader   parent loader
     * @param pluginApkPath dex or apk paths, joined by the path separator
     * @param dexOutPath    directory for optimized dex files
     * @param libsDir       native library paths, joined by the path separator
     */
    ClassLoader loadPlugin(ClassLoader classLoader, String pluginApkPath, String dexOutPath, String libsDir);
}
