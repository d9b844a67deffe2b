package com.lib.service;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Screen saver handed out by ServiceManager. The host activity reports its visibility and keys,
 * pages report whether they hold a player, and settings report the idle time.
 */
public interface IScreenSaver extends ServiceManager.IService {
    void onActivityShow(Activity activity);

    void onActivityHide(Activity activity);

    void onPageChanged(boolean pageContainsPlayer);

    /**
     * @return true when the saver consumed the key
     */
    boolean onDispatchKeyEvent(KeyEvent event);

    /**
     * @param waitMs        idle time before the saver shows, 0 or less switches it off
     * @param cmsIntervalMs interval between refreshes of the saver materials
     */
    void onConfigChanged(long waitMs, long cmsIntervalMs);
}
