/*
 * Keeps the cache_listHttpData table of key, content and integer time columns; it is created if
 * absent and left untouched on upgrade.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class CacheListHttpDatabase implements DBOperation
{
	@Override
	public void createTable(SQLiteDatabase db) 
	{		 
		db.execSQL("create table IF NOT EXISTS cache_listHttpData(key text, content text, time integer)");		 
	}
	
	@Override
	public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		 
	}
}
