/*
 * Turns the QR-code response JSON into a JsonResult whose data is the "img" string.
 */
package com.app.newsetting.module.feedback.parser2;

import com.lib.https.JsonParserTask;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;

import org.json.JSONObject;

/**
 * 反馈二维码解析器，解析JSON请求返回的response
 */
public class FeedbackQrParser extends JsonParserTask {
    private static final String TAG = "FeedbackParser";

    @Override
    public JsonResult<?> buildResult(JSONObject response) {
        JsonResult result = new JsonResult<>();
        try {
            // Code 200 is set before reading; optString does not throw on a missing key, so the
            // catch, which sets -1 and a message, covers other failures.
            result.code = 200;
            String qrString = response.optString("img");
            ServiceManager.getLogService().develop(TAG, "feedback parseFeedbackQRCode End QRCodeString:" + qrString);
            result.data = qrString;
        } catch (Exception e) {
            result.code = -1;
            result.message = "JSON Paraser error " + e.getMessage();
        }
        return result;
    }
}
