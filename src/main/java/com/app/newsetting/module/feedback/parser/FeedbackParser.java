/*
 * Turns a feedback response JSON into a JsonResult: a non-negative status yields code 200 with the
 * data string, while a negative status or any exception goes through buildErrorResult.
 */
package com.app.newsetting.module.feedback.parser;

import com.lib.https.JsonParserTask;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONObject;

public class FeedbackParser extends JsonParserTask {
    private final String TAG = "FeedbackParser";

    @Override
    protected JsonResult<?> buildResult(JSONObject json) {
        return parseFeedbackData();
    }

    private JsonResult parseFeedbackData() {
        try {
            ServiceManager.getLogService().develop(TAG, "feedback parse Data:" + json.toString());

            // optInt gives 0 when status is absent, so such a response counts as success; e.g.
            // status 0 with data abc gives code 200 and data abc.
            int resultCode = json.optInt("status");
            if (resultCode < 0) {
                ServiceManager.getLogService().develop(TAG, "feedback parse status < 0");
                buildErrorResult("status Less than zero");
            } else {
                result = new JsonResult();
                String feedbackMessage = json.optString("data");
                ServiceManager.getLogService().develop(TAG, "feedback parseData url = " + feedbackMessage);
                result.code = 200;
                result.data = feedbackMessage;
            }
        } catch (Exception e) {
            buildErrorResult(e.getMessage());
            ServiceManager.getLogService().develop(TAG, "feedback parseFeedbackQRCode error");
        }
        return result;
    }
}
