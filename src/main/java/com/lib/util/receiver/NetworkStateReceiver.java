/*
 * Keeps one application-wide receiver for connectivity broadcasts and forwards real on/off changes
 * to the monitor. register creates and registers it once. Each broadcast recomputes the state from
 * ConnectivityManager and stores it in connected, then notifies only when the state differs from
 * the stored one.
 */
package com.lib.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lib.monitor.NetworkStatusMonitor;

/**
 * Listens for connectivity changes and tells NetworkStatusMonitor when the device goes on or off
 * line. The sticky broadcast delivered on registering only records the current state.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private static NetworkStateReceiver receiver;
    /**
     * Null until the first broadcast, so a first change that is not the sticky one is always
     * reported.
     */
    private Boolean connected;

    public static synchronized void register(Context context) {
        if (receiver == null) {
            receiver = new NetworkStateReceiver();
            // The static field stops a second registration, and the application context outlives
            // the caller's context.
            context.getApplicationContext().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = isConnected(context);
        Boolean before = connected;
        connected = now;
        // The state is stored before this check so the sticky broadcast still sets the baseline.
        // Example: before true, now false notifies false; before true, now true returns.
        if (isInitialStickyBroadcast() || (before != null && before == now)) {
            return;
        }
        NetworkStatusMonitor.getInstance().notifyNetworkStatusChanged(now);
    }

    static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
