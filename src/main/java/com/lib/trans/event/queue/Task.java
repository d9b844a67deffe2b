package com.lib.trans.event.queue;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * A task executed asynchronously by a {@link TaskPool}.
 *
 * 任务
 *
 * @param <I> The type of the task inputs
 * @param <O> The type of the task output
 */
public abstract class Task<I, O> implements Comparable {

	//tag
	private Object tag;

	//task pool
	private transient TaskPool taskPool;

	/**
	 * Order matters: compareExecutionOrder ranks a higher ordinal first, so IMMEDIATE runs before
	 * LOW.
	 */
	public enum Priority {
		LOW,
		NORMAL,
		HIGH,
		IMMEDIATE
	}

	public enum State {
		PENDING,
		EXECUTING,
		FINISHED
	}

	//execute status
	private State state = State.PENDING;

	//used when error happened
	@SuppressWarnings("rawtypes")
	private Result.ErrorListener errorListener;

	@SuppressWarnings("rawtypes")
	public Task(Result.ErrorListener errorListener) {
		this.errorListener = errorListener;
		// The default policy allows zero retries, so the first timeout or execution error is
		// thrown.
		this.setRetryPolicy(new LimitedRetryPolicy());
	}

	public abstract String getKey();

	public abstract void setInputs(I obj);

	/** True if this task has been cancelled. */
	private boolean cancelled = false;

	/** False if the task will be processed; switch to true if the task has time out; */
	private boolean timedOut = false;

	/** True if the response was delivered successfully. */
    private boolean succeeded = false;

	/** The retry policy for this task. */
	private RetryPolicy retryPolicy;

    /** Priority values.  Sent tasks will be processed from higher priorities to lower priorities, in FIFO order. */
    private Priority priority = Priority.NORMAL;

    /** A counter for tasks of identical priority. */
    private Integer sequence;

    public boolean isPending() {
    	return State.PENDING.equals(this.state);
    }

    public boolean isExecuting() {
    	return State.EXECUTING.equals(this.state);
    }

    public boolean isFinished() {
    	return State.FINISHED.equals(this.state);
    }

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isTimedOut() {
		return this.timedOut;
	}

    /**
     * Marking the task has delivered successfully.
     */
    public void markSucceeded() {
        this.succeeded = true;
    }

    public boolean isSucceeded() {
    	return this.succeeded;
    }

    public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setTaskPool(TaskPool taskPool) {
		this.taskPool = taskPool;
	}

    public State getState() {
		return this.state;
	}

	/**
     * Returns the {@link Priority} of this request; {@link Priority#NORMAL} by default.
     */
    public Priority getPriority() {
        return priority;
    }

    /**
     * Sets the task priority
     * @param priority the priority for this task
     */
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    /**
     * Returns the sequence number of this task.
     */
    public final int getSequence() {
        // The sequence is assigned by TaskPool.addTask; comparing a task never added fails, since
        // the sequence is still null.
        if (sequence == null) {
            throw new IllegalStateException("getSequence called before setSequence");
        }
        return sequence;
    }

    /**
     * Sets the sequence number of this task.  Used by {@link TaskPool}.
     */
    final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public RetryPolicy getRetryPolicy() {
        return this.retryPolicy;
    }

    /**
     * Sets the retry policy for this task.
     */
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    @Override
    public int compareTo(Object o) {
    	@SuppressWarnings("unchecked")
        Task<I, O> other = (Task<I, O>)o;
        return compareExecutionOrder(other);
    }

    /**
     * Compare two tasks to smaller than,equal with or larger than each other with their execution order - first;
	 * If two tasks have same priority, the smaller sequence number wins, - second;
	 * If two tasks have different priority, the larger priority wins.
     *
     * @param other The task which will be compared
	 * @return IF {@code this} &lt {@code other}, return a negative integer;
	 *      IF {@code this} == {@code other}, return 0, otherwise a positive integer
     */
    public int compareExecutionOrder(Task other) {
        // Compare priorities first
        Priority left = getPriority();
        Priority right = other.getPriority();
	    // For this NORMAL against other HIGH, 2 - 1 = 1, so the HIGH task sorts first; with equal
	    // priorities, sequences 3 and 5 give -2, so the earlier task sorts first.
	    int result = (left == right ? sequence - other.sequence : right.ordinal() - left.ordinal());

	    return result;
    }

    /**
     * Try to execute this task, stills keep the task if need retry
     * @return When the task executed successfully, return data;
	 *      otherwise there must be some error;
	 *      if the error is a {@code TimeoutError}, timedOut must be {@code true}
     */
    final Result<O> executeWithRetry() throws Throwable {
	    // Loops until doWork returns or the policy rethrows; exceptions other than timeout and
	    // execution errors leave at once with no retry.
	    this.state = State.EXECUTING;
	    this.timedOut = false;
	    O result = null;
	    while (true) {
		    try {
			    //此处内部会处理超时，超时后会抛出异常
			    result = this.doWork();
			    return Result.of(result);
		    } catch (TimeoutException timeout) {
			    //超时会抛出异常
			    this.timedOut = true;
			    this.retryOrThrow(timeout);
		    } catch (ExecutionException error) {
			    // The cause is unwrapped, so it is the cause that gets rethrown and delivered.
			    this.retryOrThrow(error.getCause());
		    }
	    }
    }

	private void retryOrThrow(Throwable error) throws Throwable {
		// Without a policy the first failure is thrown at once.
		if(this.retryPolicy == null) {
			throw error;
		}

		//further considerations
		this.retryPolicy.retryOrNot(error);
	}

    /**
     * Only a task added to a pool releases its key slot and drops its error listener here; after
     * that deliverError reaches no one.
     */
    void finish() {
        this.state = State.FINISHED;
        if (this.taskPool != null) {
	        this.taskPool.onTaskFinished(this);

            this.clearListener();
        }
    }

	@SuppressWarnings("rawtypes")
	protected void clearListener() {
		this.errorListener = null;
	}

	/**
	 * Only sets a flag; a running doWork is not interrupted, and the dispatcher and delivery check
	 * the flag before acting.
	 */
	public void cancel() {
		this.cancelled = true;
	}

	/**
	 * Delivers error message to the ErrorListener that the Task was
	 * initialized with.
	 *
	 * @param error Error details
	 */
	@SuppressWarnings("unchecked")
	public void deliverError(Throwable error) {
		if (this.errorListener != null) {
			this.errorListener.onError(error);
		}
	}

	/**
	 * Delivers a successful task result data to originated caller
	 *
	 * @param data The parsed result of this task
	 */
	protected abstract void deliverResult(O data);

	/**
	 * Executes the real logic of this task
	 */
	protected abstract O doWork() throws Exception;

	public abstract I getInputs();

}
