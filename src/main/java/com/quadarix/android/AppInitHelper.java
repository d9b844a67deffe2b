/*
 * Runs the app's start-up work and holds the launch state that later screens query. The init
 * methods register services and set up domains, config, scaling, plugins, the play SDK and the
 * crash reporter. Some of this work is deferred on BaseTimer delays. resolveLaunchMode and
 * resolveThirdLaunchMode turn the launch intent into a launch mode and the "Data" extra. A URI
 * query is first copied into extras, so deep links follow the same path. Separate timers drive the
 * account sync and the location-based risk lookup. The risk timer is dropped once risk-area info
 * arrives. exitAppListener hands exit reporting to AppEnterExitReporter.
 */
package com.quadarix.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.tools.AppUtil;
import com.app.tools.NetworkUtils;
import com.dradavex.DomainInit;
import com.dradavex.define.DomainDefault;
import com.dradavex.listener.IDomainUpdateListener;
import com.dradavex.util.DomainLog;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.helper.StorageHelper;
import com.hm.playsdk.log.ThreadPoolHelper;
import com.renleria.loader.PluginApi;
import com.renleria.loader.adapter.PluginRouterModule;
import com.renleria.loader.core.LoadListener;
import com.lib.account.AccountManager;
import com.lib.am.account.AccountDataSyncManager;
import com.lib.bi.BiLogHelper;
import com.lib.control.PageManager;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.entry.R;
import com.lib.external.AppShareManager;
import com.lib.external.location.LocationConfig;
import com.lib.external.risk.RiskAreaRequest;
import com.lib.router.AppRouterUtil;
import com.lib.scene.BiInitializer;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.lib.trans.event.EventParams;
import com.lib.util.BaseTimer;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.DeviceInfoUtil;
import com.lib.view.widget.toast.ToastWidget;
import com.quadarix.android.config.AppConfigManager;
import com.quadarix.android.config.startup.DeviceLoginHelper;
import com.quadarix.android.config.startup.PluginConfigUtils;
import com.quadarix.android.service.impl.TimeServiceImpl;
import com.quadarix.android.service.order.OrderManagerImpl;
import com.quadarix.android.service.impl.screen.saver.ScreenSaverImpl;
import com.plugin.res.ResManager;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTaskLauncher;
import com.zalneren.task.DBTasks;

import java.util.HashMap;
import java.util.List;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportData;
import org.acra.ReportField;

public class AppInitHelper {
    private static final String LOG_TAG = "InitHelper";
    /**
     * Shared by both resolve methods and getLaunchMode, and it keeps its last value between calls.
     */
    private static StartUpDefine.KEY_MORETV_LAUNCH_MODE launchMode = StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_NORMAL_LAUNCH;

