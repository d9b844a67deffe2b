/*
 * Reads account rows from the legacy moretv_data SQLite file into GlobalDBDefine.AccountInfo
 * objects and puts the list in StorageManager's memory store under KEY_ACCOUNT_DATABASE_OLD. As a
 * DBOperation, it also creates and fills an accountInfo_new table. saveToMemory calls
 * readOldAccounts, which gets its handle from openOldDatabase and closes the database and cursor
 * before it returns. createTable and upgradeDBTable work only on the SQLiteDatabase the caller
 * passes in.
 */
package com.zalneren.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.cache.storage.StorageManager;
import com.lib.util.CommonUtil;
import com.lib.util.classToJson.JsonAnnotationParser;
import com.zalneren.interfaces.DBOperation;
import com.zalneren.openapi.DBClassProvider;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class AccountDatabase implements DBOperation
{
	/**
	 * Name of the legacy database file; openOldDatabase resolves it through the app context's
	 * database path.
	 */
	private final String databaseName = "moretv_data";
	/**
	 * Source table for the legacy read; createTable appends "_new" to it, so the migrated table is
	 * accountInfo_new.
	 */
	private final String tableName = "accountInfo";

	public AccountDatabase()
	{

	}

	// 从旧数据库中读取账号数据并存入内存
	public void saveToMemory()
	{
		// Stores whatever readOldAccounts returns, including null when the legacy file is missing
		// or cannot be opened.
		StorageManager.getInstance().saveMemoryData("KEY_ACCOUNT_DATABASE_OLD", readOldAccounts());
	}

	// 从旧数据库的table中读取数据，若数据库打开失败，返回null
	private ArrayList<GlobalDBDefine.AccountInfo> readOldAccounts()
	{
		// Stays null unless the database opened, so a reader can tell no database (null) from no
		// rows (empty list).
		ArrayList<GlobalDBDefine.AccountInfo> arr = null;
		Cursor c = null;
		SQLiteDatabase db = openOldDatabase();
		if (db != null)
		{
			try
			{
				arr = new ArrayList<GlobalDBDefine.AccountInfo>();
				// Selects every column of every row, with no filter and no ordering.
				c = db.query(tableName, null, null, null, null, null, null);
				if (c != null && c.moveToFirst())
				{
					do
					{
						GlobalDBDefine.AccountInfo info = new GlobalDBDefine.AccountInfo();
						// Set to an empty list first, so a row whose thirdInfoList fails to parse
						// still has a non-null list.
						info.thirdPartyAccounts = new ArrayList<>();

						info.userId = c.getString(c.getColumnIndex("userId"));
						info.name = c.getString(c.getColumnIndex("name"));
						info.accessToken = c.getString(c.getColumnIndex("accessToken"));
						info.refreshToken = c.getString(c.getColumnIndex("refreshToken"));
						info.expire = c.getString(c.getColumnIndex("expire"));
						info.openId = c.getString(c.getColumnIndex("openId"));
						info.timestamp = c.getString(c.getColumnIndex("timestamp"));
						info.randkey = c.getString(c.getColumnIndex("randkey"));
						info.icon = c.getString(c.getColumnIndex("icon"));
						info.mail = c.getString(c.getColumnIndex("mail"));
						// The mobileIcon column is read into loginCodeExtra.
						info.loginCodeExtra = c.getString(c.getColumnIndex("mobileIcon"));
						info.lastLoginTime = c.getLong(c.getColumnIndex("lastLoginTime"));
						// synSwitchOpen is stored as an integer; only 1 maps to true, and 0 or any
						// other value gives false.
						int i = c.getInt(c.getColumnIndex("synSwitchOpen"));
						info.synSwitchOpen = (1 == i);

						// When thirdInfoList is empty or not a JSON array, the row keeps an empty
						// third-party list and the read goes on.
						try
						{
							String jsonStr = c.getString(c.getColumnIndex("thirdInfoList"));
							JSONArray jarray = new JSONArray(jsonStr);
							JsonAnnotationParser decoder = new JsonAnnotationParser(new DBClassProvider() {});
							info.thirdPartyAccounts = decoder.fromJsonArray(jarray);
						}
						catch (Exception ex)
						{
						}

						// phoneNumber列可能不存在，用try...catch
						try
						{
							String phone = c.getString(c.getColumnIndex("phoneNumber"));
							info.phoneNumber = phone;
						}
						catch (Exception ex)
						{
						}

						arr.add(info);
					} while (c.moveToNext());
				}
			}
			catch (Exception ex)
			{
			}
			finally
			{
				// Any exception in the read loop is swallowed, so arr keeps the rows added before
				// the failure; both handles are closed whether or not the read succeeded.
				if (db != null)
					db.close();

				if (c != null)
					c.close();
			}
		}

		// Null when no database opened; otherwise a list, which may be empty or partial.
		return arr;
	}

	/**
	 * Returns a handle to the legacy file, or null when the path is not a regular file or both
	 * open attempts throw.
	 */
	private SQLiteDatabase openOldDatabase()
	{
		SQLiteDatabase db = null;
		String path = CommonUtil.getAppContext().getDatabasePath(databaseName).getAbsolutePath();
		File f = new File(path);
		// Logs and returns null when the path is not an existing regular file, for example when it
		// is missing or is a directory.
		if (f != null && !f.isFile())
		{
			ServiceManager.getLogService().publish("AccountDatabase", "old database file not found");
		}
		else
		{
			try
			{
				db = SQLiteDatabase.openDatabase(path, null,
						SQLiteDatabase.OPEN_READONLY);
			}
			catch (Exception ex)
			{
				try
				{
					// Retried only if the read-only open throws; NO_LOCALIZED_COLLATORS combined
					// with the zero OPEN_READWRITE mode opens read-write and skips locale collator
					// setup, and a second failure leaves db null.
					db = SQLiteDatabase.openDatabase(path, null,
							SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				}
				catch (Exception ex1)
				{
				}
			}
		}
		return db;
	}

	@Override
	public void createTable(SQLiteDatabase db)
	{
		// accountInfo_new has 36 columns, 19 account fields followed by 17 spare Temp columns;
		// upgradeDBTable fills it with select * by position, so column order here matters.
		String createTableSql = "create table " + tableName + "_new" + "(userId text, " + "accessToken text, "
				+ "refreshToken text, " + "expire integer, timestamp text, " + "randkey text, "
				+ "name text, icon text, mail text, openId text, lastLoginTime long, "
				+ "synSwitchOpen boolean, phoneNumber text, " + "loginCode text, tpid text, "
				+ "cpToken text, cpTime integer, mobileIcon text, thirdInfoList text, "
				+ "textTempOne text default '', textTempTwo text default '', textTempThr text default '', "
				+ "textTempFour text default '', textTempFive text default '',"
				+ "integerTempOne integer default 0, integerTempTwo integer default 0, integerTempThr integer default 0, "
				+ "integerTempFour integer default 0, integerTempFive integer default 0,"
				+ "booleanTempOne boolean default 0, booleanTempTwo boolean default 0, booleanTempThr boolean default 0, "
				+ "booleanTempFour boolean default 0, booleanTempFive boolean default 0,"
				+ "longTempOne long, longTempTwo long)";

		db.execSQL(createTableSql);
	}

	@Override
	public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// 数据库版本7及以下，从旧表复制账号信息到新表
		if (oldVersion <= 7)
		{
			// Runs only for databases at version 7 or below; createTable has no IF NOT EXISTS, so
			// accountInfo_new must not exist yet.
			createTable(db);
			// 18 literals (six empty strings, then twelve zeros) are appended after the old
			// columns; with 36 target columns, the old accountInfo must supply exactly 18, and the
			// old table stays in place.
			db.execSQL("insert into " + tableName + "_new" + " select *, "
					+ "'','','','','','',0,0,0,0,0,0,0,0,0,0,0,0" + " from " + tableName);
		}
	}

}
