/*
 * Creates appStoreRecTable, with image URL, package name, sid and title text columns, if it is
 * absent; upgrades make no schema change.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class AppStoreRecDatabase implements DBOperation 
{
    @Override
    public void createTable(SQLiteDatabase db) 
    {
        db.execSQL("create table IF NOT EXISTS appStoreRecTable(imageUrl text,packageName text,sid text, title text)");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
    }
}
