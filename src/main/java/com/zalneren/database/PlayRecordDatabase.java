/*
 * Creates playRecord for per-sid playback progress: play and total time, source, definition,
 * scale, episode details, a userId defaulting to '', upload bookkeeping and extendState. Upgrades
 * never alter it.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class PlayRecordDatabase implements DBOperation {

	@Override
	public void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS keeps any existing layout, so a column added here reaches existing
		// databases only through an upgradeDBTable step.
		db.execSQL("create table IF NOT EXISTS playRecord(sid text,contentType text, title text, playTime integer, totalTime integer, playOver boolean, source text, "
				+ "definition text, videoScale integer, hasPraise boolean, episodeCount integer, currentEpisode text, currentEpisodeSid text, currentEpisodeTitle text, "
				+ "userId text DEFAULT '', updateTimeStamp long, uploadSuccessFlag boolean, extendState integer)");
	}

	@Override
	public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
