/*
 * Saves and reads TV recommendation entries in the myTVRecommandItem table, using itemIndex as the
 * key that decides whether onAdd updates or inserts a row. onQuery maps every row back into
 * TvRecommendItem objects, onUpdate and onDelete do nothing and return false, and the tableName
 * argument is ignored throughout.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.lib.tc.storage.database.SqliteCallback;
import com.lib.service.ServiceManager;
import com.zalneren.define.TVEditDefine.TvRecommendItem;

import java.util.ArrayList;

public class TvRecommendSqliteCallback implements SqliteCallback {

    private final String logTag = "MyTvRecommendOperation";

    @Override
    public boolean onAdd(SQLiteOpenHelper helper, String tableName, Object data) {
        // Data that is not a TvRecommendItem returns false without touching the database.
        boolean result = false;
        if (data instanceof TvRecommendItem) {
            TvRecommendItem item = (TvRecommendItem) data;
            ContentValues values = new ContentValues();
            values.put("itemIndex", item.itemIndex);
            values.put("jumpType", item.jumpType);
            values.put("title", item.title);
            values.put("imgUrl", item.imgUrl);
            values.put("source", item.source);
            values.put("packageName", item.packageName);
            values.put("actionName", item.actionName);
            values.put("pageName", item.pageName);
            Cursor cursor = null;
            try {
                // Only the itemIndex column is fetched, since the cursor serves just to test
                // whether a row with this index exists.
                cursor = helper.getReadableDatabase().query(
                        "myTVRecommandItem", new String[]{"itemIndex"},
                        "itemIndex = ?", new String[]{String.valueOf(item.itemIndex)}, null, null, null);
                if (cursor.moveToFirst()) {
                    // An existing row with the same itemIndex is overwritten, so this method never
                    // adds a second row for an index that is already present.
                    helper.getWritableDatabase().update("myTVRecommandItem", values, "itemIndex = ?",
                            new String[]{String.valueOf(item.itemIndex)});
                } else {
                    helper.getWritableDatabase().insert("myTVRecommandItem", null, values);
                }
                // True once update or insert returns without throwing; neither the updated row
                // count nor an insert result of -1 is checked.
                result = true;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(logTag, "add MyTvRecommend SQLException:" + e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return result;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper helper, String tableName, Object data) {
        return false;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper helper, String tableName, Object data) {
        return false;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper helper, String tableName, Object data) {
        ArrayList<TvRecommendItem> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // No filter or sort order is given, so every row comes back in the table's default
            // order.
            cursor = helper.getReadableDatabase().query(
                    "myTVRecommandItem", null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        TvRecommendItem item = new TvRecommendItem();
                        // itemIndex and source are read as ints and the rest as strings, matching
                        // the values onAdd put into the row.
                        item.itemIndex = cursor.getInt(cursor.getColumnIndex("itemIndex"));
                        item.jumpType = cursor.getString(cursor.getColumnIndex("jumpType"));
                        item.title = cursor.getString(cursor.getColumnIndex("title"));
                        item.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                        item.source = cursor.getInt(cursor.getColumnIndex("source"));
                        item.packageName = cursor.getString(cursor.getColumnIndex("packageName"));
                        item.actionName = cursor.getString(cursor.getColumnIndex("actionName"));
                        item.pageName = cursor.getString(cursor.getColumnIndex("pageName"));
                        list.add(item);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "query MyTvRecommend SQLException:" + e);
            // A failure returns null rather than the partly filled list; an empty table gives an
            // empty list.
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }
}
