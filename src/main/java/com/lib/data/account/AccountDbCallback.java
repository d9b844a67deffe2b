/*
 * Stores and reads account records in a SQLite table through the SqliteCallback hooks, with userId
 * as the row key. onAdd inserts a new row or updates an existing one, and onUpdate rewrites an
 * existing row. onDelete and onQuery choose a helper from a ResultWrapper flag, then from a
 * DbOperationRequest operation. Adding, deleting and listing all accounts also keep an in-memory
 * count, stored under KEY_ACCOUNT_NUMBER in the app storage manager, in step with the table.
 * Database errors raised inside the try blocks are logged and returned as false or null instead of
 * being thrown.
 */
package com.lib.data.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalDBDefine.AccountInfo;
import com.lib.data.model.GlobalDBDefine.DbOperationRequest;
import com.lib.data.model.GlobalDBDefine.ResultWrapper;
import com.lib.tc.storage.database.SqliteCallback;

import java.util.ArrayList;

public class AccountDbCallback implements SqliteCallback {
	/**
	 * Name of the current account table; every method here works on the tableName its caller
	 * passes, not on this constant directly.
	 */
	public static final String DB_TABLE = "accountInfo_new";

	/**
	 * 旧数据表
	 */
	public static final String DB_TABLE_OLD = "accountInfo";

	private final String TAG = "AccountDBCallback";

