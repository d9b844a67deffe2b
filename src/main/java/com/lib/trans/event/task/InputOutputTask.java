package com.lib.trans.event.task;

/**
 * <h1>任务的输入输出接口</h1> 定义任务的执行生命周期
 * 
 * 
 */
public abstract class InputOutputTask {

	/**
	 * 任务的输入
	 */
	public abstract <Params> void inputs(Params param);

	/**
	 * 任务的输出
	 */
	public abstract <TResult> TResult outputs();

	/**
	 * 执行任务
	 */
	public abstract boolean doTask();
}
