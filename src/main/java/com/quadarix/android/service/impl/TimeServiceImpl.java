/*
 * Keeps a correction between network time and the device clock, and passes the system's
 * once-a-minute tick on to registered listeners. The constructor registers a broadcast receiver:
 * date, time and time-zone changes start a sync request, and minute ticks go out to weakly held
 * listeners. The service registers its own listener, which asks for another sync on each tick
 * until one succeeds. On a successful sync, the stored sync date is parsed into an offset, and
 * getMillis adds that offset to the device time.
 */
package com.quadarix.android.service.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;

import com.lib.core.AppInitializer;
import com.lib.external.timesync.TimeSyncRequest;
import com.lib.service.ITimeService;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TimeServiceImpl implements ITimeService {

    /**
     * Listeners are held through weak references, so registering one does not keep it alive.
     * Cleared entries are pruned in notifyMinuteTick.
     */
    private List<WeakReference<IMinuteTick>> tickListeners = new LinkedList<>();

    /**
     * Network time minus device time, in milliseconds. It stays 0 until the first successful sync,
     * so until then getMillis returns plain device time.
     */
    private long offsetMillis = 0;

    /**
     * Cleared by every sync request and set only after network time has been applied; the
     * service's own minute listener keeps retrying while it is false.
     */
    private boolean synced = false;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Date, time and time-zone changes all shift the device clock, so the stored offset is
            // no longer valid and must be fetched again.
            if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                requestTimeSync();
            } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                requestTimeSync();
            } else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                requestTimeSync();
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                notifyMinuteTick();
            }
        }
    };

    private EventParams.IFeedback syncFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int i, String s, boolean b, T t) {
            // The time is not read from the feedback value t. It is read as a string from memory
            // storage, and an unparsable value throws and is caught here.
            if (b) {
                try {
                    String date = (String)AppInitializer.getStorageManager().getMemoryData("time_sync_date");
                    applyNetTime(dateFormat.parse(date).getTime());
                    // Set only after applyNetTime succeeds, so a failed parse leaves synced false
                    // and the next minute tick retries.
                    synced = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private IMinuteTick minuteTickListener = new IMinuteTick() {
        @Override
        public void onMinuteTick() {
            if (!synced) {
                requestTimeSync();
            }
        }
    };

    public TimeServiceImpl(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        context.registerReceiver(timeReceiver, filter);

        // The field keeps a strong reference to this listener, so its weak entry stays valid for
        // as long as the service exists.
        registerWeakListener(minuteTickListener);
    }

    @Override
    public void registerWeakListener(IMinuteTick iMinuteTick) {
        tickListeners.add(new WeakReference<>(iMinuteTick));
    }

    @Override
    public long getMillis() {
        // Example: offset -3,000 with a device time of 1,000,000 returns 997,000.
        return offsetMillis + System.currentTimeMillis();
    }

    private void notifyMinuteTick() {
        // Uses an explicit iterator so that cleared references can be removed while walking the
        // list.
        Iterator<WeakReference<IMinuteTick>> i = tickListeners.iterator();
        while (i.hasNext()) {
            IMinuteTick tickListener = i.next().get();
            if (null == tickListener) {
                i.remove();
            } else {
                tickListener.onMinuteTick();
            }
        }
    }

    private void applyNetTime(long netMillis) {

        long localMillis = System.currentTimeMillis();
        // Example: network 1,000,500 and local 1,000,000 give an offset of +500.
        offsetMillis = netMillis - localMillis;

        ServiceManager.getLogService().develop("TimeServiceImpl", "net time: " + DateFormat.format("yyyy-MM-dd kk:mm:ss", netMillis));
        ServiceManager.getLogService().develop("TimeServiceImpl", "local time: " + DateFormat.format("yyyy-MM-dd kk:mm:ss", localMillis));
        ServiceManager.getLogService().develop("TimeServiceImpl", "delta millis: " + offsetMillis);
    }

    private void requestTimeSync() {

        // Cleared before the request so that, until feedback reports success, minute ticks keep
        // asking again.
        synced = false;
        TimeSyncRequest.requestTimeSync("", syncFeedback);
    }
}
