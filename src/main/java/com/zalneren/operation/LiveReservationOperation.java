/*
 * Stores, reads and deletes live-program reservations in the "liveReservation_new" SQLite table,
 * whatever table name the callback receives. The SqliteCallback entry points choose a private
 * helper from the runtime type of the passed object and, for GlobalDBDefine.ResultWrapper, from
 * its success or cancelled flag. Rows are keyed by the triple sid, startTimestamp and userId. Most
 * paths fill userId from CommonUtil.getAccountOrUserId(), so results depend on the account active
 * at call time. Every helper catches its own database exceptions, logs them and reports failure as
 * false or null rather than throwing.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.lib.util.CommonUtil;
import com.zalneren.cache.MatchJsonHelper;
import com.zalneren.define.LiveDefine.LiveChannel;

import java.util.ArrayList;
import java.util.Map;

/**
 * Live Reservation数据操作，包括增查删，即下面三个接口：{@link #onAdd},{@link #onQuery},{@link #onDelete}
 */
public class LiveReservationOperation implements SqliteCallback {

    private final String logTag = "LiveReservationOperation";
    /**
     * Column names shared by the ContentValues writes in saveItem and the getColumnIndex reads in
     * both query paths, so renaming one here changes what is written and read alike.
     */
    private final String isHDColumn = "isHD";
    private final String sidColumn = "sid";
    private final String contentTypeColumn = "contentType";
    private final String titleColumn = "title";
    private final String channelCodeColumn = "channelCode";
    private final String scoreColumn = "score";
    private final String imgUrlColumn = "imgUrl";
    private final String durationColumn = "duration";
    private final String statusColumn = "status";
    private final String startTimestampColumn = "startTimestamp";
    private final String endTimestampColumn = "endTimestamp";
    private final String playDateColumn = "playDate";
    private final String lookBackTimeColumn = "lookBackTime";
    private final String tagNameColumn = "tagName";
    private final String userIdColumn = "userId";
    private final String liveTypeColumn = "liveType";
    private final String liveCodeColumn = "liveCode";


    /**
     * Accepts a single LiveChannel, or an ArrayList that is cast unchecked to
     * ArrayList<LiveChannel>. Any other object, including null, leaves success false without
     * touching the database.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper helper, String table, Object obj) {
        boolean success = false;
        if (obj instanceof LiveChannel) {
            success = saveItem(helper, (LiveChannel)obj);
        } else if (obj instanceof ArrayList) {
            // A list element of another type would fail at the cast inside the saveItems loop;
            // that exception is caught there and reported as false.
            success = saveItems(helper, (ArrayList<LiveChannel>)obj);
        }

        return success;
    }

    /**
     * Updates go through onAdd instead, since saveItem updates a matching row or inserts a new
     * one; this entry point always returns false.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper helper, String table, Object obj) {
        return false;
    }

    /**
     * A wrapper with cancelled set deletes every row of the current user. Otherwise wrapper.data
     * is treated as one LiveChannel to delete. Non-wrapper input returns false.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper helper, String table, Object obj) {
        boolean success = false;
        if (obj != null && obj instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper) obj;
            if(wrapper.cancelled){
                success = removeAll(helper);
            } else {
                success = removeItem(helper, wrapper.data);
            }
        }

        return success;
    }

    /**
     * The result type depends on the input: a wrapper with success set yields an
     * ArrayList<LiveChannel> or null. Any other wrapper yields one LiveChannel or null, looked up
     * from the Map in wrapper.data. Any non-wrapper object, null included, yields a Boolean saying
     * whether matching rows exist.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper helper, String table, final Object obj) {
        Object res = null;
        if (obj instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper) obj;

            if (wrapper.success) {
                res = queryAllItems(helper);
            } else {
                return queryItemFromMap(helper, wrapper.data);
            }
        } else {
            res = hasReservations(helper);
        }

        return res;
    }

    /**
     * Deletes by the full sid, startTimestamp and userId key, so a reservation saved under another
     * user or another start time is untouched. It returns true only when at least one row was
     * deleted; a non-LiveChannel argument or an empty sid returns false.
     */
    private boolean removeItem(SQLiteOpenHelper helper, Object obj) {
        boolean res = false;
        if (obj instanceof LiveChannel) {
            LiveChannel item = (LiveChannel) obj;
            if (TextUtils.isEmpty(item.sid)) {
                ServiceManager.getLogService().develop(logTag, "removeOneLiveReservation::sid is empty.");
            } else {
                res = true;
                String currentUserId = CommonUtil.getAccountOrUserId();
                try {
                    String whereClause = String.format("%s = ? and %s = ? and %s = ?",
                            sidColumn,
                            startTimestampColumn,
                            userIdColumn);
                    SQLiteDatabase s = helper.getWritableDatabase();
                    int rowNumber = s.delete("liveReservation_new",
                            whereClause,
                            new String[]{item.sid, item.startTimestamp + "", currentUserId});
                    if (0 >= rowNumber) {
                        res = false;
                    }
                } catch (Exception e) {
                    ServiceManager.getLogService().develop(logTag, "removeOneLiveReservation error : " + e);
                    res = false;
                }
            }
        }

        return res;
    }

