/*
 * Creates the myChannel table with six columns whose names come from the public COL_ constants, so
 * query code can share the exact strings; upgrades change nothing.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class MyChannelDatabase implements DBOperation
{
	/**
	 * Each constant is both the DDL column name and the name queries must use, so renaming one
	 * changes the table created for new installs only.
	 */
	public static final String COL_SID = "sid";
	public static final String COL_CHANNEL_NAME = "channelName";
	public static final String COL_CHANNEL_CODE = "channelCode";
	public static final String COL_CHANNEL_NO = "channelNo";
	public static final String COL_DATE_TIME = "dateTime";
	public static final String COL_USER_ID = "userId";

	@Override
	public void createTable(SQLiteDatabase db)
	{		 
		db.execSQL("create table IF NOT EXISTS myChannel("
				+"" + COL_SID + " text,"
				+"" + COL_CHANNEL_NAME + " text,"
				+"" + COL_CHANNEL_CODE + " text,"
				+"" + COL_CHANNEL_NO + " text,"
				+"" + COL_DATE_TIME + " long,"
				+"" + COL_USER_ID + " text)");		 
	}
	
	@Override
	public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		 
	}	
}
