/*
 * Keeps one ascending/descending sort flag per sid in the fixed "episodeSort" table. The tableName
 * argument is ignored by all four callbacks. onAdd upserts the flag. onDelete either clears the
 * table or removes one sid, depending on the wrapper's cancelled field. onQuery unwraps a sid and
 * returns a Boolean flag, or null when nothing is stored. onUpdate does nothing, because onAdd
 * already overwrites existing rows.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.zalneren.define.DBDefine;

/**
 * 剧集排序
 */
public class EpisodeSortOperation implements SqliteCallback {
	private final String tag = "EpisodeSortOperation";
    @Override
    public boolean onAdd(SQLiteOpenHelper dbHelper, String tableName,
                         Object data) {
    	ServiceManager.getLogService().develop(tag, "onAddItem-->start");
		boolean result = false;
		
		if (data instanceof DBDefine.EpisodeSortItem) {
			Cursor cursor = null;

			try {
				DBDefine.EpisodeSortItem episodeSortItem = (DBDefine.EpisodeSortItem) data;

				// Looks up an existing row for this sid so the add below can choose between update
				// and insert.
				cursor = dbHelper.getReadableDatabase().query("episodeSort", 
						null, 
						"sid = ?",
						new String[] { episodeSortItem.sid },
						null, 
						null, 
						null);
				
				ContentValues values = new ContentValues();
				values.put("sid", episodeSortItem.sid);
				values.put("isAsc", episodeSortItem.isAsc);
				
				ServiceManager.getLogService().develop(tag, "onAddItem-->sid = " + episodeSortItem.sid + ", isAsc = " + episodeSortItem.isAsc);
				
				// Upsert: an existing sid row is overwritten and a new sid gets inserted, so rows
				// written here stay one per sid.
				if(cursor.moveToFirst()){
					dbHelper.getWritableDatabase().update("episodeSort", values,
							"sid = ?", new String[] { episodeSortItem.sid });
				}else{
					
					dbHelper.getWritableDatabase().insert(
							"episodeSort", null,
							values);
				}
				// Success means only that no exception was thrown; the row count from update and
				// the row id from insert are not inspected.
				result = true;
				
			} catch (Exception e) {
				ServiceManager.getLogService().develop(tag, "onAddItem-->exception: " + e);
			} finally {

				if (cursor != null) {
					cursor.close();
				}
			}
			
		}
		
        return result;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper dbHelper,
                            String tableName, Object data) {
        // Always reports failure; changing a stored flag is handled by onAdd, which updates when
        // the sid already exists.
        return false;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper dbHelper,
                            String tableName, Object data) {
    	boolean result = false;
    	// A ResultWrapper with cancelled true wipes the table; otherwise its data is treated as
    	// the sid to remove. Null or any other type returns false.
    	if (data != null) {
			if (data instanceof GlobalDBDefine.ResultWrapper) {
				GlobalDBDefine.ResultWrapper r = (GlobalDBDefine.ResultWrapper) data;
				if (r.cancelled) {
					result = deleteAll(dbHelper);
				} else {
					result = deleteItem(dbHelper, r.data);
				}
			}
		}
        return result;
    }
    
    private boolean deleteItem(SQLiteOpenHelper dbHelper, Object data){
    	ServiceManager.getLogService().develop(tag, "onDeleteItem-->start");
        boolean result = false; 

		// Non-String data returns false without touching the database; deleting a sid that has no
		// row still returns true.
		if (data instanceof String) {
			String sid = (String) data;
			try {
				dbHelper.getWritableDatabase().delete(
						"episodeSort",
						"sid = ?",
						new String[] { sid });
				result = true;
			} catch (Exception e) {
				ServiceManager.getLogService().develop(tag, "onDeleteItem-->exception: " + e);
			}
		}
        return result;
    }

    private boolean deleteAll(SQLiteOpenHelper dbHelper) {
        ServiceManager.getLogService().develop(tag, "onDeleteAll-->start");
        boolean result = false; 

        try {

            // A null where clause makes delete remove every row in the table.
            dbHelper.getWritableDatabase().delete(
            		"episodeSort", null, null);
            result = true;

        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onDeleteAll-->exception: " + e);
        } 
        return result;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper dbHelper,
                          String tableName, Object data) {
    	// Lets callers pass either a bare sid String or a ResultWrapper carrying it.
    	if (data instanceof GlobalDBDefine.ResultWrapper) {
			GlobalDBDefine.ResultWrapper r = (GlobalDBDefine.ResultWrapper) data;
				data = r.data;
		}
        return queryItem(dbHelper, data);
    }
    
    private Object queryItem(SQLiteOpenHelper dbHelper, Object data){
    	ServiceManager.getLogService().develop(tag, "onQueryItem-->start");
    	// Starts as TRUE, so TRUE is returned unchanged when data is not a String or the query
    	// throws before a row is read.
    	Boolean  result = true;
        
        if (data instanceof String) {
        	String sid = (String) data;
        	
        	Cursor cursor = null;

			try {
				cursor = dbHelper.getReadableDatabase().query("episodeSort", 
						null, 
						"sid = ?",
						new String[] { sid },
						null, 
						null, 
						null);
				
				if(cursor.moveToFirst()){
					// The column is read as an int: any positive value yields TRUE and 0 yields
					// FALSE.
					result = cursor.getInt(cursor.getColumnIndex("isAsc")) > 0;
				}else{
					// Null means no flag is stored for this sid, which keeps it distinct from a
					// stored FALSE.
					result = null;
				}
				
			} catch (Exception e) {
				ServiceManager.getLogService().develop(tag, "onQueryItem-->exception: " + e);
			} finally {

				if (cursor != null) {
					cursor.close();
				}
			}  	
        }
        

        return result;
    }
}
