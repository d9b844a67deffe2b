/*
 * Queues notification items and shows them one at a time in a NotificationView, driven by three
 * runnables posted to the main handler. The state field sequences idle, waiting, showing and
 * hiding. scheduleNext starts a cycle only from idle with a non-empty queue, and each runnable
 * acts only when the state is the one it expects, then posts the next step. Nothing is scheduled
 * until uiReady has been called, and a stored preference can switch the feature off.
 */
package com.lib.baseView.notification;

import android.os.Handler;

import com.lib.core.AppInitializer;
import com.lib.service.NotificationService;
import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;
import com.lib.util.LinkMessageManager;

import java.util.List;
import java.util.Vector;

public class NotificationServiceImpl implements NotificationService {
    private static final String LOG_TAG = "NotificationServiceImpl";

    private static final int STATE_IDLE = 0;
    private static final int STATE_WAIT_SHOW = 1;
    private static final int STATE_SHOWING = 2;
    private static final int STATE_HIDING = 3;

    /**
     * One item takes 2000 + 4500 + 500 = 7000 ms from scheduling back to idle, so with two queued
     * items the first appears at 2 s and the second at 9 s.
     */
    private static final int DELAY_SHOW_MS = 2000;
    private static final int DELAY_HOLD_MS = 4500;
    private static final int DELAY_HIDE_MS = 500;

    private int state = STATE_IDLE;
    private boolean uiReady = false;
    /**
     * showNext removes items from the front, so they appear in the order they were added.
     */
    private List<Notifications.NotificationItem> queue = new Vector<Notifications.NotificationItem>();

    private LinkMessageManager.LongMessageListener longMessageListener;

    private NotificationView notificationView;
    private Handler handler;

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (STATE_WAIT_SHOW == state) {
                showNext();
                // This is posted even when showNext found the queue empty and went back to idle;
                // holdRunnable then does nothing because the state is not showing.
                handler.postDelayed(holdRunnable, DELAY_HOLD_MS);
            }
        }
    };
    
    private Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            if (STATE_SHOWING == state) {
                hideCurrent();
                handler.postDelayed(hideRunnable, DELAY_HIDE_MS);
            }
        }
    };
    
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (STATE_HIDING == state) {
                // The state must return to idle before scheduleNext, because scheduleNext only
                // acts from idle; this is what chains the next queued item.
                state = STATE_IDLE;
                scheduleNext();
            }
        }
    };

    public NotificationServiceImpl() {
        handler = CommonUtil.getMainHandler();
        notificationView = new NotificationView(CommonUtil.getAppContext());
        reset();
    }
    
    @Override
    public void uiReady() {
        ServiceManager.getLogService().develop(LOG_TAG, "uiReady");
        // Items added before this call have stayed queued, and this is where they first get
        // scheduled.
        uiReady = true;
        if (isEnabled()) {
            scheduleNext();
        }
    }
    
    @Override
    public void show(Notifications.NotificationItem notification) {
        if (isEnabled()) {
            ServiceManager.getLogService().develop(LOG_TAG, "show");
            queue.add(notification);

            if (uiReady) {
                scheduleNext();
            }
        } else {
            ServiceManager.getLogService().develop(LOG_TAG, "show, but is turn off");
            // While the feature is off, pending items and the new one are discarded rather than
            // kept for later.
            queue.clear();
        }
    }
    
    @Override
    public void showList(List<Notifications.NotificationItem> notificationList) {
        if (isEnabled()) {
            ServiceManager.getLogService().develop(LOG_TAG, "showList");
            queue.addAll(notificationList);

            if (uiReady) {
                scheduleNext();
            }
        } else {
            ServiceManager.getLogService().develop(LOG_TAG, "showList, but is turn off");
            queue.clear();
        }
    }

    private void reset() {
        state = STATE_IDLE;
    }

    private void scheduleNext() {
        // During a running cycle the state is not idle, so further show calls only enqueue and
        // never post a second showRunnable.
        if (!queue.isEmpty() && STATE_IDLE == state) {
            handler.postDelayed(showRunnable, DELAY_SHOW_MS);
            state = STATE_WAIT_SHOW;
        }
    }

    private void showNext() {
        if (queue.isEmpty()) {
            state = STATE_IDLE;
        } else {
            notificationView.setData(queue.remove(0));
            notificationView.eventIn();
            state = STATE_SHOWING;
        }
    }

    private void hideCurrent() {
        notificationView.eventOut();
        state = STATE_HIDING;
    }

    private boolean isEnabled() {
        // Only the exact stored value "0" disables notifications; any other string, including the
        // empty default, leaves them on.
        String enable = (String)AppInitializer.getStorageManager().getSharedPreferenceData("key_notification", "", 2);
        if (enable.equals("0")) {
            return false;
        }
        return true;
    }
}
