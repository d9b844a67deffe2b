/*
 * Defines the starAttention_new table of followed stars, with per-user sync fields and two
 * reserved text columns. Upgrading from version 10 or below creates the table and then saves the
 * key_star preference flag.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.lib.core.AppInitializer;
import com.zalneren.interfaces.DBOperation;

public class StarAttentionTable implements DBOperation {

    @Override
    public void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table IF NOT EXISTS starAttention_new" +
                "(starName text, starSid text, imgUrl text, userId text DEFAULT '',updateTimeStamp long," +
                " uploadSuccessFlag boolean, reserved1 text, reserved2 text)");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion <= 10) {
            // Copies no rows, so the table starts empty unless it already existed.
            createTable(sqLiteDatabase);
            // Mark that star attention data now lives in the new table
            AppInitializer.getStorageManager().saveSharedPreferenceData("key_star", true, 2);
        }
    }
}
