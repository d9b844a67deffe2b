/*
 * Creates the myTVRecommandItem table, holding index, jump type, title, image URL, source,
 * package, action, page name and userId, if it is absent; upgrades change nothing.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class MyTVRecommendDatabase implements DBOperation
{
    @Override
    public void createTable(SQLiteDatabase db)
    {
        // The table name is spelled myTVRecommandItem, and queries must use that exact spelling.
        db.execSQL("create table IF NOT EXISTS myTVRecommandItem(itemIndex integer, jumpType text, title text, " +
                "imgUrl text, source integer, " +
                "packageName text, actionName text, pageName text," +
                "userId text)");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