    /**
     * Unlike removeItem, this reports true even when no row matched; only an exception makes it
     * false.
     */
    private boolean removeAll(SQLiteOpenHelper helper) {
        boolean res = true;
        try {
            String currentUserId = CommonUtil.getAccountOrUserId();
            SQLiteDatabase s = helper.getWritableDatabase();
            s.delete("liveReservation_new",
                    userIdColumn + " = ?",
                    new String[]{currentUserId});
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "removeAll:: exception = " + e.toString());
            res = false;
        }

        return res;
    }

    /**
     * Expects a Map holding a String under "sid" and a Long under "startTimestamp". The (long)
     * cast unboxes outside any try block, so a missing or null timestamp throws
     * NullPointerException to the caller. A non-Long number throws ClassCastException. A non-Map
     * argument returns null.
     */
    private Object queryItemFromMap(SQLiteOpenHelper helper, Object obj) {
        Object res = null;
        if (obj instanceof Map) {
            Map<String, Object>map = (Map<String, Object>) obj;
            res = queryItemBySid(
                    helper,
                    (String)map.get(sidColumn),
                    (long)map.get(startTimestampColumn)
            );
        }

        return res;
    }

    /**
     * Returns null both when the current user has no rows and when an exception occurs. It returns
     * an empty list only when every row found has an empty sid.
     */
    private Object queryAllItems(SQLiteOpenHelper helper) {
        Cursor c = null;
        ArrayList<LiveChannel> res = null;

        String currentUserId = CommonUtil.getAccountOrUserId();
        try {
            SQLiteDatabase s = helper.getReadableDatabase();
            c = s.query("liveReservation_new",
                    null,
                    userIdColumn + " = ?",
                    new String[]{ currentUserId },
                    null,
                    null,
                    null);

            // moveToFirst is false for an empty result, so res stays null instead of becoming an
            // empty list.
            if (c != null && c.moveToFirst()) {
                res = new ArrayList<>();

                do {
                    LiveChannel item = new LiveChannel();
                    item.isHD = c.getInt(c.getColumnIndex(isHDColumn));
                    item.sid = c.getString(c.getColumnIndex(sidColumn));
                    item.contentType = c.getString(c.getColumnIndex(contentTypeColumn));
                    item.title = c.getString(c.getColumnIndex(titleColumn));
                    item.channelCode = c.getString(c.getColumnIndex(channelCodeColumn));
                    item.score = c.getString(c.getColumnIndex(scoreColumn));
                    item.imgUrl = c.getString(c.getColumnIndex(imgUrlColumn));
                    item.duration = c.getString(c.getColumnIndex(durationColumn));
                    item.status = c.getString(c.getColumnIndex(statusColumn));

                    item.startTimestamp = c.getLong(c.getColumnIndex(startTimestampColumn));
                    item.endTimestamp = c.getLong(c.getColumnIndex(endTimestampColumn));
                    // A stored timestamp of zero or less gets an empty display string rather than
                    // a formatted time. For example, 0 gives "".
                    if (item.startTimestamp > 0) {
                        item.startTime = MatchJsonHelper.formatTime(item.startTimestamp);
                    } else {
                        item.startTime = "";
                    }

                    if (item.endTimestamp > 0) {
                        item.endTime = MatchJsonHelper.formatTime(item.endTimestamp);
                    } else {
                        item.endTime = "";
                    }

                    item.playDate = c.getString(c.getColumnIndex(playDateColumn));
                    item.lookBackTime = c.getString(c.getColumnIndex(lookBackTimeColumn));
                    item.tagName = c.getString(c.getColumnIndex(tagNameColumn));

                    item.liveType = c.getInt(c.getColumnIndex(liveTypeColumn));
                    item.liveCode = c.getString(c.getColumnIndex(liveCodeColumn));

                    // Rows without a sid are read but dropped, keeping the list limited to entries
                    // that removeItem and queryItemBySid could address.
                    if (!TextUtils.isEmpty(item.sid)) {
                        res.add(item);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "getAllItems:: exception: " + e.toString());
            res = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return res;
    }

    /**
     * Only the row count matters. The userId column is compared with the MAC address here, not
     * with getAccountOrUserId(), so only rows stored under that value count.
     */
    private boolean hasReservations(SQLiteOpenHelper helper) {
        // Reports whether any row matches userId; the row contents are never read.
        boolean res = false;


        Cursor c = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Matches userId against CommonUtil.getStoredUserId(), not the getAccountOrUserId()
            // value used by the other queries and by saveItem's default. Rows saved under a
            // different id are not counted.
            c = db.query("liveReservation_new",
                    null, userIdColumn + " = ? ",
                    new String[]{CommonUtil.getStoredUserId()},
                    null,
                    null,
                    null
            );
            if (c.getCount() > 0) {
                res = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "getQueryMacData" + e);
            res = false;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return res;
    }

    /**
     * Works as an upsert on the sid, startTimestamp and userId key. An existing match is updated,
     * otherwise a new row is inserted. A null item or empty sid fails without a database call.
     */
    private boolean saveItem(SQLiteOpenHelper helper, LiveChannel item) {
        boolean success = false;
        if (item != null && !TextUtils.isEmpty(item.sid)) {
            // A userId carried by the item takes precedence; the current account id is used only
            // when it is empty. This means an item can be stored under a user other than the one
            // the queries look for.
            String currentUserId = item.userId;
            if (TextUtils.isEmpty(currentUserId)) {
                currentUserId = CommonUtil.getAccountOrUserId();
            }

            ContentValues initialValues = null;
            Cursor cursor = null;
            try {
                initialValues = new ContentValues();
                initialValues.put(isHDColumn, item.isHD);
                initialValues.put(sidColumn, item.sid);
                initialValues.put(contentTypeColumn, item.contentType);
                initialValues.put(titleColumn, item.title);
                initialValues.put(channelCodeColumn, item.channelCode);
                initialValues.put(scoreColumn, item.score);
                initialValues.put(imgUrlColumn, item.imgUrl);
                initialValues.put(durationColumn, item.duration);
                initialValues.put(statusColumn, item.status);

                initialValues.put(startTimestampColumn, item.startTimestamp);
                initialValues.put(endTimestampColumn, item.endTimestamp);

                initialValues.put(playDateColumn, item.playDate);
                initialValues.put(lookBackTimeColumn, item.lookBackTime);
                initialValues.put(tagNameColumn, item.tagName);

                initialValues.put(userIdColumn, currentUserId);

                initialValues.put(liveTypeColumn, item.liveType);
                initialValues.put(liveCodeColumn, item.liveCode);

                String whereClause = String.format("%s=? and %s=? and %s=?", sidColumn, startTimestampColumn, userIdColumn);

                cursor = helper.getReadableDatabase()
                        .query("liveReservation_new",
                                null,
                                whereClause,
                                new String[]{item.sid, item.startTimestamp + "", currentUserId},
                                null,
                                null,
                                null);
                // A row matching the key already exists, so all columns are overwritten rather
                // than duplicated.
                if (cursor != null && cursor.moveToFirst()) {
                    SQLiteDatabase s = helper.getWritableDatabase();
                    int row = s.update("liveReservation_new",
                            initialValues,
                            whereClause,
                            new String[] {item.sid, item.startTimestamp + "", currentUserId});
                    ServiceManager.getLogService().develop(logTag, "reservateOneLiveProgram::row = " + row);
                    // Success requires exactly one updated row. If the table already held two rows
                    // with the same key, update returns 2 and this reports false even though both
                    // rows were written.
                    if (1 == row) {
                        success = true;
                    } else {
                        success = false;
                    }
                } else {
                    SQLiteDatabase s = helper.getWritableDatabase();
                    long rowNumber = s.insert("liveReservation_new", null, initialValues);
                    ServiceManager.getLogService().develop(logTag, "reservateOneLiveProgram::rowNumber = " + rowNumber);
                    // SQLiteDatabase.insert returns the new row id, or -1 on error, so any value
                    // of 0 or more counts as success.
                    if (-1 < rowNumber) {
                        success = true;
                    } else {
                        success = false;
                    }
                }
            } catch (Exception e) {
                ServiceManager.getLogService().develop(logTag, "reservateOneLiveProgram::Exception = " + e);
                success = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            success = false;
            ServiceManager.getLogService().develop(logTag, "reservateOneLiveProgram::item is empty.");
        }

        return success;
    }

    /**
     * Saves each element through saveItem inside one transaction. saveItem obtains its databases
     * from the same helper, which hands back its cached open database, so those writes join this
     * transaction. An empty list commits nothing and returns true. A null list throws inside the
     * try and returns false.
     */
    private boolean saveItems(SQLiteOpenHelper helper, ArrayList<LiveChannel> items) {
        boolean res = true;
        try {
            SQLiteDatabase s = helper.getWritableDatabase();
            s.beginTransaction();
            try {
            // A failed element only clears res; the loop continues and the transaction is still
            // marked successful. The other elements are therefore committed even when the method
            // returns false.
            for (LiveChannel channel : items) {
                if (!saveItem(helper, channel)) {
                    res = false;
                }
            }
            s.setTransactionSuccessful();
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached. An
                // exception thrown out of the loop therefore rolls back every write made in it.
                s.endTransaction();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "addLiveReservationList::Exception = " + e.toString());
            res = false;
        }

        return res;
    }

    /**
     * Reads at most the first row that matches the full key for the current account. It returns
     * null for an empty sid, no match or an exception.
     */
    private LiveChannel queryItemBySid(SQLiteOpenHelper helper, String sid, long startTimestamp) {
        LiveChannel res = null;
        if (!TextUtils.isEmpty(sid)) {
            String currentUserId = CommonUtil.getAccountOrUserId();
            Cursor c = null;
            try {
                String whereClause = String.format("%s = ? and %s = ? and %s = ?", sidColumn, startTimestampColumn, userIdColumn);
                c = helper.getReadableDatabase()
                        .query("liveReservation_new", null,
                                whereClause, new String[]{sid, startTimestamp+"", currentUserId}, null, null, null);
                if (c != null && c.moveToFirst()) {
                    res = new LiveChannel();
                    res.isHD = c.getInt(c.getColumnIndex(isHDColumn));
                    res.sid = c.getString(c.getColumnIndex(sidColumn));
                    res.contentType = c.getString(c.getColumnIndex(contentTypeColumn));
                    res.title = c.getString(c.getColumnIndex(titleColumn));
                    res.channelCode = c.getString(c.getColumnIndex(channelCodeColumn));
                    res.score = c.getString(c.getColumnIndex(scoreColumn));
                    res.imgUrl = c.getString(c.getColumnIndex(imgUrlColumn));
                    res.duration = c.getString(c.getColumnIndex(durationColumn));
                    res.status = c.getString(c.getColumnIndex(statusColumn));

                    res.startTimestamp = c.getLong(c.getColumnIndex(startTimestampColumn));
                    res.endTimestamp = c.getLong(c.getColumnIndex(endTimestampColumn));

                    // Formats the timestamps unconditionally, unlike queryAllItems, which turns
                    // non-positive values into empty strings. A row with a zero timestamp is
                    // passed to formatTime here.
                    res.startTime = MatchJsonHelper.formatTime(res.startTimestamp);
                    res.endTime = MatchJsonHelper.formatTime(res.endTimestamp);

                    res.playDate = c.getString(c.getColumnIndex(playDateColumn));
                    res.lookBackTime = c.getString(c.getColumnIndex(lookBackTimeColumn));
                    res.tagName = c.getString(c.getColumnIndex(tagNameColumn));

                    res.liveType = c.getInt(c.getColumnIndex(liveTypeColumn));
                    res.liveCode = c.getString(c.getColumnIndex(liveCodeColumn));
                } else {
                    res = null;
                }
            } catch (Exception e) {
                res = null;
                ServiceManager.getLogService().develop(logTag, "queryItemBySid:: exception: " + e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return res;
    }
}
