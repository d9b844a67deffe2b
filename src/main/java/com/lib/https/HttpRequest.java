/*
 * Static helpers that turn an HTTP call into a linked chain of InputOutputTask objects and hand it
 * to the app's event helper. Each request method fills an HttpTaskParams with URL, request type
 * and optional headers, form params or body. handleTasks then puts a DomainLinkedTask built from
 * those params at the head of the list, followed by the caller's tasks, such as parser tasks that
 * take an HttpTaskResult as input. The execute overloads wrap the list in an EventParams with
 * normal priority and an event type and pass it to executeLinkedEvent, while the Work methods
 * build the same chain but send it through executeLinkedWork.
 */
package com.lib.https;

import com.app.domain.DomainLinkedTask;
import com.lib.core.AppInitializer;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.EventParams.IFeedback;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.trans.event.task.InputOutputTask;

import java.util.ArrayList;
import java.util.Map;

/**
 * HTTP request
 */
public abstract class HttpRequest {

    /**
     * POST request with a string body
     */
    public static void postRequest(String url, String request, IFeedback feedback, InputOutputTask... tasks) {
        // This is the only builder here that sets verifyResult true; the map-based POST sets it
        // false and the rest leave the HttpTaskParams default.
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = url;
        httpTaskParams.requestType = HttpTaskParams.RequestType.POST;
        httpTaskParams.verifyResult = true;
        httpTaskParams.body = request;
        ArrayList<InputOutputTask> tasklist = new ArrayList<>();
        handleTasks(tasklist, httpTaskParams, tasks);
        execute(tasklist, feedback);
    }

    /**
     * POST request
     */
    public static void postRequest(String url, Map<String, String> data, IFeedback feedback, int type, InputOutputTask... tasks) {
        // Delegates with null headers, which the null checks below leave at their default.
        postRequest(url, null, data, feedback, type, tasks);
    }

    /**
     * POST request with HEADER
     */
    public static void postRequest(String url, Map<String, String> headerData, Map<String, String> data, IFeedback feedback, int type, InputOutputTask... tasks) {

        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = url;
        httpTaskParams.requestType = HttpTaskParams.RequestType.POST;
        httpTaskParams.verifyResult = false;
        // Null maps are skipped rather than assigned, so the HttpTaskParams defaults survive; the
        // GET and HTTPS builders assign headers and params directly, passing null through.
        if (null != data) {
            httpTaskParams.params = data;
        }
        if (null != headerData) {
            httpTaskParams.headers = headerData;
        }
        ArrayList<InputOutputTask> tasklist = new ArrayList<>();
        handleTasks(tasklist, httpTaskParams, tasks);
        execute(tasklist, feedback, type);
    }

    /**
     * GET request
     */
    public static void getRequest(String api, IFeedback feedback, InputOutputTask... tasks) {
        // With no type argument the chain runs through the private execute, which sets type -1.
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = api;
        httpTaskParams.requestType = HttpTaskParams.RequestType.GET;

        ArrayList<InputOutputTask> tasklist = new ArrayList<>();
        handleTasks(tasklist, httpTaskParams, tasks);
        execute(tasklist, feedback);
    }

    /**
     * GET request
     */
    public static void getRequest(String api, IFeedback feedback, int type, InputOutputTask... tasks) {
        // LocationConfig.requestLocation comes through this overload, its flag becoming the event
        // type.
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = api;
        httpTaskParams.requestType = HttpTaskParams.RequestType.GET;

        ArrayList<InputOutputTask> tasklist = new ArrayList<>();
        handleTasks(tasklist, httpTaskParams, tasks);
        execute(tasklist, feedback, type);
    }

    /**
     * GET request with HEADER
     */
    public static void getRequest(String api, Map<String, String> requestHeaders, IFeedback feedback, int type, InputOutputTask... tasks) {
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = api;
        httpTaskParams.requestType = HttpTaskParams.RequestType.GET;
        httpTaskParams.headers = requestHeaders;

        ArrayList<InputOutputTask> tasklist = new ArrayList<>();
        handleTasks(tasklist, httpTaskParams, tasks);
        execute(tasklist, feedback, type);
    }

