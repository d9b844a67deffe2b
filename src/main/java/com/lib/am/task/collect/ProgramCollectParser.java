/*
 * Parses the server's JSON replies for collected programs into a boolean result and, for query and
 * update replies, into writes to the "collectRecord" table. The constructor's operation code
 * selects the routine in doTask. Add and delete replies only compare "status" with STATUS_OK. The
 * query maps each "data" entry into a DBDefine.INFO_HISTORY and adds the batch. The update maps
 * entries into DBDefine.HistoryParam, updates the table, then stamps the cache time under
 * "KEY_MEMBER_MARKCODE_COLLECT". Exceptions are logged and give false.
 */
package com.lib.am.task.collect;

import com.lib.service.ServiceManager;
import com.lib.util.CacheTimeManager;
import com.zalneren.cache.StorageHelper;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramCollectParser extends BaseUserDataParser{
	
	private static final String TAG = "ProgramCollectParser";
	/**
	 * Operation code fixed at construction; it is read only by the switch in doTask.
	 */
	private int type;
	
	public ProgramCollectParser(int type){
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
				rst = parseCollectData();
				break;
			case OPETION_UPDATE:
				rst = parseCollectUpdate();
				break;
			default:
				//unsupport
				ServiceManager.getLogService().publish(TAG, "collect type = " + type);
				break;
		}
		
		return rst;
	}
	
	/**
	 * Succeeds only when "status" equals STATUS_OK; a missing key reads as 0. The delete and
	 * delete-all routines below apply the same check.
	 */
	private boolean parseAddResult(){
		boolean rst = false;
		
		try {
			JSONObject json = getRootJsonObj();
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
	 * Requires status zero or more. A missing "data" array is logged as "no data" and returns
	 * false, while an empty array returns true without a store call. Entries keep server order,
	 * index 0 first, and are added in one batch after the loop.
	 */
	private boolean parseCollectData(){
		boolean rst = false;
		
		try {
			JSONObject json = getRootJsonObj();
			int status = json.optInt("status"); 
			
			ServiceManager.getLogService().publish(TAG, "parserCollectData, status = " + status);
			
			status = json.optInt("status");
			if( status >= 0 ){
				JSONArray array = json.optJSONArray("data");
				if( null == array ){
					ServiceManager.getLogService().publish(TAG, "no data.");
				}else{
					int size = array.length();
					ServiceManager.getLogService().publish(TAG, "size = " + size);
					
					List<DBDefine.INFO_HISTORY> list = new ArrayList<DBDefine.INFO_HISTORY>();
					DBDefine.INFO_HISTORY history = null;
					
					for( int i = 0; i < size; i++ ){
						history = new DBDefine.INFO_HISTORY();
						json = array.optJSONObject(i);
						
						history.linkData = json.optString("linkData");
						history.sid = json.optString("sid");
						history.score = json.optString("score");
						history.title = json.optString("title");
						history.episodeCount = json.optString("episodeCount");
						history.updateEpisode = json.optString("episode");
						history.imgUrl = json.optString("icon1");
						history.imgHorizentalUrl = json.optString("icon2");
						history.tagIconCode = json.optString("subscriptCode");
						
						history.browseEpisode = json.optString("browseEpisode");
						history.playSource = json.optString("source");
						// The "dateTime" text is converted to a time value by parseTime using the
						// given pattern.
						history.addDateTime = parseTime(json.optString("dateTime"), "yyyy-MM-dd HH:mm:ss");
						history.type = json.optString("contentType");
						// Watched duration comes from the "second" key; it is 0 when absent.
						history.viewDuration = json.optInt("second");
						history.viewEpisode = json.optString("historyEpisode");
						// Every program record gets an empty episodeSid.
						history.episodeSid = "";
						
						history.tagIconUrl = json.optString("subscriptUrl");
						history.markCode = json.optString("markCode");
						history.supplyType = json.optString("supplyType");
						history.productCode = json.optString("productCode");
						history.productName = json.optString("productName");
						
						history.userId = getUserId();
						list.add(history);
					}
					
					if( list.size() > 0 ){
						StorageHelper.getInstance().addRecord("collectRecord", list, null);
					}
					rst = true;
				}
			}
		} catch (Exception e) {
			ServiceManager.getLogService().publish(TAG, "parserCollectData, Exception: " + e.toString());
		}
		
		return rst;
	}
	
	/**
	 * A null root returns false without logging. Unlike parseCollectData, it uses getJSONArray, so
	 * a missing "data" array throws and gives false. An empty array still calls updateRecord with
	 * an empty list, stamps the cache time and returns true.
	 */
	private boolean parseCollectUpdate(){
		boolean rst = false;
		
		try {
			JSONObject json = getRootJsonObj();
			if( null != json ){
				int status = json.optInt("status");
				ServiceManager.getLogService().publish(TAG, "parserCollectUpdate, status = " + status);
				
				if( status >= 0 ){
					JSONArray array = json.getJSONArray("data");
					List<DBDefine.HistoryParam> list = new ArrayList<DBDefine.HistoryParam>();
					
					int size = array.length();
					ServiceManager.getLogService().publish(TAG, "parserCollectUpdate, size = " + size);
					DBDefine.HistoryParam param = null;
					for( int i = 0; i < size; i++ ){
						param = new DBDefine.HistoryParam();
						json = array.optJSONObject(i);
						
						param.sid = json.optString("sid");
						param.updateEpisode = json.optString("episode");
						param.tagIconCode = json.optString("tagIconCode");
						param.updateTime = json.optString("updateTime");
						
						list.add(param);
					}
					
					StorageHelper.getInstance().updateRecord("collectRecord", list, null);
					// The cache time is stamped only on this path, after updateRecord returns and
					// before success is reported.
					CacheTimeManager.getInstance().putCacheTime("KEY_MEMBER_MARKCODE_COLLECT");
					rst = true;
					ServiceManager.getLogService().publish(TAG, "Collect update---------STATE_SUCCESS");
				}
			}
		} catch (Exception e) {
			ServiceManager.getLogService().publish(TAG, "parserCollectUpdate, exception: " + e.toString());
		}
		
		return rst;
	}

}
