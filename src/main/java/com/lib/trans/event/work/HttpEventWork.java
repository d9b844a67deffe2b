/*
 * Worker that sends one event's HTTP request, turns the response into a JsonResult and reports it
 * on the main thread unless cancelled. A non-200 status builds the JsonResult straight from the
 * code and message. A 200 goes through the event's parser task, and the code in that JsonResult
 * then decides between success with data or failure with message. Event status is set to 1 on
 * start and to 2 on finish or cancel.
 */
package com.lib.trans.event.work;

import android.os.Handler;
import android.os.Looper;

import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.HttpTask;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;

/**
 * <h1>默认的http工作</h1> 默认的http 工作
 * 
 * 
 */

public class HttpEventWork implements BaseWorker {

    private static final String TAG = "DefaultWork";

    private static final int SUCCESS_CODE = 200;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventParams params;

    /**
     * Volatile because cancel runs on the caller's thread, through WorkExecutor.cancelWork, while
     * run is on a pool thread.
     */
    private volatile boolean cancelled = false;

    private String workId;

    private long startExecuteTime;

    public HttpEventWork(EventParams p) {
        this.params = p;
        // params must be non-null here, since getEventId is called on it.
        this.workId = params.getEventId();
    }

    @Override
    public String getWorkId() {
        return workId;
    }

    @Override
    public long getStartExecuteTime() {
        return startExecuteTime;
    }

    @Override
    public boolean cancel() {

        if (params != null) {
            params.setEventStatus(2);
        }

        this.cancelled = true;
        return cancelled;
    }

    @Override
    public void run() {

        long startTime = System.currentTimeMillis();

        if (params != null) {
            params.setEventStatus(1);
        }

        // 网络请求
        HttpTask httpTask = new HttpTask();
        // Cancellation is not checked during the request or parsing; a cancelled worker still runs
        // to the end, and cancel only suppresses the feedback.
        HttpTaskResult httpTaskResult = httpTask.sendRequest(params.getHttpTaskParams());

        // 解析json
        JsonResult< ? > jsonResult = null;

        if (httpTaskResult.getStatusCode2() != SUCCESS_CODE) {

            jsonResult = new JsonResult<Object>();
            jsonResult.code = httpTaskResult.getStatusCode2();
            jsonResult.message = httpTaskResult.getMessage();

        } else {

            jsonResult = (JsonResult< ? >) params.getParserTask().doTask(httpTaskResult);
        }

        // Stores elapsed milliseconds, not a start time: starting at 1000 and finishing at 1250
        // stores 250.
        startExecuteTime = System.currentTimeMillis() - startTime;

        // 利用HANDLER执行 FEEDBACK
        if (!cancelled) {
            params.setEventStatus(2);

            // A 200 HTTP response can still be reported as failure if the parser sets another
            // code.
            if (SUCCESS_CODE == jsonResult.code) {

                mainHandler.post(new FeedbackNotifier(params, true, jsonResult.data));
            } else {
                mainHandler.post(new FeedbackNotifier(params, false, jsonResult.message));
            }
        }
    }
}
