/*
 * Turns the JSON config into PluginInfo records and drives their loading. parseConfig builds the
 * list, loadPlugins or loadPlugin have packages unpacked through FileUtils and attach a host class
 * loader, and loadResources or loadRes instantiate each plugin's resource class and register it
 * with ResManager. That registration is the only step that sets enabled, so enabled means
 * resources are registered. isPluginLoaded, getPluginClassLoader, loadPluginClass and
 * resolveClassLoader act only on enabled records. All methods are static and work on a list owned
 * by the caller.
 */
package com.renleria.loader.core.util;

import android.content.Context;

import com.renleria.loader.core.PluginException;
import com.renleria.loader.core.PluginManager;
import com.renleria.loader.modle.PluginInfo;
import com.renleria.loader.modle.PluginType;
import com.lib.service.ServiceManager;
import com.plugin.res.PluginRes;
import com.plugin.res.ResManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件加载器
 */
public class PluginLoader {

    /**
     * .res库中注册资源的类名的后缀
     */
    final static String RES_CLASS_SUFFIX = ".PluginResImpl";


    /**
     * Host插件未加载提示
     *
     * @param pluginInfos 插件信息
     * @param pluginName  插件名称
     * @throws PluginException 插件异常
     */
    public static void ensureHostLoaded(List<PluginInfo> pluginInfos, String pluginName) throws PluginException {
        for (PluginInfo plugin : pluginInfos) {
            // Throws only when a matching record is a host that is not enabled. A name not in the
            // list, or a non-host record, passes without error.
            if (plugin.packageName.equals(pluginName) && plugin.type == PluginType.MODULE_HOST && !plugin.enabled) {
                throw new PluginException("Please load module host plugin at first");
            }
        }
    }

