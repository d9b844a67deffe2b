/*
 * Defines carouselRecordTable for carousel entries with group, channel and program fields, a
 * timestamp, a userId defaulting to '' and 17 spare columns. createTable logs the full SQL through
 * the log service before running it. upgradeDBTable logs both versions and creates the table only
 * when the old version is below 2.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.lib.service.ServiceManager;
import com.zalneren.interfaces.DBOperation;

public class CarouselRecordDatabase implements DBOperation {
	/**
	 * Tag for the develop-level log lines written by both methods.
	 */
	final private static String logTag = "CarouselRecordDatabase";

	@Override
	public void createTable(SQLiteDatabase db) {
		String query = "create table IF NOT EXISTS carouselRecordTable(contentType text, linkType integer, groupCode text, groupName text, channelType text, channelCode text, channelName text, channelSid text, programName text, programSid text, imgUrl text, channelNum text, timeStamp long, "
				+ "userId text default '', "
				+ "textTempOne text default '', textTempTwo text default '', textTempThr text default '', textTempFour text default '', textTempFive text default '',"
				+ "integerTempOne integer default 0, integerTempTwo integer default 0, integerTempThr integer default 0, integerTempFour integer default 0, integerTempFive integer default 0, "
				+ "booleanTempOne boolean default 0, booleanTempTwo boolean default 0, booleanTempThr boolean default 0, booleanTempFour boolean default 0, booleanTempFive boolean default 0, "
				+ "longTempOne long, longTempTwo long)"
				;
		ServiceManager.getLogService().develop(logTag, "CarouselRecord Database onCreate" + query);
		db.execSQL(query);
	}

	@Override
	public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		ServiceManager.getLogService().develop(logTag, "oldVersion=" + oldVersion + " ,newVersion=" + newVersion);
		// Version 1 databases get the table here; IF NOT EXISTS stops the call from failing when
		// the table is already there.
		if (oldVersion < 2) 
			createTable(db);
	}
}
