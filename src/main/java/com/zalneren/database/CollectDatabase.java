/*
 * Defines collectRecord for collected items and rebuilds it when upgrading from version 8 or
 * below. The rebuild renames the live table to CollectRecord_temp and lets createTable make a
 * fresh collectRecord. It then copies the rows across by position and drops the temp table, so
 * these steps must run in this order.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.lib.service.ServiceManager;
import com.zalneren.interfaces.DBOperation;

public class CollectDatabase implements DBOperation {

	@Override
	public void createTable(SQLiteDatabase db) {
		// 45 columns in all: 28 data columns, ending at databaseUpdateTime, followed by 17 spare
		// Temp columns whose defaults apply only to rows inserted without them.
		String query = "create table IF NOT EXISTS collectRecord(sid text, title text, imgUrl text, episodeCount text,type text, "
						+ "duration integer, viewDuration integer, viewEpisode text, linkData text, episodeSid text, dateTime text, "
						+ "score text, updateEpisode text,isHd integer, tagIconCode text, tagIconUrl text, browseEpisode text,"
						+ "effectiveTime text,tagCode text,views text, userId text DEFAULT '', updateTimeStamp long, uploadSuccessFlag boolean, imgHorizentalUrl text, "
						+ "flag integer DEFAULT 0, subType text DEFAULT '', programUpdateTime long, databaseUpdateTime long, "
						+ "textTempOne text default '', textTempTwo text default '', textTempThr text default '', textTempFour text default '', textTempFive text default '',"
						+ "integerTempOne integer default 0, integerTempTwo integer default 0, integerTempThr integer default 0, integerTempFour integer default 0, integerTempFive integer default 0,"
						+ "booleanTempOne boolean default 0, booleanTempTwo boolean default 0, booleanTempThr boolean default 0, booleanTempFour boolean default 0, booleanTempFive boolean default 0,"
						+ "longTempOne long, longTempTwo long)";
		ServiceManager.getLogService().develop("CollectDatabase", "Collect Database onCreate " + query);
		db.execSQL(query);
	}

	@Override
	public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion <= 8) 
		{
			// Renaming first frees the name, so createTable's IF NOT EXISTS builds the new layout
			// instead of silently keeping the old table.
			db.execSQL("alter table collectRecord rename to CollectRecord_temp");
			createTable(db);
			// The 21 appended literals ('', 0, 0, then six '' and twelve 0) plus select * must
			// total 45, so CollectRecord_temp must have exactly 24 columns, matched by position,
			// not by name.
			db.execSQL("insert into collectRecord"
					+ " select *, '', 0, 0,"
					+ "'','','','','',0,0,0,0,0,0,0,0,0,0,0,0"	
					+ "" + " from CollectRecord_temp");
			// Runs only after the copy succeeds; if the insert throws, CollectRecord_temp still
			// holds the old rows.
			db.execSQL(String.format("DROP TABLE IF EXISTS %s", "CollectRecord_temp"));
		}

	}

}
