/*
 * Creates the episodeSort table, which maps a sid to an isAsc boolean, logging the SQL first;
 * upgrades change nothing.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.lib.service.ServiceManager;
import com.zalneren.interfaces.DBOperation;

public class EpisodeSortDatabase implements DBOperation {
	final private static String logTag = "EpisodeSortDatabase";
	
	@Override
	public void createTable(SQLiteDatabase db) {
		String sql = "create table IF NOT EXISTS episodeSort(sid text, isAsc boolean)";		
		ServiceManager.getLogService().develop(logTag, "episode sort create table sql: " + sql);
		// With a null db, only the log line runs and no table is created.
		if(db != null){
			db.execSQL(sql);
		}	
	}

	@Override
	public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		 
	}

}
