/*
 * Persists BI event records in one SQLite table and serves reads, counts and deletions through the
 * SqLiteCallback hooks. onAdd writes one BiRecord. If that insert fails or throws, onAdd uploads
 * an error through UploadErrorLogHelper and hands the record to StrategyDispatcher.sendRecord
 * instead of storing it. onDelete and onQuery read the BiQuery flags; depending on the flag, the
 * untyped condition is an id list, a SQL fragment, a url or unused. Every method that touches the
 * database is synchronized on this instance, so calls on one BITable do not overlap.
 */
package com.bi.server.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.bi.config.db.SqLiteCallback;
import com.bi.server.BIManager;
import com.bi.server.UploadErrorLogHelper;
import com.bi.server.strategy.StrategyDispatcher;

import java.util.ArrayList;
import java.util.List;

public class BITable implements SqLiteCallback {
    private static final String TAG = "BITable";


    /**
     * The cast sits outside the try, so an argument that is not a BiRecord throws to the caller. A
     * null argument returns false with no write.
     */
    @Override
    public synchronized boolean onAdd(SQLiteOpenHelper SQLiteOpenHelper, String tableName, Object obj) {
        boolean result = false;
        if (obj != null) {
            BIConstants.BiRecord record = (BIConstants.BiRecord) obj;
            try {
                SQLiteDatabase db = SQLiteOpenHelper.getReadableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(BIConstants.BI_TABLE_COLUMN_URL, record.url);
                cv.put(BIConstants.BI_TABLE_COLUMN_STRATEGY, record.strategy);
                cv.put(BIConstants.BI_TABLE_COLUMN_API, record.apiVersion);
                cv.put(BIConstants.BI_TABLE_COLUMN_APPENDER, record.appender);
                cv.put(BIConstants.BI_TABLE_COLUMN_JSON, record.json);
                long id = db.insert(tableName, null, cv);
                // SQLite insert signals failure by returning -1 rather than throwing. Any id of 0
                // or below is treated like an exception: the error is uploaded with the record's
                // strategy and url, and the record goes to StrategyDispatcher.sendRecord unstored.
                // true is returned only for a positive row id.
                if (id <= 0) {
                    //插入失败
                    UploadErrorLogHelper.getInstance().uploadErrorLog(record.strategy, record.url, "save", "insert", "");
                    StrategyDispatcher.sendRecord(record);
                } else {
                    //插入成功
                    result = true;
                }
            } catch (Exception e) {
                UploadErrorLogHelper.getInstance().uploadErrorLog(record.strategy, record.url, "save", e.toString(), "");
                StrategyDispatcher.sendRecord(record);
            }
        }
        return result;
    }

    /**
     * This table takes no updates: nothing is written and false is returned.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper SQLiteOpenHelper, String tableName, Object obj) {
        return false;
    }

    /**
     * isDelete expects condition to be a List<String> of ids and is checked before isDeleteOldest,
     * whose condition must be a String. A condition of the wrong class throws ClassCastException
     * here, before any try. true is returned whatever happened.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper SQLiteOpenHelper, String tableName, Object obj) {
        if (obj != null && obj instanceof BiQuery) {
            BiQuery query = (BiQuery) obj;
            if (query.isDelete) {
                deleteByIds(SQLiteOpenHelper, tableName, (List<String>) query.condition);
            } else if (query.isDeleteOldest) {
                deleteByWhere(SQLiteOpenHelper, tableName, (String) query.condition);
            }
        }
        return true;
    }

    private synchronized void deleteByIds(SQLiteOpenHelper SQLiteOpenHelper, String tableName,
                              List<String> ids) {
        try {
            SQLiteDatabase db = SQLiteOpenHelper.getReadableDatabase();

            // A null list deletes nothing and reports no error.
            if (ids != null) {
                // Builds one placeholder per id so the values are bound rather than spliced in.
                // For example, ids ["4","9","12"] give strIdStr "?,?,?" and delete where id
                // in(?,?,?) with those three arguments.
                String[] strIds = new String[ids.size()];
                String strIdStr = "";
                for (int i = 0; i < ids.size(); i++) {
                    String id = ids.get(i);
                    strIds[i] = id;
                    strIdStr = (i > 0) ? (strIdStr + ",?") : "?";
                }

                String whereClause = BIConstants.BI_TABLE_COLUMN_ID + " in(" + strIdStr
                        + ")";
                db.delete(tableName, whereClause, strIds);
            }
        } catch (Exception e) {
            Log.d(TAG, "删除BI数目错误： " + e.getMessage());
            // Failures are logged and uploaded with strategy 0 and an empty url, as no single
            // record is involved.
            UploadErrorLogHelper.getInstance().uploadErrorLog(0, "", "delete", e.toString(), "");
        }
    }

    /**
     * The fragment is appended unbound after order by id asc inside the subquery, so it must be
     * valid there. For example, "limit 100" removes the 100 rows with the smallest ids. The table
     * name bi is written literally, and the tableName argument is not used.
     */
    private synchronized void deleteByWhere(SQLiteOpenHelper SQLiteOpenHelper, String tableName, String whereClause) {
        try {
            SQLiteDatabase db = SQLiteOpenHelper.getReadableDatabase();
            String sql = "delete from bi where id in ( select id from bi order by id asc "
                    + whereClause + ")";
            db.execSQL(sql);
        } catch (Exception e) {
            Log.d(TAG, "删除BI数目错误： " + e.getMessage());
            UploadErrorLogHelper.getInstance().uploadErrorLog(0, "", "delete", e.toString(), "");
        }
    }

