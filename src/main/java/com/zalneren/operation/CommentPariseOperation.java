/*
 * Records which (sid, cid, uid) triples exist in the commentParise table and answers lookups on
 * them. onAdd either rewrites an existing triple or inserts a new one, first evicting a row of the
 * same uid when the cap is reached. onDelete removes one triple or every row of a uid, chosen by
 * the wrapper's cancelled flag. onQuery either lists cid values for a (sid, uid) pair or reports
 * whether one triple exists, chosen by the wrapper's success flag. onUpdate writes nothing and
 * returns false.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lib.data.model.GlobalDBDefine;
import com.lib.tc.storage.database.SqliteCallback;
import com.zalneren.define.ContentDefine;

import java.util.ArrayList;

/**
 * Keeps one row per (sid, cid, uid) in the fixed table "commentParise" and caps each uid at 200
 * rows. The tableName argument is never used. Field mapping: id is sid, title is cid,
 * url is uid, selected is isAccount.
 */
public class CommentPariseOperation implements SqliteCallback {
    /**
     * A payload that is not a ContentItem writes nothing and still returns true. Only an exception
     * returns false.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper openHelper, String tableName, Object data) {
        if (null != data
                && data instanceof ContentDefine.ContentItem) {
            ContentDefine.ContentItem item = (ContentDefine.ContentItem) data;

            // The same values feed both the update and the insert branch, so the stored row always
            // carries the item's current isAccount.
            ContentValues values = new ContentValues();
            values.put("sid", item.id);
            values.put("cid", item.title);
            values.put("uid", item.url);
            values.put("isAccount", item.selected);

            SQLiteDatabase db;
            Cursor cursor = null;
            // No transaction wraps these statements, so each one is applied on its own. An
            // exception after the eviction leaves that row deleted without the new insert.
            try {
                db = openHelper.getReadableDatabase();
                cursor = db.query("commentParise",
                        null,
                        "sid = ? and cid = ? and uid = ?",
                        new String[] {item.id, item.title, item.url},
                        null,
                        null,
                        null);
                // The key columns already match, so the update can only change isAccount.
                if (cursor.moveToFirst()) {
                    db = openHelper.getWritableDatabase();
                    db.update("commentParise",
                            values,
                            "sid = ? and cid = ? and uid = ?",
                            new String[] {item.id, item.title, item.url});
                } else {
                    // The count is taken per uid, not across the table. Example: uid u1 at 200
                    // rows and uid u2 at 5 rows means only an insert for u1 evicts anything.
                    db = openHelper.getReadableDatabase();
                    Cursor cri = db.query("commentParise",
                            null,
                            "uid = ?",
                            new String[] {item.url},
                            null,
                            null,
                            null);

                    // The inner finally closes cri even when the delete throws. The outer finally
                    // only covers the first cursor.
                    try {
                    // When this uid already has 200 rows, one row is deleted before the insert, so
                    // the count stays at 200. The deleted row is simply the first one the
                    // unordered query returns.
                    if (cri.getCount()>=200) {
                        if (cri.moveToFirst()) {
                            db = openHelper.getWritableDatabase();
                            // item.url matches the uid of the cri row, because cri was filtered on
                            // that uid.
                            db.delete("commentParise",
                                    "sid = ? and cid = ? and uid = ? ",
                                    new String[]{cri.getString(cri.getColumnIndex("sid")),
                                            cri.getString(cri.getColumnIndex("cid")),
                                            item.url});
                        }
                    }
                    } finally {
                        cri.close();
                    }

                    // Reached both after an eviction and when the uid is under the cap.
                    db = openHelper.getWritableDatabase();
                    db.insert("commentParise",
                            null,
                            values);
                }
            } catch (Exception e) {
                // Returning here still runs the finally block, so the first cursor is closed.
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return true;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper openHelper, String tableName, Object data) {
        // isAccount changes for an existing triple go through onAdd instead.
        return false;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper openHelper, String tableName, Object data) {
        boolean deleteResult = false;

        if (null != data && data instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper)data;
            // Both branches expect wrapper.data to be a ContentItem. When cancelled is set, only
            // its url is used.
            if (wrapper.cancelled) {
                deleteResult = deleteCommentsByUid(openHelper, wrapper.data);
            } else {
                deleteResult = deleteOneComment(openHelper, wrapper.data);
            }
        }

        return deleteResult;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper openHelper, String tableName, Object data) {
        Object obj = null;

        if (data instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper wrapper = (GlobalDBDefine.ResultWrapper)data;
            // The return type depends on the flag: success yields an ArrayList of cid strings,
            // otherwise a Boolean. A non-wrapper payload yields null.
            if (wrapper.success) {
                obj = queryCids(openHelper, wrapper.data);
            } else {
                obj = queryIsParised(openHelper, wrapper.data);
            }
        }

        return obj;
    }

    /**
     * Returns true even when no row matched. Returns false only for a non-ContentItem payload or
     * an exception.
     */
    private boolean deleteOneComment(SQLiteOpenHelper openHelper, Object data) {
        boolean deleteResult = true;

        if (null != data && data instanceof ContentDefine.ContentItem) {
            ContentDefine.ContentItem item = (ContentDefine.ContentItem) data;
            SQLiteDatabase db = null;
            try {
                // The delete runs as a single statement outside a transaction.
                db = openHelper.getWritableDatabase();
                db.delete("commentParise",
                        "sid = ? and cid = ? and uid = ?",
                        new String[] {item.id, item.title, item.url});
            } catch (Exception e) {
                deleteResult = false;
            }
        } else {
            deleteResult = false;
        }

        return deleteResult;
    }

