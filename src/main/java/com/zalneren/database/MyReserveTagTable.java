/*
 * Defines the myReserveTag table, which holds a user id, tag and update time per row, with
 * updateState starting at 0. Upgrades leave it unchanged.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class MyReserveTagTable implements DBOperation {
    @Override
    public void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table IF NOT EXISTS myReserveTag" +
                "(userId text, tag text, updateTime text, " +
                "updateState int DEFAULT 0)");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
