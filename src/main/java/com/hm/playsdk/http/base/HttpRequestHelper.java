/*
 * Sends HTTP requests either synchronously on the calling thread or as a queued linked event, and
 * delivers the result to an IFeedback along with the caller's type code. The blocking path ties
 * each request to the session id held by PlayInfoManager and drops any response or parsed result
 * that arrives after a new session has begun. The non-blocking path hands the request, parser and
 * feedback to the application's event helper instead.
 */
package com.hm.playsdk.http.base;

import android.content.Context;

import com.app.domain.DomainHttpTask;
import com.app.domain.DomainLinkedTask;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.lib.core.AppInitializer;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.trans.event.task.ResultParserTask;

import java.util.ArrayList;

public abstract class HttpRequestHelper {

    /**
     * Passes the event to the application's event helper for linked execution; results come back
     * through the feedback carried inside the event.
     */
    public static void postEvent(EventParams event) {
        AppInitializer.getEventHelper().executeLinkedEvent(event);
    }

    /**
     * Shorthand for the non-blocking mode, so the call returns before the request completes.
     */
    public static void executeTask(Context context, HttpTaskParams params, ResultParserTask resultParserTask,
            EventParams.IFeedback feedback, int type) {
        executeTaskMode(context, params, resultParserTask, feedback, type, false);
    }

    public static void executeTaskMode(Context context, HttpTaskParams params, ResultParserTask resultParserTask,
            EventParams.IFeedback feedback, int type, boolean is_blocking) {
        if (is_blocking) {
            // get request id before request info
            String requestId = PlayInfoCenter.getManager().getRequestId();
            // request
            DomainHttpTask task = new DomainHttpTask();
            HttpTaskResult result = task.sendRequest(params);
            // before handle response, check is request valid or not
            if (!PlayInfoCenter.getManager().isCurrentRequest(requestId)) {
                PlayUtil.logInfo("has start new info task , ignore parse task");
            } else {
                JsonResult<?> jsonResult = new JsonResult<>();
                // A non-200 HTTP status skips the parser and reports the status as the result
                // code; for example, 404 gives code 404 with the server message, which then fails
                // the code == 200 test below.
                if (result.getStatusCode2() != 200) {
                    jsonResult.code = result.getStatusCode2();
                    jsonResult.message = result.getMessage();
                } else {
                    jsonResult = resultParserTask.doTask(result);
                }

                // before feedback, check is request valid or not
                if (!PlayInfoCenter.getManager().isCurrentRequest(requestId)) {
                    PlayUtil.logInfo("has start new info task , ignore feedback task");
                } else {
                    // A parser may return null; this is reported as a failure with no data.
                    if (jsonResult == null) {
                        feedback.processFeedback(type, "result is null", false, null);
                    } else {
                        if (jsonResult.code == 200) {
                            feedback.processFeedback(type, "success", true, jsonResult.data);
                        } else {
                            feedback.processFeedback(type, jsonResult.message, false, jsonResult.data);
                        }
                    }
                }
            }
        } else {
            // Wraps the request in a one-element task list; setType stores the caller's type on
            // the event so the feedback can tell which request answered.
            DomainLinkedTask task = new DomainLinkedTask(params, resultParserTask, feedback);
            ArrayList<InputOutputTask> inputOutputTaskList = new ArrayList<InputOutputTask>();
            inputOutputTaskList.add(task);
            EventParams event = new EventParams(inputOutputTaskList, "", feedback,
                    EventParams.EVENT_PRIORITY.NORMAL);
            event.setType(type);
            postEvent(event);
        }
    }
}
