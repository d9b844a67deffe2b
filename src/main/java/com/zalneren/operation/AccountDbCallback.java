/*
 * Stores and reads account records (GlobalDBDefine.AccountInfo) in the SQLite table
 * "accountInfo_new", keyed by the userId column, acting as the SqliteCallback for add, update,
 * delete and query. Every method works on that fixed table and ignores the tableName argument. Add
 * and update both map an AccountInfo through toContentValues, which encrypts three fields and
 * packs third-party accounts into a JSON string; queries rebuild objects through fromCursor, which
 * reverses both steps. Delete and query receive a ResultWrapper whose boolean flag chooses between
 * a single-user operation and a whole-table one. Failures are logged and returned as false or
 * null.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.lib.util.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDbCallback implements SqliteCallback {

    /**
     * Log tag; several methods pass the same text as a literal instead.
     */
    private final String tag = "AccountOperation";

    /**
     * Inserts or updates by userId: an existing row is overwritten with update, and otherwise a
     * new row is inserted. dbItem is cast before the try, so it must be an AccountInfo or null.
     * Returns true after an update without checking how many rows changed, and false when insert
     * reports -1 or on any exception, which includes a null userId because Android refuses to bind
     * a null selection argument.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper dbHelper, String tableName, Object dbItem) {
        boolean isSuccess = false;

        GlobalDBDefine.AccountInfo item = (GlobalDBDefine.AccountInfo) dbItem;
        if (item == null) {
            return false;
        }

        Cursor cursor = null;
        try {
            ServiceManager.getLogService().develop(tag, "isDbLockedByCurrentThread : " + dbHelper.getWritableDatabase().isDbLockedByCurrentThread());
            ServiceManager.getLogService().develop(tag, "isDbLockedByOtherThreads : " + dbHelper.getWritableDatabase().isDbLockedByOtherThreads());

            ContentValues values = toContentValues(item);
            // Only userId is fetched because this query just checks whether the row exists.
            String[] columns = new String[] { "userId"};
            cursor = dbHelper.getReadableDatabase().query(
                    "accountInfo_new",
                    columns,
                    "userId = ?",
                    new String[]{item.userId},
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                dbHelper.getWritableDatabase().update("accountInfo_new", values,
                        "userId = ?", new String[]{item.userId});
            } else {
                long rowid = dbHelper.getWritableDatabase().insert("accountInfo_new", null, values);
                if (-1 == rowid) {
                    ServiceManager.getLogService().develop(tag, "add error");
                    return false;
                } else {
                    ServiceManager.getLogService().develop(tag, "add successful, row = " + rowid);
                }
            }
            isSuccess = true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "AddAccount SQLException:" + e);
            isSuccess = false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return isSuccess;
    }

    /**
     * Rewrites the row for item.userId and never inserts. It succeeds only when exactly one row
     * changes, so an unknown userId (0 rows), a wrong argument type or any exception all return
     * false.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper dbHelper, String tableName, Object dbItem) {
        if (dbItem == null || !(dbItem instanceof GlobalDBDefine.AccountInfo)) {
            return false;
        }

        boolean isSuccess = false;
        try {
            GlobalDBDefine.AccountInfo item = (GlobalDBDefine.AccountInfo) dbItem;
            ContentValues values = toContentValues(item);
            isSuccess = (1 == dbHelper.getWritableDatabase().update(
                    "accountInfo_new",
                    values,
                    "userId = ?",
                    new String[]{ item.userId }));
        } catch (Exception e) {
            ServiceManager.getLogService().develop("AccountOperation","onUpdateItem::" + e);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * The cancelled flag selects the bulk path, where data must be a DbOperationRequest; otherwise
     * data must be the userId String of the single row to remove.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper dbHelper, String tableName, Object dbItem) {

        if (dbItem == null || !(dbItem instanceof GlobalDBDefine.ResultWrapper)) {
            return false;
        }

        boolean isSuccess = false;
        GlobalDBDefine.ResultWrapper operation = (GlobalDBDefine.ResultWrapper) dbItem;
        if (operation.cancelled) {
            isSuccess = deleteAllAccounts(dbHelper,operation.data);
        } else {
            isSuccess = deleteAccount(dbHelper, operation.data);
        }

        return isSuccess;
    }

    /**
     * A null dbItem fails the instanceof test and yields null. When success is true, the result is
     * an ArrayList of every account with a non-empty userId; otherwise data is the userId and the
     * result is one AccountInfo or null.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper dbHelper, String tableName, Object dbItem) {
        if (!(dbItem instanceof GlobalDBDefine.ResultWrapper)) {
            return null;
        }

        Object result = null;
        GlobalDBDefine.ResultWrapper delegate = (GlobalDBDefine.ResultWrapper) dbItem;
        if (delegate.success) {
            result = queryAllAsList(dbHelper);
        } else {
            result = queryAccount(dbHelper, delegate.data);
        }

        return result;

    }

    /**
     * Non-String or empty input returns false before the database is touched. The count returned
     * by delete is ignored, so a userId with no row still returns true; only an exception gives
     * false.
     */
    private boolean deleteAccount(SQLiteOpenHelper dbHelper ,Object obj) {
        boolean isSuccess = true;
        if (null == obj || !(obj instanceof String)) {
            return false;
        }

        String userId = (String) obj;
        if (TextUtils.isEmpty(userId)) {
            ServiceManager.getLogService().develop("AccountOperation","onDeleteItem::userID is empty.");
            return false;
        }

        try {
            dbHelper.getWritableDatabase().delete(
                    "accountInfo_new",
                    "userId = ?",
                    new String[]{ userId });

            isSuccess = true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop("AccountOperation","onDeleteItem:" + e);
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Runs the whole-table deletion named by the request's operation value. Unrecognized values
     * fall to default and return false without touching the table, as does a missing request or
     * operation.
     */
    private boolean deleteAllAccounts(SQLiteOpenHelper dbHelper,Object obj) {
        boolean isSuccess = false;
        if (obj == null || !(obj instanceof GlobalDBDefine.DbOperationRequest)) {
            return false;
        }

        GlobalDBDefine.DbOperationRequest operation = (GlobalDBDefine.DbOperationRequest) obj;
        if (null == operation.operation) {
            return false;
        }

        try {
            switch (operation.operation) {
                case OPERATION_ACCOUNT_DEL_ALLITEM:
                    dbHelper.getWritableDatabase().delete("accountInfo_new", null, null);
                    isSuccess = true;
                    break;
                // Matches only a userId equal to the empty string; rows whose userId is NULL stay,
                // since NULL = '' is never true in SQL.
                case OPERATION_ACCOUNT_DEL_INVALID_ITEMS:
                    dbHelper.getWritableDatabase().delete(
                            "accountInfo_new",
                            "userId = ''",
                            null
                    );
                    isSuccess = true;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop("AccountOperation","onDeleteAll:" + e);
            isSuccess = false;
        }


        return isSuccess;
    }

    /**
     * dbItem becomes the selection argument through String.valueOf, so a Long 42 is matched as
     * "42". The null projection requests every column because fromCursor reads them all. Returns
     * null when dbItem is null, when no row matches, or on an exception; if several rows share the
     * userId, only the first is used.
     */
    private Object queryAccount(SQLiteOpenHelper dbHelper, Object dbItem) {
        Object result = null;
        Cursor cursor = null;
        try {
            if (null != dbItem) {
                cursor = dbHelper.getReadableDatabase().query(
                        "accountInfo_new",
                        null,
                        "userId = ?",
                        new String[]{String.valueOf(dbItem)},
                        null,
                        null,
                        null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        result = fromCursor(cursor);
                    }
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop("AccountOperation", "getAccountInfo::" + e);
            result = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns a fresh, non-null list holding whatever loadAllAccounts produced.
     */
    private Object queryAllAsList(SQLiteOpenHelper dbHelper) {
        ArrayList<GlobalDBDefine.AccountInfo> collections = new ArrayList<>();
        boolean result = false;
        if (result) {
            collections.add(null);
        } else {
            collections.addAll(loadAllAccounts(dbHelper));
        }

        return collections;
    }

    /**
     * The condition userId <> '' also leaves out NULL userIds, because a comparison with NULL is
     * not true in a WHERE clause. An exception is only logged, so the caller gets the rows read
     * before it, possibly none.
     */
    private ArrayList<GlobalDBDefine.AccountInfo> loadAllAccounts(SQLiteOpenHelper dbHelper) {
        ArrayList<GlobalDBDefine.AccountInfo> collections = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(
                    "accountInfo_new",
                    null,
                    "userId <> ''",
                    null,
                    null,
                    null,
                    null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    do {
                        collections.add(fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop("AccountOperation","onQueryAll:" + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return collections;
    }

    /**
     * accessToken, mail and phoneNumber pass through CommonUtil.encryptString, and fromCursor
     * decrypts exactly these three, so changing which columns are encrypted means changing both
     * methods together.
     */
    private ContentValues toContentValues(GlobalDBDefine.AccountInfo item) {
        ContentValues values = new ContentValues();

        values.put("userId", item.userId);
        values.put("accessToken", CommonUtil.encryptString(item.accessToken));
        values.put("refreshToken", item.refreshToken);
        values.put("expire", item.expire);
        values.put("timestamp", item.timestamp);
        values.put("randkey", item.randkey);
        values.put("name", item.name);
        values.put("icon", item.icon);
        values.put("mail", CommonUtil.encryptString(item.mail));
        values.put("openId", item.openId);
        values.put("lastLoginTime", item.lastLoginTime);
        values.put("synSwitchOpen", item.synSwitchOpen);
        values.put("phoneNumber", CommonUtil.encryptString(item.phoneNumber));
        values.put("loginCode", item.loginCode);
        // loginCodeExtra is kept in the column named mobileIcon, and fromCursor reads it back from
        // there.
        values.put("mobileIcon", item.loginCodeExtra);

        // Third-party accounts become a JSON array with one {source, nickname, icon} object per
        // entry. A null list stores "", an empty list stores "[]", and a JSON error also falls
        // back to "".
        String thirdInfoJsonText = "";
        try {
            JSONObject itemJsonObject = null;
            JSONArray array = new JSONArray();
            if (item.thirdPartyAccounts != null) {
                for (int index = 0; index < item.thirdPartyAccounts.size(); index++) {
                    itemJsonObject = new JSONObject();
                    GlobalDBDefine.AccountInfoThird pair = item.thirdPartyAccounts.get(index);
                    itemJsonObject.put("source", pair.source);
                    itemJsonObject.put("nickname", pair.nickname);
                    itemJsonObject.put("icon", pair.icon);
                    array.put(itemJsonObject);
                }
                thirdInfoJsonText = array.toString();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            thirdInfoJsonText = "";
        } catch (JSONException e) {
            e.printStackTrace();
            thirdInfoJsonText = "";
        }

        values.put("thirdInfoList", thirdInfoJsonText);
        return values;
    }

    /**
     * The cursor must contain every column named here, because getColumnIndex returns -1 for an
     * absent column and the getter then throws. synSwitchOpen becomes true only when the stored
     * integer is 1.
     */
    private GlobalDBDefine.AccountInfo fromCursor(Cursor cursor) {
        GlobalDBDefine.AccountInfo item = new GlobalDBDefine.AccountInfo();

        item.thirdPartyAccounts = new ArrayList<>();
        item.userId = cursor.getString(cursor.getColumnIndex("userId"));
        item.name = cursor.getString(cursor.getColumnIndex("name"));
        item.accessToken = cursor.getString(cursor.getColumnIndex("accessToken"));
        item.accessToken = CommonUtil.decryptString(item.accessToken);
        item.refreshToken = cursor.getString(cursor.getColumnIndex("refreshToken"));
        item.expire = cursor.getString(cursor.getColumnIndex("expire"));
        item.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
        item.randkey = cursor.getString(cursor.getColumnIndex("randkey"));
        item.icon = cursor.getString(cursor.getColumnIndex("icon"));
        item.mail = cursor.getString(cursor.getColumnIndex("mail"));
        item.mail = CommonUtil.decryptString(item.mail);
        item.openId = cursor.getString(cursor.getColumnIndex("openId"));
        item.lastLoginTime = cursor.getLong(cursor.getColumnIndex("lastLoginTime"));
        item.synSwitchOpen = (1 == (cursor.getInt(cursor.getColumnIndex("synSwitchOpen"))));
        item.phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
        item.phoneNumber = CommonUtil.decryptString(item.phoneNumber);
        item.loginCode = cursor.getString(cursor.getColumnIndex("loginCode"));
        item.loginCodeExtra = cursor.getString(cursor.getColumnIndex("mobileIcon"));

        // A stored "" (from a null list) is not valid JSON, so the JSONArray constructor throws.
        // The exception is caught and thirdPartyAccounts stays the empty list created above.
        String thirdInfoList = cursor.getString(cursor.getColumnIndex("thirdInfoList"));
        try {
            JSONArray thirdInfoArray = new JSONArray(thirdInfoList);
            if (thirdInfoArray != null) {
                for (int index = 0; index < thirdInfoArray.length(); index++) {
                    JSONObject itemJsonObject = thirdInfoArray.optJSONObject(index);
                    GlobalDBDefine.AccountInfoThird pair = new GlobalDBDefine.AccountInfoThird();
                    pair.source = itemJsonObject.optString("source");
                    pair.nickname = itemJsonObject.optString("nickname");
                    pair.icon = itemJsonObject.optString("icon");
                    item.thirdPartyAccounts.add(pair);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServiceManager.getLogService().develop(tag, "getAccountInfo - Decrypt data done, userId = " + item.userId);
        return item;
    }
}
