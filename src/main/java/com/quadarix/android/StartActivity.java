/*
 * Launch activity that starts the app and routes to the first page. On a cold start it loads
 * config and plugins and requests an opening ad, and it waits until plugins have loaded or timed
 * out before it leaves. Three flags drive the exit: canJump (plugins done), adFinished (ad over or
 * absent) and uiReady (router ready). Whichever callback completes the set last calls goNextPage.
 * If a page already exists, it clears the stack and routes to the page named in the launch extras.
 * After leaving, a repeating timer issues three staged config requests.
 */
package com.quadarix.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import com.app.launcher.dao.dataManage.LauncherInitHelp;
import com.app.launcher.useragreement.UserAgreementHelper;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.renleria.loader.PluginApi;
import com.lib.ad.open.ApiOpenScreenManager;
import com.lib.ad.open.OpenScreenAdManager;
import com.lib.ad.open.OpenScreenBILogHelper;
import com.lib.ad.open.OpenScreenView;
import com.lib.account.MemberManager;
import com.lib.bi.BiLogHelper;
import com.lib.control.PageManager;
import com.lib.control.activity.BaseActivity;
import com.lib.control.activity.SingleActivity;
import com.lib.core.AppInitializer;
import com.lib.entry.R;
import com.lib.external.AppShareManager;
import com.lib.external.SnmHelper;
import com.lib.external.abtest.ABTestManager;
import com.lib.external.config.GeneralHttpDao;
import com.lib.external.imagetag.ImageTagManager;
import com.lib.https.HttpRequest;
import com.lib.logservice.LogcatHelper;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.router.RouterLinkInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.BaseTimer;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.quadarix.android.message.MessageMonitor;
import com.quadarix.android.config.AppConfigManager;
import com.quadarix.android.config.startup.DeviceLoginHelper;
import com.quadarix.android.toolbar.ToolBarManager;
import com.peersless.security.Security;
import com.plugin.res.ResManager;
import com.zalneren.database.NormalDatabase;

import java.lang.reflect.Method;

public class StartActivity extends BaseActivity implements LauncherInitHelp.RouterLauncherListener {

    private static final String TAG = "StartActivity";
    /**
     * Milliseconds to wait for plugin feedback; when it runs out, onPluginLoaded(false) still lets
     * startup continue.
     */
    private static final int PLUGIN_LOAD_TIMEOUT = 3000;


    private OpenScreenView openScreenView;
    private OpenScreenAdManager openScreenAdManager;

    private StartUpDefine.KEY_MORETV_LAUNCH_MODE launchMode;
    /**
     * Stays false until onPluginLoaded first runs. Until then keys are ignored, and ad callbacks
     * only record adFinished and leave navigation to onPluginLoaded.
     */
    private boolean canJump = false;
    /**
     * Set by every ad outcome. The ad callbacks check it so that a later callback does not
     * navigate a second time.
     */
    private boolean adFinished = false;// 广告已播放
    /**
     * Set by onReadySkip; Back skips the ad only when this and isCanSkip are both true.
     */
    private boolean canSkipAd = false;// 可跳过广告
    private boolean adPlaying = false;
    private boolean adStarted = false;
    /**
     * Recorded by onFinish; goNextPage treats a finished video ad like a ready UI and opens home
     * without waiting.
     */
    private boolean isVideoAd;        // 是否视频广告
    private boolean appServicesInited = false;

    /**
     * Only the first routerReadyed call acts; later calls return early.
     */
    private boolean firstRouterReady = true;// 首次路由是否就绪
    private boolean uiReady = false;
    /**
     * Set when goNextPage defers opening home; goToLauncher acts only while it is set, then clears
     * it, so home opens once per deferral.
     */
    private boolean waitUIReady = false;

