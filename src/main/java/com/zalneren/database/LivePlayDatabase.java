/*
 * Defines the livePlay table of live playback records, plus an AFTER INSERT trigger that trims
 * each channel's rows to its three most recent calendar dates. Upgrades from below version 7
 * recreate the trigger with the same body, and upgrades from below version 8 add the liveType
 * column.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class LivePlayDatabase implements DBOperation {
	@Override
	public void createTable(SQLiteDatabase db) {
		db.execSQL("create table IF NOT EXISTS livePlay(channelSid text, channelName text, sourcePosition integer, playerType integer, videoScale integer,"
				+ "duration integer, date text,liveType integer)");
		// Example: a channel has rows on dates D1 < D2 < D3, and a D4 row is inserted, so every D1
		// row is deleted; GROUP BY makes several rows on one date count once.
		db.execSQL("CREATE TRIGGER liveplayRecord_DelAFTER AFTER INSERT ON livePlay FOR EACH ROW "
				+ "BEGIN " + "DELETE FROM livePlay WHERE channelSid = new.channelSid AND "
				+ "date( livePlay.date ) NOT IN ( SELECT date( date ) FROM livePlay WHERE channelSid  = new.channelSid "
				+ "GROUP BY date( date ) ORDER BY date( date ) DESC LIMIT 3 );END");
	}

	@Override
	public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		if(oldVersion < 7)
		{
			// Drop without IF EXISTS, so the trigger must exist before it is recreated.
			db.execSQL("drop trigger liveplayRecord_DelAFTER;");
			db.execSQL("CREATE TRIGGER liveplayRecord_DelAFTER AFTER INSERT ON livePlay FOR EACH ROW "
					+ "BEGIN " + "DELETE FROM livePlay WHERE channelSid = new.channelSid AND "
					+ "date( livePlay.date ) NOT IN ( SELECT date( date ) FROM livePlay WHERE channelSid  = new.channelSid "
					+ "GROUP BY date( date ) ORDER BY date( date ) DESC LIMIT 3 );END");
		}
		if(oldVersion < 8)
    	{
			// Existing rows get liveType 0; a table made by createTable already has this column.
			db.execSQL("alter table livePlay add liveType integer default 0;");
    	}
	}

}
