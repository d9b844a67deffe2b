/*
 * Stores and reads key-to-JSON configuration rows in one SQLite table through the SqLiteCallback
 * hooks. onAdd and onUpdate take a BIConstants.ConfigRecord. onDelete and onQuery take a BiQuery
 * that needs isDelete or isQuery set, and its condition holds the key. Rows are matched only by
 * the configKey column. Errors from the database calls are caught here and show up only as a false
 * result, a log line or an empty list.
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

public class BIConfigTable implements SqLiteCallback {

    static final String TAG = "BIConfigTable";

    /**
     * Inserts configKey and json as a new row. The cast sits before the try, so an argument that
     * is not a ConfigRecord throws to the caller. A null argument returns false with no write.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper SQLiteOpenHelper, String tableName, Object obj) {
        boolean result = false;
        if (obj != null) {
            BIConstants.ConfigRecord record = (BIConstants.ConfigRecord) obj;
            try {
                SQLiteDatabase db = SQLiteOpenHelper.getReadableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(BIConstants.CONFIG_TABLE_COLUMN_KEY, record.configKey);
                cv.put(BIConstants.CONFIG_TABLE_COLUMN_JSON, record.json);
                // true means insert did not throw; the row id it returns is not examined. Nothing
                // here stops two rows from sharing one configKey.
                db.insert(tableName, null, cv);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Replaces only the json column of each row whose configKey equals record.configKey. A key
     * with no row updates nothing and still returns true.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper SQLiteOpenHelper, String tableName, Object obj) {
        boolean result = false;
        if (obj != null) {
            BIConstants.ConfigRecord record = (BIConstants.ConfigRecord) obj;
            try {
                SQLiteDatabase db = SQLiteOpenHelper.getReadableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(BIConstants.CONFIG_TABLE_COLUMN_JSON, record.json);
                String whereClause = BIConstants.CONFIG_TABLE_COLUMN_KEY + " = ?";
                String[] whereArgs = new String[]{record.configKey};
                db.update(tableName, cv, whereClause, whereArgs);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Only a BiQuery with isDelete set reaches deleteConfig. result is never set to true, so this
     * returns false even after rows are removed.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper SQLiteOpenHelper, String tableName, Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof BiQuery) {
            BiQuery query = (BiQuery) obj;
            if (query.isDelete) {
                deleteConfig(SQLiteOpenHelper, tableName, query.condition);
            }
        }
        return result;
    }

    private void deleteConfig(SQLiteOpenHelper SQLiteOpenHelper, String tableName, Object object) {
        try {
            SQLiteDatabase db = SQLiteOpenHelper.getReadableDatabase();
            // A non-empty String deletes only the rows for that key, e.g. "theme" gives delete
            // where configKey = "theme". Null or an empty string falls to the else branch and
            // clears the whole table. A condition that is not a String fails the cast and is only
            // logged.
            if (object != null && !TextUtils.isEmpty((String) object)) {
                String whereClause = BIConstants.CONFIG_TABLE_COLUMN_KEY + " = ?";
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
            objItem = queryConfig(SQLiteOpenHelper, tableName, query.condition);
        }
        return objItem;
    }

    private Object queryConfig(SQLiteOpenHelper SQLiteOpenHelper, String tableName, Object object) {
        List<BIConstants.ConfigRecord> items = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = SQLiteOpenHelper.getReadableDatabase();
            // A null condition selects every row. Any other value is cast to String and matched
            // exactly, so "" finds only rows with an empty key instead of all rows as deleteConfig
            // would.
            if (object == null) {
                cursor = db.query(tableName,
                        new String[]{BIConstants.CONFIG_TABLE_COLUMN_ID,
                                BIConstants.CONFIG_TABLE_COLUMN_KEY,
                                BIConstants.CONFIG_TABLE_COLUMN_JSON}, null, null, null, null, null);
            } else {
                String config = (String) object;
                cursor = db.query(tableName,
                        new String[]{BIConstants.CONFIG_TABLE_COLUMN_ID,
                                BIConstants.CONFIG_TABLE_COLUMN_KEY,
                                BIConstants.CONFIG_TABLE_COLUMN_JSON},
                        BIConstants.CONFIG_TABLE_COLUMN_KEY + " = ?",
                        new String[]{config}, null, null, null);
            }
            while (cursor.moveToNext()) {
                // The id is read but not stored, so each returned ConfigRecord keeps rowId 0.
                cursor.getInt(cursor
                        .getColumnIndex(BIConstants.CONFIG_TABLE_COLUMN_ID));
                String configKey = cursor
                        .getString(cursor
                                .getColumnIndex(BIConstants.CONFIG_TABLE_COLUMN_KEY));
                String json = cursor.getString(cursor
                        .getColumnIndex(BIConstants.CONFIG_TABLE_COLUMN_JSON));
                BIConstants.ConfigRecord item = new BIConstants.ConfigRecord(configKey, json);
                items.add(item);
            }

        } catch (Exception e) {
            // After an error the rows collected so far are still returned, and the finally block
            // closes the cursor on every path.
            Log.d(TAG, "查询BI错误： " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }
}
