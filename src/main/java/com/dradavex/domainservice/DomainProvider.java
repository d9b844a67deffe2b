/*
 * Keeps, per domain key, an ordered set of candidate domains split into available and unavailable
 * lists, and answers which domain a caller should use. Domain lists come from the default params
 * at construction and later from the updater, which stages a new map that autoDetect swaps in
 * under the object lock. Detection requests from manualDetect and autoDetect are posted to a
 * main-looper handler, queued in mDetectList and drained by one DetectTask at a time on
 * DomainExecutor, where the detector checks each domain and moves it between the lists. When the
 * queue empties, a copy of the group map with the group id and service token is handed to
 * DomainExternalManager. startAutoDetect starts the periodic update and detect loops, and release
 * stops them.
 */
package com.dradavex.domainservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dradavex.define.DomainDefault;
import com.dradavex.domainservice.IPC.IDetector;
import com.dradavex.domainservice.IPC.IDomainUpdater;
import com.dradavex.domainservice.define.DomainGroup;
import com.dradavex.domainservice.define.DomainItem;
import com.dradavex.external.DomainExternalManager;
import com.dradavex.provider.IDomainProvider;
import com.dradavex.thread.DomainExecutor;
import com.dradavex.util.DomainLog;
import com.dradavex.util.DomainUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DomainProvider implements IDomainProvider {

    private static final String TAG = "DomainProvider";
    /**
     * domain map for task
     */
    private Map<String, DomainGroup> mDomainGroupMap;
    /**
     * Map built by update and held until the next autoDetect copies it into mDomainGroupMap; null
     * means nothing is staged.
     */
    private Map<String, DomainGroup> mDomainGroupMapTemp;

    private IDetector mDomainDetector;

    private IDomainUpdater mDomainUpdater;
    /**
     * params include our protect time interval
     */
    private AbsServerParams mServerParams;
    /**
     * current appkey
     */
    private String mGroupId = "";
    private String mServiceToken = "";
    /**
     * app key in server
     */
    private String mGroupIdTemp = "";
    /**
     * Like mGroupIdTemp, written by convertDomainListToGroup and copied into the current value
     * only when its map goes live, in the constructor or in autoDetect.
     */
    private String mServiceTokenTemp = "";

    /**
     * Lets only the first startAutoDetect call schedule the detect loop.
     */
    private boolean firstStart = true;

    /**
     * Params missing the default domain list, the updater or the detector are rejected with a
     * RuntimeException, so later code uses them without null checks. The defaults are converted
     * first because convertDomainListToGroup stores any group id and token in the temp fields,
     * which are then copied into the current ones.
     */
    public DomainProvider(AbsServerParams params) {
        if (params == null)
            throw new RuntimeException("serverParams should not be null!");
        if (params.getDefaultDomainList() == null
                || params.getDefaultDomainList().size() <= 0)
            throw new RuntimeException("defaultDomainList must has default value!");
        if (params.getDomainUpdater() == null)
            throw new RuntimeException("domainUpdater should not be null!");
        if (params.getDomainDetector() == null)
            throw new RuntimeException("domainDetector should not be null!");

        mServerParams = params;
        mDomainDetector = params.getDomainDetector();
        mDomainUpdater = params.getDomainUpdater();

        mDomainGroupMap = convertDomainListToGroup(mServerParams.getDefaultDomainList());
        mGroupId = mGroupIdTemp;
        mServiceToken = mServiceTokenTemp;
    }

    /**
     * Message codes: the first three drive the detect queue, the last two the periodic update and
     * detect loops.
     */
    private static final int DETECT_ITEM_MSG = 0;
    private static final int DETECT_LIST_MSG = 1;
    private static final int DETECT_TASKNOTIFY_MSG = 2;
    private static final int AUTO_DETECT_TASK = 3;
    private static final int AUTO_UPDATE_TASK = 4;

    /**
     * Bound to the main looper, so mDetectList is only added to from the main thread. The two loop
     * messages only hand work to DomainExecutor, which keeps update() and autoDetect() off the
     * main thread; the auto-detect message also schedules its next run.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DETECT_LIST_MSG:
                    List<DomainGroup> list = (List<DomainGroup>) msg.obj;
                    addDetectList(list);
                    break;
                case DETECT_TASKNOTIFY_MSG:
                    checkDetectTask();
                    break;
                case DETECT_ITEM_MSG:
                    DomainGroup g = (DomainGroup) msg.obj;
                    addDetectItem(g);
                    break;
                case AUTO_UPDATE_TASK:
                    DomainExecutor.getExecutor().execute(new UpdateLoopTask());
                    break;
                case AUTO_DETECT_TASK:
                    DomainExecutor.getExecutor().execute(new DetectLoopTask());
                    // Reposts itself, so auto detection repeats every getAutoDetectActive
                    // milliseconds until release removes the message.
                    sendEmptyMessageDelayed(AUTO_DETECT_TASK, mServerParams.getAutoDetectActive());
                    break;
            }
        }
    };

    /**
     * convert domainList to groupList
     */
    private Map<String, DomainGroup> convertDomainListToGroup(Map<String, List<String>> domainListMap) {
        DomainLog.d(TAG, "domainMap : --"+domainListMap.toString());

        // The reserved keys domain_groupId and domain_serviceToken are removed from the passed
        // map, so the caller's map is changed; only their first value is kept and they never
        // become domain groups.
        if (domainListMap.get("domain_groupId")!=null
                && domainListMap.get("domain_groupId").size()>0) {
            mGroupIdTemp = domainListMap.remove("domain_groupId").get(0);
        }
        if (domainListMap.get("domain_serviceToken")!=null
                && domainListMap.get("domain_serviceToken").size()>0) {
            mServiceTokenTemp = domainListMap.remove("domain_serviceToken").get(0);
        }

        // A Hashtable, so single lookups and puts on the live map are synchronized per call.
        Map<String,DomainGroup> domainGroupMap = new Hashtable<>();

        for (Map.Entry<String, List<String>> entryInfo : domainListMap.entrySet()){
            DomainGroup group;
            Vector<DomainItem> aDomainList = new Vector<>();
            Vector<DomainItem> uaDomainList = new Vector<>();

            String key = entryInfo.getKey();
            List<String> values = entryInfo.getValue();

            // Every url becomes a DomainItem with zero timestamps, in list order; for example a
            // key api with urls a and b gives one group keyed api holding a then b, plus an empty
            // second list.
            for (String url : values) {
                aDomainList.add(new DomainItem(url, 0, 0));
            }
            group = new DomainGroup(aDomainList,uaDomainList,key, 0);
            domainGroupMap.put(key,group);
        }

        DomainLog.d(TAG, "domainGroupMap : --"+domainGroupMap.toString());

        return domainGroupMap;
    }

    /**
     * Returns the available domain that follows postUrl, so a caller that failed on one domain
     * moves to the next: for available [a, b, c] and postUrl b it returns c, while for c or an
     * unknown url it returns null. With errorCode -200 the posted item also moves to the
     * unavailable list, so [a, b, c] becomes [a, c] with b unavailable.
     */
    @Override
    public synchronized String get(String domainKey, String postUrl,int errorCode) throws Exception {

        if (!isDomainGroupValid(domainKey))
        {
            return null;
        }

        List<DomainItem> availableDomainList = mDomainGroupMap.get(domainKey).availableDomainList;
        List<DomainItem> unavailableDomainList = mDomainGroupMap.get(domainKey).unavailableDomainList;
        Vector<DomainItem> originalDomainList = mDomainGroupMap.get(domainKey).originalDomainList;

        if (availableDomainList == null)
            return null;

        int index = -1;
        //find the posted domain
        DomainItem domainItem = null;
        String aDomain = null;
        // Holds the Vector's lock across the search, the read of the next entry and the move, so
        // other synchronized Vector calls wait until all three are done.
        synchronized (availableDomainList) {
        for (DomainItem item : availableDomainList){
            index ++;
            if (item.domain.equals(postUrl)){
                domainItem = item;
                break;
            }
        }

        //return the next one; on connect error -200 mark the posted domain unavailable
        if (domainItem!=null && index >= 0){
            // The next entry is read before any removal, so it is still at index + 1.
            if (availableDomainList.size() > index+1) {
                aDomain = availableDomainList.get(index + 1).domain;
            }
            if (-200 == errorCode){
                if (availableDomainList.contains(domainItem))
                    availableDomainList.remove(domainItem);

                if (!unavailableDomainList.contains(domainItem))
                    unavailableDomainList.add(domainItem);
            }
        }
        }

        // A result for which DomainUtil.checkDomain returns true is turned into null.
        if (DomainUtil.checkDomain(aDomain))
            aDomain = null;
        else {
            DomainLog.d(TAG, domainKey + " getpost domain is ->" + aDomain);
        }
        return aDomain;
    }

    /**
     * Returns the first available domain, falling back to the first original one when none is
     * available; an unknown key gets the DomainDefault value. Because adjustDomainGroup keeps the
     * available list in original order, the first entry is the highest-ranked domain that last
     * passed detection.
     */
    @Override
    public String get(String domainKey) throws Exception {
        if (!isDomainGroupValid(domainKey)) {
            return DomainDefault.getDefaultDomain(domainKey);
        }

        String domain = null;
        List<DomainItem> availableDomainList = mDomainGroupMap.get(domainKey).availableDomainList;
        List<DomainItem> originalDomainList = mDomainGroupMap.get(domainKey).originalDomainList;

        if ((availableDomainList != null && availableDomainList.size() > 0))
        {
            domain = availableDomainList.get(0).domain;
        }
        else if ((originalDomainList != null && originalDomainList.size() > 0))
        {
            domain = originalDomainList.get(0).domain;
        }

        if (!DomainUtil.checkDomain(domain))
            DomainLog.d(TAG, domainKey + " get domain is ->" + domain);
        else
            domain = null;

        return domain;
    }

    /**
     * The post url and error code are not used; it behaves as refresh(domainKey).
     */
    public void refresh(String domainKey, String posturl,int errorCode) {
        refresh(domainKey);
    }

    public void refresh(String domainKey) {
        if (isDomainGroupValid(domainKey)
                && mDomainGroupMap.get(domainKey).availableDomainList.size() == 0){
            //when the domain group has no available group, user want to use next domain and must be check right now
            manualDetect(domainKey);
        }
    }

    public void detectByUser(String domainKey) {

        if (isDomainGroupValid(domainKey))
            manualDetect(domainKey);
    }

    /**
     * A group counts as usable only if it is in the current map and has an available list, even an
     * empty one; manualDetect relies on this check by its callers.
     */
    private boolean isDomainGroupValid(String domainKey)
    {
        if (mDomainGroupMap == null
                || mDomainGroupMap.get(domainKey) == null
                || mDomainGroupMap.get(domainKey).availableDomainList == null) {
            DomainLog.i(TAG, "domainKey is -" + domainKey+",  DomainGroup is valid");
            return false;
        }

        return true;
    }

    public boolean isDomainGroupValid()
    {
        if (mDomainGroupMap == null
                || mDomainGroupMap.size() < 0) {
            return false;
        }
        return true;
    }

    /**********************************manual detect*******************************************************/
    /**
     * detect group task
     */
    private Vector<DomainGroup> mDetectList = new Vector<>();
    /**
     * there is only a task worked at one time
     */
    private volatile boolean mIsDetectTaskAlive = false;

    /**
     * Drains mDetectList from the front until it is empty, detecting each group in turn; an
     * exception stops the drain but leaves the remaining groups queued. On exit it clears the
     * alive flag and posts DETECT_TASKNOTIFY_MSG, so checkDetectTask on the main thread either
     * starts a new task for groups added meanwhile or publishes the results.
     */
    private class DetectTask implements Runnable
    {
        public DetectTask() {
        }

        @Override
        public void run() {
            mIsDetectTaskAlive = true;
            try {
                while (mDetectList.size() > 0) {
                    DomainGroup domainGroup = mDetectList.remove(0);
                    detectGroup(domainGroup);
                }
            } catch (Exception e) {
                DomainLog.e(TAG, "detect error", e);
            }
            mIsDetectTaskAlive = false;
            mHandler.sendEmptyMessage(DETECT_TASKNOTIFY_MSG);
        }
    }

    /**
     * the queue for active detect
     */
    private void addDetectItem(DomainGroup group) {
        // A manual request moves its group to the head of the queue, ahead of groups queued by
        // auto detection, and never queues it twice.
        if (mDetectList.contains(group))
            mDetectList.remove(group);
        mDetectList.add(0, group);
        checkDetectTask();
    }

    /**
     * the queue for active detect
     */
    private void addDetectList(List<DomainGroup> domainGroupList) {
        // Auto-detect groups are appended after anything already queued, skipping any that are
        // present.
        for (DomainGroup group : domainGroupList)
        {
            if (!mDetectList.contains(group))
                mDetectList.add(group);
        }
        checkDetectTask();
    }

    /**
     * check the detect task is alive
     */
    private synchronized void checkDetectTask() {
        if (mDetectList.size() > 0) {
            if (!mIsDetectTaskAlive) {
                // The flag is set here, before the task runs, so a second call arriving before
                // DetectTask.run starts does not launch a second task.
                mIsDetectTaskAlive = true;
                DomainExecutor.getExecutor().execute(new DetectTask());
            }
        } else if (mDetectList.isEmpty()) {
            DomainLog.d(TAG, "now notify domain has update...");
            if (mDomainGroupMap != null) {
                Map<String, DomainGroup> domainGroupMap = new HashMap<>();
                domainGroupMap.putAll(mDomainGroupMap);
                DomainExternalManager.getInstance().updateDomainGroup(domainGroupMap, mGroupId, mServiceToken);
            }
        }

    }

    /**
     * manual detect the Item
     */
    public synchronized void manualDetect(String domainKey) {
        DomainGroup group = mDomainGroupMap.get(domainKey);
        if (!checkTimeInterval(group.lastDetected, System.currentTimeMillis(), mServerParams.getProtectManualActive())) {
            DomainLog.d(TAG, "----> start manualDetect for :" + domainKey);
            // lastDetected is stamped before the message is posted, so further calls within the
            // getProtectManualActive interval are ignored even while this detection is still
            // queued.
            group.lastDetected = System.currentTimeMillis();
            Message msg = Message.obtain();
            msg.what = DETECT_ITEM_MSG;
            msg.obj = group;
            mHandler.sendMessage(msg);
        } else {
            Log.d(TAG, Thread.currentThread().getName() + " --- " + group.domainKey + " has detect in maxManual right now,continue.");
        }
    }

    /**********************************Auto detect*******************************************************/
    /**
     * start detect task
     */
    public synchronized void autoDetect() {

        // A map staged by update goes live here: the existing Hashtable is cleared and refilled
        // rather than replaced, and the matching group id and token become current at the same
        // moment.
        if (mDomainGroupMapTemp != null)
        {
            mDomainGroupMap.clear();
            mDomainGroupMap.putAll(mDomainGroupMapTemp);
            mGroupId = mGroupIdTemp;
            mServiceToken = mServiceTokenTemp;
            mDomainGroupMapTemp = null;
        }

        Iterator<Map.Entry<String, DomainGroup>> iterator = mDomainGroupMap.entrySet().iterator();
        DomainLog.d(TAG, "--->  auto detect");
        Vector<DomainGroup> list = new Vector<>();
        while (iterator.hasNext()) {
            Map.Entry<String, DomainGroup> next = iterator.next();
            String key = next.getKey();
            DomainGroup group = next.getValue();

            // Groups detected within the getProtectAutoActive interval are skipped; the rest are
            // stamped now and sent together to the main thread to be queued.
            if (!checkTimeInterval(group.lastDetected, System.currentTimeMillis(), mServerParams.getProtectAutoActive())) {
                group.lastDetected = System.currentTimeMillis();
                list.add(group);
            } else {
                Log.d(TAG, Thread.currentThread().getName() + " --- " + key + " has detect in maxAuto right now,continue.");
            }
        }

        Message msg = Message.obtain();
        msg.what = DETECT_LIST_MSG;
        msg.obj = list;
        mHandler.sendMessage(msg);
    }

    /**
     * update the domain groups from the domain updater
     */
    private void update() {
        DomainLog.d(TAG, "start update domain");

        //get updated domain info
        Map<String,List<String>> domainMap = mDomainUpdater.getUpdatedDomainInfo();

        //get time for next update
        long timeout = 24 * 60 * 60;
        if (domainMap != null && domainMap.get("domain_time")!=null &&domainMap.get("domain_time").size() > 0) {
            timeout = Long.valueOf(domainMap.remove("domain_time").get(0)).longValue();
        }

        // update for next task
        mHandler.removeMessages(AUTO_UPDATE_TASK);
        mHandler.sendEmptyMessageDelayed(AUTO_UPDATE_TASK, timeout * 1000);

        if (domainMap == null || domainMap.size() == 0) {
            DomainLog.d(TAG, "update domain failed!");
            return;
        }

        //use new domain map
        mDomainGroupMapTemp = convertDomainListToGroup(domainMap);

        //detect immediately
        autoDetect();
    }

    /**
     * detect every domain of the group in order
     */
    public void detectGroup(DomainGroup group) {
        List<DomainItem> originalDomainList = group.originalDomainList;
        Vector<DomainItem> availableDomainList = group.availableDomainList;
        Vector<DomainItem> unavailableDomainList = group.unavailableDomainList;
        String domainKey = group.domainKey;

        DomainLog.v(TAG, "start detect : " + domainKey);

        // Every original domain is checked in list order, so each pass re-ranks the whole group;
        // null items are skipped.
        for (DomainItem item : originalDomainList) {
            if (item != null){
                item.lastDetect = System.currentTimeMillis();
                String domain = item.domain;
                //check the item's domain
                boolean isAvailabe = mDomainDetector.detect(domainKey, domain);
                adjustDomainGroup(originalDomainList, availableDomainList, unavailableDomainList, item, isAvailabe);
            }
        }
        //update lastTime
        group.lastDetected = System.currentTimeMillis();

        DomainLog.v(TAG, "has detect : " + domainKey);
    }

    /**
     * use Item adjust group for next task
     */
    private void adjustDomainGroup(final List<DomainItem> originalDomainList, List<DomainItem> availableDomainList, List<DomainItem> unavailableDomainList, DomainItem item, boolean isAvailable)
    {
        // A passing item is added and the available list re-sorted by position in the original
        // list: for original [a, b, c] and available [a, c], b passing gives [a, b, c]. An item
        // already in a list is not added again, and a failing item moves the other way.
        if (isAvailable) {
            if (!availableDomainList.contains(item)) {
                availableDomainList.add(item);
                Collections.sort(availableDomainList, new Comparator<DomainItem>() {
                    @Override
                    public int compare(DomainItem domainItem1, DomainItem domainItem2) {
                        return originalDomainList.indexOf(domainItem1) - originalDomainList.indexOf(domainItem2);
                    }
                });
            }
            if (unavailableDomainList.contains(item))
                unavailableDomainList.remove(item);
        } else {
            if (!unavailableDomainList.contains(item))
                unavailableDomainList.add(item);
            if (availableDomainList.contains(item))
                availableDomainList.remove(item);
        }
    }

    /**
     * check time protect
     */
    private boolean checkTimeInterval(long lastActive, long currentTime, long maxActive) {
        // True means the last activity is too recent and the caller should skip this round.
        if (DomainUtil.isInTime(lastActive,currentTime,maxActive)) {
            Log.d(TAG, Thread.currentThread().getName() + "---detect time interval is too short, return!");
            return true;
        } else
            return false;
    }

    /**************************************************TASK*****************************************/

    /**
     * update domain group
     */
    class UpdateLoopTask implements Runnable {
        @Override
        public void run() {
            update();
        }
    }

    /**
     * Runs autoDetect on the executor each time the auto-detect message fires, as long as the map
     * exists.
     */
    class DetectLoopTask implements Runnable {
        @Override
        public void run() {

            if (isDomainGroupValid()) {
                autoDetect();
            }
        }
    }

    /**
     * start auto detect
     */
    public void startAutoDetect(boolean isMust) {
        // The first call schedules the auto-detect message after getAutoDetectActive milliseconds,
        // which then repeats at that period, and starts an update at once. Later calls update only
        // when isMust is true.
        if (firstStart) {
            firstStart = false;
            // Clears any pending auto-detect message so a single detect loop is started.
            mHandler.removeMessages(AUTO_DETECT_TASK);

            //start loop detect task
            mHandler.sendEmptyMessageDelayed(AUTO_DETECT_TASK, mServerParams.getAutoDetectActive());

            //active first task immediately
            DomainExecutor.getExecutor().execute(new UpdateLoopTask());

        } else if (isMust){
            //just update domain immediately
            DomainExecutor.getExecutor().execute(new UpdateLoopTask());
        }
    }

    public void release() {
        // Removes every pending message and callback, stopping both loops and any queued detect
        // requests; work already handed to DomainExecutor still runs.
        mHandler.removeCallbacksAndMessages(null);
    }

}
