/*
 * Launcher home activity that shows a root layout owned by the init helper instead of inflating
 * its own. On the first creation, init starts in onCreate if presenters are already loaded;
 * otherwise preLoadCallback starts it later, and the initStarted and created flags keep it to a
 * single run. A later instance reuses the same root layout and, if needed, detaches it from a
 * previous parent. The first status-bar refresh while the interactive flag is set hides the
 * loading view, shows pending dialogs and schedules delayed background requests. Key events go to
 * the root layout first.
 */
package com.app.launcher.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.app.launcher.dao.dataManage.LauncherBiUtil;
import com.app.launcher.dao.dataManage.LauncherInitHelp;
import com.app.launcher.entity.LauncherDefine;
import com.app.launcher.membertry.VipActivityHelper;
import com.app.launcher.theme.ThemeManager;
import com.app.launcher.viewpresenter.PresenterManager;
import com.app.launcher.viewpresenter.base.HomeImageConverter;
import com.app.launcher.viewpresenter.base.IFinishRefreshUI;
import com.app.launcher.viewpresenter.base.LauncherRootLayout;
import com.lib.ad.open.OpenScreenAdManager;
import com.lib.ad.open.tasks.AdHttpRequests;
import com.lib.baseView.MedusaActivity;
import com.lib.bi.BiLogHelper;
import com.lib.core.AppInitializer;
import com.lib.external.AppShareManager;
import com.lib.external.imagetag.ImageTagManager;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.IScreenSaver;
import com.lib.service.ServiceManager;
import com.lib.util.BaseTimer;
import com.lib.util.DataStore;
import com.lib.util.PushDexUpdater;
import com.quadarix.android.App;

public class LauncherActivity extends MedusaActivity implements LauncherInitHelp.PreLoadListener, IFinishRefreshUI {

