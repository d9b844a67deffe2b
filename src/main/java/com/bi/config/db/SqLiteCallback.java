package com.bi.config.db;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * One table's operations, registered with DbManager under its database and table name.
 */
public interface SqLiteCallback {
    boolean onAdd(SQLiteOpenHelper helper, String tableName, Object data);

    boolean onUpdate(SQLiteOpenHelper helper, String tableName, Object data);

    boolean onDelete(SQLiteOpenHelper helper, String tableName, Object inparams);

    Object onQuery(SQLiteOpenHelper helper, String tableName, Object inparams);
}
