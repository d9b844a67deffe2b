package com.lib.trans.event.queue;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A task dispatch queue with a thread pool of executors.
 *
 * Calling {@link #addTask(Task)} will enqueue the given Task for dispatch,
 * executing it on a worker thread, and then delivering
 * the result through the {@link ResultDelivery}.
 */
public class TaskPool {

    /** Used for generating monotonically-increasing sequence numbers for task. */
    private final AtomicInteger sequenceCounter = new AtomicInteger();

    /**
     * Staging area for task that are already being executed so that they can
     * be cancelled. Any task queuing or executing is held in a set.
     */
    private final Set<Task<?, ?>> allTasks = new HashSet<Task<?, ?>>();

    /**
     * The queue for tasks that are ready to run.
     */
    private final PriorityBlockingQueue<Task<?, ?>> readyQueue = new PriorityBlockingQueue<Task<?, ?>>();

    /**
     * Map of tasks currently being processed, by key.  The value is a queue of requests
     * to process which have the same key. If there is no queue, there is a value of null.
     */
    private final Map<String, Queue<Task<?, ?>>> keyedQueues =
            new HashMap<>();

    /** The task dispatcher that takes tasks from the queue and executes them. */
    private TaskDispatcher dispatcher;

    /** A tasks executor that execute the work */
    private ExecutorService executorService;

    private final ResultDelivery resultDelivery;

    /**
     * True if running started, false if has not started or been
     * shut down.
     */
    private volatile boolean started = false;

    private final List<TaskPoolListener> listeners;

    /**
     * 依赖注入
     * @param resultDelivery the delivery mechanism for posting results
     */
    public TaskPool(ResultDelivery resultDelivery) {
    	this.listeners = new ArrayList<TaskPoolListener>();
        this.resultDelivery = resultDelivery;
    }

    /**
     * Starts the tasks pool.
     */
    public synchronized void start() {
        // Any earlier dispatcher and executor are stopped first, so calling start twice leaves one
        // of each; this also drops queued tasks and resets the sequence.
        shutdown();

        try {
	        this.executorService = this.createExecutorService();

	        // Create pool and start it.
	        this.dispatcher = new TaskDispatcher(this.readyQueue, this.executorService, this.resultDelivery);
	        this.dispatcher.start();

            this.started = true;
        } catch (Exception e) {
            // If the executor or dispatcher cannot be set up, the pool stays stopped and addTask
            // returns null.
            this.shutdown();
        }
    }

    /**
     * Creates the executor service that runs the tasks; override it to use another one.
     * @return the executor service
     */
    protected ExecutorService createExecutorService() {
        // 7 core threads, 10 max, 1 second keep-alive; because the queue is unbounded it never
        // fills, so at most 7 threads run and further tasks wait in it.
        return new ThreadPoolExecutor(
		        7, 10, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()
        );
    }

	/**
	 * Shutdown the pools
	 */
	public synchronized void shutdown() {
		// Cleared first so addTask calls made from here on return null.
		this.started = false;

		if (this.dispatcher != null) {
			this.dispatcher.quit();
		}

		//anyway, shutdown the service now.
		if (this.executorService != null) {
			this.executorService.shutdownNow();
		}

		synchronized (this.allTasks) {
			this.allTasks.clear();
			this.readyQueue.clear();
			this.keyedQueues.clear();
			// The sequence restarts at 0, so the first task added after a restart gets 1.
			this.sequenceCounter.set(0);
		}
	}

    /**
     * Gets the count of tasks that are either currently being executed or
     * waiting to be processed.
     */
    public int getTaskCount() {
        return this.allTasks.size();
    }

    /**
     * Gets a sequence number.
     */
    private int nextSequence() {
        // Sequences start at 1 and rise with each add; they break ties between equal priorities in
        // FIFO order.
        return this.sequenceCounter.incrementAndGet();
    }

    /**
     * Adds a Task to the dispatch queue.
     * @param task The Task to process
     * @return the task, or null if the pool has not been started
     */
    public <I, O> Task<I, O> addTask(Task<I, O> task) {
        // If the pool has been stopped just give up.
        if (!this.started) {
        	return null;
        }

        // first add task's host and sequence guys
        task.setTaskPool(this);
        // The sequence must be set before the task reaches any queue, since both the ready queue
        // and the staged queues order tasks by it.
        task.setSequence(this.nextSequence());
	    synchronized (this.allTasks) {
            this.allTasks.add(task);
        }

	    synchronized (this.listeners) {
		    for (TaskPoolListener<?, ?> listener : this.listeners) {
			    @SuppressWarnings("unchecked")
			    TaskPoolListener<I, O> l = (TaskPoolListener<I, O>)listener;

			    // Listeners run on the caller's thread while the listeners lock is held; the count
			    // already includes this task.
			    l.onAdd(task, this.getTaskCount());
		    }
	    }

	    return this.enqueue(task);
    }

    /**
     * Enqueue the task into pool queue
     */
    private <I, O> Task<I, O> enqueue(Task<I, O> task) {
	    // If the task has no key, put it directly in the ready queue.
        if (TextUtils.isEmpty(task.getKey())) {
            // A null or empty key skips the per-key serialization, so such tasks may run in
            // parallel.
            this.readyQueue.add(task);
        } else {
	        // Insert request into stage if there's already a request with the same key in flight.
	        synchronized (this.keyedQueues) {
                String key = task.getKey();
                // A key in the map means a task with that key is queued or running; the value is
                // null until a second one arrives. Example: for three tasks with key k, the first
                // goes to the ready queue and the other two wait here.
                if (this.keyedQueues.containsKey(key)) {
                    Queue<Task<?, ?>> stagedRequests = this.keyedQueues.get(key);
                    if (stagedRequests == null) {
                        // first waiting task for this key
                        stagedRequests = new PriorityQueue<Task<?, ?>>();
                    }
                    stagedRequests.add(task);
                    // Put back because the staged queue may have just been created.
                    this.keyedQueues.put(key, stagedRequests);
                } else {
                    // Insert 'null' queue for this key, this keeps following tasks with this key out of the ready queue
                    this.keyedQueues.put(key, null);
                    this.readyQueue.add(task);
                }
	        }
        }
        return task;
    }

	/**
	 * Called from {@link Task#finish()}，if a task has finished or been canceled, close all related stuffs and release resources
	 */
    <I, O> void onTaskFinished(Task<I, O> task) {
	    // Remove from the set of allTasks.
	    synchronized (this.allTasks) {
		    this.allTasks.remove(task);
	    }

	    synchronized (this.listeners) {
		    for (TaskPoolListener<?, ?> listener : this.listeners) {
			    @SuppressWarnings("unchecked")
			    TaskPoolListener<I, O> l = (TaskPoolListener<I, O>)listener;

			    // The count passed here already excludes this task.
			    l.onRemove(task, this.getTaskCount());
		    }
	    }

        if(!TextUtils.isEmpty(task.getKey())) {
            synchronized (this.keyedQueues) {
                String key = task.getKey();
                Queue<Task<?, ?>> waitingRequests = this.keyedQueues.get(key);
                // Only one waiting task is released per finish and the key stays mapped, so tasks
                // sharing a key never run at the same time.
                if (waitingRequests != null && !waitingRequests.isEmpty()) {
                    // Move the next request for this key to the ready queue for next processing
                    Task<?, ?> ready = waitingRequests.poll();
                    this.readyQueue.add(ready);
                } else {
                    // With nothing waiting the key is removed, so the next task with it goes
                    // straight to the ready queue.
                    this.keyedQueues.remove(key);
                }
            }
        }
    }

    public List<Task<?, ?>> getAllTasks() {
	    return this.findTasks(new RequestFilter() {
		    @Override
		    public boolean apply(Task<?, ?> other) {
			    return true;
		    }
	    });
    }

	/**
	 * Retrieve every tasks that in the pool and match the filter condition
	 */
	public List<Task<?, ?>> findTasks(RequestFilter filter) {
        // A snapshot taken under the lock; later changes to the pool do not alter it.
        List<Task<?, ?>> matchedTasks = new LinkedList<Task<?, ?>>();

	    synchronized (this.allTasks) {
            for(Task<?, ?> task : this.allTasks) {
	            if(filter.apply(task)) {
		            matchedTasks.add(task);
	            }
            }
        }

	    return matchedTasks;
    }

    /**
     * Finds the tasks whose tag is the given object.
     */
    public List<Task<?, ?>> findTasksByTag(final Object tag) {
	    return this.findTasks(new RequestFilter() {
		    @Override
		    public boolean apply(Task<?, ?> task) {
			    // Tags are compared by identity, not by equals.
			    if (task.getTag() == tag) {
				    return true;
			    }
			    return false;
		    }
	    });
    }

    /**
     * Finds the tasks with the given key.
     */
    public List<Task<?, ?>> findTasksByKey(final String key) {
	    return this.findTasks(new RequestFilter() {
		    @Override
		    public boolean apply(Task<?, ?> task) {
			    // TextUtils.equals treats two null keys as equal.
			    if(TextUtils.equals(task.getKey(), key)) {
				    return true;
			    }
			    return false;
		    }
	    });
    }

    public void cancelAll() {
	    this.cancelMatching(new RequestFilter() {
		    @Override
		    public boolean apply(Task<?, ?> task) {
			    return true;
		    }
	    });
    }

    /**
     * Only flags tasks; they leave the pool when the dispatcher or the delivery calls finish, and
     * a staged task stays staged until its key releases it.
     */
    public void cancelMatching(RequestFilter filter) {
	    synchronized (this.allTasks) {
		    for (Task<?, ?> task : this.allTasks) {
			    if (filter.apply(task)) {
				    task.cancel();
			    }
		    }
        }
    }

    /**
     * Cancels the tasks whose tag is the given object.
     */
    public void cancelByTag(final Object tag) {
	    this.cancelMatching(new RequestFilter() {
		    @Override
		    public boolean apply(Task<?, ?> task) {
			    if (task.getTag() == tag) {
				    return true;
			    }
			    return false;
		    }
	    });
    }

    /**
     * Cancels the tasks with the given key.
     */
    public void cancelByKey(final String key) {
	    this.cancelMatching(new RequestFilter() {
		    @Override
		    public boolean apply(Task<?, ?> task) {
			    if(TextUtils.equals(task.getKey(), key)) {
				    return true;
			    }
			    return false;
		    }
	    });
    }

    /**
     * Adds a task pool listener.
     * @param <I> In data
     * @param <O> Out data
     */
    public <I, O> void addListener(TaskPoolListener<I, O> listener) {
	    // Listeners are guarded by their own list lock, separate from the allTasks lock.
	    synchronized (this.listeners) {
            this.listeners.add(listener);
	    }
    }

    /**
     * Remove a specified task pool listener
     */
    public <I, O> void removeListener(TaskPoolListener<I, O> listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

	/**
	 * Supply a filter for filter out some tasks which do not require to be added to the find list.
	 */
	public interface RequestFilter {
		/**
		 * Test if the given task should be included or not.
		 */
		public boolean apply(Task<?, ?> task);
	}

	/**
	 * Supply listeners to monitor tasks added to and removed from the pool
	 * @param <I> In data
	 * @param <O> Out data
	 */
	public interface TaskPoolListener<I, O> {
		/**
		 * Callback when the given task added successfully
		 */
		public void onAdd(Task<I, O> task, int taskCount);

		/**
		 * Callback when the given task removed from the pool
		 */
		public void onRemove(Task<I, O> task, int taskCount);
	}

}
