/*
 * Sends one log record over HTTP and then decides what happens to it. prepare takes the record,
 * isSuccess does the work, and compute returns the response captured there, so compute is only
 * meaningful after isSuccess. A reply with HTTP 200 whose JSON status field is "200" counts as
 * delivered, and the rows listed in urlList are deleted. On any other outcome, an immediate record
 * with no row ids is rewritten by StrategyDispatcher.rebase and inserted.
 */
package com.bi.server.task;

import android.text.TextUtils;
import android.util.Log;

import com.bi.config.event.AsyncTask2;
import com.bi.server.BIManager;
import com.bi.server.config.BIConfig2;
import com.bi.server.appender.HttpAppender;
import com.bi.server.db.BIConstants;
import com.bi.server.db.BIDataAccess;
import com.bi.server.db.BiQuery;
import com.bi.server.strategy.AppenderStrategy;
import com.bi.server.strategy.StrategyDispatcher;
import com.bi.server.strategy.UploadStrategy;

import response.SendResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志发送任务
 */
public class AppenderTask extends AsyncTask2
{

	private static final String TAG = "AppenderTask";
	private BIConstants.BiRecord params = null;
	private SendResponse response = null;

	@Override
	public <Params> void prepare(Params params)
	{
		this.params = (BIConstants.BiRecord) params;
	}

	@Override
	public <TResult> TResult compute()
	{
		return (TResult) response;
	}

	@Override
	public boolean isSuccess()
	{
		if (params != null)
		{
			BIConfig2 config = BIManager.getInstance().getConfig();
			AppenderStrategy strategy = AppenderStrategy.getStrategy(params.appender);
			// Every listed strategy makes the same request; only HTTP_CONSOLE logs the result
			// code. Any other strategy leaves response unchanged, null on a fresh task, which
			// counts as failure below.
			switch (strategy)
			{
				case HTTP_CONSOLE:
					response = doRequest();
					Log.v(TAG, "result: " + (response == null ? "" : response.resultCode));
					break;
				case HTTP_FILE:
					response = doRequest();
					break;
				case HTTP_FILE_CONSOLE:
					response = doRequest();
					break;
				case HTTP:
					//仅上报
					response = doRequest();
					break;
			}

			boolean flag = false;
			if (response != null && response.httpStatus == 200)
			{
				try
				{
					JSONObject responseJson = new JSONObject(response.body);
					String status = responseJson.optString("status");
					response.status = status;
					if (!TextUtils.isEmpty(status) && "200".equals(status))
					{
						flag = true;
						if (params.urlList != null && params.urlList.size() > 0)
						{
							BIDataAccess.deleteBi(new BiQuery(false, true, false, params.urlList));
						}
					}
				}
				catch (JSONException ex)
				{
					ex.printStackTrace();
					Log.e(TAG, ex.getMessage());
				}
			}

			if (!flag)
			{
				// Records with row ids are already stored and simply stay for a later batch; only
				// unstored immediate records need inserting.
				if ((params.urlList == null || params.urlList.size() == 0) && params.strategy == UploadStrategy
						.getStrategy(UploadStrategy.IMMEDIATELY))
				{
					String newJson = StrategyDispatcher.rebase(params.json);
					if (!TextUtils.isEmpty(newJson))
					{
						params.json = newJson;
						BIDataAccess.insertBi(params);
					}
				}
			}

			if (config.debugLog)
			{
				String str = "";
				if (response != null)
				{
					str = "appender http result: " + response.body;
				}
				Log.v("AppenderTask", str);
			}
		}
		// Always true; the delivery outcome is read through compute.
		return true;
	}

	private SendResponse doRequest()
	{
		HttpAppender httpAppender = new HttpAppender(params);
		return httpAppender.request();
	}

}
