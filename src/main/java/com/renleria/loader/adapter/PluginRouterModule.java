/*
 * Routes page requests by the uri's operateMode query parameter, which can be keyStart, keyBackto,
 * keyFinishAndStart or keyFinish. For a plugin target the page class comes from
 * PluginApi.loadClass; otherwise it comes from Class.forName. The resolved class is then handed to
 * the PageManager start, back-to or finish-and-start call. When a plugin target is not loaded yet,
 * keyStart and keyFinishAndStart queue loading through PluginLoadEvents and open the page later
 * from the feedback callback. An optional flag stores each routed uri in memory storage, and an
 * optional LoadListener hears the results of those deferred loads.
 */
package com.renleria.loader.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.renleria.loader.PluginApi;
import com.renleria.loader.core.LoadListener;
import com.renleria.loader.core.PluginException;
import com.lib.control.PageManager;
import com.lib.control.page.PageActivity;
import com.lib.core.AppInitializer;
import com.lib.core.module.BaseModule;
import com.lib.trans.event.EventParams;

public class PluginRouterModule extends BaseModule {

    static final String LOG_TAG = "PluginProvider";

    /**
     * When true, every open whose class resolves also stores its uri in memory storage under
     * KEY_ROUTER_URI; the no-argument constructor leaves it false.
     */
    private boolean saveRouterUri = false;

    public PluginRouterModule() {
    }

    public PluginRouterModule(boolean saveRouterUri) {
        this.saveRouterUri = saveRouterUri;
    }

    /**
     * Stays null with the first two constructors, in which case results of deferred plugin loads
     * are reported to no one.
     */
    private LoadListener loadListener;

    public PluginRouterModule(boolean saveRouterUri, LoadListener loadListener) {
        this.saveRouterUri = saveRouterUri;
        this.loadListener = loadListener;
    }
    /* 缓存路由uri所用的key，值是需要打开的uri */
    public static final String KEY_ROUTER_URI = "com.renleria.loader.adapter.KEY_ROUTER_URI";

    /* 打开指定页面，并同时返回 */
    public static final String KEY_BACKTO = "keyBackto";

    /* 关闭当前页面 并打开指定页面 */
    public static final String KEY_FINISH_AND_START = "keyFinishAndStart";

    /* 插件类加载失败 */
    public static final int ERROR_ROUTER_PLUGIN_CLASS_NOT_FOUND = 5;

    /* router operate mode 为空或不支持 */
    public static final int ERROR_ROUTER_OPERATE_MODE_IS_NULL = 6;

    /**
     * Module identity is fixed here: the name is null, the id is 0 and enabled is false, and each
     * setter below discards its argument.
     */
    @Override
    public String getModuleName() {
        return null;
    }

    @Override
    public void setModuleName(String moduleName) {

    }

    @Override
    public int getModuleId() {
        return 0;
    }

    @Override
    public void setModuleId(int moduleId) {

    }


    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    /**
     * 打开相应的页面
     *
     * @param uri             带operateMode参数的uri
     * @param moduleName      插件名
     * @param className       要打开的class的name
     * @param isPluginPackage 是否是插件
     * @return 0为成功，其它为错误码
     */
    @Override
    public int openScreen(final Context context, final Uri uri, int moduleId, final String moduleName, final String className, boolean isPluginPackage) {
        int ret = 0;

        final String operateMode = uri.getQueryParameter("operateMode");

        // Third-app routing is checked before operateMode, so such a uri returns 0 even when it
        // has no operateMode.
        if (isRouterToThirdApp(context, uri)) {
            return ret;
        }
        // A missing or empty operateMode returns ERROR_ROUTER_OPERATE_MODE_IS_NULL (6).
        if (!TextUtils.isEmpty(operateMode)) {
            switch (operateMode) {
                case "keyStart":
                    if (isPluginPackage) {
                        //插件加载判断
                        if(!PluginApi.isPluginLoaded(moduleName)) {
                            // The plugin is not loaded, so loading runs as an event and this call
                            // returns 0 at once. The page opens later only if both the event's
                            // success flag and LoadResult.success are true, and the error code
                            // from that later open is discarded.
                            PluginLoadEvents.startLoadPlugin(moduleName, new EventParams.IFeedback() {
                                @Override
                                public <T> void processFeedback(int status, String msg, boolean success, T obj) {
                                    LoadPluginTask.LoadResult r = (LoadPluginTask.LoadResult) obj;
                                    // The listener hears every load outcome, failures included,
                                    // before any page is opened.
                                    if (null != loadListener) {
                                        loadListener.loadState(moduleName, r.error, r.message);
                                    }
                                    if (success && r.success) {
                                        //启动成功，回调打开界面
                                        openPluginPage(context, uri, moduleName, className);
                                    }
                                }
                            });
                            ret = 0;
                        }else {
                            ret = openPluginPage(context, uri, moduleName, className);
                        }
                    } else {
                        ret = openClassPage(context, uri, className);
                    }
                    break;
                // keyBackto does no load check; it looks the class up directly, in the plugin or
                // on the class path.
                case KEY_BACKTO:
                    if (isPluginPackage) {
                        ret = backToPluginPage(context, uri, moduleName, className);
                    } else {
                        ret = backToClassPage(context, uri, className);
                    }
                    break;
                case KEY_FINISH_AND_START:
                    if (isPluginPackage) {
                        //插件加载判断
                        if(!PluginApi.isPluginLoaded(moduleName)) {
                            // Same deferred pattern as keyStart, except the callback calls
                            // finishAndStartPluginPage.
                            PluginLoadEvents.startLoadPlugin(moduleName, new EventParams.IFeedback() {
                                @Override
                                public <T> void processFeedback(int status, String msg, boolean success, T obj) {
                                    LoadPluginTask.LoadResult r = (LoadPluginTask.LoadResult) obj;
                                    if (null != loadListener) {
                                        loadListener.loadState(moduleName, r.error, r.message);
                                    }
                                    if (success && r.success) {
                                        // 启动成功，回调打开界面
                                        finishAndStartPluginPage(context, uri, moduleName, className);
                                    }
                                }
                            });

                            ret = 0;
                        }else {
                            ret = finishAndStartPluginPage(context, uri, moduleName, className);
                        }
                    } else {
                        ret = finishAndStartClassPage(context, uri, className);
                    }
                    break;
                // keyFinish ignores moduleName, className and isPluginPackage, and it leaves ret
                // at 0.
                case "keyFinish":
                    PageManager.getInstance().finishPage(context, uri);
                    break;
                // Any operateMode other than the four handled values also returns 6.
                default:
                    ret = ERROR_ROUTER_OPERATE_MODE_IS_NULL;
                    break;
            }
        } else {
            ret = ERROR_ROUTER_OPERATE_MODE_IS_NULL;
        }

        return ret;
    }

