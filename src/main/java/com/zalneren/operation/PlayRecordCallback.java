/*
 * Stores, updates, deletes and reads per-user play-progress rows in the playRecord SQLite table
 * through the SqliteCallback hooks. Every query is scoped by the stored user id, and the table
 * argument is ignored by all four hooks. onAdd upserts a row keyed by sid and user, dropping one
 * row once that user already has 200. onUpdate rewrites an existing row, while onDelete and
 * onQuery unwrap a ResultWrapper whose flag chooses between a single sid and all of the user's
 * rows. Each path catches exceptions, prints them and reports failure as false or null instead of
 * throwing.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.lib.data.model.GlobalDBDefine;
import com.lib.tc.storage.database.SqliteCallback;
import com.lib.util.CommonUtil;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;

/**
 * Holds no fields, so calls share no state beyond the database; each call reads the user id
 * afresh.
 */
public class PlayRecordCallback implements SqliteCallback {

    /**
     * Upserts a play record for the current user and stamps it with the current time. Data that is
     * null or not a PlayRecord is treated as nothing to do and returns true.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper helper, String table, Object data) {
        boolean result = false;

        if (data != null && data instanceof DBDefine.PlayRecord) {
            DBDefine.PlayRecord record = (DBDefine.PlayRecord) data;
            // The user id goes both into the row and into every sid lookup, so the same sid can
            // have one row per user.
            String userId = CommonUtil.getStoredUserId();
            long currentTime = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("sid", record.sid);
            values.put("contentType", record.contentType);
            values.put("title", record.title);
            values.put("playTime", record.playTime);
            values.put("totalTime", record.totalTime);
            values.put("playOver", record.playOver);
            values.put("source", record.source);
            values.put("definition", record.definition);
            values.put("videoScale", record.videoScale);
            values.put("hasPraise", record.hasPraise);
            values.put("episodeCount", record.episodeCount);
            values.put("currentEpisode", record.currentEpisode);
            values.put("currentEpisodeSid", record.currentEpisodeSid);
            values.put("currentEpisodeTitle", record.currentEpisodeTitle);
            values.put("userId", userId);
            values.put("updateTimeStamp", currentTime);
            values.put("uploadSuccessFlag", record.uploadSuccessFlag);

            // Opened outside the try so the finally can close it even when the query throws.
            Cursor cursor = null;
            try {
                cursor = helper.getReadableDatabase().query(
                        "playRecord", new String[]{"sid"},
                        "sid = ? and userId = ?", new String[]{record.sid, userId}, null, null, null);
                // The lookup only needs to know whether a row exists, which is why only the sid
                // column is requested.
                if (cursor.moveToFirst()) {
                    // 表里存在该视频点播信息，更新它
                    helper.getWritableDatabase().update("playRecord", values, "sid = ? and userId = ?", new String[]{record.sid, userId});
                } else {
                    // 表里不存在该视频点播信息，添加新记录
                    Cursor userCursor = helper.getReadableDatabase().query("playRecord", null,
                            "userId = ?", new String[]{userId}, null, null, null);
                    try {
                    // Caps each user at 200 rows by deleting one row before inserting. For
                    // example, with 200 rows stored, one is removed and the insert brings the
                    // count back to 200. Only one row is removed per call, so a user already above
                    // 200 stays above it.
                    if (userCursor.getCount() >= 200) {
                        // 记录达到200条时删除查询结果中的第一条
                        if (userCursor.moveToFirst()) {
                            helper.getWritableDatabase().delete("playRecord",
                                    "sid = ? and userId = ? ",
                                    new String[]{userCursor.getString(userCursor.getColumnIndex("sid")), userId});
                        }
                    }
                    } finally {
                        // Closed in its own finally so the outer finally, which only knows about
                        // cursor, does not have to track it.
                        userCursor.close();
                    }

                    // Runs after the trim so the new row is never the one deleted.
                    helper.getWritableDatabase().insert("playRecord", null, values);
                }
                // Reached only when no step threw; any exception from the query, delete or insert
                // lands in the catch and yields false.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Rewrites the row matching the record's sid for the current user. sid is left out of the
     * values because it is the match key. Non-PlayRecord data returns true without touching the
     * database.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper helper, String table, Object data) {
        boolean result = false;
        if (data != null && data instanceof DBDefine.PlayRecord) {
            DBDefine.PlayRecord record = (DBDefine.PlayRecord) data;
            String userId = CommonUtil.getStoredUserId();
            ContentValues values = new ContentValues();
            long currentTime = System.currentTimeMillis();
            values.put("contentType", record.contentType);
            values.put("title", record.title);
            values.put("playTime", record.playTime);
            values.put("totalTime", record.totalTime);
            values.put("playOver", record.playOver);
            values.put("source", record.source);
            values.put("definition", record.definition);
            values.put("videoScale", record.videoScale);
            values.put("hasPraise", record.hasPraise);
            values.put("episodeCount", record.episodeCount);
            values.put("currentEpisode", record.currentEpisode);
            values.put("currentEpisodeSid", record.currentEpisodeSid);
            values.put("currentEpisodeTitle", record.currentEpisodeTitle);
            values.put("userId", userId);
            values.put("updateTimeStamp", currentTime);
            values.put("uploadSuccessFlag", record.uploadSuccessFlag);

            try {
                // The number of affected rows is ignored, so a sid with no stored row still
                // returns true.
                helper.getWritableDatabase().update("playRecord", values,
                        "sid = ? and userId = ?", new String[]{record.sid, userId});
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * A ResultWrapper's cancelled flag chooses between wiping all of the user's rows and deleting
     * the single sid carried in wrapper.data. Null or other data returns false here, unlike onAdd
     * and onUpdate.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper helper, String table, Object data) {
        boolean result = false;
        if (data != null && data instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper) data;
            result = wrapper.cancelled ? deleteAll(helper) : deleteRecord(helper, wrapper.data);
        }

        return result;
    }

    /**
     * A ResultWrapper's success flag chooses between a list of all the user's records and a single
     * record looked up by the sid in wrapper.data. Anything else yields null.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper helper, String table, Object data) {
        Object result = null;
        if (data instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper) data;
            result = wrapper.success ? queryAll(helper) : queryRecord(helper, wrapper.data);
        }

        return result;
    }

    /**
     * 删除特定记录
     */
    private boolean deleteRecord(SQLiteOpenHelper helper, Object data) {
        // Non-String data returns true with nothing deleted, so onDelete reports success for it.
        boolean result = false;
        if (data != null && data instanceof String) {
            String sid = (String) data;
            String userId = CommonUtil.getStoredUserId();
            try {
                helper.getWritableDatabase().delete("playRecord",
                        "sid = ? and userId = ?",
                        new String[]{sid, userId});
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 删除所有记录
     */
    private boolean deleteAll(SQLiteOpenHelper helper) {
        // Removes every row of the current user only; rows stored under other user ids stay.
        boolean result = false;
        String userId = CommonUtil.getStoredUserId();
        try {
            helper.getWritableDatabase().delete("playRecord",
                    "userId = ?", new String[]{userId});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 查询特定记录
     */
    private Object queryRecord(SQLiteOpenHelper helper, Object data) {
        // Returns null when data is not a String, when no row matches, or when the query throws,
        // so callers cannot tell these cases apart.
        DBDefine.PlayRecord record = null;
        if (data != null && data instanceof String) {
            String userId = CommonUtil.getStoredUserId();
            String sid = (String) data;
            Cursor cursor = null;

            try {
                cursor = helper.getReadableDatabase().query("playRecord", null,
                        "sid = ? and userId = ?", new String[]{sid, userId}, null, null, null);
                // Only the first match is read; the sid and user pair is expected to have at most
                // one row, since onAdd updates rather than inserts duplicates.
                if (cursor.moveToFirst()) {
                    record = new DBDefine.PlayRecord();
                    record.sid = cursor.getString(cursor.getColumnIndex("sid"));
                    record.contentType = cursor.getString(cursor.getColumnIndex("contentType"));
                    record.title = cursor.getString(cursor.getColumnIndex("title"));
                    record.playTime = cursor.getInt(cursor.getColumnIndex("playTime"));
                    record.totalTime = cursor.getInt(cursor.getColumnIndex("totalTime"));
                    // Boolean columns are read back as integers, with 1 meaning true and any other
                    // value meaning false.
                    record.playOver = cursor.getInt(cursor.getColumnIndex("playOver")) == 1;
                    record.source = cursor.getString(cursor.getColumnIndex("source"));
                    record.definition = cursor.getString(cursor.getColumnIndex("definition"));
                    record.videoScale = cursor.getInt(cursor.getColumnIndex("videoScale"));
                    record.hasPraise = cursor.getInt(cursor.getColumnIndex("hasPraise")) == 1;
                    record.episodeCount = cursor.getInt(cursor.getColumnIndex("episodeCount"));
                    record.currentEpisode = cursor.getString(cursor.getColumnIndex("currentEpisode"));
                    record.currentEpisodeSid = cursor.getString(cursor.getColumnIndex("currentEpisodeSid"));
                    record.currentEpisodeTitle = cursor.getString(cursor.getColumnIndex("currentEpisodeTitle"));
                    record.uploadSuccessFlag = cursor.getInt(cursor.getColumnIndex("uploadSuccessFlag")) == 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return record;
    }

    /**
     * 查询所有记录
     */
    private Object queryAll(SQLiteOpenHelper helper) {
        // Stays null if the query throws before the list is created. If reading fails midway, the
        // rows read so far are still returned.
        ArrayList<DBDefine.PlayRecord> records = null;
        String userId = CommonUtil.getStoredUserId();
        Cursor cursor = null;

        try {
            cursor = helper.getReadableDatabase().query("playRecord", null,
                    "userId = ?", new String[]{userId}, null, null, null);
            // Created only after the query succeeds, so a user with no rows gets an empty list
            // rather than null.
            records = new ArrayList<>();
            // moveToNext starts from before the first row, so every matching row is visited once.
            while (cursor.moveToNext()) {
                DBDefine.PlayRecord record = new DBDefine.PlayRecord();
                record.sid = cursor.getString(cursor.getColumnIndex("sid"));
                record.contentType = cursor.getString(cursor.getColumnIndex("contentType"));
                record.title = cursor.getString(cursor.getColumnIndex("title"));
                record.playTime = cursor.getInt(cursor.getColumnIndex("playTime"));
                record.totalTime = cursor.getInt(cursor.getColumnIndex("totalTime"));
                record.playOver = cursor.getInt(cursor.getColumnIndex("playOver")) == 1;
                record.source = cursor.getString(cursor.getColumnIndex("source"));
                record.definition = cursor.getString(cursor.getColumnIndex("definition"));
                record.videoScale = cursor.getInt(cursor.getColumnIndex("videoScale"));
                record.hasPraise = cursor.getInt(cursor.getColumnIndex("hasPraise")) == 1;
                record.episodeCount = cursor.getInt(cursor.getColumnIndex("episodeCount"));
                record.currentEpisode = cursor.getString(cursor.getColumnIndex("currentEpisode"));
                record.currentEpisodeSid = cursor.getString(cursor.getColumnIndex("currentEpisodeSid"));
                record.currentEpisodeTitle = cursor.getString(cursor.getColumnIndex("currentEpisodeTitle"));
                record.uploadSuccessFlag = cursor.getInt(cursor.getColumnIndex("uploadSuccessFlag")) == 1;
                records.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return records;
    }
}
