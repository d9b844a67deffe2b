/*
 * Parses the stills reply and puts the still strings into memory under
 * key_memory_detail_still_info; the result passed on carries only the status code.
 */
package com.app.basic.detail.request.task;

import com.lib.trans.event.task.JsonParseTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CollectionUtil;
import com.lib.util.DataStore;

import org.json.JSONObject;

/**
 * 剧照
 */
public class StillsInfoTask extends JsonParseTask {

    @Override
    public boolean doTask() {
        JsonResult result = new JsonResult();
        try {
            // The body is read only when getStatusCode2 is 200, and a failed parse sets code -1.
            if (200 == mHttpTaskResult.getStatusCode2()) {
                JSONObject content = new JSONObject(mHttpTaskResult.getMessage());
                result.code = content.optInt("status");
                if (200 == content.optInt("status")) {
                    JSONObject subJson = content.optJSONObject("data");
                    if (subJson != null) {
                        DataStore.putMemory("key_memory_detail_still_info", CollectionUtil.toStringList(subJson.optJSONArray("stills")));
                    }
                }
            }
        } catch (Exception e) {
            result.code = -1;
        }
        mJsonResult = result;
        return true;
    }
}
