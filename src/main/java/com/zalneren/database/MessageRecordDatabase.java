/*
 * Creates messageRecord_new for messages, holding type, content, link, sid, times, title, id, a
 * new flag, live fields and five temp columns. It is created on a fresh install or when upgrading
 * from version 4 or below, and no rows are copied.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class MessageRecordDatabase implements DBOperation {

	@Override
	public void createTable(SQLiteDatabase db) {
		db.execSQL("create table IF NOT EXISTS messageRecord_new(msgType integer, content text, linkValue text, " +
				"sid text, createTime text, title text, msgID text, isNew integer, liveType integer,"
				+ " beginTime text, endTime text, playDate text, "
				+ "liveCode text, temp1 text, temp2 text, temp3 text, temp4 text, temp5 text)");
	}

	@Override
	public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF NOT EXISTS makes this a no-op when the table is already present.
		if(oldVersion<=4)
			createTable(db);
	}

}