    /**
     * GET request，with HEADER
     */
    public static void getRequestWithHeader(String url, Map<String, String> headerData, IFeedback feedback, InputOutputTask... tasks) {
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = url;
        httpTaskParams.headers = headerData;
        httpTaskParams.requestType = HttpTaskParams.RequestType.GET;
        ArrayList<InputOutputTask> tasklist = new ArrayList<>();
        handleTasks(tasklist, httpTaskParams, tasks);
        execute(tasklist, feedback);
    }

    /**
     * HTTPS GET request with HEADER
     */
    public static void getHttpsRequestWithHeader(String url, Map<String, String> headerData, IFeedback feedback, InputOutputTask... tasks) {
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = url;
        httpTaskParams.headers = headerData;
        // The HTTPS request type stands for an HTTPS GET here; postHttpsRequest uses POSTHTTPS
        // instead.
        httpTaskParams.requestType = HttpTaskParams.RequestType.HTTPS;
        ArrayList<InputOutputTask> tasklist = new ArrayList<>();
        handleTasks(tasklist, httpTaskParams, tasks);
        execute(tasklist, feedback);
    }

    /**
     * HTTPS GET request
     */
    public static void getHttpsRequest(String url, IFeedback feedback, InputOutputTask... tasks) {
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = url;
        httpTaskParams.requestType = HttpTaskParams.RequestType.HTTPS;
        ArrayList<InputOutputTask> tasklist = new ArrayList<>();
        handleTasks(tasklist, httpTaskParams, tasks);
        execute(tasklist, feedback);
    }

    /**
     * HTTPS POST request
     */
    public static void postHttpsRequest(String url, Map<String, String> headerData, Map<String, String> postData, IFeedback feedback, InputOutputTask... tasks) {
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = url;
        httpTaskParams.headers = headerData;
        httpTaskParams.params = postData;
        httpTaskParams.requestType = HttpTaskParams.RequestType.POSTHTTPS;
        ArrayList<InputOutputTask> tasklist = new ArrayList<>();
        handleTasks(tasklist, httpTaskParams, tasks);
        execute(tasklist, feedback);
    }

    /**
     * GET request run through SscHttpsRequestTask
     */
    public static void getSscHttps(String url, InputOutputTask wController, IFeedback feedback, InputOutputTask... tasks) {
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = url;
        httpTaskParams.requestType = HttpTaskParams.RequestType.GET;
        // The chain is built by hand instead of through handleTasks: the head task is an
        // SscHttpsRequestTask holding the params and the given controller task, not a
        // DomainLinkedTask.
        SscHttpsRequestTask task = new SscHttpsRequestTask(httpTaskParams, wController);
        ArrayList<InputOutputTask> tasklist = new ArrayList<>();
        tasklist.add(task);
        for (InputOutputTask t : tasks) {
            tasklist.add(t);
        }
        execute(tasklist, feedback);
    }

    /**
     * put the request task ahead of the given tasks
     */
    private static void handleTasks(ArrayList<InputOutputTask> taskList, HttpTaskParams httpTaskParams, InputOutputTask... tasks) {
        // The request task must come first so the caller's tasks run after it and can consume its
        // result.
        taskList.add(new DomainLinkedTask(httpTaskParams));
        // tasks is null only when a caller passes an explicit null array; the chain then holds the
        // request task alone.
        if (null != tasks) {
            for (InputOutputTask t : tasks) {
                taskList.add(t);
            }
        }
    }

    /**
     * execute
     */
    public static void execute(IFeedback feedback, InputOutputTask... linkedBaseTasks) {
        // Runs tasks the caller supplies without adding a request task, starting from empty data;
        // type -1 is the same value the list-based untyped execute sets.
        EventParams params = new EventParams("", feedback, EventParams.EVENT_PRIORITY.NORMAL, linkedBaseTasks);
        params.setType(-1);
        executeLinkedEvent(params);
    }

    /**
     * @param type: event type
     */
    public static void execute(IFeedback feedback, int type, InputOutputTask... linkedBaseTasks) {
        EventParams params = new EventParams("", feedback, EventParams.EVENT_PRIORITY.NORMAL, linkedBaseTasks);
        params.setType(type);
        executeLinkedEvent(params);
    }

    /**
     * execute
     */
    private static void execute(ArrayList<InputOutputTask> taskList, IFeedback feedback) {
        // Used by request builders without a type; the empty string fills the start-data slot that
        // execute(Object, ...) uses for real data.
        EventParams params = new EventParams(taskList, "", feedback, EventParams.EVENT_PRIORITY.NORMAL);
        params.setType(-1);
        executeLinkedEvent(params);
    }

