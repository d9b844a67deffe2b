/*
 * Runs a stack of in-app pages inside one host activity by turning navigation requests into queued
 * lifecycle tasks. Each request method changes pageStack at once, appends PageTask entries to
 * taskQueue and posts this object to its Handler. run then advances only the head task by one
 * lifecycle step per call and reposts itself while tasks remain, so steps for different pages
 * never interleave and follow queue order. Nothing runs until setSingleActivity has supplied a
 * host.
 */
package com.lib.control;

import android.net.Uri;
import android.os.Handler;

import com.lib.control.activity.SingleActivity;
import com.lib.control.page.PageActivity;
import com.lib.service.ServiceManager;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

public class PageControlImpl implements IPageControl, Runnable {

    private static final String TAG = "PageControlImpl";

    public void setSingleActivity(SingleActivity activity) {
        singleActivity = activity;
    }

    /**
     * Host activity; run does nothing while it is null, and each constructed page becomes its
     * current page.
     */
    private SingleActivity singleActivity;
    /**
     * Bound to the looper of the thread that constructs this object, so run executes on that
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * Pages in navigation order with the visible page on top; requests change it immediately,
     * ahead of the queued lifecycle work.
     */
    private Stack<PageRecord> pageStack = new Stack<PageRecord>();
    private Queue<PageTask> taskQueue = new LinkedList<PageTask>();

    @Override
    public void startPage(Uri uri, Class<? extends PageActivity> pageClassName) {
        PageRecord record;
        PageTask task;

        ServiceManager.getLogService().develop(TAG, "startPage");

        // The current top page is frozen: it is saved, paused, stopped and detached from its
        // instance, but its record stays on the stack.
        if (!pageStack.isEmpty()) {
            record = pageStack.peek();
            task = new PageTask(PageTask.Target.TARGET_FREEZE, PageTask.Todo.saveInstanceState, record);
            taskQueue.add(task);
        }

        record = new PageRecord(pageClassName);
        record.setUri(uri);
        // construct is followed by create, start and resume on later run calls.
        task = new PageTask(PageTask.Target.TARGET_JUMP, PageTask.Todo.construct, record);
        taskQueue.add(task);
        // Pushed before any task runs, so getTopRecord reports the new page straight away.
        pageStack.push(record);

        handler.post(this);
    }

    @Override
    public void finishAndStartPage(Uri uri, Class<? extends PageActivity> pageClassName) {
        PageRecord record;
        PageTask task;

        ServiceManager.getLogService().develop(TAG, "finishAndStartPage");

        // With no page to replace, nothing is queued and the new page is not opened.
        if (pageStack.isEmpty()) {
            ServiceManager.getLogService().publish(TAG, "backToPage --> Page Stack is empty, shouldn't come here !!!");
            return;
        }

        if (!pageStack.isEmpty()) {
            // The old top is finished (pause, stop, destroy) before the new page is constructed in
            // its place, so the stack size is unchanged.
            record = pageStack.pop();
            task = new PageTask(PageTask.Target.TARGET_FINISH, PageTask.Todo.pause, record);
            taskQueue.add(task);
        }

        record = new PageRecord(pageClassName);
        record.setUri(uri);
        task = new PageTask(PageTask.Target.TARGET_JUMP, PageTask.Todo.construct, record);
        taskQueue.add(task);
        pageStack.push(record);

        handler.post(this);
    }

    @Override
    public void finishPage(Uri uri) {
        PageRecord record;
        PageRecord topRecord;
        PageTask task, topTask;

        ServiceManager.getLogService().publish(TAG, "finishPage");

        if (pageStack.isEmpty()) {
            ServiceManager.getLogService().publish(TAG, "backToPage --> Page Stack is empty, shouldn't come here !!!");
            return;
        }

        // The uri argument is not consulted; the top page is always the one finished.
        record = pageStack.pop();
        task = new PageTask(PageTask.Target.TARGET_FINISH, PageTask.Todo.pause, record);
        // Example: with stack [A, B], B is paused, stopped and destroyed, then A is rebuilt from a
        // new instance through construct, create, start and resume; finishing the last page queues
        // only its finish.
        if (pageStack.isEmpty()) {
            taskQueue.add(task);
        } else {
            topRecord = pageStack.peek();
            taskQueue.add(task);
            topTask = new PageTask(PageTask.Target.TARGET_RESTORE, PageTask.Todo.construct, topRecord);
            taskQueue.add(topTask);
        }

        handler.post(this);
    }

