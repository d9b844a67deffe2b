/*
 * On any broadcast it receives, calls PluginReporter.reportKeepAlive under its own class name; an
 * Exception from that call is printed and never escapes onReceive.
 */
package com.quadarix.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lib.util.PluginReporter;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PluginReporter.reportKeepAlive("3.x", false, "BootBroadcastReceiver");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
