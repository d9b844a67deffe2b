/*
 * Turns one incoming BI payload into the JSON to store or send and passes it to
 * StrategyDispatcher.dispatch. buildLogJson shapes the payload by API version. The default and
 * BISDK_1 formats only gain a log_count. BISDK_2 applies the configured deprecated and immediate
 * filters, injects cached base_info, and wraps logs in an array for immediate records.
 * checkUploadStrategy can change params.strategy, so it has to run before that wrapping. Errors go
 * to UploadErrorLogHelper, and isSuccess always returns true.
 */
package com.bi.server.task;

import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.bi.config.event.AsyncTask2;
import com.bi.server.BIManager;
import com.bi.server.UploadErrorLogHelper;
import com.bi.server.config.BIConfig2;
import com.bi.server.db.BIConstants;
import com.bi.server.db.BIDataAccess;
import com.bi.server.strategy.StrategyDispatcher;
import com.bi.server.strategy.UploadStrategy;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生成BI任务
 */
public class GenerateBiTask extends AsyncTask2
{
	static final String TAG = "GenerateBiTask";
	GenerateParams params;

	@Override
	public <Params> void prepare(Params params)
	{
		this.params = (GenerateParams) params;
	}

	@Override
	public <TResult> TResult compute()
	{
		return null;
	}

	@Override
	public boolean isSuccess()
	{
		try {
			// An empty string, from the deprecated filter or an empty input, means nothing is
			// dispatched.
			String json = buildLogJson(params.biJson, params.appKey, params.logCount,  params.apiVersion);
			if (!TextUtils.isEmpty(json)) {
				StrategyDispatcher.dispatch(params.logJson, params.strategy, params.uploadStrategy, params.apiVersion, json);
			}
		} catch (Exception e) {
			String errMsg;
			if (TextUtils.isEmpty(e.getMessage())) {
				errMsg = "生成bi错误";
			} else {
				errMsg = e.getMessage();
			}
			// An exception with no message falls back to a fixed error text so the report is never
			// empty.
			Log.v(TAG, errMsg);

			//上报错误日志
			UploadErrorLogHelper.getInstance().uploadErrorLog(params.strategy, params.logJson, "generateBi", errMsg, "");
		}

		return true;
	}



	/**
	 * 检查紧急发送策略是否指定某个值现实发送
	 * @return true表示不废弃，false表示废弃
	 */
	private boolean checkUploadStrategy(JSONObject json) {
		BIConfig2 config = BIManager.getInstance().getConfig();

		// Deprecated rules run first, so a record matching both maps is dropped, not promoted. A
		// rule matches when the record has the key with a non-empty value in its list; e.g.
		// {"event":"x"} against logDeprecated {event:[x]} returns false.
		Map<String, List<String>> logDeprecatedMap = config.logConfig.get("logDeprecated");
		if (null !=logDeprecatedMap) {
			Set<String> logDeprecatedMapKeys = logDeprecatedMap.keySet();
			for (String key : logDeprecatedMapKeys){
				if ( json.has(key) )
				{
					String val = json.optString(key);
					List<String> values = logDeprecatedMap.get(key);
					if ( !TextUtils.isEmpty(val) && values.contains(val) ) {
						return false;
					}
				}
			}
		}

		// A match here sets the task's strategy to IMMEDIATELY, which later makes buildLogJson
		// wrap logs in an array.
		Map<String, List<String>> logImmediatelyMap = config.logConfig.get("logImmediately");
		if (null !=logImmediatelyMap) {
			Set<String> logImmediatelyMapKyes = logImmediatelyMap.keySet();
			for (String key : logImmediatelyMapKyes){
				if ( json.has(key) )
				{
					String val = json.optString(key);
					List<String> values = logImmediatelyMap.get(key);
					if ( !TextUtils.isEmpty(val) && values.contains(val) ) {
						params.strategy = UploadStrategy.getStrategy(UploadStrategy.IMMEDIATELY);
						return true;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 构造发送日志Json
	 * @param biJson BI数据的json
	 */
	private String buildLogJson(String biJson, String appKey, int logCount, int version)
	{

		BIConstants.API_VERSION apiVersion = BIConstants.API_VERSION.getVersion(version);
		BIConfig2 config = BIManager.getInstance().getConfig();

		try
		{
			JSONObject json ;
			// If parsing or any put fails, the error is reported and the original biJson is
			// returned unchanged, because biJson is only reassigned after every step succeeds.
			json = new JSONObject(biJson);

			JSONObject logsJson;
			JSONObject baseInfoJson;

			switch (apiVersion)
			{
				case BISDK_DEF:
					json.put("log_count", logCount);
					break;

				case BISDK_2:
					// getJSONObject throws when logs is missing or not an object, so such input
					// takes the catch path.
					logsJson = json.getJSONObject("logs");
					baseInfoJson = json.optJSONObject("base_info");
					if (baseInfoJson != null)
					{
						UploadErrorLogHelper.getInstance().setBaseInfo(baseInfoJson);
					}

					JSONArray logsArray = new JSONArray();
					// Filtering runs only for non-immediate calls whose strategy is not already
					// IMMEDIATELY; the && skips checkUploadStrategy otherwise.
					if (!params.immediate) {

						if (params.strategy != UploadStrategy.getStrategy(UploadStrategy.IMMEDIATELY)
								&& !checkUploadStrategy(logsJson)) {
							return "";
						}
					}

					//json中注入日志计数参数
					logsJson.put("log_count", logCount);

					//注入baseInfo
					if (!TextUtils.isEmpty(BIDataAccess.getCache("base_info"))) {

						// A cached base_info, when present, replaces whatever base_info the
						// payload carried.
						json.put("base_info", new JSONObject(BIDataAccess.getCache("base_info")));
					}

					//组装logs对象
					if (params.strategy == UploadStrategy.getStrategy(UploadStrategy.IMMEDIATELY)) {
						//实时发送的组装成JsonArray
						logsArray.put(logsJson);
						// Immediate records store logs as a one-element array; QueueCountTask
						// accepts this shape by taking element 0.
						json.put("logs", logsArray);
					}
					else
					{
						json.put("logs", logsJson);
					}
					break;
				case BISDK_1:
					json.put("log_count", logCount);
					break;
				default:
					break;
			}
			biJson = json.toString();
		}
		catch (Exception e)
		{
			//上报错误日志
			UploadErrorLogHelper.getInstance().uploadErrorLog(0, "", "generateBi", e.toString(), "");
			e.printStackTrace();
		}

		if (config.debugLog)
		{
			Log.v(TAG, "print bi: " + biJson);
		}
		return biJson;
	}



	/**
	 * Holder for one generate request; strategy is a public mutable field because
	 * checkUploadStrategy may upgrade it.
	 */
	public static class GenerateParams
	{
		public String   appKey;
		public int      logCount;
		public String   logJson;
		public int      strategy;
		public int  uploadStrategy;
		public int      apiVersion;
		public String   biJson;
		public boolean  immediate;
		public IBinder  binder;
		public long     timestamp;

		public GenerateParams(String appKey, int logCount, String logJson, int strategy, int uploadStrategy,
				int apiVersion, String biJson, boolean immediate, long timestamp, IBinder binder)
		{
			this.appKey = appKey;
			this.logCount = logCount;
			this.logJson = logJson;
			this.strategy = strategy;
			this.uploadStrategy = uploadStrategy;
			this.apiVersion = apiVersion;
			this.biJson = biJson;
			this.immediate = immediate;
			this.binder = binder;
			this.timestamp = timestamp;
		}
	}
}
