package com.member;

import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.https.JsonParserTask;
import com.lib.trans.event.task.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberJumpConfigParser extends JsonParserTask {

	public static final String AD_MEMBER_CONFIGURE_INFO = "ad_member_configure_info";

    @Override
    protected JsonResult<?> buildResult(JSONObject json) {

        JsonResult<List<GlobalModel.CopyrightInfo>> result = new JsonResult<List<GlobalModel.CopyrightInfo>>();
        List<GlobalModel.CopyrightInfo> list = null;
        // With a null json the result keeps its default code and null data.
        if (json != null) {
            try {
                // A missing or non-array "data" gives null here, which parseItems turns into an
                // empty list with code 200.
                JSONArray data = json.optJSONArray("data");
                list = parseItems(data);
                result.code = 200;
                result.data = list;
            } catch (Exception e) {
                e.printStackTrace();
                result.code = -1;
                result.data = null;
            }
        }
        // Runs on every path, so a null json or a parse failure stores null and replaces any
        // earlier list.
        AppInitializer.getStorageManager().saveMemoryData(AD_MEMBER_CONFIGURE_INFO, list);
        return result;
    }
    private List<GlobalModel.CopyrightInfo> parseItems(JSONArray data) {
    	List<GlobalModel.CopyrightInfo> list = new ArrayList<>();
        if (data != null && data.length() > 0) {
            JSONObject jsonObj;
            GlobalModel.CopyrightInfo info;
            
            for (int i = 0; i < data.length(); i ++) {
                jsonObj = data.optJSONObject(i);
                if (jsonObj != null) {
        			info = new GlobalModel.CopyrightInfo();
        			info.copyright = jsonObj.optString("copyright");
        			info.title = jsonObj.optString("title");
        			info.linkType = jsonObj.optInt("linkType");
        			info.linkValue = jsonObj.optString("linkValue");
        			list.add(info);
                }
            }
        }
        return list;
    }
}
