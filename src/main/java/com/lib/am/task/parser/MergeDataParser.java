/*
 * Reports a data merge as successful only when the body's status is 200, after publishing the type
 * and raw body to the log. It sets no mJsonResult, and an unparseable body returns false.
 */
package com.lib.am.task.parser;

import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonParseTask;

import org.json.JSONObject;

public class MergeDataParser extends JsonParseTask {
    private static final String TAG = "MergeDataParser";
    private String type;

    public MergeDataParser(String type){
        this.type = type;
    }

    @Override
    public boolean doTask() {
        boolean result = false;
        ServiceManager.getLogService().publish(TAG,"type="+type +" ,merge data result:"+ mHttpTaskResult.getMessage());
        try {
            JSONObject json = new JSONObject(mHttpTaskResult.getMessage());
            int code = json.optInt("status");
            if (code == 200) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