    /**
     * 按需将路由uri缓存到内存中
     */
    private void saveUri(Uri uri) {
        if (saveRouterUri) {
            AppInitializer.getStorageManager().saveMemoryData(KEY_ROUTER_URI, uri);
        }
    }


    /**
     * Resolves className through the plugin and only then saves the uri and starts the page, so a
     * failed lookup leaves the stored uri untouched. It returns 0, or 5 when loadClass throws
     * PluginException. A class that is not a PageActivity subclass makes asSubclass throw
     * ClassCastException, which is not caught here.
     */
    private int openPluginPage(Context context, Uri uri, String moduleName, String className) {
        int ret = 0;
        try {
            Class<? extends PageActivity> cls = PluginApi.loadClass(moduleName, className).asSubclass(PageActivity.class);
            saveUri(uri);
            PageManager.getInstance().startPage(context, uri, cls);
        } catch (PluginException pe) {
            //这里是加载异常
            Log.e(LOG_TAG, pe.getMessage());
            ret = ERROR_ROUTER_PLUGIN_CLASS_NOT_FOUND;
        }
        return ret;
    }

    /**
     * Like openPluginPage, but it resolves className through Class.forName and returns 2 on
     * ClassNotFoundException.
     */
    private int openClassPage(Context context, Uri uri, String className) {
        int ret = 0;
        try {
            Class<? extends PageActivity> cls = Class.forName(className).asSubclass(PageActivity.class);
            saveUri(uri);
            PageManager.getInstance().startPage(context, uri, cls);
        } catch (ClassNotFoundException cne) {
            //class未找到
            Log.e(LOG_TAG, cne.getMessage());
            ret = 2;
        }
        return ret;
    }

    /**
     * Plugin lookup as in openPluginPage, then PageManager.backToPage; it returns 5 when loadClass
     * throws.
     */
    private int backToPluginPage(Context context, Uri uri, String moduleName, String className) {
        int ret = 0;
        try {
            Class<? extends PageActivity> cls = PluginApi.loadClass(moduleName, className).asSubclass(PageActivity.class);
            saveUri(uri);
            PageManager.getInstance().backToPage(context, uri, cls);
        } catch (PluginException pe) {
            //这里是加载异常
            Log.e(LOG_TAG, pe.getMessage());
            ret = ERROR_ROUTER_PLUGIN_CLASS_NOT_FOUND;
        }
        return ret;
    }

    /**
     * Class-path counterpart of backToPluginPage; it returns 2 when the class is not found.
     */
    private int backToClassPage(Context context, Uri uri, String className) {
        int ret = 0;
        try {
            Class<? extends PageActivity> cls = Class.forName(className).asSubclass(PageActivity.class);
            saveUri(uri);
            PageManager.getInstance().backToPage(context, uri, cls);
        } catch (ClassNotFoundException cne) {
            //class未找到
            Log.e(LOG_TAG, cne.getMessage());
            ret = 2;
        }
        return ret;
    }

    /**
     * Plugin lookup as in openPluginPage, but here a PluginException returns 2, the same code the
     * class-path variants use.
     */
    private int finishAndStartPluginPage(Context context, Uri uri, String moduleName, String className) {
        int ret = 0;
        try {
            Class<? extends PageActivity> cls = PluginApi.loadClass(moduleName, className).asSubclass(PageActivity.class);
            saveUri(uri);
            PageManager.getInstance().finishAndStartPage(context, uri, cls);
        } catch (PluginException pe) {
            //这里是加载异常
            Log.e(LOG_TAG, pe.getMessage());
            ret = 2;
        }
        return ret;
    }

    /**
     * Class-path counterpart of finishAndStartPluginPage; it returns 2 when the class is not
     * found, and the uri is saved only after the class resolves.
     */
    private int finishAndStartClassPage(Context context, Uri uri, String className) {
        int ret = 0;
        try {
            Class<? extends PageActivity> cls = Class.forName(className).asSubclass(PageActivity.class);
            saveUri(uri);
            PageManager.getInstance().finishAndStartPage(context, uri, cls);
        } catch (ClassNotFoundException cne) {
            //class未找到
            Log.e(LOG_TAG, cne.getMessage());
            ret = 2;
        }

        return ret;
    }


}
