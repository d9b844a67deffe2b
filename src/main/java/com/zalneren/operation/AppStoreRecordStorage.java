/*
 * Keeps app-store records (sid, packageName, imageUrl, title) in appStoreRecTable, ignoring the
 * tableName argument. onAdd writes a record, updating the row if its sid is already present and
 * inserting it otherwise, while onUpdate only updates by sid. A ResultWrapper passed to onDelete
 * or onQuery selects the operation. cancelled clears the table, and otherwise data is deleted as a
 * sid. success returns every record, and otherwise data is looked up as a packageName. Errors
 * print a stack trace and are reported through the return value.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.lib.tc.storage.database.SqliteCallback;
import com.lib.data.model.GlobalDBDefine;
import com.zalneren.define.AppRecordDefine.AppRecordItem;

import java.util.ArrayList;

/**
 * Deletes match rows by sid, while the single-record query matches by packageName, so callers pass
 * different keys to the two operations.
 */
public class AppStoreRecordStorage implements SqliteCallback {

    public AppStoreRecordStorage() {
    }

    @Override
    public boolean onAdd(SQLiteOpenHelper database, String tableName, Object object) {
        Cursor cursor = null;
        try {
            // A non-AppRecordItem or null object throws inside the try block and makes the method
            // return false.
            AppRecordItem item = (AppRecordItem) object;
            ContentValues cValue = new ContentValues();
            cValue.put("imageUrl", item.imageUrl);
            cValue.put("packageName", item.packageName);
            cValue.put("sid", item.sid);
            cValue.put("title", item.title);

            // Only sid is projected because the query is used just to test whether the row exists.
            cursor = database.getReadableDatabase().query("appStoreRecTable", new String[] {"sid"}, "sid = ?", new String[] {item.sid}, null, null, null);
            if (cursor.moveToFirst()) {
                //已存在进行更新
                database.getWritableDatabase().update("appStoreRecTable", cValue, "sid = ?", new String[] {item.sid});
            } else {
                //不存在插入
                database.getWritableDatabase().insert("appStoreRecTable", null, cValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached after either branch; the count from update and the row id from insert are not
        // checked, so this is true whenever nothing threw.
        return true;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper database, String tableName, Object object) {
        try {
            // Changes only an existing row with this sid; if none exists, nothing is written and
            // the method still returns true.
            AppRecordItem item = (AppRecordItem) object;
            ContentValues cValue = new ContentValues();
            cValue.put("imageUrl", item.imageUrl);
            cValue.put("packageName", item.packageName);
            cValue.put("sid", item.sid);
            cValue.put("title", item.title);
            database.getWritableDatabase().update("appStoreRecTable", cValue, "sid= ?", new String[] {item.sid});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper database, String tableName, Object id) {
        // Null or a non-wrapper argument deletes nothing and returns false.
        if (id != null && id instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper) id;
            // delete all
            if (wrapper.cancelled) {
                return deleteAllAppStoreRecords(database);
            }
            // Without the cancelled flag, data is treated as the sid of the record to delete.
            return deleteAppStoreRecord(database, wrapper.data);
        } else {
            return false;
        }
    }

    @Override
    public Object onQuery(SQLiteOpenHelper database, String tableName, Object id) {
        // Anything other than a ResultWrapper, including null, returns null.
        if (id instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper) id;
            // query all
            if (wrapper.success) {
                return queryAllAppStoreRecords(database);
            } else {
                return queryAppStoreRecord(database, wrapper.data);
            }
        }
        return null;
    }

    /**
     * 删除指定的记录
     */
    private boolean deleteAppStoreRecord(SQLiteOpenHelper database, Object pkgName) {
        // The parameter is bound to the sid column despite its name. Non-String data skips the
        // delete and still returns true.
        if (pkgName instanceof String) {
            try {
                // execSQL reports no row count, so the method returns true whether or not a row
                // had this sid.
                database.getWritableDatabase().execSQL("DELETE FROM appStoreRecTable where sid= ?", new Object[] {pkgName});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 删除所有记录
     */
    private boolean deleteAllAppStoreRecords(SQLiteOpenHelper database) {
        boolean ret = true;
        try {
            // Removes every row; the table itself remains.
            database.getWritableDatabase().execSQL("DELETE FROM appStoreRecTable");
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 查询指定记录
     */
    private Object queryAppStoreRecord(SQLiteOpenHelper database, Object pkgName) {
        Cursor cursor = null;
        try {
            // The (String) cast throws for other types, and the catch block turns that into a
            // false result.
            cursor = database.getReadableDatabase().query("appStoreRecTable", new String[] {"sid", "packageName", "imageUrl", "title"}, "packageName=?", new String[] {(String) pkgName}, null, null, null);
            if (cursor.moveToFirst()) {
                AppRecordItem item = new AppRecordItem();
                item.sid = cursor.getString(cursor.getColumnIndex("sid"));
                item.packageName = cursor.getString(cursor.getColumnIndex("packageName"));
                item.imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                // Only the first row with this packageName is returned.
                return item;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure this returns Boolean false, so callers of onQuery may receive an
            // AppRecordItem, null, or a Boolean.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 查询所有纪录
     */
    private Object queryAllAppStoreRecords(SQLiteOpenHelper database) {
        Cursor cursor = null;
        try {
            cursor = database.getReadableDatabase().query("appStoreRecTable", new String[] {
                    "sid", "packageName", "imageUrl", "title"
            }, null, null, null, null, null);

            // The boolean result is not used, because the loop is bounded by getCount. For three
            // rows it reads rows 0, 1 and 2, advancing after each, and an empty table yields an
            // empty list.
            cursor.moveToFirst();

            ArrayList<AppRecordItem> list = new ArrayList<AppRecordItem>();
            for (int i = 0; i < cursor.getCount(); i++) {
                AppRecordItem item = new AppRecordItem();
                item.sid = cursor.getString(cursor.getColumnIndex("sid"));
                item.packageName = cursor.getString(cursor.getColumnIndex("packageName"));
                item.imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                list.add(item);
                cursor.moveToNext();
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception, which is the one case where this method returns null.
        return null;
    }
}
