/*
 * Carries one event through the engines: its feedback callback, its priority, and a random UUID id
 * that serves as the pool task key for serializing and cancelling. It also holds either a chain of
 * input/output tasks with their initial inputs, or HTTP parameters with a result parser. The works
 * update eventStatus as they run: 0 after any constructor, 1 while working, 2 once delivered,
 * cancelled or failed.
 */
package com.lib.trans.event;

import com.lib.trans.event.task.HttpTaskParams;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.trans.event.task.ResultParserTask;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class EventParams {

	public interface IFeedback {
        public static final int SUCCESS = 0x01;
        public static final int ERROR = 0x02;

        /**
         * feedback 传参方法
         * eventType 可以由用户自己定义
         * error 错误消息
         * data 数据
         */
        public <T> void processFeedback(int eventType, String error,boolean success,T data);
    }
	
	public enum EVENT_PRIORITY {
		LOW,
		NORMAL,
		HIGH,
		IMMEDIATE
	}

	//任务队列定义
    private List<InputOutputTask>	tasks = new ArrayList<InputOutputTask>();
    //优先级
    private EVENT_PRIORITY			priority = EVENT_PRIORITY.IMMEDIATE;
    //事件回调
    private IFeedback				feedback;
    //事件id
    private String					eventId = UUID.randomUUID().toString();
    /**
     * Given to the first task of the chain only; each later task receives the previous task's
     * outputs instead.
     */
    private Object					inputs;;
    /**
     * Read only by HttpWork, together with parserTask, which turns a 200 response into the
     * delivered JsonResult.
     */
    private HttpTaskParams			httpTaskParams;
    private ResultParserTask		parserTask;
    /**
     * Passed back as eventType in every feedback call; stays 0 unless setType is called.
     */
    private int 					type;
    private int 					eventStatus = -1;

    public EventParams(IFeedback iFeedback, EVENT_PRIORITY priority) {
        feedback = iFeedback;
        this.priority = priority;
        eventStatus = 0;
    }

    /**
     * Copies the varargs tasks into this object's own list. Passing no tasks leaves the chain
     * empty, which LinkedEventWork runs as a null result with success false.
     */
    public EventParams(Object inputs, IFeedback iFeedback, EVENT_PRIORITY priority, InputOutputTask... tasks) {
    	for(InputOutputTask t : tasks) {
    		this.tasks.add(t);
    	}
        this.inputs = inputs;
        feedback = iFeedback;
        this.priority = priority;
        eventStatus = 0;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list change the
     * chain that runs.
     */
    public EventParams(List<InputOutputTask> tasks, Object inputs,IFeedback iFeedback, EVENT_PRIORITY priority) {
        this.tasks = tasks;
        this.inputs = inputs;
        feedback = iFeedback;
        this.priority = priority;
        eventStatus = 0;
    }

    public List<InputOutputTask> getTasks() {
        return tasks;
    }
    public EVENT_PRIORITY getPriority() {
        return priority;
    }
    public IFeedback getFeedback() {
        return feedback;
    }
	public HttpTaskParams getHttpTaskParams() {
		return httpTaskParams;
	}

	public void setHttpTaskParams(HttpTaskParams mHttpTaskParams) {
		this.httpTaskParams = mHttpTaskParams;
	}

	public ResultParserTask getParserTask() {
		return parserTask;
	}

	public void setParserTask(ResultParserTask mParserTask) {
		this.parserTask = mParserTask;
	}
	
	public String getEventId() {
		return eventId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getEventStatus() {
		return eventStatus;
	}

	public void setEventStatus(int eventStatus) {
		this.eventStatus = eventStatus;
	}

	public Object getInputs() {
		return inputs;
	}
}
