/*
 * Defines a share_preference table of plain text key and value pairs, created if absent; no
 * upgrade step changes it, whatever versions are passed.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class SharePreferenceTable implements DBOperation {

    @Override
    public void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table IF NOT EXISTS share_preference" +
                "(key text, value text)");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
