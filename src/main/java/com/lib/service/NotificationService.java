/*
 * Interface for showing a single notification item or a list of items, and for signalling that the
 * UI is ready.
 */
package com.lib.service;

import com.lib.baseView.notification.Notifications;

import java.util.List;

public interface NotificationService {
    void show(Notifications.NotificationItem notification);

    void showList(List<Notifications.NotificationItem> notificationItems);

    void uiReady();
}
