/*
 * Creates and migrates the local account table through SqliteHelper's create-or-upgrade callbacks.
 * A fresh database gets accountInfo_new directly. An upgrade from database versions 1 to 7 creates
 * the same table, then copies every row of the older accountInfo table into it, filling the
 * columns the old table lacks with literal defaults.
 */
package com.lib.data.account;

import android.database.sqlite.SQLiteDatabase;

import com.lib.tc.storage.database.SqliteHelper;

/**
 * 创建账号表
 */
public class AccountTableListener implements SqliteHelper.SQLiteCreateOrOnUpgradeListener{

    /**
     * Runs on a fresh database and builds the same schema an upgrade ends with, so new and
     * migrated installs share one table layout.
     */
    @Override
    public void onCreate(SQLiteDatabase writableDatabase) {
        createAccountTable(writableDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase writableDatabase, int oldVersion, int newVersion) {
        // Cases 1 to 7 fall through to one migration, so upgrading from any of them runs the same
        // copy; any other old version, such as 8, leaves the database unchanged.
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                //兼容升级
                createAccountTable(writableDatabase);
                //创建账号表accountInfo_new，并将旧accountInfo表的内容复制到新表中
                //旧表中没有的字段以默认值填充
                String copyAllInfo = "insert into accountInfo_new select *, "
                        + "'','','','','','',"
                        + "0,0,0,0,0,"
                        + "0,0,0,0,0,"
                        + "0,0 from accountInfo";

                // The insert names no columns, so values match by position: the old table's
                // columns fill the leading slots and the 18 literals (six empty strings, then
                // twelve zeros) fill the rest. The new table has 31 columns, so the old table must
                // have exactly 13 for the statement to run.
                writableDatabase.execSQL(copyAllInfo);
                break;
            default:
                break;
        }
    }

    private void createAccountTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this even when the table already exists. The temp
        // columns default to '' or 0, while longTempOne and longTempTwo have no default and stay
        // null when an insert omits them.
        String createTableSql = "create table IF NOT EXISTS accountInfo_new(userId text, "
                + "accessToken text,"
                + " refreshToken text,"
                + " expire integer,"
                + " timestamp text,"
                + " randkey text,"
                + " name text,"
                + " icon text,"
                + " mail text,"
                + " openId text,"
                + " lastLoginTime long,"
                + " synSwitchOpen boolean,"
                + " phoneNumber text,"
                + " loginCode text,"
                + " textTempOne text default '',"
                + " textTempTwo text default '',"
                //textTempThr、textTempFour
                + " textTempThr text default '',"
                + " textTempFour text default '',"
                 //textTempFive
                + " textTempFive text default '',"
                //integerTempOne、..Two、..Thr、..Four、..Five
                + "integerTempOne integer default 0, integerTempTwo integer default 0, integerTempThr integer default 0, integerTempFour integer default 0, integerTempFive integer default 0,"
                //booleanTempOne、booleanTempTwo、booleanTempThr、booleanTempFour、booleanTempFive
                + "booleanTempOne boolean default 0, booleanTempTwo boolean default 0, booleanTempThr boolean default 0, booleanTempFour boolean default 0, booleanTempFive boolean default 0,"
                //longTempOne、longTempTwo
                + "longTempOne long, longTempTwo long)";
        db.execSQL(createTableSql);
    }
}
