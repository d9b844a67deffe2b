/*
 * Persists ad creatives in one SQLite table through the SqliteCallback add, delete and query
 * hooks, using creativeId as the key that decides between update and insert. Delete and query
 * requests arrive as a ResultWrapper whose flags pick the operation, and whose data field carries
 * the filter. cancelled selects deletion by putting id (or of every row), otherwise deletion of
 * one creative. success selects a list query (all rows or by putting id), otherwise a lookup of
 * one creative. Failures are logged through the log service and reported as false or null instead
 * of being thrown.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lib.tc.storage.database.SqliteCallback;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.zalneren.define.AdDefines.AdCreative;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores AdCreative rows in advertisementTable whatever table name is passed in. A few fields map
 * to columns under other names (adId to adPuttingId, materialUrl to adUrl), so onAdd and
 * readAdvertisement must keep the same mapping.
 */
public class AdvertisementStorage implements SqliteCallback {

    /**
     * Tag passed to the develop log for every exception caught in this class.
     */
    private String logTag = "AdvertisementOperation";

    @Override
    public boolean onAdd(SQLiteOpenHelper database, String tableName, Object object) {
        // Stays false when the object is not an AdCreative or when a database call throws.
        boolean result = false;

        if (object instanceof AdCreative) {
            AdCreative item = (AdCreative) object;

            ContentValues cValue = new ContentValues();
            cValue.put("adPuttingId", item.adId);
            cValue.put("startTime", item.startTime);
            // The column is spelled EndTime here and in readAdvertisement; both spellings must
            // stay identical or the value will not round-trip.
            cValue.put("EndTime", item.endTime);
            cValue.put("template", item.template);
            cValue.put("creativeId", item.creativeId);
            cValue.put("specificationId", item.specificationId);
            cValue.put("specificationName", item.specificationName);
            cValue.put("adUrl", item.materialUrl);
            cValue.put("imgFormat", item.imgFormat);

            Cursor cursor = null;
            try {
                // Builds "creativeId = ?" with the id bound as an argument; the same selection
                // serves the existence check and the update.
                String selection = String.format("%s = ?", "creativeId");
                cursor = database.getReadableDatabase().query("advertisementTable",
                        null, selection, new String[] {item.creativeId}, null, null, null);

                // An existing row is updated, and the result is true only if at least one row
                // changed. Otherwise a new row is inserted, and insert returns -1 on failure, so
                // any id of zero or more counts as success.
                if (cursor.moveToFirst()) {
                    result = database.getWritableDatabase().update("advertisementTable", cValue, selection, new String[] {item.creativeId}) > 0;
                } else {
                    if (database.getWritableDatabase().insert("advertisementTable", null, cValue) >= 0) {
                        result = true;
                    }
                }
            } catch (Exception e) {
                // The exception is logged and result keeps its false value.
                ServiceManager.getLogService().develop(logTag, "onAddItem->Exception: " + e);
            } finally {
                // The cursor is closed whether the query succeeded or threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return result;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper database, String tableName, Object object) {
        // No-op that always reports failure; onAdd already overwrites an existing row that has the
        // same creativeId.
        return false;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper database, String tableName, Object object) {
        boolean result = false;

        if (object instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper) object;
            // cancelled means a bulk delete keyed by putting id (or every row); otherwise data is
            // taken as a single creative id.
            if (wrapper.cancelled) {
                result = deleteAdvertisements(database, wrapper.data);
            } else {
                result = deleteAdvertisementByCreativeId(database, wrapper.data);
            }
        }
        return result;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper database, String tableName, Object object) {
        Object result = null;

        // Any object other than a ResultWrapper, including null, yields a null result.
        if (object != null && object instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper) object;
            // success asks for a list (every row or by putting id); otherwise data is taken as one
            // creative id and at most one AdCreative comes back.
            if (wrapper.success) {
                result = queryAdvertisementList(database, wrapper.data);
            } else {
                result = queryAdvertisement(database, wrapper.data);
            }
        }

        return result;
    }

    private Object queryAdvertisement(SQLiteOpenHelper database, Object filter) {
        Object result = null;

        // A filter that is not a String, including null, returns null without touching the
        // database.
        if (filter instanceof String) {
            // get advertisement by creative id
            String entity = (String) filter;
            result = queryAdvertisementByCreativeId(database, entity);
        }

        return result;
    }

    private Object queryAdvertisementList(SQLiteOpenHelper database, Object filter) {
        Object result = null;

        // A null filter lists every row, and a String filter lists by putting id. Any other type
        // returns null.
        if (filter == null) {
            // get all advertisements
            result = queryAllAdvertisements(database);
        } else if (filter instanceof String) {
            // get advertisement list by putting id
            String entity = (String) filter;
            result = queryAdvertisementByPuttingId(database, entity);
        }

        return result;
    }

