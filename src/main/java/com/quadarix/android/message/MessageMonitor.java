/*
 * A single shared instance keeps the last unread count, and both database queries update it
 * through saveCount. fetchUnreadCount asks for a count only. saveAndShowMessage asks for the
 * unread list, takes its size as the count, and turns each entry into a notification item. Both
 * queries report back through a feedback callback, so the count changes only when a successful
 * result of the expected type arrives.
 */
package com.quadarix.android.message;

import android.app.Activity;

import com.lib.baseView.notification.Notifications;
import com.lib.data.model.GlobalDBDefine;
import com.lib.data.model.GlobalModel;
import com.lib.monitor.MonitorDefine;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CommonUtil;
import com.zalneren.task.DBTaskLauncher;
import com.zalneren.task.DBTasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the number of unread messages of the message center (table messageRecord_new) and tells
 * the listeners when it changes; at start it shows the unread messages as notifications.
 */
public class MessageMonitor {
    private static final String TAG = "MessageMonitor";

    /**
     * Created on first use in getInstance; the synchronized method keeps two threads from each
     * creating one.
     */
    private static MessageMonitor instance;

    /**
     * Starts at 0, so a first result of 0 notifies nobody.
     */
    private int unreadCount;
    /**
     * Holds no nulls and no duplicates; nothing in this class removes an entry.
     */
    private final List<MonitorDefine.MessageCountChanged> countListeners = new ArrayList<>();

    private MessageMonitor() {
    }

    public static synchronized MessageMonitor getInstance() {
        if (instance == null) {
            instance = new MessageMonitor();
        }
        return instance;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void registerCountListener(MonitorDefine.MessageCountChanged listener) {
        // contains uses equals, so registering the same listener twice keeps one entry.
        if (listener != null && !countListeners.contains(listener)) {
            countListeners.add(listener);
        }
    }

    /**
     * Counts the unread messages in the database; the listeners hear of the new count.
     */
    public void fetchUnreadCount() {
        GlobalDBDefine.ResultWrapper condition = new GlobalDBDefine.ResultWrapper();
        condition.success = true;
        // The "unread_count" condition makes the query return a single Integer count.
        condition.data = "unread_count";
        DBTaskLauncher.executeTasks(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int type, String message, boolean success, T data) {
                // A failed query or a non-Integer result leaves the count and listeners untouched.
                if (success && data instanceof Integer) {
                    saveCount((Integer) data);
                }
            }
        }, new DBTasks("tvb_data_release", "messageRecord_new", condition, DBTasks.DBOperation.DB_QUERY));
    }

    /**
     * Reads the unread messages, saves their count and shows each one as a notification over the
     * given activity's window.
     */
    public void saveAndShowMessage(Activity activity) {
        ServiceManager.getLogService().develop(TAG, "saveAndShowMessage on " + activity);
        GlobalDBDefine.ResultWrapper condition = new GlobalDBDefine.ResultWrapper();
        condition.success = true;
        // any condition other than "unread_count" lists the unread messages
        condition.data = "unread";
        DBTaskLauncher.executeTasks(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int type, String message, boolean success, T data) {
                if (!success || !(data instanceof List)) {
                    return;
                }
                List<?> messages = (List<?>) data;
                saveCount(messages.size());
                List<Notifications.NotificationItem> items = new ArrayList<>();
                for (Object item : messages) {
                    // Each element is cast to InfoMessage, so any other element type throws
                    // ClassCastException here.
                    GlobalModel.InfoMessage info = (GlobalModel.InfoMessage) item;
                    items.add(new Notifications.NotificationItem(info.msgType, info.title));
                }
                // An empty list still stores a count of 0 but shows nothing.
                if (!items.isEmpty()) {
                    CommonUtil.getNotificationService().showList(items);
                }
            }
        }, new DBTasks("tvb_data_release", "messageRecord_new", condition, DBTasks.DBOperation.DB_QUERY));
    }

    private void saveCount(int count) {
        // Compared before the overwrite: stored 3, new 3 only logs; stored 3, new 5 notifies.
        boolean changed = count != unreadCount;
        unreadCount = count;
        ServiceManager.getLogService().develop(TAG, "unread count: " + count);
        if (changed) {
            // Iterates a copy so a listener that registers another during the callback cannot
            // break the loop.
            for (MonitorDefine.MessageCountChanged listener : new ArrayList<>(countListeners)) {
                listener.unreadMessageCountChanged();
            }
        }
    }
}
