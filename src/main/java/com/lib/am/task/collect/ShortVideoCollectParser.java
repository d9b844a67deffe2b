/*
 * Parses the server's JSON replies for collected short videos. Add and delete replies give a
 * boolean from the "status" field, and a full query reply fills the "shortVideoCollect_new" table.
 * The switch in doTask has no update case, so OPETION_UPDATE is logged as a wrong type and returns
 * false. The query maps each "data" entry into a DBDefine.INFO_HISTORY, builds the whole list
 * first and stores it in one addRecord call.
 */
package com.lib.am.task.collect;

import com.lib.service.ServiceManager;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortVideoCollectParser extends BaseUserDataParser{
	
	private final String TAG = "ShortVideoCollectParser";
	private int type;
	
	public ShortVideoCollectParser(int type) {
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
			default:
				//unsupport
				ServiceManager.getLogService().publish("ShortVideoCollectParser", "type is wrong, type = " + type);
				break;
		}
		
		return rst;
	}
	
	/**
	 * Succeeds only when "status" equals STATUS_OK; a missing key reads as 0. The two delete
	 * routines below repeat this check.
	 */
	private boolean parseAddResult(){
		boolean rst = false;
		
		try {
			JSONObject json = getRootJsonObj();
			int status = json.optInt("status");
			
			ServiceManager.getLogService().publish("ShortVideoCollectParser", "parseAddResult, status = " + status);
			if( STATUS_OK == status ){
				rst = true;
			}
		}catch (Exception e){
			ServiceManager.getLogService().publish("ShortVideoCollectParser", "parseAddResult, exception: " + e.toString());
		}
		
		return rst;
	}

	private boolean parseDelResult(){
		boolean rst = false;
		
		try {
			JSONObject json = getRootJsonObj();
			int status = json.optInt("status");
			
			ServiceManager.getLogService().publish("ShortVideoCollectParser", "parseDelResult, status = " + status);
			if( STATUS_OK == status ){
				rst = true;
			}
		}catch (Exception e){
			ServiceManager.getLogService().publish("ShortVideoCollectParser", "parseDelResult, exception: " + e.toString());
		}
		
		return rst;
	}
	
	private boolean parseDelAllResult(){
		boolean rst = false;
		
		try {
			JSONObject json = getRootJsonObj();
			int status = json.optInt("status");
			
			ServiceManager.getLogService().publish("ShortVideoCollectParser", "parseDelAllResult, status = " + status);
			if( STATUS_OK == status ){
				rst = true;
			}
		}catch (Exception e){
			ServiceManager.getLogService().publish("ShortVideoCollectParser", "parseDelAllResult, exception: " + e.toString());
		}
		
		return rst;
	}
	
	/**
	 * Status zero or more gives true even when "data" is missing or empty; nothing is stored in
	 * those cases. Entries are walked from last to first, so data [A,B] is stored as [B,A].
	 */
	private boolean parseGetAll(){
		boolean rst = false;
		
		try {
			JSONObject json = getRootJsonObj();
			int status = json.optInt("status"); 
			
			ServiceManager.getLogService().publish("ShortVideoCollectParser", "parseGetAll, status = " + status);
			
			if( status >= 0 ){
				JSONArray array = json.optJSONArray("data");
				JSONObject j = null;
				DBDefine.INFO_HISTORY info = null;
				List<DBDefine.INFO_HISTORY> history = null;
				
				if( null != array ){
					history = new ArrayList<DBDefine.INFO_HISTORY>();
					
					for( int i = (array.length() - 1); i >= 0; i-- ){
						j = array.optJSONObject(i);
						info = new DBDefine.INFO_HISTORY();
						
						info.vid = j.optString("vid");
						info.episodeSid = j.optString("eid");
						info.sid = j.optString("sid");
						// Integer.valueOf throws when "linkType" is missing, because optString
						// then returns "", or when it is not numeric. That abandons the whole list
						// before storage and returns false.
						info.linkType = Integer.valueOf(j.optString("linkType"));
						info.type = j.optString("contentType");
						info.title = j.optString("title");
						info.playSource = j.optString("source");
						
						info.imgUrl = j.optString("verticalIcon");
						info.imgHorizentalUrl = j.optString("horizontalIcon");
						info.markCode = j.optString("markCode");
						// createTime is scaled by 1000, so 1500 becomes 1500000; a missing value
						// stays 0.
						info.addDateTime = j.optLong("createTime") * 1000;
						info.userId = getUserId();
						
						history.add(info);
					}
					
					if( history.size() > 0 ){
						StorageHelper.getInstance().addRecord("shortVideoCollect_new", history, null);
					}
				}
				
				rst = true;
			}
		} catch (Exception e) {
			ServiceManager.getLogService().publish("ShortVideoCollectParser", "parseGetAll, parseData: exception: " + e.toString());
		}
		
		return rst;
	}

}
