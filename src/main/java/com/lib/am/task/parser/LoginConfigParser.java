/*
 * On status 200, returns the data object's bgUrl string as the result data. A 200 without data, or
 * any other status, returns the code with data null.
 */
package com.lib.am.task.parser;

import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONObject;

public class LoginConfigParser extends BaseParser {

    @Override
    public String getParserName() {
        return "LoginConfigParser";
    }

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult result) {
        JsonResult<String> jsonResult = new JsonResult<>();
        try {
            // Reads mHttpTaskResult, the same object doTask passes in as result.
            JSONObject json = new JSONObject(mHttpTaskResult.getMessage());

            jsonResult.code = json.optInt("status");
            if (SUCCESS_CODE == jsonResult.code) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    jsonResult.data = data.optString("bgUrl");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResult;
    }
}
