/*
 * Loads live and sports reservations, groups them by start time, and fires each group's onComing
 * and onDone a fixed lead before it starts: one minute for live, five minutes for sports. Each
 * query runs a five-task chain through HttpRequest.execute: a database task and a QueryTask for
 * each type, then dataTask, which builds the sorted order lists. The feedback then moves the state
 * and runs notifyTask. A state field makes a change that arrives mid-query defer to a fresh query
 * after the current one reports. notifyTask fires every due group and reposts itself on the main
 * handler for the next future group.
 */
package com.quadarix.android.service.order;

import android.os.Handler;

import com.lib.data.model.GlobalDBDefine;
import com.lib.https.HttpRequest;
import com.lib.service.OrderManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.CommonUtil;
import com.zalneren.define.DBDefine;
import com.zalneren.define.DataDefine;
import com.zalneren.define.LiveDefine;
import com.zalneren.task.DBTasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderManagerImpl implements OrderManager {

    private static final String TAG = "OrderManagerImpl";

    private static final int TYPE_LIVE = 1;

    private static final int TYPE_SPORT = 2;

    private static final int STATE_IDLE = 1;

    private static final int STATE_QUERYING = 2;

    private static final int STATE_FAILED = 3;

    private static final int STATE_LOADED = 4;

    /**
     * A change arrived while a query was running. When that query's feedback comes, a new query
     * starts instead of its results being used.
     */
    private static final int STATE_PENDING_RELOAD = 5;

    private static final long LIVE_LEAD_MILLIS = 1000L * 60;

    private static final long SPORT_LEAD_MILLIS = 1000L * 60 * 5;

    private Handler handler;

    private int state = STATE_IDLE;

    private DBTasks liveDbTask;

    private DBTasks sportDbTask;

    /**
     * Raw results are held between QueryTask.doTask and buildOrders, then set back to null once
     * grouped.
     */
    private List<LiveDefine.LiveChannel> liveItems;

    private List<DataDefine.SportsLiveReservation> sportItems;

    private InputOutputTask liveQuery = new QueryTask(TYPE_LIVE);

    private InputOutputTask sportQuery = new QueryTask(TYPE_SPORT);

    /**
     * Sorted by start time. scheduleNotifications removes each group it handles, so the head is
     * always the next pending group.
     */
    private List<OrderItem> liveOrders = new ArrayList<>();

    private List<OrderItem> sportOrders = new ArrayList<>();

    private EventParams.IFeedback queryFeedback = new EventParams.IFeedback() {

        @Override
        public <T> void processFeedback(int i, String s, boolean b, T t) {

            ServiceManager.getLogService().develop(TAG, "query feedback: " + b);

            // Feedback that arrives in idle, failed or loaded state is ignored.
            switch (state) {
                case STATE_QUERYING:
                    if (b) {
                        state = STATE_LOADED;
                        // Runs directly, so groups already due fire now and the first later group
                        // is posted.
                        notifyTask.run();
                    } else {
                        // Partial results are dropped. The next orderChanged starts a new query
                        // from the failed state.
                        liveItems = null;
                        sportItems = null;
                        state = STATE_FAILED;
                    }
                    break;

                case STATE_PENDING_RELOAD:
                    // The finished query's results are discarded: query resets the lists and
                    // starts again.
                    query();
                    break;
            }
        }
    };

    private InputOutputTask dataTask = new InputOutputTask() {

        @Override
        public <Params> void inputs(Params params) {
        }

        @Override
        public <TResult> TResult outputs() {
            return null;
        }

        @Override
        public boolean doTask() {

            ServiceManager.getLogService().develop(TAG, "handle data");

            // Skips grouping if the state has moved on, for example to pending reload, so stale
            // results are not built.
            if (STATE_QUERYING != state) {
                return false;
            }

            buildOrders();

            return true;
        }
    };

    private Runnable notifyTask = new Runnable() {
        @Override
        public void run() {

            if (STATE_LOADED == state) {
                scheduleNotifications(liveOrders, LIVE_LEAD_MILLIS);
                scheduleNotifications(sportOrders, SPORT_LEAD_MILLIS);
            }
        }
    };

    public OrderManagerImpl() {

        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = true;
        // Both database tasks share one result wrapper, which is marked successful before any
        // query runs.
        liveDbTask = new DBTasks("tvb_data_release", "liveReservation_new", resultWrapper, DBTasks.DBOperation.DB_QUERY);
        sportDbTask = new DBTasks("tvb_data_release", "sportsLiveReservation_new", resultWrapper, DBTasks.DBOperation.DB_QUERY);

        handler = CommonUtil.getMainHandler();

        // The initial load starts as soon as the manager is built.
        query();
    }

    @Override
    public void orderChanged() {

        ServiceManager.getLogService().develop(TAG, "orderChanged");

        // Only a running query defers. Further changes while a reload is already pending match no
        // case and are absorbed into that one reload.
        switch (state) {
            case STATE_IDLE:
                query();
                break;
            case STATE_FAILED:
                query();
                break;
            case STATE_QUERYING:
                state = STATE_PENDING_RELOAD;
                break;
            case STATE_LOADED:
                query();
                break;
        }
    }

    private void query() {

        ServiceManager.getLogService().develop(TAG, "query");

        state = STATE_QUERYING;
        liveItems = null;
        sportItems = null;
        // Drops any pending notifyTask post so that it cannot act on lists that are being cleared
        // and rebuilt.
        handler.removeCallbacks(notifyTask);
        liveOrders.clear();
        sportOrders.clear();

        HttpRequest.execute(queryFeedback, -1,
                new InputOutputTask[]{liveDbTask, liveQuery, sportDbTask, sportQuery, dataTask});
    }

    private void buildOrders() {

        if (null != liveItems) {
            Map<Long, OrderItem> map = new HashMap<>();
            for (LiveDefine.LiveChannel item : liveItems) {
                // The cast holds because this map only ever receives LiveOrderItem values.
                // Example: items starting at 1000, 1000 and 2000 give two groups, the first
                // holding two items.
                LiveOrderItem orderItem = (LiveOrderItem)map.get(item.startTimestamp);
                if (null == orderItem) {
                    map.put(item.startTimestamp, new LiveOrderItem(item.startTimestamp, item));
                } else {
                    orderItem.addItem(item);
                }
            }
            // HashMap values come out in no set order, hence the sort at the end.
            liveOrders.addAll(map.values());
            liveItems = null;
        }

        if (null != sportItems) {
            Map<Long, OrderItem> map = new HashMap<>();
            for (DataDefine.SportsLiveReservation item : sportItems) {
                SportOrderItem orderItem = (SportOrderItem)map.get(item.startTime);
                if (null == orderItem) {
                    map.put(item.startTime, new SportOrderItem(item.startTime, item));
                } else {
                    orderItem.addItem(item);
                }
            }
            sportOrders.addAll(map.values());
            sportItems = null;
        }

        Collections.sort(liveOrders);
        Collections.sort(sportOrders);
    }

    private void scheduleNotifications(List<OrderItem> orderItems, long lead) {

        Iterator<OrderItem> i = orderItems.iterator();
        long currentMillis = ServiceManager.getTimeService().getMillis();
        // Example: now 10,000 and lead 60,000 give 70,000. A group at 5,000 is dropped as missed,
        // one at 40,000 fires now, and one at 100,000 is posted with a delay of 30,000, ending the
        // walk.
        long handMillis = currentMillis + lead;
        while (i.hasNext()) {
            OrderItem item = i.next();
            if (item.startMillis < currentMillis) {
                i.remove();
                ServiceManager.getLogService().develop(TAG, "missing notification");
            } else if (item.startMillis > handMillis) {
                long delay = item.startMillis - handMillis;
                ServiceManager.getLogService().develop(TAG, "next notification: " + delay);
                // Only the first future group is posted, since the list is sorted. Both lists post
                // the same runnable, and each run handles both lists.
                handler.postDelayed(notifyTask, delay);
                break;
            } else {
                i.remove();
                ServiceManager.getLogService().develop(TAG, "coming notification");
                item.onComing();
                // The group is removed before its callbacks run, so a later pass never fires it
                // again.
                item.onDone();
            }
        }
    }

    /**
     * Captures whatever its inputs receive and, in doTask, stores it as the live list or as the
     * sports result's items, depending on its type.
     */
    private class QueryTask extends InputOutputTask {

        private int type;

        private Object result;

        public QueryTask(int type) {
            this.type = type;
        }

        @Override
        public <Params> void inputs(Params params) {
            result = params;
        }

        @Override
        public <TResult> TResult outputs() {
            return (TResult)result;
        }

        @Override
        public boolean doTask() {

            if (STATE_QUERYING != state) {
                return false;
            }

            if (TYPE_LIVE == type) {
                // Unchecked cast: the input is taken as the live channel list as it stands.
                liveItems = (List)result;

                if (null == liveItems) {
                    ServiceManager.getLogService().develop(TAG, "live count: null");
                } else {
                    ServiceManager.getLogService().develop(TAG, "live count: " + liveItems.size());
                }
            } else if (TYPE_SPORT == type) {
                DBDefine.SportsLiveReservationResult resultDB = (DBDefine.SportsLiveReservationResult)result;

                // A null result leaves sportItems at the null that query set, so buildOrders skips
                // sports.
                if (null != resultDB) {
                    sportItems = resultDB.items;
                }

                if (null == sportItems) {
                    ServiceManager.getLogService().develop(TAG, "sport count: null");
                } else {
                    ServiceManager.getLogService().develop(TAG, "sport count: " + sportItems.size());
                }
            }

            return true;
        }
    }
}
