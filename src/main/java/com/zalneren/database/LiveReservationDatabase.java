/*
 * Creates liveReservation_new for reserved live programs, with userId defaulting to '' and five
 * spare temp columns. It is created on a fresh install or when upgrading from version 4 or below,
 * and no rows are copied into it.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class LiveReservationDatabase implements DBOperation {

	@Override
	public void createTable(SQLiteDatabase db) {
		// playDate is declared String, which matches none of SQLite's affinity keywords, so the
		// column gets NUMERIC affinity, not TEXT.
		db.execSQL("create table IF NOT EXISTS liveReservation_new(isHD integer, sid text, contentType text, title text, " +
				"channelCode text, score text, imgUrl text, duration text, " +
				"status text,startTimestamp long, endTimestamp long, playDate String, lookBackTime text, " +
				"tagName text, userId text DEFAULT '', liveType integer, liveCode text, temp1 text, temp2 text, " +
				"temp3 text, temp4 text, temp5 text)");
	}

	@Override
	public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion<=4)
			createTable(db);
	}

}
