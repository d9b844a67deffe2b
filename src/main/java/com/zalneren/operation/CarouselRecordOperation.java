/*
 * Stores channel viewing records in a SQLite table keyed by channelSid, implementing the
 * SqliteCallback hooks for add, update, delete and query. onAdd inserts new channels and, once the
 * table holds the cap, evicts the oldest row first; it replaces an existing row only when the
 * incoming timeStamp is newer. onUpdate overwrites by channelSid without that check. onDelete and
 * onQuery read a ResultWrapper whose flags and data choose between whole-table and single-row
 * actions. Each write and read runs in its own transaction, and toContentValues and readRecord map
 * the same thirteen columns in both directions.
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
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.List;

public class CarouselRecordOperation implements SqliteCallback {
    /**
     * Log tag passed to the develop log whenever an exception is caught.
     */
    private static final String TAG = "CarouselRecordOperation";

    /**
     * 最多存50条记录
     */
    private static final int MAX_RECORD_COUNT = 50;

    @Override
    public boolean onAdd(SQLiteOpenHelper openHelper, String tableName, Object data) {
        boolean result = false;

        if (data instanceof List) {
            List<DBDefine.ChannelRecord> list = (List<DBDefine.ChannelRecord>) data;
            for (int i=0; i<list.size(); i++) {
                // The call sits before the && so every record is attempted. The flag ends true
                // only if all of them succeeded; for example, results true, false, true give
                // false.
                result = addOneRecord(openHelper, tableName, list.get(i)) && (i == 0 || result);
            }
        } else if (data instanceof DBDefine.ChannelRecord) {
            result = addOneRecord(openHelper, tableName, (DBDefine.ChannelRecord) data);
        }
        // An empty list, null, or any other data type returns false.
        return result;
    }

    /**
     * Inserts or refreshes one record inside a single transaction. It returns true whenever no
     * exception was thrown, even when an existing row is left untouched because the incoming
     * timeStamp is not newer. A null record returns false without touching the database.
     */
    private boolean addOneRecord(SQLiteOpenHelper openHelper, String tableName,
                              DBDefine.ChannelRecord record) {
        boolean addResult = false;

        if (null != record) {
            Cursor cursor = null;
            SQLiteDatabase db =  openHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues values = toContentValues(record);
            try {
                cursor = db.query(tableName, null, "channelSid = ?",
                        new String[]{record.channelSid}, null, null, null);
                // A row with the same channelSid already exists. The cap is not checked on this
                // path because the row count does not change.
                if (cursor.moveToFirst()) { // 有相同的记录，则更新
                    long timeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));

                    // Only a strictly newer timeStamp replaces the row; with 200 stored and 150
                    // incoming, the stored row stays. The update goes through updateOneRecord,
                    // which opens its own transaction nested inside this one.
                    if (record.timeStamp > timeStamp) {
                        updateOneRecord(openHelper, tableName, record);
                    }
                } else { // 无相同的记录
                    // The first cursor is closed before the variable is reused, since the finally
                    // block only closes the cursor it last holds.
                    cursor.close();
                    //先判断内容是否超过条数，超过条数删掉最早的记录
                    cursor = db.query(tableName, new String[]{"timeStamp", "channelSid"},
                            null, null, null, null, "timeStamp asc");
                    // Rows come back oldest first, so the first row is the one to evict. With 50
                    // rows stored, the oldest is deleted and the insert brings the count back to
                    // 50; only one row is removed per insert.
                    if (cursor.moveToFirst() && cursor.getCount() >= MAX_RECORD_COUNT) {
                        String firstId = cursor.getString(cursor.getColumnIndex("channelSid"));
                        deleteOneRecord(openHelper, tableName, firstId);
                    }

                    db.insert(tableName, null, values);
                }
                // Marking success lets endTransaction in the finally block commit the lookup,
                // eviction and insert together.
                db.setTransactionSuccessful();

                addResult =  true;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "addOneRecord::Exception: " + e);
            } finally {
                db.endTransaction();
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return addResult;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper openHelper, String tableName, Object data) {
        boolean result = false;

        if (data instanceof List) {
            List<DBDefine.ChannelRecord> list = (List<DBDefine.ChannelRecord>) data;
            for (int i=0; i<list.size(); i++) {
                // Results are combined the same all-must-succeed way as in onAdd. Unlike onAdd,
                // rows are overwritten regardless of timeStamp, and nothing is inserted when no
                // row has that channelSid.
                result = updateOneRecord(openHelper, tableName, list.get(i)) && (i == 0 || result);
            }
        } else if (data instanceof DBDefine.ChannelRecord) {
            result = updateOneRecord(openHelper, tableName, (DBDefine.ChannelRecord) data);
        }
        return result;
    }

    /**
     * Overwrites every column of the row matching channelSid. It returns true even when no row
     * matched, because the affected-row count is not checked; only a null record or an exception
     * gives false.
     */
    private boolean updateOneRecord(SQLiteOpenHelper openHelper, String tableName,
                                    DBDefine.ChannelRecord record) {
        boolean updateResult = true;

        if (null != record) {
            SQLiteDatabase db =  openHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues values = toContentValues(record);
            try {
                db.update(tableName, values, "channelSid = ?", new String[]{record.channelSid});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                updateResult =  false;
                ServiceManager.getLogService().develop(TAG, "updateOneRecord::Exception: " + e);
            } finally {
                db.endTransaction();
            }
        } else {
            updateResult = false;
        }
        return updateResult;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper openHelper, String tableName, Object data) {
        boolean deleteResult = false;

        if (data instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper)data;
            // A cancelled wrapper clears the whole table and takes precedence over data. Otherwise
            // a String in data names the channelSid to remove, and other inputs return false.
            if (wrapper.cancelled) {
                deleteResult = deleteAllRecord(openHelper, tableName);
            } else if (wrapper.data instanceof String) {
                deleteResult = deleteOneRecord(openHelper, tableName, (String) wrapper.data);
            }
        }
        return deleteResult;
    }

    /**
     * Empties the table in one transaction and returns true unless the delete throws.
     */
    private boolean deleteAllRecord(SQLiteOpenHelper openHelper, String tableName) {
        boolean removeResult = false;
        SQLiteDatabase db =  openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(tableName, null, null);
            db.setTransactionSuccessful();
            removeResult = true;
        } catch (Exception e) {
            removeResult =  false;
            ServiceManager.getLogService().develop(TAG, "deleteAllRecord::Exception: " + e);
        } finally {
            db.endTransaction();
        }
        return removeResult;
    }

    /**
     * A null or empty channelSid returns false without opening a transaction. A sid that matches
     * no row still returns true.
     */
    private boolean deleteOneRecord(SQLiteOpenHelper openHelper, String tableName, String channelSid) {
        boolean removeResult = true;
        if (!TextUtils.isEmpty(channelSid)) {
            SQLiteDatabase db =  openHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete(tableName, "channelSid = ?", new String[]{channelSid});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                removeResult =  false;
                ServiceManager.getLogService().develop(TAG, "deleteOneRecord::Exception: " + e);
            } finally {
                db.endTransaction();
            }
        } else {
            removeResult = false;
        }
        return removeResult;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper openHelper, String tableName, Object data) {
        Object result = null;

        if (data instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper)data;
            // success is checked first, so a successful wrapper returns the full list whatever
            // data holds. Otherwise null data returns the newest record, a String returns that
            // channel's record, and any other input yields null.
            if (wrapper.success) {
                result = queryAllRecord(openHelper, tableName);
            } else if (wrapper.data == null) {
                result = queryLastRecord(openHelper, tableName);
            } else if (wrapper.data instanceof String) {
                result = queryOneRecord(openHelper, tableName, (String)wrapper.data);
            }
        }
        return result;
    }

    /**
     * Returns rows newest first. The list is never null: when there are no rows, or on an
     * exception, it holds whatever was read so far, possibly nothing.
     */
    private List<DBDefine.ChannelRecord> queryAllRecord(SQLiteOpenHelper openHelper, String tableName) {
        Cursor cursor = null;
        List<DBDefine.ChannelRecord> records = new ArrayList<>();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        db.beginTransaction();

        try {
            cursor = db.query(tableName, null, null, null, null, null, "timeStamp desc");
            if (cursor.moveToFirst()) {
                // The loop runs getCount times and advances after each read, so it stops at the
                // last row without checking the result of moveToNext.
                for(int i=0; i<cursor.getCount(); i++){
                    DBDefine.ChannelRecord item = readRecord(cursor);
                    if (item != null) {
                        records.add(item);
                    }
                    cursor.moveToNext();
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "queryAllRecord::Exception: " + e);
        } finally {
            db.endTransaction();
            if (null != cursor) {
                cursor.close();
            }
        }

        return records;
    }

    /**
     * Returns the first row whose channelSid matches, or null when none matches or the query
     * throws.
     */
    private DBDefine.ChannelRecord queryOneRecord(SQLiteOpenHelper openHelper,
                                                  String tableName, String channelSid) {
        Cursor cursor = null;
        SQLiteDatabase db = openHelper.getReadableDatabase();
        db.beginTransaction();
        DBDefine.ChannelRecord result = null;
        try {
            cursor = db.query(tableName, null, "channelSid = ?",
                    new String[]{channelSid}, null, null, null);
            if (cursor.moveToFirst()) {
                result = readRecord(cursor);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "queryOneRecord Exception:: " + e);
        } finally {
            db.endTransaction();
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    private DBDefine.ChannelRecord queryLastRecord(SQLiteOpenHelper openHelper, String tableName) {
        Cursor cursor = null;
        SQLiteDatabase db = openHelper.getReadableDatabase();
        db.beginTransaction();
        DBDefine.ChannelRecord result = null;
        try {
            // An empty selection adds no WHERE clause, so all rows are sorted by timeStamp
            // descending and the first row read is the latest.
            cursor = db.query(tableName, null, "", null, null, null, " timeStamp desc ");
            if (cursor.moveToFirst()) {
                result = readRecord(cursor);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "queryLastRecord Exception:: " + e);
        } finally {
            db.endTransaction();
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Builds a record from the cursor's current row by column name. The names must match the keys
     * in toContentValues, and the queries must fetch every column, as the null projections here
     * do.
     */
    private DBDefine.ChannelRecord readRecord(Cursor cursor){
        if (null == cursor) {
            return null;
        }

        DBDefine.ChannelRecord record = new DBDefine.ChannelRecord();
        record.contentType = cursor.getString(cursor.getColumnIndex("contentType"));
        record.linkType = cursor.getInt(cursor.getColumnIndex("linkType"));
        record.groupCode = cursor.getString(cursor.getColumnIndex("groupCode"));
        record.groupName = cursor.getString(cursor.getColumnIndex("groupName"));
        record.channelType = cursor.getString(cursor.getColumnIndex("channelType"));
        record.channelCode = cursor.getString(cursor.getColumnIndex("channelCode"));
        record.channelName = cursor.getString(cursor.getColumnIndex("channelName"));
        record.channelSid = cursor.getString(cursor.getColumnIndex("channelSid"));
        record.channelNum = cursor.getString(cursor.getColumnIndex("channelNum"));
        record.programName = cursor.getString(cursor.getColumnIndex("programName"));
        record.programSid = cursor.getString(cursor.getColumnIndex("programSid"));
        record.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
        record.timeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
        return record;
    }

    /**
     * Copies all thirteen fields under the column names readRecord reads back. channelSid is
     * included, so an update rewrites it with the same value it was matched on.
     */
    private ContentValues toContentValues(DBDefine.ChannelRecord record) {
        ContentValues cv = new ContentValues();
        cv.put("contentType", record.contentType);
        cv.put("linkType", record.linkType);
        cv.put("groupCode", record.groupCode);
        cv.put("groupName", record.groupName);
        cv.put("channelType", record.channelType);
        cv.put("channelCode", record.channelCode);
        cv.put("channelName", record.channelName);
        cv.put("channelSid", record.channelSid);
        cv.put("channelNum", record.channelNum);
        cv.put("programName", record.programName);
        cv.put("programSid", record.programSid);
        cv.put("imgUrl", record.imgUrl);
        cv.put("timeStamp", record.timeStamp);
        return cv;
    }
}
