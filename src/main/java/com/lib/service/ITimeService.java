package com.lib.service;

import com.quadarix.android.service.impl.IMinuteTick;

/**
 * Time source handed out by ServiceManager: the local clock corrected by the server time, and a
 * tick every minute to weakly held listeners.
 */
public interface ITimeService extends ServiceManager.IService {
    long getMillis();

    void registerWeakListener(IMinuteTick listener);
}
