/*
 * Singleton that loads plugins described by a configuration string into a shared dex class loader
 * and registers their resources, reporting each stage to a LoadListener. initialize or
 * initializeWithMode stores the Context used for file paths and sets up the plugin database and
 * default resources, so one of them runs before any load. loadPlugins parses the config into the
 * plugins field, adjusts debug entry names and extracted paths, builds a parent loader through
 * PluginLoader, then a dex loader over the collected paths, then resources. loadSinglePlugin
 * repeats the later stages for one entry of that same list, the query methods read that list, and
 * the loading flag is true only while a load is running.
 */
package com.renleria.loader.core;

import android.content.Context;
import android.text.TextUtils;

import com.renleria.loader.core.cache.PluginCache;
import com.renleria.loader.core.loader.DexLoader;
import com.renleria.loader.core.loader.LoaderProxy;
import com.renleria.loader.core.util.FileUtils;
import com.renleria.loader.core.util.PluginLoader;
import com.renleria.loader.modle.PluginInfo;
import com.lib.cache.storage.StorageManager;
import com.lib.service.ServiceManager;
import com.plugin.res.DefaultRes;
import com.plugin.res.ResManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginManager {
    public static final String TAG = "PluginManager";

    // preference key marking the first load
    static final String firstLoadKey = "KEY_FIRST_LOAD";

    /**
     * Stored by initialize or initializeWithMode; resolvePluginPaths and loadDexClasses call
     * getFilesDir on it, so they throw a NullPointerException if neither ran first.
     */
    private Context context;

    /**
     * One proxy around a DexLoader, reused by every loadDexClasses call for both bulk and
     * single-plugin loads.
     */
    LoaderProxy pluginLoader = new LoaderProxy(new DexLoader());
    /**
     * Replaced by each successful config parse in loadPlugins; loadSinglePlugin and every query
     * method work on whatever list it last held, which is empty before the first parse.
     */
    List<PluginInfo> plugins = new ArrayList<>();

    private PluginManager(){}
    /**
     * Double-checked locking: the volatile field makes the instance written inside the lock
     * visible to threads that return on the outer check without locking.
     */
    static volatile PluginManager instance;
    public static PluginManager getInstance(){
        if (instance == null){
            synchronized (PluginManager.class){
                if (instance == null)
                    instance = new PluginManager();
            }
        }
        return instance;
    }

    /**
     * To initial PluginManager.
     * @param cxt - Application or Activity context
     */
    public void initialize(Context cxt){
        //save Context
        context = cxt;
        //setup TableColumn
        PluginCache.setupDatabase();

        //prepare file dirs
        FileUtils.initDirs(context);

        //set Res
        ResManager.getInstance().registerRes(127, new DefaultRes(cxt, context.getResources()));
        ResManager.getInstance().registerRes(1, new DefaultRes(cxt, context.getResources()));
    }

    /**
     * Only read by applyDebugNames; nothing here clears it again, so once set, debug plugins stay
     * ignored for the singleton's lifetime.
     */
    private boolean debugDisabled = false;
    public void disableDebug(){
        debugDisabled = true;
    }

    /**
     * Only passed on to PluginLoader.loadPlugins; loadSinglePlugin does not use it.
     */
    private boolean hostMode = false;

    /**
     *
     * @param cxt - Application or Activity context
     * @param hostMode - passed on when the plugins are loaded.
     */
    public void initializeWithMode(Context cxt, boolean hostMode){
        //save Context
        context = cxt;
        //setup TableColumn
        PluginCache.setupDatabase();

        //set Res
        ResManager.getInstance().registerRes(127, new DefaultRes(cxt, context.getResources()));
        ResManager.getInstance().registerRes(1, new DefaultRes(cxt, context.getResources()));

        // Unlike initialize, this path does not call FileUtils.initDirs; besides that it only adds
        // the hostMode setting.
        this.hostMode = hostMode;
    }

    /**
     * To load the plugins.
     * @param content - plugin configuration
     * @param listener - Load state {@link LoadListener}
     * @return true if all plugins were loaded
     */
    public boolean loadPlugins(String content, LoadListener listener){
        // beforeLoad fires first, but afterLoad is called only on the success path; every failure
        // returns after a single loadState call carrying the failing stage's code.
        if (listener != null)
            listener.beforeLoad();

        loading = true;

        // Comma-joined names of installed plugins with a trailing comma, e.g. packages a and b
        // give "a,b,"; later loadState calls receive it, while a parse failure reports an empty
        // string instead.
        String pluginNames = "";
        //解析插件配置
        try {
            // A parse failure leaves the previous plugins list in place because this assignment
            // never completes.
            plugins = PluginLoader.parseConfig(content);
            for (PluginInfo plugin : plugins) {
                if (plugin.isInstalled)
                    pluginNames += plugin.packageName + ",";
            }
        }catch (PluginException e){
            ServiceManager.getLogService().publish(TAG, "-loadPlugins -parserPlugin config: " + e.getMessage());
            if (listener != null)
                listener.loadState("", LoadListener.LoadError.ERROR_PARSER, e.getMessage());
            loading = false;
            return false;
        }

        //解析插件包体信息
        boolean debugPlugged = applyDebugNames(plugins);

        // Debug plugins skip path resolution; otherwise the shared-preference flag, defaulting to
        // true, picks first-load behavior and is then stored as false so later runs look for
        // extracted dex files.
        if (!debugPlugged){
            //Get Startup info.
            boolean firstLoad = (boolean) StorageManager.getInstance().getSharedPreferenceData(firstLoadKey, true, 2);
            resolvePluginPaths(firstLoad, plugins);
            if (firstLoad)
                StorageManager.getInstance().saveSharedPreferenceData(firstLoadKey, false, 2);
        }

        ClassLoader pluginClassLoader;

        //通过参数 加载 PluginClassLoader
        //解析包体，得携带的dex
        try{
            // The returned loader is not used for the dex paths directly; it becomes the parent of
            // the loader built from collectPaths below.
            pluginClassLoader = PluginLoader.loadPlugins(debugPlugged, hostMode, plugins);
        }catch (PluginException e){
            ServiceManager.getLogService().publish(TAG, "-loadPlugins -parserPluginInfos: " + e.getMessage());
            if (listener != null)
                listener.loadState(pluginNames, LoadListener.LoadError.ERROR_UNZIP_APK, e.getMessage());

            loading = false;
            return false;
        }

        //包体遍历得到dex 得denPaths + LibPaths
        String[] paths = collectPaths(plugins);

        //动态加载 dex plugins: ClassLoader,ResId
        try{
            // Every plugin, including those not in the dex path list, gets this same loader, so
            // classes from all of them resolve through one loader.
            pluginClassLoader = loadDexClasses(paths, pluginClassLoader);
            for(PluginInfo plugin : plugins){
                plugin.pluginClassLoader = pluginClassLoader;
            }
        }catch (Exception e){
            ServiceManager.getLogService().publish(TAG, "-loadPlugins -loadDex: " + e.getMessage());
            if (listener != null)
                listener.loadState(pluginNames, LoadListener.LoadError.ERROR_LOAD_DEX, e.getMessage());
            loading = false;
            return false;
        }

        //resources
        try{
            PluginLoader.loadResources(pluginClassLoader, plugins);
        }catch (PluginException e){
            ServiceManager.getLogService().publish(TAG, "-loadPlugins -loadRes: " + e.getMessage());
            if (listener != null)
                listener.loadState(pluginNames, LoadListener.LoadError.ERROR_LOAD_RES, e.getMessage());
            loading = false;
            return false;
        }

        loading = false;

        //加载完毕
        if (listener != null){
            listener.loadState(pluginNames, LoadListener.LoadError.SUCCESS, "");
            listener.afterLoad();
        }

        return true;
    }

    /**
     * Points the plugins at their already extracted dex and lib files, if present.
     */
    private void resolvePluginPaths(boolean firstLoad, List<PluginInfo> infoList){
        // Root of extracted plugins under filesDir/plugins/apk; each plugin folder is this root
        // plus packageName and apkPath concatenated with no separator between them.
        String defaultFilePath = context.getFilesDir().getAbsolutePath() + File.separator + "plugins" + File.separator + "apk";
        for (PluginInfo info : infoList){

            // On first load every plugin is marked non-debug and no paths are set.
            if (firstLoad){
                info.isDebug = false;
                continue;
            }

            String filePath = defaultFilePath + File.separator + info.packageName + info.apkPath;
            // Example: package p with apkPath x gives folder .../apk/px and dex file
            // .../apk/px/px.dex.
            String signature = filePath + File.separator + info.packageName + info.apkPath + ".dex";
            // The first plugin whose dex file is missing is marked non-debug and ends the loop, so
            // plugins after it keep their earlier signature, md5, downloadUrl and isDebug values.
            if (!new File(signature).exists()){
                info.isDebug = false;
                break;
            }
            signature = filePath + File.separator + info.packageName + info.apkPath + ".dex";

            String md5 = "";

            // md5 receives the lib folder's file paths as appended by FileUtils.appendFilePaths,
            // or an empty string without a lib folder; collectPaths and getPluginPaths later pass
            // it on as the library path.
            File libDir = new File(filePath + File.separator + "lib");
            StringBuffer libBuffer = new StringBuffer();
            if (libDir.exists()){
                FileUtils.appendFilePaths(libDir, libBuffer);
            }
            md5 = libBuffer.toString();

            // signature holds the dex file path and downloadUrl the plugin folder; isDebug true
            // marks that the extracted dex was found.
            info.signature = signature;
            info.md5 = md5;
            info.downloadUrl = filePath;

            info.isDebug = true;
        }
    }

    /**
     * Entry class names are rewritten whenever PluginLoader reports debug plugins, even if debug
     * is disabled: package com.a with apkPath main turns com.a-main into com.a-debug-main inside
     * entryClass. Returns true only when debug plugins exist and disableDebug was not called.
     */
    private boolean applyDebugNames(List<PluginInfo> infoList){
        //Reset entry class name for debug.
        if (PluginLoader.hasDebugPlugins(context)){
            for (PluginInfo info : infoList){
                String releasePkgName = info.packageName + "-" + info.apkPath;
                String debugPkgName = info.packageName + "-debug-" + info.apkPath;

                info.entryClass = info.entryClass.replace(releasePkgName, debugPkgName);
            }

            return !debugDisabled;
        }

        return false;
    }

    /**
     * Relies on plugins filled by an earlier loadPlugins; it skips config parsing and path
     * resolution and loads only the named plugin on top of its hostClassLoader.
     */
    public boolean loadSinglePlugin(String pluginName, LoadListener listener){
        if (listener != null)
            listener.beforeLoad();

        loading = true;

        //validate that the module host is loaded
        try {
            // A failure here reports ERROR_VALIDATE_MODULE_HOST with the plugin name prefixed to
            // the message.
            PluginLoader.ensureHostLoaded(plugins, pluginName);
        }catch (PluginException e){
            ServiceManager.getLogService().publish(TAG, "-loadPlugins -validModuleHostHasLoaded: " + e.getMessage());
            if (listener != null)
                listener.loadState(pluginName, LoadListener.LoadError.ERROR_VALIDATE_MODULE_HOST, "pluginName: " + pluginName + " " + e.getMessage());
            loading = false;
            return false;
        }

        // Rewrites entry names across the whole list again, not only for the requested plugin.
        boolean debugPlugged = applyDebugNames(plugins);

        //解析插件包体信息
        PluginInfo pluginInfo = null;
        try{
            pluginInfo = PluginLoader.loadPlugin(debugPlugged, plugins, pluginName);
        }catch (PluginException e){
            ServiceManager.getLogService().publish(TAG, "-loadPlugins -parserPluginInfos: " + e.getMessage());
            if (listener != null)
                listener.loadState(pluginName, LoadListener.LoadError.ERROR_UNZIP_APK, e.getMessage());

            loading = false;
            return false;
        }

        // The plugin's signature and md5 as they stand, with no separators, in the same [dex, lib]
        // shape that collectPaths builds.
        String[] paths = getPluginPaths(pluginInfo);

        //动态加载 dex plugins: ClassLoader,ResId
        ClassLoader pluginClassLoader;
        try{
            // The parent is the host loader carried by the plugin info, not the shared loader
            // built by loadPlugins, and this method does not assign the result to pluginInfo
            // itself.
            pluginClassLoader = loadDexClasses(paths, pluginInfo.hostClassLoader);
        }catch (Exception e){
            ServiceManager.getLogService().publish(TAG, "-loadPlugins -loadDex: " + e.getMessage());
            if (listener != null)
                listener.loadState(pluginName, LoadListener.LoadError.ERROR_LOAD_DEX, e.getMessage());
            loading = false;
            return false;
        }

        //resources
        try{
            PluginLoader.loadRes(pluginClassLoader, pluginInfo);
        }catch (PluginException e){
            ServiceManager.getLogService().publish(TAG, "-loadPlugins -loadRes: " + e.getMessage());
            if (listener != null)
                listener.loadState(pluginName, LoadListener.LoadError.ERROR_LOAD_RES, e.getMessage());
            loading = false;
            return false;
        }

        loading = false;

        //加载完毕
        if (listener != null){
            listener.loadState(pluginName, LoadListener.LoadError.SUCCESS, "");
            listener.afterLoad();
        }

        return true;
    }

    /**
     * Only plugins that are installed but not enabled contribute; each path gets a trailing
     * separator, so two such plugins give "a.dex:b.dex:" on Android, and an empty md5 adds nothing
     * to the lib list.
     */
    private String[] collectPaths(List<PluginInfo> plugins){
        String dexPaths = "";
        String libPaths = "";

        for (PluginInfo plugin : plugins){
            if (!plugin.enabled && plugin.isInstalled){
                dexPaths += plugin.signature + File.pathSeparator;

                if (!TextUtils.isEmpty(plugin.md5))
                    libPaths += plugin.md5 + File.pathSeparator;
            }
        }

        return new String[]{dexPaths, libPaths};
    }

    private String[] getPluginPaths(PluginInfo plugin){
        return new String[]{plugin.signature, plugin.md5};
    }

    /**
     * Creates the optimized-output directory under filesDir/plugins/opt if needed, prunes
     * oversized outputs there, then hands parent, dex list, output directory and lib list to the
     * LoaderProxy.
     */
    private ClassLoader loadDexClasses(String[] paths, ClassLoader parent){
        //optimizedDirectory
        String dexOutputPath = context.getFilesDir().getAbsolutePath() + File.separator + "plugins" + File.separator + "opt";
        File dexOutputDir = new File(dexOutputPath);
        if (!dexOutputDir.exists())
            dexOutputDir.mkdirs();

        cleanOldDex(paths[0], dexOutputPath);

        return pluginLoader.loadPlugin(parent, paths[0], dexOutputPath, paths[1]);
    }

    // Deletes optimized files that are more than 2 MB larger than their source dex.
    private void cleanOldDex(String dexPaths, String outputPath){
        // String.split drops trailing empty strings, so the trailing separator added by
        // collectPaths yields no extra entry.
        String paths[] = dexPaths.split(File.pathSeparator);
        for (String sourcePath : paths){
            File sourceFile = new File(sourcePath);
            String name = sourceFile.getName();
            // Optimized output is matched by the source file name alone inside the output
            // directory.
            File finalFile = new File(outputPath + File.separator + name);
            if (!finalFile.exists()){
                continue;
            }else {
                // Sizes are truncated to whole megabytes before comparing: a 0.9 MB source and a
                // 3.1 MB output give 0 and 3, a difference of 3, so the output is deleted though
                // it is only 2.2 MB larger.
                long sourceSize = (sourceFile.length() / 1024 / 1024);
                long finalSize = (finalFile.length() / 1024 / 1024);
                if (finalSize - sourceSize > 2){
                    FileUtils.deleteFile(finalFile);
                    continue;
                }
            }
        }
    }

    /**
     * Passes the current in-memory plugin list to FileUtils.removeStaleFiles.
     */
    public void persistPlugins(){
        FileUtils.removeStaleFiles(getContext(), plugins);
    }

    public Context getContext() {
        return context;
    }

    /**
     * This and the query helpers below look up the current plugins list, so they reflect the last
     * parsed configuration.
     */
    public ClassLoader getClassLoader(String pluginName){
        return PluginLoader.getPluginClassLoader(pluginName, plugins);
    }

    public Class<?> getPluginClass(String pluginName, String clsName) throws PluginException{
        return PluginLoader.loadPluginClass(pluginName, clsName, plugins);
    }

    public boolean isPluginLoaded(String pluginName){
        return PluginLoader.isPluginLoaded(pluginName, plugins);
    }

    /**
     * Plain field set at the start of each load and cleared on every return path of both load
     * methods.
     */
    private boolean loading;
    public boolean isLoading() {
        return loading;
    }


}
