/*
 * Turns a group of sport reservations that share one start time into notifications, fired by
 * scheduleNotifications inside the five-minute lead window. onComing shows one notification per
 * reservation, using text that buildTitle builds from that reservation's fields, and onDone does
 * nothing.
 */
package com.quadarix.android.service.order;

import com.lib.baseView.notification.Notifications;
import com.lib.util.CommonUtil;
import com.zalneren.define.DataDefine;

public class SportOrderItem extends OrderItem<DataDefine.SportsLiveReservation> {

    SportOrderItem(long startMillis, DataDefine.SportsLiveReservation item) {
        super(startMillis, item);
    }

    @Override
    void onComing() {
        for (DataDefine.SportsLiveReservation item : items) {
            CommonUtil.getNotificationService().show(new Notifications.NotificationItem(
                    Notifications.NotificationKeys.KEY_ORDER, currentTimeText(), buildTitle(item)));
        }
    }

    @Override
    void onDone() {

    }

    /**
     * The title depends on matchType. 1 and -1 use league, round and both teams; 2 uses league and
     * round; 3 uses league and title. Any other value yields an empty string.
     */
    private String buildTitle(DataDefine.SportsLiveReservation item) {
        String result = "";
        // The switch reads raceType, and case 1 has no body of its own, so it falls through to the
        // same four-field format as -1.
        switch (item.raceType) {
            case 1:
            case -1:
                result = String.format("您预约的比赛 “%s%s%sVS%s” 即将开始", item.leagueName, item.minorTermName, item.homePlayerName, item.awayPlayerName);
                break;
            case 2:
                result = String.format("您预约的比赛 “%s%s” 即将开始", item.leagueName, item.minorTermName);
                break;
            case 3:
                result = String.format("您预约的比赛 “%s%s” 即将开始", item.leagueName, item.title);
                break;
        }
        // For an unmatched raceType this is still the empty string, and onComing passes it to show
        // unchanged.
        return result;
    }
}
