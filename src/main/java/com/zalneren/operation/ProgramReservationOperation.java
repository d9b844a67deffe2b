/*
 * Stores program reservations in the SQLite table programReservation, where each row is keyed by
 * sid and user id, behind the generic add, update, delete and query callbacks of SqliteCallback.
 * Each callback checks the runtime type of its data argument and routes to a private helper. The
 * argument can be a single ProgramReservationRecord, an ArrayList of them, or a ResultWrapper
 * whose flags choose the operation. Every helper limits its SQL to one user id, so rows stored
 * under other ids are not touched. List adds and list updates run their per-record helper inside
 * one transaction, and failures are logged and returned as false or null rather than thrown.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lib.data.model.GlobalDBDefine.ResultWrapper;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.lib.util.CommonUtil;
import com.zalneren.define.DBDefine.INFO_RESERVATION_STORE;
import com.zalneren.define.DBDefine.ProgramReservationRecord;

import java.util.ArrayList;

/**
 * 预约DB操作实现类
 *
 */
public class ProgramReservationOperation implements SqliteCallback {
    private final String TAG = "ProgramReservationOperation";

    /**
     * Returns true only when the helper stored the data. A data object of any other type, null
     * included, fails both instanceof checks and yields false.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object data) {
        ServiceManager.getLogService().develop(TAG, "onAddItem start");
        boolean flag = false;
        try {
            if (data instanceof ProgramReservationRecord) {
                flag = addOne(sqLiteOpenHelper, (ProgramReservationRecord) data);
            } else if (data instanceof ArrayList) {
                flag = addList(sqLiteOpenHelper, (ArrayList<ProgramReservationRecord>) data);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "onAddItem->Exception: " + e.toString());
        }
        ServiceManager.getLogService().develop(TAG, "onAddItem end");
        return flag;
    }

    /**
     * A single record updates only its uploadSuccessFlag, while a list updates only the markCode
     * of each record, because the two branches pass false and true to updateOne. Either path
     * changes only rows that already exist for the current account, and null or other types return
     * false.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object data) {
        boolean result = false;
        if (data != null) {
            if (data instanceof ProgramReservationRecord) {
                result = updateOne(sqLiteOpenHelper, (ProgramReservationRecord) data, false);
            } else if (data instanceof ArrayList) {
                result = updateList(sqLiteOpenHelper, (ArrayList<ProgramReservationRecord>) data);
            }
        }
        return result;
    }

    /**
     * The wrapper's cancelled flag chooses the scope: true clears every reservation of the current
     * account, and false removes the one whose sid is wrapper.data. Anything other than a
     * ResultWrapper returns false without touching the table.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object data) {
        boolean result = false;
        if (data != null && data instanceof ResultWrapper) {
            ResultWrapper wrapper = (ResultWrapper) data;
            if (wrapper.cancelled) {
                result = deleteAll(sqLiteOpenHelper);
            } else {
                result = deleteById(sqLiteOpenHelper, wrapper.data);
            }
        }
        return result;
    }

    /**
     * The kind of result depends on the argument. A ResultWrapper with success set yields an
     * INFO_RESERVATION_STORE of all the account's rows, and one with success clear yields a single
     * ProgramReservationRecord or null. Any other argument, null included, yields a Boolean
     * telling whether the stored user has any row.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object data) {
        Object obj = null;
        if (data instanceof ResultWrapper) {
            ResultWrapper wrapper = (ResultWrapper) data;
            if (wrapper.success) {
                obj = queryAll(sqLiteOpenHelper);
            } else {
                obj = queryById(sqLiteOpenHelper, wrapper.data);
            }
        } else {
            obj = hasAny(sqLiteOpenHelper);
        }
        return obj;
    }

    /**
     * Returns false only when the delete throws, so a sid that matches no row still reports
     * success.
     */
    private boolean deleteById(SQLiteOpenHelper sqLiteOpenHelper, Object data) {
        if (data instanceof String) {
            String userId = CommonUtil.getAccountOrUserId();
            try {
                String sid = (String) data;
                sqLiteOpenHelper.getWritableDatabase().delete("programReservation"
                        , " sid = ? and userId = ?"
                        , new String[] {sid, userId});
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "onDeleteItem->Exception: " + e.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Removes only the current account's rows and leaves rows under other user ids in the table.
     * Returns true unless the delete throws.
     */
    private boolean deleteAll(SQLiteOpenHelper sqLiteOpenHelper) {
        boolean result = true;
        String userId = CommonUtil.getAccountOrUserId();
        try {
            sqLiteOpenHelper.getWritableDatabase().delete("programReservation"
                    , "userId = ?"
                    , new String[] {userId});
        } catch (Exception e) {
            result = false;
            ServiceManager.getLogService().develop(TAG, "onDeleteAll->Exception: " + e.toString());
        }
        return result;
    }

    /**
     * Reads at most the first matching row, since addOne updates an existing sid and userId pair
     * instead of inserting a second one. Returns null when no row matches, the id is not a String,
     * or the query throws.
     */
    private Object queryById(SQLiteOpenHelper sqLiteOpenHelper, Object data) {
        Cursor cursor = null;
        ProgramReservationRecord reservationRecord = null;
        ServiceManager.getLogService().develop(TAG, "onQueryItem start");
        if (data instanceof String) {
            String sid = (String) data;
            ServiceManager.getLogService().develop(TAG, "onQueryItem sid: " + sid);
            String userId = CommonUtil.getAccountOrUserId();
            try {
                cursor = sqLiteOpenHelper.getReadableDatabase().query("programReservation"
                        , null
                        , " sid = ? and userId = ?"
                        , new String[]{sid, userId}
                        , null
                        , null
                        , null);
                if (cursor.moveToNext()) {
                    reservationRecord = new ProgramReservationRecord();
                    reservationRecord.sid = cursor.getString(cursor.getColumnIndex("sid"));
                    reservationRecord.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                    reservationRecord.contentType = cursor.getString(cursor.getColumnIndex("contentType"));
                    reservationRecord.iconCode = cursor.getString(cursor.getColumnIndex("iconCode"));
                    reservationRecord.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
                    reservationRecord.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                    reservationRecord.linkType = cursor.getInt(cursor
                            .getColumnIndex("linkType"));
                    reservationRecord.linkValue = cursor.getString(cursor
                            .getColumnIndex("linkValue"));
                    reservationRecord.location = cursor.getString(cursor.getColumnIndex("location"));
                    reservationRecord.programInfo = cursor.getString(cursor
                            .getColumnIndex("programInfo"));
                    reservationRecord.recInfo = cursor.getString(cursor.getColumnIndex("recInfo"));
                    reservationRecord.score = cursor.getString(cursor.getColumnIndex("score"));
                    reservationRecord.title = cursor.getString(cursor.getColumnIndex("title"));
                    reservationRecord.markCode = cursor.getString(cursor.getColumnIndex("markCode"));
                    reservationRecord.updateTimeStamp = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                    // addOne and updateOne write uploadSuccessFlag as a Boolean, which SQLite
                    // stores as 1 or 0, so comparing with 1 restores the boolean value.
                    reservationRecord.uploadSuccessFlag = cursor.getInt(cursor.getColumnIndex("uploadSuccessFlag")) == 1;
                    ServiceManager.getLogService().develop(TAG, "onQueryItem has data");
                }
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "onQueryItem Exception: " + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        ServiceManager.getLogService().develop(TAG, "onQueryItem end");
        return reservationRecord;
    }

    /**
     * Collects every row of the current account, newest updateTimeStamp first, and builds a
     * bracketed, comma-separated sid list in the same order. For rows with sids a and b the list
     * is "[a,b]", and with no rows it is "[]". A failed query leaves the reservation list null,
     * but the store object is still returned.
     */
    private Object queryAll(SQLiteOpenHelper sqLiteOpenHelper) {
        Cursor cursor = null;
        ArrayList<ProgramReservationRecord> reservations = new ArrayList();
        final StringBuilder sidsBuilder = new StringBuilder("[");
        INFO_RESERVATION_STORE infoReservationStore = new INFO_RESERVATION_STORE();
        String userId = CommonUtil.getAccountOrUserId();
        try {
            cursor = sqLiteOpenHelper.getReadableDatabase().query("programReservation"
                    , null
                    , "userId = ?"
                    , new String[] {userId}
                    , null
                    , null
                    , "updateTimeStamp desc");
            // The loop runs getCount times after moving to the first row, so an empty result never
            // reads a column.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                ProgramReservationRecord reservation = new ProgramReservationRecord();
                reservation.sid = cursor.getString(cursor.getColumnIndex("sid"));
                reservation.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                reservation.contentType = cursor.getString(cursor.getColumnIndex("contentType"));
                reservation.iconCode = cursor.getString(cursor.getColumnIndex("iconCode"));
                reservation.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
                reservation.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                reservation.linkType = cursor.getInt(cursor.getColumnIndex("linkType"));
                reservation.linkValue = cursor.getString(cursor.getColumnIndex("linkValue"));
                reservation.location = cursor.getString(cursor.getColumnIndex("location"));
                reservation.programInfo = cursor.getString(cursor.getColumnIndex("programInfo"));
                reservation.recInfo = cursor.getString(cursor.getColumnIndex("recInfo"));
                reservation.score = cursor.getString(cursor.getColumnIndex("score"));
                reservation.title = cursor.getString(cursor.getColumnIndex("title"));
                reservation.markCode = cursor.getString(cursor.getColumnIndex("markCode"));
                reservation.uploadSuccessFlag = cursor.getInt(cursor.getColumnIndex("uploadSuccessFlag")) == 1;
                reservation.updateTimeStamp = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                // The separator goes before every sid except the first, so the list never has a
                // leading or trailing comma.
                if (i > 0) {
                    sidsBuilder.append(",");
                }
                sidsBuilder.append(reservation.sid);
                reservations.add(reservation);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "onQueryAll->Exception: " + e.toString());
            reservations = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        sidsBuilder.append("]");
        infoReservationStore.reservation = reservations;
        infoReservationStore.updateReservationSids = sidsBuilder.toString();
        return infoReservationStore;
    }

    /**
     * Uses only the row count and filters on CommonUtil.getStoredUserId(), unlike the other
     * helpers, which use the account id. Any exception yields false.
     */
    private boolean hasAny(SQLiteOpenHelper sqLiteOpenHelper) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = sqLiteOpenHelper.getReadableDatabase().query("programReservation"
                    , null
                    , "userId = ? "
                    , new String[]{CommonUtil.getStoredUserId()}
                    , null
                    , null
                    , null);
            result = cursor.getCount() > 0;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "getQueryMacData->Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Adds one record, or overwrites it if the user already has it. The record's own userId is
     * used when set, otherwise the current account's id, and that id both limits the lookup and is
     * written into the row. An existing sid and userId pair is overwritten with every column from
     * the record, and a new pair is inserted subject to a cap of 200 rows per user. Returns false
     * when the cap rejects the record or any step throws.
     */
    private boolean addOne(SQLiteOpenHelper sqLiteOpenHelper, ProgramReservationRecord data) {
        boolean flag = false;
        String userId = data.userId;
        if (TextUtils.isEmpty(userId)) {
            userId = CommonUtil.getAccountOrUserId();
        }
        ContentValues values = new ContentValues();
        values.put("linkType", Integer.valueOf(data .linkType));
        values.put("sid", data.sid);
        values.put("imgUrl", data.imgUrl);
        values.put("title", data.title);
        values.put("score", data.score);
        values.put("contentType", data.contentType);
        values.put("linkValue", data.linkValue);
        values.put("iconCode", data.iconCode);
        values.put("iconUrl", data.iconUrl);
        values.put("location", data.location);
        values.put("recInfo", data.recInfo);
        values.put("uploadSuccessFlag", Boolean.valueOf(data.uploadSuccessFlag));
        values.put("programInfo", data.programInfo);
        values.put("markCode", data.markCode);
        values.put("updateTime", data.updateTime);
        values.put("updateTimeStamp", Long.valueOf(data.updateTimeStamp));
        values.put("userId", userId);
        Cursor cursor = null;
        try {
            cursor =  sqLiteOpenHelper.getReadableDatabase().query("programReservation"
                    , null
                    , " sid = ? and userId = ?"
                    , new String[]{data.sid, userId}
                    , null
                    , null
                    , null);
            if (cursor.moveToFirst()) {
                sqLiteOpenHelper.getWritableDatabase().update("programReservation"
                        , values
                        , " sid = ? and userId = ?"
                        , new String[]{data.sid, userId});
                flag = true;
            } else {
                boolean insert = true;
                // The first cursor is closed before the variable is reused, which leaves only the
                // second cursor for the finally block to close.
                cursor.close();
                cursor = sqLiteOpenHelper.getReadableDatabase().query("programReservation"
                        , null
                        , "userId = ?"
                        , new String[]{userId}
                        , null
                        , null
                        , "updateTimeStamp asc");
                // at 200 entries the oldest one is replaced, unless the new one is older still
                if (cursor.getCount() >= 200) {
                    if (cursor.moveToFirst()) {
                        // The ascending order makes the first row the oldest. Example: with 200
                        // rows whose oldest timestamp is 1000, a record stamped 900 is dropped and
                        // false is returned. A record stamped 1500 deletes that oldest row and is
                        // then inserted, which keeps the count at 200.
                        if (data.updateTimeStamp < cursor.getLong(cursor.getColumnIndex("updateTimeStamp"))) {
                            insert = false;
                        } else {
                            sqLiteOpenHelper.getReadableDatabase().delete("programReservation"
                                    , "sid = ? and userId = ? "
                                    , new String[] {cursor.getString(cursor.getColumnIndex("sid")), userId});
                        }
                    }
                }
                if (insert) {
                    sqLiteOpenHelper.getWritableDatabase().insert("programReservation", null, values);
                    flag = true;
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "addOneProgram Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Runs addOne for each record inside one transaction. Because addOne catches its own
     * exceptions, a failing record does not roll back the others: the transaction still commits
     * and only the returned flag turns false. An exception that escapes the loop, such as one from
     * a list element of another type, ends the transaction without marking it successful, so the
     * whole batch is rolled back. An empty list returns true.
     */
    private boolean addList(SQLiteOpenHelper sqLiteOpenHelper, ArrayList<ProgramReservationRecord> data) {
        boolean flag = true;
        try {
            SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (ProgramReservationRecord record : data) {
                    if (!addOne(sqLiteOpenHelper, record)) {
                        flag = false;
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            flag = false;
            ServiceManager.getLogService().develop(TAG, "addProgramList Exception: " + e.toString());
        }
        return flag;
    }

    /**
     * Changes one column of an existing row, chosen by the boolean: true writes markCode and false
     * writes uploadSuccessFlag. sid and userId are rewritten with their matching values, so the
     * key stays the same. The user id always comes from the current account, unlike in addOne.
     * Returns false when no row matches or a step throws, so this method never inserts.
     */
    private boolean updateOne(SQLiteOpenHelper sqLiteOpenHelper, ProgramReservationRecord data, boolean updateOnlyMarkcodeOrFlag) {
        boolean flag = false;
        String userId = CommonUtil.getAccountOrUserId();
        ContentValues values = new ContentValues();
        if (updateOnlyMarkcodeOrFlag) {
            values.put("markCode", data.markCode);
        } else {
            values.put("uploadSuccessFlag", Boolean.valueOf(data.uploadSuccessFlag));
        }
        values.put("sid", data.sid);
        values.put("userId", userId);
        Cursor cursor = null;
        try {
            cursor = sqLiteOpenHelper.getReadableDatabase().query("programReservation"
                    , null
                    , "sid = ? and userId = ?"
                    , new String[]{data.sid, userId}
                    , null
                    , null
                    , null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    sqLiteOpenHelper.getWritableDatabase().update("programReservation"
                            , values
                            , "sid = ? and userId = ?"
                            , new String[] {data.sid, userId});
                    flag = true;
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "onUpdateItem->Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Applies the markCode form of updateOne to each record in one transaction. A record without a
     * row makes the result false but does not stop the other updates from being committed, and an
     * empty list returns true.
     */
    private boolean updateList(SQLiteOpenHelper sqLiteOpenHelper, ArrayList<ProgramReservationRecord> data) {
        boolean flag = true;
        try {
            SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (ProgramReservationRecord record : data) {
                    if (!updateOne(sqLiteOpenHelper, record, true)) {
                        flag = false;
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            flag = false;
            ServiceManager.getLogService().develop(TAG, "updateItemList Exception: " + e.toString());
        }
        return flag;
    }

}
