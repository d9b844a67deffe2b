/*
 * Wraps a task for a thread pool. It lowers the running thread to background priority and checks
 * the task first: if it is already cancelled, timed out or succeeded, it calls finish and does not
 * run it. Otherwise it runs executeWithRetry and hands the result to the ResultDelivery.
 */
package com.lib.trans.event.queue;

/**
 * <h1>任务工作类</h1> 本类实现了Runnable，在线程池中执行的对象
 * 
 * 
 */
@SuppressWarnings({ "rawtypes" })
final class TaskRunnable implements Runnable {

    private final Task<?, ?> task;// 待执行任务

    private final ResultDelivery resultDelivery; // 传递结果器

    public TaskRunnable(Task task, ResultDelivery resultDelivery) {
        this.task = task;
        this.resultDelivery = resultDelivery;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        try {
            Result<?> result;

            if (task.isCancelled()) { //判断任务是否被取消
                task.finish();
                return;
            }

            if (task.isTimedOut()) { // 判断任务是否超时
                task.finish();
                return;
            }

            if (task.isSucceeded()) {
                task.finish();
                return;
            }

            result = task.executeWithRetry(); // 执行任务

            // 将结果传递回去
            resultDelivery.postResult(task, result);

        } catch (Throwable e) {

            // Catching Throwable means errors from the checks, from execution or from postResult
            // itself all end up here.
            resultDelivery.postError(task, e);
        }
    }

}