    /**
     * Flags are checked in the order isQuery, isQueryUrls, isQueryCount, and only the first one
     * set runs. A non-BiQuery or a query with no flag set gives null.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper SQLiteOpenHelper, String tableName, Object obj) {
        Object objItem = null;
        if (!(obj instanceof BiQuery)) {
            return objItem;
        }
        BiQuery query = (BiQuery) obj;
        if (query.isQuery) {
            objItem = queryRecords(SQLiteOpenHelper, tableName, query.condition);
        } else if (query.isQueryUrls) {
            objItem = queryUrls(SQLiteOpenHelper, tableName);
        } else if (query.isQueryCount) {
            objItem = countRecords(SQLiteOpenHelper, tableName, (String) query.condition);
        }
        return objItem;
    }

    /**
     * 根据查询条件查询
     *
     * @param tableName
     * @param obj
     * @return
     */
    private synchronized List<BIConstants.BiRecord> queryRecords(SQLiteOpenHelper SQLiteOpenHelper, String tableName, Object obj) {
        List<BIConstants.BiRecord> biItems = new ArrayList<BIConstants.BiRecord>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = SQLiteOpenHelper.getReadableDatabase();
            String[] cols = new String[]{BIConstants.BI_TABLE_COLUMN_ID, BIConstants.BI_TABLE_COLUMN_URL,
                    BIConstants.BI_TABLE_COLUMN_JSON, BIConstants.BI_TABLE_COLUMN_STRATEGY, BIConstants.BI_TABLE_COLUMN_APPENDER,
                    BIConstants.BI_TABLE_COLUMN_API};
            // Each record query is capped at queryLimit from BIManager's config, so one call
            // returns at most that many rows.
            String limit = String.valueOf(BIManager.getInstance().getConfig().queryLimit);
            // Null or an empty string reads all rows up to the limit, and a non-empty String
            // filters on url. Any other type leaves cursor null; the NullPointerException from
            // moveToNext is then caught below, uploaded, and an empty list returned.
            if (obj != null && (!(obj instanceof String) || !TextUtils.isEmpty((String) obj))) {
                if (obj instanceof String) {
                    String where_ = BIConstants.BI_TABLE_COLUMN_URL + " = ?";
                    String[] selectionArgs = new String[]{(String) obj};
                    cursor = db.query(tableName, cols, where_, selectionArgs, null, null, null, limit);
                }
            } else {
                cursor = db.query(tableName, cols, null, null, null, null, null, limit);
            }
            while (cursor.moveToNext()) {
                int rowId = cursor.getInt(cursor
                        .getColumnIndex(BIConstants.BI_TABLE_COLUMN_ID));
                String url = cursor
                        .getString(cursor
                                .getColumnIndex(BIConstants.BI_TABLE_COLUMN_URL));
                String json = cursor.getString(cursor
                        .getColumnIndex(BIConstants.BI_TABLE_COLUMN_JSON));
                int strategy = cursor.getInt(cursor
                        .getColumnIndex(BIConstants.BI_TABLE_COLUMN_STRATEGY));
                int api = cursor.getInt(cursor
                        .getColumnIndex(BIConstants.BI_TABLE_COLUMN_API));
                int appender = cursor.getInt(cursor
                        .getColumnIndex(BIConstants.BI_TABLE_COLUMN_APPENDER));
                BIConstants.BiRecord biItem = new BIConstants.BiRecord(rowId, url, json, strategy, appender, api);
                biItems.add(biItem);
            }

        } catch (Exception e) {
            Log.d(TAG, "查询BI错误： " + e.getMessage());
            UploadErrorLogHelper.getInstance().uploadErrorLog(0, "", "get", e.toString(), "");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return biItems;
    }

    private synchronized List<String> queryUrls(SQLiteOpenHelper SQLiteOpenHelper, String tableName) {
        List<String> items = new ArrayList<String>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = SQLiteOpenHelper.getReadableDatabase();
            // distinct is true and only url is selected, so each stored url appears once however
            // many records share it.
            cursor = db.query(true, tableName,
                    new String[]{BIConstants.BI_TABLE_COLUMN_URL},
                    "", null, "", "", "", "");
            while (cursor.moveToNext()) {
                String url = cursor
                        .getString(cursor
                                .getColumnIndex(BIConstants.BI_TABLE_COLUMN_URL));
                items.add(url);
            }

        } catch (Exception e) {
            // Errors here are only logged, not uploaded, and the urls read before the error are
            // returned.
            Log.d(TAG, "查询BI错误： " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }


    /**
     * 根据表名查询表中记录数目
     *
     * @param tableName
     * @param url
     * @return
     */
    private synchronized Object countRecords(SQLiteOpenHelper SQLiteOpenHelper, String tableName, String url) {
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = SQLiteOpenHelper.getReadableDatabase();

            // A non-empty url is bound into SQL_COUNT_BY_URL; null or empty counts the whole
            // table. The table name itself is inserted by String.format, not bound.
            if (!TextUtils.isEmpty(url)) {
                cursor = db.rawQuery(
                        String.format(SQL_COUNT_BY_URL, tableName),
                        new String[]{url});
            } else {
                cursor = db.rawQuery(
                        String.format(SQL_COUNT_ALL, tableName),
                        null);
            }

            // COUNT(*) yields one row, so column 0 of the first row is the total. On any error
            // count stays 0, and the result comes back boxed as an Integer.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d(TAG, "查询BI数目错误： " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * %1$s takes the table name. The upper-case URL matches the url column because SQLite column
     * names are case-insensitive.
     */
    private static final String SQL_COUNT_BY_URL = "SELECT COUNT(*) FROM %1$s"
            + " WHERE URL = ?";

    private static final String SQL_COUNT_ALL = "SELECT COUNT(*) FROM %1$s";

}