    /**
     * May race with the timeout; whichever reaches onPluginLoaded second finds canJump already
     * true and does nothing.
     */
    private EventParams.IFeedback pluginLoadFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int code, String errorString, boolean status, T object) {
            ServiceManager.getLogService().develop(TAG, "load plugin status : " + status
                    + " mIsAdFinish = " + adFinished);
            onPluginLoaded(status);
        }
    };

    /**
     * Results of the ad request. When no ad will show, services start at once, and navigation
     * happens here only if plugins are already loaded.
     */
    private ApiOpenScreenManager.ShowOpenScreenAdCallback adCallback = new ApiOpenScreenManager.ShowOpenScreenAdCallback() {
        @Override
        public void hasNoAd() {
            ServiceManager.getLogService().develop(TAG, "hasNoAd");
            initAppServices();

            adFinished = true;
            if (canJump) {
                goNextPage();
            }
        }

        @Override
        public void requestOutTime() {
            ServiceManager.getLogService().develop(TAG, "requestOutTime");
            initAppServices();

            adFinished = true;
            if (canJump) {
                goNextPage();
            }
        }

        @Override
        public void hasAdData() {
            ServiceManager.getLogService().develop(TAG, "hasAdData");
            if (openScreenAdManager != null) {
                openScreenAdManager.showAd();
            } else {
                // The manager is null after releaseAd, so ad data is treated as no ad; goNextPage
                // starts services itself.
                adFinished = true;
                if (canJump) {
                    goNextPage();
                }
            }
        }

    };
    private ApiOpenScreenManager.PlayAdCallback adPlayCallback = new ApiOpenScreenManager.PlayAdCallback() {
        @Override
        public void onStart() {
            ServiceManager.getLogService().develop(TAG, "onStart");
            if (startHomeView != null) {
                // The start background goes black behind the playing ad.
                startHomeView.setBackgroundColor(Color.BLACK);
            }
            adPlaying = true;
            adStarted = true;
            if (openScreenAdManager != null) {
                openScreenAdManager.uploadExposeInfo();
            }
            // Services start once playback begins, so their loading overlaps the ad.
            initAppServices();
        }

        @Override
        public void onFinish(boolean isVideo) {
            ServiceManager.getLogService().develop(TAG, "onFinish");
            isVideoAd = isVideo;
            // The adFinished test comes before the assignment below. Example: Back skips and sets
            // adFinished, then onFinish arrives; it neither navigates again nor uploads a second
            // view record.
            if (canJump && !adFinished) {
                goNextPage();
            }
            if (!adFinished) {
                OpenScreenBILogHelper.uploadViewBI(false, "1", "");
            }
            adFinished = true;
        }

        @Override
        public void onError(String errorCode) {
            ServiceManager.getLogService().develop(TAG, "onError : errorCode = " + errorCode);
            if (openScreenAdManager != null) {
                openScreenAdManager.copyFileToStorage();
            }
            if (canJump && !adFinished) {
                goNextPage();
            }
            // An error is reported only when playback had started and no other outcome was already
            // recorded.
            if (!adFinished && adStarted) {
                OpenScreenBILogHelper.uploadViewBI(false, "0", errorCode);
            }
            adFinished = true;

        }

        @Override
        public void onSkip() {
            ServiceManager.getLogService().develop(TAG, "onSkip");
            adFinished = true;
            if (canJump) {
                goNextPage();
            }
        }

        @Override
        public void onReadySkip() {
            ServiceManager.getLogService().develop(TAG, "onReadySkip");
            canSkipAd = true;
        }
    };

    /**
     * Fires one second after goNextPage defers. It opens home only if the router has not already
     * done so.
     */
    private BaseTimer.TimerCallBack jumperReadyCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            ServiceManager.getLogService().develop(TAG, "mJumperReadyTimerCallback");
            goToLauncher();
        }
    };

    /**
     * Three separate timers: plugin timeout, staged post-launch tasks, and the deferred jump to
     * home.
     */
    private BaseTimer loadTimeoutTimer = new BaseTimer();
    private BaseTimer taskTimer = new BaseTimer();
    private BaseTimer jumperTimer = new BaseTimer();
    private TaskTimerCallback taskCallback = new TaskTimerCallback();
    /**
     * Assigned in dispatchStartPage; it is null before that, which is why every use checks it.
     */
    View startHomeView;



    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read first; null means no page of the app is alive, which selects a full cold start
        // below.
        final BaseActivity topActivity = PageManager.getInstance().getTopActivity();
        super.onCreate(savedInstanceState);
        disableAccessibilityHack();
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        // A relaunch that clears the task while a page still exists exits the app instead of
        // starting again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0
                && topActivity != null) {
            AppShareManager.getInstance().exitApp();
        } else {
            if (topActivity == null) {
                AppConfigManager.getInstance().setContext(App.instance);
                String config = AppConfigManager.getInstance().loadConfig();
                AppInitializer.initWithConfigText(App.instance, config);
                // 1920x1080 is the reference size; ResManager uses the resulting scale factor.
                ScaleUtil.init(App.instance, 1920.0, 1080.0);
                ResManager.getInstance().setScale(ScaleUtil.scale);
                PluginApi.init(App.instance);
            }
            // While the agreement dialog shows, onResume returns early, so onDialogHide must also
            // call dispatchStartPage itself.
            if (UserAgreementHelper.getInstance().needShowDialog()) {
                UserAgreementHelper.getInstance().showUserAgreementDialog(this,
                        new UserAgreementHelper.UserAgreementCallBack() {
                            @Override
                            public void onDialogHide() {
                                initAndRoute(topActivity);
                                dispatchStartPage();
                            }
                        });
            } else {
                initAndRoute(topActivity);
            }
        }
    }

    protected void initAndRoute(final BaseActivity topActivity) {
        if (topActivity == null) {  // 第一次创建启动页
            registerStopListener();
            registerRouterListener();
            AppInitHelper.initCore();

            // The instanceof check makes a missing or non-Boolean value count as disabled.
            Object fileLog = DataStore.getPref("allTimeLogcat", false);
            if (fileLog instanceof Boolean && (Boolean) fileLog) {
                LogcatHelper.getInstance().enableUpload();
            }
            // Registers this page with PageManager; onStop later compares itself with the top
            // activity to decide whether to exit.
            PageManager.getInstance().addActivity(this);

            getWindow().setFormat(PixelFormat.TRANSPARENT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Security.GetInstance().InitModule(getApplicationContext(), 0);
            Security.GetInstance().SetUserID("");
            BiLogHelper.getInstance().collectBaseInfoAsync();
            NormalDatabase.getInstance().registerListener();

            String accountId = CommonUtil.getStoredUserId();

            LauncherInitHelp.getInstance().initHomePresenter();

            // Message and member setup run only when a user id is stored.
            if (!TextUtils.isEmpty(accountId)) {
                MessageMonitor.getInstance().saveAndShowMessage(
                        PageManager.getInstance().getTopActivity());
                MemberManager.getInstance().init();
            }
            openScreenAdManager = OpenScreenAdManager.getInstance();
            ABTestManager.getInstance().initAbTest();

            // Resolved here on a cold start; initLaunchMode resolves it only if it is still null.
            launchMode = AppInitHelper.resolveLaunchMode(getIntent());

            AppInitHelper.startUserDataSync();

            setContentView(R.layout.activity_start);


            // 插件加载完成之前，暂不允许显示会员弹框
            DataStore.putMemory("member_dialog_can_show", false);

            adPlaying = false;
            openScreenView = (OpenScreenView) findViewById(R.id.open_screen_ad_view);
            openScreenAdManager.initView(openScreenView, adCallback, adPlayCallback);

            // Only the normal launch mode requests an ad. In the other modes onPluginLoaded
            // navigates without looking at adFinished.
            if (StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_NORMAL_LAUNCH == launchMode) {
                openScreenAdManager.requestOpenScreenAd(0, 0);
            }
            openScreenView.setPlayCallback(adPlayCallback);
            // Reset before plugin loading starts, so keys and navigation wait for the feedback or
            // the timeout below.
            canJump = false;

            AppConfigManager.getInstance().loadPlugins(pluginLoadFeedback);

            // Whichever comes first, this timer or pluginLoadFeedback, decides when canJump turns
            // true.
            loadTimeoutTimer.startTimer(PLUGIN_LOAD_TIMEOUT, new BaseTimer.TimerCallBack() {
                @Override
                public void callback() {
                    ServiceManager.getLogService().publish(TAG,
                            "006-007-0003-plugin loading had over 3.5 seconds.");
                    onPluginLoaded(false);
                }
            });

            LogcatHelper.getInstance();
        } else { // 启动页已存在，直接跳转到外部指定页面
            // The start page already exists, so earlier pages and memory data are dropped and the
            // app routes straight to the page described by the intent extras.
            PageManager.getInstance().clearAllPages();
            CommonUtil.clearMemoryData();
            BiLogHelper.getInstance().resetPathStack();
            ServiceManager.getLogService().publish(TAG, "startActivity already existed,");
            AppInitHelper.resolveThirdLaunchMode(getIntent());
            AppRouterUtil.externalRouterTo(this, AppInitHelper.getExtraData(), true);
        }
    }

    @Override
    protected void onRestart() {
        // Every return to the foreground after a stop routes again from the current intent, as in
        // the existing-page branch of initAndRoute.
        super.onRestart();
        PageManager.getInstance().clearAllPages();
        CommonUtil.clearMemoryData();
        BiLogHelper.getInstance().resetPathStack();
        AppInitHelper.resolveThirdLaunchMode(getIntent());
        AppRouterUtil.externalRouterTo(this, AppInitHelper.getExtraData(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 用户协议弹窗展示过程中直接返回
        if (UserAgreementHelper.getInstance().isDialogShowing()) return;

        // Runs on each resume that is not blocked by the agreement dialog.
        dispatchStartPage();
    }

    /**
     * If the in-memory open_screen_jump flag is true, the ad is released and home opens directly.
     * Otherwise it handles the launch mode, runs the background init task and sets the start
     * background.
     */
    private void dispatchStartPage() {
        Object jumpBack = DataStore.getMemory("open_screen_jump");
        if (jumpBack instanceof Boolean && (Boolean) jumpBack) {
            releaseAd();
            AppRouterUtil.startActivity(this, SingleActivity.class.getName(),
                    new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(98).build());
        } else {
            initLaunchMode();
            AppShareManager.getInstance().setExitAppListener(AppInitHelper.exitAppListener);
            // dataInitTask runs through HttpRequest.execute instead of running inline here.
            HttpRequest.execute(null, new InputOutputTask[]{dataInitTask});
            startHomeView = findViewById(R.id.start_home);
            setStartBackground();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stopping while this is still the top page, with no other activity opened, exits the app.
        // Otherwise it releases the ad and drops the router listener so that routerReadyed no
        // longer fires here.
        if (this == PageManager.getInstance().getTopActivity()
                && !AppShareManager.getInstance().isOpenOtherActivity()) {
            AppShareManager.getInstance().exitApp();
        } else {
            if (startHomeView != null) {
                startHomeView.setBackgroundColor(Color.BLACK);
            }
            releaseAd();
            LauncherInitHelp.getInstance().setRouterListener(null);// 清空路由监听
            CommonUtil.getNotificationService().uiReady();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppShareManager.getInstance().exitApp();
    }

    /**
     * Each touch-down becomes an Enter key press, so tapping acts like confirming on a remote. The
     * touch itself is always reported as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                break;
        }
        return false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * While the agreement dialog shows, it receives every key and the key is consumed. Before
     * plugins are ready, key-downs are returned unhandled, and guide modes never handle them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumeEvent = true;
        if (UserAgreementHelper.getInstance().isDialogShowing()) {
            UserAgreementHelper.getInstance().handleKeyEvent(event);
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!canJump) { // 插件加载完成前不处理按键
                    return false;
                }
                // From here the key passes on unless the ad handling below claims it.
                consumeEvent = false;
                switch (launchMode) {
                    case MODE_GUIDE_NEWER:
                    case MODE_GUIDE_UPGRADE:
                        return false;
                    default:
                        boolean needPause = false;
                        switch (KeyEventUtil.getKeyCode(event)) {
                            case KeyEvent.KEYCODE_ENTER:
                                if (adPlaying && openScreenAdManager != null
                                        && openScreenAdManager.isCanLink()) {
                                    boolean handled = true;
                                    final int adJump = openScreenAdManager.jumpAd();
                                    // jumpAd result 0 stops the ad and consumes the key without
                                    // leaving the page. Result -2 leaves the key unhandled. Any
                                    // other value leaves for the next page.
                                    if (adJump == 0) {
                                        adPlaying = false;
                                        adFinished = true;
                                        openScreenAdManager.pauseVideoAd();

                                        OpenScreenBILogHelper.uploadViewBI(false, "0", "ok");
                                    } else if (adJump == -2) {
                                        handled = false;
                                    } else {// 广告跳转时暂停视频广告并进入下一页
                                        adFinished = true;
                                        openScreenAdManager.pauseVideoAd();
                                        goNextPage();
                                        handled = false;
                                    }
                                    ServiceManager.getLogService().develop(TAG, "adJump = " + adJump);
                                    consumeEvent = handled;
                                }
                                break;
                            case KeyEvent.KEYCODE_BACK:
                                // Back skips either when the ad is playing, ready to skip and
                                // skippable, or when the ad manager consumes the key itself.
                                if (adPlaying && canSkipAd && openScreenAdManager != null && openScreenAdManager.isCanSkip()) {
                                    needPause = true;
                                } else if (OpenScreenAdManager.getInstance().dispatchKeyEvent(
                                        event)) {
                                    needPause = true;
                                }
                                if (needPause) { // 跳过广告进入下一页
                                    adPlaying = false;
                                    adFinished = true;
                                    openScreenAdManager.pauseVideoAd();
                                    goNextPage();

                                    OpenScreenBILogHelper.uploadViewBI(false, "0", "back");
                                    OpenScreenBILogHelper.uploadClickBI("back");
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        }
        return consumeEvent;
    }

    /**
     * Nulling the manager makes later ad callbacks take their null paths, for example hasAdData
     * then counts as no ad.
     */
    private void releaseAd() {
        if (openScreenAdManager != null) {
            openScreenAdManager.releaseAd();
            openScreenAdManager = null;
        }
        adPlaying = false;
    }


    /**
     * Only the first call acts. Example: the timeout fires at 3000 ms and a success arrives later;
     * the success is ignored. Normal launches still wait for the ad unless it has already
     * finished.
     */
    private void onPluginLoaded(boolean success) {
        if (canJump) {
            return;
        }
        loadTimeoutTimer.cancel();
        canJump = true;
        if (StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_NORMAL_LAUNCH != launchMode) {
            goNextPage();
        } else {
            if (adFinished
                    && StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_NORMAL_LAUNCH == launchMode) {
                goNextPage();
            }
        }
    }


    /**
     * launchMode can still be null here when initAndRoute took the existing-page branch.
     */
    private void initLaunchMode() {
        if (launchMode == null) {
            launchMode = AppInitHelper.resolveLaunchMode(getIntent());
        }

        // 是否正常进入(非第三方调起)
        boolean isNormalEntry = true;
        // Third-party modes mark the entry as not normal and store a memory flag that others can
        // read.
        switch (launchMode) {
            case MODE_THIRD_LAUNCH:// 第三方直接进入
            case MODE_THIRD_VOICE_LAUNCH:// 第三方语音进入
                isNormalEntry = false;
                AppInitializer.getStorageManager().saveMemoryData("key_third_launch_flag", true);
                break;
            default:
                break;
        }

        //上报应用进入事件
        AppEnterExitReporter.reportAppEnter(isNormalEntry, getIntent());

        //设备登录功能
        DeviceLoginHelper.getInstance().login(isNormalEntry, null);

    }

    // 只初始化一次应用业务
    private void initAppServices() {
        // The flag makes every caller after the first a no-op, whether it is an ad callback,
        // setStartHomeBG or goNextPage.
        if (!appServicesInited) {
            appServicesInited = true;
            ImageTagManager.loadImageTags(App.instance);

            LauncherInitHelp.getInstance().preload(getApplicationContext());

            ToolBarManager.getInstance().loadLayouts();

        }
    }

    private void setStartBackground() {
        // Third-party, guide and voice modes use the theme background and also start services.
        // Every other mode only sets the background.
        switch (launchMode) {
            case MODE_THIRD_LAUNCH:// 第三方直接进入
                setStartHomeBG();
                break;
            case MODE_GUIDE_NEWER:// 全新启动引导
                setStartHomeBG();
                break;
            case MODE_GUIDE_UPGRADE:// 升级启动引导
                setStartHomeBG();
                break;
            case MODE_THIRD_VOICE_LAUNCH:// 第三方语音进入
                setStartHomeBG();
                break;
            default:
                if (startHomeView != null) {
                    startHomeView.setBackgroundDrawable(ResManager.getInstance().getDrawable(
                            R.drawable.bg_theme));
                }
                break;
        }
    }

    private void setStartHomeBG() {
        if (startHomeView != null) {
            startHomeView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.bg_theme));
        }
        initAppServices();
    }

    /**
     * Chooses a target in order. First, extras containing "page" route externally. Second, a
     * nonzero key_auto_start_type opens link type 84. Otherwise it opens home now, or after a
     * one-second deferral while the UI is not ready.
     */
    private void goNextPage() {
        Log.i(TAG, "goNextPage: ");
        // 进入页面前先初始化应用业务
        initAppServices();
        if (!TextUtils.isEmpty(AppInitHelper.getExtraData()) && AppInitHelper.getExtraData().contains("page")) {
            AppRouterUtil.externalRouterTo(this, AppInitHelper.getExtraData(), true);
        } else {
            int type = 0;
            String pref = (String) DataStore.getPref("key_auto_start_type", (Object) "");
            // Example: pref "2" gives type 2 and link 84, while "abc" fails to parse and leaves
            // type 0.
            if (!TextUtils.isEmpty(pref)) {
                try {
                    type = Integer.parseInt(pref);
                } catch (Exception e) {
                    ServiceManager.getLogService().publish(TAG,
                            "parse start page type error, exception: " + e.toString());
                }
            }
            if (type != 0) {
                AppRouterUtil.externalRouterTo(
                        PageManager.getInstance().getTopActivity(),
                        new RouterLinkInfo.RouterLinkInfoBuilder().setLinkType(84).setCanReorder(1).build(), true);
            } else {
                ServiceManager.getLogService().develop(TAG, "goNextPage : mIsVideoAd = "
                        + isVideoAd + " mUIReady = " + uiReady);
                if (isVideoAd || uiReady) {
                    AppRouterUtil.startActivity(this, SingleActivity.class.getName(),
                            new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(98).build());
                } else {
                    // 等待首页就绪，1秒后再尝试进入首页
                    waitUIReady = true;
                    jumperTimer.startTimer(1000, jumperReadyCallback);
                }
            }
        }
        // Ticks every five seconds; TaskTimerCallback issues its requests on the first three ticks
        // and cancels on the fourth.
        taskTimer.startRepeating(5000, taskCallback);
    }

    /**
     * Reached from the one-second timer and from routerReadyed. Example: goNextPage defers, and
     * the router becomes ready at 400 ms; home opens then and the timer is cancelled. A
     * router-ready call that comes before any deferral finds waitUIReady false, but uiReady lets
     * goNextPage open home directly later.
     */
    private void goToLauncher() {
        ServiceManager.getLogService().develop(TAG, "goToLauncher mWaitUIReady = " + waitUIReady);
        if (waitUIReady) {
            waitUIReady = false;
            AppRouterUtil.startActivity(this, SingleActivity.class.getName(),
                    new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(98).build());
            if (jumperTimer != null) {
                jumperTimer.cancel();
            }
        }
    }

    public void registerStopListener() {
        AppShareManager.getInstance().setOnStopListener(new AppShareManager.OnStopListener() {
            @Override
            public void onStopCallback() {
                // The listener removes itself on its first callback, so it acts once.
                AppShareManager.getInstance().clearOnStopListener();
            }
        });
    }

    /**
     * count is never reset. Example: requests go out at 5, 10 and 15 seconds, and the fourth tick
     * at 20 seconds cancels the timer.
     */
    private class TaskTimerCallback implements BaseTimer.TimerCallBack {
        private int count = 0;

        @Override
        public void callback() {
            count++;
            ServiceManager.getLogService().publish(TAG, "task timer count = " + count);
            switch (count) {
                case 1:
                    GeneralHttpDao.getInstance().requestSettingsWithoutArea(null, -1, App.instance);
                    break;
                case 2:
                    AppShareManager.getInstance().getCacheConfig();
                    GeneralHttpDao.getInstance().requestCmsConfig(null);
                    break;
                case 3:
                    MessageMonitor.getInstance().fetchUnreadCount();
                    break;
                default: // 任务停止更新
                    if (taskTimer != null) {
                        taskTimer.cancel();
                    }
                    break;
            }
        }
    }

    public void registerRouterListener() {
        LauncherInitHelp.getInstance().setRouterListener(this);
    }

    /**
     * Acts only on API 17 with accessibility enabled, calling the hidden setState(0) by
     * reflection; any exception or error is ignored.
     */
    private void disableAccessibilityHack() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        try {
            if (currentapiVersion == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Class<?> accessibilityManagerClass = null;
                AccessibilityManager accessibilityManager = (AccessibilityManager) this
                        .getSystemService(Context.ACCESSIBILITY_SERVICE);
                accessibilityManagerClass = accessibilityManager.getClass();
                if (accessibilityManager.isEnabled()) {
                    Method setAccessibilityState = accessibilityManagerClass
                            .getDeclaredMethod("setState", int.class);
                    setAccessibilityState.setAccessible(true);
                    setAccessibilityState.invoke(accessibilityManager, 0);
                }
            }
        } catch (Exception e) {
        } catch (Error error) {
        }
    }

    /**
     * Called through LauncherInitHelp once this activity is registered as its router listener.
     */
    @Override
    public void routerReadyed() {
        ServiceManager.getLogService().publish(TAG, "routerReadyed");
        if (!firstRouterReady) {
            return;
        }

        firstRouterReady = false;
        uiReady = true;
        goToLauncher();
    }

    /**
     * 初始化异步任务
     */
    private InputOutputTask dataInitTask = new InputOutputTask() {


        // Catches both Exception and Error, so a failed SnmHelper init is only logged and does not
        // stop startup.
        @Override
        public boolean doTask() {
            try {
                SnmHelper.init(App.instance);
                ServiceManager.getLogService().publish("Test", "DataManager.init");
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "DataManager.init has exception: " + e.toString());
            } catch (Error error) {
                ServiceManager.getLogService().publish(TAG, "DataManager.init has error: " + error.toString());
            }
            return false;
        }

        @SuppressWarnings("unused")
        @Override
        public <Params> void inputs(Params params) {
        }

        @SuppressWarnings("unused")
        @Override
        public <TResult> TResult outputs() {
            return null;
        }
    };

}
