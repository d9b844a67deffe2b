/*
 * Keeps extension entries as key-to-JSON rows in one SQLite table behind the SqLiteCallback hooks.
 * Writes take a BIConstants.ExtendRecord. Deletes and reads take a BiQuery that needs isDelete or
 * isQuery set and carries the extendKey in its condition. Errors from the database calls are
 * caught here and surface only as a false result, a log line or an empty list.
 */
package com.bi.server.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.bi.config.db.SqLiteCallback;

import java.util.ArrayList;
import java.util.List;

public class ExtendTable implements SqLiteCallback {

    private static final String TAG = "ExtendTable";


    /**
     * Appends a new row with extendKey and json. The cast sits before the try, so an argument that
     * is not an ExtendRecord throws to the caller. Nothing here stops two rows from sharing a key.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper SQLiteOpenHelper, String tableName, Object obj) {
        boolean result = false;
        if (obj != null) {
            BIConstants.ExtendRecord record = (BIConstants.ExtendRecord) obj;
            try {
                SQLiteDatabase db = SQLiteOpenHelper.getReadableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(BIConstants.EXTEND_TABLE_COLUMN_KEY, record.extendKey);
                cv.put(BIConstants.EXTEND_TABLE_COLUMN_JSON, record.json);
                db.insert(tableName, null, cv);
                // true means insert did not throw; the row id it returns is not examined.
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Replaces json on each row whose extendKey equals record.extendKey. An unmatched key updates
     * zero rows and still returns true.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper SQLiteOpenHelper, String tableName, Object obj) {
        boolean result = false;
        if (obj != null) {
            BIConstants.ExtendRecord record = (BIConstants.ExtendRecord) obj;
            try {
                SQLiteDatabase db = SQLiteOpenHelper.getReadableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(BIConstants.EXTEND_TABLE_COLUMN_JSON, record.json);
                String whereClause = BIConstants.EXTEND_TABLE_COLUMN_KEY + " = ?";
                String[] whereArgs = new String[]{record.extendKey};
                db.update(tableName, cv, whereClause, whereArgs);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Ignores anything that is not a BiQuery with isDelete set. result is never set to true, so
     * this returns false even after rows are removed.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper SQLiteOpenHelper, String tableName, Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof BiQuery) {
            BiQuery query = (BiQuery) obj;
            if (query.isDelete) {
                deleteExtend(SQLiteOpenHelper, tableName, query.condition);
            }
        }
        return result;
    }

    private void deleteExtend(SQLiteOpenHelper SQLiteOpenHelper, String tableName, Object object) {
        try {
            SQLiteDatabase db = SQLiteOpenHelper.getReadableDatabase();
            // A non-empty key deletes only its rows, e.g. "channel" gives delete where extendKey =
            // "channel". Null or "" clears every row of the table. A condition that is not a
            // String fails the cast and is only logged.
            if (object != null && !TextUtils.isEmpty((String) object)) {
                String whereClause = BIConstants.EXTEND_TABLE_COLUMN_KEY + " = ?";
                String[] whereArgs = new String[]{(String) object};
                db.delete(tableName, whereClause, whereArgs);
            } else {
                db.delete(tableName, null, null);
            }
        } catch (Exception e) {
            Log.d(TAG, "删除扩展数目错误： " + e.getMessage());
        }
    }

    /**
     * Returns null unless obj is a BiQuery with isQuery set.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper SQLiteOpenHelper, String tableName, Object obj) {
        Object objItem = null;
        if (!(obj instanceof BiQuery)) {
            return objItem;
        }
        BiQuery query = (BiQuery) obj;
        if (query.isQuery) {
            objItem = queryExtend(SQLiteOpenHelper, tableName, query.condition);
        }
        return objItem;
    }

    private Object queryExtend(SQLiteOpenHelper SQLiteOpenHelper, String tableName, Object object) {
        List<BIConstants.ExtendRecord> items = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = SQLiteOpenHelper.getReadableDatabase();
            // A null condition returns every row. Otherwise the value is cast to String and
            // matched exactly, so "" finds only rows with an empty key instead of all rows as
            // deleteExtend would.
            if (object == null) {
                cursor = db.query(tableName,
                        new String[]{BIConstants.EXTEND_TABLE_COLUMN_ID,
                                BIConstants.EXTEND_TABLE_COLUMN_KEY,
                                BIConstants.EXTEND_TABLE_COLUMN_JSON}, null, null, null, null, null);
            } else {
                String extendKey = (String) object;
                cursor = db.query(tableName,
                        new String[]{BIConstants.EXTEND_TABLE_COLUMN_ID,
                                BIConstants.EXTEND_TABLE_COLUMN_KEY,
                                BIConstants.EXTEND_TABLE_COLUMN_JSON},
                        BIConstants.EXTEND_TABLE_COLUMN_KEY + " = ?",
                        new String[]{extendKey}, null, null, null);
            }
            while (cursor.moveToNext()) {
                // The id value is fetched and dropped, leaving rowId 0 on each record.
                cursor.getInt(cursor
                        .getColumnIndex(BIConstants.EXTEND_TABLE_COLUMN_ID));
                String key = cursor
                        .getString(cursor
                                .getColumnIndex(BIConstants.EXTEND_TABLE_COLUMN_KEY));
                String json = cursor.getString(cursor
                        .getColumnIndex(BIConstants.EXTEND_TABLE_COLUMN_JSON));
                BIConstants.ExtendRecord item = new BIConstants.ExtendRecord(key, json);
                items.add(item);
            }

        } catch (Exception e) {
            // Rows gathered before an error are still returned, and the finally block closes the
            // cursor on every path.
            Log.d(TAG, "查询BI错误： " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }
}
