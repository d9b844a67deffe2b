/*
 * Returns the ClassLoader that the PluginManager singleton holds for the given plugin module name,
 * forwarding the call unchanged.
 */
package com.renleria.loader.adapter;

import com.renleria.loader.core.PluginManager;

public class PluginClassLoaders {
    /**
     * 获取特定插件的classloader加载器
     *
     * @return moduleName对应的ClassLoader
     */
    public static ClassLoader getClassLoader(String moduleName) {
        return PluginManager.getInstance().getClassLoader(moduleName);
    }
}
