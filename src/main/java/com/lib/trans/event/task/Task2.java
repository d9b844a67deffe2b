/*
 * One-method task mapping Params to TResult, with 200 and -1 as status constants.
 */
package com.lib.trans.event.task;

public abstract class Task2<Params, TResult> {

	protected static final int SUCCESS = 200;

	protected static final int ERROR = -1;

	public abstract TResult doTask(Params params);
}
