/*
 * Keeps message-centre records in table messageRecord_new, with one row per msgID. onAdd writes an
 * InfoMessage, updating the row that has the same msgID or inserting a new one after trimming the
 * table at 200 rows; onUpdate marks listed items as read. onQuery uses a ResultWrapper's data
 * string to return either an unread count or a message list. Both readers apply the same rule:
 * types 36 and 37 are returned only when their stored temp1 user id equals
 * CommonUtil.getAccountId(). Several fields live in columns with other names, and onAdd and
 * queryMessages must keep that mapping identical.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.app.ucenter.messageCenter.MessageCenterItem;
import com.lib.data.model.GlobalDBDefine.ResultWrapper;
import com.lib.data.model.GlobalModel.InfoMessage;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.lib.util.CommonUtil;

import java.util.ArrayList;

public class MessageRecordOperation implements SqliteCallback {

    private static final String tag = "MessageRecordOperation";

    /**
     * A null object or one that is not an InfoMessage returns true without writing anything. Only
     * an exception from a query or write returns false; the row counts returned by update and
     * insert are not checked.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object object) {
        if (null != object) {
            // 添加单条消息
            if (object instanceof InfoMessage) {
                InfoMessage infoMessage = (InfoMessage) object;
                ContentValues cv = new ContentValues();
                // 消息记录唯一性默认使用msgID来标识
                cv.put("msgType", infoMessage.msgType);
                cv.put("content", infoMessage.content);
                cv.put("linkValue", infoMessage.linkValue);
                cv.put("sid", infoMessage.sid);
                cv.put("createTime", infoMessage.createTime);
                cv.put("title", infoMessage.title);
                cv.put("msgID", infoMessage.msgID);
                // Only a negative isNew falls back to 1, meaning unread; 0 and any positive value
                // are stored as given.
                if (infoMessage.isNew >= 0) {
                    cv.put("isNew", infoMessage.isNew);
                } else {
                    // 默认为未读消息
                    cv.put("isNew", 1);
                }
				// These fields are stored in columns with unrelated names: beginTime holds
				// imageUrl, endTime jumpUrl, playDate picType, liveCode sendTime, temp1 userId,
				// temp2 memberCode and temp3 personSid. queryMessages reads them back from the
				// same columns, so the two places must change together.
				cv.put("liveType",infoMessage.liveType);
		        cv.put("beginTime",infoMessage.imageUrl);
		        cv.put("endTime",infoMessage.jumpUrl);
		        cv.put("playDate",infoMessage.picType);
		        cv.put("liveCode",infoMessage.sendTime);
				cv.put("temp1",infoMessage.userId);
				cv.put("temp2",infoMessage.memberCode);
				cv.put("temp3",infoMessage.personSid);
                // 限制数据库记录大小
                Cursor cursor = null;
                try {
                    String query = " msgID = ?";
                    cursor = sqLiteOpenHelper.getReadableDatabase().query("messageRecord_new", null, query, new String[] { infoMessage.msgID }, null, null, null);
                    // An existing msgID is updated in place, so adding the same message again
                    // never creates a second row and never triggers the trim below.
                    if (cursor.moveToFirst()) {
                        // update this message
                        sqLiteOpenHelper.getWritableDatabase().update("messageRecord_new", cv, query, new String[] { infoMessage.msgID });
                    } else {
                        String queryString = null;
                        String detele = null;
                        // queryString is null at this point, so this query selects every row just
                        // to count them. The variable is reused afterwards to hold the msgID of
                        // the row to delete.
                        Cursor countCursor = sqLiteOpenHelper.getReadableDatabase().query("messageRecord_new", null, queryString, null, null, null, null);
                        try {
                        // At 200 or more rows, exactly one row is removed before the insert: the
                        // first row returned by this unordered query. With 200 rows the table
                        // drops to 199 and goes back to 200. With 250 rows it returns to 250,
                        // because only one row is removed per insert.
                        if (countCursor.getCount() >= 200) {
                            if (countCursor.moveToFirst()) {
                                detele = "msgID = ?";
                                queryString = countCursor.getString(countCursor.getColumnIndex("msgID"));
                                sqLiteOpenHelper.getWritableDatabase().delete("messageRecord_new", detele, new String[] { queryString });
                            }
                        }
                        } finally {
                            countCursor.close();
                        }
                        sqLiteOpenHelper.getWritableDatabase().insert("messageRecord_new", null, cv);
                    }
                } catch (Exception e) {
                    // Returns false without logging, unlike the other catch blocks in this class.
                    return false;
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }

            }
        }

        return true;
    }

    /**
     * object must be null or an ArrayList of MessageCenterItem. The cast sits outside the try, so
     * an object of any other type throws to the caller. A null list returns false.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object object) {
        // 更新单条或多条消息为已读状态
        @SuppressWarnings("unchecked")
        ArrayList<MessageCenterItem> dataSet = (ArrayList<MessageCenterItem>) object;
        if (null == dataSet) {
            return false;
        }
        try {
            int size = dataSet.size();
            for (int i = 0; i < size; i++) {
                MessageCenterItem item = dataSet.get(i);
                ContentValues cv = new ContentValues();
                cv.put("isNew", 0);
                // The isNew = 1 condition leaves rows that are already read untouched, and a msgId
                // with no matching row changes nothing. Each item gets its own update with no
                // transaction, so an exception partway through leaves the earlier items marked
                // read and returns false.
                sqLiteOpenHelper.getWritableDatabase().update("messageRecord_new", cv, "isNew = 1 and msgID = ?", new String[] { item.msgId });
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onUpdateItem::Exception: " + e);
            return false;
        }

        return true;
    }

    /**
     * When cancelled is set, the whole table is cleared with no user filter, so every account's
     * messages are removed. Otherwise data must be an InfoMessage whose msgID names the row. Any
     * object that is not a ResultWrapper returns false.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object object) {
        // delete message
        boolean deleteResult = false;
        if (object instanceof ResultWrapper) {
            ResultWrapper result = (ResultWrapper) object;
            if (result.cancelled) {
                // delete all message
                deleteResult = deleteAllMessages(sqLiteOpenHelper);
            } else {
                deleteResult = deleteMessage(sqLiteOpenHelper, result.data);
            }

        }

        return deleteResult;
    }

    /**
     * data must be null or a String, because it is cast without a check. A wrapper with success
     * false returns null. With success true, "unread_count" returns an Integer count, and any
     * other value, with null read as "", returns a list. An object that is not a wrapper returns
     * every message.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object object) {
        Object result = null;
        if (object instanceof ResultWrapper) {
            ResultWrapper wrapper = (ResultWrapper) object;
            String condition = wrapper.data == null ? "" :(String) wrapper.data;
            if (wrapper.success == true) {
                if (condition.equals("unread_count")) {
                    //查询未读消息数量
                    result = queryUnreadCount(sqLiteOpenHelper);
                }else {
                    //查询消息
                    result = queryMessages(sqLiteOpenHelper, condition);
                }
            }
        } else {
            //查询所有消息
            result = queryMessages(sqLiteOpenHelper, "");
        }

        return result;
    }

    /**
     * Returns true when data is not an InfoMessage or when no row matched; it returns false only
     * if the delete throws.
     */
    private boolean deleteMessage(SQLiteOpenHelper sqLiteOpenHelper, Object object) {
        boolean deleteResult = false;
        if (null != object && object instanceof InfoMessage) {
            InfoMessage infoMessage = (InfoMessage) object;
            try {
                String where = " msgID = ?";
                sqLiteOpenHelper.getWritableDatabase().delete("messageRecord_new", where, new String[] { infoMessage.msgID });
            } catch (Exception e) {
                return deleteResult;
            }
        }

        return true;
    }

    private boolean deleteAllMessages(SQLiteOpenHelper sqLiteOpenHelper) {
        try {
            sqLiteOpenHelper.getWritableDatabase().delete("messageRecord_new", null, null);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * The text of condition is never examined: any non-empty value limits the query to isNew = 1,
     * and an empty value returns every row. No ORDER BY is given, so rows come back in the order
     * the cursor returns them. After an exception, the list holds the rows read before it.
     */
    private Object queryMessages(SQLiteOpenHelper sqLiteOpenHelper, String condition) {
        boolean onlyRequestNew = false;
        if (!TextUtils.isEmpty(condition)) {
            onlyRequestNew = true;
        }
        ArrayList<InfoMessage> messages = new ArrayList<InfoMessage>();
        Cursor cursor = null;
        try {
            if (onlyRequestNew) {
                ServiceManager.getLogService().develop(tag, "query all new message");
                cursor = sqLiteOpenHelper.getReadableDatabase().query("messageRecord_new", null, "isNew = 1", null, null, null, null);
            } else {
                ServiceManager.getLogService().develop(tag, "query all message");
                cursor = sqLiteOpenHelper.getReadableDatabase().query("messageRecord_new", null, null, null, null, null, null);
            }
            String userId = CommonUtil.getAccountId();
            if (cursor.moveToFirst()) {
                do {
                    InfoMessage infoMessage = new InfoMessage();
                    infoMessage.msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
                    infoMessage.userId = cursor.getString(cursor.getColumnIndex("temp1"));
                    // Types 36 and 37 are kept only when temp1 equals the current account id; all
                    // other types are returned regardless of account.
                    if (infoMessage.msgType == 36 || infoMessage.msgType == 37) {
                        if(infoMessage.userId.equals(userId)) {
                            infoMessage.memberCode = cursor.getString(cursor.getColumnIndex("temp2"));
                            infoMessage.personSid = cursor.getString(cursor.getColumnIndex("temp3"));
                            infoMessage.content = cursor.getString(cursor.getColumnIndex("content"));
                            infoMessage.linkValue = cursor.getString(cursor.getColumnIndex("linkValue"));
                            infoMessage.sid = cursor.getString(cursor.getColumnIndex("sid"));
                            infoMessage.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                            infoMessage.title = cursor.getString(cursor.getColumnIndex("title"));
                            infoMessage.msgID = cursor.getString(cursor.getColumnIndex("msgID"));
                            infoMessage.liveType = cursor.getInt(cursor.getColumnIndex("liveType"));
                            infoMessage.imageUrl = cursor.getString(cursor.getColumnIndex("beginTime"));
                            infoMessage.jumpUrl = cursor.getString(cursor.getColumnIndex("endTime"));
                            infoMessage.picType = cursor.getString(cursor.getColumnIndex("playDate"));
                            infoMessage.sendTime = cursor.getString(cursor.getColumnIndex("liveCode"));
                            // isNew is read as a string and parsed to an int, so the column must
                            // hold a decimal integer. onAdd and onUpdate only ever write integers
                            // there.
                            infoMessage.isNew = new Integer(cursor.getString(cursor.getColumnIndex("isNew"))).intValue();
                            messages.add(infoMessage);
                            ServiceManager.getLogService().develop(tag, "message title： " + infoMessage.title + ", msgType: " + infoMessage.msgType + "isNew: " + infoMessage.isNew);
                        }
                    } else {
                        // Same column-to-field mapping as the branch above, applied without the
                        // account check.
                        infoMessage.memberCode = cursor.getString(cursor.getColumnIndex("temp2"));
                        infoMessage.personSid = cursor.getString(cursor.getColumnIndex("temp3"));
                        infoMessage.content = cursor.getString(cursor.getColumnIndex("content"));
                        infoMessage.linkValue = cursor.getString(cursor.getColumnIndex("linkValue"));
                        infoMessage.sid = cursor.getString(cursor.getColumnIndex("sid"));
                        infoMessage.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                        infoMessage.title = cursor.getString(cursor.getColumnIndex("title"));
                        infoMessage.msgID = cursor.getString(cursor.getColumnIndex("msgID"));
                        infoMessage.liveType = cursor.getInt(cursor.getColumnIndex("liveType"));
                        infoMessage.imageUrl = cursor.getString(cursor.getColumnIndex("beginTime"));
                        infoMessage.jumpUrl = cursor.getString(cursor.getColumnIndex("endTime"));
                        infoMessage.picType = cursor.getString(cursor.getColumnIndex("playDate"));
                        infoMessage.sendTime = cursor.getString(cursor.getColumnIndex("liveCode"));
                        infoMessage.isNew = new Integer(cursor.getString(cursor.getColumnIndex("isNew"))).intValue();
                        messages.add(infoMessage);
                        ServiceManager.getLogService().develop(tag, "message title： " + infoMessage.title + ", msgType: " + infoMessage.msgType + "isNew: " + infoMessage.isNew);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "Exception: " + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        ServiceManager.getLogService().develop(tag, "message list size： " + messages.size());

        return messages;
    }

    /**
     * Builds InfoMessage objects only to apply the same 36/37 account filter as queryMessages,
     * restricted to isNew = 1, and then returns how many passed. Only msgType and userId are read
     * from each row, so the title in the log is the initial value of a new InfoMessage. After an
     * exception, the count covers the rows read before it.
     */
    private Object queryUnreadCount(SQLiteOpenHelper sqLiteOpenHelper) {
        ArrayList<InfoMessage> messages = new ArrayList<InfoMessage>();
        Cursor cursor = null;
        try {
            ServiceManager.getLogService().develop(tag, "query all unRead message");
            cursor = sqLiteOpenHelper.getReadableDatabase().query("messageRecord_new", null, "isNew = 1", null, null, null, null);
            String userId = CommonUtil.getAccountId();
            if (cursor.moveToFirst()) {
                do {
                    InfoMessage infoMessage = new InfoMessage();
                    infoMessage.msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
                    infoMessage.userId = cursor.getString(cursor.getColumnIndex("temp1"));
                    if (infoMessage.msgType == 36 || infoMessage.msgType == 37) {
                        if(infoMessage.userId.equals(userId)) {
                            messages.add(infoMessage);
                            ServiceManager.getLogService().develop(tag, "message title： " + infoMessage.title + ", msgType: " + infoMessage.msgType);
                        }
                    } else {
                        messages.add(infoMessage);
                        ServiceManager.getLogService().develop(tag, "message title： " + infoMessage.title + ", msgType: " + infoMessage.msgType);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "Exception: " + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        ServiceManager.getLogService().develop(tag, "message list size： " + messages.size());

        // Autoboxed to Integer because the method returns Object; onQuery passes it on unchanged.
        return messages.size();
    }
}
