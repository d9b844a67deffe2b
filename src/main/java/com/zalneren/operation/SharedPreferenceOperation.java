/*
 * Stores string key/value pairs in the share_preference table through the SqliteCallback
 * interface, and it ignores the tableName argument of every callback. onAdd inserts or updates a
 * pair taken from a map. onDelete and onQuery read a GlobalDBDefine.ResultWrapper whose flags
 * choose between the whole table and the single key held in its data field. onUpdate does nothing
 * and returns false. Each operation catches and logs its own exceptions, so callers see a failure
 * only as false, an empty string or null.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferenceOperation implements SqliteCallback{
    private final String logTag = "SharedPreferenceOperation";

    @Override
    public boolean onAdd(SQLiteOpenHelper dbHelper, String tableName, Object item){
        // The item must be a Map with entries under "key" and "value"; any other type returns
        // false without touching the database.
        if(item instanceof Map){
            boolean result = false;
            Map<String, String> sharedPreferenceData = (Map<String, String>)item;

            String key = sharedPreferenceData.get("key");
            String value = sharedPreferenceData.get("value");

            // A missing or empty key is refused, but a null value is stored as it is.
            if(TextUtils.isEmpty(key)){
                ServiceManager.getLogService().develop(logTag, "onAddItem->key is empty.");
                return false;
            }

            Cursor cursor = null;

            try{
                // The key is looked up first so the same ContentValues can feed either an insert
                // for a new key or an update of the existing row, which keeps one row per key.
                cursor = dbHelper.getReadableDatabase().query("share_preference", null, "key = ?", new String[]{key}, null, null, null);
                ContentValues contentValues = new ContentValues();

                contentValues.put("key", key);
                contentValues.put("value", value);

                if(cursor == null || cursor.moveToFirst() == false){
                    dbHelper.getWritableDatabase().insert("share_preference", null, contentValues);
                }else{
                    dbHelper.getWritableDatabase().update("share_preference", contentValues, "key = ?", new String[]{key});
                }

                // Reaching this line only means that neither write threw; the return codes of
                // insert and update are not checked.
                result = true;
            }catch(Exception e){
                ServiceManager.getLogService().develop(logTag, "onAddItem->exception: " + e);
            }finally{
                if(cursor != null)
                    cursor.close();
            }
            return result;
        }

        return false;
    }
    @Override
    public boolean onUpdate(SQLiteOpenHelper dbHelper, String tableName, Object syncData){
        return false;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper dbHelper, String tableName, Object item){
        boolean result = false;

        // The cancelled flag clears the whole table; otherwise data is taken as the key to remove.
        // Anything other than a ResultWrapper returns false.
        if(item != null && item instanceof GlobalDBDefine.ResultWrapper){
            GlobalDBDefine.ResultWrapper resultWrapper = (GlobalDBDefine.ResultWrapper) item;

            if(resultWrapper.cancelled){
                result = deleteAll(dbHelper);
            }else{
                result = deleteItem(dbHelper, resultWrapper.data);
            }
        }

        return result;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper dbHelper, String tableName, Object item){
        Object object = null;

        if(item instanceof GlobalDBDefine.ResultWrapper){
            GlobalDBDefine.ResultWrapper resultWrapper = (GlobalDBDefine.ResultWrapper) item;

            // The success flag returns the whole table as a Map; otherwise data is the single key
            // whose value comes back as a String.
            if(resultWrapper.success){
                object = queryAll(dbHelper);
            }else{
                object = queryItem(dbHelper, resultWrapper.data);
            }
        }

        return object;
    }

    private boolean deleteItem(SQLiteOpenHelper dbHelper, Object data){
        boolean result = false;

        if(data instanceof String){
            String key = (String)data;

            if(!TextUtils.isEmpty(key)){
                try{
                    // This returns true even when no row had this key.
                    dbHelper.getWritableDatabase().delete("share_preference", "key = ?", new String[]{key});
                    result = true;
                }catch(Exception e){
                    ServiceManager.getLogService().develop(logTag, "onDeleteItem->exception: " + e);
                }
            }else{
                ServiceManager.getLogService().develop(logTag, "onAddItem->key is empty.");
            }
        }

        return result;
    }

    private boolean deleteAll(SQLiteOpenHelper dbHelper){
        boolean result = false;

        try{
            dbHelper.getWritableDatabase().delete("share_preference", null, null);
            result = true;
        }catch(Exception e){
            ServiceManager.getLogService().develop(logTag, "onDeleteAll->exception: " + e);
        }

        return result;
    }

    private Object queryItem(SQLiteOpenHelper dbHelper, Object data){
        // The result starts empty, so a missing key, a non-String or empty key, or a failed query
        // all yield "" rather than null.
        String result = "";

        if(data instanceof String){
            String key = (String)data;
            if(!TextUtils.isEmpty(key)){
                Cursor cursor = null;

                try{
                    cursor = dbHelper.getReadableDatabase().query("share_preference", null, "key = ?", new String[] {key}, null, null, null);

                    if(null != cursor){
                        if(cursor.moveToFirst()){
                            result = cursor.getString(cursor.getColumnIndex("value"));
                        }
                    }
                }catch(Exception e){
                    ServiceManager.getLogService().develop(logTag, "onQueryItem->exception: " + e);
                }finally{
                    if(cursor != null)
                        cursor.close();
                }
            }else{
                ServiceManager.getLogService().develop(logTag, "onQueryItem->key is empty.");
            }
        }

        return result;
    }

    private Object queryAll(SQLiteOpenHelper dbHelper){
        // The result stays null when the table is empty or the query fails, so callers get null
        // rather than an empty map.
        Map<String, String> result = null;
        Cursor cursor = null;

        try{
            cursor = dbHelper.getReadableDatabase().query("share_preference", null, null, null, null, null, null);

            if(cursor.moveToFirst()){
                result = new HashMap<>();

                do{
                    // A later row with the same key would overwrite an earlier one in the map,
                    // although onAdd keeps keys unique.
                    result.put(cursor.getString(cursor.getColumnIndex("key")),
                            cursor.getString(cursor.getColumnIndex("value")));
                }while(cursor.moveToNext());
            }
        }catch(Exception e){
            ServiceManager.getLogService().develop(logTag, "onQueryAll->exception: " + e);
        }finally{
            if(cursor != null)
                cursor.close();
        }

        return result;
    }
}