    private static BaseTimer syncTimer;
    /**
     * Syncs only when logged in. It passes firstInit as true when no account id is stored yet.
     */
    private static BaseTimer.TimerCallBack userSyncCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            if(AccountManager.getInstance().isLoggedIn()){
                boolean firstInit = TextUtils.isEmpty(CommonUtil.getAccountId());
                AccountDataSyncManager.getInstance().syncAccountData(firstInit, false);
            }
        }
    };

    private static BaseTimer riskProtectTimer;
    /**
     * The raw "Data" extra from the most recent resolve call that found one.
     */
    private static String extraData;

    private static BaseTimer.TimerCallBack riskProtectCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            LocationConfig.requestLocation(locationFeedback, 0);
        }
    };
    /**
     * The risk-area request is made only when the location lookup succeeded, but device info is
     * sent either way.
     */
    private static EventParams.IFeedback locationFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String msg, boolean success, T data) {
            ServiceManager.getLogService().publish(LOG_TAG, "handleLocationConfig, success = " + success);
            if (success) {
                RiskAreaRequest.requestRiskArea(App.instance, true, null, 0);
            }
            BiLogHelper.getInstance().sendDeviceInfo();
        }
    };

    /**
     * Registers the default service under id 2 before DomainInit runs. The update listener only
     * logs, and the network check lets the domain library ask about connectivity.
     */
    public static void initDomain() {
        ServiceManager.registerService(2, new DefaultServiceImpl());

        DomainLog.setLogLevel(0);
        DomainDefault.addCommonDomain("distribute", "distribute.example");
        DomainInit.init(App.instance, new IDomainUpdateListener() {
            @Override
            public void onDomainUpdate(HashMap<String, List<String>> old_domains, HashMap<String, List<String>> new_domains) {
                ServiceManager.getLogService().publish(LOG_TAG, "onDomainUpdate");
            }

            @Override
            public boolean isNetWorkOn() {
                return NetworkUtils.isNetworkAvailable(App.instance);
            }
        });
    }

    /**
     * Deferred by 300 on a BaseTimer. Inside, the crash-record restore runs on the SDK's thread
     * pool rather than on the timer callback.
     */
    public static void initPlaySdk(){
        new BaseTimer().startTimer(300, new BaseTimer.TimerCallBack() {
            @Override
            public void callback() {
                PlaySDK.init(App.instance);
                // Write a pending play history record back into the database
                ThreadPoolHelper.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        DBDefine.HistoryParam historyParam = StorageHelper.getPlayCrashRecord();
                        // The record is cleared only after the update task is launched, and only
                        // when one exists.
                        if (historyParam != null) {
                            ServiceManager.getLogService().publish(LOG_TAG,
                                    "updateHistoryData"+"------start------"+"database");
                            DBTaskLauncher.executeTasks(new DBTasks("tvb_data_release", "newHistoryRecord", historyParam, DBTasks.DBOperation.DB_UPDATE));
                            StorageHelper.clearPlayCrashRecord();
                        }
                    }
                });
            }
        });
    }

    public static void initCore() {
        // The context is set on CommonUtil and AppConfigManager before loadConfig, and the loaded
        // text then initialises AppInitializer.
        CommonUtil.setAppContext(App.instance);
        AppConfigManager.getInstance().setContext(App.instance);
        String config = AppConfigManager.getInstance().loadConfig();
        AppInitializer.initWithConfigText(App.instance, config);
        ServiceManager.registerService(1, new TimeServiceImpl(App.instance));
        ServiceManager.registerService(3, new ScreenSaverImpl(App.instance));
        CommonUtil.setOrderManager(new OrderManagerImpl());

        // Scaling is based on a 1920×1080 design size, and ResManager receives the resulting
        // factor.
        ScaleUtil.init(App.instance, 1920.0, 1080.0);
        ResManager.getInstance().setScale(ScaleUtil.scale);

        BiInitializer.start(App.instance);
        PluginApi.init(App.instance);
        AppInitializer.getRouterManager().initRouter();
        AppInitializer.getModuleManager().setRouterModule(new PluginRouterModule(true, new LoadListener() {

            @Override
            public void beforeLoad() {

            }

            @Override
            public void loadState(String plugins, LoadError state, String message) {
                PluginConfigUtils.reportLoadResult(plugins, state, message);
                // A substring match, so any plugin list containing "subject" counts. A failed load
                // then shows a short toast on the top activity.
                if (plugins.contains("subject")) {
                    if (state != LoadError.SUCCESS) {

                        ToastWidget.makeText(PageManager.getInstance().getTopActivity(),
                                "数据获取失败，请稍后重试", ToastWidget.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterLoad() {

            }
        }));

        initPlaySdk();

        // The plugin upgrade request is deferred by 60000 so it runs well after start-up.
        new BaseTimer().startTimer(60000, new BaseTimer.TimerCallBack() {
            @Override
            public void callback() {
                AppConfigManager.getInstance().requestPluginUpgrade();
            }
        });
    }

    public static void initCrashReporter() {
        // ACRA 4.5.0: the report content is set on its config, and the extra values travel as
        // custom data.
        final ReportField[] content = {ReportField.APP_VERSION_NAME, ReportField.APP_VERSION_CODE,
                ReportField.ANDROID_VERSION, ReportField.STACK_TRACE, ReportField.USER_CRASH_DATE,
                ReportField.THREAD_DETAILS, ReportField.TOTAL_MEM_SIZE, ReportField.CUSTOM_DATA};
        // The handler captured below is read after ACRA.init, so it is the one in place once ACRA
        // is set up.
        ACRA.init(App.instance);
        ACRA.getConfig().setCustomReportContent(content);

        final ErrorReporter reporter = ACRA.getErrorReporter();
        reporter.putCustomData("PRODUCT_CODE", AppUtil.getProductCode());
        reporter.putCustomData("DATE_CODE", App.instance.getString(R.string.build_code));
        reporter.putCustomData("TOTAL_MEMORY_SIZE", DeviceInfoUtil.getTotalMemoryText());
        reporter.putCustomData("CPU_ABI", DeviceInfoUtil.getCpuAbi());
        reporter.putCustomData("log_type", "crashlog");
        final ReportData reportData = new ReportData() {
            @Override
            public String getData() {
                return BiLogHelper.getInstance().getPathJson();
            }
        };
        // The report data is taken when the crash happens, then ACRA reports it.
        final Thread.UncaughtExceptionHandler acraHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Wraps that handler so the path JSON is taken at crash time, not at init. It forwards
        // only when a previous handler existed.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                reporter.putCustomData("CUSTOM_JSON_DATA", reportData.getData());
                if (acraHandler != null) {
                    acraHandler.uncaughtException(thread, error);
                }
            }
        });
    }

    /**
     * First launch means the stored "versionCode" is 0 or below, as on a fresh install. This is
     * read before checkVersionAndChannel stores the apk version, so only the very first run sees
     * it. With "Data" present, the mode depends only on whether the data contains "page". Without
     * it, the mode depends only on first launch.
     */
    public static StartUpDefine.KEY_MORETV_LAUNCH_MODE resolveLaunchMode(Intent intent) {
        intent = convertUriToExtras(intent);
        Bundle bundle = intent == null ? null : intent.getExtras();
        int version_code = DataStore.getPref("versionCode",0);
        boolean isFirstTimeLaunch = version_code > 0 ? false : true;
        if (bundle != null && bundle.containsKey("Data")) {
            if (bundle.containsKey("ReturnMode")) {
                try {
                    // getInt may fail for a value of another type. Such a failure is ignored and
                    // the return mode is left unset.
                    AppRouterUtil.setExtraReturnMode(bundle.getInt("ReturnMode"));
                } catch (Exception e) {

                }
            }
            extraData = bundle.getString("Data");
            ServiceManager.getLogService().publish(LOG_TAG, "extarString:" + extraData);
            if (extraData.contains("page")) {//第三方启动
                launchMode = StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_THIRD_LAUNCH;
            } else {
                launchMode = StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_NORMAL_LAUNCH;
            }
        } else {
            if (isFirstTimeLaunch) {//新应用安装后的第一次启动
                launchMode = StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_GUIDE_NEWER;
            } else {
                launchMode = StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_NORMAL_LAUNCH;
            }
        }
        checkVersionAndChannel();
        return launchMode;
    }

    /**
     * Sets third-party mode whenever "Data" is present, whatever it contains. Without it, the
     * previous launchMode is returned unchanged. Unlike resolveLaunchMode, it does not update the
     * stored version or channel.
     */
    public static StartUpDefine.KEY_MORETV_LAUNCH_MODE resolveThirdLaunchMode(Intent intent) {
        intent = convertUriToExtras(intent);
        Bundle bundle = intent == null ? null : intent.getExtras();

        if (bundle != null && bundle.containsKey("Data")) {
            if (bundle.containsKey("ReturnMode")) {
                try {
                    AppRouterUtil.setExtraReturnMode(bundle.getInt("ReturnMode"));
                } catch (Exception e) {

                }
            }
            extraData = bundle.getString("Data");
            ServiceManager.getLogService().publish(LOG_TAG, "extarString:" + extraData);
            launchMode = StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_THIRD_LAUNCH;
        }
        return launchMode;
    }

    public static StartUpDefine.KEY_MORETV_LAUNCH_MODE getLaunchMode() {
        return launchMode;
    }

    /**
     * Reuses one timer across calls. Each call restarts it with a delay of 40000.
     */
    public static void startUserDataSync() {
        if(syncTimer == null){
            syncTimer = new BaseTimer();
        }
        int timer = 40000;
        ServiceManager.getLogService().publish(LOG_TAG, "syncUserData, timer = "+timer);
        syncTimer.startTimer(timer, userSyncCallback);
    }

    /**
     * Receiving risk-area info stops the timer through stopRiskProtect. Each call registers one
     * more listener.
     */
    public static void startRiskProtect() {
        ServiceManager.getLogService().publish(LOG_TAG, "startRiskProtect");
        AppShareManager.getInstance().addRiskAreaListener(new AppShareManager.RiskAreaListener() {
            @Override
            public void onReceiveRiskAreaInfo(GlobalModel.CityInfo info) {
                stopRiskProtect();
            }
        });
        if (riskProtectTimer == null) {
            riskProtectTimer = new BaseTimer();
        }
        int timer = 10000;
        riskProtectTimer.startTimer(timer, riskProtectCallback);
    }

    /**
     * Nulling the timer makes the next startRiskProtect create a fresh one.
     */
    public static void stopRiskProtect() {
        ServiceManager.getLogService().publish(LOG_TAG, "stopRiskProtect");
        if (riskProtectTimer != null) {
            riskProtectTimer.cancel();
            riskProtectTimer = null;
        }
    }

    /**
     * Compares the version code of the top activity's package with the stored "versionCode". The
     * stored default is 0, so a missing value counts as changed.
     */
    private static boolean isApkVersionChanged() {
        int apk_version = AppUtil.getVersionCode(PageManager.getInstance().getTopActivity());
        int share_version = DataStore.getPref("versionCode",0);
        ServiceManager.getLogService().publish(LOG_TAG, "apk version = "
                + apk_version + ", share version = " + share_version);
        return apk_version != share_version;
    }

    // Stores the current apk version and restores a missing channel number
    private static void checkVersionAndChannel() {
        int share_version_code = DataStore.getPref("versionCode",0);
        int apkVersion = AppUtil.getVersionCode(PageManager.getInstance().getTopActivity());
        // Written only when the value differs, and resolveLaunchMode's first-launch test depends
        // on this value.
        if (apkVersion != share_version_code) {
            DataStore.putPref("versionCode", apkVersion);
        }
        String channelNo = DataStore.getPref("commonChannelNo","");
        // Only an empty stored channel triggers the lookup and setChannelNo.
        if (TextUtils.isEmpty(channelNo)) {
            channelNo = CommonUtil.getChannelNo();
            ServiceManager.getLogService().publish(LOG_TAG, "saved channel number: " + channelNo);
            CommonUtil.setChannelNo(channelNo);
        }
    }

    /**
     * Needs a non-null intent with a URI, a non-empty scheme and a non-empty query. The query
     * string becomes "Data" and the jump type is marked "uri". For example, a query "page=detail"
     * becomes "Data", and resolveLaunchMode treats it as a third-party launch. The intent is
     * changed in place and the same object is returned.
     */
    private static Intent convertUriToExtras(Intent intent) {
        if (intent != null) {
            String scheme = intent.getScheme();
            Uri uri = intent.getData();
            ServiceManager.getLogService().publish(LOG_TAG, "convertUriDataToActionData--scheme:"+scheme+"--uri--:"+uri);
            if (uri != null && !TextUtils.isEmpty(scheme)) {
                String queryValue = uri.getQuery();
                if (!TextUtils.isEmpty(queryValue)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Data", queryValue);
                    bundle.putString(AppEnterExitReporter.EXTERNAL_JUMP_ROUTER,
                            AppEnterExitReporter.URI_JUMP);
                    intent.putExtras(bundle);
                }
            }
        }
        return intent;
    }

    public static String getExtraData() {
        return extraData;
    }


    /**
     * Exit durations are stored before the device login state is reset, while the app is still
     * running.
     */
    public static AppShareManager.IExitAppListener exitAppListener = new AppShareManager.IExitAppListener() {
        @Override
        public void exitBefore() {
            AppEnterExitReporter.reportAppExit();
            DeviceLoginHelper.getInstance().reset();
        }
    };
}
