package com.zalneren.interfaces;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table of the tvb_data_release database: creates it, and brings an older one up to the
 * current version. NormalDatabase calls these from its create and upgrade callbacks.
 */
public interface DBOperation {

    void createTable(SQLiteDatabase db);

    void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion);
}
