/*
 * Holds a parsed image tag reply: status, message, cache date and tag groups keyed by code.
 * Parsing happens in the constructor and stops silently at the first error, keeping the groups
 * read so far; the two getters look groups up by code.
 */
package com.lib.external.imagetag;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标签请求的结果数据
 */
public class ImageTagResponse {
	
	public int status;
	public String msg;
	public String cacheDate;
	/**
	 * Groups sharing a code overwrite one another, so the last one in the array wins; a group
	 * without a code is stored under the empty string.
	 */
	public HashMap<String,ImageTagGroup> groupsByCode = new HashMap<String,ImageTagGroup>();
	
	public ImageTagResponse(JSONObject jsonObject) {
		parse(jsonObject);
	}

	private void parse(JSONObject jsonObject){

		try {
			status = jsonObject.optInt("status");
			msg = jsonObject.optString("msg");
			cacheDate = jsonObject.optString("cacheDate");
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			
			// The null check sits in the loop condition, so a missing data array gives an empty
			// map.
			for(int i=0;jsonArray!=null&&i<jsonArray.length();i++){
				JSONObject jo = jsonArray.optJSONObject(i);
				
				ImageTagGroup group = new ImageTagGroup(jo.toString());
				groupsByCode.put(group.code, group);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ImageTagGroup getGroup(String groupCode){
		return groupsByCode.get(groupCode);
	}
	
	/**
	 * Returns null for an unknown code.
	 */
	public String getGroupImageUrl(String groupCode){
		ImageTagGroup group = groupsByCode.get(groupCode);
		return group==null?null:group.imageUrl;
	}
}
