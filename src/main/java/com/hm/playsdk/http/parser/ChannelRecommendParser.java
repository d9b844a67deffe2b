/*
 * Turns a recommendation response into a JsonResult holding a list of PlayInfo entries.
 * handResponse hands the JSON to parseList, which reads the shared "alg", "biz" and optional
 * "recommandType" values from the "data" object and copies per-item fields from each element of
 * "data.items". Failures are reported as code -1 with an error message rather than thrown, and
 * parseList catches its own exceptions before handResponse can see them.
 */
package com.hm.playsdk.http.parser;

import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelRecommendParser extends AbstractPlayRequestParser {
	
	
	@Override
	public JsonResult<?> handResponse(JSONObject jsonObject) {
		try{
			return parseList(jsonObject);
		}catch(Exception e){
    		
			ServiceManager.getLogService().publish("play--", "PlayRelevanceParser parse list error!");
    		JsonResult<List<PlayInfo>> result = new JsonResult<List<PlayInfo>>();
    		result.code = -1;
    		result.message = "JSON Paraser error " + e.getMessage();
    		
            return result;
    	}
	}

	
	
	/**
	 * On success the result has code 200 and the list. A missing "data" object or "items" array
	 * makes the opt call return null and the next dereference throw, so the result carries code
	 * -1, the exception message and no data.
	 */
	private JsonResult<List<PlayInfo>> parseList(JSONObject jsonObject) {
		JsonResult<List<PlayInfo>> result = new JsonResult<List<PlayInfo>>();
		
		try{
			List<PlayInfo> playlist=new ArrayList<PlayInfo>();
			final String algType =jsonObject.optJSONObject("data").optString("alg");
			final String modeCode =jsonObject.optJSONObject("data").optString("biz");
			// recommendType is an empty string when the data object has no "recommandType" key.
			final String recommendType=jsonObject.optJSONObject("data").has("recommandType")?jsonObject.optJSONObject("data").optString("recommandType"):"";
			JSONArray items = jsonObject.optJSONObject("data").optJSONArray("items");
			// Every entry gets the same algorithm, module and recommend type, and playIndex
			// records its position, so the third item gets 2. An empty items array still yields
			// code 200 with an empty list.
			for(int i = 0; i < items.length(); i++){
				PlayInfo info=new PlayInfo();
				// A non-object element comes back null here and the next line throws, which fails
				// the whole parse instead of skipping that entry.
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
				
				playlist.add(info);
			}
			
			result.code = 200;
			result.data = playlist;
		}catch (Exception e) {
				result.code = -1;
				result.message = "JSON Paraser error " + e.getMessage();

				ServiceManager.getLogService().publish("play-","ChannelRecommendParser parse list error! msg:"+e.getMessage());
			
		}
		return result;
	}
}
