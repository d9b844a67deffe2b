package com.lib.trans.event.queue;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;

/**
 * A tasks dispatcher for which this takes tasks from a blocking queue
 * and dispatches it to a thread executor for execution, as available.
 */
@SuppressWarnings("rawtypes")
final class TaskDispatcher extends Thread {
	/** The queue of tasks to service. */
	private final BlockingQueue<Task<?, ?>> taskQueue;

	/**
	 * Used for telling us to die.
	 */
	private volatile boolean stopped = false;

	/** The task executor */
	private final ExecutorService executor;

	/** For posting responses and errors. */
	private final ResultDelivery resultDelivery;

	/**
	 * Creates a new task dispatcher thread to execute tasks by executor.
	 */
	public TaskDispatcher(BlockingQueue<Task<?, ?>> queue, ExecutorService executor, ResultDelivery resultDelivery) {
		this.taskQueue = queue;
		this.executor = executor;
		this.resultDelivery = resultDelivery;
	}

	/**
	 * Forces this tasks dispatcher to quit immediately. If any tasks
	 * are still in the queue, they are not guaranteed to be processed.
	 */
	public void quit() {
		this.stopped = true;
		this.interrupt();
	}

	@Override
	public void run() {
		// The dispatch thread only hands work over, so it runs at background priority.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		while (true) {
			try {
				// Get a task from the queue and parse/write it.
				final Task task = this.taskQueue.take();
				// Cancelled tasks are finished without running, which also releases the next task
				// waiting on the same key.
				if (task.isCancelled()) {
					task.finish();
					continue;
				}

				//Use executor to execute the request
				if (!this.executor.isShutdown()) {
					// When the executor is shut down the task is neither run nor finished.
					this.executor.execute(new TaskRunnable(task, this.resultDelivery));
				}
			} catch (InterruptedException e) {
				// We may have been interrupted because it was time to quit.
				if (this.stopped) {
					return;
				}
			}
		}
	}
}
