/*
 * Wraps data, a feedback callback and a task into one EventParams and hands it to the shared
 * TaskExecutor to run.
 */
package com.bi.server.net;

import com.bi.config.common.TaskExecutor;
import com.bi.config.event.AsyncTask2;
import com.bi.config.event.EventParams;

public class EventDispatcher
{
    
    public static void dispatchEvent(Object data, EventParams.IFeedback callback, AsyncTask2 task)
    {
        EventParams evt = new EventParams(data, callback, task);
        TaskExecutor.getInstance().executeEvent(evt);
    }
    
}
