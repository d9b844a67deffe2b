/*
 * Records live-channel playback in the fixed "livePlay" table, keyed by channelSid, and reads it
 * back. onAdd upserts one row per channel from a LiveProgram whose fields are reused for the
 * channel columns. onQuery routes on the ResultWrapper: success true returns the top channels by
 * summed duration, otherwise the latest row for one channel (or for any channel). onDelete with
 * null data removes rows whose date text is later than the current time service clock. The date
 * column must hold "yyyy-MM-dd HH:mm:ss" text, because both ordering and deletion compare it as a
 * string.
 */
package com.zalneren.operation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.zalneren.define.DBDefine;
import com.zalneren.define.LiveDefine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 直播播放
 */
public class LivePlayOperation implements SqliteCallback {
    public final String tag = "LivePlayOperation";
    public Context context;
    

    @SuppressWarnings("deprecation")
	@Override
    public boolean onAdd(SQLiteOpenHelper dbHelper,
                         String tableName, Object data) {
        ServiceManager.getLogService().develop(tag, "onAddItem::enter");
        boolean result = false;
        // The cast happens before the try block, so data of another type throws ClassCastException
        // to the caller, while null returns false.
        LiveDefine.LiveProgram livePlayRecord = (LiveDefine.LiveProgram) data;
        
        if (livePlayRecord == null) {
            ServiceManager.getLogService().develop(tag, "onAddItem::data has error.");
            return false;
        }
        ServiceManager.getLogService().develop(tag, 
                    "onAddItem:: channelSid = " + (TextUtils.isEmpty(livePlayRecord.programName) ? "" : livePlayRecord.programName));

        try {
           
            // LiveProgram fields are reused for the columns: programName→channelSid,
            // programDesc→channelName, posterUrl→sourcePosition, endTime→playerType,
            // startTime→liveType, category→videoScale, lang→duration, episode→date. queryItem
            // reads them back into the same fields, so both mappings must change together.
            ContentValues cv = new ContentValues();
            cv.put("channelSid", livePlayRecord.programName);//节目源id
            cv.put("channelName", livePlayRecord.programDesc);//节目源名称
            cv.put("sourcePosition", livePlayRecord.posterUrl);//播放源
            cv.put("playerType", livePlayRecord.endTime);//播放器类型
            cv.put("liveType", livePlayRecord.startTime);//直播类型
            cv.put("videoScale", livePlayRecord.category);// 视频比例
            cv.put("duration", livePlayRecord.lang);//该播放源播放了多长时间
            cv.put("date", livePlayRecord.episode);//yyyy-MM-dd HH:mm:ss 开始播放的时间

          //检查之前是否播放过该源
            Cursor cursor = dbHelper.getReadableDatabase().query("livePlay", 
                    null, 
                    "channelSid = ?",
                    new String[] { livePlayRecord.programName },
                    null,
                    null, 
                    null);
            
            // Holds the affected-row count after update or the new row id after insert; it goes
            // negative only when insert returns -1.
            long newrowid = -1;
            
            // A matching channelSid row is overwritten, including duration, so the value is
            // replaced rather than accumulated.
            if(cursor.moveToFirst()){
                //存在,更新
                 newrowid = dbHelper.getReadableDatabase().update("livePlay",
                        cv, 
                        "channelSid = ?",
                        new String[] { livePlayRecord.programName });
            }else{
                newrowid =  dbHelper.getWritableDatabase().insert(
                        "livePlay", null, cv);
            }
            cursor.close();
          
            ServiceManager.getLogService().develop(tag,
                    "onAddItem" + (newrowid < 0 ? "add failed." : "add successfully") + ", channelSid = "
                            + livePlayRecord.programName
                             + " ,livePlayRecord.playType = " + livePlayRecord.startTime);
            // Set whenever no exception occurred, even if newrowid reported a failed insert.
            result = true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onAddItem::Exception: " + e);
        }
        ServiceManager.getLogService().develop(tag, "onAddItem::exit");
        return result;

    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper dbHelper,
                            String tableName, Object data) {
        return false;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper dbHelper, String tableName, Object data) {
        boolean result = false;
        // Only null data triggers the cleanup; any non-null data returns false and deletes
        // nothing.
        if(data == null){
        	// The fixed-width, zero-padded format makes text comparison match time order, so "date
        	// > ?" removes rows stamped later than the time service's current millis.
        	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        	String time = sDateFormat.format(ServiceManager.getTimeService().getMillis());
        	dbHelper.getWritableDatabase().delete("livePlay",
        			"date > ?", new String[] { time });
        	ServiceManager.getLogService().develop(tag, "has repair -> " + time);
        	result = true;
        }
        
        return result;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper dbHelper,
                          String tableName, Object data) {
        GlobalDBDefine.ResultWrapper wrapper = null;
        if ((data instanceof GlobalDBDefine.ResultWrapper)) {
            wrapper = (GlobalDBDefine.ResultWrapper) data;
        }
		// success true selects the channel ranking and false selects a single-row lookup keyed by
		// wrapper.data; non-wrapper data returns null.
		if (wrapper != null) {
			if (wrapper.success) {
				return queryAll(dbHelper);
			} else {
				return queryItem(dbHelper, wrapper.data);
			}
		}

		return null;
    }

