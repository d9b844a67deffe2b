/*
 * Keeps an in-memory watch history of carousel channels and mirrors each change to the
 * carouselRecordTable through DB tasks. recordList, sorted newest first, and recordMap, keyed by
 * channel sid, hold the same records. queryRecords fills them through CarouselRecordLoadTask,
 * which sets queried. saveCurrentPlayInfo turns the channel info parked in the top page's cache
 * into a new or refreshed record, capped at MAX_RECORDS. updateHistoryGroup then projects the list
 * into a history group at the head of the channel groups.
 */
package com.hm.playsdk.viewModule.list.carousel.record;

import android.text.TextUtils;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CycleChannelInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.lib.control.PageManager;
import com.lib.control.PageRecord;
import com.lib.data.model.GlobalDBDefine;
import com.lib.https.HttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.DataStore;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTaskLauncher;
import com.zalneren.task.DBTasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarouselRecordUtil {

    private static final String TAG = "CarouselRecordUtil";
    public static final String CAROUSEL_CHANNEL_INFO_TEMP = "carousel_play_info_temp";
    public static final String CAROUSEL_HISTORY = "carousel_history_record";
    private static final int MAX_RECORDS = 50;
    /**
     * Indexes recordList by channelSid so lookups by sid avoid a scan; each add or remove in this
     * class updates both collections.
     */
    protected static Map<String, DBDefine.ChannelRecord> recordMap = new HashMap<>();
    public static List<DBDefine.ChannelRecord> recordList = new ArrayList<>();
    /**
     * While true, queryRecords answers at once without touching the database; clearRecords sets it
     * back to false.
     */
    protected static boolean queried = false;

    /**
     * 时间降序排序器
     */
    private static Comparator TIME_COMPARATOR = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByTime((DBDefine.ChannelRecord) lhs, (DBDefine.ChannelRecord) rhs);
        }

        public int compareByTime(DBDefine.ChannelRecord lhs, DBDefine.ChannelRecord rhs) {
            // Sorts descending by timeStamp: for lhs 100 and rhs 200 this returns 1, so the record
            // stamped 200 comes first.
            return rhs.timeStamp > lhs.timeStamp ? 1 : (rhs.timeStamp < lhs.timeStamp ? -1 : 0);
        }
    };

    /**
     * Reads from the cache of the page on top of PageManager and returns null when no page is on
     * top, so callers must handle null.
     */
    public static <T> T getRecordValue(String key, Class<T> classT) {
        PageRecord record = PageManager.getInstance().getTopRecord();
        return record != null ? DataStore.getAttr(record.cache, key, classT) : null;
    }

    /**
     * With no page on top, the value is dropped without any signal.
     */
    public static void putRecordValue(String key, Object value) {
        PageRecord record = PageManager.getInstance().getTopRecord();
        if (record != null) {
            DataStore.putAttr(record.cache, key, value);
        }
    }

    public static void removeRecordValue(String key) {
        PageRecord record = PageManager.getInstance().getTopRecord();
        if (record != null) {
            DataStore.removeAttr(record.cache, key);
        }
    }

    public List<DBDefine.ChannelRecord> getRecordList() {
        return recordList;
    }

    /**
     * Does nothing unless channel info was stored under CAROUSEL_CHANNEL_INFO_TEMP. Otherwise it
     * records that info and removes the temp entry, so the same play is not saved twice.
     */
    public static void saveCurrentPlayInfo() {
        ChannelInfo info = getRecordValue(CAROUSEL_CHANNEL_INFO_TEMP, ChannelInfo.class);
        if (info != null) {
            DBDefine.ChannelRecord record;
            // A known sid only gets a fresh timestamp and a DB update; the sort at the end moves
            // it to the front.
            if (recordMap.containsKey(info.sid)) {
                record = recordMap.get(info.sid);
                record.timeStamp = ServiceManager.getTimeService().getMillis();
                DBTaskLauncher.executeTasks(new DBTasks("tvb_data_release", "carouselRecordTable", record, DBTasks.DBOperation.DB_UPDATE));
            } else {
                // The list is kept newest first, so the last element has the smallest timeStamp.
                // With 50 records, that one is evicted from both caches before the new record is
                // added.
                if (recordList.size() >= MAX_RECORDS) {
                    DBDefine.ChannelRecord r = recordList.remove(recordList.size() - 1);
                    recordMap.remove(r.channelSid);
                }

                record = new DBDefine.ChannelRecord();
                record.contentType = "carousel";
                record.linkType = 84;
                record.channelType = info.type;
                record.imgUrl = info.imgUrl;
                record.channelIndex = info.position;
                record.channelName = info.name;
                record.channelSid = info.sid;
                record.groupCode = info.groupCode;
                record.timeStamp = ServiceManager.getTimeService().getMillis();
                record.extra = info.extra;
                record.order = info.order;
                // The new record is appended at the end; sortRecords below places it by its
                // current-time stamp.
                recordList.add(record);
                recordMap.put(info.sid, record);
                DBTaskLauncher.executeTasks(new DBTasks("tvb_data_release", "carouselRecordTable", record, DBTasks.DBOperation.DB_ADD));
            }
            removeRecordValue(CAROUSEL_CHANNEL_INFO_TEMP);
            sortRecords();
        }
    }

    /**
     * Removes the sid from both caches if present, but always issues the DB delete for that sid
     * and reports the outcome through feedback.
     */
    public static void deleteRecord(String sid, EventParams.IFeedback feedback) {
        if (recordMap.containsKey(sid)) {
            DBDefine.ChannelRecord record = recordMap.remove(sid);
            recordList.remove(record);
        }

        GlobalDBDefine.ResultWrapper wrapper = new GlobalDBDefine.ResultWrapper();
        wrapper.cancelled = false;
        wrapper.data = sid;
        DBTaskLauncher.executeTasks(feedback, new DBTasks("tvb_data_release", "carouselRecordTable", wrapper, DBTasks.DBOperation.DB_DELETE));
    }

    /**
     * When data is already loaded, feedback, if non-null, gets code -1 at once. Otherwise a DB
     * query task and a CarouselRecordLoadTask are submitted together to HttpRequest.execute with
     * the same feedback.
     */
    public static void queryRecords(EventParams.IFeedback feedback) {
        if (queried) {
            if (feedback != null)
                feedback.processFeedback(-1, "had query db data", true, null);
        } else {
            GlobalDBDefine.ResultWrapper wrapper = new GlobalDBDefine.ResultWrapper();
            wrapper.success = true;
            HttpRequest.execute(feedback, new InputOutputTask[]{
                    new DBTasks("tvb_data_release", "carouselRecordTable", wrapper, DBTasks.DBOperation.DB_QUERY),
                    new CarouselRecordLoadTask()});
        }
    }

    /**
     * Code that adds or refreshes records calls this so the newest-first order, which eviction
     * relies on, holds again.
     */
    protected static void sortRecords() {
        if (recordList.size() > 0) {
            Collections.sort(recordList, TIME_COMPARATOR);
        }
    }

    /**
     * Needs a non-empty record list and the channel group data cached on the top page under
     * carousel_channel_group_data; without either it returns with no change.
     */
    public static void updateHistoryGroup() {
        if (recordList == null || recordList.size() == 0) {
            return;
        }

        CycleChannelInfo cycleChannelInfo = CarouselRecordUtil.getRecordValue("carousel_channel_group_data", CycleChannelInfo.class);
        if (cycleChannelInfo == null || cycleChannelInfo.channelsById == null || cycleChannelInfo.groups == null || cycleChannelInfo.groups.size() <= 0) {
            return;
        }

        CycleChannelInfo.ChannelGroup group = new CycleChannelInfo.ChannelGroup();
        group.groupName = "观看历史";
        group.groupCode = CarouselRecordUtil.CAROUSEL_HISTORY;
        DBDefine.ChannelRecord record;
        ChannelInfo channelInfo;
        int index = 0;
        List<ChannelInfo> historyChannels = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // Only records whose sid is still in channelsById are kept, renumbered 0, 1, 2 in
        // newest-first order. For example, records A, X, B where X is gone give A at position 0
        // and B at 1.
        for (int i = 0; i < recordList.size(); i++) {
            record = recordList.get(i);
            if (cycleChannelInfo.channelsById.containsKey(record.channelSid)) {
                channelInfo = new ChannelInfo();
                channelInfo.type = record.channelType;
                channelInfo.order = 0;
                channelInfo.groupCode = record.groupCode;
                channelInfo.sid = record.channelSid;
                channelInfo.position = record.channelIndex;
                channelInfo.title = record.channelName;
                channelInfo.imgUrl = record.imgUrl;
                channelInfo.name = record.channelName;
                channelInfo.position = index++;
                channelInfo.extra = record.extra;
                historyChannels.add(channelInfo);
                // 收集类型为 "3" 的频道 SID
                if ("3".equals(channelInfo.type)) {
                    builder.append(record.channelSid).append(",");
                }
            }
        }
        // Drops the trailing comma, so type "3" sids A and B give extra "A,B"; with none, extra
        // stays empty.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        if (historyChannels.size() > 0) {
            group.channels = historyChannels;
            group.extra = builder.toString();
            // If the first group is already the history group, its existing channel list object is
            // refilled in place rather than replaced.
            if (cycleChannelInfo.groups != null && cycleChannelInfo.groups.get(0) != null
                    && cycleChannelInfo.groups.get(0).groupCode.equals(CarouselRecordUtil.CAROUSEL_HISTORY)) {
                CycleChannelInfo.ChannelGroup historyGroup = cycleChannelInfo.groups.get(0);
                List<ChannelInfo> history = historyGroup.channels;
                history.clear();
                history.addAll(historyChannels);
                historyGroup.extra = builder.toString();
            } else {
                // 在首部加入"观看历史"分组
                cycleChannelInfo.groups.add(0, group);
                cycleChannelInfo.channelsByGroup.put(CarouselRecordUtil.CAROUSEL_HISTORY, historyChannels);
                // Inserting at index 0 shifts every group down by one, so the playing group's
                // index is found again by matching its groupCode.
                PlayInfo info = PlayInfoCenter.getPlayInfo();
                if (info instanceof CyclePlayInfo) {
                    CyclePlayInfo cyclePlayInfo = (CyclePlayInfo) info;
                    for (int i = 0; i < cycleChannelInfo.groups.size(); i++) {
                        CycleChannelInfo.ChannelGroup tmp = cycleChannelInfo.groups.get(i);
                        if (tmp != null && TextUtils.equals(tmp.groupCode, cyclePlayInfo.groupCode)) {
                            cyclePlayInfo.groupIndex = i;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Resetting queried makes the next queryRecords read the database again.
     */
    public static void clearRecords() {
        queried = false;
        recordMap.clear();
        recordList.clear();
    }

}
