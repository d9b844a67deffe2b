/*
 * Keeps each user's followed stars in table "starAttention_new" behind the generic add, update,
 * delete and query entry points of SqliteCallback, choosing a path by the runtime type of the data
 * object. Rows are keyed by starSid plus userId. Most methods read userId from
 * CommonUtil.getAccountOrUserId() at call time, so they only touch the current account's rows;
 * hasStars uses getStoredUserId and queryAllStars can be given an explicit id. Adding caps a
 * user's list at 200 rows and keeps the entry with the newer updateTimeStamp, and bulk adds run
 * addOneStar inside one transaction. Exceptions are logged through ServiceManager and turned into
 * false or null rather than thrown.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lib.tc.storage.database.SqliteCallback;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;

public class StarAttentionOperation implements SqliteCallback {

    /**
     * Tag passed to the log service with every caught exception in this class.
     */
    private String logTag = "StarAttentionOperation";

    public StarAttentionOperation() {
    }

    /**
     * A single StarAttention goes to addOneStar and an ArrayList goes to addStarList, which
     * assumes StarAttention elements; null or any other type returns false.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper dbHelper, String table, Object data) {
        boolean result = false;
        try {
            if (data instanceof DBDefine.StarAttention) {
                result = addOneStar(dbHelper, (DBDefine.StarAttention) data);
            } else if (data instanceof ArrayList) {
                result = addStarList(dbHelper, (ArrayList) data);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag,  "onAddItem->Exception: " + e.toString());
        }
        return result;
    }

    /**
     * Rewrites starName and imgUrl on the current user's row for this starSid, leaving
     * updateTimeStamp unchanged. Returns true when data is null or not a StarAttention, and when
     * no row matches; false only when the query or update throws.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper dbHelper, String table, Object data) {
        Cursor cursor = null;
        String userId;
        if (data != null && data instanceof DBDefine.StarAttention) {
            userId = CommonUtil.getAccountOrUserId();
            DBDefine.StarAttention starAttention = (DBDefine.StarAttention) data;
            ContentValues values = new ContentValues();
            values.put("starName", starAttention.starName);
            values.put("imgUrl",starAttention.imgUrl);
            values.put("userId", userId);
            try {
                cursor = dbHelper.getReadableDatabase().query("starAttention_new",
                        null, "starSid = ? and userId = ?",
                        new String[]{starAttention.starSid, userId}, null, null, null);
                if (cursor.moveToFirst()) {
                    dbHelper.getWritableDatabase().update("starAttention_new",
                            values, "starSid = ? and userId = ?", new String[]{starAttention.starSid, userId});
                }
            } catch (Exception e) {
                ServiceManager.getLogService().develop(logTag,  "onUpdateItem->Exception: " + e.toString());
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return true;
    }

    /**
     * A ResultWrapper with cancelled clears the current user's whole list; otherwise its data is
     * taken as the starSid. Any other input returns false.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper dbHelper, String table, Object data) {
        boolean bResult = false;
        if (data != null && data instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper) data;
            if (wrapper.cancelled) {
                bResult = removeAllStars(dbHelper);
            } else {
                bResult = removeStar(dbHelper, wrapper.data);
            }
        }
        return bResult;
    }

    /**
     * A ResultWrapper with success returns the list from queryAllStars, newest first, or null on
     * error. A ResultWrapper without success treats wrapper.data as a starSid and returns a
     * StarAttention or null. Any other input, including null, returns a Boolean from hasStars.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper dbHelper, String table, Object data) {
        if (data instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper) data;
            if (wrapper.success) {
                String info = wrapper.message;
                // An empty message (the user id) in the wrapper falls back to the current account.
                if (TextUtils.isEmpty(info)) {
                    info = CommonUtil.getAccountOrUserId();
                }
                return queryAllStars(dbHelper, info);
            } else {
                return queryStar(dbHelper, wrapper.data);
            }
        } else {
            return hasStars(dbHelper);
        }
    }

    /**
     * Deletes the current user's row for the starSid given as data. The delete count is ignored,
     * so this returns true when data is not a String and when no row matched; false only when the
     * delete throws.
     */
    public boolean removeStar(SQLiteOpenHelper dbHelper, Object data) {
        if (data instanceof String) {
            String userId = CommonUtil.getAccountOrUserId();
            String starSid = (String) data;
            try {
                dbHelper.getWritableDatabase().delete("starAttention_new", " starSid = ? and " +
                        "userId = ?", new String[]{starSid, userId});
            } catch (Exception e) {
                ServiceManager.getLogService().develop(logTag,  "onDeleteItem->Exception: " + e);
                return false;
            }
        }
        return true;
    }

    /**
     * Only the current account's rows are deleted; rows stored under other user ids stay.
     */
    public boolean removeAllStars(SQLiteOpenHelper dbHelper) {
        boolean bResult = true;
        String userId = CommonUtil.getAccountOrUserId();
        try {
            dbHelper.getWritableDatabase().delete("starAttention_new",
                    "userId = ?",
                    new String[]{userId});
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag,  "onDeleteAll->Exception: " + e.toString());
            bResult = false;
        }
        return bResult;
    }

    /**
     * Returns the first matching row as a StarAttention with starName, starSid, imgUrl and
     * updateTimeStamp filled; userId is not copied into it. Returns null for non-String data, for
     * no match, or after an exception. The finally block closes the cursor on every one of these
     * returns.
     */
    private Object queryStar(SQLiteOpenHelper dbHelper, Object data) {
        Cursor cursor = null;
        if (data instanceof String) {
            String starSid = (String) data;
            String userId = CommonUtil.getAccountOrUserId();
            try {
                cursor = dbHelper.getReadableDatabase().query("starAttention_new", null,
                        "starSid = ? and userId = ?",
                        new String[]{starSid, userId},
                        null, null, null);
                if (cursor.moveToNext()) {
                    DBDefine.StarAttention starAttention = new DBDefine.StarAttention();
                    starAttention.starName = cursor.getString(cursor.getColumnIndex("starName"));
                    starAttention.starSid = cursor.getString(cursor.getColumnIndex("starSid"));
                    starAttention.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                    starAttention.updateTimeStamp = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                    return starAttention;
                }
                return null;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(logTag,  "onQueryItem->Exception: " + e.toString());
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }


    /**
     * Orders rows by updateTimeStamp descending, so index 0 is the most recent. An empty list
     * means the user has no rows, while null means the query threw, so callers have to tell the
     * two apart.
     */
    private Object queryAllStars(SQLiteOpenHelper dbHelper, String userId) {
        Cursor cursor = null;
        ArrayList<DBDefine.StarAttention> starData = new ArrayList<DBDefine.StarAttention>();
        try {
            cursor = dbHelper.getReadableDatabase().query("starAttention_new", null,
                    "userId = ?", new String[]{userId}, null,
                    null, "updateTimeStamp desc");
            while (cursor.moveToNext()) {
                DBDefine.StarAttention starAttention = new DBDefine.StarAttention();
                starAttention.starName = cursor.getString(cursor.getColumnIndex("starName"));
                starAttention.starSid = cursor.getString(cursor.getColumnIndex("starSid"));
                starAttention.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                starAttention.updateTimeStamp = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                starData.add(starAttention);
            }
            return starData;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag,  "onQueryAll->Exception: " + e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Filters by CommonUtil.getStoredUserId() rather than the getAccountOrUserId() used by the
     * other methods. Returns false when the query throws.
     */
    private boolean hasStars(SQLiteOpenHelper dbHelper) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("starAttention_new", null,
                    "userId = ? ", new String[]{CommonUtil.getStoredUserId()},
                    null, null, null);
            return (cursor.getCount() > 0 ? true : false);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag,  "getQueryMacData->Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Inserts or refreshes one star for the current account. When a row for this starSid already
     * exists, the method returns true either way and overwrites every column only if the incoming
     * updateTimeStamp is strictly greater: stored 100 with incoming 100 writes nothing but still
     * returns true. When no row exists, it applies the 200-row cap before inserting.
     */
    private boolean addOneStar(SQLiteOpenHelper dbHelper, DBDefine.StarAttention starAttention) {
        String userId = CommonUtil.getAccountOrUserId();
        ContentValues values = new ContentValues();
        values.put("starName", starAttention.starName);
        values.put("starSid", starAttention.starSid);
        values.put("imgUrl", starAttention.imgUrl);
        values.put("userId", userId);
        values.put("updateTimeStamp", starAttention.updateTimeStamp);
        boolean bAdd = false;
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("starAttention_new",
                    null, " starSid = ? and " +
                            "userId = ?" ,
                    new String[]{starAttention.starSid, userId},
                    null, null, null);
            if (cursor.moveToFirst()) {
                long updateTimestamp = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                bAdd = true;
                if (starAttention.updateTimeStamp > updateTimestamp) {
                    dbHelper.getWritableDatabase().update("starAttention_new", values,
                            " starSid = ? and " +
                                    "userId = ?", new String[]{starAttention.starSid, userId});
                }
                return bAdd;
            } else {
                // The lookup cursor is closed before the variable is reused, so the finally block
                // only has the second cursor left to close.
                cursor.close();
                cursor = dbHelper.getReadableDatabase().query("starAttention_new",
                        null, "userId = ?",
                        new String[]{userId}, null, null, "updateTimeStamp asc");
                // When the list is full, the oldest entry makes room unless the new one is older still
                if (cursor.getCount() >= 200 && cursor.moveToFirst()) {
                    bAdd = false;
                    long updateTimestamp = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                    if (starAttention.updateTimeStamp >= updateTimestamp) {
                        String starSid = cursor.getString(cursor.getColumnIndex("starSid"));
                        dbHelper.getWritableDatabase()
                                .delete("starAttention_new",
                                        "starSid = ? and userId = ? ",
                                        new String[]{starSid, userId});
                        bAdd = true;
                    }
                } else {
                    bAdd = true;
                }
                if (bAdd) {
                    dbHelper.getWritableDatabase().insert("starAttention_new", null, values);
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "addOneStar->Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Calls addOneStar for each element inside one transaction opened on the writable database,
     * and addOneStar's own reads and writes go through the same helper. A false result for one
     * item neither stops the loop nor rolls anything back: the batch is still committed and the
     * method returns false.
     */
    private boolean addStarList(SQLiteOpenHelper dbHelper, ArrayList<DBDefine.StarAttention> starData) {
        boolean addResult = true;
        try {
            final SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            try {
            for (DBDefine.StarAttention starAttention : starData) {
                if (!addOneStar(dbHelper, starAttention)) {
                    addResult = false;
                }
            }
            // Without this mark, endTransaction rolls back every row written in the loop.
            sqLiteDatabase.setTransactionSuccessful();
            } finally {
                // Running endTransaction in finally closes the transaction even when the loop
                // throws. An example is a ClassCastException from a non-StarAttention element,
                // which rolls back the earlier items before the outer catch returns false.
                sqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "addStarList::Exception = " + e.toString());
            addResult = false;
        }
        return addResult;
    }
}
