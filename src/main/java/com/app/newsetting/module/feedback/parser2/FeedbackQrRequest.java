/*
 * Sends a request to url through the inherited getRequest, parsing the reply with FeedbackQrParser
 * and reporting to callback.
 */
package com.app.newsetting.module.feedback.parser2;

import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;

public class FeedbackQrRequest extends HttpRequest {

    public static void requestQrCode(EventParams.IFeedback callback, String url) {
        getRequest(url, callback, new InputOutputTask[]{new FeedbackQrParser()});
    }
}
