/*
 * Stores each incoming record and, when the scheduler is idle and count checking is on, trims the
 * table. With 1000 or more rows, 50 rows are deleted per call. The return value compares the count
 * against config.maxLogCount, a separate limit from the 1000 trim threshold.
 */
package com.bi.server.task;

import com.bi.config.event.AsyncTask2;
import com.bi.server.BIManager;
import com.bi.server.config.BIConfig2;
import com.bi.server.db.BIConstants;
import com.bi.server.db.BIDataAccess;
import com.bi.server.db.BiQuery;

/**
 * 清理任务
 */
public class CleanTask extends AsyncTask2
{
	/**
	 * 本地最多保存的日志容量1000条
	 */
	static final int MAX_LOG_COUNT = 1000;

	/**
	 * 清理时候每个批次的数量
	 */
	static final int CLEAN_BATCH_SIZE = 50;



	BIConstants.BiRecord params;

	@Override
	public <Params> void prepare(Params params)
	{
		this.params = (BIConstants.BiRecord) params;
	}

	@Override
	public <TResult> TResult compute()
	{
		return (TResult) params;
	}

	@Override
	public boolean isSuccess()
	{
		BIDataAccess.insertBi(params);
		BIConfig2 config = BIManager.getInstance().getConfig();
		if (!ScheduleManager.getInstance().isExecuting() && config.checkCount)
		{
			// The count is taken before trimming; e.g. 1000 rows leads to 50 deleted, and true is
			// returned if maxLogCount is 1000 or less.
			int count = BIDataAccess.countBi(new BiQuery(false, false, true,""));
			if (count >= MAX_LOG_COUNT)
			{
				BiQuery bi = new BiQuery(false, false, false, "limit " + CLEAN_BATCH_SIZE);
				bi.setLimited(true);
				BIDataAccess.deleteBi(bi);
			}
			return count >= config.maxLogCount;
		}

		return false;
	}
}
