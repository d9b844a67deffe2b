/*
 * Base for parser tasks that turn an HTTP result into a JsonResult. doTask rejects any response
 * whose status code is not 200, parses the message into a JSONObject, rejects a null object or a
 * negative status field, and otherwise stores what the subclass's buildResult returns; every
 * failure stores an error result with code -1. outputs hands result.data to the next task.
 */
package com.lib.https;

import com.lib.service.ServiceManager;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParserTask extends InputOutputTask {

    protected static final int STATUS_OK = 200;
    protected static final int STATUS_ERROR = -1;

    protected HttpTaskResult params;
    protected String rawData;
    protected JSONObject json;
    protected JsonResult result;

    @Override
    public <Params> void inputs(Params input) {
        params = (HttpTaskResult) input;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <TResult> TResult outputs() {
        // result is null until doTask runs, and stays null after it only if buildResult returns
        // null.
        return (TResult) result.data;
    }

    @Override
    public boolean doTask() {
        // This local shadows the result field, which is why the success branch writes this.result.
        boolean result = false;
        if (isStatusInvalid(params)) {
            result = false;
            buildErrorResult("return params status invalid");
        } else {
            rawData = params.getMessage();
            try {
                ServiceManager.getLogService().develop("onGetData", rawData);
                // toJson is overridable, letting a subclass change how the raw text becomes a
                // JSONObject.
                json = toJson(rawData);
                if (isJsonInvalid(json)) {
                    result = false;
                    buildErrorResult("return json status invalid");
                } else {
                    this.result = buildResult(json);
                    result = true;
                }
            } catch (Exception e) {
                ServiceManager.getLogService().develop("JsonParser", "parse info error:" + e);
                result = false;
                buildErrorResult("JSON Paraser error " + e.getMessage());
            }
        }
        return result;
    }

    protected JsonResult buildErrorResult(String msg) {
        result = new JsonResult();
        result.code = -1;
        result.message = msg;
        return result;
    }

    protected JSONObject toJson(String rawData) throws JSONException {
        return new JSONObject(rawData);
    }

    // invalid unless the status code is 200
    protected boolean isStatusInvalid(HttpTaskResult params) {
        return params.getStatusCode2() != 200;
    }

    protected boolean isJsonInvalid(JSONObject json) {
        // A missing status field reads as 0 and passes; only negative values fail.
        return json == null || json.optInt("status") < 0;
    }

    protected abstract JsonResult<?> buildResult(JSONObject json);

}
