/*
 * Keeps each user's reserved tags in table "myReserveTag" behind the SqliteCallback add, update,
 * delete and query entry points, choosing a path by the runtime type of data. Rows are keyed by
 * tag plus userId. Most methods take userId from CommonUtil.getAccountOrUserId(), while addOneTag
 * prefers the tag's own userId and hasTags uses getStoredUserId. updateState is stored as 1 or 0
 * and read back as true only for 1. updateTime is written as a formatted local-time string only
 * when a row is first inserted, and each user's list is capped at 200 rows, with bulk adds running
 * in one transaction.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TagReservationOperation implements SqliteCallback{
    private final String logTag = "TagReservationOperation";

    /**
     * A single MyReserveTag goes to addOneTag and an ArrayList goes to addTagList; null or any
     * other type returns false. Each path catches its own exceptions.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper dbHelper, String table, Object data) {
        boolean result = false;
        if (data instanceof DBDefine.MyReserveTag) {
            result = addOneTag(dbHelper, (DBDefine.MyReserveTag) data);
        } else if (data instanceof ArrayList) {
            result = addTagList(dbHelper, (ArrayList) data);
        }
        return result;
    }

    /**
     * Writes tag and updateState onto the current account's existing row, keeping the stored
     * updateTime. The user id comes from the account even if tag.userId is set. Returns true only
     * when a row existed and the update changed at least one row; an exception returns false
     * without being logged.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper dbHelper, String table, Object data) {
        Cursor cursor = null;
        if (data == null || !(data instanceof DBDefine.MyReserveTag)) {
            return false;
        }
        String userId = CommonUtil.getAccountOrUserId();
        DBDefine.MyReserveTag tag = (DBDefine.MyReserveTag) data;
        ContentValues values = new ContentValues();
        values.put("tag", tag.tag);
        values.put("updateState", tag.updateState ? 1 : 0);
        try {
            cursor = dbHelper.getReadableDatabase().query("myReserveTag",
                    null, " tag = ? and " +
                            "userId = ?" ,
                    new String[]{tag.tag, userId},
                    null, null, null);
            if (cursor.moveToFirst()) {
                return dbHelper.getWritableDatabase().update("myReserveTag", values,
                        " tag = ? and " +
                                "userId = ?", new String[]{tag.tag, userId}) > 0;
            }
        }catch (Exception e) {
            return false;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * A ResultWrapper with cancelled clears all of the current user's tags; otherwise wrapper.data
     * is taken as the tag to delete. Any other input returns false.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper dbHelper, String table, Object data) {
        boolean result = false;
        if (data != null && data instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper) data;
            if (wrapper.cancelled) {
                result = removeAllTags(dbHelper);
            } else {
                result = removeTag(dbHelper, wrapper.data);
            }
        }
        return result;
    }

    /**
     * A ResultWrapper with success returns all tags of the current account, with no user id taken
     * from the wrapper. A ResultWrapper without success looks up wrapper.data as one tag. Any
     * other input, including null, returns a Boolean from hasTags.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper dbHelper, String table, Object data) {
        if (data instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper) data;
            if (wrapper.success) {
                return queryAllTags(dbHelper);
            } else {
                return queryTag(dbHelper, wrapper.data);
            }
        } else {
            return hasTags(dbHelper);
        }
    }

    /**
     * The delete count is ignored, so this returns true for non-String data and for a tag with no
     * row; false only when the delete throws.
     */
    private boolean removeTag(SQLiteOpenHelper dbHelper, Object data) {
        boolean result = true;
        String userId;
        if (data instanceof String) {
            userId = CommonUtil.getAccountOrUserId();
            String tag = (String) data;
            try {
                dbHelper.getWritableDatabase().delete("myReserveTag",
                        " tag = ? and userId = ?", new String[]{tag, userId});
            } catch (Exception e) {
                return false;
            }
        }
        return result;
    }

    /**
     * Deletes only rows under the current account id; returns false after logging an exception.
     */
    private boolean removeAllTags(SQLiteOpenHelper dbHelper) {
        String userId = CommonUtil.getAccountOrUserId();
        try {
            dbHelper.getWritableDatabase().delete("myReserveTag",
                    "userId = ?", new String[]{userId});
            return true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "removeAllTags::Exception = " + e.toString());
        }
        return false;
    }

    /**
     * Returns null for non-String data, for no match, or when the query throws; the exception is
     * only printed, not logged. userId is not copied into the result.
     */
    private Object queryTag(SQLiteOpenHelper dbHelper, Object data) {
        Cursor cursor = null;
        DBDefine.MyReserveTag myTag = null;
        if (data instanceof String) {
            String tag = (String) data;
            String userId = CommonUtil.getAccountOrUserId();
            try {
                cursor = dbHelper.getReadableDatabase().query("myReserveTag", null,
                        " tag = ? and userId = ?", new String[]{tag, userId}, null, null, null);
                if (cursor.moveToNext()) {
                    myTag = new DBDefine.MyReserveTag();
                    myTag.tag = cursor.getString(cursor.getColumnIndex("tag"));
                    myTag.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                    myTag.updateState = ((cursor.getInt(cursor.getColumnIndex("updateState")) == 1) ? true :false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return myTag;
    }

    /**
     * The list is created only after the query succeeds, so null means the query threw and an
     * empty list means the user has no tags.
     */
    private Object queryAllTags(SQLiteOpenHelper dbHelper) {
        String userId = CommonUtil.getAccountOrUserId();
        Cursor cursor = null;
        ArrayList<DBDefine.MyReserveTag> results = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("myReserveTag", null,
                    "userId = ?", new String[]{userId}, null, null, null);
            results = new ArrayList<>();
            while (cursor.moveToNext()) {
                DBDefine.MyReserveTag myTag = new DBDefine.MyReserveTag();
                myTag.tag = (cursor.getString(cursor.getColumnIndex("tag")));
                myTag.updateTime = (cursor.getString(cursor.getColumnIndex("updateTime")));
                myTag.updateState = ((cursor.getInt(cursor.getColumnIndex("updateState")) == 1) ? true :false);
                // Adding at index 0 reverses the cursor's order; the query sets no ordering, so
                // this is not a sort by updateTime.
                results.add(0, myTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    /**
     * Filters by CommonUtil.getStoredUserId() rather than the account id used elsewhere in this
     * class; returns false on an exception.
     */
    private boolean hasTags(SQLiteOpenHelper dbHelper) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("myReserveTag", null,
                    "userId = ? ", new String[]{CommonUtil.getStoredUserId()},
                    null, null, null);
            return (cursor.getCount() > 0 ? true : false);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "getQueryMacData->Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Inserts or updates one tag. An existing row gets tag and updateState rewritten with its
     * updateTime kept, and the method returns true when the update changed a row. A new row is
     * stamped with the current time and inserted, returning true when insert gives a row id
     * greater than 0. An exception is logged and returns false.
     */
    private boolean addOneTag(SQLiteOpenHelper dbHelper, DBDefine.MyReserveTag tag) {
        String userId = tag.userId;
        if (TextUtils.isEmpty(userId)) {
            userId = CommonUtil.getAccountOrUserId();
        }
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("tag", tag.tag);
        values.put("updateState", tag.updateState ? 1 : 0);
        Cursor cursor = null;
        Cursor mCursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("myReserveTag", null,
                    " tag = ? and userId = ?",
                    new String[]{tag.tag, userId}, null, null, null);
            boolean bAdd;
            if (cursor.moveToFirst()) {
                bAdd = (dbHelper.getWritableDatabase().update("myReserveTag", values,
                        " tag = ? and userId = ?",
                        new String[]{tag.tag, userId}) > 0);
            } else {
                mCursor = dbHelper.getReadableDatabase().query("myReserveTag", null, "userId = ?",
                        new String[]{userId}, null, null, null);
                // When the list is full, the first stored tag makes room for the new one
                if (mCursor.getCount() >= 200 && mCursor.moveToFirst()) {
                    // The evicted row is whichever the unordered cursor yields first, not one
                    // chosen by updateTime. At 200 rows, one is deleted and one inserted, so the
                    // count stays 200.
                    String name = mCursor.getString(mCursor.getColumnIndex("tag"));
                    dbHelper.getWritableDatabase().delete("myReserveTag",
                            "tag = ? and userId = ? ",
                            new String [] {name, userId});
                }
                // Formats the current time in the default locale and time zone as yyyy-MM-dd
                // HH:mm:ss; later updates through onUpdate or the update branch above leave this
                // value unchanged.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String sysTime = format.format(System.currentTimeMillis());
                values.put("updateTime", sysTime);
                bAdd = (dbHelper.getWritableDatabase().insert("myReserveTag", null, values) > 0);
            }
            return bAdd;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onAddItem" + e.toString());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Calls addOneTag for each element inside one transaction. A false item neither stops the loop
     * nor prevents the commit, but makes the method return false.
     */
    private boolean addTagList(SQLiteOpenHelper dbHelper, ArrayList<DBDefine.MyReserveTag> tagData) {
        boolean addResult = true;
        try {
            final SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            try {
                for (DBDefine.MyReserveTag tag : tagData) {
                    if (!addOneTag(dbHelper, tag)) {
                        addResult = false;
                    }
                }
                // Without this mark, endTransaction rolls back every tag written in the loop.
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                // Always closes the transaction, so an exception thrown in the loop rolls back the
                // earlier items before the outer catch returns false.
                sqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "addTagList::Exception = " + e.toString());
            addResult = false;
        }
        return addResult;
    }
}
