/*
 * Wraps another JsonParseTask so that the response's common status is checked before the wrapped
 * parser sees it. A status of 200 hands the same HttpTaskResult to the delegate and returns the
 * delegate's output. When the delegate outputs nothing, the code is built from its doTask result
 * instead. Any other status is logged and turned into a code here, and a failure anywhere sets
 * both code and data to -1.
 */
package com.lib.am.task.parser;

import com.lib.am.util.AccountMemberLog;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonParseTask;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONObject;

public class AccessTokenProxyParser extends BaseParser {
    private JsonParseTask delegate;

    public AccessTokenProxyParser(JsonParseTask delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getParserName() {
        // BaseParser's tag initializer calls this before the constructor assigns delegate, so tag
        // is always "AccessTokenProxyParser". Later calls return the delegate's name.
        return delegate instanceof BaseParser ?
                ((BaseParser) delegate).getParserName() : (delegate == null ?
                "AccessTokenProxyParser" : delegate.getClass().getSimpleName());
    }

    @Override
    protected boolean shouldLogResponse() {
        return false;
    }

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult result) {
        JsonResult jsonResult;
        try {
            JSONObject json = new JSONObject(result.getMessage());
            int code = json.optInt("status");
            if (SUCCESS_CODE == code) {
                if (delegate != null) {
                    // inputs must come before doTask, which parses the result it was given. The
                    // cast on outputs means a non-JsonResult output throws and ends in the -1
                    // branch.
                    delegate.inputs(result);
                    boolean success = delegate.doTask();
                    jsonResult = (JsonResult<?>) delegate.outputs();
                    if (jsonResult == null) {
                        jsonResult = new JsonResult<>();
                        jsonResult.code = !success ? -1 : SUCCESS_CODE;
                    }
                } else {
                    jsonResult = new JsonResult<>();
                    jsonResult.code = SUCCESS_CODE;
                }
            } else {
                AccountMemberLog.developLog(getParserName(), result.getMessage());
                jsonResult = new JsonResult<>();
                // For example, {"status":106,"forcedOffline":1} gives 85555, while {"status":106}
                // gives 106, because a missing flag reads as 0.
                int forcedOffline = json.optInt("forcedOffline", 0);
                // Status 102/106 with the forced-offline flag is reported as its own code
                if ((102 == code || 106 == code) && 1 == forcedOffline) {
                    jsonResult.code = 85555;
                } else {
                    jsonResult.code = code;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            jsonResult = new JsonResult<>();
            jsonResult.code = ERROR_CODE;
            jsonResult.data = ERROR_CODE;
        }
        return jsonResult;
    }
}
