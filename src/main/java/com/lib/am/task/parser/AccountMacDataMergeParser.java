/*
 * Reports only the body's status as the result code and sets no data.
 */
package com.lib.am.task.parser;

import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONObject;

public class AccountMacDataMergeParser extends BaseParser {

    @Override
    public String getParserName() {
        return "AccountMacDataMergeParser";
    }

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult result) {
        JsonResult<Boolean> jsonResult = new JsonResult<>();
        try {
            JSONObject json = new JSONObject(result.getMessage());
            jsonResult.code = json.optInt("status");
        } catch (Exception ignored) {}
        return jsonResult;
    }
}
