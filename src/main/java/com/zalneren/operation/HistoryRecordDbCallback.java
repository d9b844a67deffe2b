/*
 * Implements the SqliteCallback hooks for the newHistoryRecord play-history table, scoping each
 * read and write to the user id from CommonUtil.getStoredUserId (progress updates may name another
 * user). Each public hook checks the runtime type and flags of its Object argument and routes it
 * to a private helper; the tablename argument is not consulted. Inserts and progress updates go
 * through addItem and updateItem, and their list forms run them one by one inside a single
 * transaction. Reads map table columns onto DBDefine.INFO_HISTORY, and the full listing also
 * collapses repeated sids and builds the ordered sid lists and map held in INFO_HISTORY_STORE.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.lib.util.CommonUtil;
import com.zalneren.define.DBDefine;
import com.zalneren.cache.MatchJsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NewHistoryRecord表的的data的增删改查回调接口
 */
public class HistoryRecordDbCallback implements SqliteCallback {

    /**
     * Log tag passed to every develop-level log call below; the class keeps no other state, so
     * separate calls share nothing.
     */
    private static final String TAG = "HistoryRecordOperation";

    /**
     * For a list, true means every item was inserted as a new row, and an empty list also gives
     * true. For a single item only an insert yields true, so overwriting or ignoring an existing
     * row returns false.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper dbHelper, String tablename, Object data) {
        // List elements are not type-checked here. A non-INFO_HISTORY element throws
        // ClassCastException inside addList's loop, which addList catches: the transaction is
        // rolled back and false is returned.
        boolean result = false;
        // An ArrayList is taken as a batch of INFO_HISTORY. Any other type returns false.
        if (data instanceof ArrayList) {
            //noinspection unchecked
            result = addList(dbHelper, (ArrayList<DBDefine.INFO_HISTORY>) data);
        } else if (data instanceof DBDefine.INFO_HISTORY) {
            result = addItem(dbHelper,(DBDefine.INFO_HISTORY) data);
        }
        return result;
    }

    /**
     * True does not mean a row changed, because an update that matches no row still counts as
     * success. As with onAdd, a list holding other element types fails inside updateList's loop,
     * rolls back and returns false.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper dbHelper, String tablename, Object data) {
        boolean result = false;
        if (data != null) {
            // A single HistoryParam or an ArrayList of them is accepted. Null or other types
            // return false.
            if (data instanceof DBDefine.HistoryParam) {
                result = updateItem(dbHelper,(DBDefine.HistoryParam) data);
            } else if (data instanceof ArrayList) {
                //noinspection unchecked
                result = updateList(dbHelper, (ArrayList<DBDefine.HistoryParam>) data);
            }
        }
        return result;
    }

    /**
     * A ResultWrapper is the only accepted argument. Any other object, including null, returns
     * false without touching the table.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper dbHelper, String tablename, Object data) {
        boolean result = false;
        if(data instanceof GlobalDBDefine.ResultWrapper){
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper) data;
            // cancelled selects a bulk delete, where a String in data limits it to that type.
            // Otherwise data is the sid of one record.
            if (wrapper.cancelled) {
                result = deleteAllOrByType(dbHelper, wrapper.data);
            } else {
                // deleteItem returns true when wrapper.data is not a String, so this path reports
                // success even though nothing is deleted.
                result = deleteItem(dbHelper, wrapper.data);
            }
        }
        return result;
    }

    /**
     * The returned object's type depends on the branch: an INFO_HISTORY_STORE from queryAll, an
     * INFO_HISTORY or null from queryItem, or a Boolean from hasData. Callers must cast according
     * to what they passed in.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper dbHelper, String tablename, Object data) {
        Object result;
        if (data instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper) data;
            // Here success selects a full listing for the stored user. Otherwise data is treated
            // as a HistoryParam for a single lookup.
            if (wrapper.success) {
                String type = wrapper.message;
                // The listing always covers the stored user id, whatever else the wrapper carries.
                result = queryAll(dbHelper, CommonUtil.getStoredUserId());
            } else {
                result = queryItem(dbHelper, wrapper.data);
            }
        } else {
            //是否有数据
            result = hasData(dbHelper);
        }
        return result;
    }

    /**
     * 删除一条历史播放记录
     */
    private boolean deleteItem(SQLiteOpenHelper mDbHelper, Object data){
        // Starts as true, so a non-String argument returns true without running a delete. Only an
        // exception turns it false.
        boolean result = true;
        if (data instanceof String) {
            String sid = (String) data;
            // Rows of other users that share this sid are never touched.
            String userId = CommonUtil.getStoredUserId();
            try {
                String whereClause = "sid = ? and userId = ?";
                String[] whereArgs = new String[] { sid, userId };
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                // The count of removed rows is discarded. Deleting a sid with no row still returns
                // true, and every row of this user sharing the sid is removed together.
                db.delete("newHistoryRecord", whereClause, whereArgs);
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "onDeleteItem::Exception: " + e);
                result = false;
            }
        }
        return result;
    }

    /**
     * 根据类型删除播放历史记录
     */
    private boolean deleteAllOrByType(SQLiteOpenHelper mDbHelper, Object data) {
        // Turns true only after a delete statement completes, whether or not any row matched.
        boolean result = false;
        String userId = CommonUtil.getStoredUserId();
        // 类型 不为null 删除某一类型的播放历史记录
        if (data instanceof String) {
            String type = (String) data;
            ServiceManager.getLogService().develop(TAG, "onDeleteAll by type::type = " + type);
            try {
                String whereClause = "type = ? and userId = ?";
                String[] whereArgs = new String[] { type, userId };
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                // Removes all of this user's rows whose stored type equals the given string
                // exactly.
                db.delete("newHistoryRecord", whereClause, whereArgs);
                result = true;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "onDeleteAll::Exception: " + e);
            }
        } else {
            ServiceManager.getLogService().develop(TAG, "onDeleteAll");
            try {
                // Any non-String data, null included, clears this user's whole history.
                String whereClause = "userId = ?";
                String[] whereArgs = new String[] { userId };
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                db.delete("newHistoryRecord", whereClause, whereArgs);
                result = true;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "onDeleteAll::Exception: " + e);
            }

        }
        return result;
    }

    /**
     * 查询一条历史播放记录
     */
    private Object queryItem(SQLiteOpenHelper mDbHelper, Object data) {
        // Only a HistoryParam is looked up. Any other argument, no match, two empty keys or a read
        // exception all return null.
        Cursor cursor = null;
        if (data instanceof DBDefine.HistoryParam) {
            String userId = CommonUtil.getStoredUserId();
            DBDefine.HistoryParam historyParam = (DBDefine.HistoryParam) data;
            try {
                String whereClause;
                String[] whereArgs;
                // sid takes priority over episodeSid. When both are empty, no query runs and null
                // is returned.
                if (historyParam.sid != null && historyParam.sid.length() > 0) {
                    whereClause = "sid = ? and userId = ?";
                    whereArgs = new String[] { historyParam.sid, userId };
                    // The null projection returns every column, which the by-name getColumnIndex
                    // lookups below rely on.
                    cursor = mDbHelper.getReadableDatabase().query("newHistoryRecord", null, whereClause, whereArgs, null, null, null);
                } else if (historyParam.episodeSid != null && historyParam.episodeSid.length() > 0) {
                    whereClause = "episodeSid = ? and userId = ?";
                    whereArgs = new String[] { historyParam.episodeSid, userId };
                    cursor = mDbHelper.getReadableDatabase().query("newHistoryRecord", null, whereClause, whereArgs, null, null, null);
                }
                // Only the first matching row is read, even if several rows share the key.
                if (cursor != null && cursor.moveToFirst()) {
                    DBDefine.INFO_HISTORY item = new DBDefine.INFO_HISTORY();
                    item.type = cursor.getString(cursor.getColumnIndex("type"));
                    item.sid = cursor.getString(cursor.getColumnIndex("sid"));
                    item.viewDuration = cursor.getInt(cursor.getColumnIndex("viewDuration"));
                    item.viewEpisode = cursor.getString(cursor.getColumnIndex("viewEpisode"));
                    item.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    item.title = cursor.getString(cursor.getColumnIndex("title"));
                    item.addDateTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                    item.episodeCount = cursor.getString(cursor.getColumnIndex("episodeCount"));
                    item.episodeSid = cursor.getString(cursor.getColumnIndex("episodeSid"));
                    item.episodeSidList = cursor.getString(cursor.getColumnIndex("episodesidList"));
                    item.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                    item.isHD = cursor.getInt(cursor.getColumnIndex("isHd"));
                    item.linkData = cursor.getString(cursor.getColumnIndex("linkData"));
                    // offLineFlag and playOver are fixed to false rather than read from the row,
                    // even though addItem stores a playOver column.
                    item.offLineFlag = false;
                    item.playOver = false;
                    item.score = cursor.getString(cursor.getColumnIndex("score"));
                    item.tagCode = cursor.getString(cursor.getColumnIndex("tagCode"));
                    item.tagIconCode = cursor.getString(cursor.getColumnIndex("tagIconCode"));
                    item.tagIconUrl = cursor.getString(cursor.getColumnIndex("tagIconUrl"));
                    item.updateEpisode = cursor.getString(cursor.getColumnIndex("updateEpisode"));
                    // Several fields come from columns with different names: updateTime from
                    // effectiveTime, playSource from textTempOne, markCode from textTempTwo, and
                    // addDateTime from updateTimeStamp.
                    item.updateTime = cursor.getString(cursor.getColumnIndex("effectiveTime"));
                    item.browseEpisode = cursor.getString(cursor.getColumnIndex("browseEpisode"));
                    item.source = cursor.getString(cursor.getColumnIndex("source"));
                    item.definition = cursor.getString(cursor.getColumnIndex("definition"));
                    item.videoScale = cursor.getInt(cursor.getColumnIndex("videoScale"));
                    item.praiseState = cursor.getInt(cursor.getColumnIndex("praiseState"));
                    item.playerType = cursor.getInt(cursor.getColumnIndex("playerType"));
                    item.playSource = cursor.getString(cursor.getColumnIndex("textTempOne"));
                    item.markCode = cursor.getString(cursor.getColumnIndex("textTempTwo"));
                    // userId and dbUpdateTime are not filled on this path, unlike in queryAll.
                    item.vid = cursor.getString(cursor.getColumnIndex("vid"));
                    // Returning from inside the try still runs the finally block, so the cursor is
                    // closed before the item reaches the caller.
                    return item;
                }
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "onQueryItem::Exception: " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 查询全部
     */
    private Object queryAll(SQLiteOpenHelper mDbHelper, String userId) {
        // Always returns a store, never null. After an exception it carries whatever rows were
        // gathered before the failure, because the fields are assigned after the finally block.
        DBDefine.INFO_HISTORY_STORE storeItem = new DBDefine.INFO_HISTORY_STORE();
        ArrayList<DBDefine.INFO_HISTORY> list = new ArrayList<DBDefine.INFO_HISTORY>();
        ArrayList<String> sidList = new ArrayList<String>();
        ArrayList<String> updateSidList = new ArrayList<String>();
        StringBuilder updateHistorySids = new StringBuilder();
        // titleList and updateTimestampList feed only the two log lines at the end and are not put
        // in the store.
        String titleList = "";
        String updateTimestampList = "";
        Map<String, String> historySidViewEpisodeMap = new HashMap<String, String>();
        Cursor cursor = null;
        String whereClause = "userId = ?";
        String[] whereArgs = new String[] { userId };
        String orderby = "updateTimeStamp asc";
        try {
            // Ascending updateTimeStamp order is what the duplicate rule and the list ordering
            // below depend on. Reversing it would change which duplicate is kept.
            cursor = mDbHelper.getReadableDatabase().query("newHistoryRecord", null, whereClause, whereArgs, null, null, orderby);
            // The loop walks by count rather than by moveToNext's return value, so every branch of
            // the body must advance the cursor exactly once to keep the row and the index in step.
            cursor.moveToFirst();

            // Holds every sid kept so far. contains is a linear scan, so the cost of the duplicate
            // check grows with the square of the row count.
            List<String> addedSids = new ArrayList<String>();
            for (int i = 0; i < cursor.getCount(); i++) {
                DBDefine.INFO_HISTORY item = new DBDefine.INFO_HISTORY();
                item.sid = cursor.getString(cursor.getColumnIndex("sid"));
                // Rows with a repeated non-empty sid are skipped. Because the scan is oldest
                // first, the oldest row of each sid is the one kept, along with its viewEpisode in
                // the map. Rows with an empty or null sid are never treated as duplicates.
                // Example: A@1, B@2, A@3 gives history [B, A@1] and updateHistorySids "A,B".
                if (!TextUtils.isEmpty(item.sid) && addedSids.contains(item.sid)) {//有重复的数据
                    cursor.moveToNext();
                    continue;
                } else {
                    // Null or empty sids are recorded too but never compared, so each such row is
                    // kept as its own entry.
                    addedSids.add(item.sid);
                    item.userId = userId;
                    item.type = cursor.getString(cursor.getColumnIndex("type"));
                    item.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    item.title = cursor.getString(cursor.getColumnIndex("title"));
                    item.addDateTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                    item.viewDuration = cursor.getInt(cursor.getColumnIndex("viewDuration"));
                    item.viewEpisode = cursor.getString(cursor.getColumnIndex("viewEpisode"));
                    item.episodeCount = cursor.getString(cursor.getColumnIndex("episodeCount"));
                    item.episodeSid = cursor.getString(cursor.getColumnIndex("episodeSid"));
                    item.episodeSidList = cursor.getString(cursor.getColumnIndex("episodesidList"));
                    item.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                    item.isHD = cursor.getInt(cursor.getColumnIndex("isHd"));
                    item.linkData = cursor.getString(cursor.getColumnIndex("linkData"));
                    item.offLineFlag = false;
                    item.playOver = false;
                    item.score = cursor.getString(cursor.getColumnIndex("score"));
                    item.tagCode = cursor.getString(cursor.getColumnIndex("tagCode"));
                    item.tagIconCode = cursor.getString(cursor.getColumnIndex("tagIconCode"));
                    item.tagIconUrl = cursor.getString(cursor.getColumnIndex("tagIconUrl"));
                    item.updateEpisode = cursor.getString(cursor.getColumnIndex("updateEpisode"));
                    item.browseEpisode = cursor.getString(cursor.getColumnIndex("browseEpisode"));
                    item.source = cursor.getString(cursor.getColumnIndex("source"));
                    item.definition = cursor.getString(cursor.getColumnIndex("definition"));
                    item.videoScale = cursor.getInt(cursor.getColumnIndex("videoScale"));
                    item.praiseState = cursor.getInt(cursor.getColumnIndex("praiseState"));
                    // dbUpdateTime and addDateTime both come from updateTimeStamp, and
                    // updateTimestampList logs the former.
                    item.dbUpdateTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                    item.playerType = cursor.getInt(cursor.getColumnIndex("playerType"));
                    item.playSource = cursor.getString(cursor.getColumnIndex("textTempOne"));
                    item.markCode = cursor.getString(cursor.getColumnIndex("textTempTwo"));
                    item.vid = cursor.getString(cursor.getColumnIndex("vid"));
                    // updateSidList keeps the kept sids oldest first. For rows without a sid it
                    // holds the null or empty value as read.
                    updateSidList.add(item.sid);
                    // The first row is never skipped, so only later rows get a leading comma.
                    if (i > 0) {
                        updateHistorySids.append(",");
                    }
                    updateHistorySids.append(item.sid);
                    // Rows arrive oldest first, so inserting at index 0 makes history and sid
                    // newest first. updateSidList and updateHistorySids keep the oldest-first
                    // order.
                    list.add(0, item);
                    sidList.add(0, item.sid);
                    if (item != null) {
                        if (item.title != null) {
                            titleList += item.title;
                            titleList += ",";
                        }
                        updateTimestampList += item.dbUpdateTime;
                        updateTimestampList += ",";
                    }
                    // Keyed by sid, so rows with the same empty value (HashMap accepts a null key)
                    // share one entry. The newest such row's viewEpisode wins, because later rows
                    // overwrite earlier ones.
                    historySidViewEpisodeMap.put(item.sid, item.viewEpisode);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "queryAll->Exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        storeItem.history = list;
        storeItem.sid = sidList;
        storeItem.updateSidList = updateSidList;
        storeItem.updateHistorySids = updateHistorySids.toString();
        storeItem.historySidViewEpisodeMap = historySidViewEpisodeMap;
        ServiceManager.getLogService().develop(TAG, "titleList: " + titleList);
        ServiceManager.getLogService().develop(TAG, "updateTimestampList: " + updateTimestampList);
        return storeItem;
    }

    /**
     * 按类型查询
     */
    private ArrayList<DBDefine.INFO_HISTORY> queryByType(SQLiteOpenHelper mDbHelper, String type) {
        // Repeats queryAll's scan for the stored user and keeps only rows whose type equals the
        // argument, newest first. vid, episodeSidList, playSource, updateTime, dbUpdateTime and
        // userId are left unset on the items.
        Cursor cursor = null;
        ArrayList<DBDefine.INFO_HISTORY> list = new ArrayList<DBDefine.INFO_HISTORY>();
        // The type filter is applied in Java, not in the where clause, so the query still reads
        // all of this user's rows.
        String userId = CommonUtil.getStoredUserId();
        String whereClause = "userId = ?";
        String[] whereArgs = new String[] { userId };
        String orderby = "updateTimeStamp asc";
        try {
            cursor = mDbHelper.getReadableDatabase().query("newHistoryRecord", null, whereClause, whereArgs, null, null, orderby);
            cursor.moveToFirst();
            List<String> addedSids = new ArrayList<String>();
            // As in queryAll, the index counts raw rows and every branch advances the cursor once.
            for (int i = 0; i < cursor.getCount(); i++) {
                DBDefine.INFO_HISTORY item = new DBDefine.INFO_HISTORY();
                item.sid = cursor.getString(cursor.getColumnIndex("sid"));
                if (!TextUtils.isEmpty(item.sid) && addedSids.contains(item.sid)) {//有重复的数据
                    cursor.moveToNext();
                    continue;
                } else {
                    addedSids.add(item.sid);
                    item.type = cursor.getString(cursor.getColumnIndex("type"));
                    item.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    item.title = cursor.getString(cursor.getColumnIndex("title"));
                    item.addDateTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                    item.viewDuration = cursor.getInt(cursor.getColumnIndex("viewDuration"));
                    item.viewEpisode = cursor.getString(cursor.getColumnIndex("viewEpisode"));
                    item.episodeCount = cursor.getString(cursor.getColumnIndex("episodeCount"));
                    item.episodeSid = cursor.getString(cursor.getColumnIndex("episodeSid"));
                    item.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                    item.isHD = cursor.getInt(cursor.getColumnIndex("isHd"));
                    item.linkData = cursor.getString(cursor.getColumnIndex("linkData"));
                    item.offLineFlag = false;
                    item.playOver = false;
                    item.score = cursor.getString(cursor.getColumnIndex("score"));
                    item.tagCode = cursor.getString(cursor.getColumnIndex("tagCode"));
                    item.tagIconCode = cursor.getString(cursor.getColumnIndex("tagIconCode"));
                    item.tagIconUrl = cursor.getString(cursor.getColumnIndex("tagIconUrl"));
                    item.updateEpisode = cursor.getString(cursor.getColumnIndex("updateEpisode"));
                    item.browseEpisode = cursor.getString(cursor.getColumnIndex("browseEpisode"));
                    item.source = cursor.getString(cursor.getColumnIndex("source"));
                    item.definition = cursor.getString(cursor.getColumnIndex("definition"));
                    item.videoScale = cursor.getInt(cursor.getColumnIndex("videoScale"));
                    item.praiseState = cursor.getInt(cursor.getColumnIndex("praiseState"));
                    item.playerType = cursor.getInt(cursor.getColumnIndex("playerType"));
                    item.markCode = cursor.getString(cursor.getColumnIndex("textTempTwo"));
                    // Type is filtered after de-duplication. If the kept oldest row of a sid has
                    // another type, that sid is left out even when a newer duplicate matches.
                    if (type.equals(item.type)) {
                        list.add(0, item);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // A null type throws on the first kept row. The exception is logged and the list,
            // still empty at that point, is returned.
            ServiceManager.getLogService().develop(TAG, "doQuery->Exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 是否有数据
     */
    private boolean hasData(SQLiteOpenHelper mDbHelper) {
        // Reads every column of every row of the stored user only to test the count. True means at
        // least one row exists, and any exception is reported as false.
        Cursor cursor = null;
        try {
            String userId = CommonUtil.getStoredUserId();
            String whereClause = "userId = ? ";
            String[] whereArgs = new String[] { userId };
            cursor = mDbHelper.getReadableDatabase().query("newHistoryRecord", null, whereClause, whereArgs, null, null, null);
            // The return inside the try still closes the cursor through the finally block.
            return cursor.getCount() > 0;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "getQueryMacData->Exception: " + e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 添加
     */
    private boolean addItem(SQLiteOpenHelper mDbHelper,DBDefine.INFO_HISTORY item) {
        // Returns true only after an insert. Updates, ignored stale writes, rejected old items and
        // exceptions all return false.
        boolean result = false;
        Cursor cursor = null;
        // The row is always keyed by the stored user id. Any userId on the item is not written.
        String userId = CommonUtil.getStoredUserId();

        // The values are built once and used for either the insert or the update below. score,
        // linkData and isHd are not among them, so an insert leaves those columns at their
        // defaults and an update leaves them unchanged.
        ContentValues cv = new ContentValues();
        cv.put("sid", item.sid);
        cv.put("title", item.title);
        cv.put("episodeCount", item.episodeCount);
        cv.put("imgUrl", item.imgUrl);
        cv.put("type", item.type);
        cv.put("viewEpisode", item.viewEpisode);
        cv.put("viewDuration", item.viewDuration);
        cv.put("duration", item.duration);
        cv.put("updateEpisode", item.updateEpisode);
        cv.put("episodeSid", item.episodeSid);
        String episodesidList = item.episodeSid;
        // A new row starts its episodesidList from an empty list holding just this episodeSid.
        episodesidList = MatchJsonHelper.appendTagItem("", episodesidList);
        cv.put("episodesidList", episodesidList);
        cv.put("tagCode", item.tagCode);
        cv.put("tagIconUrl", item.tagIconUrl);
        cv.put("tagIconCode", item.tagIconCode);
        cv.put("browseEpisode", item.browseEpisode);
        cv.put("playOver", item.playOver);
        cv.put("userId", userId);
        cv.put("uploadSuccessFlag", item.uploadSuccessFlag);
        // The item's addDateTime becomes updateTimeStamp, which orders every listing, decides
        // stale-write rejection below and picks the eviction victim.
        cv.put("updateTimeStamp", item.addDateTime);
        cv.put("source", item.source);
        cv.put("definition", item.definition);
        cv.put("videoScale", item.videoScale);
        cv.put("praiseState", item.praiseState);
        cv.put("playerType", item.playerType);
        cv.put("vid", item.vid);
        cv.put("textTempOne", item.playSource);
        cv.put("textTempTwo", item.markCode);
        try {
            String whereClause = "sid = ? and userId = ?";
            String[] whereArgs = new String[] { item.sid, userId };
            // Looks up an existing row for this sid and user to choose between updating it and
            // inserting a new one.
            cursor = mDbHelper.getReadableDatabase().query("newHistoryRecord", null, whereClause, whereArgs, null, null, null);
            // In this branch result stays false even when the row is updated. The method returns
            // true only when a new row is inserted.
            if (cursor.moveToFirst()) {
                String oldepisodesid = cursor.getString(cursor.getColumnIndex("episodesidList"));
                // The stored episodesidList is merged with the new episodeSid, so the row
                // accumulates every episode ever added for this sid.
                String newepisodesidlist = MatchJsonHelper.appendTagItem(oldepisodesid, item.episodeSid);
                cv.put("episodesidList", newepisodesidlist);
                // Example: with a stored stamp of 1000, an item stamped 1500 overwrites the row.
                // One stamped 1000 or 900 leaves the row as it is, and the merged episodesidList
                // is discarded along with it.
                long updateTimeStamp = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                // An existing row is overwritten only by a strictly newer addDateTime. An equal or
                // older write is ignored, so replayed or late records cannot roll progress back.
                if (item.addDateTime > updateTimeStamp) {
                    // Every column in cv is overwritten, so item fields that are null become NULL
                    // in the row.
                    mDbHelper.getReadableDatabase().update("newHistoryRecord", cv, whereClause, whereArgs);
                }
            } else {
                boolean canAdd = true;
                // The first cursor is closed before the variable is reused, because the finally
                // block closes only the second one.
                cursor.close();
                // Oldest-first order puts the eviction candidate on the first row.
                cursor = mDbHelper.getReadableDatabase().query("newHistoryRecord", null, "userId = ?", new String[] { userId }, null, null, "updateTimeStamp asc");
                // 记录满200条时删除最早的一条，比最早的还旧则不添加
                if (cursor.getCount() >= 200) {
                    if (cursor.moveToFirst()) {
                        long oldestDateTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                        // Example: with 200 rows whose oldest stamp is 100, an item stamped 90 is
                        // dropped and false is returned. One stamped 100 evicts that oldest sid
                        // and is inserted. The count includes rows that repeat a sid.
                        if (item.addDateTime < oldestDateTime) {
                            canAdd = false;
                        } else {
                            String deleteSid = cursor.getString(cursor.getColumnIndex("sid"));
                            // This deletes every row of this user with the evicted sid, not just
                            // the oldest one.
                            mDbHelper.getWritableDatabase().delete("newHistoryRecord", "sid = ? and userId = ? ", new String[] { deleteSid, userId });
                        }
                    }
                }
                if (canAdd) {
                    // insert reports failure by returning -1 rather than throwing. That value is
                    // not checked, so result becomes true whenever no exception occurs.
                    mDbHelper.getWritableDatabase().insert("newHistoryRecord", null, cv);
                    result = true;
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "onAddItem::Exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 添加播放历史记录
     */
    private boolean addList(SQLiteOpenHelper mDbHelper, ArrayList<DBDefine.INFO_HISTORY> list) {
        // An empty list commits an empty transaction and returns true.
        boolean result = true;
        try {
            SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
            // All inserts, updates and evictions done by addItem run inside this one transaction
            // on the helper's database.
            sqLiteDatabase.beginTransaction();
            try {
            // addItem catches its own exceptions, so one failing item neither aborts the loop nor
            // stops the commit. It only turns the result false. Updates of existing rows also
            // count as false here.
            for (DBDefine.INFO_HISTORY element : list) {
                if (false == addItem(mDbHelper,element)) {
                    result = false;
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached. An
                // exception escaping the loop rolls back every item, and the outer catch then
                // returns false.
                sqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "addHistoryList->Exception: " + e);
            result = false;
        }
        return result;
    }


    /**
     * 修改一条历史播放记录
     *
     */
    private boolean updateItem(SQLiteOpenHelper mDbHelper, DBDefine.HistoryParam historyParam) {
        // The count of affected rows is never examined. Only an exception turns this false.
        boolean result = true;
        String userId = CommonUtil.getStoredUserId();
        ContentValues cv = new ContentValues();
        String newSid = historyParam.newSid;
        // A non-empty newSid switches to re-keying mode. The row's sid and catalog fields are
        // replaced unconditionally, so null values here clear those columns.
        if (!TextUtils.isEmpty(newSid)) {
            // Re-keying moves the row found by the old historyParam.sid to newSid. Progress fields
            // such as viewEpisode and viewDuration keep their stored values.
            cv.put("sid", newSid);
            cv.put("title", historyParam.title);
            cv.put("imgUrl", historyParam.imgUrl);
            cv.put("score", historyParam.score);
            cv.put("updateEpisode", historyParam.updateEpisode);
            cv.put("episodeCount", historyParam.episodeCount);
            cv.put("tagIconCode", historyParam.tagIconCode);
        } else {
            // In progress mode only meaningful values are written: non-empty strings, positive
            // durations, and a playerType of zero or more. A negative playerType therefore means
            // "leave unchanged".
            if (false == TextUtils.isEmpty(historyParam.episodeSid)) {
                cv.put("episodeSid", historyParam.episodeSid);
            }
            if (false == TextUtils.isEmpty(historyParam.viewEpisode)) {
                cv.put("viewEpisode", historyParam.viewEpisode);
            }
            if (false == TextUtils.isEmpty(historyParam.updateEpisode)) {
                cv.put("updateEpisode", historyParam.updateEpisode);
            }
            if (false == TextUtils.isEmpty(historyParam.browseEpisode)) {
                cv.put("browseEpisode", historyParam.browseEpisode);
            }
            // Example: a viewDuration of 0 or -1 is skipped and the stored progress is kept, while
            // 120 is written.
            if (historyParam.viewDuration > 0) {
                cv.put("viewDuration", historyParam.viewDuration);
            }
            if (historyParam.duration > 0) {
                cv.put("duration", historyParam.duration);
            }
            if (historyParam.playerType >= 0) {
                cv.put("playerType", historyParam.playerType);
            }
            if (!TextUtils.isEmpty(historyParam.playSource)) {//更新播放源
                cv.put("textTempOne", historyParam.playSource);
            }
            // The target user can be overridden only in progress mode. Re-keying always uses the
            // stored user id.
            if (false == TextUtils.isEmpty(historyParam.userId)) {
                // This changes only the where clause. The row's userId column itself is not
                // rewritten.
                userId = historyParam.userId;
            }
            if (historyParam.updateTime != null && historyParam.updateTime.length() > 0) {
                cv.put("effectiveTime", historyParam.updateTime);
            }
            // markCode and tagIconCode are written whenever they are non-null, so an empty string
            // clears the stored value.
            if (historyParam.markCode != null) {
                cv.put("textTempTwo" , historyParam.markCode);
            }
            if (historyParam.tagIconCode != null) {
                cv.put("tagIconCode", historyParam.tagIconCode);
            }
        }
        try {
            String whereClause = "sid = ? and userId = ?";
            // The row is found by the old sid even in re-keying mode. newSid appears only among
            // the values.
            String[] whereArgs = new String[] { historyParam.sid, userId };
            // SQLiteDatabase.update throws IllegalArgumentException on empty values. When every
            // field was skipped, this lands in the catch and returns false. Matching no row still
            // returns true.
            mDbHelper.getWritableDatabase().update("newHistoryRecord", cv, whereClause, whereArgs);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "onUpdateItem::Exception: " + e);
            result = false;
        }
        return result;
    }

    /**
     * 修改一组历史播放记录
     *
     */
    private boolean updateList(SQLiteOpenHelper mDbHelper, ArrayList<DBDefine.HistoryParam> data) {
        // An empty list commits nothing and returns true.
        boolean result = true;
        try {
            SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            try {
            // Each updateItem catches its own exceptions, so the transaction still commits and a
            // failure only makes the result false.
            for (DBDefine.HistoryParam element : data) {
                if (false == updateItem(mDbHelper,element)) {
                    result = false;
                }
            }
            // Reached even when some items failed, so the successful updates in the batch are
            // kept.
            sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "updateHistoryList->Exception: " + e);
            result = false;
        }
        return result;
    }
}
