/*
 * Keeps a process-wide registry of network-state listeners and reacts to connectivity changes
 * before passing them on. Callers register a NetworkStatusChanged callback and keep the returned
 * id to remove it later. Whoever detects a change calls notifyNetworkStatusChanged. That method
 * first shows a disconnect toast or restarts domain auto-detection, and then calls each registered
 * listener.
 */
package com.lib.monitor;

import android.widget.Toast;

import com.dradavex.domainservice.DomainServer;
import com.lib.common.R;
import com.lib.control.PageManager;
import com.lib.control.activity.BaseActivity;
import com.lib.service.ServiceManager;
import com.lib.view.widget.toast.ToastWidget;

import java.util.HashMap;
import java.util.Map;

// 网络状态监控
public class NetworkStatusMonitor {

    private static final String TAG = "NetworkStatusMonitor";

    private Map<Integer, MonitorDefine.NetworkStatusChanged> mListeners;
    private int                                              mNextId;

    private static NetworkStatusMonitor sInstance;

    private NetworkStatusMonitor() {
        this.mNextId = 0;
        this.mListeners = new HashMap<Integer, MonitorDefine.NetworkStatusChanged>();
    }

    public synchronized static NetworkStatusMonitor getInstance() {
        if (sInstance == null)
            sInstance = new NetworkStatusMonitor();
        return sInstance;
    }

    /**
     * Ids start at 0 and only grow, so a removed id is never handed out again. Registering the
     * same listener twice stores it under two ids, so it is called twice per change.
     */
    public int addListener(MonitorDefine.NetworkStatusChanged listener) {
        int retId = mNextId;
        mListeners.put(mNextId, listener);
        mNextId++;
        return retId;
    }

    /**
     * An id that is not registered leaves the map unchanged.
     */
    public void removeListener(int listenerId) {
        mListeners.remove(listenerId);
    }
    
    public void notifyNetworkStatusChanged (boolean connected) {
        ServiceManager.getLogService().publish(TAG, "network is connected? " + connected);
        // With no top activity there is no context for the toast, so the disconnect is only
        // logged.
        if (!connected) {
            BaseActivity baseActivity = PageManager.getInstance().getTopActivity();
            if (baseActivity != null){
                ToastWidget.makeText(baseActivity, R.string.tip_unconnect_network, Toast.LENGTH_SHORT).show();
            } else {
                ServiceManager.getLogService().publish(TAG, "onNetworkStatusChanged, context is null.");
            }
        } else {
            // Auto-detection is restarted only on reconnect. If DomainServer.getInstance() returns
            // null, this step is skipped.
            DomainServer domainServer = DomainServer.getInstance();
            if (domainServer != null) {
                domainServer.startAutoDetect(true);
            }
        }
        // Listeners run after the toast or auto-detect step. They are called in HashMap key order
        // rather than registration order, and null entries are skipped.
        for (Integer key : mListeners.keySet()) {
            MonitorDefine.NetworkStatusChanged listener = mListeners.get(key);
            if (listener != null)
                listener.onNetworkStatusChanged(connected);
        }
    }
}
