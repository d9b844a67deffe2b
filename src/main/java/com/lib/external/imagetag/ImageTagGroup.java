/*
 * Holds one tag group parsed from a JSON string: its code, name, image URL, type and a list of
 * ImageTagItem entries. The constructor parses at once and swallows any error, so bad input leaves
 * a group with whatever fields were read before the failure.
 */
package com.lib.external.imagetag;

import com.lib.service.ServiceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标签分组信息
 */
public class ImageTagGroup {

	public String code;
	public String name;
	public String imageUrl;
	public int type;
	/**
	 * Filled in array order; stays empty when items is missing or empty.
	 */
	public ArrayList<ImageTagItem> items = new ArrayList<ImageTagItem>();
	
	public ImageTagGroup(String jsonStr) {
		parse(jsonStr);
	}

	private void parse(String jsonStr){

		try {
			JSONObject jo = new JSONObject(jsonStr);
			code = jo.optString("code");
			name = jo.optString("name");
			imageUrl = jo.optString("imageUrl");
			type = jo.optInt("type");
			JSONArray jsonArray = jo.optJSONArray("items");
			if(jsonArray!= null && jsonArray.length() > 0) {
				for(int i=0 ; i<jsonArray.length(); i++) {
					// Each element is re-serialized and parsed again by ImageTagItem; a null
					// element throws on toString, which ends the loop and keeps only the earlier
					// items.
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					ImageTagItem item = new ImageTagItem(jsonObject.toString());
					items.add(item);
				}
			}else{
				ServiceManager.getLogService().publish("ImageTagItem", "items is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