    public void clearStack() {
        PageTask task;
        PageRecord record;

        ServiceManager.getLogService().publish(TAG, "emptyStack");

        if (pageStack.isEmpty()) {
            ServiceManager.getLogService().publish(TAG, "backToPage --> Page Stack is empty, shouldn't come here !!!");
            return;
        }

        // Only the top page gets a finish task; the pages below get no lifecycle tasks and have
        // their server destroyed, attributes cleared and registry entry removed at once.
        record = pageStack.pop();
        task = new PageTask(PageTask.Target.TARGET_FINISH, PageTask.Todo.pause, record);
        taskQueue.add(task);

        while (!pageStack.isEmpty()) {
            record = pageStack.pop();

            if (record.cache != null) {
                ServiceManager.getLogService().develop(TAG, "emptyStack clear page cache: " + record.pageClass.getName());
                if (record.cache.server != null) {
                    ServiceManager.getLogService().develop(TAG, "emptyStack destroy page server: " + record.pageClass.getName());
                    record.cache.server.onDestroy();
                    record.cache.server = null;
                }
                record.cache.attributes.clear();
                record.cache.attributes = null;
            }
            PageCacheRegistry.getInstance().removeCache(record.uuid);
        }

        handler.post(this);
    }

    // 返回栈中指定类的页面，并结束其上方的所有页面
    @Override
    public void backToPage(Uri uri, Class<? extends PageActivity> pageClassName) {
        PageRecord record;
        PageTask task;
        int i;
        boolean flag = false;
        boolean popped = false;

        ServiceManager.getLogService().publish(TAG, "backToPage");

        if (pageStack.isEmpty()) {
            ServiceManager.getLogService().publish(TAG, "backToPage --> Page Stack is empty, shouldn't come here !!!");
            return;
        }

        // Searches from the bottom (index 0) upward; if no page of the class is on the stack, the
        // call changes nothing.
        for (i = 0; i < pageStack.size(); i++) {
            if (pageStack.get(i).pageClass.equals(pageClassName)) {
                flag = true;
                break;
            }
        }

        if (!flag) {
            return;
        }

        // Pops from the top until the first match, so when several pages share the class the
        // topmost one is kept.
        while (!pageStack.isEmpty()) {
            record = pageStack.peek();
            if (record.pageClass.equals(pageClassName)) {
                // If the target is already on top, nothing is queued and it keeps running
                // untouched.
                if (popped) {
                    task = new PageTask(PageTask.Target.TARGET_RESTORE, PageTask.Todo.construct, record);
                    taskQueue.add(task);
                }
                break;
            } else {
                record = pageStack.pop();
                popped = true;
                task = new PageTask(PageTask.Target.TARGET_FINISH, PageTask.Todo.pause, record);
                // A page whose record state is stopped skips pause and stop and goes straight to
                // destroy. Example: backToPage(A) on [A, B, C] finishes C, then B, then restores
                // A.
                if (record.getState() == PageRecord.State.stopped) {
                    task.todo = PageTask.Todo.destroy;
                }
                taskQueue.add(task);
            }
        }

        handler.post(this);
    }