    /**
     * Removes every row for the item's uid, regardless of sid and cid.
     */
    private boolean deleteCommentsByUid(SQLiteOpenHelper openHelper, Object data) {
        boolean deleteResult = true;

        if (null != data && data instanceof ContentDefine.ContentItem) {
            ContentDefine.ContentItem item = (ContentDefine.ContentItem) data;
            SQLiteDatabase db = null;
            try {
                db = openHelper.getWritableDatabase();
                // Example: rows (s1,c1,u1), (s2,c3,u1) and (s1,c1,u2) leave only the u2 row
                // afterwards.
                db.delete("commentParise",
                        "uid = ?",
                        new String[] {item.url});
            } catch (Exception e) {
                deleteResult = false;
            }
        } else {
            deleteResult = false;
        }

        return deleteResult;
    }

    /**
     * Returns a boxed Boolean. It is false when the payload is not a ContentItem, when the triple
     * is absent, or on an exception.
     */
    private Object queryIsParised(SQLiteOpenHelper openHelper, Object data) {
        boolean queryResult = false;
        Cursor cursor = null;
        if (null != data &&
                data instanceof ContentDefine.ContentItem) {
            ContentDefine.ContentItem item = (ContentDefine.ContentItem) data;
            try {
                SQLiteDatabase db = openHelper.getReadableDatabase();
                cursor = db.query("commentParise",
                        null,
                        "sid = ? and cid = ? and uid = ?",
                        new String[] {item.id, item.title, item.url},
                        null,
                        null,
                        null);
                // A fresh cursor sits before the first row, so moveToNext returning true means at
                // least one row matched.
                queryResult = cursor.moveToNext();
            } catch (Exception e) {
                queryResult = false;
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return queryResult;
    }

    /**
     * Returns null when the payload is not a ContentItem or the query throws before the list
     * exists. Returns an empty list when nothing matches.
     */
    private Object queryCids(SQLiteOpenHelper openHelper, Object data) {
        ArrayList<String> queryResult = null;
        Cursor cursor = null;
        if (null != data &&
                data instanceof ContentDefine.ContentItem) {
            ContentDefine.ContentItem item = (ContentDefine.ContentItem) data;
            try {
                SQLiteDatabase db = openHelper.getReadableDatabase();
                cursor = db.query("commentParise",
                        null,
                        "sid = ? and uid = ?",
                        new String[] {item.id, item.url},
                        null,
                        null,
                        null);
                // The list is created only after the query succeeds, which is why an early
                // exception leaves the result null.
                queryResult = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    // Example: rows (s1,c1,u1) and (s1,c2,u1) queried with sid s1 and uid u1 give
                    // [c1, c2], in whatever order the unsorted query returns them.
                    queryResult.add(cursor.getString(cursor.getColumnIndex("cid")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return queryResult;
    }

}
