/*
 * Creates the commentParise table, with sid, cid and uid text columns and an isAccount flag, if it
 * is absent; upgrades change nothing.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

/**
 * 点赞表
 *
 */
public class CommentPraiseDatabase implements DBOperation
{
    @Override
    public void createTable(SQLiteDatabase db)
    {
        // The table name is spelled commentParise, and queries against it must use that exact
        // spelling.
        String sb = "create table IF NOT EXISTS commentParise(" +
                "sid text , " + "cid text , " + "uid text , " + "isAccount boolean)";

        db.execSQL(sb);
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
