/*
 * Stores, updates and reads one user's collected programme records in the SQLite table
 * collectRecord, serving as the SqliteCallback for that store. Each callback entry point looks at
 * the runtime type of the object it receives, and at flags on a ResultWrapper, to pick a private
 * helper. Every helper limits its rows to the user id read from CommonUtil.getStoredUserId at the
 * moment of the call. Adds either refresh an existing row by sid or insert a new one; once a group
 * holds 200 or more rows, a new item replaces the group's oldest row or is dropped. Queries turn
 * cursor rows into INFO_HISTORY objects, newest first, skipping repeated sids, and batch adds and
 * updates run the single-item helpers inside one transaction.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lib.data.model.GlobalDBDefine.ResultWrapper;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.lib.util.CommonUtil;
import com.zalneren.define.DBDefine;
import com.zalneren.define.DBDefine.HistoryParam;
import com.zalneren.define.DBDefine.INFO_COLLECT_STORE;
import com.zalneren.define.DBDefine.INFO_HISTORY;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：收藏类db的操作类
 */
public class CollectRecordOperation implements SqliteCallback {

    /**
     * Tag given to every log call made in this class.
     */
    private String logTag = CollectRecordOperation.class.getSimpleName();

    /**
     * A single INFO_HISTORY goes to addOneItem and an ArrayList goes to addList as one batch. Any
     * other object, null included, returns false and touches nothing. Callers must put only
     * INFO_HISTORY elements in the list, because the cast does not check element types.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper helper, String dbName, Object obj) {
        boolean result = false;
        if (obj instanceof INFO_HISTORY) {
            INFO_HISTORY info = (INFO_HISTORY) obj;
            result = addOneItem(helper, info);
        } else if (obj instanceof ArrayList) {
            ArrayList<INFO_HISTORY> infos = (ArrayList<INFO_HISTORY>) obj;
            result = addList(helper, infos);
        }
        return result;
    }

    /**
     * A HistoryParam goes to updateOneItem and an ArrayList of them goes to updateList. Null or
     * any other object returns false without opening the database.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper helper, String dbName, Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj instanceof HistoryParam) {
                HistoryParam historyParam = (HistoryParam) obj;
                result = updateOneItem(helper, historyParam);
            } else if (obj instanceof ArrayList) {
                ArrayList<HistoryParam> historyParams = (ArrayList<HistoryParam>) obj;
                result = updateList(helper, historyParams);
            }
        }
        return result;
    }

    /**
     * The wrapper's cancelled flag picks the delete mode. When it is true, data is a type code for
     * deleteByType, and a non-Integer there removes all of the user's rows. When it is false, data
     * must be a sid String. Anything other than a ResultWrapper returns false.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper helper, String dbName, Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof ResultWrapper) {
            ResultWrapper wrapper = (ResultWrapper) obj;
            if (wrapper.cancelled) {
                result = deleteByType(helper, wrapper.data);
            } else {
                result = deleteBySid(helper, wrapper.data);
            }
        }
        return result;
    }

    /**
     * The type of the return value depends on the request. A wrapper with success set yields an
     * ArrayList or an INFO_COLLECT_STORE from queryWithFilter. A wrapper without success yields
     * one INFO_HISTORY, or null. Any other argument, null included, yields a Boolean saying
     * whether the current user has rows. Callers must cast the result according to what they sent.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper helper, String dbName, Object obj) {
        Object result;
        if (obj instanceof ResultWrapper) {
            ResultWrapper wrapper = (ResultWrapper)obj;
            if (wrapper.success) {
                String userId = CommonUtil.getStoredUserId();
                result = queryWithFilter(helper, wrapper.data, userId);
            } else {
                result = queryBySid(helper, wrapper.data);
            }
        } else {
            result = hasCollectRecords(helper);
        }
        return result;
    }

    /**
     * The result starts as true, so null or non-String data returns true without deleting
     * anything. A delete that matches zero rows also returns true; only an exception gives false.
     */
    private boolean deleteBySid(SQLiteOpenHelper helper, Object info) {
        boolean result = true;
        if (info != null && info instanceof String) {
            String sid = (String) info;
            String userId = CommonUtil.getStoredUserId();
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.delete("collectRecord", "sid = ? and userId = ?",
                        new String[]{sid, userId});
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Deletes a whole group of the user's rows. An Integer code picks the where clause, and an
     * Integer with no case falls through the switch, deletes nothing and still returns true. Any
     * non-Integer value, null included, removes every row belonging to the user.
     */
    private boolean deleteByType(SQLiteOpenHelper helper, Object objType) {
        boolean result = true;
        String userId = CommonUtil.getStoredUserId();
        try {
            if (objType instanceof Integer) {
                int type = (Integer) objType;
                switch (type) {
                    // Removes rows whose integerTempTwo (read back as linkType) is neither 4 nor
                    // 91. This is the same filter addOneItem uses to count items whose link type
                    // is not a subject type.
                    case 512: {
                        SQLiteDatabase db = helper.getWritableDatabase();
                        db.delete("collectRecord",
                                "userId = ? and integerTempTwo <> ? and integerTempTwo <> ?",
                                new String[]{userId, String.valueOf(4), String.valueOf(91)});
                        break;
                    }

                    // Narrows the 512 group to rows whose type is "kids".
                    case 513: {
                        SQLiteDatabase db = helper.getWritableDatabase();
                        db.delete("collectRecord",
                                "userId = ? and integerTempTwo <> ? and integerTempTwo <> ? " +
                                        "and type = ?",
                                new String[]{userId, String.valueOf(4), String.valueOf(91),
                                        "kids"});
                        break;
                    }

                    // Takes the rest of the 512 group, rows whose type is not "kids". A row with a
                    // NULL type matches neither 513 nor 514, because an SQL comparison with NULL
                    // is never true.
                    case 514: {
                        SQLiteDatabase db = helper.getWritableDatabase();
                        db.delete("collectRecord",
                                "userId = ? and integerTempTwo <> ? and integerTempTwo <> ? " +
                                        "and type <> ?",
                                new String[]{userId, String.valueOf(4), String.valueOf(91),
                                        "kids"});
                        break;
                    }

                    // SQLite matches column names without regard to case, so subtype here names
                    // the subType column that addOneItem writes. Only rows with integerTempTwo 4
                    // or 91 and the subType "subject_anchor" are removed.
                    case 769: {
                        SQLiteDatabase db = helper.getWritableDatabase();
                        db.delete("collectRecord",
                                " userId = ? and (integerTempTwo = ? or integerTempTwo = ?) and " +
                                        "subtype = ?",
                                new String[]{userId, String.valueOf(4), String.valueOf(91),
                                        "subject_anchor"});
                        break;
                    }

                    // Removes rows with integerTempTwo 4 or 91 whose subType is exactly
                    // "subject_kids" or "subject_normal". Rows in that range with any other
                    // subType, or a NULL one, are kept.
                    case 772: {
                        SQLiteDatabase db = helper.getWritableDatabase();
                        db.delete("collectRecord",
                                " userId = ? and (integerTempTwo = ? or integerTempTwo = ?) and " +
                                        "(subtype = ? or subtype = ?)",
                                new String[]{userId, String.valueOf(4), String.valueOf(91),
                                        "subject_kids", "subject_normal"});
                        break;
                    }
                }
            } else {
                // No Integer code was given, so every row for the current user is deleted.
                SQLiteDatabase db = helper.getWritableDatabase();
                db.delete("collectRecord", "userId = ?", new String[]{userId});
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag,"deleteAll->Exception: " + e);
            result = false;
        }
        return result;
    }

    /**
     * Returns the record for one sid of the current user as an INFO_HISTORY. It returns null when
     * no row matches, when info is not a String, or when reading fails. Stored columns map back to
     * fields as follows: updateTimeStamp to addDateTime, effectiveTime to updateTime, textTempOne
     * to markCode, integerTempOne to dataSource and integerTempTwo to linkType. Unlike the list
     * queries, it does not fill userId and does not apply the "LG" tag default.
     */
    private Object queryBySid(SQLiteOpenHelper helper, Object info) {
        INFO_HISTORY historyInfo = null;
        Cursor cursor = null;
        if (info != null && info instanceof String) {
            String sid = (String) info;
            String userId = CommonUtil.getStoredUserId();
            try {
                cursor = helper.getReadableDatabase().query("collectRecord", null,
                        "sid = ? and userId = ?", new String[]{sid, userId},
                        null, null, null);
                // Only the first matching row is read. The query sets no order, so if several rows
                // share the sid, which one is returned is not fixed.
                if (cursor.moveToFirst()) {
                    historyInfo = new INFO_HISTORY();
                    historyInfo.type = cursor.getString(cursor.getColumnIndex("type"));
                    historyInfo.sid = cursor.getString(cursor.getColumnIndex("sid"));
                    historyInfo.viewDuration = cursor.getInt(cursor.getColumnIndex("viewDuration"));
                    historyInfo.viewEpisode = cursor.getString(cursor
                            .getColumnIndex("viewEpisode"));
                    historyInfo.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    historyInfo.title = cursor.getString(cursor.getColumnIndex("title"));
                    historyInfo.addDateTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                    historyInfo.episodeCount = cursor.getString(cursor.getColumnIndex("episodeCount"));
                    historyInfo.episodeSid = cursor.getString(cursor.getColumnIndex("episodeSid"));
                    historyInfo.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                    historyInfo.isHD = cursor.getInt(cursor.getColumnIndex("isHd"));
                    historyInfo.linkData = cursor.getString(cursor.getColumnIndex("linkData"));
                    // The offline and play-over flags are not columns of the table, so they are
                    // always reset to false.
                    historyInfo.offLineFlag = false;
                    historyInfo.playOver = false;
                    historyInfo.score = cursor.getString(cursor.getColumnIndex("score"));
                    historyInfo.tagCode = cursor.getString(cursor.getColumnIndex("tagCode"));
                    historyInfo.tagIconCode = cursor.getString(cursor.getColumnIndex
                            ("tagIconCode"));
                    historyInfo.tagIconUrl = cursor.getString(cursor.getColumnIndex("tagIconUrl"));
                    historyInfo.updateEpisode = cursor.getString(cursor.getColumnIndex
                            ("updateEpisode"));
                    historyInfo.updateTime = cursor.getString(cursor.getColumnIndex
                            ("effectiveTime"));
                    historyInfo.browseEpisode = cursor.getString(cursor.getColumnIndex
                            ("browseEpisode"));
                    historyInfo.flag = cursor.getInt(cursor.getColumnIndex("flag"));
                    historyInfo.imgHorizentalUrl = cursor.getString(cursor.getColumnIndex
                            ("imgHorizentalUrl"));
                    historyInfo.subType = cursor.getString(cursor.getColumnIndex("subType"));
                    historyInfo.programUpdateTime = cursor.getLong(cursor.getColumnIndex
                            ("programUpdateTime"));
                    historyInfo.databaseUpdateTime = cursor.getLong(cursor.getColumnIndex
                            ("databaseUpdateTime"));
                    historyInfo.markCode = cursor.getString(cursor.getColumnIndex("textTempOne"));
                    historyInfo.dataSource = cursor.getInt(cursor.getColumnIndex("integerTempOne"));
                    historyInfo.linkType = cursor.getInt(cursor.getColumnIndex("integerTempTwo"));
                    // uploadSuccessFlag is stored as an integer, and only the value 1 reads as
                    // true.
                    historyInfo.updateFlag = cursor.getInt(cursor.getColumnIndex
                            ("uploadSuccessFlag")) == 1;
                    ServiceManager.getLogService().publish(logTag, "sid = " + historyInfo.sid + ", " +
                            "updateFlag = " + historyInfo.updateFlag);
                }
            } catch (Exception e) {
                // Any exception throws away the partly filled object, so the caller gets null
                // rather than incomplete data.
                historyInfo = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return historyInfo;
    }

    /**
     * Builds an INFO_COLLECT_STORE of the user's rows. Rows are read oldest first by
     * updateTimeStamp, and each one is inserted at index 0, so the per-type and overall lists end
     * newest first. Example: rows A(t=1), B(t=2), C(t=3) give mCollectList [C, B, A] but
     * updateSidList [A, B, C] and updateCollectSids "A,B,C".
     */
    private Object queryAll(SQLiteOpenHelper helper, String userId) {
        Cursor cursor = null;
        INFO_COLLECT_STORE collectAndHistoryInfo = new INFO_COLLECT_STORE();
        INFO_HISTORY historyInfo;
        // Maps each type string to its records, newest first within that type; it is returned as
        // programList.
        Map<String, ArrayList<INFO_HISTORY>> mackCodePrograms = new HashMap<>();
        Map<String, ArrayList<String>> mackCodeSids = new HashMap<>();
        // Maps each type string to its sids, newest first; it is returned as programSidList.
        Map<String, ArrayList<String>> updateProgramsSortByType = new HashMap<String, ArrayList<
                String>>();
        // All kept sids, newest first, in the same order as queryResults.
        ArrayList<String> curProgramSidList = new ArrayList<String>();
        // All kept sids in read order, oldest first, for the update list.
        ArrayList<String> updatePrograms = new ArrayList<String>();
        // The same oldest-first sids joined by commas into one string.
        StringBuilder updateCollectSids = new StringBuilder();
        ArrayList<INFO_HISTORY> queryResults = new ArrayList<INFO_HISTORY>();

        try {
            cursor = helper.getReadableDatabase().query("collectRecord", null, "userId = ?",
                    new String[]{userId}, null, null, "updateTimeStamp asc");
            // On an empty cursor moveToFirst returns false, but the loop then runs zero times, so
            // the method returns a store whose containers are all empty.
            cursor.moveToFirst();
            ArrayList<String> sidList = new ArrayList<>();
            // The loop counts rows with getCount and moves the cursor by hand. Every path,
            // including the skip for a duplicate sid, must call moveToNext, or the same row would
            // be read again.
            for (int i = 0; i < cursor.getCount(); i++) {
                historyInfo = new INFO_HISTORY();
                historyInfo.sid = cursor.getString(cursor.getColumnIndex("sid"));
                // Keeps only the first row seen for each sid; because of the ascending order, that
                // is the oldest one. A null or empty sid is never treated as a duplicate, so every
                // such row is kept.
                if (!TextUtils.isEmpty(historyInfo.sid) && sidList.contains(historyInfo.sid)) {
                    cursor.moveToNext();
                    continue;
                } else {
                    sidList.add(historyInfo.sid);
                }
                historyInfo.userId = userId;
                String type = cursor.getString(cursor.getColumnIndex("type"));
                historyInfo.type = type;
                historyInfo.viewDuration = cursor.getInt(cursor.getColumnIndex("viewDuration"));
                historyInfo.viewEpisode = cursor.getString(cursor.getColumnIndex("viewEpisode"));
                historyInfo.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                historyInfo.title = cursor.getString(cursor.getColumnIndex("title"));

                historyInfo.addDateTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                historyInfo.episodeCount = cursor.getString(cursor.getColumnIndex("episodeCount"));
                historyInfo.episodeSid = cursor.getString(cursor.getColumnIndex("episodeSid"));
                historyInfo.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                historyInfo.isHD = cursor.getInt(cursor.getColumnIndex("isHd"));
                historyInfo.linkData = cursor.getString(cursor.getColumnIndex("linkData"));
                historyInfo.offLineFlag = false;
                historyInfo.playOver = false;
                historyInfo.score = cursor.getString(cursor.getColumnIndex("score"));
                historyInfo.tagCode = cursor.getString(cursor.getColumnIndex("tagCode"));
                historyInfo.tagIconCode = cursor.getString(cursor.getColumnIndex("tagIconCode"));
                historyInfo.tagIconUrl = cursor.getString(cursor.getColumnIndex("tagIconUrl"));
                historyInfo.updateEpisode = cursor.getString(cursor.getColumnIndex("updateEpisode"));
                historyInfo.updateTime = cursor.getString(cursor.getColumnIndex("effectiveTime"));
                historyInfo.browseEpisode = cursor.getString(cursor.getColumnIndex("browseEpisode"));
                historyInfo.flag = cursor.getInt(cursor.getColumnIndex("flag"));
                historyInfo.imgHorizentalUrl = cursor.getString(cursor.getColumnIndex("imgHorizentalUrl"));
                historyInfo.subType = cursor.getString(cursor.getColumnIndex("subType"));
                historyInfo.programUpdateTime = cursor.getLong(cursor.getColumnIndex("programUpdateTime"));
                historyInfo.databaseUpdateTime = cursor.getLong(cursor.getColumnIndex("databaseUpdateTime"));
                historyInfo.markCode = cursor.getString(cursor.getColumnIndex("textTempOne"));
                historyInfo.dataSource = cursor.getInt(cursor.getColumnIndex("integerTempOne"));
                historyInfo.linkType = cursor.getInt(cursor.getColumnIndex("integerTempTwo"));
                historyInfo.updateFlag = cursor.getInt(cursor.getColumnIndex("uploadSuccessFlag")) == 1;
                ServiceManager.getLogService().publish(logTag, "query all: sid = " + historyInfo.sid + ", updateFlag = " + historyInfo.updateFlag + ", browseEpisode = " + historyInfo.browseEpisode);
                updatePrograms.add(historyInfo.sid);
                // i counts cursor rows, skipped duplicates included. Row 0 can never be a
                // duplicate because sidList starts empty, so the joined string never begins with a
                // comma.
                if (i > 0) {
                    updateCollectSids.append(",");
                }
                updateCollectSids.append(historyInfo.sid);
                // An HD item (isHD 1) whose tagIconCode is an empty string, not null, gets "LG" in
                // the returned object only. The stored row is not changed.
                if (historyInfo.tagIconCode != null && historyInfo.tagIconCode.length() == 0 && historyInfo.isHD == 1) {
                    historyInfo.tagIconCode = "LG";
                }
                historyInfo.offLineFlag = false;

                queryResults.add(0, historyInfo);
                curProgramSidList.add(0, historyInfo.sid);
                if (mackCodePrograms.get(type) == null) {
                    mackCodePrograms.put(type, new ArrayList<>());
                }
                mackCodePrograms.get(type).add(0, historyInfo);
                if (updateProgramsSortByType.get(type) == null) {
                    updateProgramsSortByType.put(type, new ArrayList<>());
                }
                updateProgramsSortByType.get(type).add(0, historyInfo.sid);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // On an exception the rows gathered before the failure are still returned in the store
            // rather than null.
            ServiceManager.getLogService().develop(logTag, "queryAll->Exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        collectAndHistoryInfo.collectSidList = mackCodeSids;
        collectAndHistoryInfo.curProgramSidList = curProgramSidList;
        collectAndHistoryInfo.programList = mackCodePrograms;
        collectAndHistoryInfo.programSidList = updateProgramsSortByType;
        collectAndHistoryInfo.updateSidList = updatePrograms;
        collectAndHistoryInfo.updateCollectSids = updateCollectSids.toString();
        collectAndHistoryInfo.mCollectList = queryResults;
        return collectAndHistoryInfo;
    }

    /**
     * An Integer filter returns an ArrayList filtered by that code. Anything else, null included,
     * returns the full INFO_COLLECT_STORE from queryAll.
     */
    private Object queryWithFilter(SQLiteOpenHelper helper, Object obj, String userId) {
        Object result;
        if (obj instanceof Integer) {
            result = queryByType(helper, (int) obj, userId);
        } else {
            result = queryAll(helper, userId);
        }
        return result;
    }

    /**
     * Reads all of the user's rows oldest first, skips repeated sids as queryAll does, and keeps
     * those matching the code, inserting each at index 0 so the list is newest first. Filtering
     * happens in Java, not in SQL. A code with no case, 514 among them, gives an empty list.
     */
    private ArrayList<INFO_HISTORY> queryByType(SQLiteOpenHelper helper, int type, String
            userId) {
        ArrayList<INFO_HISTORY> queryResults = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query("collectRecord",
                    null, "userId = ?", new String[]{userId},
                    null, null, "updateTimeStamp asc");
            // An empty cursor skips the loop, so the method returns an empty list.
            cursor.moveToFirst();
            ArrayList<String> sidList = new ArrayList<>();
            for (int i = 0; i < cursor.getCount(); i++) {
                INFO_HISTORY historyInfo = new INFO_HISTORY();
                historyInfo.sid = cursor.getString(cursor.getColumnIndex("sid"));
                // Keeps the oldest row for each sid. Null or empty sids are never skipped.
                if (!TextUtils.isEmpty(historyInfo.sid) && sidList.contains(historyInfo.sid)) {
                    cursor.moveToNext();
                    continue;
                } else {
                    sidList.add(historyInfo.sid);
                }
                historyInfo.type = cursor.getString(cursor.getColumnIndex("type"));
                historyInfo.viewDuration = cursor.getInt(cursor.getColumnIndex("viewDuration"));
                historyInfo.viewEpisode = cursor.getString(cursor.getColumnIndex("viewEpisode"));
                historyInfo.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                historyInfo.title = cursor.getString(cursor.getColumnIndex("title"));
                historyInfo.addDateTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                historyInfo.episodeCount = cursor.getString(cursor.getColumnIndex("episodeCount"));
                historyInfo.episodeSid = cursor.getString(cursor.getColumnIndex("episodeSid"));
                historyInfo.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                historyInfo.isHD = cursor.getInt(cursor.getColumnIndex("isHd"));
                historyInfo.linkData = cursor.getString(cursor.getColumnIndex("linkData"));
                historyInfo.offLineFlag = false;
                historyInfo.playOver = false;
                historyInfo.score = cursor.getString(cursor.getColumnIndex("score"));
                historyInfo.tagCode = cursor.getString(cursor.getColumnIndex("tagCode"));
                historyInfo.tagIconCode = cursor.getString(cursor.getColumnIndex("tagIconCode"));
                historyInfo.tagIconUrl = cursor.getString(cursor.getColumnIndex("tagIconUrl"));
                historyInfo.updateEpisode = cursor.getString(cursor.getColumnIndex("updateEpisode"));
                historyInfo.updateTime = cursor.getString(cursor.getColumnIndex("effectiveTime"));
                historyInfo.browseEpisode = cursor.getString(cursor.getColumnIndex("browseEpisode"));
                historyInfo.flag = cursor.getInt(cursor.getColumnIndex("flag"));
                historyInfo.imgHorizentalUrl = cursor.getString(cursor.getColumnIndex("imgHorizentalUrl"));
                historyInfo.subType = cursor.getString(cursor.getColumnIndex("subType"));
                historyInfo.programUpdateTime = cursor.getLong(cursor
                        .getColumnIndex("programUpdateTime"));
                historyInfo.databaseUpdateTime = cursor.getLong(cursor.getColumnIndex
                        ("databaseUpdateTime"));
                historyInfo.markCode = cursor.getString(cursor.getColumnIndex("textTempOne"));
                historyInfo.dataSource = cursor.getInt(cursor.getColumnIndex("integerTempOne"));
                historyInfo.linkType = cursor.getInt(cursor.getColumnIndex("integerTempTwo"));
                historyInfo.updateFlag = cursor.getInt(cursor.getColumnIndex("uploadSuccessFlag")) == 1;
                // Supplies the "LG" tag default in memory for HD items with an empty tag icon
                // code, as queryAll does.
                if (historyInfo.tagIconCode != null && historyInfo.tagIconCode.length() == 0 && historyInfo.isHD == 1) {
                    historyInfo.tagIconCode = "LG";
                }
                historyInfo.offLineFlag = false;
                ServiceManager.getLogService().publish(logTag, "doQuery: sid = " + historyInfo.sid + ", updateFlag = " + historyInfo.updateFlag + ", browseEpisode=" + historyInfo.browseEpisode);
                switch (type) {
                    // Keeps only rows whose stored link type is exactly 1.
                    case 512: {
                        if (historyInfo.linkType == 1) {
                            queryResults.add(0, historyInfo);
                        }
                        break;
                    }

                    // Keeps any row whose type is "kids", whatever its link type.
                    case 513: {//收藏页宝宝专区
                        if ("kids".equals(historyInfo.type)) {
                            queryResults.add(0, historyInfo);
                        }
                        break;
                    }

                    // Keeps every row whose link type LinkTypeHelper counts as a subject type.
                    case 768: {
                        if (DBDefine.LinkTypeHelper.isSubjectLinkType(historyInfo.linkType)) {
                            queryResults.add(0, historyInfo);
                        }
                        break;
                    }

                    // Keeps subject rows whose subType equals "subject_anchor". The match here is
                    // case-sensitive, whereas addOneItem compares that subType ignoring case.
                    case 769: {
                        if (DBDefine.LinkTypeHelper.isSubjectLinkType(historyInfo.linkType)) {
                            if ("subject_anchor".equals(historyInfo.subType)) {
                                queryResults.add(0, historyInfo);
                            }
                        }
                        break;
                    }

                    // A subject row is kept if any one of three holds: flag is 1, type is "kids",
                    // or subType is "subject_kids".
                    case 770: {
                        if (DBDefine.LinkTypeHelper.isSubjectLinkType(historyInfo.linkType)) {
                            if (historyInfo.flag == 1 || "kids".equals(historyInfo.type)
                                    || "subject_kids".equals(historyInfo.subType)) {
                                queryResults.add(0, historyInfo);
                            }
                        }
                        break;
                    }

                    // Keeps subject rows whose subType is anything other than "subject_anchor", a
                    // null subType included.
                    case 772: {
                        if (DBDefine.LinkTypeHelper.isSubjectLinkType(historyInfo.linkType)) {
                            if (!"subject_anchor".equals(historyInfo.subType)) {
                                queryResults.add(0, historyInfo);
                            }
                        }
                        break;
                    }
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // On an exception the rows matched before the failure are still returned.
            ServiceManager.getLogService().develop(logTag, "doQuery->Exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return queryResults;
    }

    /**
     * True when the current user has at least one row in the table. A query error is logged and
     * reported as false.
     */
    private boolean hasCollectRecords(SQLiteOpenHelper helper) {
        boolean result;
        Cursor cursor = null;

        try {
            String userId = CommonUtil.getStoredUserId();
            cursor = helper.getReadableDatabase().query("collectRecord", null,
                    "userId = ? ",
                    new String[]{userId}, null, null, null);
            // Only the row count is used; the cursor is never moved.
            result = cursor.getCount() > 0;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "getQueryMacData->Exception: "+e);
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Inserts a record or refreshes an existing one, matched by sid and current user. linkData,
     * isHd, effectiveTime and uploadSuccessFlag are not put into values, so an insert leaves them
     * to the table's defaults and an update leaves them as they are. It returns true when the row
     * exists or the insert runs, and false when the item is dropped or an exception occurs.
     */
    private boolean addOneItem(SQLiteOpenHelper helper, INFO_HISTORY mHistoryInfo) {
        String userId = CommonUtil.getStoredUserId();
        boolean isSubjectAddFlag = mHistoryInfo.isSubjectAddFlag;
        ContentValues values = new ContentValues();
        values.put("sid", mHistoryInfo.sid);
        values.put("title", mHistoryInfo.title);
        values.put("episodeCount", mHistoryInfo.episodeCount);
        values.put("imgUrl", mHistoryInfo.imgUrl);
        values.put("type", mHistoryInfo.type);

        values.put("viewEpisode", mHistoryInfo.viewEpisode);
        values.put("viewDuration", mHistoryInfo.viewDuration);
        values.put("duration", mHistoryInfo.duration);
        values.put("updateEpisode", mHistoryInfo.updateEpisode);
        values.put("episodeSid", mHistoryInfo.episodeSid);
        values.put("tagCode", mHistoryInfo.tagCode);
        values.put("tagIconUrl", mHistoryInfo.tagIconUrl);
        values.put("tagIconCode", mHistoryInfo.tagIconCode);
        values.put("browseEpisode", mHistoryInfo.browseEpisode);
        values.put("score", mHistoryInfo.score);
        values.put("userId", userId);
        values.put("flag", mHistoryInfo.flag);
        values.put("imgHorizentalUrl", mHistoryInfo.imgHorizentalUrl);
        values.put("subType", mHistoryInfo.subType);

        values.put("programUpdateTime", mHistoryInfo.programUpdateTime);
        values.put("textTempOne", mHistoryInfo.markCode);
        values.put("integerTempOne", mHistoryInfo.dataSource);
        values.put("integerTempTwo", mHistoryInfo.linkType);
        // Only subject adds write updateTimeStamp (taken from addDateTime) and reset
        // databaseUpdateTime to 0. Other adds copy databaseUpdateTime and leave updateTimeStamp
        // out of values, so an update keeps the old stamp and an insert gets the column default.
        if (isSubjectAddFlag) {
            values.put("updateTimeStamp", mHistoryInfo.addDateTime);
            values.put("databaseUpdateTime", 0);
        } else {
            values.put("databaseUpdateTime", mHistoryInfo.databaseUpdateTime);
        }

        boolean result = false;
        Cursor cursor = null;
        try {
            //先根据sid来查询, 判断是否满足更新条件
            cursor = helper.getReadableDatabase().query("collectRecord",
                    new String[]{"sid", "updateTimeStamp"},
                    "sid = ? and userId = ?",
                    new String[]{mHistoryInfo.sid, userId}, null, null, null, null);
            // The row already exists, so it is rewritten only when the incoming addDateTime is
            // strictly newer than the stored stamp; the call reports true either way. Example:
            // with a stored stamp of 1000, an item at 900 changes nothing and returns true, while
            // an item at 1500 is written.
            if (cursor.moveToFirst()) {
                long updateTimeStamp = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                if (mHistoryInfo.addDateTime > updateTimeStamp) {
                    helper.getWritableDatabase().update("collectRecord", values,
                            "sid = ? and userId = ?",
                            new String[]{mHistoryInfo.sid, userId});
                }
                result = true;
            } else {
                //依据当前登录的userId,判断收藏是否满200条,若满,则按时间来做判断
                String whereClause;
                String whereArgs[];
                // Picks the group the new item is counted against. A subject "subject_anchor" item
                // counts against anchor rows with integerTempTwo 4. Other subject items count
                // against rows with 91, or with 4 and a subType other than subject_anchor.
                // Non-subject items count against rows with neither value.
                if (DBDefine.LinkTypeHelper.isSubjectLinkType(mHistoryInfo.linkType)) {
                    if ("subject_anchor".equalsIgnoreCase(mHistoryInfo.subType)) {
                        whereClause = "userId = ? and integerTempTwo = ? and subType = ?";
                        whereArgs = new String[]{userId, String.valueOf(4), "subject_anchor"};
                    } else {
                        whereClause = "userId = ? and (integerTempTwo = ? or (integerTempTwo = ? and" +
                                " subType <> ?))";
                        whereArgs = new String[]{userId, String.valueOf(91), String.valueOf(4), "subject_anchor"};
                    }
                } else {
                    whereClause = "userId = ? and integerTempTwo <> ? and integerTempTwo <> ?";
                    whereArgs = new String[]{userId, String.valueOf(4), String.valueOf(91)};
                }
                // Closes the first cursor before the variable is reused; the finally block only
                // closes whichever cursor the variable holds at the end.
                cursor.close();
                cursor = helper.getReadableDatabase().query("collectRecord",
                        null,
                        whereClause,
                        whereArgs,
                        null, null, "updateTimeStamp asc");
                boolean queryHistoryFlag = true;
                // With 200 or more rows in the group, the oldest row decides. Example: the oldest
                // stamp is 5000. A new item at 4000 is not inserted and the call returns false.
                // One at 6000 causes every row of the user with the oldest row's sid to be
                // deleted, then the new item is inserted. Only one sid is evicted per call, so a
                // group already above 200 stays above it.
                if (cursor.getCount() >= 200) {
                    if (cursor.moveToFirst()) {
                        long currentTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                        if (mHistoryInfo.addDateTime < currentTime) {
                            queryHistoryFlag = false;
                        } else {
                            String sid = cursor.getString(cursor.getColumnIndex("sid"));
                            helper.getWritableDatabase().delete("collectRecord",
                                    "sid = ? and userId = ? ", new String[]{sid, userId});
                        }
                    }
                }
                if (queryHistoryFlag) {
                    helper.getWritableDatabase().insert("collectRecord", null, values);
                    result = true;
                }
            }
        } catch (Exception e) {
            // Logs the exception; result stays false, or remains true if the failure came after a
            // successful insert or exists check.
            ServiceManager.getLogService().develop(logTag,"addOneItem->Exception: "+e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Runs addOneItem for each item in one transaction on the writable database. A false result
     * for one item does not stop the loop, and the transaction is still marked successful. The
     * returned value is false if any item failed. An empty list returns true. A null list throws
     * inside the try, ends the transaction without success and returns false.
     */
    private boolean addList(final SQLiteOpenHelper helper, ArrayList<INFO_HISTORY> historyInfos) {
        boolean result = true;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
            for (INFO_HISTORY info : historyInfos) {
                boolean res = addOneItem(helper, info);
                if (!res) {
                    result = false;
                }
            }
            // Reached only if the loop ends without throwing. An exception skips it, so
            // endTransaction in the finally block rolls the batch back.
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag,"addCollectList->Exception: "+e);
            result = false;
        }
        return result;
    }

    /**
     * Changes one row, located by the old sid in historyParam.sid and the current user. There are
     * three modes. A non-empty newSid renames the row and overwrites its display fields, nulls
     * included. Otherwise updateUploadFlag records the upload result and an optional
     * browseEpisode. Otherwise only the supplied progress fields are written. An update that
     * matches no row still returns true.
     */
    private boolean updateOneItem(SQLiteOpenHelper helper, HistoryParam historyParam) {
        boolean result = true;
        String userId = CommonUtil.getStoredUserId();
        ContentValues mValues = new ContentValues();

        String sort = historyParam.newSid;
        // In this mode title, imgUrl, score, updateEpisode, episodeCount and tagIconCode are
        // written even when null, clearing the stored values.
        if (!TextUtils.isEmpty(sort)) {
            mValues.put("sid", sort);
            mValues.put("title", historyParam.title);
            mValues.put("imgUrl", historyParam.imgUrl);
            mValues.put("score", historyParam.score);
            mValues.put("updateEpisode", historyParam.updateEpisode);
            mValues.put("episodeCount", historyParam.episodeCount);
            mValues.put("tagIconCode", historyParam.tagIconCode);
        } else {
            if (historyParam.updateUploadFlag) {
                mValues.put("uploadSuccessFlag", historyParam.uploadSuccess);
                if (!TextUtils.isEmpty(historyParam.browseEpisode)) {
                    mValues.put("browseEpisode", historyParam.browseEpisode);
                    ServiceManager.getLogService().develop(logTag, "onUpdateItem: browseEpisode = " + historyParam.browseEpisode);
                }
            } else {
                // The emptiness rules differ by field. updateEpisode, browseEpisode and updateTime
                // are skipped when null or empty, while markCode and tagIconCode are skipped only
                // when null, so an empty string clears them.
                if (!TextUtils.isEmpty(historyParam.updateEpisode)) {
                    mValues.put("updateEpisode", historyParam.updateEpisode);
                }
                if (!TextUtils.isEmpty(historyParam.browseEpisode)) {
                    mValues.put("browseEpisode", historyParam.browseEpisode);
                    ServiceManager.getLogService().develop(logTag, "onUpdateItem: browseEpisode = " + historyParam.browseEpisode);
                }
                if (historyParam.updateTime != null && historyParam.updateTime.length() > 0) {
                    mValues.put("effectiveTime", historyParam.updateTime);
                }
                if (historyParam.markCode != null) {
                    mValues.put("textTempOne", historyParam.markCode);
                }
                if (historyParam.tagIconCode != null) {
                    mValues.put("tagIconCode", historyParam.tagIconCode);
                }
            }
        }
        // SQLiteDatabase.update rejects an empty ContentValues with an IllegalArgumentException. A
        // parameter that supplies no field is therefore caught here and reported as false.
        try {
            helper.getWritableDatabase().update("collectRecord", mValues,
                    "sid = ? and userId = ?",
                    new String[] {historyParam.sid, userId});
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag,"updateOneItem->Exception: "+e);
            result = false;
        }
        return result;
    }

    /**
     * Runs updateOneItem for each parameter in one transaction, with the same rules as addList.
     * Individual false results are collected but still committed. Only an exception that escapes
     * the loop rolls the batch back, and then the call returns false.
     */
    private boolean updateList(SQLiteOpenHelper helper, ArrayList<HistoryParam> historyParams) {
        boolean result = true;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
            for (HistoryParam param : historyParams) {
                boolean res = updateOneItem(helper, param);
                if (!res) {
                    result = false;
                }
            }
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag,"updateCollectList->Exception: "+e);
            result = false;
        }
        return result;
    }
}
