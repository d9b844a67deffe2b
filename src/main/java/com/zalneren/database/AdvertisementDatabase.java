/*
 * Defines the fourteen-column advertisementTable, five of which are spare Temp text columns, and
 * creates it on a fresh install or when upgrading from version 5 or below.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class AdvertisementDatabase implements DBOperation {

	@Override
	public void createTable(SQLiteDatabase db) {
		db.execSQL("create table advertisementTable(adPuttingId text, startTime long, EndTime long, template text, creativeId text, specificationId text, specificationName text, adUrl text, imgFormat text, Temp1 text, Temp2 text, Temp3 text, Temp4 text, Temp5 text)");
	}

	@Override
	public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Later upgrades leave the table as is; createTable has no IF NOT EXISTS, so the table
		// must be absent here.
		if(oldVersion<=5)
			createTable(db);
	}
	

}
