/*
 * Post-processes records handed in by a preceding database query, orders them newest first and
 * publishes the outcome to a page cache. inputs keeps the incoming object, and doTask reshapes it
 * according to the operation type given at construction. doTask then stores it under storageKey in
 * the cache of moduleName, and outputs returns that same object. For type 2 the first carousel
 * channel record is merged into the watch history, types 3 to 6 are sorted as they are, and for
 * type 7 star attention entries are first converted to history entries.
 */
package com.app.ucenter.task;

import com.hm.playsdk.http.carousel.CarouselLivingParser;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.hm.playsdk.viewModule.list.carousel.record.CarouselRecordUtil;
import com.lib.control.PageCache;
import com.lib.control.PageCacheRegistry;
import com.lib.core.AppInitializer;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.util.DataStore;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 观看、关注、收藏记录排序
 */
public class HistorySortTask extends InputOutputTask {

    /**
     * Orders history entries by addDateTime descending, newest first: entries stamped 200 and 100
     * sort as 200, 100. Equal stamps compare as 0 and keep their input order, because
     * Collections.sort is stable.
     */
    private Comparator<DBDefine.INFO_HISTORY> historyComparator = new Comparator<DBDefine.INFO_HISTORY>() {
        @Override
        public int compare(DBDefine.INFO_HISTORY first, DBDefine.INFO_HISTORY other) {
            return compareByAddTimeDesc(first, other);
        }

        public int compareByAddTimeDesc(DBDefine.INFO_HISTORY first, DBDefine.INFO_HISTORY second) {
            if (second.addDateTime > first.addDateTime) {
                return 1;
            } else if (second.addDateTime < first.addDateTime) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Operation type chosen by the caller. Types 2 to 7 get special handling, and any other value
     * passes the input unchanged to the cache.
     */
    private int opType;
    /**
     * Holds the raw input on entry and the processed list after doTask; inputs, doTask, both
     * helpers and outputs all share it.
     */
    private Object result;
    private String storageKey;
    private String moduleName;

    public HistorySortTask(int type, String key, String module) {
        this.opType = type;
        this.storageKey = key;
        this.moduleName = module;
    }

    @Override
    public <Params> void inputs(Params param) {
        result = param;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) result;
    }

    @Override
    public boolean doTask() {
        switch (opType) {
            case 2:
                addCarouselToHistory();
                break;

            case 3:
            case 4:
            case 5:
            case 6:
                // The instanceof check leaves non-list inputs, including null, untouched, but they
                // are still written to the cache below.
                if(result instanceof List) {
                    List<DBDefine.INFO_HISTORY> infoHistoryList = (List<DBDefine.INFO_HISTORY>) result;
                    Collections.sort(infoHistoryList, historyComparator);
                    result = infoHistoryList;
                }
                break;

            case 7:
                if(result instanceof List) {
                    // Unchecked cast: for this type the list elements are taken to be star
                    // attention entries.
                    List<DBDefine.INFO_HISTORY> infoHistoryList = convertToHistory((List<DBDefine.StarAttention>) result);
                    // an empty attention list converts to null
                    if (infoHistoryList != null) {
                        Collections.sort(infoHistoryList, historyComparator);
                    }
                    result = infoHistoryList;
                }
                break;
        }

        // Runs for every type, so the cache always receives the final result, even null, and the
        // task always reports success.
        PageCache cache = PageCacheRegistry.getInstance().getCache(moduleName);
        DataStore.putAttr(cache, storageKey, result);
        return true;
    }

    /**
     * 将播放记录添加到列表
     */
    private void addCarouselToHistory() {
        // Builds a fresh list instead of sorting the store's own list. A missing or empty store
        // yields just the carousel entry or an empty list.
        List<DBDefine.INFO_HISTORY> infoHistoryList = new ArrayList<>();

        if(result instanceof DBDefine.INFO_HISTORY_STORE) {
            DBDefine.INFO_HISTORY_STORE infoHistoryStore = (DBDefine.INFO_HISTORY_STORE) result;
            if (infoHistoryStore.history != null && infoHistoryStore.history.size() > 0) {
                infoHistoryList.addAll(infoHistoryStore.history);
            }
        }

        DBDefine.ChannelRecord firstRecord = null;

        // Static list from the carousel module. The watch-history query in UCenterDbOperations
        // calls CarouselRecordUtil.queryRecords before this task runs, and only the record at
        // index 0 is used here.
        List<DBDefine.ChannelRecord> recordList = CarouselRecordUtil.recordList;
        if (recordList != null && recordList.size() > 0) {
            firstRecord = recordList.get(0);
        }

        if(firstRecord != null) {
            DBDefine.INFO_HISTORY infoHistory = new DBDefine.INFO_HISTORY();
            infoHistory.title = firstRecord.channelName;
            infoHistory.type = firstRecord.contentType;
            infoHistory.linkType = firstRecord.linkType;
            infoHistory.imgUrl = firstRecord.imgUrl;
            infoHistory.sid = firstRecord.channelSid;
            infoHistory.addDateTime = firstRecord.timeStamp;
            infoHistoryList.add(infoHistory);

            // The carousel entry is flagged when the first cached live channel has the same sid as
            // the carousel record.
            List<ChannelInfo> infos = (List<ChannelInfo>) AppInitializer.getStorageManager().getMemoryData(CarouselLivingParser.liveInfoKey);

            if(infos != null && infos.size() > 0) {
                ChannelInfo channelInfo = infos.get(0);
                if(channelInfo != null && channelInfo.sid.equals(infoHistory.sid)) {
                    infoHistory.updateFlag = true;
                }
            }
        }

        // Sorting places the carousel entry among the history entries by its timeStamp instead of
        // leaving it at the end.
        Collections.sort(infoHistoryList, historyComparator);
        result = infoHistoryList;
    }

    /**
     * 结构转化
     * @param starAttentionList 明星关注
     */
    private List<DBDefine.INFO_HISTORY> convertToHistory(List<DBDefine.StarAttention> starAttentionList) {
        // Stays null for a null or empty input, so doTask may end up caching null for type 7.
        List<DBDefine.INFO_HISTORY> result = null;

        if(starAttentionList != null && starAttentionList.size() > 0) {
            result = new ArrayList<>();
            // Each attention becomes one history entry, and its updateTimeStamp becomes
            // addDateTime, the sort key.
            for(int i = 0; i < starAttentionList.size(); i ++) {
                DBDefine.StarAttention attention = starAttentionList.get(i);
                DBDefine.INFO_HISTORY infoHistory = new DBDefine.INFO_HISTORY();
                infoHistory.sid = attention.starSid;
                infoHistory.imgUrl = attention.imgUrl;
                infoHistory.title = attention.starName;
                infoHistory.userId = attention.userId;
                infoHistory.addDateTime = attention.updateTimeStamp;
                result.add(infoHistory);
            }
        }

        return result;
    }

}
