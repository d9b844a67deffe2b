/*
 * Defines newHistoryRecord for watch history. On upgrade from version 3 or below, it renames the
 * existing table to HistoryRecord_temp, recreates newHistoryRecord with the current layout and
 * copies the rows in by position. The temp table is not dropped afterwards.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.lib.service.ServiceManager;
import com.zalneren.interfaces.DBOperation;

public class HistoryDatabase implements DBOperation {

	final private static String logTag = "HistoryDatabase";

	@Override
	public void createTable(SQLiteDatabase db) {
		// 48 columns in all: 31 data columns, ending at vid, followed by 17 spare Temp columns.
		String query = "create table IF NOT EXISTS newHistoryRecord(sid text, title text, imgUrl text, episodeCount text,type text, "
				+ "duration integer, viewDuration integer, viewEpisode text, linkData text, episodeSid text, episodesidList text, dateTime text, "
				+ "score text, updateEpisode text,isHd integer, tagIconCode text, tagIconUrl text, browseEpisode text,"
				+ "effectiveTime text,tagCode text,views text, "
				+ "playOver integer, userId text DEFAULT '', updateTimeStamp long, uploadSuccessFlag boolean, "
				+ "source text, definition text, videoScale integer, praiseState integer DEFAULT 0, playerType integer default 0, vid text, "
				+ "textTempOne text default '', textTempTwo text default '', textTempThr text default '', textTempFour text default '', textTempFive text default '',"
				+ "integerTempOne integer default 0, integerTempTwo integer default 0, integerTempThr integer default 0, integerTempFour integer default 0, integerTempFive integer default 0,"
				+ "booleanTempOne boolean default 0, booleanTempTwo boolean default 0, booleanTempThr boolean default 0, booleanTempFour boolean default 0, booleanTempFive boolean default 0,"
				+ "longTempOne long, longTempTwo long)";

		ServiceManager.getLogService().develop(logTag, "History Database onCreate" + query);
		db.execSQL(query);
	}

	@Override
	public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion <= 3) {
			// Renaming first frees the name, so createTable's IF NOT EXISTS really builds the new
			// layout.
			db.execSQL("alter table newHistoryRecord rename to HistoryRecord_temp");
			createTable(db);
			// 19 literals (0, then six '' and twelve 0) are appended; with 48 target columns,
			// HistoryRecord_temp must supply exactly 29, matched by position.
			db.execSQL("insert into newHistoryRecord" + " select *, " + "0,"
					+ "'','','','','',0,0,0,0,0,0,0,0,0,0,0,0" + " from HistoryRecord_temp");
		}
	}
}
