/*
 * In debug mode, collects each distinct value seen under the "log_type" key and reports each new
 * one, with the running count, to the registered log service. dumpIds prints the collected set.
 */
package com.lib.scene;

import android.util.Log;

import com.lib.service.ServiceManager;

import java.util.HashSet;
import java.util.Set;

public class EventIdHandle {
    final static String TAG = "EventIdHandle";
    final static String LOG_TYPE_KEY = "log_type";
    /**
     * Shared by every static caller, and nothing here removes entries, so it only grows.
     */
    static Set<String> loggedTypes = new HashSet<>();
    static boolean debug = false;

    static {
        if("release".equals("debug")) {
            debug = true;
        }
    }

    /**
     * Acts only when debug is true and key equals "log_type", so a repeated eventID logs nothing.
     * It needs a registered log service, because getLogService returns null otherwise.
     */
    public static void trackLogType(String key, String eventID) {
        if(true == debug) {
            if(LOG_TYPE_KEY.equals(key)) {
                if (!loggedTypes.contains(eventID)) {
                    loggedTypes.add(eventID);
                    ServiceManager.getLogService().develop(TAG, "log_type: " + eventID + " count: " + loggedTypes.size());
                }
            }
        }
    }

    /**
     * Writes the set's toString at debug level, for example "[a, b]".
     */
    public static void dumpIds() {
        Log.d(TAG, loggedTypes.toString());
    }
}
