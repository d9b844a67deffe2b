/*
 * Creates matchCollection_new with two text columns named by COL_KEY and COL_VALUE, on a fresh
 * install or when upgrading from version 2 or below.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class MatchCollectionDatabase implements DBOperation
{
    /**
     * Public so query code can use the same column names that createTable declares.
     */
    public static final String COL_KEY = "key";
    public static final String COL_VALUE = "sportsReviewMatchData";

    @Override
    public void createTable(SQLiteDatabase db)
    {
        db.execSQL("create table IF NOT EXISTS matchCollection_new(" +
                COL_KEY + " text, " +
                COL_VALUE + " text" +
                ")");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if(oldVersion<=2)
            createTable(db);
    }
}
