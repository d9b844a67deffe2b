/*
 * Converts a related-programs HTTP body into a list of PlayInfo entries and publishes the
 * JsonResult through mJsonResult. doTask builds the JSON and calls parseList only when the HTTP
 * status code is 200 and the body's "status" reads "200", so other responses leave an empty
 * result. parseList shares "alg", "biz" and "recommandType" across all items and hands each raw
 * item to VirtualProgramHelper.fillVirtualList after copying its fields.
 */
package com.hm.playsdk.http.parser;

import com.hm.playsdk.info.base.PlayInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonParseTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.VirtualProgramHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveProgramRelevanceTaskAlt extends JsonParseTask {


	@Override
	public boolean doTask() {
    	JsonResult<List<PlayInfo>> result = new JsonResult<List<PlayInfo>>();
    	
    	try{

    		// Any other HTTP status, or a body status other than "200", leaves both code and data
    		// unset.
    		if(200 == mHttpTaskResult.getStatusCode2()) {
    			JSONObject obj = new JSONObject(mHttpTaskResult.getMessage());
    			
    			// A numeric status of 200 also matches, since optString renders it as "200".
    			if("200".equals(obj.optString("status"))) {
    				parseList(result,obj);
    			}
    		}
    	}catch(Exception e){
    		
    		// Only JSON construction or response access can land here; parse errors are already
    		// absorbed inside parseList.
    		result.code = -1;
    	}
    	mJsonResult=result;
		// Always true, so success or failure has to be read from mJsonResult.code.
		return true;
	}
	
	/**
	 * Writes into the given result: code 200 and the list, or code -1 and the exception message
	 * when "data" or "items" is missing.
	 */
	private void parseList(JsonResult<List<PlayInfo>> result, JSONObject jsonObject) {

		try{
			List<PlayInfo> playlist=new ArrayList<PlayInfo>();
			final String algType =jsonObject.optJSONObject("data").optString("alg");
			final String modeCode =jsonObject.optJSONObject("data").optString("biz");
			// Empty string when the data object has no "recommandType" key.
			final String recommendType=jsonObject.optJSONObject("data").has("recommandType")?jsonObject.optJSONObject("data").optString("recommandType"):"";
			JSONArray items = jsonObject.optJSONObject("data").optJSONArray("items");
			for(int i = 0; i < items.length(); i++){
				PlayInfo info=new PlayInfo();
				JSONObject item = items.optJSONObject(i);
				info.title=item.optString("item_title");
				info.sid=item.optString("item_sid");
				info.contentType=item.optString("item_contentType");
				info.imgUrl=item.optString("item_icon1");
				info.linkType =item.optInt("item_videoType");
				info.tagIconCode=item.optString("item_subscriptCode");
				info.markCode=item.optString("item_markCode");
				info.productCode=item.optString("item_productCode");
				info.productName=item.optString("item_productName");
				info.score =item.optString("item_score");
				info.algorithmType=algType;
				info.moduleCode=modeCode;
				info.recommendType=recommendType;
				info.playIndex=i;

				// Called once per item after the copied fields are in place, using the original
				// JSON object.
				VirtualProgramHelper.fillVirtualList(info,item);
				playlist.add(info);
			}
			
			result.code = 200;
			result.data = playlist;
		}catch (Exception e) {
				result.code = -1;
				result.message = "JSON Paraser error " + e.getMessage();

				ServiceManager.getLogService().publish("play-","LiveProgramRelevanceParser parse list error! msg:"+e.getMessage());
			
		}
		return;
	}
}
