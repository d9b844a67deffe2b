/*
 * Stores sports live reservations in the sportsLiveReservation_new SQLite table as a composite
 * "sid-userId-leagueName" key plus the reservation serialized to JSON, and answers the add, delete
 * and query callbacks of SqliteCallback. onAdd upserts one item or a whole list, onDelete removes
 * rows by match code, league name or content type, and onQuery returns either a startTime-sorted
 * SportsLiveReservationResult or a Boolean saying whether the stored user has any rows. Filtering
 * is done with LIKE patterns over the key and the raw JSON text, so every query and delete depends
 * on the key layout built in saveItem. Database errors are caught and logged where they occur and
 * become false or a partly filled result rather than propagating.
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
import com.zalneren.define.DBDefine;
import com.zalneren.define.DataDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SportsLiveReservationStore implements SqliteCallback {

    /**
     * Tag under which every log line from this class is written through the log service's develop
     * call.
     */
    private final String logTag = "SportsLiveReservationOperation";

    /**
     * Accepts either a single SportsLiveReservation, saved by upsert, or an ArrayList of them,
     * saved in one transaction; any other type, null included, leaves the result false without
     * touching the database.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper db, String tableName, Object addData) {
        boolean bRet = false;

        try {
            if (addData instanceof DataDefine.SportsLiveReservation) {
                DataDefine.SportsLiveReservation item = (DataDefine.SportsLiveReservation) addData;
                bRet = SportsLiveReservationStore.this.saveItem(db, item);
            } else if (addData instanceof ArrayList) {
                // Element types are not checked here; a list holding other objects fails with a
                // ClassCastException inside saveItemList's loop, and that method's catch turns it
                // into false.
                @SuppressWarnings("unchecked")
                ArrayList<DataDefine.SportsLiveReservation> list = (ArrayList<DataDefine.SportsLiveReservation>) addData;
                bRet = SportsLiveReservationStore.this.saveItemList(db, list);
            }

        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onAddItem->Exception: " + e);
        }

        return bRet;
    }

    /**
     * Always reports failure; changing an existing row goes through onAdd instead, since saveItem
     * updates when the key already exists.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper db, String tableName, Object updateData) {
        return false;
    }

    /**
     * Only a ResultWrapper is accepted. Its cancelled flag picks the mode: true sends data to
     * deleteByFilter for a league-name or content-type delete, false sends it to deleteItem as a
     * match code.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper db, String tableName, Object deleteData) {
        boolean bRet = false;
        if (deleteData == null || !(deleteData instanceof GlobalDBDefine.ResultWrapper)) {
            return bRet;
        }

        GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper)deleteData;
        if (wrapper.cancelled) {
            bRet = deleteByFilter(db, wrapper.data);
        } else {
            bRet = deleteItem(db, wrapper.data);
        }

        return bRet;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper db, String tableName, Object queryData) {
        Object bResult = null;

        // A ResultWrapper yields a SportsLiveReservationResult; anything else, null included,
        // yields a Boolean from hasReservations, so callers must cast according to what they
        // passed.
        if (queryData instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper)queryData;
            bResult = queryByFilter(db, wrapper.data);
        } else {
            bResult = hasReservations(db);
        }

        return bResult;
    }

    /**
     * Removes the rows of one match code; a non-String data value returns false before any
     * database access. The result is true whenever the delete runs without an exception, even if
     * no row matched.
     */
    private boolean deleteItem(SQLiteOpenHelper db, Object data) {
        boolean bRet = true;
        String matchingCode;

        if (data instanceof String) {
            matchingCode = (String) data;
        } else {
            return false;
        }


        String sportLiveDeviceId = CommonUtil.getAccountOrUserId();
        // This is a prefix match on "sid-userId-", so it removes this match's rows for every
        // league under the current id.
        String whereKey = String.format("%s-%s-%%", matchingCode, sportLiveDeviceId);

        try {
            String whereClause = String.format("%s like ?", "key");
            db.getWritableDatabase().delete("sportsLiveReservation_new", whereClause, new String[]{whereKey});

        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onDeleteItem::Exception::" + e);
            bRet = false;
        }
        return bRet;
    }

    /**
     * A String is taken as a league name. Anything else falls back to RESERVATION_SPORT unless it
     * is a LiveReservationType, so null deletes the current id's sports rows, while queryByFilter
     * falls back to ALL in the same case.
     */
    private boolean deleteByFilter(SQLiteOpenHelper db, Object leagueName) {
        if (leagueName instanceof String) {
            return deleteByLeagueName(db, (String)leagueName);
        }

        DBDefine.LiveReservationType type = DBDefine.LiveReservationType.RESERVATION_SPORT;
        if (leagueName != null && leagueName instanceof DBDefine.LiveReservationType) {
            type = (DBDefine.LiveReservationType) leagueName;
        }

        return deleteByType(db, type);
    }

    /**
     * A String goes to queryByLeagueName; a LiveReservationType goes to queryByType, except ALL,
     * which goes to queryAll; null or an object of any other class is treated as ALL.
     */
    private Object queryByFilter(SQLiteOpenHelper db, Object leagueNameOrType) {
        Object bRet = null;

        if (leagueNameOrType instanceof String) {
            return queryByLeagueName(db, (String)leagueNameOrType);
        }

        DBDefine.LiveReservationType type = DBDefine.LiveReservationType.ALL;
        if (leagueNameOrType != null && leagueNameOrType instanceof DBDefine.LiveReservationType) {
            type = (DBDefine.LiveReservationType) leagueNameOrType;
        }

        if (type == DBDefine.LiveReservationType.ALL) {
            bRet = queryAll(db);
        } else {
            bRet = queryByType(db, type);
        }

        return bRet;
    }

    /**
     * Returns true when at least one row's key contains the id between dashes; a query exception
     * is logged and gives false.
     */
    private boolean hasReservations(SQLiteOpenHelper db) {
        boolean bRet = false;
        Cursor cursor = null;

        try
        {
            String whereClause = String.format("%s like ?", "key");
            // The id here comes from getStoredUserId, whereas the other methods use
            // getAccountOrUserId. For id u7 the pattern is "%-u7-%", which matches a key such as
            // "1001-u7-EPL".
            String whereKey = String.format("%%-%s-%%", CommonUtil.getStoredUserId());

            cursor = db.getReadableDatabase().query(
                    "sportsLiveReservation_new",
                    null,
                    whereClause,
                    new String[] {whereKey},
                    null,
                    null,
                    null);

            bRet = cursor.getCount() > 0;

        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "getQueryMacData::Exception::" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bRet;
    }

    /**
     * viewType holds the league name passed on from deleteByFilter. The pattern "%-id-league%"
     * puts the league right after the id and allows trailing text, so for id u7 and league "EPL"
     * it removes "1001-u7-EPL" and also "1002-u7-EPL2".
     */
    private boolean deleteByLeagueName(SQLiteOpenHelper db, String viewType) {
        boolean bRet = true;

        String sportLiveDeviceId = CommonUtil.getAccountOrUserId();
        try {
            String whereClause = String.format("%s like ?", "key");
            String whereKey = String.format("%%-%s-%s%%", sportLiveDeviceId, viewType);

            db.getWritableDatabase().delete("sportsLiveReservation_new", whereClause, new String[] {whereKey});

        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "deleteAll::deleteAllByLeagueName::" + e);
            bRet = false;
        }

        return bRet;
    }

    /**
     * Deletes the current id's rows whose JSON text contains "contentType" followed somewhere
     * later by the type word; true means no exception was thrown, not that a row was removed.
     */
    private boolean deleteByType(SQLiteOpenHelper db, DBDefine.LiveReservationType viewType) {
        boolean bRet = true;

        String sportLiveDeviceId = CommonUtil.getAccountOrUserId();
        try {

            String whereKeyClause = String.format("%s like ?", "key");
            whereKeyClause += String.format(" AND %s like ?", "sportsLiveMatchData");

            String whereKey = String.format("%%-%s-%%", sportLiveDeviceId);

            String type = "";
            // RESERVATION_SPORT maps to "sports" and RESERVATION_GAME to "game"; ALL, null or any
            // other value leaves the word empty, and the pattern "%contentType%%" then matches
            // every row whose JSON mentions contentType at all.
            if (viewType != null && viewType == DBDefine.LiveReservationType.RESERVATION_SPORT) {
                type = "sports";
            } else if (viewType != null && viewType == DBDefine.LiveReservationType.RESERVATION_GAME) {
                type = "game";
            } else if (viewType != null && viewType == DBDefine.LiveReservationType.ALL) {
                type = "";
            }
            // For RESERVATION_GAME this gives "%contentType%game%"; both LIKE conditions must hold
            // for a row to be deleted.
            String whereTypeKey = String.format("%%%s%%%s%%", "contentType", type);

            db.getWritableDatabase().delete("sportsLiveReservation_new",  whereKeyClause, new String[] {whereKey, whereTypeKey});

        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "deleteAll::Exception::" + e);
            bRet = false;
        }

        return bRet;
    }

    /**
     * Reads the current id's rows with the type word after "contentType" in their JSON, decodes
     * each one, and returns them sorted together with a comma-separated list of their sids.
     * queryByFilter sends ALL to queryAll, so this method normally sees only the sport or game
     * type.
     */
    private Object queryByType(SQLiteOpenHelper db, DBDefine.LiveReservationType viewType) {
        DBDefine.SportsLiveReservationResult queryItems = new DBDefine.SportsLiveReservationResult();
        Cursor cursor = null;
        String sportLiveDeviceId = CommonUtil.getAccountOrUserId();

        try
        {

            String whereKeyClause = String.format("%s like ?", "key");
            whereKeyClause += String.format(" AND %s like ?", "sportsLiveMatchData");

            String whereKey = String.format("%%-%s-%%", sportLiveDeviceId);

            String type = "";
            if (viewType != null && viewType == DBDefine.LiveReservationType.RESERVATION_SPORT) {
                type = "sports";
            } else if (viewType != null && viewType == DBDefine.LiveReservationType.RESERVATION_GAME) {
                type = "game";
            }
            String whereTypeKey = String.format("%%%s%%%s%%", "contentType", type);

            cursor = db.getReadableDatabase().query(
                    "sportsLiveReservation_new",
                    new String[] {
                            "key",
                            "sportsLiveMatchData"
                    },
                    whereKeyClause,
                    new String[] {whereKey, whereTypeKey},
                    null,
                    null,
                    null);

            // moveToFirst is false on an empty cursor, so no rows leaves the result with nothing
            // added.
            if (cursor.moveToFirst()) {

                int len = cursor.getCount();
                for (int i = 0; i < len; i++) {

                    DataDefine.SportsLiveReservation obj = MatchJsonHelper.sportsReservationFromJson(
                            cursor.getString(cursor.getColumnIndex("sportsLiveMatchData")));
                    if (queryItems.matchCodes.length() > 0) {
                        // Each new sid is put in front of the list, so rows read with sids A, B
                        // and C give "C,B,A" when matchCodes starts empty.
                        queryItems.matchCodes = "," + queryItems.matchCodes;
                    }
                    queryItems.matchCodes = obj.sid + queryItems.matchCodes;
                    // items keep cursor order until the sort below, which reorders items only;
                    // matchCodes keeps the reversed read order.
                    queryItems.items.add(obj);
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            // An exception stops the loop; the rows decoded so far are still sorted and returned,
            // so the caller gets a result object rather than null.
            ServiceManager.getLogService().develop(logTag, "queryAll::Exception::" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Sorting has its own try so a comparator failure is logged and the rows read are still
        // returned.
        try {
            // startTime 오름차순으로 정렬한다.
            Collections.sort(queryItems.items, sortComparator);

        } catch (Exception ex) {
            ServiceManager.getLogService().develop(logTag, "queryAll:Collections sort:Exception::no leagueName" + ex);
        }

        return queryItems;
    }

    /**
     * The same read as queryByType with an empty type word, so the filter reduces to the current
     * id in the key and the text "contentType" anywhere in the JSON; rows whose JSON lacks that
     * text are left out.
     */
    private Object queryAll(SQLiteOpenHelper db) {
        DBDefine.SportsLiveReservationResult queryItems = new DBDefine.SportsLiveReservationResult();
        Cursor cursor = null;
        String sportLiveDeviceId = CommonUtil.getAccountOrUserId();

        try
        {

            String whereKeyClause = String.format("%s like ?", "key");
            whereKeyClause += String.format(" AND %s like ?", "sportsLiveMatchData");

            String whereKey = String.format("%%-%s-%%", sportLiveDeviceId);

            String type = "";

            String whereTypeKey = String.format("%%%s%%%s%%", "contentType", type);

            cursor = db.getReadableDatabase().query(
                    "sportsLiveReservation_new",
                    new String[] {
                            "key",
                            "sportsLiveMatchData"
                    },
                    whereKeyClause,
                    new String[] {whereKey, whereTypeKey},
                    null,
                    null,
                    null);

            if (cursor.moveToFirst()) {

                int len = cursor.getCount();
                for (int i = 0; i < len; i++) {

                    DataDefine.SportsLiveReservation obj = MatchJsonHelper.sportsReservationFromJson(
                            cursor.getString(cursor.getColumnIndex("sportsLiveMatchData")));
                    if (queryItems.matchCodes.length() > 0) {
                        queryItems.matchCodes = "," + queryItems.matchCodes;
                    }
                    // Same prepending as queryByType: sids read as A then B give "B,A".
                    queryItems.matchCodes = obj.sid + queryItems.matchCodes;
                    queryItems.items.add(obj);
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "queryAll::Exception::" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // As in queryByType, a sort failure is only logged and the unsorted-or-partly-sorted rows
        // are returned.
        try {
            // startTime 오름차순으로 정렬한다.
            Collections.sort(queryItems.items, sortComparator);

        } catch (Exception ex) {
            ServiceManager.getLogService().develop(logTag, "queryAll:Collections sort:Exception::no leagueName" + ex);
        }

        return queryItems;
    }

    /**
     * Filters on the key alone, with no contentType condition, so sports and game rows of the
     * league come back together. The pattern is the one deleteByLeagueName uses, so this lists
     * exactly the rows that method would delete.
     */
    private Object queryByLeagueName(SQLiteOpenHelper db, String viewType) {
        DBDefine.SportsLiveReservationResult queryItems = new DBDefine.SportsLiveReservationResult();
        Cursor cursor = null;
        String sportLiveDeviceId = CommonUtil.getAccountOrUserId();

        try {
            String whereKey = String.format("%s like ?", "key");
            String whereStr = String.format("%%-%s-%s%%", sportLiveDeviceId, viewType);

            cursor = db.getReadableDatabase().query(
                    "sportsLiveReservation_new",
                    null,
                    whereKey,
                    new String[] {whereStr},
                    null,
                    null,
                    null);

            if (cursor.moveToFirst()) {
                // The do-while runs once per row after moveToFirst has confirmed at least one,
                // giving the same visits as the counted loops above.
                do {
                    DataDefine.SportsLiveReservation obj = MatchJsonHelper.sportsReservationFromJson(
                            cursor.getString(cursor.getColumnIndex("sportsLiveMatchData")));
                    if (queryItems.matchCodes.length() > 0) {
                        queryItems.matchCodes = "," + queryItems.matchCodes;
                    }
                    queryItems.matchCodes = obj.sid + queryItems.matchCodes;
                    queryItems.items.add(obj);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "querySportsLiveReservationByLeagueName::Exception::" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            // startTime 오름차순으로 정렬한다.
            Collections.sort(queryItems.items, sortComparator);

        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "queryAll:Collections sort:Exception::" + e);
        }

        return queryItems;
    }

    // 같은 key가 있으면 update, 없으면 insert 한다.
    private boolean saveItem(SQLiteOpenHelper db, DataDefine.SportsLiveReservation item)
    {
        // Returns true when the lookup and the update or insert run without an exception; an
        // exception is logged and gives false.
        boolean bRet = true;

        Cursor cursor = null;

        String sportLiveDeviceId = CommonUtil.getAccountOrUserId();
        // A non-empty userId on the item replaces the current account id in the key, so the row
        // is stored under that owner.
        if (!TextUtils.isEmpty(item.userId)) {
            sportLiveDeviceId = item.userId;
        }

        // This JSON is what the query methods later decode with sportsReservationFromJson and what
        // the contentType LIKE patterns search as plain text.
        final String json = MatchJsonHelper.sportsReservationToJson(item);
        // The key is "sid-userId-leagueName". The delete and query patterns below match
        // substrings of this layout, so changing the separator or field order breaks them. The
        // same match in two leagues gives two rows.
        final String dataKey = String.format("%s-%s-%s", item.sid, sportLiveDeviceId, item.leagueName);

        ContentValues args = new ContentValues();
        args.put("key", dataKey);
        args.put("sportsLiveMatchData", json);
        try
        {
            // The lookup compares the key exactly with "=", so only the same sid, owner and league
            // count as the same row; any other combination inserts a new one.
            cursor = db.getReadableDatabase().query(
                    "sportsLiveReservation_new",
                    null,
                    "key = ?",
                    new String[] { dataKey },
                    null,
                    null,
                    null);

            // The update writes the same key back, so in effect only the stored JSON changes.
            if (cursor.moveToFirst()) {
                db.getWritableDatabase().update("sportsLiveReservation_new", args,
                        "key = ?", new String[] { dataKey });
                bRet = true;
            } else {
                db.getWritableDatabase().insert("sportsLiveReservation_new", null, args);
                bRet = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onAddItem::Exception::" + e);
            bRet = false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return bRet;
    }

    /**
     * Saves every item inside one transaction on the helper's writable database, through which
     * each saveItem call also writes. A failing item sets the result false but the loop goes on
     * and setTransactionSuccessful is still reached, so the other items are committed. An empty
     * list returns true; a null list throws in the loop, the finally ends the transaction and the
     * outer catch returns false.
     */
    private boolean saveItemList(SQLiteOpenHelper db, ArrayList<DataDefine.SportsLiveReservation> list) {
        boolean bRet = true;

        SQLiteDatabase database;

        try
        {

            database = db.getWritableDatabase();
            database.beginTransaction();
            try {

                for (DataDefine.SportsLiveReservation sportsLiveReservation : list)
                {
                    if (!this.saveItem(db, sportsLiveReservation))
                    {
                        bRet = false;
                    }
                }

                database.setTransactionSuccessful();
            } finally {
                // endTransaction runs even when the loop throws; since setTransactionSuccessful
                // was then never called, every write made so far in the loop is rolled back.
                database.endTransaction();
            }

        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "addSportLiveReservationList::Exception = " + e);
            bRet = false;
        }

        return bRet;
    }


    /**
     * Orders reservations by startTime, earliest first. All three query methods use it after
     * reading rows.
     */
    private Comparator<DataDefine.SportsLiveReservation> sortComparator = new Comparator<DataDefine.SportsLiveReservation>() {

        // Collections.sort calls this for pairs of items; it only delegates to compareAscending.
        @Override
        public int compare(DataDefine.SportsLiveReservation arg0, DataDefine.SportsLiveReservation arg1) {
            return compareAscending(arg0, arg1);
        }

        private int compareAscending(DataDefine.SportsLiveReservation arg0, DataDefine.SportsLiveReservation arg1) {

            // lDiff is negative when arg0 has the larger startTime, so the smaller value sorts
            // first. For startTime 3 and 7, lDiff is 4, the method returns -1, and 3 comes before
            // 7. Equal values return 0, and Collections.sort keeps their cursor order.
            long lDiff = arg1.startTime - arg0.startTime;

            if (lDiff > 0) {
                return -1;
            } else if (lDiff < 0) {
                return 1;
            } else {
                return 0;
            }
        }

    };
}
