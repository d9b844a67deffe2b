/*
 * Defines the programReservation table of reserved programs, with per-user sync fields and spare
 * text, integer, boolean and long columns. createTable builds it if absent, and upgradeDBTable
 * reuses createTable to rebuild it when upgrading from version 9 or below.
 */
package com.zalneren.database;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class ProgramReservationTable implements DBOperation {
    @Override
    public void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table IF NOT EXISTS programReservation( " +
                "linkType integer, sid text, imgUrl text, title text, score text, " +
                "contentType text, linkValue text, iconCode text," +
                "iconUrl text, location text," +
                "recInfo text, programInfo text, updateTime text, userId text DEFAULT '', updateTimeStamp long, uploadSuccessFlag boolean," +
                "markCode text default '', textTempOne text default '', textTempTwo text default '', textTempThr text default '', textTempFour text default '', textTempFive text default ''," +
                "integerTempOne integer default 0, integerTempTwo integer default 0, integerTempThr integer default 0, integerTempFour integer default 0, integerTempFive integer default 0," +
                "booleanTempOne boolean default 0, booleanTempTwo boolean default 0, booleanTempThr boolean default 0, booleanTempFour boolean default 0, booleanTempFive boolean default 0," +
                "longTempOne long, longTempTwo long)");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion <= 9) {
            // Rebuild the table, copying the old rows and filling the added columns with defaults
            sqLiteDatabase.execSQL("alter table programReservation rename to programReservation_temp");
            // The rename has freed the name, so this IF NOT EXISTS create does run.
            createTable(sqLiteDatabase);
            // Columns match by position. The old table must have exactly the 16 columns from
            // linkType to uploadSuccessFlag, in order. The 18 literals fill markCode and the five
            // text spares with '' and the other twelve spares, the longs included, with 0, making
            // 34 values for 34 columns.
            sqLiteDatabase.execSQL("insert into programReservation select *, '','','','','','',0,0,0,0,0,0,0,0,0,0,0,0 from programReservation_temp");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS programReservation_temp");
        }
    }
}