    private boolean deleteAdvertisements(SQLiteOpenHelper database, Object filter) {
        boolean result = false;
        // Both a null filter and an empty string wipe the whole table; a filter of another type
        // deletes nothing and returns false.
        if (filter == null) {
            // delete all advertisements
            result = deleteAllAdvertisement(database);
        } else if (filter instanceof String) {
            // delete advertisements by putting id, or all if it is empty
            String entity = (String) filter;
            result = TextUtils.isEmpty(entity) ? deleteAllAdvertisement(database) : deleteAdvertisementByPuttingId(database, entity);
        }

        return result;
    }

    private boolean deleteAdvertisementByPuttingId(SQLiteOpenHelper database, String puttingId) {
        // Starts true because the row count from delete is ignored, so a putting id that matches
        // no rows still reports success.
        boolean result = true;

        try {
            String selection = String.format("%s = ?", "adPuttingId");
            database.getWritableDatabase().delete("advertisementTable", selection, new String[] {puttingId});
        } catch (Exception e) {
            result = false;
            ServiceManager.getLogService().develop(logTag, "deleteAdvertisementByPuttingId->Exception: " + e);
        }
        return result;
    }

    private boolean deleteAdvertisementByCreativeId(SQLiteOpenHelper database, Object filter) {
        // Returns true once the delete runs, even when no row matched. A non-String filter returns
        // false.
        try {
            if (filter instanceof String) {
                String pkgName = (String) filter;
                String selection = String.format("%s = ?", "creativeId");

                database.getWritableDatabase().delete("advertisementTable", selection, new String[] {pkgName});
                return true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onDeleteItem->Exception: " + e);
        }
        return false;
    }

    private boolean deleteAllAdvertisement(SQLiteOpenHelper database) {
        boolean result = false;

        try {
            // Passing a null where clause deletes every row in the table.
            database.getWritableDatabase().delete("advertisementTable", null, null);
            result = true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "deleteAllAdvertisement->Exception: " + e);
        }
        return result;
    }


    private Object queryAdvertisementByPuttingId(SQLiteOpenHelper database, String puttingId) {
        Cursor cursor = null;

        try {
            String selection = String.format("%s = ?", "adPuttingId");
            cursor = database.getReadableDatabase().query("advertisementTable",
                    null, selection, new String[] {puttingId}, null, null, null);

            // An empty result gives null rather than an empty list. Two rows sharing putting id
            // "p1" produce a list of two AdCreative objects in cursor order.
            if (cursor.moveToFirst()) {
                List<AdCreative> items = new ArrayList<>();
                do {
                    items.add(readAdvertisement(cursor));
                } while (cursor.moveToNext());

                return items;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "queryAdvertisementByPuttingId->Exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }


    private Object queryAdvertisementByCreativeId(SQLiteOpenHelper database, String creativeId) {
        Cursor cursor = null;

        try {
            String selection = String.format("%s = ?", "creativeId");
            cursor = database.getReadableDatabase().query("advertisementTable", null,
                    selection, new String[] {creativeId}, null, null, null);
            AdCreative item;
            // Only the first matching row is read. onAdd updates instead of inserting when the
            // creativeId already exists, so rows it writes have unique creativeIds.
            item = cursor.moveToFirst() ? readAdvertisement(cursor) : null;

            return item;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "queryAdvertisementByPuttingId->Exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    private Object queryAllAdvertisements(SQLiteOpenHelper database) {
        Cursor cursor = null;

        try {
            cursor = database.getReadableDatabase().query("advertisementTable", null, null, null, null, null, null);
            // An empty table returns null, not an empty list.
            if (cursor.moveToFirst()) {
                List<AdCreative> items = new ArrayList<>();
                do {
                    items.add(readAdvertisement(cursor));
                } while (cursor.moveToNext());

                return items;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "queryAdvertisementByPuttingId->Exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Reverses onAdd's column mapping, so adPuttingId fills adId and adUrl fills materialUrl. The
     * cursor must already sit on a row. Every caller wraps this in a try block, so an exception
     * here turns into a logged null result.
     */
    private AdCreative readAdvertisement(Cursor cursor) {
        AdCreative item = new AdCreative();

        item.adId = cursor.getString(cursor.getColumnIndex("adPuttingId"));
        item.startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
        item.endTime = cursor.getLong(cursor.getColumnIndex("EndTime"));
        item.template = cursor.getString(cursor.getColumnIndex("template"));
        item.creativeId = cursor.getString(cursor.getColumnIndex("creativeId"));
        item.specificationId = cursor.getString(cursor.getColumnIndex("specificationId"));
        item.specificationName = cursor.getString(cursor.getColumnIndex("specificationName"));
        item.materialUrl = cursor.getString(cursor.getColumnIndex("adUrl"));
        item.imgFormat = cursor.getString(cursor.getColumnIndex("imgFormat"));

        return item;
    }
}
