/*
 * Queues a COUNT message each time it runs and always reports success; the record from prepare is
 * only handed back by compute.
 */
package com.bi.server.task;

import com.bi.config.event.AsyncTask2;
import com.bi.server.db.BIConstants;
import com.bi.server.queue.Message;
import com.bi.server.queue.QueueManager;

/**
 * 计数任务
 */
public class CountTask extends AsyncTask2
{
	static final String TAG = "CountTask";

	private BIConstants.BiRecord params;

	@Override
	public <Params> void prepare(Params params)
	{
		this.params = (BIConstants.BiRecord) params;
	}

	@Override
	public <TResult> TResult compute()
	{
		return (TResult) this.params;
	}

	@Override
	public boolean isSuccess()
	{
		Message message = new Message();
		message.type = Message.MessageType.COUNT;
		QueueManager.getInstance().enqueue(message);
		return true;
	}
}
