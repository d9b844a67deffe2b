/*
 * Runs one database operation on a named table through StorageManager and keeps MemoryCacheHelper
 * in step for three record tables: collectRecord, newHistoryRecord and shortVideoCollect_new. The
 * constructor fixes the database, table, condition and operation, and doTask performs the work and
 * stores the answer in result, which outputs() returns. Before a query on one of those tables,
 * doTask loads the table into the cache when the cache is empty or needRefresh is set, then
 * answers from the cache instead of the database. Adds, deletes and updates go to storage first
 * and are then mirrored into the cache.
 */
package com.zalneren.task;

import com.lib.data.model.GlobalDBDefine;
import com.lib.cache.storage.StorageManager;
import com.lib.trans.event.task.InputOutputTask;
import com.zalneren.cache.MemoryCacheHelper;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Extends InputOutputTask so that DBTaskLauncher can pass it inside an InputOutputTask array; each
 * instance carries exactly one operation.
 */
public class DBTasks extends InputOutputTask
{
    public enum DBOperation {
        DB_ADD,
        DB_DELETE,
        DB_UPDATE,
        DB_QUERY
    }

    private DBOperation operation;
    /**
     * Passed unchanged to StorageManager. The cache mirroring reacts only to certain types: an
     * INFO_HISTORY or a list of them for adds, a ResultWrapper for deletes and queries, and a
     * HistoryParam or a list of them for updates.
     */
    private Object condition;


    /**
     * Used for the StorageManager calls in doTask; the sync helpers read the fixed database name
     * tvb_data_release instead.
     */
    private String databaseName;
    private String tableName;
    /**
     * Stays false with the four-argument constructor. When true, a query reloads the cache from
     * storage even if the cache already holds lists.
     */
    private boolean needRefresh;

    /**
     * Set by doTask and read through outputs(). It stays null when the chosen branch assigns
     * nothing, as for a query whose condition is not a ResultWrapper.
     */
    protected Object result;

    public DBTasks(String databaseName, String tableName, Object condition, DBOperation operation) {
        this.databaseName = databaseName;
        this.tableName = tableName;
        this.condition = condition;
        this.operation = operation;
    }

    /**
     * Same as the four-argument constructor, but also lets a query force the cache reload.
     */
    public DBTasks(String databaseName, String tableName, Object condition, DBOperation operation, boolean needRefresh) {
        this.databaseName = databaseName;
        this.tableName = tableName;
        this.condition = condition;
        this.operation = operation;
        this.needRefresh = needRefresh;
    }

    /**
     * Does nothing: every input arrives through the constructor, so params passed here are
     * ignored.
     */
    @Override
    public <Params> void inputs(Params params) {
    }

    /**
     * Unchecked cast to whatever type the caller expects. Because of erasure, a mismatch surfaces
     * as a ClassCastException where the caller assigns the value, not here.
     */
    @Override
    public <TResult> TResult outputs() {
        return (TResult)this.result;
    }


