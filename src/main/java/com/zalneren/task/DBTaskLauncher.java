/*
 * Convenience entry points that wrap a single DBTasks in a one-element InputOutputTask array and
 * pass it to the execute method inherited from HttpRequest, with optional feedback and priority.
 */
package com.zalneren.task;

import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;

public class DBTaskLauncher extends HttpRequest
{
    public static void executeTasks(EventParams.IFeedback fb, DBTasks task) {
        DBTaskLauncher.execute(fb, new InputOutputTask[] { task });
    }

    public static void executeTasks(DBTasks task) {
        DBTaskLauncher.execute(null, new InputOutputTask[] { task });
    }

    public static void executeTasks(EventParams.IFeedback fb,int priority, DBTasks task) {
        DBTaskLauncher.execute(fb,priority, new InputOutputTask[] { task });
    }
}
