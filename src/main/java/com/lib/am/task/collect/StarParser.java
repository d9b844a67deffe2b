/*
 * Turns the server's JSON reply to a star-follow request into a pass/fail result and, for the full
 * list, into stored records. doTask dispatches on the type fixed at construction to one parse
 * method. Each method reads the root object through getRootJsonObj, logs the status and returns
 * its own outcome. The add, delete and delete-all paths only compare status with STATUS_OK, while
 * the list path accepts any non-negative status. Every parse method catches its exceptions, logs
 * them and returns false instead of throwing.
 */
package com.lib.am.task.collect;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses replies for followed stars, stored in "starAttention_new". Type 0 add, 1 delete, 2 delete
 * all, 3 full list.
 */
public class StarParser extends BaseUserDataParser{
	
	private static final String TAG = "StarParser";
	private int type;
	
	public StarParser(int type){
		this.type = type;
	}
	
	@Override
	public boolean doTask() {
		boolean rst = false;
		
		switch(type){
			case OPETION_ADD:
				rst = parseAddResult();
				break;
			case OPETION_DEL:
				rst = parseDelResult();
				break;
			case OPETION_DEL_ALL:
				rst = parseDelAllResult();
				break;
			case OPETION_QUERY_ALL:
				rst = parseGetAll();
				break;
			// Types outside 0 to 3 do no parsing and report failure.
			default:
				//unsupport
				ServiceManager.getLogService().publish(TAG, "type is wrong, type = " + type);
				break;
		}
		
		return rst;
	}
	
	/**
	 * Only status 200 is success. A missing status reads as 0 and fails.
	 */
	private boolean parseAddResult(){
		boolean rst = false;
		
		try {
			JSONObject json = getRootJsonObj();
			// optInt also converts a numeric string, so a status sent as "200" still counts as
			// success.
			int status = json.optInt("status"); 
			
			ServiceManager.getLogService().publish(TAG, "parseAddResult, status = " + status);
			if( STATUS_OK == status ){
				rst = true;
			}
		} catch (Exception e) {
			ServiceManager.getLogService().publish(TAG, "parseAddResult, exception: " + e.toString());
		}
		
		return rst;
	}

	private boolean parseDelResult(){
		boolean rst = false;
		
		try {
			JSONObject json = getRootJsonObj();
			// Same status check as the add path; deletion itself is not mirrored in local storage
			// here.
			int status = json.optInt("status"); 
			
			ServiceManager.getLogService().publish(TAG, "parseDelResult, status = " + status);
			if( STATUS_OK == status ){
				rst = true;
			}
		} catch (Exception e) {
			ServiceManager.getLogService().publish(TAG, "parseDelResult, exception: " + e.toString());
		}
		
		return rst;
	}
	
	private boolean parseDelAllResult(){
		boolean rst = false;
		
		try {
			JSONObject json = getRootJsonObj();
			int status = json.optInt("status"); 
			
			ServiceManager.getLogService().publish(TAG, "parseDelAllResult, status = " + status);
			if( STATUS_OK == status ){
				rst = true;
			}
		} catch (Exception e) {
			ServiceManager.getLogService().publish(TAG, "parseDelAllResult, exception: " + e.toString());
		}
		
		return rst;
	}
	
	/**
	 * A missing "data" array is logged and returns false. Entries without a sid are dropped, and
	 * the rest are written in one batch.
	 */
	private boolean parseGetAll(){
		boolean rst = false;
		
		try {
			JSONObject json = getRootJsonObj();
			int status = json.optInt("status"); 
			
			ServiceManager.getLogService().publish(TAG, "parseGetAll, status = " + status);
			
			// A negative status skips all parsing and storage and leaves the result false.
			if( status >= 0 ){
				JSONArray array = json.optJSONArray("data");
				
				if( null == array ){
					ServiceManager.getLogService().publish(TAG, "parseGetAll, data is null.");
				}else{
					int size = array.length();
					List<DBDefine.StarAttention> list = new ArrayList<DBDefine.StarAttention>();
					JSONObject j;
					DBDefine.StarAttention sa = null;
					String  sid = null;
					
					for( int i = 0; i < size; i++ ){
						// A non-object element yields null here, so the next call throws, the
						// whole list is abandoned before the write, and the method returns false.
						j = array.optJSONObject(i);
						// optString gives an empty string for a missing sid, which the check below
						// treats as an entry to drop.
						sid = j.optString("sid");
						
						if( !TextUtils.isEmpty(sid) ){
							sa = new DBDefine.StarAttention();
							
							sa.imgUrl = j.optString("icon2");
							// Falls back to icon1 when icon2 is empty.
							if(TextUtils.isEmpty(sa.imgUrl)) {
								sa.imgUrl = j.optString("icon1");
							}
							sa.starName = j.optString("name");
							sa.updateTimeStamp = parseTime(j.optString("dateTime"), "yyyy-MM-dd HH:mm:ss");
							sa.starSid = sid;
							// Each record is tagged with the current user so stored follows stay
							// separated per account.
							sa.userId = getUserId();
							list.add(sa);
						}
					}
					
					// If every entry was dropped, nothing is written, but the method still returns
					// true.
					if( list.size() > 0 ){
						// The null feedback means no change notification follows this write.
						StorageHelper.getInstance().addRecord("starAttention_new", list, null);
					}
					rst = true;
				}
			}
		} catch (Exception e) {
			ServiceManager.getLogService().publish(TAG, "parseGetAll, Exception: " + e.toString());
		}
		
		return rst;
	}

}
