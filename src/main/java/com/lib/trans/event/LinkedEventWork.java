/*
 * Pool task that runs an event's tasks as a chain on a worker thread, feeding each task the
 * previous task's outputs. It then reports the last outputs through the event's feedback on the
 * delivery thread. Its key is the event id, so the pool runs at most one task per id at a time and
 * cancelByKey can reach it.
 */
package com.lib.trans.event;

import com.lib.trans.event.queue.Result;
import com.lib.trans.event.queue.Task;
import com.lib.trans.event.task.InputOutputTask;

import java.util.List;

public class LinkedEventWork extends Task {
	private EventParams			eventParams;
	/**
	 * Written by doWork on a worker thread and read later by deliverResult on the delivery thread;
	 * it stays false for an empty chain.
	 */
	private boolean				lastTaskSucceeded = false;

	@Override
	public void setInputs(Object obj) {
		setEventParams((EventParams)obj);
	}

	@Override
	public Object getInputs() {
		return getEventParams();
	}

	public LinkedEventWork(Result.ErrorListener listener) {
		super(listener);
	}

	public EventParams getEventParams() {
		return eventParams;
	}

	public void setEventParams(EventParams eventParams) {
		this.eventParams = eventParams;
	}

	@Override
	public String getKey() {
		return eventParams.getEventId();
	}
	
	/**
	 * Reached when doWork returned normally. A chain that stopped early still arrives here, with
	 * success false and the failing task's outputs.
	 */
	@Override
	protected void deliverResult(Object data) {
        if (isCancelled()) {
            if(null != eventParams) {
                eventParams.setEventStatus(2);
            }
            return;
        }

        if (eventParams.getFeedback() != null) {
        	eventParams.getFeedback().processFeedback(eventParams.getType(), "", lastTaskSucceeded, data);
            eventParams.setEventStatus(2);
        }
	}

	/**
	 * Besides returning the base flag, this records status 2 on the event on each call. The
	 * dispatcher and the result delivery both call it.
	 */
	@Override
	public boolean isCancelled() {
        if (eventParams != null) {
        	eventParams.setEventStatus(2);
        }

		return super.isCancelled();
	}

	@Override
	protected Object doWork() throws Exception {
        if(null != eventParams) {
            eventParams.setEventStatus(1);
        }
        
		// Tasks run in list order on this one thread. Example with three tasks where the second
		// returns false: the first gets the event inputs and the second gets the first's outputs.
		// The third never runs, and the second's outputs are returned with lastTaskSucceeded
		// false.
		List<InputOutputTask> tasks = eventParams.getTasks();
        Object inputs = eventParams.getInputs();
        Object outputs = null;

        // Each task takes the previous task's outputs; stop at the first failure
        for (int i = 0; i < tasks.size(); i++) {
            InputOutputTask task = tasks.get(i);
            if (i > 0) {
                task.inputs(outputs);
            } else {
                task.inputs(inputs);
            }
            lastTaskSucceeded = task.doTask();
            outputs = task.outputs();
            if (!lastTaskSucceeded) {
                break;
            }
        }

        // Outputs of the last task run, which is the failing one when the chain stopped early;
        // with no tasks this is null and lastTaskSucceeded stays false.
        return outputs;
	}
}