    /**
     * @param type: event type
     */
    public static void execute(ArrayList<InputOutputTask> taskList, IFeedback feedback, int type) {
        EventParams params = new EventParams(taskList, "", feedback, EventParams.EVENT_PRIORITY.NORMAL);
        params.setType(type);
        executeLinkedEvent(params);
    }

    /**
     * execute a single task with start data
     */
    public static void execute(Object result, InputOutputTask linkedBaseTask, IFeedback feedback) {
        // No setType call is made, so the event keeps whatever type EventParams starts with,
        // unlike every other execute overload.
        ArrayList<InputOutputTask> tasks = new ArrayList<InputOutputTask>();
        tasks.add(linkedBaseTask);
        executeLinkedEvent(new EventParams(tasks, result, feedback, EventParams.EVENT_PRIORITY.NORMAL));
    }

    /**
     * execute a single task with start data
     */
    public static void execute(Object result, IFeedback feedback, int type, InputOutputTask linkedBaseTasks) {
        // The single task goes through the varargs constructor, with result as the start data.
        EventParams params = new EventParams(result, feedback, EventParams.EVENT_PRIORITY.NORMAL, linkedBaseTasks);
        params.setType(type);
        executeLinkedEvent(params);
    }

    /**
     * execute event
     */
    public static void executeLinkedEvent(EventParams params) {
        // Every execute overload ends here, so all request chains share the event helper's
        // linked-event path.
        AppInitializer.getEventHelper().executeLinkedEvent(params);
    }

    /**
     * execute work
     */
    public static void executeLinkedWork(EventParams params) {
        // All Work methods end here instead, on the helper's separate linked-work path.
        AppInitializer.getEventHelper().executeLinkedWork(params);
    }


    /**
     * GET work
     */
    public static void getRequestWork(String url, Map<String, String> params, IFeedback feedback, InputOutputTask... tasks) {
        // No headers and type -1; the map is set as the request params even for this GET.
        getRequestWork(url, null, params, -1, feedback, tasks);
    }

    /**
     * GET work with HEADER
     */
    public static void getRequestWork(String url, Map<String, String> headerData, Map<String, String> params, int type, IFeedback feedback, InputOutputTask... tasks) {

        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = url;
        // Headers and params are assigned directly, so nulls from the short overload pass through.
        httpTaskParams.headers = headerData;
        httpTaskParams.params = params;
        httpTaskParams.requestType = HttpTaskParams.RequestType.GET;
        doRequestWork(httpTaskParams, type, feedback, tasks);
    }

    public static void getRequestWork(String api, IFeedback feedback, InputOutputTask... tasks) {
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = api;
        httpTaskParams.requestType = HttpTaskParams.RequestType.GET;
        doRequestWork(httpTaskParams, -1, feedback, tasks);
    }

    /**
     * GET work
     */
    public static void getRequestWork(String api, IFeedback feedback, int type, InputOutputTask... tasks) {
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = api;
        httpTaskParams.requestType = HttpTaskParams.RequestType.GET;
        doRequestWork(httpTaskParams, type, feedback, tasks);
    }

    /**
     * Same chain layout as the request methods, dispatched as work rather than as an event.
     */
    private static void doRequestWork(HttpTaskParams httpTaskParams, int type, IFeedback feedback, InputOutputTask... tasks) {
        ArrayList<InputOutputTask> tasklist = new ArrayList<>();
        handleTasks(tasklist, httpTaskParams, tasks);
        executeWork(tasklist, feedback, type);
    }

    /**
     * List-based counterpart used by doRequestWork, carrying the caller's type.
     */
    protected static void executeWork(ArrayList<InputOutputTask> linkedBaseTasks, IFeedback feedback, int type) {
        EventParams params = new EventParams(linkedBaseTasks, "", feedback, EventParams.EVENT_PRIORITY.NORMAL);
        params.setType(type);
        executeLinkedWork(params);
    }

    /**
     * No request task is added: the caller's tasks form the whole chain, starting from empty data.
     */
    public static void executeWork(IFeedback feedback, int type, InputOutputTask... linkedBaseTasks) {
        EventParams params = new EventParams("", feedback, EventParams.EVENT_PRIORITY.NORMAL, linkedBaseTasks);
        params.setType(type);
        executeLinkedWork(params);
    }

}
