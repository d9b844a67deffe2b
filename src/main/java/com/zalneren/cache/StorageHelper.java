/*
 * Turns requests about stored user data into database tasks for named subtables, such as accounts,
 * watch history, favourites, reservations and channels. Each task is either queued through
 * DBTaskLauncher or, for a read with no callback, run directly on the calling thread through
 * queryDbValue. Writes usually pass the entity itself as the payload. Deletes usually pass a
 * GlobalDBDefine.ResultWrapper whose cancelled flag picks between removing one row and removing
 * all rows. Queries put their parameters into the wrapper's success and data fields. Apart from
 * the lazily created single instance, the class holds no state, so calls can be made in any order.
 */
package com.zalneren.cache;

import com.lib.cache.storage.StorageManager;
import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.zalneren.define.DBDefine;
import com.zalneren.define.DataDefine;
import com.zalneren.define.LiveDefine;
import com.zalneren.task.DBTaskLauncher;
import com.zalneren.task.DBTasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StorageHelper {
    /**
     * The single shared instance. It stays null until the first getInstance call creates it and is
     * never replaced afterwards.
     */
    private static StorageHelper instance = null;

    /**
     * Uses double-checked locking. The outer null test skips the lock once the instance exists.
     * The inner test, made while holding the class lock, stops two threads that both saw null from
     * each building their own instance.
     */
    public static StorageHelper getInstance() {
        if (instance == null) {
            synchronized (StorageHelper.class) {
                if (instance == null) {
                    instance = new StorageHelper();
                }
            }
        }
        return instance;
    }
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private StorageHelper() {
        // default constructor
    }

    /**
     * 添加记录
     * @param subtable 子表
     * @param object 特定表的实体对象
     */
    public void addRecord(String subtable, Object object, EventParams.IFeedback feedback) {
        // Queues a DB_ADD task whose payload is the caller's entity object as passed. A non-null
        // feedback selects the launcher overload that reports back through it; null selects the
        // overload without a callback, so the write completes with no notice to the caller.
        DBTasks tasks = new DBTasks("tvb_data_release", subtable, object, DBTasks.DBOperation.DB_ADD);
        if (feedback != null) {
            DBTaskLauncher.executeTasks(feedback, tasks);
        } else {
            DBTaskLauncher.executeTasks(tasks);
        }
    }

    /**
     * 更新记录
     * @param subtable 子表
     * @param object 特定表的实体对象
     */
    public void updateRecord(String subtable, Object object, EventParams.IFeedback feedback) {
        // Same flow as addRecord, but with DB_UPDATE. saveAccountInfo and updateAccountInfo both
        // go through these two methods, fixed to the accountInfo_new subtable.
        DBTasks tasks = new DBTasks("tvb_data_release", subtable, object, DBTasks.DBOperation.DB_UPDATE);
        if (feedback != null) {
            DBTaskLauncher.executeTasks(feedback, tasks);
        } else {
            DBTaskLauncher.executeTasks(tasks);
        }
    }

    /**
     * 根据指定字表获取主表中的表项
     * @param subtable 子表
     * @param matchParam 查询参数
     * @param <T> 泛型
     * @return Object 指定表的实体对象
     */
    public <T>  T queryByKey(String subtable, String matchParam, EventParams.IFeedback feedback) {
        // The wrapper is the query itself. Here success is false and data holds a key string, the
        // same shape used by the single-id lookups further down, such as getAccountInfo and
        // getMyReserveTag. In contrast, queryAll and queryByObject set success to true.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = false;
        resultWrapper.data = matchParam;

        // whether execute task asynchronously.
        if (feedback != null) {
            // With a callback the task goes to the launcher and null is returned at once, so the
            // real result only arrives through the feedback. With no callback the same wrapper
            // goes straight to queryDbValue, and its result is cast to whatever T the caller
            // expects.
            DBTasks tasks = new DBTasks("tvb_data_release", subtable, resultWrapper, DBTasks.DBOperation.DB_QUERY);
            DBTaskLauncher.executeTasks(feedback, tasks);
            return null;
        }

        // get data directly.
        return (T) AppInitializer.getStorageManager().queryDbValue("tvb_data_release", subtable, resultWrapper, 4);
    }

    /**
     * 根据指定字表获取主表中的表项
     * @param subtable 子表
     * @param <T> 泛型
     * @return Object 指定表的实体对象
     */
    public <T>  T queryAll(String subtable, EventParams.IFeedback feedback) {
        // Sets success to true and leaves data unset, which is the form used for fetching a whole
        // subtable. getShortVideoCollectAll builds its query the same way.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = true;

        // whether execute task asynchronously.
        if (feedback != null) {
            DBTasks tasks = new DBTasks("tvb_data_release", subtable, resultWrapper, DBTasks.DBOperation.DB_QUERY);
            DBTaskLauncher.executeTasks(feedback, tasks);
            return null;
        }

        // get data directly.
        return (T) AppInitializer.getStorageManager().queryDbValue("tvb_data_release", subtable, resultWrapper, 4);
    }

    /**
     * 根据指定字表获取主表中的表项
     * @param subtable 子表
     * @param object 查询参数
     * @param <T> 泛型
     * @return Object 指定表的实体对象
     */
    public <T>  T queryByObject(String subtable, Object object, EventParams.IFeedback feedback) {
        // Also sets success to true, but carries an arbitrary criteria object in data rather than
        // a key string. The callback and direct paths behave exactly as in queryByKey.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = true;
        resultWrapper.data = object;

        // whether execute task asynchronously.
        if (feedback != null) {
            DBTasks tasks = new DBTasks("tvb_data_release", subtable, resultWrapper, DBTasks.DBOperation.DB_QUERY);
            DBTaskLauncher.executeTasks(feedback, tasks);
            return null;
        }

        // get data directly.
        return (T) AppInitializer.getStorageManager().queryDbValue("tvb_data_release", subtable, resultWrapper, 4);
    }

    /**
     * 清空用户信息
     */
    public void deleteAccountInfo(EventParams.IFeedback feedback) {
        // This clears the accountInfo_new subtable. The feedback is handed to the launcher as
        // given, even when it is null.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.cancelled = true; // cancel means delete all
        // Unlike the other deletes, data holds a DbOperationRequest that names the account
        // delete-all operation, alongside the cancelled flag set on the line above.
        GlobalDBDefine.DbOperationRequest request = new GlobalDBDefine.DbOperationRequest();
        request.operation = GlobalDBDefine.ENUM_DBOPERATION.OPERATION_ACCOUNT_DEL_ALLITEM;
        resultWrapper.data = request;
        DBTasks tasks = new DBTasks("tvb_data_release", "accountInfo_new", resultWrapper, DBTasks.DBOperation.DB_DELETE);
        DBTaskLauncher.executeTasks(feedback, tasks);
    }

    /**
     * 保存用户信息到DB
     * @param object 用户实体对象
     */
    public void saveAccountInfo(GlobalDBDefine.AccountInfo object, EventParams.IFeedback feedback) {
        // Saves an account by adding a row to accountInfo_new through addRecord. Passing a null
        // feedback means no result is reported back.
        addRecord("accountInfo_new", object, feedback);
    }

    /**
     * 更新用户信息到DB
     * @param object 用户实体对象
     */
    public void updateAccountInfo(GlobalDBDefine.AccountInfo object, EventParams.IFeedback feedback) {
        updateRecord("accountInfo_new", object, feedback);
    }

    /**
     * 根据userid获取用户信息
     * @param enVodid 特定ID
     * @return Object 用户实体对象
     */
    public GlobalDBDefine.AccountInfo getAccountInfo(String enVodid, EventParams.IFeedback feedback) {
        // Uses the single-key shape: success is false and data is the id. The task is created
        // before the feedback test but is only run on the callback path.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = false;
        resultWrapper.data = enVodid;

        DBTasks tasks = new DBTasks("tvb_data_release",
                "accountInfo_new",
                resultWrapper,
                DBTasks.DBOperation.DB_QUERY);

        // whether execute task asynchronously.
        if (feedback != null) {
            DBTaskLauncher.executeTasks(feedback, tasks);
            return null;
        }

        // get data directly.
        GlobalDBDefine.AccountInfo info = (GlobalDBDefine.AccountInfo)AppInitializer.getStorageManager().queryDbValue(
                "tvb_data_release",
                "accountInfo_new",
                resultWrapper,
                4);
        // The direct result was cast to AccountInfo, so this subtable's query must yield that type
        // or null; any other type fails the cast at runtime.
        return info;
    }

    /**
     * 根据sid获取明星关注
     * @param enVodid 特定明星ID
     */
    public Object getStarAttention(String enVodid, EventParams.IFeedback feedback) {
        // Same single-key lookup against starAttention_new. The direct result is returned as a
        // plain Object with no cast, leaving any type check to the caller.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = false;
        resultWrapper.data = enVodid;

        DBTasks tasks = new DBTasks("tvb_data_release",
                "starAttention_new",
                resultWrapper,
                DBTasks.DBOperation.DB_QUERY);

        // whether execute task asynchronously.
        if (feedback != null) {
            DBTaskLauncher.executeTasks(feedback, tasks);
            return null;
        }

        // get data directly.
        return AppInitializer.getStorageManager().queryDbValue(
                "tvb_data_release",
                "starAttention_new",
                resultWrapper,
                4);
    }

    /**
     * 根据sid获取预约提醒的记录
     * @param enVodid 特定频道ID
     */
    public Object getMyReserveTag(String enVodid, EventParams.IFeedback feedback) {
        // Single-key lookup on myReserveTag. Here the task is only built inside the callback
        // branch, so the direct path creates no task at all.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = false;
        resultWrapper.data = enVodid;

        // whether execute task asynchronously.
        if (feedback != null) {
            DBTasks tasks = new DBTasks("tvb_data_release", "myReserveTag",
                    resultWrapper, DBTasks.DBOperation.DB_QUERY);
            DBTaskLauncher.executeTasks(feedback, tasks);
            return null;
        }

        return AppInitializer.getStorageManager().queryDbValue("tvb_data_release", "myReserveTag",
                resultWrapper, 4);
    }

    /**
     * 观看记录
     * @param infoHistory 实体对象
     * @param isSave 是否保存
     */
    public void saveHistory(DBDefine.INFO_HISTORY infoHistory, boolean isSave) {
        // isSave picks between adding and deleting. The save path ignores a null record. The
        // delete path queues a single-row delete keyed by the record's sid.
        if (isSave) {
            // save record
            if (infoHistory != null) {
                // The caller's object is changed in place: addDateTime is set to the time
                // service's current millis before queuing, so the stored row carries its insertion
                // time.
                infoHistory.addDateTime = ServiceManager.getTimeService().getMillis();
                DBTasks tasks = new DBTasks(
                        "tvb_data_release",
                        "newHistoryRecord",
                        infoHistory,
                        DBTasks.DBOperation.DB_ADD);
                DBTaskLauncher.executeTasks(tasks);
            }
        } else {
            // delete by sid
            GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
            resultWrapper.cancelled = false; // cancel means delete single
            resultWrapper.data = infoHistory.sid;
            DBTasks tasks = new DBTasks("tvb_data_release", "newHistoryRecord", resultWrapper, DBTasks.DBOperation.DB_DELETE);
            DBTaskLauncher.executeTasks(tasks);
        }
    }

    /**
     * 根据sid获取观看记录
     * @param enVodid 特定频道ID
     */
    public DBDefine.INFO_HISTORY getHistory(String enVodid, EventParams.IFeedback feedback) {
        // Unlike the other single-id lookups, the sid is wrapped in a DBDefine.HistoryParam rather
        // than passed as a bare string in data.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = false;
        DBDefine.HistoryParam historyParam = new DBDefine.HistoryParam();
        historyParam.sid = enVodid;
        resultWrapper.data = historyParam;

        // whether execute task asynchronously.
        if (feedback != null) {
            DBTasks tasks = new DBTasks("tvb_data_release",
                    "newHistoryRecord",
                    resultWrapper,
                    DBTasks.DBOperation.DB_QUERY);
            DBTaskLauncher.executeTasks(feedback, tasks);
            return null;
        }

        // get data directly.
        DBDefine.INFO_HISTORY history_record = (DBDefine.INFO_HISTORY) AppInitializer.getStorageManager().queryDbValue(
                "tvb_data_release",
                "newHistoryRecord",
                resultWrapper,
                4);
        return history_record;
    }

    /**
     * 根据sid获取短视频收藏记录
     *
     * @param enVodid  特定频道ID
     */
    public DBDefine.INFO_HISTORY getShortVideoCollect(String enVodid, EventParams.IFeedback feedback) {
        // A single-key lookup on shortVideoCollect_new. The direct result is cast to INFO_HISTORY,
        // which means collect rows are read back as history records.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = false;
        resultWrapper.data = enVodid;

        // whether execute task asynchronously.
        if (feedback != null) {
            DBTasks tasks = new DBTasks("tvb_data_release",
                                        "shortVideoCollect_new",
                    resultWrapper,
                    DBTasks.DBOperation.DB_QUERY);
            DBTaskLauncher.executeTasks(feedback, tasks);
            return null;
        }

        // get data directly.
        DBDefine.INFO_HISTORY history_record = (DBDefine.INFO_HISTORY) AppInitializer.getStorageManager().queryDbValue(
                "tvb_data_release",
                                                                                        "shortVideoCollect_new",
                resultWrapper,
                4);
        return history_record;
    }

    /**
     * 添加直播历史记录
     * @param livePlayRecord 实体对象
     * @param isSave 是否保存
     */
    public void saveLivePlay(LiveDefine.LiveProgram livePlayRecord, boolean isSave) {
        // Only isSave true does anything, queuing a DB_ADD into livePlay. When isSave is false the
        // method returns without deleting anything, which differs from the other save methods that
        // take this flag.
        if (isSave) {
            // save record
            DBTasks tasks = new DBTasks("tvb_data_release", "livePlay", livePlayRecord, DBTasks.DBOperation.DB_ADD);
            DBTaskLauncher.executeTasks(tasks);
        }
    }

    /**
     * 获取直播观看记录
     * @param enVodid 特定频道ID
     */
    public LiveDefine.LiveProgram getLivePlay(String enVodid, EventParams.IFeedback feedback) {
        // A single-key lookup on livePlay. The direct result is cast to LiveProgram, the same type
        // that saveLivePlay and saveLivePlayRecord write.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = false;
        resultWrapper.data = enVodid;

        // whether execute task asynchronously.
        if (feedback != null) {
            DBTasks tasks = new DBTasks("tvb_data_release",
                    "livePlay",
                    resultWrapper,
                    DBTasks.DBOperation.DB_QUERY);
            DBTaskLauncher.executeTasks(feedback, tasks);
            return null;
        }

        // get data directly.
        LiveDefine.LiveProgram livePlayHistory = (LiveDefine.LiveProgram)AppInitializer.getStorageManager().queryDbValue(
                "tvb_data_release",
                "livePlay",
                resultWrapper,
                4);
        return livePlayHistory;
    }

    /**
     * 删除点播观看记录
     */
    public void deleteHistoryList(ArrayList<DBDefine.INFO_HISTORY> historyArrayList) {
        // Queues one single-row delete per record, keyed by that record's sid and in list order.
        // For example, a list of three records produces three separate tasks rather than one
        // batch. A null list does nothing, and an empty list queues nothing.
        if (historyArrayList != null) {
            int size = historyArrayList.size();
            for (int i = 0; i < size; i++) {
                DBDefine.INFO_HISTORY historyRecord = historyArrayList.get(i);
                GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
                resultWrapper.cancelled = false; // cancel means delete single
                resultWrapper.data = historyRecord.sid;
                DBTasks tasks = new DBTasks("tvb_data_release",
                        "newHistoryRecord",
                        resultWrapper,
                        DBTasks.DBOperation.DB_DELETE);
                DBTaskLauncher.executeTasks(tasks);
            }
        }
    }

    /**
     * 清空点播观看记录
     */
    public void deleteAllHistory() {
        // Setting cancelled to true with no data asks for every row of newHistoryRecord to be
        // removed in one task.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.cancelled = true; // cancel means delete all
        DBTasks tasks = new DBTasks("tvb_data_release", "newHistoryRecord", resultWrapper, DBTasks.DBOperation.DB_DELETE);
        DBTaskLauncher.executeTasks(tasks);
    }

    /**
     * 新增明星关注
     * @param starattention 实体对象
     * @param isSave 是否保存
     */
    public void saveStarAttention(DBDefine.StarAttention starattention, boolean isSave) {
        // The instanceof test is false for null, so a null argument does nothing on either branch.
        // Saving stamps updateTimeStamp with the current millis. Deleting is keyed by starSid
        // rather than sid.
        if (starattention instanceof DBDefine.StarAttention) {
            if (isSave) {
                // save record
                if (starattention != null) {
                    starattention.updateTimeStamp = ServiceManager.getTimeService().getMillis();
                    DBTasks tasks = new DBTasks("tvb_data_release", "starAttention_new", starattention, DBTasks.DBOperation.DB_ADD);
                    DBTaskLauncher.executeTasks(tasks);
                }
            } else {
                // delete by sid
                GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
                resultWrapper.cancelled = false; // cancel means delete single
                resultWrapper.data = starattention.starSid;
                DBTasks tasks = new DBTasks("tvb_data_release", "starAttention_new", resultWrapper, DBTasks.DBOperation.DB_DELETE);
                DBTaskLauncher.executeTasks(tasks);
            }
        }
    }

    /**
     * 预约提醒
     * @param myReserveTag 实体对象
     * @param isSave 是否保存
     */
    public void saveMyReserveTag(DBDefine.MyReserveTag myReserveTag, boolean isSave) {
        // A null argument is skipped by the instanceof test. Deleting is keyed by the tag field,
        // so a reserve tag is removed by its tag value, not by sid.
        if (myReserveTag instanceof DBDefine.MyReserveTag) {
            if (isSave) {
                // save record
                DBTasks tasks = new DBTasks("tvb_data_release", "myReserveTag", myReserveTag, DBTasks.DBOperation.DB_ADD);
                DBTaskLauncher.executeTasks(tasks);
            } else {
                // delete by sid
                GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
                resultWrapper.cancelled = false; // cancel means delete single
                resultWrapper.data = myReserveTag.tag;
                DBTasks tasks = new DBTasks("tvb_data_release", "myReserveTag", resultWrapper, DBTasks.DBOperation.DB_DELETE);
                DBTaskLauncher.executeTasks(tasks);
            }
        }
    }

    /**
     * 收藏记录
     * @param infoHistory 实体对象
     * @param isSave 是否保存
     */
    public void saveCollectRecord(DBDefine.INFO_HISTORY infoHistory, boolean isSave) {
        // Returns early on null, before either branch runs, so neither a save nor a delete is
        // queued for a missing record.
        if (infoHistory == null) {
            return;
        }
        if (isSave) {
            // save record
            infoHistory.databaseUpdateTime = infoHistory.addDateTime = ServiceManager.getTimeService().getMillis();
            DBTasks tasks = new DBTasks("tvb_data_release", "collectRecord", infoHistory, DBTasks.DBOperation.DB_ADD);
            DBTaskLauncher.executeTasks(tasks);
        } else {
            // delete by sid
            GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
            resultWrapper.cancelled = false; // cancel means delete single
            resultWrapper.data = infoHistory.sid;
            DBTasks tasks = new DBTasks("tvb_data_release", "collectRecord", resultWrapper, DBTasks.DBOperation.DB_DELETE);
            DBTaskLauncher.executeTasks(tasks);
        }
    }

    /**
     * 根据sid获取收藏记录
     * @param enVodid 特定频道ID
     */
    public Object getCollectRecord(String enVodid, int responseId, EventParams.IFeedback feedback) {
        // The query is the single-key form. On the callback path, responseId goes to the launcher
        // so a shared feedback can tell which request answered. The direct path ignores
        // responseId.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = false;
        resultWrapper.data = enVodid;
        // whether execute task asynchronously.
        DBTasks tasks = new DBTasks("tvb_data_release", "collectRecord", resultWrapper, DBTasks.DBOperation.DB_QUERY);
        if (feedback != null) {
            DBTaskLauncher.executeTasks(feedback, responseId, tasks);
            return null;
        }

        return AppInitializer.getStorageManager().queryDbValue("tvb_data_release", "collectRecord",
                resultWrapper, 4);
    }

    /**
     * 根据指定条件获取收藏
     * @param responseId 接受回调的标识
     * @return Object 指定表的实体对象
     */
    public Object getCollectRecordByObject(Object options, int responseId, EventParams.IFeedback feedback) {
        // Sets success to true with a caller-built options object in data, matching queryByObject.
        // The difference is that a responseId is forwarded on the callback path.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = true;
        resultWrapper.data = options;

        // whether execute task asynchronously.
        DBTasks tasks = new DBTasks("tvb_data_release",
                "collectRecord",
                resultWrapper,
                DBTasks.DBOperation.DB_QUERY);
        if (feedback != null) {
            DBTaskLauncher.executeTasks(feedback, responseId, tasks);
            return null;
        }

        // get data directly.
        return AppInitializer.getStorageManager().queryDbValue(
                "tvb_data_release",
                "collectRecord",
                resultWrapper,
                4);
    }

    /**
     * 根据sid删除收藏记录
     * @param enVodid 特定频道ID
     */
    public void deleteCollectRecord(String enVodid) {
        // A single-row delete from collectRecord keyed by the given id. It does the same as the
        // delete branch of saveCollectRecord, but without needing a record object.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.cancelled = false; // cancel means delete single
        resultWrapper.data = enVodid;
        DBTasks tasks = new DBTasks("tvb_data_release", "collectRecord", resultWrapper, DBTasks.DBOperation.DB_DELETE);
        DBTaskLauncher.executeTasks(tasks);
    }

    /**
     * 删除所有的收藏记录
     */
    public void deleteAllCollectRecords() {
        // Removes every row of collectRecord in a single task, since cancelled is true and no data
        // is set.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.cancelled = true; // cancel means delete all
        DBTasks tasks = new DBTasks("tvb_data_release", "collectRecord", resultWrapper, DBTasks.DBOperation.DB_DELETE);
        DBTaskLauncher.executeTasks(tasks);
    }

    /**
     * 根据flag删除收藏记录
     */
    public void deleteCollectRecordsByFlag() {
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.cancelled = true;
        // The task payload is the boxed integer 512 itself, not a ResultWrapper. This delete is
        // therefore told apart from the wrapper-based ones only by the type of its payload.
        DBTasks tasks = new DBTasks("tvb_data_release", "collectRecord", Integer.valueOf(512), DBTasks.DBOperation.DB_DELETE);
        DBTaskLauncher.executeTasks(tasks);
    }

    /**
     * 删除指定的收藏记录
     */
    public void deleteCollectRecordsOf(String enVodid) {
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.cancelled = true;
        // The payload is the bare id string rather than a wrapper. That sets this delete apart
        // from deleteCollectRecord, which wraps the same kind of id.
        DBTasks tasks = new DBTasks("tvb_data_release", "collectRecord", enVodid, DBTasks.DBOperation.DB_DELETE);
        DBTaskLauncher.executeTasks(tasks);
    }

    /**
     * 节目单预约提醒
     * @param programReservation 实体对象
     * @param isSave 是否保存
     */
    public void saveProgramReservation(GlobalDBDefine.UserDetail programReservation, boolean isSave) {
        // A null argument is skipped by the instanceof test. Saving adds the whole UserDetail.
        // Deleting is keyed by its userId.
        if (programReservation instanceof GlobalDBDefine.UserDetail) {
            if (isSave) {
                // save record
                DBTasks tasks = new DBTasks("tvb_data_release", "programReservation", programReservation, DBTasks.DBOperation.DB_ADD);
                DBTaskLauncher.executeTasks(tasks);
            } else {
                // delete by sid
                GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
                resultWrapper.cancelled = false; // cancel means delete single
                resultWrapper.data = programReservation.userId;
                DBTasks tasks = new DBTasks("tvb_data_release", "programReservation", resultWrapper, DBTasks.DBOperation.DB_DELETE);
                DBTaskLauncher.executeTasks(tasks);
            }
        }
    }

    /**
     * 根据sid获取节目单预约记录
     * @param enVodid 特定频道ID
     */
    public Object getProgramReservation(String enVodid, int responseId, EventParams.IFeedback feedback) {
        // A single-key lookup on programReservation. As in getCollectRecord, responseId is
        // forwarded only when a feedback is given.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = false;
        resultWrapper.data = enVodid;
        // whether execute task asynchronously.
        DBTasks tasks = new DBTasks("tvb_data_release", "programReservation", resultWrapper, DBTasks.DBOperation.DB_QUERY);
        if (feedback != null) {
            DBTaskLauncher.executeTasks(feedback, responseId, tasks);
            return null;
        }

        // get data directly.
        return AppInitializer.getStorageManager().queryDbValue("tvb_data_release", "programReservation",
                resultWrapper, 4);
    }

    /**
     * 新增直播预约
     * @param liveChannel 实体对象
     * @param isSave 是否保存
     */
    public void saveLiveReservation(LiveDefine.LiveChannel liveChannel, boolean isSave) {
        // On delete, data holds the whole LiveChannel object rather than an id, so the storage
        // layer receives every field of the channel to match against.
        if (liveChannel instanceof LiveDefine.LiveChannel) {
            if (isSave) {
                // save record
                DBTasks tasks = new DBTasks("tvb_data_release", "liveReservation_new", liveChannel, DBTasks.DBOperation.DB_ADD);
                DBTaskLauncher.executeTasks(tasks);
            } else {
                // delete by sid
                GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
                resultWrapper.cancelled = false; // cancel means delete single
                resultWrapper.data = liveChannel;
                DBTasks tasks = new DBTasks("tvb_data_release", "liveReservation_new", resultWrapper, DBTasks.DBOperation.DB_DELETE);
                DBTaskLauncher.executeTasks(tasks);
            }
        }
    }

    /**
     * 根据sid或startTimestamp获取直播预约记录
     * @param enVodid 特定频道ID
     */
    public Object getLiveReservation(String enVodid, long startTimestamp, EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = false;
        // Both lookup values travel in a map under the keys sid and startTimestamp. The long
        // timestamp is autoboxed to a Long. This lookup uses the launcher overload without a
        // responseId.
        Map<String, Object> params = new HashMap<>();
        params.put("sid", enVodid);
        params.put("startTimestamp", startTimestamp);
        resultWrapper.data = params;
        // whether execute task asynchronously.
        DBTasks tasks = new DBTasks("tvb_data_release", "liveReservation_new", resultWrapper, DBTasks.DBOperation.DB_QUERY);
        if (feedback != null) {
            DBTaskLauncher.executeTasks(feedback, tasks);
            return null;
        }

        // get data directly.
        return AppInitializer.getStorageManager().queryDbValue("tvb_data_release", "liveReservation_new",
                resultWrapper, 4);
    }

    /**
     * 删除所有的直播预约记录
     */
    public void deleteAllLiveReservations() {

        // Clears every row of liveReservation_new in one task, using cancelled set to true with no
        // data.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.cancelled = true; // cancel means delete all
        DBTasks tasks = new DBTasks("tvb_data_release", "liveReservation_new", resultWrapper, DBTasks.DBOperation.DB_DELETE);
        DBTaskLauncher.executeTasks(tasks);
    }

    /**
     * 保存直播播放记录
     * @param livePlayRecord 实体对象
     * @param isSave 是否同步保存
     */
    public void saveLivePlayRecord(LiveDefine.LiveProgram livePlayRecord, boolean isSave) {
        // Logs every call. isSave true writes at once on the calling thread through saveDbData.
        // false queues an asynchronous DB_ADD instead. Either way the record is added; the flag
        // only chooses timing, unlike saveLivePlay, where false means no write.
        ServiceManager.getLogService().develop("StorageHelper.saveLivePlayRecord", "----save livePlayRecord------------");
        if (isSave) {
            // save record
            StorageManager.getInstance().saveDbData("tvb_data_release", "livePlay", livePlayRecord, 4);
        } else {
            // save record asynchronously
            DBTasks tasks = new DBTasks("tvb_data_release", "livePlay", livePlayRecord, DBTasks.DBOperation.DB_ADD);
            DBTaskLauncher.executeTasks(tasks);
        }
    }

    /**
     * 赛事集锦收藏或取消收藏
     * @param dataMacthCollectionReservation 实体对象
     * @param isSave 是否保存
     */
    public void saveMatchCollection(DataDefine.MatchCollectData dataMacthCollectionReservation, boolean isSave) {
        // A null argument is skipped by the instanceof test. Deleting is a single-row delete keyed
        // by the record's sid.
        if (dataMacthCollectionReservation instanceof DataDefine.MatchCollectData) {
            if (isSave) {
                // save record
                DBTasks tasks = new DBTasks("tvb_data_release", "matchCollection_new", dataMacthCollectionReservation, DBTasks.DBOperation.DB_ADD);
                DBTaskLauncher.executeTasks(tasks);
            } else {
                GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
                resultWrapper.cancelled = false; // cancel means delete single
                resultWrapper.data = dataMacthCollectionReservation.sid;
                DBTasks tasks = new DBTasks("tvb_data_release", "matchCollection_new", resultWrapper, DBTasks.DBOperation.DB_DELETE);
                DBTaskLauncher.executeTasks(tasks);
            }
        }
    }

    /**
     * 删除赛事集锦收藏记录
     */
    public void deleteAllMatchCollections() {
        // Removes every row of matchCollection_new in one task.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.cancelled = true; // cancel means delete all
        DBTasks tasks = new DBTasks("tvb_data_release", "matchCollection_new", resultWrapper, DBTasks.DBOperation.DB_DELETE);
        DBTaskLauncher.executeTasks(tasks);
    }

    /**
     * 我的频道
     * @param liveCategoryItem 实体对象
     * @param isSave 是否保存
     */
    public void saveMyChannel(LiveDefine.LiveCategory.LiveCategoryItem liveCategoryItem, boolean isSave) {
        // A null argument is skipped by the instanceof test. Saving adds the category item.
        // Deleting is keyed by its sid.
        if (liveCategoryItem instanceof LiveDefine.LiveCategory.LiveCategoryItem) {
            if (isSave) {
                // save record
                DBTasks tasks = new DBTasks("tvb_data_release", "myChannel", liveCategoryItem, DBTasks.DBOperation.DB_ADD);
                DBTaskLauncher.executeTasks(tasks);
            } else {
                // delete by liveCategoryItem
                GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
                resultWrapper.cancelled = false; // cancel means delete single
                resultWrapper.data = liveCategoryItem.sid;
                DBTasks tasks = new DBTasks("tvb_data_release", "myChannel", resultWrapper, DBTasks.DBOperation.DB_DELETE);
                DBTaskLauncher.executeTasks(tasks);
            }
        }
    }

    /**
     * 短视频视频收藏记录
     */
    public void saveShortVideoCollect(DBDefine.INFO_HISTORY infoHistory) {
        // Add-only. The instanceof test makes a null record a no-op. Removal goes through
        // deleteShortVideoCollect, which takes the sid instead.
        if (infoHistory instanceof DBDefine.INFO_HISTORY) {
            // save record
            DBTasks tasks = new DBTasks("tvb_data_release", "shortVideoCollect_new", infoHistory, DBTasks.DBOperation.DB_ADD);
            DBTaskLauncher.executeTasks(tasks);
        }
    }

    /**
     * 删除短视频视频收藏记录
     */
    public void deleteShortVideoCollect(String infoHistorySid) {

        // delete by sid
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        // A single-row delete keyed by the given sid. There is no null check, so the value is
        // passed on as given.
        resultWrapper.cancelled = false; // cancel means delete single
        resultWrapper.data = infoHistorySid;
        DBTasks tasks = new DBTasks("tvb_data_release", "shortVideoCollect_new", resultWrapper, DBTasks.DBOperation.DB_DELETE);
        DBTaskLauncher.executeTasks(tasks);

    }

    /**
     * 查询所有短视频收藏记录
     */
    public Object getShortVideoCollectAll(EventParams.IFeedback feedback) {
        // Sets success to true and leaves data empty, the whole-subtable form used by queryAll,
        // here fixed to shortVideoCollect_new.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = true;

        // whether execute task asynchronously.
        DBTasks tasks = new DBTasks("tvb_data_release",
                                    "shortVideoCollect_new",
                resultWrapper,
                DBTasks.DBOperation.DB_QUERY);
        if (feedback != null) {
            DBTaskLauncher.executeTasks(feedback, tasks);
            return null;
        }

        // get data directly.
        return AppInitializer.getStorageManager().queryDbValue(
                "tvb_data_release",
                                                                "shortVideoCollect_new",
                resultWrapper,
                4);
    }

    /**
     * 删除缓存的视频收藏的所有数据
     */
    public void deleteAllShortVideoCollects() {
        // Clears every row of shortVideoCollect_new in one task.
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.cancelled = true; // cancel means delete all
        DBTasks tasks = new DBTasks("tvb_data_release", "shortVideoCollect_new", resultWrapper, DBTasks.DBOperation.DB_DELETE);
        DBTaskLauncher.executeTasks(tasks);
    }

    /**
     * 体育直播预约/提醒
     */
    public void saveSportsLiveReservation(DataDefine.SportsLiveReservation dbSportsLiveReservation, boolean reserve) {
        // reserve true adds the record. false queues a single-row delete keyed by the record's
        // sid.
        if (reserve) {
            // save record
            DBTasks tasks = new DBTasks("tvb_data_release", "sportsLiveReservation_new", dbSportsLiveReservation, DBTasks.DBOperation.DB_ADD);
            DBTaskLauncher.executeTasks(tasks);
        } else {
            // delete by sid
            GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
            resultWrapper.cancelled = false; // cancel means delete single
            resultWrapper.data = dbSportsLiveReservation.sid;
            DBTasks tasks = new DBTasks("tvb_data_release", "sportsLiveReservation_new", resultWrapper, DBTasks.DBOperation.DB_DELETE);
            DBTaskLauncher.executeTasks(tasks);
        }
    }

    /**
     * 删除所有体育直播预约/提醒信息
     */
    public void deleteSportsLiveReservations() {
        // Delegates to deleteSportsReservationsOfType with the sports reservation type, so only
        // that type is targeted rather than the whole subtable.
        deleteSportsReservationsOfType(DBDefine.LiveReservationType.RESERVATION_SPORT);
    }

    public void deleteSportsReservationsOfType(DBDefine.LiveReservationType type) {
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.cancelled = true;
        // The payload is the LiveReservationType constant itself, so the delete is scoped by the
        // type passed in.
        DBTasks tasks = new DBTasks("tvb_data_release", "sportsLiveReservation_new", type, DBTasks.DBOperation.DB_DELETE);
        DBTaskLauncher.executeTasks(tasks);
    }

    // 获取未读消息数
    public Object getUnreadCount(EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultWrapper resultWrapper = new GlobalDBDefine.ResultWrapper();
        resultWrapper.success = true;
        // The query string in data, together with success set to true, selects the unread count
        // from messageRecord_new.
        resultWrapper.data = "unread_count";

        // whether execute task asynchronously.
        DBTasks tasks = new DBTasks("tvb_data_release",
                                    "messageRecord_new",
                resultWrapper,
                DBTasks.DBOperation.DB_QUERY);
        if (feedback != null) {
            DBTaskLauncher.executeTasks(feedback, tasks);
            // With a callback this returns 0 at once and the real count arrives through the
            // feedback. The returned 0 says nothing about how many messages are actually stored.
            return 0;
        }

        // get data directly.
        return AppInitializer.getStorageManager().queryDbValue(
                "tvb_data_release",
                                                                "messageRecord_new",
                resultWrapper,
                4);
    }
}
