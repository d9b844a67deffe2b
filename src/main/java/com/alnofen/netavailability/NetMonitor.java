/*
 * Hands out one NetMonitor per class loader through getInstance. Callers then pass it a Context,
 * an on/off switch, an interval, a LogMode and NetMonitorInfo records.
 */
package com.alnofen.netavailability;

import android.content.Context;

public class NetMonitor {
    private static final String TAG = "NetMonitor";
    private static NetMonitor instance = null;

    public static NetMonitor getInstance() {

        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (NetMonitor.class) {
                if (instance == null)
                    instance = new NetMonitor();
            }
        }

        return instance;
    }

    private NetMonitor() {
    }

    public void init(Context context) {

    }

    public void release() {

    }


    public void switchMonitor(boolean isOpen) {

    }

    public void setStatisIntervalTime(long intervalTime) {

    }

    public void setLogMode(LogMode logMode) {

    }

    public void reportNetEvent(NetMonitorInfo netMonitorInfo) {

    }


    public enum LogMode {
        All, RELEASE, FORBID
    }
}