    /**
     * 是否是调试插件列表
     *
     * @param context 上下文
     * @return 是否是调试插件
     */
    public static boolean hasDebugPlugins(Context context) {
        boolean hasDebug = false;
        try {
            // Only the first name returned for assets/plugins is checked for "debug". An empty
            // folder or an IOException gives false.
            String[] assets = context.getAssets().list(FileUtils.APK_ASSETS_PATH);
            if (assets.length > 0 && assets[0].contains("debug")) {
                hasDebug = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hasDebug;
    }


    /**
     * 加载所有插件
     *
     * @param forceRefreshApk 是否强制刷新apk
     * @param isUseCache      为true时同样重新解压apk
     * @param pluginInfos     插件信息
     * @throws PluginException 插件异常
     */
    public static ClassLoader loadPlugins(boolean forceRefreshApk, boolean isUseCache, List<PluginInfo> pluginInfos) throws PluginException {
        // Resolved once for the whole list. Enabling happens only in loadRes, so the loader cannot
        // change during this loop.
        ClassLoader classLoader = resolveClassLoader(pluginInfos);
        Context context = PluginManager.getInstance().getContext();
        for (PluginInfo info : pluginInfos) {
            if (!info.enabled) {
                // && binds tighter than ||, so extraction runs when the record is (non-debug and
                // installed), or when either flag is set. A debug record with both flags false is
                // not extracted but still gets the loader.
                if (!info.isDebug && info.isInstalled || isUseCache || forceRefreshApk) {
                    // An extraction failure propagates and stops the loop, leaving later records
                    // without a hostClassLoader.
                    FileUtils.extractPlugin(context, info);
                }
                info.hostClassLoader = classLoader;
            }
        }
        return classLoader;
    }


    /**
     * 加载插件
     *
     * @param forceRefreshApk 是否强制刷新apk包
     * @param pluginInfos     插件信息
     * @param pluginName      插件名称
     * @return 插件信息
     * @throws PluginException 插件异常
     */
    public static PluginInfo loadPlugin(boolean forceRefreshApk, List<PluginInfo> pluginInfos, String pluginName) throws PluginException {

        ClassLoader classLoader = resolveClassLoader(pluginInfos);
        // pluginName must name a record in the list; findPlugin returns null otherwise and the
        // fields below are read without a check.
        PluginInfo currPluginInfo = findPlugin(pluginInfos, pluginName);
        Context context = PluginManager.getInstance().getContext();
        // 强制刷新apk包
        if (forceRefreshApk) {
            FileUtils.extractPlugin(context, currPluginInfo);
        } else {
            // dex文件不存在时重新解压
            String dexParentPath = context.getFilesDir().getAbsolutePath()
                    + File.separator + FileUtils.APK_ASSETS_PATH + File.separator + FileUtils.APK_PATH +
                    File.separator + currPluginInfo.packageName + currPluginInfo.apkPath;
            // Mirrors the rename target in FileUtils.unzipPlugin, for example
            // files/plugins/apk/foo2/foo2.dex.
            String dexPath = dexParentPath + File.separator + currPluginInfo.packageName + currPluginInfo.apkPath + FileUtils.EXT_NAME_DEX;

            File dexFile = new File(dexPath);
            // An existing dex is reused as is; only its presence is tested.
            if (!dexFile.exists()) {
                FileUtils.extractPlugin(context, currPluginInfo);
            }
        }
        currPluginInfo.hostClassLoader = classLoader;
        return currPluginInfo;
    }

    /**
     * 查找插件
     *
     * @param pluginInfos   插件列表 ;
     * @param targetProject 查找目标
     * @return 插件信息
     */
    private static PluginInfo findPlugin(List<PluginInfo> pluginInfos, String targetProject) {
        // Returns the first record whose packageName matches, so later duplicates are never
        // returned; returns null when none match.
        PluginInfo currPluginInfo = null;
        Iterator<PluginInfo> iterator = pluginInfos.iterator();
        while (iterator.hasNext()) {
            PluginInfo pluginInfo = iterator.next();
            if (pluginInfo.packageName.equals(targetProject)) {
                currPluginInfo = pluginInfo;
                return currPluginInfo;
            }
        }

        return currPluginInfo;
    }

    /**
     * 获取加载插件类加载器，目前只支持单host模式
     *
     * @param pluginInfos ;
     * @return 当前插件对应的加载器
     */
    private static ClassLoader resolveClassLoader(List<PluginInfo> pluginInfos) {
        for (PluginInfo info : pluginInfos) {
            // The first enabled host with a non-null loader wins.
            if (info.type == PluginType.MODULE_HOST && info.enabled && info.pluginClassLoader != null) {
                return info.pluginClassLoader;
            }
        }
        // Fallback when no host has been enabled yet: the application's own class loader.
        return PluginManager.getInstance().getContext().getClassLoader();
    }

    /**
     * 判断某个project插件是否已加载
     *
     * @param pluginName  ;
     * @param pluginInfos ;
     * @return 是否已加载插件
     */
    public static boolean isPluginLoaded(String pluginName, List<PluginInfo> pluginInfos) {
        boolean loaded = false;
        for (PluginInfo info : pluginInfos) {
            // Records that are not enabled are ignored; with duplicates, any enabled one makes the
            // result true.
            if (info.packageName.equals(pluginName) && info.enabled) {
                loaded = true;
                break;
            }
        }

        return loaded;
    }

    /**
     * 加载插件的资源文件
     *
     * @param classLoader 类加载器
     * @param pluginInfos 插件信息
     * @throws PluginException 插件异常
     */
    public static void loadResources(ClassLoader classLoader, List<PluginInfo> pluginInfos) throws PluginException {
        // Only records that are installed and not yet enabled are loaded. The first failure stops
        // the loop, and records handled before it stay enabled.
        try {
            for (PluginInfo info : pluginInfos) {
                if (!info.enabled) {
                    if (info.isInstalled) {
                        loadRes(classLoader, info);
                    }
                }
            }
        } catch (Exception e) {
            // A PluginException from loadRes is caught here as well and wrapped a second time.
            ServiceManager.getLogService().publish("PluginManager", "-loadPlugins -loadRes: " + e.getMessage());
            throw new PluginException(e);
        }
    }

    /**
     * @param pluginInfo  插件信息
     * @param classLoader 类加载器
     */
    public static synchronized void loadRes(ClassLoader classLoader, PluginInfo pluginInfo) throws PluginException {
        Context context = PluginManager.getInstance().getContext();
        try {
            // Static synchronized locks on PluginLoader.class, so the enabled check and the final
            // assignment cannot interleave between threads, and each record registers once.
            if (!pluginInfo.enabled) {
                // Set before the class is loaded and left in place even if a later step throws.
                pluginInfo.pluginClassLoader = classLoader;
                // 加载
                String loadClassRes = pluginInfo.versionName + RES_CLASS_SUFFIX;
                Class<?> clazz = pluginInfo.pluginClassLoader.loadClass(loadClassRes);
                // newInstance needs an accessible no-argument constructor, and the cast fails
                // unless the class implements PluginRes. Both cases end in the catch below.
                PluginRes pluginRes = (PluginRes) clazz.newInstance();
                // 初始化资源的上下文
                pluginRes.init(context, context.getResources());
                // 配置插件文件位置
                pluginRes.setPluginFile(pluginInfo.downloadUrl);
                // 注册到内存
                ResManager.getInstance().registerRes(Integer.valueOf(pluginInfo.versionCode), pluginRes);
                // Set last, so any failure leaves enabled false and a later call retries the whole
                // registration.
                pluginInfo.enabled = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish("PluginManager", "-loadPlugins -loadRes: plugin name" + pluginInfo.packageName + " " + e.getMessage());
            throw new PluginException(pluginInfo.packageName + " res class not found " + e.getMessage(), e);
        }
    }

    /**
     * 加载插件的类
     *
     * @param pluginName  插件名称
     * @param targetClass 需要加载的类的名称
     * @param pluginInfos 插件信息
     * @return 类对应的ClassLoader
     * @throws PluginException 插件异常
     */
    public static Class<?> loadPluginClass(String pluginName, String targetClass, List<PluginInfo> pluginInfos) throws PluginException {
        // check if plugin is loaded.
        ClassLoader pluginClassLoader = getPluginClassLoader(pluginName, pluginInfos);
        // Null means no enabled record with that name, or an enabled one whose pluginClassLoader
        // was never set.
        if (pluginClassLoader == null) {
            throw new PluginException("Please load the " + pluginName + " plugin first!");
        }
        try {
            return pluginClassLoader.loadClass(targetClass);
        } catch (ClassNotFoundException e) {
            throw new PluginException("class not found: " + targetClass + e.getMessage(), e);
        }
    }


    /**
     * 获取插件的类加载器
     *
     * @param pluginName  插件名称
     * @param pluginInfos 插件列表
     * @return 对应插件的类加载器
     */
    public static ClassLoader getPluginClassLoader(String pluginName, List<PluginInfo> pluginInfos) {
        ClassLoader classLoader = null;
        for (PluginInfo info : pluginInfos) {
            if (info.packageName.equals(pluginName) && info.enabled) {
                classLoader = info.pluginClassLoader;
                break;
            }
        }
        return classLoader;
    }

    /**
     * 解析配置文件
     *
     * @param json 配置文件对应的json文件
     * @return 插件信息
     * @throws PluginException 插件异常
     */
    public static List<PluginInfo> parseConfig(String json) throws PluginException {
        List<PluginInfo> pluginInfos = new ArrayList<>();
        try {
            JSONObject pluginsJson = new JSONObject(json);
            // getJSONObject and getJSONArray throw when pluginInfo or plugins is missing, so the
            // whole parse fails.
            JSONObject pluginInfosJson = pluginsJson.getJSONObject("pluginInfo");
            JSONArray pluginsJsonArray = pluginInfosJson.getJSONArray("plugins");
            for (int i = 0; i < pluginsJsonArray.length(); i++) {
                JSONObject pluginJson = pluginsJsonArray.getJSONObject(i);
                // Entries without isEnabled, or with false, are dropped entirely. This flag is not
                // copied into PluginInfo.enabled.
                boolean isEnabled = pluginJson.optBoolean("isEnabled", false);
                if (isEnabled) {
                    PluginInfo info = new PluginInfo();
                    // optString yields "" for a missing key, so absent names become empty strings
                    // rather than errors.
                    String name = pluginJson.optString("pluginName");
                    String version = pluginJson.optString("pluginVersion");
                    String packageName = pluginJson.optString("packageName");
                    // Integer.decode accepts decimal, "0x"/"#" hex and leading-zero octal, so
                    // "0x7f" gives 127. A missing resId yields "" and a NumberFormatException,
                    // which is wrapped in a PluginException like a JSONException.
                    int resId = Integer.decode(pluginJson.optString("resId"));
                    String pluginType = pluginJson.optString("pluginType");
                    String entryClass = pluginJson.optString("apkPath");
                    // The JSON "size" value is stored in updateTime and defaults to 0.
                    long updateTime = pluginJson.optLong("size");
                    // isDefaultLoad defaults to true, so entries without it count as installed.
                    boolean isInstalled = pluginJson.optBoolean("isDefaultLoad", true);

                    // Field mapping: pluginName goes to packageName, packageName to versionName,
                    // pluginVersion to apkPath, resId to versionCode, and apkPath to description
                    // and entryClass.
                    info.packageName = name;
                    info.description = entryClass;
                    if (info.description.contains(FileUtils.ASSETS_PREFIX_APK)) {
                        info.entryClass = info.description;
                    } else {
                        info.entryClass = entryClass;
                    }
                    info.type = PluginType.getByName(pluginType);
                    info.versionName = packageName;
                    // This value becomes the file-name suffix in FileUtils, so pluginVersion "2"
                    // for "foo" gives foo2.apk and foo2/foo2.dex.
                    info.apkPath = version;
                    info.versionCode = resId;
                    info.updateTime = updateTime;
                    info.isInstalled = isInstalled;

                    pluginInfos.add(info);

                }

            }
        } catch (JSONException | NumberFormatException e) {
            // Any parse error discards the whole list; no partial result is returned.
            throw new PluginException("app config json file parser exception " + e.getMessage(), e);
        }
        // Empty when no entry has isEnabled set to true.
        return pluginInfos;
    }


}