    private static final String TAG = "HomeLauncherActivity";
    /**
     * Repeating timer that drives TaskTimerCallback. It is started 30 s after the first status-bar
     * refresh and cancelled by that callback on its second tick.
     */
    private BaseTimer timer = new BaseTimer();
    private TaskTimerCallback taskCallback = new TaskTimerCallback();
    /**
     * Set at the start of initLauncher, so onCreate and preLoadCallback cannot both run init.
     */
    private boolean initStarted;
    /**
     * Lets preLoadCallback tell whether onCreate has run on this instance.
     */
    private boolean created;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        ServiceManager.getLogService().publish(TAG, "onCreate start");
        LauncherInitHelp.getInstance().incrementLaunchCount();
        BiLogHelper.getInstance().resetPathStack();
        // Listeners are registered before the first-create check, so a preload that finishes later
        // still reaches preLoadCallback and presenter refreshes reach refreshUICallback.
        initEvent();
        if(LauncherInitHelp.getInstance().isFirstOnCreate()){
            // If presenters are not loaded yet, init is left to preLoadCallback.
            if(LauncherInitHelp.getInstance().isPresenterLoaded() && !initStarted){
                ServiceManager.getLogService().publish(TAG, "onCreate init");
                initLauncher();
            }
        }else{
            ServiceManager.getLogService().publish(TAG, "reset");
            // Not the first creation: the root layout built earlier is reused instead of running
            // init again.
            ThemeManager.getInstance(App.instance).loadPreTheme();
            try{
                // The root layout may still be attached under an earlier window, and adding a view
                // that already has a parent throws. The catch removes it from that parent and
                // tries once more.
                setContentView(LauncherInitHelp.getInstance().getRootLayout());
            }catch(Exception e){
                e.printStackTrace();
                ServiceManager.getLogService().publish(TAG, "setContentView Exception");
                try{
                    ViewParent viewParent = LauncherInitHelp.getInstance().getRootLayout().getParent();
                    ServiceManager.getLogService().publish(TAG, "setContentView viewParent:" + viewParent);
                    if(viewParent != null && viewParent instanceof ViewGroup){
                        ((ViewGroup) viewParent).removeView(LauncherInitHelp.getInstance().getRootLayout());
                        ServiceManager.getLogService().publish(TAG, "setContentView removeView");
                        setContentView(LauncherInitHelp.getInstance().getRootLayout());
                        ServiceManager.getLogService().publish(TAG, "setContentView again");
                    }
                }catch (Exception e2){
                    e2.printStackTrace();
                }
            }
            // Allows member dialogs again; onStopPage clears this flag.
            DataStore.putMemory("member_dialog_can_show", true);
            showPendingDialogs();
        }
        ServiceManager.getLogService().publish(TAG, "onCreate finish");
        LauncherBiUtil.track(null, 1, null, null);
    }

    private void initLauncher(){
        initStarted = true;
        ServiceManager.getLogService().publish(TAG, "init start");
        // Later onCreate calls then take the reuse branch.
        LauncherInitHelp.getInstance().setFirstOnCreate(false);
        initComponents();
        showLoadingIfNeeded();
        ServiceManager.getLogService().publish(TAG, "init end");
        BaseTimer baseTimer = new BaseTimer();
        // After 10 s, if the screen saver is enabled, passes it the stored local time (default
        // 300000 ms) and the server gap. The stored value must be a decimal number, or parseLong
        // throws.
        baseTimer.startTimer(10000, new BaseTimer.TimerCallBack() {
            @Override
            public void callback() {
                if(AppShareManager.getInstance().getConfig().screenProtectEnabled){
                    String realTime = DataStore.getPref("key_screen_protect_time", "300000");
                    long screenProtectTime = Long.parseLong(realTime);
                    long serverScreenProtectTime = AppShareManager.getInstance().getConfig().screenProtectRequestGapMs;
                    ServiceManager.getLogService().publish(TAG, "getScreenProtectTime gapTime:" + serverScreenProtectTime + " realTime:" + realTime);
                    IScreenSaver screenSaver = ServiceManager.getScreenSaver();
                    if(screenSaver != null) {
                        screenSaver.onConfigChanged(screenProtectTime, serverScreenProtectTime);
                    }
                }
            }
        });
    }

    @Override
    public void initPageManager() {

    }

    public void initEvent() {
        LauncherInitHelp.getInstance().setPreLoadListener(this);
        PresenterManager.getInstance().setRefreshListener(this);
    }

    private void clearRefreshCallback() {
        PresenterManager.getInstance().clearRefreshListener(null);
    }

    public void initComponents() {
        ServiceManager.getLogService().publish(TAG, "setContentView start");
        setContentView(LauncherInitHelp.getInstance().getRootLayout());
        LauncherInitHelp.getInstance().getRootLayout().invalidate();
        ServiceManager.getLogService().publish(TAG, "setContentView finish");
    }

    @Override
    protected void onResumePage() {
        ServiceManager.getLogService().publish(TAG, "onResume");
        super.onResumePage();
        // Presenters resume with the page; preLoadCallback also resumes them in case init finishes
        // after this has run.
        PresenterManager.getInstance().onResume();
        HomeImageConverter.getInstance().setOnResume(true);
    }

    @Override
    protected void onPausePage() {
        super.onPausePage();
    }

    @Override
    protected void onStopPage() {
        super.onStopPage();
        ServiceManager.getLogService().publish(TAG, "onStop");
        PresenterManager.getInstance().onStop();
        // Stops refresh callbacks while the page is stopped.
        clearRefreshCallback();
        // Blocks member dialogs while the page is not visible.
        DataStore.putMemory("member_dialog_can_show", false);
        LauncherBiUtil.track(null, 4, null, null);
        HomeImageConverter.getInstance().setOnResume(false);
        OpenScreenAdManager.getInstance().releaseData();
    }

    @Override
    protected void onStartPage() {
        super.onStartPage();
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        PresenterManager.getInstance().onRelease();
        ServiceManager.getLogService().publish(TAG, "onDestroy");
    }

    @Override
    public void refreshUICallback(LauncherDefine.PresenterType presenterType) {
        // Only a status-bar presenter refresh is acted on; refreshes from other presenters are
        // ignored.
        if (presenterType == LauncherDefine.PresenterType.LAUNCHERSTUSBARPRESENTER) {
            try {
                ServiceManager.getLogService().publish(TAG, "refreshUICallback");
                // The interactive flag works as a one-shot: it is cleared below, so later
                // refreshes skip this block.
                if(LauncherInitHelp.getInstance().isInteractive()){
                    LauncherInitHelp.getInstance().hideLoadingView();
                    new BaseTimer().startTimer(30000, new BaseTimer.TimerCallBack() {
                        @Override
                        public void callback() {
                            PushDexUpdater.requestUpdate();
                            // Every 5 s after the 30 s delay, TaskTimerCallback advances one step.
                            timer.startRepeating(5000, taskCallback);
                        }
                    });
                    LauncherInitHelp.getInstance().setInteractive(false);
                    DataStore.putMemory("member_dialog_can_show", true);
                    showPendingDialogs();
                    BiLogHelper.getInstance().sendDeviceInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives the update dialog priority: the VIP dialog is tried only when no update dialog was
     * shown in this call. A missing or non-Boolean flag counts as false. The flag is reset after
     * showing, so the update dialog appears once.
     */
    private void showPendingDialogs(){
        boolean otaDialogShow = false;
        Object obj = AppInitializer.getStorageManager().getMemoryData("ota_need_show_dialog");
        if(obj instanceof Boolean){
            otaDialogShow = (boolean) obj;
            if(otaDialogShow){
                OtaUpdateManager.getInstance().showUpdateDialog();
                AppInitializer.getStorageManager().saveMemoryData("ota_need_show_dialog", false);
            }
        }
        if(!otaDialogShow && VipActivityHelper.getInstance().isVipDialogNeedShow()){
            VipActivityHelper.getInstance().tryShowDialog();
        }
    }

    /**
     * With no CMS data yet, shows the loading view and waits; refreshUICallback hides it.
     */
    private void showLoadingIfNeeded(){
        if(!LauncherInitHelp.getInstance().isCmsDataReceived()){
            ServiceManager.getLogService().publish(TAG, "showLoading");
            LauncherInitHelp.getInstance().showLoadingView();
            LauncherInitHelp.getInstance().waitForCms();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The root layout handles every key event. The default dispatch runs only when the layout
        // is null or its dispatch throws.
        try {
            LauncherRootLayout launcherRootLayout = LauncherInitHelp.getInstance().getRootLayout();
            if (launcherRootLayout != null) {
                return launcherRootLayout.dispatchKeyEvent(event);
            }
        } catch (Exception e) {
            // fall back to the default dispatch
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void preLoadCallback() {
        // created keeps this from running before onCreate; initStarted keeps it from repeating an
        // init already done there. A page frozen under another one has no activity: the instance
        // restored in its place inits in onCreate.
        if(created && !initStarted && getSingleActivity() != null){
            ServiceManager.getLogService().publish(TAG, "preLoadCallback init");
            initLauncher();
            // Presenters get onResume here as well, because init may finish after onResumePage
            // has already run.
            PresenterManager.getInstance().onResume();
        }
    }

    /**
     * The count persists across ticks in this one instance. Tick 1 requests ad config, tick 2
     * fetches image tags and cancels the timer, and any later tick just cancels again.
     */
    private class TaskTimerCallback implements BaseTimer.TimerCallBack{

        int count = 0;

        @Override
        public void callback() {
            count++;
            ServiceManager.getLogService().publish(TAG, "task timer count = " + count);
            switch (count) {
                case 1:
                    AdHttpRequests.requestAdConfig();
                    break;
                case 2:
                    ImageTagManager.fetchImageTags(App.instance);
                    if (timer != null) {
                        timer.cancel();
                    }
                    break;
                default:
                    if (timer != null) {
                        timer.cancel();
                    }
                    break;
            }
        }
    }
}