    private Object queryItem(SQLiteOpenHelper dbHelper, Object data) {
        ServiceManager.getLogService().develop(tag, "onQueryItem::enter");
        String sid = null;
        LiveDefine.LiveProgram liveProgram = null;
        String selection = null;
        String[]  selectionArgs = null;
        if (data instanceof String) {
            sid = (String) data;
            
            // An empty or null sid leaves selection null, so the query spans every row, including
            // liveType 1, and returns the newest one.
            if(TextUtils.isEmpty(sid)){
                ServiceManager.getLogService().develop(tag, "onQueryItem:: channelSid is empty.query the latest item.");
            }else{
                ServiceManager.getLogService().develop(tag, "onQueryItem:: channelSid = " + sid);
                // Rows whose liveType (written from startTime) equals 1 are excluded from
                // per-channel lookups.
                selection = "channelSid = ? and liveType != 1";
                selectionArgs = new String[] { sid };
            }
            
            Cursor cursor = null;

            try {
                cursor = dbHelper.getReadableDatabase().query("livePlay", 
                        null, 
                        selection,
                        selectionArgs,
                        null,
                        null, 
                        " date desc");
                
                // Only the first row, the latest by date text, is read.
                if (cursor != null && cursor.moveToFirst()) {
                    liveProgram = new LiveDefine.LiveProgram();
                    liveProgram.programName = cursor.getString(cursor
                            .getColumnIndex("channelSid"));//节目源id
                    liveProgram.programDesc = cursor.getString(cursor
                            .getColumnIndex("channelName"));//节目源名称
                    liveProgram.episode = cursor.getString(cursor
                            .getColumnIndex("date"));//节目播放时间
                    liveProgram.lang = cursor.getInt(cursor
                            .getColumnIndex("duration"));//节目播放时间
                    liveProgram.endTime = cursor.getString(cursor
                            .getColumnIndex("playerType"));//播放类型
                    liveProgram.startTime = cursor.getInt(cursor
                            .getColumnIndex("liveType"));//播放方式
                    liveProgram.posterUrl = cursor.getInt(cursor
                            .getColumnIndex("sourcePosition"));//播放源
                    liveProgram.category = cursor.getInt(cursor
                            .getColumnIndex("videoScale"));//视频比例

                    ServiceManager.getLogService().develop(tag, "onUpdateItem:: channelSid: " +  (TextUtils.isEmpty(liveProgram.programName) ? "" : liveProgram.programName));
                    
                }
            } catch (Exception e) {
                ServiceManager.getLogService().develop(tag, "onQueryItem::Exception: " + e);
                // Discards any partly filled object so a failure returns null.
                liveProgram = null;
            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }
            
            ServiceManager.getLogService().develop(tag, "onQueryItem::exit");
        }

        // Also null when data is not a String or no row matches.
        return liveProgram;
    }
    
    
    private Object queryAll(SQLiteOpenHelper dbHelper){
    	 ServiceManager.getLogService().develop(tag, "onQueryAll::enter");
    	 List<DBDefine.ChannelPlayTime> result = new ArrayList<DBDefine.ChannelPlayTime>();
    	 
    	 Cursor cursor = null;
    	 
    	 try {
    		 // The inner query sums duration per channelSid; the outer query sorts those totals
    		 // descending and keeps at most 6. channelName is not aggregated, so SQLite takes it
    		 // from one row of each group.
    		 cursor = dbHelper.getReadableDatabase().rawQuery(
                 "select b.channelSid as channelSid,b.channelName as channelName ,b.timeSum as timeSum from (select t.channelSid,t.channelName ,sum(t.duration) as timeSum from livePlay t group by t.channelSid)b order by b.timeSum desc limit 6", null );
			 
			 // An empty table yields an empty list rather than null.
			 if(cursor!= null && cursor.moveToFirst()){
				 do{
					 DBDefine.ChannelPlayTime temp = new DBDefine.ChannelPlayTime();
					 temp.channelSid = cursor.getString(cursor
	                            .getColumnIndex("channelSid"));//节目源id
					 temp.channelName = cursor.getString(cursor
	                            .getColumnIndex("channelName"));//节目源名称
					 temp.timeSum = cursor.getInt(cursor
	                            .getColumnIndex("timeSum"));//时间总和
					 result.add(temp);
				 }while(cursor.moveToNext());
			 }
			
		} catch (Exception e) {
			ServiceManager.getLogService().develop(tag, "onQueryAll::Exception: " + e);
			// Null signals a failed query, distinct from the empty list returned when there are no
			// rows.
			result = null;
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
    	ServiceManager.getLogService().develop(tag, "onQueryAll::enter");
    	return result;
    }

}