    @Override
    public void run() {
        PageTask task;

        // Returning here does not repost, so remaining tasks wait until a later request posts this
        // object again.
        if (taskQueue.isEmpty() || singleActivity == null) {
            return;
        }

        // Peeked, not polled: the task leaves the queue only after its last step or when its page
        // has no instance.
        task = taskQueue.peek();

        // A finished page with no instance when its task comes up was frozen, so no destroy step
        // releases its cache and registry entry; they are released here, as clearStack does.
        if (PageTask.Target.TARGET_FINISH == task.target && task.record.getActivity() == null) {
            if (task.record.cache != null) {
                if (task.record.cache.server != null) {
                    task.record.cache.server.onDestroy();
                    task.record.cache.server = null;
                }
                task.record.cache.attributes.clear();
                task.record.cache.attributes = null;
            }
            PageCacheRegistry.getInstance().removeCache(task.record.uuid);
        }

        switch (task.todo) {
        case construct:
            PageActivity activity = null;
            try {
                // Each construct builds a fresh instance through the no-argument constructor; a
                // failure is rethrown as a RuntimeException out of run, halting the queue.
                activity = task.record.pageClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            // The new page is set as the host's current page and linked to its record before
            // create is called on it.
            singleActivity.setCurrentPage(activity);
            activity.setSingleActivity(singleActivity);
            activity.setPageRecord(task.record);
            task.record.setActivity(activity);

            // The task stays at the head; the next run call creates the page.
            task.todo = PageTask.Todo.create;
            break;
        case create:
            // An instance cleared by an earlier task drops this task without further steps.
            if (task.record.getActivity() == null) {
                taskQueue.poll();
                break;
            }

            task.record.getActivity().create();
            task.todo = PageTask.Todo.start;
            break;
        case start:
            if (task.record.getActivity() == null) {
                taskQueue.poll();
                break;
            }

            task.record.getActivity().start();
            task.todo = PageTask.Todo.resume;
            break;
        case resume:
            if (task.record.getActivity() == null) {
                taskQueue.poll();
                break;
            }

            task.record.getActivity().resume();
            // resume is the last step of jump and restore tasks.
            taskQueue.poll();
            break;
        case saveInstanceState:
            if (task.record.getActivity() == null) {
                taskQueue.poll();
                break;
            }

            task.record.getActivity().saveInstanceState();
            // After saving state a freeze task continues with pause.
            task.todo = PageTask.Todo.pause;
            break;
        case pause:
            if (task.record.getActivity() == null) {
                taskQueue.poll();
                break;
            }

            task.record.getActivity().pause();
            task.todo = PageTask.Todo.stop;
            break;
        case stop:
            if (task.record.getActivity() == null) {
                taskQueue.poll();
                break;
            }

            task.record.getActivity().stop();
            // A frozen page is detached from host and record after stop, leaving its record on the
            // stack without an instance; a finishing page goes on to destroy.
            if (PageTask.Target.TARGET_FREEZE == task.target) {
                task.record.getActivity().getSingleActivity().setCurrentPage(null);
                task.record.getActivity().setSingleActivity(null);
                task.record.getActivity().setPageRecord(null);
                task.record.setActivity(null);
                taskQueue.poll();
            } else if (PageTask.Target.TARGET_FINISH == task.target) {
                task.todo = PageTask.Todo.destroy;
            }
            break;
        case destroy:
            if (task.record.getActivity() == null) {
                taskQueue.poll();
                break;
            }

            task.record.getActivity().destroy();
            // Clearing the instance lets later tasks for this record see that it is gone.
            task.record.setActivity(null);
            taskQueue.poll();
            break;
        default:
            break;
        }

        // Each step runs as its own message, so the looper regains control between lifecycle
        // calls.
        if (!taskQueue.isEmpty()) {
            handler.post(this);
        }
    }

    /**
     * Returns null when the stack is empty.
     */
    public PageRecord getTopRecord() {
        if (!pageStack.isEmpty()) {
            return pageStack.peek();
        }
        return null;
    }

    public int getStackSize() {
        return pageStack.size();
    }

    public static class PageTask {
        public enum Target {
            /**
             * JUMP and RESTORE run construct through resume; FREEZE runs saveInstanceState through
             * stop and then detaches; FINISH runs pause through destroy.
             */
            TARGET_JUMP, TARGET_RESTORE, TARGET_FREEZE, TARGET_FINISH
        }

        public enum Todo {
            construct, create, start, resume, saveInstanceState, pause, stop, destroy,
        }

        public Target target;
        public Todo todo;
        public PageRecord record;

        public PageTask(Target t, Todo todo, PageRecord record) {
            this.target = t;
            this.todo = todo;
            this.record = record;
        }
    }
}