    /**
     * Runs the sync step first so that the query branches read a filled cache, then dispatches on
     * operation. Returns true in every case, so the outcome of the storage or cache call is
     * visible only through result.
     */
    @Override
    public boolean doTask() {
        // 在数据库操作逻辑之前，按需把数据库数据同步到内存
        prepareQueryData();

        switch (this.operation) {
            case DB_ADD:
                // The database write runs before the cache update, and its return value becomes
                // result whatever the cache step then does.
                this.result = StorageManager.getInstance().saveDbData(this.databaseName, this.tableName, condition, 4);
                // 要同步的内存数据存储
                if ("collectRecord".equals(tableName)) {
                    // 收藏记录数据更新
                    if (condition instanceof DBDefine.INFO_HISTORY) {
                        // A single INFO_HISTORY goes straight to addHistoryByType and an ArrayList
                        // is walked element by element; any other condition type updates storage
                        // only.
                        MemoryCacheHelper.getInstance().addHistoryByType((DBDefine.INFO_HISTORY) condition);
                    } else {
                        if (condition instanceof ArrayList) {
                            // Unchecked cast: each element must be an INFO_HISTORY, or the loop
                            // throws ClassCastException after the database write has already run.
                            for (DBDefine.INFO_HISTORY infoHistory : (ArrayList<DBDefine.INFO_HISTORY>) condition) {
                                MemoryCacheHelper.getInstance().addHistoryByType(infoHistory);
                            }
                        }
                    }
                } else if ("newHistoryRecord".equals(tableName)) {
                    // 历史记录数据更新
                    if (condition instanceof DBDefine.INFO_HISTORY) {
                        // The history table mirrors into addHistory with the same single-or-list
                        // handling as collectRecord.
                        MemoryCacheHelper.getInstance().addHistory((DBDefine.INFO_HISTORY) condition);
                    } else {
                        if (condition instanceof ArrayList) {
                            for (DBDefine.INFO_HISTORY infoHistory : (ArrayList<DBDefine.INFO_HISTORY>) condition) {
                                MemoryCacheHelper.getInstance().addHistory(infoHistory);
                            }
                        }
                    }
                } else if ("shortVideoCollect_new".equals(tableName)) {
                    // 短视频记录数据更新
                    if (condition instanceof DBDefine.INFO_HISTORY) {
                        // The short-video table mirrors into addVidHistory in the same way.
                        MemoryCacheHelper.getInstance().addVidHistory((DBDefine.INFO_HISTORY) condition);
                    } else {
                        if (condition instanceof ArrayList) {
                            for (DBDefine.INFO_HISTORY infoHistory : (ArrayList<DBDefine.INFO_HISTORY>) condition) {
                                MemoryCacheHelper.getInstance().addVidHistory(infoHistory);
                            }
                        }
                    }
                }
                break;
            case DB_DELETE:
                // Deletes reach storage for any condition type, but only a ResultWrapper condition
                // also changes the cache.
                this.result = StorageManager.getInstance().deleteDbValue(this.databaseName, this.tableName, condition, 4);
                // 要同步的内存数据存储
                if (condition instanceof GlobalDBDefine.ResultWrapper) {
                    GlobalDBDefine.ResultWrapper rw = (GlobalDBDefine.ResultWrapper) condition;
                    // rw.cancelled selects a bulk removal keyed by rw.data. Otherwise rw.data must
                    // be a String for the single-entry removal call to run, and any other type
                    // leaves the cache as it was.
                    if ("collectRecord".equals(tableName)) {
                        // 收藏记录数据更新
                        if (rw.cancelled) {
                            MemoryCacheHelper.getInstance().clearByType(rw.data);
                        } else {
                            if (rw.data instanceof String) {
                                MemoryCacheHelper.getInstance().removeFromLists(rw.data);
                            }
                        }
                    } else if ("newHistoryRecord".equals(tableName)) {
                        // 历史记录数据更新
                        if (rw.cancelled) {
                            MemoryCacheHelper.getInstance().removeHistoryByType(rw.data);
                        } else {
                            if (rw.data instanceof String) {
                                MemoryCacheHelper.getInstance().removeHistory(rw.data);
                            }
                        }
                    } else if ("shortVideoCollect_new".equals(tableName)) {
                        // 短视频记录数据更新
                        if (rw.cancelled) {
                            // Ignores rw.data: a cancelled delete on shortVideoCollect_new clears
                            // the whole short-video cache.
                            MemoryCacheHelper.getInstance().clearVidHistory();
                        } else {
                            if (rw.data instanceof String) {
                                MemoryCacheHelper.getInstance().removeVidHistory(rw.data);
                            }
                        }
                    }
                }
                break;
            case DB_UPDATE:
                // Updates are mirrored only for collectRecord and newHistoryRecord; other tables,
                // shortVideoCollect_new included, change in storage only.
                this.result = StorageManager.getInstance().updateDbData(this.databaseName, this.tableName, condition, 4);
                // 要同步的内存数据存储
                if ("collectRecord".equals(tableName)) {
                    // 收藏记录数据更新
                    if (condition instanceof DBDefine.HistoryParam) {
                        // collectRecord uses updateHistoryWithFlag while newHistoryRecord uses
                        // updateHistory. Both accept one HistoryParam or an ArrayList whose
                        // elements must all be HistoryParam.
                        MemoryCacheHelper.getInstance().updateHistoryWithFlag((DBDefine.HistoryParam) condition);
                    } else {
                        if (condition instanceof ArrayList) {
                            for (DBDefine.HistoryParam hp : (ArrayList<DBDefine.HistoryParam>) condition) {
                                MemoryCacheHelper.getInstance().updateHistoryWithFlag(hp);

                            }
                        }
                    }
                } else if ("newHistoryRecord".equals(tableName)) {
                    // 历史记录数据更新
                    if (condition instanceof DBDefine.HistoryParam) {
                        MemoryCacheHelper.getInstance().updateHistory((DBDefine.HistoryParam) condition);
                    } else {
                        if (condition instanceof ArrayList) {
                            for (DBDefine.HistoryParam hp : (ArrayList<DBDefine.HistoryParam>) condition) {
                                MemoryCacheHelper.getInstance().updateHistory(hp);

                            }
                        }
                    }
                }
                break;
            case DB_QUERY:
                // Queries need a ResultWrapper condition, even for tables outside the three cached
                // ones; any other condition leaves result unset.
                if (this.condition instanceof GlobalDBDefine.ResultWrapper) {
                    GlobalDBDefine.ResultWrapper rw = (GlobalDBDefine.ResultWrapper) condition;
                    // For the three cached tables the answer comes from MemoryCacheHelper, not
                    // from storage. rw.success selects a whole-list read, and when it is false
                    // rw.data is the lookup key. For example, success true with data null on
                    // collectRecord returns buildCollectStore(), while success false with a sid in
                    // data returns findHistoryBySid on that sid.
                    if ("collectRecord".equals(tableName)) {
                        if (rw.success) {
                            if (rw.data == null) {
                                this.result = MemoryCacheHelper.getInstance().buildCollectStore();
                            } else {
                                this.result = MemoryCacheHelper.getInstance().getHistoryByType(rw.data);
                            }
                        } else {
                            this.result = MemoryCacheHelper.getInstance().findHistoryBySid(rw.data);
                        }
                    } else if ("newHistoryRecord".equals(tableName)) {
                        // 历史记录查询
                        if (rw.success) {
                            // Unlike collectRecord, rw.data is passed along even when success is
                            // true.
                            this.result = MemoryCacheHelper.getInstance().buildHistoryStore(rw.data);
                        } else {
                            this.result = MemoryCacheHelper.getInstance().findHistory(rw.data);
                        }
                    } else if ("shortVideoCollect_new".equals(tableName)) {
                        // 短视频记录查询
                        if (rw.success) {
                            // With success true, rw.data is ignored and the sorted short-video
                            // list is returned.
                            this.result = MemoryCacheHelper.getInstance().getSortedVidHistory();
                        } else {
                            this.result = MemoryCacheHelper.getInstance().getVidHistory(rw.data);
                        }
                    }else {
                        // Other tables are read directly from storage, with the wrapper as the
                        // condition.
                        this.result = StorageManager.getInstance().queryDbValue(this.databaseName, this.tableName, condition, 4);
                    }
                }
                break;
        }
        return true;
    }

