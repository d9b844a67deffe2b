/*
 * Stores each collected match for the current account as a JSON string in table
 * matchCollection_new, under a key of the form "<sid>-<accountId>". onAdd sends a single
 * MatchCollectData to addOneMatch, which is an upsert. It sends a list to addMatchList, which
 * calls addOneMatch for each item inside one transaction. onDelete and onQuery use a ResultWrapper
 * flag to choose between one match, given by the id in data, and every row whose key ends in the
 * account suffix. Account ids are fetched from CommonUtil on each call, so results follow
 * whichever account is current at that moment.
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
import com.zalneren.cache.MatchJsonHelper;
import com.zalneren.define.DBDefine.MatchListHolder;
import com.zalneren.define.DataDefine.MatchCollectData;

import java.util.ArrayList;

public class MatchCollectionOperation implements SqliteCallback {

    /**
     * Log tag passed to every develop() call in this class.
     */
    public final String tag = "MatchCollectionOperation";

    /**
     * Any other object type returns false. The ArrayList cast is unchecked, so a list with other
     * element types fails at the element cast inside addMatchList, and that method reports false.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object object) {
        boolean result = false;
        try {
            if (object instanceof MatchCollectData) {
                result = addOneMatch(sqLiteOpenHelper, (MatchCollectData) object);
            } else if (object instanceof ArrayList) {
                result = addMatchList(sqLiteOpenHelper, (ArrayList<MatchCollectData>) object);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onAddItem->Exception: " + e);
        }

        return result;
    }

    /**
     * Only a MatchCollectData is written; any other object returns true without touching the
     * table. The only way to get false is an exception from the update. Unlike addOneMatch, the
     * key always uses CommonUtil's account id and ignores matchCollectData.userId.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object object) {
        boolean result = false;

        if (object instanceof MatchCollectData) {
            MatchCollectData matchCollectData = (MatchCollectData) object;
            String accountId = CommonUtil.getAccountOrUserId();
            ContentValues cv = new ContentValues();
            // For matchId "100" and account "u7" the key is "100-u7". The update rewrites the key
            // and JSON of the row matching "100-u7". If no row matches, nothing is written and the
            // method still returns true.
            String key = String.format("%s-%s", matchCollectData.sid, accountId);
            String jsonData = MatchJsonHelper.matchCollectToJson(matchCollectData);
            cv.put("key", key);
            cv.put("sportsReviewMatchData", jsonData);
            try {
                // Every lookup in this class filters with key LIKE ?. Patterns with a leading %
                // select all keys ending in an account suffix, and the others target a single
                // sid-account key.
                String where = String.format("%s like ?", "key");
                sqLiteOpenHelper.getWritableDatabase().update("matchCollection_new", cv, where, new String[]{key});
            } catch (Exception e) {
                ServiceManager.getLogService().develop(tag, "onUpdateItem->Exception: " + e);
                return result;
            }
        }
        return true;
    }

    /**
     * When cancelled is set, all of the account's matches are deleted. Otherwise data is taken as
     * the matchId of one row. Any object that is not a ResultWrapper, including null, returns
     * false.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object object) {
        boolean deleteResult = false;
        if (object != null && object instanceof ResultWrapper) {
            ResultWrapper result = (ResultWrapper) object;
            if (result.cancelled) {
                // delete all match
                deleteResult = deleteAll(sqLiteOpenHelper);
            } else {
                deleteResult = deleteItem(sqLiteOpenHelper, result.data);
            }
        }

        return deleteResult;
    }

    /**
     * Returns a MatchListHolder when success is true, and a MatchCollectData or null for a single
     * matchId otherwise. When object is not a ResultWrapper, it returns a Boolean from hasMatches,
     * so callers must cast according to what they passed.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object object) {
        Object result = null;
        if (object instanceof ResultWrapper) {
            ResultWrapper wrapper = (ResultWrapper) object;
            if (wrapper.success == true) {
                result = queryAll(sqLiteOpenHelper);
            } else {
                result = queryItem(sqLiteOpenHelper, wrapper.data);
            }
        } else {
            result = hasMatches(sqLiteOpenHelper);
        }

        return result;
    }

    /**
     * Returns true when no row matched and also when data is not a String; it returns false only
     * if the delete throws.
     */
    private boolean deleteItem(SQLiteOpenHelper sqLiteOpenHelper, Object object) {
        boolean result = false;
        if (object instanceof String) {
            String matchId = (String) object;
            String accountId = CommonUtil.getAccountOrUserId();
            try {
                String where = String.format("%s like ?", "key");
                String like = String.format("%s-%s", matchId, accountId);
                sqLiteOpenHelper.getWritableDatabase().delete("matchCollection_new", where, new String[]{like});
            } catch (Exception e) {
                ServiceManager.getLogService().develop(tag, "onDeleteItem->Exception: " + e);
                return result;
            }
        }
        return true;
    }

    /**
     * The result starts as true and becomes false only when the delete throws, so deleting zero
     * rows still counts as success.
     */
    private boolean deleteAll(SQLiteOpenHelper sqLiteOpenHelper) {
        boolean result = true;
        String accountId = CommonUtil.getAccountOrUserId();
        try {
            String where = String.format("%s like ?", "key");
            // For account "u7" the pattern is "%-u7", which matches that account's keys whatever
            // their matchId.
            String like = String.format("%%-%s", accountId);
            sqLiteOpenHelper.getWritableDatabase().delete("matchCollection_new", where, new String[]{like});
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onDeleteAll->Exception: " + e);
            result = false;
        }
        return result;
    }

    /**
     * Returns null when data is not a String, when no row matches, or when reading fails. If
     * several rows match, only the first one is decoded.
     */
    private Object queryItem(SQLiteOpenHelper sqLiteOpenHelper, Object object) {
        MatchCollectData result = null;
        if (object instanceof String) {
            String matchId = (String) object;
            String accountId = CommonUtil.getAccountOrUserId();
            Cursor cursor = null;
            try {
                String where = String.format("%s like ?", "key");
                String like = String.format("%s-%s", matchId, accountId);
                cursor = sqLiteOpenHelper.getReadableDatabase().query(
                        "matchCollection_new",
                        null,
                        where,
                        new String[]{like},
                        null, null, null);
                if (null != cursor && cursor.moveToFirst()) {
                    String jsonData = cursor.getString(cursor.getColumnIndex("sportsReviewMatchData"));
                    result = MatchJsonHelper.matchCollectFromJson(jsonData);
                }
            } catch (Exception e) {
                ServiceManager.getLogService().develop(tag, "onQueryItem->Exception: " + e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }

        return result;
    }

    /**
     * Never returns null: on an empty result or an exception, the holder is returned with whatever
     * it had collected up to that point.
     */
    private Object queryAll(SQLiteOpenHelper sqLiteOpenHelper) {
        MatchListHolder matchListHolder = new MatchListHolder();
        String accountId = CommonUtil.getAccountOrUserId();
        Cursor cursor = null;
        try {
            String where = String.format("%s like ?", "key");
            String like = String.format("%%-%s", accountId);
            cursor = sqLiteOpenHelper.getReadableDatabase().query(
                    "matchCollection_new",
                    null,
                    where,
                    new String[]{like},
                    null, null, null);
            if (cursor.moveToFirst()) {
                int count = cursor.getCount();
                // The loop runs getCount times and calls moveToNext at the end of each pass, so
                // each row is read once.
                for (int i = 0; i < count; i++) {
                    String jsonData = cursor.getString(cursor.getColumnIndex("sportsReviewMatchData"));
                    MatchCollectData match = MatchJsonHelper.matchCollectFromJson(jsonData);
                    // Each match goes to the front of both matchNames and matchList, so the holder
                    // ends up in reverse cursor order. Starting from an empty matchNames, rows
                    // with sids "a", "b", "c" give "a", then "b,a", then "c,b,a", and matchList
                    // ends as [c, b, a]. The comma is added only once matchNames is non-empty, so
                    // there is never a trailing comma.
                    if (matchListHolder.matchNames.length() > 0) {
                        matchListHolder.matchNames = "," + matchListHolder.matchNames;
                    }
                    matchListHolder.matchNames = match.sid + matchListHolder.matchNames;
                    matchListHolder.matchList.add(0, match);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onQueryAll->Exception: " + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return matchListHolder;
    }

    /**
     * The suffix comes from CommonUtil.getStoredUserId, while the other methods here use
     * getAccountOrUserId. The method returns false both when no rows match and when an exception
     * occurs.
     */
    private boolean hasMatches(SQLiteOpenHelper sqLiteOpenHelper) {
        boolean result = false;
        Cursor cursor = null;
        try {
            String where = String.format("%s like ?", "key");
            String accountId = CommonUtil.getStoredUserId();
            String like = String.format("%%-%s", accountId);
            cursor = sqLiteOpenHelper.getReadableDatabase().query(
                    "matchCollection_new",
                    null,
                    where,
                    new String[]{like},
                    null, null, null);
            result = (cursor.getCount() > 0);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "getQueryMacData->Exception: " + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The item's own userId is used in the key when present, and only an empty one falls back to
     * the current account. As a result, the same sid can be stored once per account.
     */
    private boolean addOneMatch(SQLiteOpenHelper sqLiteOpenHelper, MatchCollectData matchCollectData) {
        boolean result = false;
        String accountId = matchCollectData.userId;
        if (TextUtils.isEmpty(accountId)) {
            accountId = CommonUtil.getAccountOrUserId();
        }

        ContentValues cv = new ContentValues();
        String key = String.format("%s-%s", matchCollectData.sid, accountId);
        String jsonData = MatchJsonHelper.matchCollectToJson(matchCollectData);
        cv.put("key", key);
        cv.put("sportsReviewMatchData", jsonData);
        String where;
        Cursor cursor = null;
        try {
            where = String.format("%s like ?", "key");
            cursor = sqLiteOpenHelper.getReadableDatabase().query(
                    "matchCollection_new",
                    null,
                    where,
                    new String[]{key},
                    null, null, null);
            // Works as an upsert: a row with the same key is overwritten, otherwise a new
            // row is inserted. SQLiteDatabase.insert returns -1 on failure, which makes the result
            // false.
            if (null != cursor && cursor.moveToFirst()) {
                result = (sqLiteOpenHelper.getWritableDatabase().update("matchCollection_new", cv, where, new String[]{key}) > 0);
            } else {
                long insertResult = sqLiteOpenHelper.getWritableDatabase().insert("matchCollection_new", null, cv);
                result = (insertResult > 0);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "addOneMatch->Exception: " + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * SQLiteOpenHelper hands back the same writable database each time, so every addOneMatch write
     * joins this transaction. addOneMatch catches its own exceptions, so the transaction is marked
     * successful and commits even when some items return false; in that case result becomes false.
     * If an exception escapes the loop, endTransaction runs without setTransactionSuccessful and
     * all of the list's writes are rolled back. An empty list returns true.
     */
    private boolean addMatchList(SQLiteOpenHelper sqLiteOpenHelper, ArrayList<MatchCollectData> list) {
        boolean result;
        try {
            result = true;
            SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            try {
                for (MatchCollectData matchCollectData : list) {
                    if (!addOneMatch(sqLiteOpenHelper, matchCollectData)) {
                        result = false;
                    }
                }
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "addMatchList::Exception = " + e);
            result = false;
        }
        return result;
    }
}
