/*
 * Worker that runs the event's tasks in order. The event inputs go to the first task, and each
 * task's outputs go to the next. It stops at the first doTask that returns false. Unless cancel
 * was called, the last output and the success flag are posted to the feedback on the main thread.
 */
package com.lib.trans.event.work;

import android.os.Handler;
import android.os.Looper;

import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.InputOutputTask;

import java.util.List;

/**
 * <h1>任务链工作</h1> 依次执行任务列表，前一个任务的输出作为后一个任务的输入
 * 
 * 
 */

public class TaskChainWork implements BaseWorker {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventParams params;

    private boolean cancelled = false;

    private String workId;

    private boolean success = false;

    private long startExecuteTime;

    public TaskChainWork(EventParams p) {
        this.params = p;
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
    public void run() {

        // Stores the start timestamp, unlike HttpEventWork, which stores a duration.
        startExecuteTime = System.currentTimeMillis();

        List<InputOutputTask> tasks = params.getTasks();

        InputOutputTask task = null;

        Object input = params.getInputs();
        Object output = null;
        // With an empty task list the loop is skipped, so the feedback reports failure with a null
        // output.
        for (int i = 0; i < tasks.size(); i++) {
            task = tasks.get(i);

            if (i > 0) {
                task.inputs(output);
            } else {
                task.inputs(input);
            }

            success = task.doTask();

            // outputs is read before the success check, so a failing step's own output is what
            // gets reported.
            output = task.outputs();

            if (!success) {
                break;
            }
        }

        // 利用HANDLER执行 FEEDBACK
        if (!cancelled) {
            mainHandler.post(new FeedbackNotifier(params, success, output));
        }

    }

    @Override
    public boolean cancel() {
        this.cancelled = true;
        return this.cancelled;
    }

}
