/*
 * Does no parsing: the raw HttpTaskResult becomes the data, and the code is 200 for any body, so
 * BaseParser.doTask's check sees success.
 */
package com.lib.am.task.parser;

import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;

public class MemberPlayAuthParser extends BaseParser {

    @Override
    public String getParserName() {
        return "MemberPlayAuthParser";
    }

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult result) {
        JsonResult<HttpTaskResult> jsonResult = new JsonResult<>();
        jsonResult.data = result;
        jsonResult.code = SUCCESS_CODE;
        return jsonResult;
    }
}
