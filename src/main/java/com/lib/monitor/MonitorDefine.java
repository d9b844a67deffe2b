/*
 * Groups three single-method listener interfaces; the network and update ones pass a boolean,
 * while the message-count one only signals that a change happened.
 */
package com.lib.monitor;

/**
 * Listener types of the monitors.
 */
public class MonitorDefine {

    public interface NetworkStatusChanged {
        void onNetworkStatusChanged(boolean connected);
    }

    public interface OtaUpdateStatusChanged {
        void onUpdateStatusChanged(boolean hasNewVersion);
    }

    public interface MessageCountChanged {
        void unreadMessageCountChanged();
    }
}
