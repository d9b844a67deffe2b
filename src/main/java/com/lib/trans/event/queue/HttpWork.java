/*
 * Pool task that sends one HTTP request described by the event's HttpTaskParams on a worker
 * thread. It then reports the outcome through the event's feedback on the delivery thread. A 200
 * status hands the response to the event's parser task; any other status becomes a JsonResult
 * carrying that status code and message. Its key is the event id, so the pool serializes and
 * cancels it by id.
 */
package com.lib.trans.event.queue;

import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.HttpTask;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;

public class HttpWork extends Task {
    private static final String TAG = "MultiWork";
	/**
	 * Compared with the HTTP status and, in handleResult, with the code held in the JsonResult.
	 */
	private static final int HTTP_OK = 200;

    private EventParams			eventParams;
    
	@Override
	protected void deliverResult(Object data) {
        handleResult((JsonResult<?>)data);
	}

	@Override
	public void setInputs(Object obj) {
		setEventParams((EventParams)obj);
	}

	@Override
	protected Object doWork() throws Exception {
		return fetchResult();
	}

	@Override
	public Object getInputs() {
		return getEventParams();
	}
	
    public HttpWork(Result.ErrorListener listener) {
		super(listener);
	}

	public EventParams getEventParams() {
		return eventParams;
	}

	public void setEventParams(EventParams eventParams) {
		this.eventParams = eventParams;
	}

    @SuppressWarnings({ "rawtypes" })
	protected JsonResult<?> fetchResult() throws Exception {
        if(null != eventParams) {
            eventParams.setEventStatus(1);
        }

        JsonResult<?> result = null;
        HttpTask httpTask = new HttpTask();
        HttpTaskResult httpResult = httpTask.sendRequest(eventParams.getHttpTaskParams());

        // Example: a 404 response yields a JsonResult with code 404 and the response message, with
        // no parser call, so handleResult reports failure with that message.
        if(HTTP_OK != httpResult.getStatusCode2()) {
        	result = new JsonResult();
        	result.code = httpResult.getStatusCode2();
        	result.message = httpResult.getMessage();
        } else {
        	// The parser must return a JsonResult. Success is then decided by the code it set, not
        	// by the HTTP status, so a parsed body whose code is not 200 is reported as a failure.
        	result = (JsonResult)eventParams.getParserTask().doTask(httpResult);
        }

        return result;
	}

	@Override
	public String getKey() {
		return eventParams.getEventId();
	}

    /**
     * Runs on the delivery thread. A cancelled work skips the feedback, and since isCancelled
     * records status 2, the status ends at 2 on every path.
     */
    protected void handleResult(JsonResult<?> result) {
        if (isCancelled()) {
            if (eventParams != null) {
                eventParams.setEventStatus(2);
            }
            return;
        }

        if (eventParams.getFeedback() != null) {
	        if (HTTP_OK == result.code) {
                eventParams.getFeedback().processFeedback(eventParams.getType(), "success", true, result.data);
            } else {
                eventParams.getFeedback().processFeedback(eventParams.getType(), result.message, false, result.data);
            }
            eventParams.setEventStatus(2);
        }
    }
    
	/**
	 * Records status 2 on the event each time it is called, including the checks made by the
	 * dispatcher and the delivery.
	 */
	@Override
	public boolean isCancelled() {
        if (eventParams != null) {
            eventParams.setEventStatus(2);
        }

		return super.isCancelled();
	}
}
