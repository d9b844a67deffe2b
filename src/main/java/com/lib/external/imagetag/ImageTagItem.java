/*
 * Holds one tag entry parsed from a JSON string, a template code and an image URL; missing keys
 * read as empty strings, and parse errors are printed rather than thrown.
 */
package com.lib.external.imagetag;

import org.json.JSONObject;

/**
 * 标签参数
 */
public class ImageTagItem {
	
	public String templateCode;
	public String imageUrl;
	
	public ImageTagItem(String jsonStr) {
		parse(jsonStr);
	}

	private void parse(String jsonStr){

		try {
			JSONObject jo = new JSONObject(jsonStr);
			templateCode = jo.optString("templateCode");
			imageUrl = jo.optString("imageUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
