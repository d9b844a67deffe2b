/*
 * Sends a request with a new DomainHttpTask and, when a ResultParserTask was given, hands a
 * status-200 result to that parser. Parameters come only from the constructor; inputs() ignores
 * its argument. doTask() must run before outputs(), which returns either the raw HttpTaskResult or
 * the parsed data.
 */
package com.app.domain;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.trans.event.task.ResultParserTask;

/**
 * 先发送网络请求，再将成功的结果交给解析任务处理
 */
public class DomainLinkedTask extends InputOutputTask {
    private static final String TAG = "DomainLinkedTask";

    private HttpTaskParams params;
    private ResultParserTask linkedTask;
    private HttpTaskResult result;
    private EventParams.IFeedback feedback;
    private JsonResult<?> response;

    public DomainLinkedTask(HttpTaskParams params, ResultParserTask linkedTask, EventParams.IFeedback feedback) {
        super();
        this.params = params;
        this.linkedTask = linkedTask;
        this.feedback = feedback;
    }

    public DomainLinkedTask(HttpTaskParams params) {
        super();
        this.params = params;
    }

    /**
     * 参数由构造函数传入
     */
    @Override
    public <Params> void inputs(Params params) {
    }

    /**
     * 获取输出结果
     */
    @Override
    public <TResult> TResult outputs() {
        if (response == null) {
            ServiceManager.getLogService().publish(TAG, "result is null, mFreedBacK:" + feedback);
        }
        // Without a parser the raw result is returned, possibly null. With a parser, the parsed
        // data is returned only when the response code is 200, otherwise null. For example, a 404
        // result sets response.code to 404 and outputs() returns null.
        return (TResult) ((linkedTask == null) ? result : ((response != null && response.code == 200) ? response.data : null));
    }

    /**
     * 执行任务
     */
    @Override
    public boolean doTask() {
        ServiceManager.getLogService().publish(TAG, "DomainLinkedTask  doTasks");
        boolean tasked = true;
        DomainHttpTask task = new DomainHttpTask();
        // A new DomainHttpTask is made for each run with the default constructor.
        result = task.sendRequest(params);

        if (linkedTask != null) {
            response = new JsonResult<>();
            // A null result leaves response as a fresh JsonResult with nothing assigned to it.
            if (result == null) {
                tasked = false;
            } else if (result.getStatusCode2() != 200) {
                tasked = false;
                response.code = result.getStatusCode2();
                response.message = result.getMessage();
            } else {
                // Only here does the parser's JsonResult replace the placeholder. doTask still
                // returns true even if that result's code is not 200.
                response = linkedTask.doTask(this.result);
            }
        }

        return tasked;
    }
}