    /*
    对收藏数据、历史数据、短视频数据进行内存同步
     */
    private void prepareQueryData(){
        // Only queries trigger a reload; adds, deletes and updates rely on their own mirroring in
        // doTask.
        if(this.operation == DBOperation.DB_QUERY){
            if("collectRecord".equals(this.tableName)){// 收藏记录
                syncCollectRecords();
            }else if("newHistoryRecord".equals(this.tableName)){// 历史记录
                syncNewHistory();
            }else if("shortVideoCollect_new".equals(this.tableName)){// 短视频记录
                syncShortVideoCollect();
            }
        }
    }

    /*
   当前用户的收藏记录
    */
    private void syncCollectRecords(){
        // 内存为空或需要刷新时从数据库读取
        final MemoryCacheHelper cache = MemoryCacheHelper.getInstance();
        // One non-null list out of the two is enough to skip the reload, unless needRefresh is
        // true.
        ArrayList<DBDefine.INFO_HISTORY> kidsList = cache.getKidsHistoryList();
        ArrayList<DBDefine.INFO_HISTORY> normalList = cache.getNormalHistoryList();
        if (kidsList != null || normalList != null) {
            if (!needRefresh) {
                return;
            }
        }

        // A wrapper with success true and data left at its default, the same shape for which
        // doTask calls buildCollectStore on the cache.
        GlobalDBDefine.ResultWrapper rw = new GlobalDBDefine.ResultWrapper();
        rw.success = true;
        Object result = StorageManager.getInstance().queryDbValue("tvb_data_release", "collectRecord", rw, 4);
        List<DBDefine.INFO_HISTORY> dataList = null;
        if (result instanceof DBDefine.INFO_COLLECT_STORE) {
            DBDefine.INFO_COLLECT_STORE store = (DBDefine.INFO_COLLECT_STORE) result;
            dataList = store.mCollectList;
        }
        // An empty or missing result leaves the cache untouched, so while its getters keep
        // returning null, each later query repeats this read.
        if (dataList != null && dataList.size() > 0) {// 查询到结果才继续执行
            ArrayList<DBDefine.INFO_HISTORY> tempAnchor = new ArrayList<DBDefine.INFO_HISTORY>();
            ArrayList<DBDefine.INFO_HISTORY> tempData = new ArrayList<DBDefine.INFO_HISTORY>();
            ArrayList<DBDefine.INFO_HISTORY> tempKids = new ArrayList<DBDefine.INFO_HISTORY>();
            Set<String> mCollectAnchor = new HashSet<String>();
            Set<String> mCollectSids = new HashSet<String>();
            Set<String> mCollectSidsKids = new HashSet<String>();

            // Splits the records three ways and skips null entries. A linkType that is neither 4
            // nor 91 goes to the kids list; otherwise subType subject_anchor goes to the anchor
            // list and everything else to the normal list. For example, linkType 91 with subType
            // subject_anchor lands in tempAnchor, linkType 4 with any other subType lands in
            // tempData, and linkType 1 lands in tempKids. The lists keep duplicates, while each
            // sid set holds a sid once.
            for (int j = 0; j < dataList.size(); j++) {
                DBDefine.INFO_HISTORY infoHistory = dataList.get(j);
                if (infoHistory != null) {
                    if (infoHistory.linkType != 4 && infoHistory.linkType != 91) {
                        tempKids.add(infoHistory);
                        mCollectSidsKids.add(infoHistory.sid);
                    } else {
                        // 添加判断，如果是专题小编站的，不放在当前的收藏里
                        if ("subject_anchor".equals(infoHistory.subType)) {
                            tempAnchor.add(infoHistory);
                            mCollectAnchor.add(infoHistory.sid);
                        } else {
                            tempData.add(infoHistory);
                            mCollectSids.add(infoHistory.sid);
                        }
                    }
                }
            }


            // Each setter receives a list together with its matching sid set, all built from the
            // same pass.
            cache.setAnchorHistory(tempAnchor,mCollectAnchor);
            cache.setNormalHistory(tempData, mCollectSids);
            cache.setKidsHistory(tempKids, mCollectSidsKids);
        }

    }

