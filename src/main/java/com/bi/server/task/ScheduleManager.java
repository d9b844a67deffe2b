/*
 * Singleton that drives periodic uploads. start replaces any running timer with one that enqueues
 * a SCHEDULE message at once and then every config.logInterval milliseconds. stop cancels both the
 * timer and its task. The executing flag is true only while the timer thread enqueues, and
 * CleanTask reads it to skip trimming at that moment.
 */
package com.bi.server.task;

import com.bi.server.BIManager;
import com.bi.server.config.BIConfig2;
import com.bi.server.queue.Message;
import com.bi.server.queue.QueueManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 任务调度引导单例
 */
public class ScheduleManager
{

	static final String TAG = "ScheduleManager";

	private static ScheduleManager instance;

	/**
	 * 任务是否正在运行
	 */
	private boolean       running   = false;
	/**
	 * 任务是否正在执行
	 */
	private boolean       executing = false;
	/**
	 * 任务调度时钟
	 */
	private Timer    timer     = null;
	/**
	 * 任务调度时钟任务
	 */
	private TimerTask timerTask = null;

	/**
	 * 获取任务调度引导单例
	 *
	 * @return 调度引导单例
	 */
	public static ScheduleManager getInstance()
	{
		// Double-checked locking: the outer check avoids taking the lock after the instance
		// exists.
		if (instance == null)
		{
			synchronized (ScheduleManager.class)
			{
				if (instance == null)
				{
					instance = new ScheduleManager();
				}
			}
		}
		return instance;
	}

	private ScheduleManager()
	{
	}

	/**
	 * 任务是否正在运行
	 */
	public boolean isRunning()
	{
		return running;
	}

	/**
	 * 启动任务调度引导
	 */
	synchronized public void start()
	{

		// 停止调度引导
		stop();

		running = true;
		BIConfig2 config = BIManager.getInstance().getConfig();

		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				executing = true;
				Message message = new Message();
				message.type = Message.MessageType.SCHEDULE;
				QueueManager.getInstance().enqueue(message);
				executing = false;
			}
		};
		// logInterval is read once here, so a changed interval applies only after the next start.
		timer.schedule(timerTask, 0, config.logInterval);
	}

	/**
	 * 任务调度引导是否正在执行
	 */
	public boolean isExecuting()
	{
		return executing;
	}

	/**
	 * 停止任务调度
	 */
	synchronized public void stop()
	{
		running = false;
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if (timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
		}
	}
}
