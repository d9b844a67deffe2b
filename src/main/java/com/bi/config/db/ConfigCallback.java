/*
 * Carries out add, update, delete and query for the config table on the helper that DbManager
 * passes in, with data handled as ConfigTable.ConfigEntry. Every failure is swallowed: boolean
 * methods return false and onQuery returns whatever rows it read before the error.
 */
package com.bi.config.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ConfigCallback implements SqLiteCallback {
  /**
   * True means the insert call ran without throwing; the row id it returns is not checked. Null
   * data returns false at once, and data of another type fails the cast before the try and throws.
   */
  @Override public boolean onAdd(SQLiteOpenHelper helper, String tableName, Object data) {
    if (data != null) {
      ConfigTable.ConfigEntry entry = (ConfigTable.ConfigEntry) data;
      try {
        SQLiteDatabase db = helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(ConfigTable.CONFIG_TABLE_COLUMN_KEY, entry.configKey);
        values.put(ConfigTable.CONFIG_TABLE_COLUMN_JSON, entry.json);
        db.insert(tableName, null, values);
        return true;
      } catch (Exception e) {
      }
    }
    return false;
  }

  @Override public boolean onUpdate(SQLiteOpenHelper helper, String tableName, Object data) {
    // The cast runs before the null check and outside the try, so data of the wrong type throws to
    // the caller instead of returning false.
    ConfigTable.ConfigEntry entry = (ConfigTable.ConfigEntry) data;
    if (entry != null) {
      try {
        SQLiteDatabase db = helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(ConfigTable.CONFIG_TABLE_COLUMN_JSON, entry.json);
        // Only rows whose configKey equals the entry's key have their json replaced; when no row
        // matches, nothing changes and the result is still true.
        db.update(tableName, values, ConfigTable.CONFIG_TABLE_COLUMN_KEY+" = ?", new String[]{entry.configKey});
        return true;
      } catch (Exception e) {
      }
    }
    return false;
  }

  @Override public boolean onDelete(SQLiteOpenHelper helper, String tableName, Object data) {
    try {
      SQLiteDatabase db = helper.getReadableDatabase();
      // The data argument is ignored, and every row in the table is removed.
      db.delete(tableName, null, null);
      return true;
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * inparams is not used: all rows are read, in whatever order the database returns them.
   */
  @Override public Object onQuery(SQLiteOpenHelper helper, String tableName, Object inparams) {
    Cursor cursor = null;
    List<ConfigTable.ConfigEntry> list = new ArrayList<>();
    try {
      SQLiteDatabase db = helper.getReadableDatabase();
      cursor = db.query(tableName, new String[]{
          ConfigTable.CONFIG_TABLE_COLUMN_ID,
          ConfigTable.CONFIG_TABLE_COLUMN_KEY,
          ConfigTable.CONFIG_TABLE_COLUMN_JSON}, null, null, null, null, null);
      while (cursor.moveToNext()) {
        int rowId = cursor.getInt(cursor.getColumnIndex(ConfigTable.CONFIG_TABLE_COLUMN_ID));
        String configKey = cursor.getString(cursor.getColumnIndex(ConfigTable.CONFIG_TABLE_COLUMN_KEY));
        String json = cursor.getString(cursor.getColumnIndex(ConfigTable.CONFIG_TABLE_COLUMN_JSON));
        // The result never is null; after an exception it holds just the rows read before the
        // failure, and the cursor is closed in finally either way.
        ConfigTable.ConfigEntry entry = new ConfigTable.ConfigEntry(configKey, json);
        list.add(entry);
      }
    } catch (Exception e) {
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return list;
  }
}