    /*
     当前用户的历史纪录
      */
    private void syncNewHistory(){
        final MemoryCacheHelper cache = MemoryCacheHelper.getInstance();
        // Only this list decides whether to reload.
        ArrayList<DBDefine.INFO_HISTORY> list = cache.getHistoryList();
        // 内存为空或需要刷新时从数据库读取；否则直接从内存取
        if (list != null) {
            if (!needRefresh) {
                return;
            }
        }


        GlobalDBDefine.ResultWrapper rw = new GlobalDBDefine.ResultWrapper();
        rw.success = true;
        // Reads the fixed database rather than databaseName and expects an INFO_HISTORY_STORE; any
        // other result type is ignored.
        Object result = StorageManager.getInstance().queryDbValue("tvb_data_release", "newHistoryRecord", rw, 4);
        List<DBDefine.INFO_HISTORY> dataList = null;
        if (result instanceof DBDefine.INFO_HISTORY_STORE) {
            DBDefine.INFO_HISTORY_STORE store = (DBDefine.INFO_HISTORY_STORE) result;
            dataList = store.history;
        }
        // Unlike the collect sync, an empty list is still passed to setHistoryList.
        if (dataList != null) {
            // The cache receives a new ArrayList rather than the list held by the store object.
            ArrayList<DBDefine.INFO_HISTORY> tmp = new ArrayList<DBDefine.INFO_HISTORY>();
            tmp.addAll(dataList);
            cache.setHistoryList(tmp);
        }


    }

    /*
    当前用户的短视频记录
     */
    private void syncShortVideoCollect(){
        final MemoryCacheHelper cache = MemoryCacheHelper.getInstance();
        ArrayList<DBDefine.INFO_HISTORY> list = cache.getVidHistoryList();
        // 内存为空或需要刷新时从数据库读取；否则直接从内存取
        if (list != null) {
            if (!needRefresh) {
                return;
            }
        }

        GlobalDBDefine.ResultWrapper rw = new GlobalDBDefine.ResultWrapper();
        rw.success = true;
        // Here storage is expected to return the ArrayList itself rather than a store object; any
        // other result leaves the cache as it was.
        Object result = StorageManager.getInstance().queryDbValue("tvb_data_release", "shortVideoCollect_new", rw, 4);
        if (result instanceof ArrayList) {
            ArrayList<DBDefine.INFO_HISTORY> dataList = (ArrayList<DBDefine.INFO_HISTORY>) result;
            // As with history, the cache gets a fresh copy rather than the list storage returned.
            ArrayList<DBDefine.INFO_HISTORY> tmp = new ArrayList<DBDefine.INFO_HISTORY>();
            tmp.addAll(dataList);
            cache.setVidHistory(tmp);
        }
    }
}
