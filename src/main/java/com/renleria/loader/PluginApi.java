/*
 * Static facade over the PluginManager singleton: each method forwards to exactly one manager call
 * and returns that call's result where there is one. PluginApi itself holds no fields, so loaded
 * plugins and the loading flag live in the manager. The two init overloads set the manager up, the
 * second through initializeWithMode with an expand-all flag. loadPlugins and loadPlugin report
 * progress through a LoadListener. loadClass resolves a class inside a named plugin and lets
 * PluginException reach the caller, and isPluginLoaded and isLoadingPlugin query the manager's
 * state.
 */
package com.renleria.loader;

import android.content.Context;

import com.renleria.loader.core.LoadListener;
import com.renleria.loader.core.PluginException;
import com.renleria.loader.core.PluginManager;

public class PluginApi {
    public static void init(Context context) {
        PluginManager.getInstance().initialize(context);
    }

    /**
     * 初始化插件管理器
     *
     * @param context          应用上下文
     */
    public static void init(Context context, boolean isExpandedAllPlugin) {
        PluginManager.getInstance()
                .initializeWithMode(context, isExpandedAllPlugin);
    }

    /**
     * 加载插件
     */
    public static boolean loadPlugins(String pluginNames, LoadListener loadListener) {
        return PluginManager.getInstance().loadPlugins(pluginNames, loadListener);
    }

    /**
     * 清空当前安装的插件
     */
    public static void deletePlugin() {
        PluginManager.getInstance().persistPlugins();
    }

    public static boolean loadPlugin(String pluginName, LoadListener loadListener) {
        return PluginManager.getInstance().loadSinglePlugin(pluginName, loadListener);
    }

    /**
     * 动态加载类
     */
    public static Class<?> loadClass(String pluginName ,String className) throws PluginException {
        return PluginManager.getInstance().getPluginClass(pluginName, className);
    }

    public static void forceRelease() {
        PluginManager.getInstance().disableDebug();
    }

    public static boolean isPluginLoaded(String moduleName) {
        return PluginManager.getInstance().isPluginLoaded(moduleName);
    }

    /**
     * 是否在加载插件
     */
    public static boolean isLoadingPlugin() {
        return PluginManager.getInstance().isLoading();
    }
}