	/**
	 * Inserts the account, or updates it if a row with the same userId already exists. It returns
	 * false for a non-AccountInfo item, a failed insert or any caught exception.
	 */
	@Override
	public boolean onAdd(SQLiteOpenHelper sqlDbOpenHelper, String tableName, Object addItem) {
		if(null == addItem || !(addItem instanceof AccountInfo)) {
			return false;
		}

		AccountInfo accountInfo = (AccountInfo)addItem;

		ContentValues value = new ContentValues();
		value.put("userId", accountInfo.userId);
		value.put("accessToken", accountInfo.accessToken);
		value.put("refreshToken", accountInfo.refreshToken);
		value.put("expire", accountInfo.expire);
		value.put("timestamp", accountInfo.timestamp);
		value.put("randkey", accountInfo.randKey);

		value.put("name", accountInfo.name);
		value.put("icon", accountInfo.icon);
		value.put("mail", accountInfo.mail);

		value.put("openId", accountInfo.openId);
		value.put("lastLoginTime", accountInfo.lastLoginTime);
		value.put("synSwitchOpen", accountInfo.synSwitchOpen);
		value.put("phoneNumber", accountInfo.phoneNumber);
		value.put("loginCode", accountInfo.loginCode);

		// A lookup on userId alone decides between update and insert, so adding the same userId
		// twice leaves one row.
		Cursor cursor = null;
		try {
			cursor = sqlDbOpenHelper.getReadableDatabase()
					.query(tableName, new String[] {"userId"},"userId = ?", new String[] {accountInfo.userId}, null, null, null);
			// The update branch leaves the account counter unchanged, because the number of rows
			// does not change.
			if (cursor.moveToFirst()) {
				sqlDbOpenHelper.getWritableDatabase()
						.update(tableName, value,"userId = ?", new String[] {accountInfo.userId});
			} else {
				long row = sqlDbOpenHelper.getWritableDatabase().insert(tableName, null, value);
				// insert returns -1 when SQLite rejects the row; the counter is then left
				// untouched.
				if(-1 == row) {
					Log.d(TAG, "add account info error");
					return false;
				}
				else {
					Log.d(TAG, "add account info successful, row = " + row);
				}

				// The counter must already hold an Integer. Otherwise unboxing throws, the catch
				// returns false, and the inserted row stays in place. Example: counter 2, new
				// userId, so one row is inserted and the counter becomes 3.
				int accountNum = (Integer)AppInitializer.getStorageManager().getMemoryData("KEY_ACCOUNT_NUMBER");
				AppInitializer.getStorageManager().saveMemoryData("KEY_ACCOUNT_NUMBER", accountNum+1);
			}
		} catch (Exception e) {
			Log.d(TAG, "AddAccount SQLException:" + e.toString());
			return false;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return true;
	}

	/**
	 * Unlike onAdd, this method never inserts and never touches the counter. The synSwitchOpen
	 * column is written here, in a different column order from onAdd, but the stored values are
	 * the same.
	 */
	@Override
	public boolean onUpdate(SQLiteOpenHelper sqlDbOpenHelper, String tableName, Object updateItem) {
		boolean bRet = false;
		if(null != updateItem && updateItem instanceof AccountInfo) {
			try {
				AccountInfo accountInfo = (AccountInfo)updateItem;
				ContentValues updateValues = new ContentValues();
				updateValues.put("userId", accountInfo.userId);
				updateValues.put("accessToken", accountInfo.accessToken);
				updateValues.put("refreshToken", accountInfo.refreshToken);
				updateValues.put("synSwitchOpen", accountInfo.synSwitchOpen);
				updateValues.put("expire", accountInfo.expire);
				updateValues.put("timestamp", accountInfo.timestamp);
				updateValues.put("randkey", accountInfo.randKey);

				updateValues.put("name", accountInfo.name);
				updateValues.put("icon", accountInfo.icon);
				updateValues.put("mail", accountInfo.mail);

				updateValues.put("openId", accountInfo.openId);
				updateValues.put("lastLoginTime", accountInfo.lastLoginTime);
				updateValues.put("phoneNumber", accountInfo.phoneNumber);
				updateValues.put("loginCode", accountInfo.loginCode);
				// The result is true only when exactly one row matched. An unknown userId gives 0
				// rows changed, so the method returns false.
				bRet = 1 == sqlDbOpenHelper.getWritableDatabase().update(tableName, updateValues, "userId = ?", new String[] {accountInfo.userId});

			} catch (Exception e) {
				Log.d(TAG, "onUpdateItem::" + e.toString());
			}
		}

		return bRet;
	}

	/**
	 * The wrapper's cancelled flag is reused as a mode switch. When it is set, data must be a
	 * DbOperationRequest; otherwise data must be a userId String. A mismatched type falls through
	 * to false.
	 */
	@Override
	public boolean onDelete(SQLiteOpenHelper sqlDbOpenHelper, String tableName, Object deleteItem) {
		boolean bRet = false;
		if(null != deleteItem && deleteItem instanceof ResultWrapper) {
			ResultWrapper result = (ResultWrapper)deleteItem;
			// cancelled: delete by operation request; otherwise delete a single user id
			if(result.cancelled) {
				bRet = deleteAccounts(sqlDbOpenHelper, tableName, result.data);
			} else {
				bRet = deleteAccount(sqlDbOpenHelper, tableName, result.data);
			}
		}
		return bRet;
	}

	/**
	 * Reports success as soon as the delete statement runs, even if no row matched the userId.
	 */
	private boolean deleteAccount(SQLiteOpenHelper sqlDbOpenHelper, String tableName, Object deleteItem) {
		boolean bDelete = false;
		if(null != deleteItem && deleteItem instanceof String) {
			String userId = (String)deleteItem;
			if(TextUtils.isEmpty(userId))
			{
				Log.d(TAG, "onDeleteItem::userID is empty.");
			}
			else
			{
				try {
					sqlDbOpenHelper.getWritableDatabase().delete(tableName, "userId = ?", new String[] {userId});
					bDelete = true;

					// The counter is decremented whether or not a row was removed, and clamped at
					// zero. Example: 3 becomes 2, and 0 stays 0.
					int accountNum = (Integer)AppInitializer.getStorageManager().getMemoryData("KEY_ACCOUNT_NUMBER");
					AppInitializer.getStorageManager().saveMemoryData("KEY_ACCOUNT_NUMBER", accountNum-1 >= 0 ? accountNum-1 : 0);
				} catch (Exception e) {
					Log.d(TAG, "onDeleteItem:" + e.toString());
				}

			}
		}

		return bDelete;
	}

	/**
	 * Handles bulk deletes. Any operation other than the two cases below leaves the result false.
	 */
	private boolean deleteAccounts(SQLiteOpenHelper sqlDbOpenHelper, String tableName, Object deleteItem) {
		boolean bRet = false;
		if(null != deleteItem && deleteItem instanceof DbOperationRequest) {
			DbOperationRequest request = (DbOperationRequest)deleteItem;
			if(null == request.operation) {
				return bRet;
			}

			try
			{
				switch(request.operation) {
				case OPERATION_ACCOUNT_DEL_ALLITEM:
					sqlDbOpenHelper.getWritableDatabase().delete(tableName, null,null);
					bRet = true;
					// Deleting every row makes the count known exactly, so the counter is set to 0
					// directly.
					AppInitializer.getStorageManager().saveMemoryData("KEY_ACCOUNT_NUMBER", 0);
					break;

				case OPERATION_ACCOUNT_DEL_INVALID_ITEMS:
					// Removes only rows whose userId is the empty string. These rows are already
					// excluded from the counted and listed accounts, so the counter is left as it
					// is.
					sqlDbOpenHelper.getWritableDatabase().delete(tableName, "userId = ''", null);
					bRet = true;
					break;
				}
			}
			catch (Exception e)
			{
				Log.d(TAG, "onDeleteAll:" + e.toString());
			}
		}

		return bRet;
	}

	/**
	 * The wrapper's success flag picks the mode. When it is set, the result is the full account
	 * list; otherwise the result depends on the request operation. A non-ResultWrapper item
	 * returns null.
	 */
	@Override
	public Object onQuery(SQLiteOpenHelper sqlDbOpenHelper, String tableName, Object queryItem) {
		Object retValue = null;
		if(null != queryItem && queryItem instanceof ResultWrapper) {
			ResultWrapper result = (ResultWrapper)queryItem;
			// success: query all accounts; otherwise query by operation request
			if(result.success) {
				retValue =  queryAllAccounts(sqlDbOpenHelper, tableName);
			} else {
				retValue = queryByOperation(sqlDbOpenHelper, tableName, result.data);
			}
		}
		return retValue;
	}

	//按照运算方式查询
	private Object queryByOperation(SQLiteOpenHelper sqlDbOpenHelper, String tableName, Object queryItem) {
		Object retValue = null;
		if(null == queryItem || !(queryItem instanceof DbOperationRequest)) {
			return retValue;
		}

		DbOperationRequest request = (DbOperationRequest)queryItem;
		if(null == request.operation) {
			return retValue;
		}

		switch(request.operation) {
		case OPERATION_ACCOUNT_QUERY_COUNT:
			retValue = Integer.valueOf(getAccountCount(sqlDbOpenHelper, tableName));
			break;

		case OPERATION_ACCOUNT_QUERY_ITEM_INFO:
			String userId = (String)request.data;
			retValue = queryAccount(sqlDbOpenHelper, tableName, userId);
			break;

		case OPERATION_ACCOUNT_QUERY_ITEM_EXIST:
			String userID = (String)request.data;
			retValue =  Boolean.valueOf(isAccountExist(sqlDbOpenHelper, tableName, userID));
			break;
		}

		return retValue;
	}

	/**
	 * The condition userId <> '' skips rows with an empty userId. Under SQL comparison rules it
	 * also skips rows whose userId is NULL. Columns are read by name, so their order in the table
	 * does not matter.
	 */
	private Object queryAllAccounts(SQLiteOpenHelper sqlDbOpenHelper, String tableName)
	{
		ArrayList<AccountInfo> list = new ArrayList<AccountInfo>();
		int accountNum = 0;
		Cursor cursor = null;
		try {
			cursor = sqlDbOpenHelper.getReadableDatabase()
					.query(tableName, null, "userId <> ''", null, null, null,null);
			if (null != cursor && cursor.moveToFirst()) {
				do {
					AccountInfo info = new AccountInfo();
					info.userId = cursor.getString(cursor.getColumnIndex("userId"));
					info.name = cursor.getString(cursor.getColumnIndex("name"));
					info.accessToken = cursor.getString(cursor.getColumnIndex("accessToken"));
					info.refreshToken = cursor.getString(cursor.getColumnIndex("refreshToken"));

					info.expire = cursor.getInt(cursor.getColumnIndex("expire"));
					info.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
					info.randKey = cursor.getString(cursor.getColumnIndex("randkey"));

					info.icon = cursor.getString(cursor.getColumnIndex("icon"));
					info.mail = cursor.getString(cursor.getColumnIndex("mail"));
					info.openId = cursor.getString(cursor.getColumnIndex("openId"));
					info.lastLoginTime = cursor.getLong(cursor.getColumnIndex("lastLoginTime"));
					// synSwitchOpen is read back as an integer, and only the value 1 counts as
					// true.
					info.synSwitchOpen = (1 == cursor.getInt(cursor.getColumnIndex("synSwitchOpen")));
					info.phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
					info.loginCode = cursor.getString(cursor.getColumnIndex("loginCode"));
					list.add(info);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(TAG, "onQueryAll:" + e.toString());
			// A null list tells the caller that the query failed; an empty list means no valid
			// accounts.
			list = null;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		accountNum = (null != list ? list.size() : 0);

		// Resets the counter to the number of rows actually read. Example: three rows with one
		// empty userId give a list of 2, so the counter becomes 2. A failed query sets the counter
		// to 0.
		AppInitializer.getStorageManager().saveMemoryData("KEY_ACCOUNT_NUMBER", accountNum);
		return list;
	}

	/**
	 * Always returns a non-null AccountInfo. When no row matches or the query fails, its fields
	 * keep their defaults, so callers must check existence separately, for example with the
	 * ITEM_EXIST operation.
	 */
	private AccountInfo queryAccount(SQLiteOpenHelper sqlDbOpenHelper, String tableName, String userId) {
		AccountInfo accountInfo = new AccountInfo();

		Cursor cursor = null;
		try {
			cursor = sqlDbOpenHelper.getReadableDatabase()
					.query(tableName, null, "userId = ?", new String[] {userId}, null, null, null);
			// If several rows share the userId, only the first one is read.
			if (null != cursor && cursor.moveToFirst()) {
				accountInfo.userId = cursor.getString(cursor.getColumnIndex("userId"));
				accountInfo.name = cursor.getString(cursor.getColumnIndex("name"));
				accountInfo.accessToken = cursor.getString(cursor.getColumnIndex("accessToken"));
				accountInfo.refreshToken = cursor.getString(cursor.getColumnIndex("refreshToken"));
				accountInfo.expire = cursor.getInt(cursor.getColumnIndex("expire"));
				accountInfo.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
				accountInfo.randKey = cursor.getString(cursor.getColumnIndex("randkey"));

				accountInfo.icon = cursor.getString(cursor.getColumnIndex("icon"));
				accountInfo.mail = cursor.getString(cursor.getColumnIndex("mail"));
				accountInfo.openId = cursor.getString(cursor.getColumnIndex("openId"));

				accountInfo.lastLoginTime = cursor.getLong(cursor.getColumnIndex("lastLoginTime"));
				accountInfo.synSwitchOpen = (1 == cursor.getInt(cursor.getColumnIndex("synSwitchOpen")));
				accountInfo.phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
				accountInfo.loginCode = cursor.getString(cursor.getColumnIndex("loginCode"));
			}
		} catch (Exception e) {
			Log.d(TAG, "getAccountInfo::" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return accountInfo;
	}

	/**
	 * Fetches only the userId column; finding at least one row is enough to return true. Errors
	 * are reported as false.
	 */
	private boolean isAccountExist(SQLiteOpenHelper sqlDbOpenHelper, String tableName, String userId) {
		boolean bExist = false;
		Cursor cursor = null;
		try {
			cursor = sqlDbOpenHelper.getReadableDatabase()
					.query(tableName, new String[] {"userId"}, "userId = ?", new String[] {userId}, null, null, null);
			if (null != cursor && cursor.moveToFirst()) {
				bExist = true;
			}
		} catch (Exception e) {
			Log.d(TAG, "isAccountExist::" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bExist;
	}

	/**
	 * Counts with the same non-empty userId rule as queryAllAccounts, so both give the same number
	 * for the same table. This count is not written back to the memory counter.
	 */
	private int getAccountCount(SQLiteOpenHelper sqlDbOpenHelper, String tableName)
	{
		int accountNum = 0;
		Cursor cursor = null;
		try {
			cursor = sqlDbOpenHelper.getReadableDatabase()
					.query(tableName, new String[] {"userId"}, "userId != ?", new String[] {""}, null, null, null);
			if (null != cursor) {
				accountNum = cursor.getCount();
			}
		} catch (Exception e) {
			Log.d(TAG, "getAccountNum::" + e.toString());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return accountNum;
	}
}
