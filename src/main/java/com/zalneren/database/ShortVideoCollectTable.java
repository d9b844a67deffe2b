/*
 * Defines the shortVideoCollect_new table, which stores one text payload per key, and creates it
 * when upgrading from version 2 or below.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class ShortVideoCollectTable implements DBOperation {
    /**
     * Both constants equal the column names in createTable's SQL.
     */
    public static final String COL_KEY = "key";
    public static final String COL_VALUE = "shortVideoCollectData";
    @Override
    public void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table IF NOT EXISTS shortVideoCollect_new" +
                "(key text, shortVideoCollectData text)");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion <= 2) {
            // No rows are copied, and IF NOT EXISTS makes this a no-op when the table already
            // exists.
            createTable(sqLiteDatabase);
        }
    }
}
