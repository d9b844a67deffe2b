/*
 * Runs an idle screen saver over the visible activity. After waitMs without key input or page
 * changes, it attaches a ScreenSaverView that cycles materials from a MaterialGroup, and any key
 * dismisses it. Two Handler timers share lastInteractionTime, lastRefreshTime and the showing
 * flag: showRunnable re-posts itself until the idle time has passed and then calls tryShow, while
 * refreshRunnable rebuilds the CMS cache every cmsIntervalMs, but only while nothing is showing.
 * onConfigChanged must deliver a positive waitMs first, since it creates the MaterialGroup that
 * show relies on.
 */
package com.quadarix.android.service.impl.screen.saver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.lib.ad.util.IMaterial;
import com.lib.bi.BiLogHelper;
import com.lib.ota.OtaUpdateManager;
import com.lib.router.AppRouterUtil;
import com.lib.service.IScreenSaver;
import com.lib.service.ServiceManager;

import java.io.File;
import java.util.Map;

public class ScreenSaverImpl implements IScreenSaver {
    private static final String TAG = "ScreenSaverImpl";

    private Handler handler = new Handler();
    private Activity activity;
    private boolean activityVisible = false;
    private boolean pageContainsPlayer = false;

    private long cmsIntervalMs;
    private long waitMs;
    private long lastRefreshTime;
    private long lastInteractionTime;
    private long showStartTime;
    /**
     * Recomputes the remaining idle time on each run instead of trusting the post delay, because
     * lastInteractionTime may have moved since posting. For example, with waitMs 60000 and 20000
     * ms since the last key, it re-posts for 40000 ms.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(showRunnable);
            if (0 < waitMs) {
                long pass = System.currentTimeMillis() - lastInteractionTime;
                if (waitMs <= pass) {
                    tryShow();
                } else {
                    handler.postDelayed(showRunnable, waitMs - pass);
                }
            }
        }
    };

    /**
     * While the saver is showing, this does nothing and does not reschedule; onHidden calls run
     * again to resume. With lastRefreshTime still 0, the first run refreshes at once and then
     * repeats every cmsIntervalMs.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            if (!showing && 0 < cmsIntervalMs) {
                handler.removeCallbacks(refreshRunnable);
                // A positive waitMs is also required, since the MaterialGroup is only created in
                // onConfigChanged when waitMs is positive.
                if (0 < waitMs) {
                    long pass = System.currentTimeMillis() - lastRefreshTime;
                    if (cmsIntervalMs <= pass) {
                        refreshCache();
                        handler.postDelayed(refreshRunnable, cmsIntervalMs);
                    } else {
                        handler.postDelayed(refreshRunnable, cmsIntervalMs - pass);
                    }
                }
            }
        }
    };


    private File cacheDir;
    private boolean showing;
    private MaterialGroup materialGroup;

    private PowerManager.WakeLock wakeLock;
    private ViewGroup container;
    private ScreenSaverView saverView;
    private IMaterial currentMaterial;

    public ScreenSaverImpl(Application app) {
        cacheDir = new File(app.getFilesDir(), "screensaver");
    }

    @Override
    public void onActivityShow(Activity activity) {
        this.activity = activity;
        activityVisible = true;

        lastInteractionTime = System.currentTimeMillis();
        // The idle countdown restarts from the moment the activity becomes visible.
        if (0 < waitMs) {
            handler.removeCallbacks(showRunnable);
            handler.postDelayed(showRunnable, waitMs);
        }
    }

    @Override
    public void onActivityHide(Activity activity) {
        // Leaving the activity dismisses a showing saver and cancels the pending show timer.
        if (showing) {
            saverView.exit(true);
            showing = false;
        }
        activityVisible = false;
        handler.removeCallbacks(showRunnable);
    }

    @Override
    public void onPageChanged(boolean pageContainsPlayer) {
        this.pageContainsPlayer = pageContainsPlayer;

        lastInteractionTime = System.currentTimeMillis();
        // Pages with a player cancel the timer outright; other pages restart the full wait, and
        // showRunnable itself ignores a non-positive waitMs.
        if (pageContainsPlayer) {
            handler.removeCallbacks(showRunnable);
        } else {
            handler.removeCallbacks(showRunnable);
            handler.postDelayed(showRunnable, waitMs);
        }
    }

    @Override
    public boolean onDispatchKeyEvent(KeyEvent event) {
        lastInteractionTime = System.currentTimeMillis();

        // While the saver shows, every key is consumed: Enter first clicks a jumpable material,
        // then the saver exits and the idle countdown starts over. Otherwise the key passes on,
        // and only the interaction time changes.
        if (showing) {
            if (KeyEvent.KEYCODE_ENTER == KeyEventUtil.getKeyCode(event)) {
                if (null != currentMaterial && currentMaterial.canJump()) {
                    currentMaterial.click();
                }
            }
            saverView.exit(false);
            showing = false;
            handler.removeCallbacks(showRunnable);
            if (0 < waitMs) {
                handler.postDelayed(showRunnable, waitMs);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A positive waitMs enables the saver and doubles as the cache time. The first such call
     * creates the MaterialGroup; later calls only update its cache time. Calling refreshRunnable
     * directly rebuilds the cache at once if the interval has already elapsed.
     */
    @Override
    public void onConfigChanged(long waitMs, long cmsIntervalMs) {
        this.waitMs = waitMs;
        this.cmsIntervalMs = cmsIntervalMs;

        if (0 < this.waitMs) {
            if (null == materialGroup) {
                materialGroup = new MaterialGroup(cacheDir, waitMs);
                handler.postDelayed(showRunnable, this.waitMs);
            } else {
                materialGroup.setCacheTimeMs(waitMs);
                handler.removeCallbacks(showRunnable);
                handler.postDelayed(showRunnable, this.waitMs);
            }

            if (0 < cmsIntervalMs) {
                refreshRunnable.run();
            } else {
                handler.removeCallbacks(refreshRunnable);
            }
        } else {
            handler.removeCallbacks(showRunnable);
            handler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Stamps the time before rebuilding so that refreshRunnable measures the next interval from
     * here.
     */
    private void refreshCache() {
        lastRefreshTime = System.currentTimeMillis();
        materialGroup.resetCache();
    }

    /**
     * Rechecks every condition at run time, since state may change between posting and running.
     * showing is set before show so that a second trigger cannot stack another view.
     */
    private void tryShow() {
        if (waitMs <= 0) {
            ServiceManager.getLogService().develop(TAG, "config is closed");
            return;
        }
        if (System.currentTimeMillis() - lastInteractionTime < waitMs) {
            ServiceManager.getLogService().develop(TAG, "wait does not reach");
            return;
        }
        if (pageContainsPlayer) {
            ServiceManager.getLogService().develop(TAG, "activity contains player");
            return;
        }
        if (!activityVisible) {
            ServiceManager.getLogService().develop(TAG, "activity is not visible");
            return;
        }
        if (showing) {
            ServiceManager.getLogService().develop(TAG, "screen saver is showing");
            return;
        }
        showing = true;
        ServiceManager.getLogService().develop(TAG, "will show screen saver");
        show();
    }

    /**
     * Keeps the screen on and suppresses OTA dialogs until onHidden re-enables them. It then adds
     * the view and starts with nextMaterial(true) so that the insert-ad count restarts.
     */
    private void show() {
        acquireWakeLock();

        OtaUpdateManager.getInstance().setShowDialog(false);

        // The view and its watcher are created once per activity and reused for later shows there.
        if (null == saverView || saverView.getContext() != activity) {
            container = null;
            saverView = new ScreenSaverView(activity);
            saverView.registerWatcher(new ScreenSaverView.Watcher() {
                @Override
                public void onShowEnd() {
                    // Each time the view finishes a material, it asks for the next one without
                    // restarting the session and exposes it before display.
                    currentMaterial = materialGroup.nextMaterial(false);
                    ServiceManager.getLogService().develop(TAG, "show material: " + currentMaterial.getFileName());
                    currentMaterial.expose();
                    saverView.next(cacheDir, currentMaterial);
                }

                @Override
                public void onHide() {
                    onHidden();
                }
            });
            saverView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (null == container) {
            // attach two levels above the content view so the saver covers the whole window
            container = (ViewGroup) activity.findViewById(android.R.id.content).getParent();
            container = (ViewGroup) container.getParent();
        }
        container.addView(saverView);
        currentMaterial = materialGroup.nextMaterial(true);
        ServiceManager.getLogService().develop(TAG, "show material: " + currentMaterial.getFileName());
        currentMaterial.expose();
        saverView.enter(cacheDir, currentMaterial);

        showStartTime = System.currentTimeMillis();
        reportEnter();
    }

    /**
     * Runs ordered cleanup once the view reports it is hidden; running refreshRunnable resumes the
     * refresh schedule that was paused while showing.
     */
    private void onHidden() {
        container.removeView(saverView);

        refreshRunnable.run();

        reportExit();

        OtaUpdateManager.getInstance().setShowDialog(true);
        releaseWakeLock();

        materialGroup.stop();
    }

    private void reportEnter() {
        Map<String, String> event = BiLogHelper.getInstance().newEventMap();
        if (null != AppRouterUtil.getCurrPageRouteUri()) {
            event.put("alg", null);
            event.put("biz", null);
        }
        event.put("event", "enter");
        BiLogHelper.getInstance().sendEventAsync("ad_screensaver_enter", false, event);
    }

    private void reportExit() {
        Map<String, String> event = BiLogHelper.getInstance().newEventMap();
        if (null != AppRouterUtil.getCurrPageRouteUri()) {
            event.put("alg", null);
            event.put("biz", null);
        }
        // Duration in whole seconds since show, e.g. 95400 ms reports 95.
        event.put("duration", Long.toString((System.currentTimeMillis() - showStartTime) / 1000L));
        BiLogHelper.getInstance().sendEventAsync("ad_screensaver_exit", false, event);
    }

    /**
     * A new lock object is created on every show and released from onHidden.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        int levelAndFlags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | // 保持屏幕高亮
                PowerManager.ON_AFTER_RELEASE; //释放电源锁后，保持屏幕
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE); //电源管理类
        wakeLock = powerManager.newWakeLock(levelAndFlags, "DPA"); //获取PowerManager.WakeLock对象, 后面的参数|表示同时传入两个值, 最后的是LogCat里用的Tag
        wakeLock.acquire(); //请求要申请的电源锁
    }


    /**
     * The field is cleared only when the lock was held, so an unheld lock stays referenced until
     * the next acquire replaces it.
     */
    private void releaseWakeLock() {
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }


}
