/*
 * Keeps one shared manager that chooses the plugin config text, starts the plugin load and delete
 * tasks, and asks the server for a plugin upgrade. loadConfig caches its choice in the config
 * field. It keeps the local config unless that config parses and its version does not match the
 * running app; otherwise the local config is deleted and the assets config is used.
 * loadAssetConfig and setConfig overwrite the same cache, so the next loadConfig returns what they
 * stored. The context passed to setContext is used by the config lookups and, through getContext,
 * by the tasks, so it must be set before any of them run.
 */
package com.quadarix.android.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.app.tools.AppUtil;
import com.lib.core.config.ConfigParser;
import com.lib.external.AppShareManager;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CommonUtil;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.quadarix.android.config.modle.PluginParams;
import com.quadarix.android.config.startup.AppConfig;
import com.quadarix.android.config.startup.PluginConfigUtils;
import com.quadarix.android.config.task.DeletePluginTask;
import com.quadarix.android.config.task.LoadPluginTask;

public class AppConfigManager {
    final static String logTag = "AppConfigManager";
    public static final String TAG_PLUGIN = "AppConfigManager";

    static AppConfigManager instance;

    /**
     * Creates the single instance on the first call. The second null check inside the lock stops a
     * thread that waited on the lock from creating a second instance.
     */
    public static AppConfigManager getInstance() {

        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Read by loadConfig and loadAssetConfig, and by DownPluginTask and ValidatePluginTask through
     * getContext().getFilesDir(), so setContext must be called before any of them.
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    /**
     * 当前使用的插件配置内容（本地配置或assets中的配置）
     */
    String config = "";


    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private AppConfigManager() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 获取可用的配置：优先使用本地配置，
     * 若本地配置为空或与当前程序版本不符，则使用assets中的配置
     */
    public synchronized String loadConfig() {
        // The result is cached in config, so only the first call, or a call after setConfig(""),
        // resolves it again. A local config is dropped when its version does not end with the
        // running versionName. For example, "3.2.1" against 3.2.1 is kept, but against 3.2.2 it is
        // deleted.
        if (TextUtils.isEmpty(config)) {

            // The returned value is treated as the config text itself: it is handed to
            // ConfigParser.parse and returned from this method.
            config = AppConfig.getConfigDirPath(context);

            if (!TextUtils.isEmpty(config)) {
                com.lib.core.config.AppConfig appConfig = new com.lib.core.config.AppConfig();
                // When parsing fails, the local value stays in use. A value is dropped only when
                // it parses and its version does not match.
                if (ConfigParser.parse(appConfig, config)) {
                    // The "" + prefix turns a null versionName into the text "null", so endsWith
                    // never receives null.
                    String versionName = "" + AppUtil.getVersionName(CommonUtil.getAppContext());
                    if (!appConfig.version.endsWith(versionName)) {
                        config = "";
                        PluginConfigUtils.deleteAppConfig();
                    }
                }
            }
            if (TextUtils.isEmpty(config)) {
                Log.v(TAG_PLUGIN, "using the assets config file");
                config = AppConfig.getConfigFilePath(context);
            }

        }
        return config;
    }

    /**
     * 获取安装包中的默认配置文件
     */
    public synchronized String loadAssetConfig() {
        // Replaces the cached value with no checks, so later loadConfig calls return the assets
        // config until setConfig("") clears the cache.
        config = AppConfig.getConfigFilePath(context);
        return config;
    }


    /**
     * Deletes the stored config file through AppConfig but leaves the cached config string as it
     * is.
     */
    public void clearConfigCache() {
        AppConfig.deleteConfigFile(context);

    }

    /**
     * Passing "" makes the next loadConfig resolve the config again from the local file or the
     * assets.
     */
    public void setConfig(String config) {

        this.config = config;
    }

    /**
     * 加载插件的方法
     */
    public void loadPlugins(EventParams.IFeedback feedback) {
        LoadPluginTask loadPluginTask = new LoadPluginTask();
        // Runs LoadPluginTask through HttpRequest.executeWork, and the caller's feedback receives
        // the result.
        HttpRequest.executeWork(feedback, -1, loadPluginTask);
    }

    /**
     * 删除本地缓存的插件列表信息
     */
    public void deletePlugins() {
        DeletePluginTask task = new DeletePluginTask();
        // No feedback is passed, so the result of the deletion is not reported to anyone.
        HttpRequest.executeWork(null, -1, task);
    }

    /**
     * 请求插件升级
     */
    public void requestPluginUpgrade() {
        String url = DomainUtil.httpHost("u") + "/upgrade/plugin";

        UrlBuilder params = new UrlBuilder()
                .addParam("pluginType", "businessModule")
                .addParam("isAll", "true")
                .addParam("hostVersion", AppUtil.getVersionName(CommonUtil.getAppContext()))
                .addParam("channel", CommonUtil.getChannelNo())
                .addParam("mac", CommonUtil.getBluetoothMac())
                .addParam("aop", CommonUtil.getCityCode(false))
                .addParam("aoc", CommonUtil.getDistrictCode(false))
                .addParam("desc", AppShareManager.getInstance().getRiskAreaCode())
                .addParam("ip", CommonUtil.getLongConnectionIp())
                .addParam("productModel", AppUtil.getProductModel())
                .addParam("ispCode", CommonUtil.getInfoCode(false));
        // Appends the parameters above to the upgrade URL as its query string.
        url = UrlBuilder.appendQuery(url, params);
        AppConfig.requestAppConfig(url, (new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int action, String message, boolean successful, T object) {
                // A null result object produces no log and no report.
                if (object != null) {
                    PluginParams params = (PluginParams) object;
                    if (successful) {
                        ServiceManager.getLogService().develop(TAG_PLUGIN, "plugin upgrade successfully.......");
                    } else {
                        if (params.errorType != null) {
                            if (!TextUtils.isEmpty(params.errorDetail)) {
                                ServiceManager.getLogService().develop(TAG_PLUGIN, params.errorDetail);
                            }
                            // ERROR_UPGRADE_API comes from a failed or empty upgrade response, and
                            // SUCCESS_FINISH_TASK from a normal early finish in UpgradeTask or
                            // ComparePluginTask. Neither is reported; every other error type goes
                            // to reportUpgradeError.
                            switch (params.errorType) {
                                case ERROR_UPGRADE_API:
                                case SUCCESS_FINISH_TASK:
                                    break;
                                default:
                                    PluginConfigUtils.reportUpgradeError(params.errorType.toString(), params.errorDetail);
                                    break;
                            }
                        }
                    }
                }
            }
        }));
    }
}
