/*
 * Checks whether a URL is a test endpoint by posting a fixed JSON body. result becomes true only
 * for HTTP 200 with a non-empty JSON body whose env field is "test"; parse errors leave it false.
 * isSuccess always returns true, so callers read the verdict through compute.
 */
package com.bi.server.task;

import android.text.TextUtils;
import android.util.Log;

import com.bi.config.event.AsyncTask2;
import com.bi.domain.http.HttpResponse;
import com.bi.domain.http.HttpUtil;

import org.json.JSONObject;

/**
 * 测试任务
 */
public class TestTask extends AsyncTask2
{
	static final String TAG = "TestTask";

	String url;
	Boolean result = false;

	@Override
	public <Params> void prepare(Params params)
	{
		this.url = (String) params;
	}

	@Override
	public <TResult> TResult compute()
	{
		return (TResult) result;
	}

	@Override
	public boolean isSuccess()
	{
		HttpResponse response = HttpUtil.post(url, null, null, "{\"test\": \"test\"}");
		if (response.getHttpStatus() == 200)
		{
			try
			{
				Log.v(TAG, "the test check result..." + response.getBody());
				if (!TextUtils.isEmpty(response.getBody()))
				{
					JSONObject json = new JSONObject(response.getBody());
					if ("test".equals(json.getString("env")))
					{
						result = true;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return true;
	}
}
