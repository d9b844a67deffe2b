package com.bi.config.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates and migrates the schema for SqliteHelper2.
 */
public interface SQLiteCreateOrOnUpgradeListener {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
