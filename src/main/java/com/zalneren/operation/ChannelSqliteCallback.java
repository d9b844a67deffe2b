/*
 * Persists a user's saved channel items in the myChannel table through the SqliteCallback hooks,
 * matching each row on sid plus a user id taken from CommonUtil. onAdd sends a single item or a
 * list into saveChannel, which updates a matching row or inserts a new one; the list path wraps
 * every save in one transaction. onDelete and onQuery branch on whether data is a
 * GlobalDBDefine.ResultWrapper: a wrapper means deleting all rows or one sid, or fetching the sid
 * list, while any other query argument yields a Boolean telling whether rows exist. onUpdate does
 * nothing and returns false, and the tableName argument is never read.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lib.tc.storage.database.SqliteCallback;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;
import com.zalneren.define.LiveDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 节目订阅操作实现类
 *
 */
public class ChannelSqliteCallback implements SqliteCallback {

    public final String logTag = "MyChannelOperation";

    /**
     * 增加节目时，保存或更新节目
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper helper, String tableName, Object data) {
        // Data that is neither a single item nor an ArrayList falls through and returns false;
        // exceptions from either path are logged and also give false.
        boolean isSuccess = false;
        try {
            if (data instanceof LiveDefine.LiveCategory.LiveCategoryItem) {
                isSuccess = saveChannel(helper, (LiveDefine.LiveCategory.LiveCategoryItem) data);
            } else if (data instanceof ArrayList) {
                // The cast is unchecked, so a wrong element type only fails inside
                // addChannelList's loop, where its catch turns it into false.
                isSuccess = addChannelList(helper, (ArrayList<LiveDefine.LiveCategory.LiveCategoryItem>) data);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onAddItem->Exception: " + e);
        }
        return isSuccess;
    }

    /**
     * Updates are not supported here; saveChannel already updates an existing row when the same
     * sid and user are added again.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper helper, String tableName, Object data) {
        return false;
    }

    /**
     * 删除节目，根据用户id和节目sid
     * 如果data是ResultWrapper,且cancelled==true，删除该用户下的所有记录，否则删除指定sid的记录
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper helper, String tableName, Object data) {
        boolean isSuccess = false;
        // Null or non-wrapper data deletes nothing and returns false.
        if (data != null) {
            if (data instanceof GlobalDBDefine.ResultWrapper) {
                GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper) data;
                // cancelled chooses between wiping every row of the current user and removing the
                // single sid carried in wrapper.data.
                if (wrapper.cancelled) {
                    //删除该用户所有记录
                    isSuccess = deleteAllChannels(helper);
                } else {
                    //删除指定sid记录
                    isSuccess = deleteChannel(helper, wrapper.data);
                }
            }
        }
        return isSuccess;
    }

    /**
     * 查询用户所有的节目，data不是ResultWrapper时返回是否有节目信息
     */
    @Override
    public Object onQuery(SQLiteOpenHelper helper, String tableName, Object data) {
        // The wrapper's contents are not read; its type alone selects the list query, and any
        // other value, null included, returns a Boolean from hasChannels.
        if (data instanceof GlobalDBDefine.ResultWrapper) {
            //查询该用户所有的节目
            return queryAllChannels(helper);
        } else {
            //返回该用户是否有节目信息
            return hasChannels(helper);
        }
    }

    /**
     * 删除一条节目数据，需要根据用户id和节目sid删除
     */
    private boolean deleteChannel(SQLiteOpenHelper helper, Object data) {
        boolean isSuccess = false;
        // Only a non-empty String sid is deleted; any other data returns false without touching
        // the database.
        if (data instanceof String) {
            String sid = (String) data;
            String userId = CommonUtil.getAccountOrUserId();
            if (!TextUtils.isEmpty(sid)) {
                try {
                    int result = 0;
                    String whereClause = String.format("%s = ? and %s = ?", "sid", "userId");
                    // Both sid and user id must match, so the same sid saved under another user id
                    // is kept.
                    result = helper.getWritableDatabase().delete("myChannel", whereClause, new String[]{sid, userId});
                    ServiceManager.getLogService().develop(logTag, "onDeleteItem::delete result = " + result);
                    // Success means the delete ran, not that a row existed: a result of 0 still
                    // returns true.
                    isSuccess = true;
                } catch (Exception e) {
                    ServiceManager.getLogService().develop(logTag, "onDeleteItem::Exception: " + e);
                }
            }
        }
        return isSuccess;
    }

