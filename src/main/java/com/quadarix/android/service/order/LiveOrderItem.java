/*
 * Turns a group of live channels that share one start time into notifications, once
 * scheduleNotifications reaches the group inside its one-minute lead window.
 */
package com.quadarix.android.service.order;

import com.lib.baseView.notification.Notifications;
import com.lib.util.CommonUtil;
import com.zalneren.define.LiveDefine;

/**
 * One scheduled notification for all live channels that share the same start time.
 */
public class LiveOrderItem extends OrderItem<LiveDefine.LiveChannel> {

    LiveOrderItem(long startMillis, LiveDefine.LiveChannel channel) {
        super(startMillis, channel);
    }

    @Override
    void onComing() {
        // Each channel in the group gets its own notification, so two channels merged at start
        // 1600000 show two notifications.
        for (LiveDefine.LiveChannel channel : items) {
            CommonUtil.getNotificationService().show(new Notifications.NotificationItem(
                    Notifications.NotificationKeys.KEY_ORDER, currentTimeText(),
                    String.format("您预约的节目 “%s” 即将开始", channel.title)));
        }
    }

    @Override
    void onDone() {

    }
}
