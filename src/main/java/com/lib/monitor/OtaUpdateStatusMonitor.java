/*
 * Holds listeners that want to know whether a newer app version is ready, keyed by ids handed out
 * from 0 upward. Each notifyUpdateStatusChanged call is passed on to all of them. OtaUpdateManager
 * calls it with true after a finished download and with false after a failure that carries an
 * error message.
 */
package com.lib.monitor;

import java.util.HashMap;
import java.util.Map;

public class OtaUpdateStatusMonitor {

    private static final String TAG = "OtaUpdateStatusMonitor";

    private Map<Integer, MonitorDefine.OtaUpdateStatusChanged> mListeners;
    private int                                                mNextId;

    private static OtaUpdateStatusMonitor sInstance;

    private OtaUpdateStatusMonitor() {
        this.mNextId = 0;
        this.mListeners = new HashMap<Integer, MonitorDefine.OtaUpdateStatusChanged>();
    }

    public synchronized static OtaUpdateStatusMonitor getInstance() {
        if (sInstance == null)
            sInstance = new OtaUpdateStatusMonitor();
        return sInstance;
    }

    /**
     * The returned id is the only handle for removeListener, and ids are not reused.
     */
    public int addListener(MonitorDefine.OtaUpdateStatusChanged listener) {
        int retId = mNextId;
        mListeners.put(mNextId, listener);
        mNextId++;
        return retId;
    }

    public void removeListener(int listenerId) {
        mListeners.remove(listenerId);
    }
    
    /**
     * Calls go out in HashMap key order and null listeners are skipped. With an empty map nothing
     * is sent.
     */
    public void notifyUpdateStatusChanged (boolean hasNewVersion) {
        for (Integer key : mListeners.keySet()) {
            MonitorDefine.OtaUpdateStatusChanged listener = mListeners.get(key);
            if (listener != null)
                listener.onUpdateStatusChanged(hasNewVersion);
        }
    }
}
