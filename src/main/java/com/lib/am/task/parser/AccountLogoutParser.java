/*
 * Reports only the body's status as the result code and sets no data. A body that is not a JSON
 * object gives -1, and a missing status reads as 0.
 */
package com.lib.am.task.parser;

import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONObject;

public class AccountLogoutParser extends BaseParser {

    @Override
    public String getParserName() {
        return "AccountLogoutParser";
    }

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult result) {
        JsonResult<Boolean> jsonResult = new JsonResult<>();
        try {
            JSONObject json = new JSONObject(result.getMessage());
            jsonResult.code = json.optInt("status");
        } catch (Exception e) {
            jsonResult.code = -1;
        }
        return jsonResult;
    }
}
