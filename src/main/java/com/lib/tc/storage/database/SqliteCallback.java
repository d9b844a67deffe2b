package com.lib.tc.storage.database;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Does the work on one table. SqliteHelper calls the callback bound to a database and table name
 * with itself as the helper; condition is whatever the caller handed to StorageManager.
 */
public interface SqliteCallback {
    boolean onAdd(SQLiteOpenHelper helper, String tableName, Object condition);

    boolean onUpdate(SQLiteOpenHelper helper, String tableName, Object condition);

    boolean onDelete(SQLiteOpenHelper helper, String tableName, Object condition);

    Object onQuery(SQLiteOpenHelper helper, String tableName, Object condition);
}
