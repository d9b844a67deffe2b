/*
 * Keeps a per-user collection of short-video history entries in the shortVideoCollect_new table.
 * Each DBDefine.INFO_HISTORY is stored as JSON under a key made of its vid, a hyphen and the
 * stored user id, such as "v1-u9". onAdd stores one entry or a list and holds each user to
 * MAX_LINE rows. onDelete and onQuery use ResultWrapper flags to choose between all of a user's
 * rows and a single vid, and a query with any other object only asks whether the user has rows.
 * Rows of one user are found with a LIKE suffix match on the key, so several users share the
 * table, and the tableName parameter is not used.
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
import com.lib.util.classToJson.JsonAnnotationParser;
import com.zalneren.define.DBDefine;
import com.zalneren.openapi.DBClassProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoCollectOperation implements SqliteCallback {

    /**
     * This is the most rows kept per user: once the count reaches it, addItem removes one row
     * before inserting a new vid.
     */
    private final int MAX_LINE = 200;

    /**
     * The delimiter joins the vid and the user id in every key, and the LIKE patterns depend on it
     * sitting just before the user id.
     */
    private final String DELIMITER = "-";

    private String logTag = "ShortVideoCollectOperation";

    public ShortVideoCollectOperation() {

    }

    @Override
    public boolean onAdd(SQLiteOpenHelper dbHelper, String tableName, Object item) {
        boolean result = false;
        try {
        	// A single entry goes through addItem; an ArrayList is cast as holding INFO_HISTORY
        	// and goes through addList. Any other type returns false.
        	if(item instanceof DBDefine.INFO_HISTORY){
                result = addItem(dbHelper, (DBDefine.INFO_HISTORY) item);
            } else if (item instanceof ArrayList) {
        		result = addList(dbHelper, (ArrayList<DBDefine.INFO_HISTORY>)item);
        	}
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onAddItem->Exception: " + e);
        }
        return result;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper dbHelper, String tableName, Object item) {
        return false;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper dbHelper, String tableName, Object item) {
        boolean result = false;

        if(item != null && item instanceof GlobalDBDefine.ResultWrapper){
            GlobalDBDefine.ResultWrapper resultWrapper = (GlobalDBDefine.ResultWrapper) item;
            // The cancelled flag removes every row of the current user; otherwise data is the vid
            // of one row. Any other item returns false.
            if (resultWrapper.cancelled) {
                result = deleteAll(dbHelper);
            }else{
                result = deleteItem(dbHelper, resultWrapper.data);
            }
        }

        return result;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper dbHelper, String tableName, Object item) {
        Object object = null;

    	if(item instanceof GlobalDBDefine.ResultWrapper) {
            GlobalDBDefine.ResultWrapper resultWrapper = (GlobalDBDefine.ResultWrapper) item;
            // The success flag returns all of a user's entries as a List; otherwise data is a vid
            // and one entry or null comes back. A non-wrapper item, including null, returns a
            // Boolean that tells whether the current user has rows.
            if (resultWrapper.success) {
                object = queryAll(dbHelper, resultWrapper);
            } else {
                object = queryItem(dbHelper, resultWrapper.data);
            }
        } else {
            object = hasData(dbHelper);
        }
		return object;
    }

    private boolean addItem(SQLiteOpenHelper dbHelper, DBDefine.INFO_HISTORY d) {
    	String userId = CommonUtil.getStoredUserId();

    	String data = "";
    	try {
    		// The stored user id is put on the entry before it is serialised, so the JSON matches
    		// the key built below.
    		d.userId = userId;
    		data = new JsonAnnotationParser(new DBClassProvider() {
            }).toJsonString(d);
    		ServiceManager.getLogService().develop(logTag, "AddItem data = " + data);
    	} catch (IllegalArgumentException e) {
    		e.printStackTrace();
    	} catch (IllegalAccessException e) {
    		e.printStackTrace();
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    	// Any serialisation exception leaves data empty, and the entry is then skipped with false.
    	if (TextUtils.isEmpty(data))
    		return false;
    	
    	boolean result = false;
    	
    	SQLiteDatabase sld = dbHelper.getReadableDatabase();

        if (null == sld) {
        	return false;
        }
        String key = String.format(
				"%s" + DELIMITER + "%s",
				d.vid,
				userId);

        ContentValues item = new ContentValues();
        item.put("key", key);
        item.put("shortVideoCollectData", data);
        
        Cursor cursor = null;
        try {
            cursor = sld.query(
                    "shortVideoCollect_new",
                    null,
                    "key = ?",
                    new String[] { key }, null, null, null);
        	
        	// An existing key is deleted and inserted again rather than updated, so re-adding a
        	// vid never triggers the MAX_LINE trim.
        	if (cursor.moveToFirst()) {
        		sld.delete("shortVideoCollect_new",
                        "key = ?", new String[]{key});
        		sld.insert("shortVideoCollect_new", null, item);
        		result = true;
        	} else {
        		cursor.close();
        		// Leading wildcard only: "%-u9" matches keys that end in the delimiter and user id.
        		String limit = String.format("%%" + DELIMITER + "%s", userId);
        		cursor = sld.query(
                        "shortVideoCollect_new",
                        null,
                        String.format(
								"%s like ?",
								"key"),
								new String[] { limit }, null, null, null);
        		// Drop the first stored entry once the user's collection is full
        		if (cursor.getCount() >= MAX_LINE) {
            		// Only the row the cursor returns first is deleted, so a user at 200 rows
            		// stays at 200 after a new vid. The query has no ORDER BY, so which row goes
            		// depends on the order SQLite returns.
            		if (cursor.moveToFirst()) {
            			sld.delete("shortVideoCollect_new",
            					"key = ?",
                                new String[]{cursor.getString(cursor.getColumnIndex("key"))});
            		}
            	}
        		sld.insert("shortVideoCollect_new", null, item);
        		result = true;
        	}
        } catch (Exception e) {
        	ServiceManager.getLogService().develop(logTag, "addOneShortVideo->Exception: " + e);
        } finally {
        	if (null != cursor) {
        		cursor.close();
        	}
        }
        
        return result;
    }

    private boolean addList(SQLiteOpenHelper dbHelper, ArrayList<DBDefine.INFO_HISTORY>list) {
    	// The result starts true and turns false if any entry fails, but the loop keeps going and
    	// the transaction is still marked successful, so the entries that did succeed stay
    	// written.
    	boolean result = true;
    	try {
    		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
    		// One transaction commits all the per-item writes together at endTransaction; an
    		// exception thrown before setTransactionSuccessful rolls them all back.
    		sqLiteDatabase.beginTransaction();
    		try {
    			for (DBDefine.INFO_HISTORY d : list) {
    				boolean r = addItem(dbHelper, d);
    				if (!r) {
    					result = false;
    				}
    			}
    			sqLiteDatabase.setTransactionSuccessful();
    		} finally {
    			sqLiteDatabase.endTransaction();
    		}
    	} catch (Exception e) {
    		ServiceManager.getLogService().develop(logTag, "addShortVideoList::Exception = " + e);    		
    		result = false;
    	}
		return result;
    }

    /**
     * data is the vid, giving the key "v1-u9" for vid "v1" and user "u9". Returns true
     * whenever delete did not throw, even if nothing matched.
     */
    private boolean deleteItem(SQLiteOpenHelper dbHelper, Object data) {
    	boolean result = false;

    	if (data instanceof String) {
    		
    		String userId = CommonUtil.getStoredUserId();
    		
    		String vid = (String)data;
    		
    		try {
    			String selection = String.format("%s = ?", "key");
    			String selectionArgs = String.format("%s" + DELIMITER + "%s", vid, userId);
    			
    			SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
    			sqLiteDatabase.delete("shortVideoCollect_new", selection, new String[]{selectionArgs});
    			
    			result = true;
    		} catch (Exception e) {
    			ServiceManager.getLogService().develop(logTag, "onDeleteItem->parse error: " + e);
    		}
    	}

    	return result;
    }

    /**
     * Removes every row whose key ends in the delimiter and the stored user id, as in "%-u9".
     */
    private boolean deleteAll(SQLiteOpenHelper dbHelper) {
    	// The method returns true unless delete throws, including when the user had no rows.
    	boolean result = true;
    	String userId = CommonUtil.getStoredUserId();
    	
        try {
        	String selection = String.format("%s like ?",
					"key");
        	String selectionArgs = String.format("%%" + DELIMITER + "%s", userId);
        	
        	SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.delete("shortVideoCollect_new", selection,
            		new String[]{selectionArgs});
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "deleteAll->error: " + e);
            result = false;
        }

        return result;
    }

    private Object queryItem(SQLiteOpenHelper dbHelper, Object data) {
    	DBDefine.INFO_HISTORY result = null;
    	if (data instanceof String) {
    		String userId = CommonUtil.getStoredUserId();
    		String key = (String)data;

    		// data is a bare vid; the stored user id is appended so only the current user's row is
    		// read, for example "v1" becomes "v1-u9".
    		key = String.format(
					"%s" + DELIMITER + "%s", key, userId);
    		
        	Cursor cursor = null;
        	
        	try {
        		String selection = String.format("%s = ?", "key");
        		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        		cursor = sqLiteDatabase.query("shortVideoCollect_new",
        				null, selection, new String[] {key}, null, null, null);

    			if (cursor.moveToFirst()) {
    				String encryptData = cursor.getString(cursor.getColumnIndex("shortVideoCollectData"));
    				// The stored JSON is parsed back into INFO_HISTORY; if parsing fails, the
    				// error is logged and null is returned.
    				result = new JsonAnnotationParser(new DBClassProvider() {
    				}).fromJsonObject(new JSONObject(encryptData), DBDefine.INFO_HISTORY.class);
    			}
    		} catch (Exception e) {
    			ServiceManager.getLogService().develop(logTag, "onQueryItem->Exception: " + e);
    		} finally {
    			if (cursor != null) {
    				cursor.close();
    			}
    		}
    	}
    	
    	return result;
    }

    private boolean hasData(SQLiteOpenHelper dbHelper) {
     	boolean result = false;
     	Cursor cursor = null;

     	try {
     		String selectionArgs = String.format("%%" + DELIMITER + "%s", CommonUtil.getStoredUserId());
     		String selection = String.format("%s like ?", "key");
     		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
     		cursor = sqLiteDatabase.query("shortVideoCollect_new",
     				null, selection, new String[] {selectionArgs}, null, null, null);
     		// Only the row count is used, and a failed query leaves the answer false.
     		result = cursor.getCount() > 0;
     	} catch (Exception e) {
     		ServiceManager.getLogService().develop(logTag, "getQueryMacData->error: " + e);
     	} finally {
     		if (cursor != null) {
     			cursor.close();
     		}
     	}

    	return result;
    }

    private Object queryAll(SQLiteOpenHelper dbHelper, GlobalDBDefine.ResultWrapper resultWrapper) {
        String userId = CommonUtil.getStoredUserId();
        // A non-empty message replaces the stored user id, so a caller can list the entries of a
        // different user.
        if (resultWrapper != null && !TextUtils.isEmpty(resultWrapper.message)) {
            userId = resultWrapper.message;
        }
        List<DBDefine.INFO_HISTORY> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            String selection = String.format("%s like ?",
                    "key");
            String selectionArgs = String.format("%%" + DELIMITER + "%s", userId);

            SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        	cursor = sqLiteDatabase.query("shortVideoCollect_new",
        			null, selection,
                    new String[]{selectionArgs}, null, null, null);

        	if (cursor.moveToFirst()) {
        		// Each row is inserted at index 0, which reverses the cursor order: rows returned
        		// as A, B, C give the list [C, B, A]. A row that fails to parse ends the loop, and
        		// the entries already collected are kept.
        		for (int i = 0; i < cursor.getCount(); i++) {
        			String encryptData = cursor.getString(cursor.getColumnIndex("shortVideoCollectData"));
        			list.add(0, new JsonAnnotationParser(new DBClassProvider() {
        			}).fromJsonObject(new JSONObject(encryptData), DBDefine.INFO_HISTORY.class));
        			cursor.moveToNext();
        		}
        	}
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "queryAll->Exception: " + e);
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        }

        // The method returns an empty list rather than null when nothing matches or the query
        // fails.
        return list;
    }
    
}
