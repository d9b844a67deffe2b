/*
 * Parses the open-screen ad list response, flattening it into one AdDefine.OpenScreenAdInfo per
 * material. Each entry in "data" is a putting with an id, a time range, a template and a materials
 * array, and every material inherits those putting fields. The list is saved in memory under
 * "open_screen_ad_list", and result.code becomes 200 once at least one material has been added. If
 * any exception occurs, the code is reset to -1 and the exception message is recorded.
 */
package com.lib.ad.open.tasks;

import com.lib.ad.open.define.AdDefine;
import com.lib.core.AppInitializer;
import com.lib.f.c;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenScreenListAdParser extends c{

	public final static String TAG = "OpenScreenListAdParser";
	
	@Override
	protected boolean checkJsonStatus(JSONObject jsonObject) {
		boolean isFail = false;
		// Returns true for failure; a missing status reads as 0 and fails.
		if (jsonObject.optInt("status") != 200) {
			isFail = true;
		}
		return isFail;
	}
	
	@Override
	protected JsonResult<List<AdDefine.OpenScreenAdInfo>> handResponse(JSONObject jsonObject) {
		JsonResult<List<AdDefine.OpenScreenAdInfo>> result = new JsonResult<>();
		try {
			// Starts as failure, so empty data, null entries or puttings without materials all
			// leave the code at -1.
			result.code = -1;
			if(jsonObject != null) {
				JSONArray data = jsonObject.optJSONArray("data");
				if(data != null && data.length() > 0) {
					List<AdDefine.OpenScreenAdInfo> dataList = new ArrayList<>();
					for(int i = 0 ; i < data.length() ; i++) {
						JSONObject adPuttingData = data.optJSONObject(i);
						if(adPuttingData != null) {
							// Missing numbers default to 0 and missing strings to "", so the
							// parsed entries still get created.
							int adPuttingId = adPuttingData.optInt("adPuttingId");
							long startTime = adPuttingData.optLong("startTime");
							long endTime = adPuttingData.optLong("endTime");
							String template = adPuttingData.optString("template");
							JSONArray adMaterials = adPuttingData.optJSONArray("adMaterials");
							if(adMaterials != null && adMaterials.length() > 0) {
								// one ad info per material, sharing the putting's id, time range and template
								for(int m = 0 ; m < adMaterials.length() ; m++) {
									JSONObject adMaterial = adMaterials.optJSONObject(m);
									if(adMaterial != null) {
										AdDefine.OpenScreenAdInfo info = new AdDefine.OpenScreenAdInfo();
										info.adPuttingId = adPuttingId;
										info.startTime = startTime;
										info.endTime = endTime;
										info.template = template;
										info.creativeId = adMaterial.optInt("creativeId");
										info.specificationId = adMaterial.optInt("specificationId");
										info.specificationName = adMaterial.optString("specificationName");
										info.adMaterialUrl = adMaterial.optString("adMaterialUrl");
										info.format = adMaterial.optString("format");
										info.md5 = adMaterial.optString("md5");
										info.adType = adMaterial.optString("adType");
										info.creativeType = adMaterial.optString("creativeType");
										dataList.add(info);
										// The store call runs once per added material with the
										// list built so far, so the final call holds the complete
										// list.
										AppInitializer.getStorageManager().saveMemoryData("open_screen_ad_list", dataList);
										result.code = 200;
										ServiceManager.getLogService().develop(TAG, "sync openScreen ad list success");
									}
								}
							}
						}
					}
				}
			}
		} catch(Exception e) {
			result.message = e.getMessage();
			// An exception after some materials were saved still ends with -1, even though a
			// partial list may already be stored.
			result.code = -1;
			e.printStackTrace();
			ServiceManager.getLogService().develop(TAG, "sync openScreen ad list error");
		}
		return result;
	}
}