    /**
     * 删除多条节目数据，需要使用用户id
     */
    private boolean deleteAllChannels(SQLiteOpenHelper helper) {
        // Starts true so only a thrown delete flips it to false; deleting zero rows still counts
        // as success.
        boolean isSuccess = true;
        String userId = CommonUtil.getAccountOrUserId();
        try {
            String whereClause = String.format("%s = ?", "userId");
            helper.getWritableDatabase().delete("myChannel", whereClause, new String[]{userId});
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onDeleteAll::exception = " + e);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 查询用户保存的多条节目数据
     */
    private Object queryAllChannels(SQLiteOpenHelper helper) {
        Cursor cursor = null;
        ArrayList<String> sidList = new ArrayList<>();
        Map<String, LiveDefine.LiveCategory.LiveCategoryItem> map = new HashMap<>();
        String userId = CommonUtil.getAccountOrUserId();
        try {
            String whereClause = String.format("%s = ?", "userId");
            // Newest dateTime first; dateTime is written only on insert, so re-saving a channel
            // does not move it up the list.
            String orderBy = String.format("%s desc", "dateTime");
            cursor = helper.getReadableDatabase().query("myChannel", null, whereClause,
                    new String[]{userId}, null, null, orderBy);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        LiveDefine.LiveCategory.LiveCategoryItem item = new LiveDefine.LiveCategory.LiveCategoryItem();
                        item.sid = cursor.getString(cursor.getColumnIndex("sid"));
                        // These column-to-field pairs mirror saveChannel: coverUrl is kept in
                        // channelName and pageUrl in channelCode.
                        item.coverUrl = cursor.getString(cursor.getColumnIndex("channelName"));
                        item.pageUrl = cursor.getString(cursor.getColumnIndex("channelCode"));
                        // channelNo is stored as text; an empty value leaves categoryId unset, and
                        // non-numeric text throws NumberFormatException, which makes the whole
                        // query return null.
                        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("channelNo")))) {
                            item.categoryId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("channelNo")));
                        }
                        ServiceManager.getLogService().develop(logTag, "onQueryAll::sid = " + item.sid);
                        sidList.add(item.sid);
                        map.put(item.sid, item);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onQueryAll::Exception: " + e);
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Only the sid strings are returned, newest first; no rows gives an empty list and any
        // failure gives null.
        return sidList;
    }

    /**
     * 查询数据库中是否有节目，根据用户id查询
     */
    private boolean hasChannels(SQLiteOpenHelper helper) {
        // Returns false both when the user has no rows and when the query throws.
        boolean result = false;
        Cursor cursor = null;
        try {
            // The user id here comes from getStoredUserId, while the other queries use
            // getAccountOrUserId.
            String userId = CommonUtil.getStoredUserId();
            String whereClause = "userId = ? ";
            cursor = helper.getReadableDatabase().query("myChannel", null,
                    whereClause, new String[]{userId}, null, null, null);
            result = cursor.getCount() > 0;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "getQueryMacData->Exception: " + e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * 如果已经存在该节目，则更新，否则添加
     */
    private boolean saveChannel(SQLiteOpenHelper helper, LiveDefine.LiveCategory.LiveCategoryItem item) {
        Cursor cursor = null;
        boolean isSuccess = false;
        // A non-empty remark replaces the current account id; the same value is used for the
        // lookup and written to the userId column.
        String remark = item.remark;
        if (TextUtils.isEmpty(remark)) {
            remark = CommonUtil.getAccountOrUserId();
        }
        try {
            String whereClause = String.format("%s = ? and %s = ?", "sid", "userId");
            String whereArgs[] = new String[]{item.sid, remark};

            // Existence check on sid plus user id; the cursor is only tested for a first row.
            cursor = helper.getReadableDatabase().query("myChannel", null,
                    whereClause, whereArgs, null, null, null);
            ContentValues values = new ContentValues();
            values.put("sid", item.sid);
            values.put("channelName", item.coverUrl);
            values.put("channelCode", item.pageUrl);
            // categoryId is stored as decimal text, e.g. 12 becomes "12", which queryAllChannels
            // parses back with Integer.parseInt.
            values.put("channelNo", String.valueOf(item.categoryId));
            values.put("userId", remark);

            //用于添加或更新
            long result;
            if (!cursor.moveToFirst()) {
                // dateTime is set only when inserting, so an update keeps the row's original time
                // and its place in the newest-first list.
                values.put("dateTime", item.updateTime);
                result = helper.getWritableDatabase().insert("myChannel", null, values);
                // insert 返回新行的 id，失败时返回 -1
                isSuccess = (result != -1L);
            } else {
                // The updated row count is not checked; reaching this line counts as success.
                helper.getWritableDatabase().update("myChannel", values, whereClause, whereArgs);
                isSuccess = true;
            }

        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "addOneChannel::Exception: " + e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return isSuccess;
    }

    /**
     * 批量添加节目到数据库
     */
    private boolean addChannelList(SQLiteOpenHelper helper, ArrayList<LiveDefine.LiveCategory.LiveCategoryItem> list) {
        boolean isSuccess = true;
        try {
            SQLiteDatabase writeSqLiteDatabase = helper.getWritableDatabase();
            writeSqLiteDatabase.beginTransaction();
            try {
            for (LiveDefine.LiveCategory.LiveCategoryItem item : list) {
                // saveChannel catches its own exceptions, so a failed item only marks the result
                // false and the loop goes on to the next item.
                if (!saveChannel(helper, item))
                    isSuccess = false;
            }
            //设置事务成功，在结束事务时提交
            writeSqLiteDatabase.setTransactionSuccessful();
            } finally {
                // endTransaction commits when setTransactionSuccessful was reached and rolls back
                // otherwise; because item failures are caught inside saveChannel, the other items
                // still commit, and only an exception escaping the loop rolls everything back.
                writeSqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "addChannelList::Exception = " + e);
            isSuccess = false;
        }
        // An empty list saves nothing and returns true.
        return isSuccess;
    }

}
