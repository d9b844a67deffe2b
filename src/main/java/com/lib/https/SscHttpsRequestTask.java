/*
 * Performs one HTTPS request authenticated with a CA certificate and a client certificate read
 * from app assets, as one step in a chain of tasks. doTask turns params.url into a RequestInfo and
 * hands it to a DomainClient along with this object as INetHandler, whose handle method makes the
 * actual connection. The listener's onFinish stores the raw reply and, when a next task exists and
 * the status is OK, runs that task on it and keeps its JsonResult. outputs reads these fields, so
 * it reflects the request only after onFinish has run.
 */
package com.lib.https;

import android.text.TextUtils;

import com.dradavex.client.DomainClient;
import com.dradavex.client.net.INetHandler;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;
import com.alnofen.middleware.sschttps.SSCHttpsResponse;
import com.alnofen.middleware.sschttps.SSCHttpsURLConnection;
import com.alnofen.middleware.sschttps.SSCUtils;
import com.lib.service.ServiceManager;
import com.lib.tc.net.HttpNetCode;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.trans.event.task.HttpTaskParams.RequestType;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.InputOutputTask;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Map.Entry;

public class SscHttpsRequestTask extends InputOutputTask implements INetHandler {
	
	private static final String TAG = "SscHttpsRequestTask";
	private static final String CLIENT_CERT_KEY = "YOUR_CLIENT_CERT_KEY";
	private static final String CA_CERT_PATH = "https/aisee_cacert.pem";
	private static final String CLIENT_CERT_PATH = "https/tvb-aisee_pkcs.p12";

	/**
	 * Set by configure before each connection.
	 */
	private String clientCertKey = "";
	private String 	caCertPath = "";
	private String 	clientCertPath = "";

	private HttpTaskParams params;
	private InputOutputTask nextTask;
	private JsonResult<?> taskResult;
	private HttpTaskResult response;
	private InputStream caCertStream = null;
	private InputStream clientCertStream = null;

	public SscHttpsRequestTask(HttpTaskParams params, InputOutputTask nextTask) {
		this.params = params;
		this.nextTask = nextTask;
	}

	/**
	 * Ignored; the request comes from the constructor's params.
	 */
	@Override
	public <Params> void inputs(Params params) {		
	}

	/**
	 * With no next task the raw HttpTaskResult is returned even on failure; otherwise only an OK
	 * result's data is returned, else null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <TResult> TResult outputs() {
		if (taskResult == null) {
			ServiceManager.getLogService().publish(TAG, "result is null");
		}
		if (nextTask == null) {
			return (TResult)response;
		}
		if (taskResult != null && taskResult.code == HttpURLConnection.HTTP_OK) {
			return (TResult)taskResult.data;
		}
		return null;
	}

	@Override
	public boolean doTask() {
		RequestInfo requestInfo = new RequestInfo();
		String url = params.url;

		if (url.indexOf("[") >= 0 && url.lastIndexOf("]") >= 0) {
			String domainKey = url.substring(url.indexOf("[") + 1, url.lastIndexOf("]"));
			String scheme = url.substring(0, url.lastIndexOf("["));
			String resource = url.substring(url.lastIndexOf("]") + 1, url.length());
			requestInfo.setScheme(scheme);
			requestInfo.setResource(resource);
			requestInfo.setDomainKey(domainKey);
		} else {
			requestInfo.parseVisiableUrl(url);
		}

		DomainClient domainClient = new DomainClient(this, new RequestListener() {
			@Override
			public void onFinish(ResultInfo resultInfo) {
				response = new HttpTaskResult();
				Object respObj = resultInfo.getData();
				int statusCode = resultInfo.getStateCode();
				response.setMessage(respObj == null ? null : String.valueOf(respObj));
				// Only 200 maps to the success code; every other status, including 0 from handle,
				// maps to the error code.
				response.setStatusCode(statusCode == 200 ? HttpNetCode.HTTP_SUCCESS.getStatusCode() : HttpNetCode.HTTP_ERROR.getStatusCode());
				taskResult = new JsonResult<Object>();
				// On success with no next task, taskResult stays empty and outputs returns
				// response instead.
				if (response.getStatusCode2() != HttpURLConnection.HTTP_OK) {
					taskResult.code = response.getStatusCode2();
					taskResult.message = response.getMessage();
				} else if (nextTask != null) {
					// 执行后续任务
					nextTask.inputs(response);
					nextTask.doTask();
					// 取nextTask的结果
					taskResult = (JsonResult<?>) nextTask.outputs();
				}
			}
		});
		domainClient.request(requestInfo);
		return true;
	}

	/**
	 * Returns 200 with the body stored in result, or 0 for null arguments, a hidden domain without
	 * an extra domain, an empty URL, a non-200 reply or any exception. The state code is set to
	 * the same value, and the real HTTP code is recorded once a reply arrives.
	 */
	@Override
	public int handle(RequestInfo reqInfo, ResultInfo result) {
		int httpStatus = 0;
		if (reqInfo == null || result == null) {
			if (result != null) {
				result.setStateCode(0);
			}
			return httpStatus;
		}
		if (!reqInfo.isVisibleDomain() && TextUtils.isEmpty(reqInfo.getExtraDomain())) {
			result.setStateCode(0);
			return httpStatus;
		}
		ServiceManager.getLogService().develop(TAG, "Request url is: " + reqInfo.getRequestUrl());
		if (TextUtils.isEmpty(reqInfo.getRequestUrl())) {
			result.setStateCode(0);
			return httpStatus;
		}

		// Config the client cert key, path of ca cert and client cert.
		configure(reqInfo.getRequestUrl());

		try {
			// Both assets are reopened for each request and closed in finally; a missing asset
			// throws IOException and gives 0.
			this.caCertStream = CommonUtil.getAppContext().getAssets().open(caCertPath);
			this.clientCertStream = CommonUtil.getAppContext().getAssets().open(clientCertPath);
			SSCHttpsURLConnection connection = new SSCHttpsURLConnection();
			// Any request type other than GET is sent as POST.
			connection
			.setRequestMethod(params.requestType == RequestType.GET ? 
					SSCUtils.METHOD.GET : SSCUtils.METHOD.POST);
			Map<String, String> headList = reqInfo.getHeadParams();
			if(headList != null) {
				for (Entry<String, String> entry : headList.entrySet()) {
					connection.setRequestProperty(entry.getKey(), entry.getValue());	
				}
			}
			String resultStr;
			SSCHttpsResponse resp = connection.request(caCertStream, 
					clientCertStream, reqInfo.getRequestUrl(), this.clientCertKey);
			int statusCode = resp.getStatusCode();
			result.setHttpCode(statusCode);
			if (HttpURLConnection.HTTP_OK == statusCode) {
				resultStr = resp.getResult();
				result.setData(resultStr);
				httpStatus = HttpURLConnection.HTTP_OK;
			} else {
				if (resp.getException() != null) {
					resp.getException().printStackTrace();
				}
				httpStatus = 0;
			}
		} catch (IOException e) {
			ServiceManager.getLogService().develop(TAG, "ssc http download request IOException| STATE_ERROR: " + e.getMessage());
			httpStatus = 0;
			e.printStackTrace();
		} catch (Exception e) {
			ServiceManager.getLogService().develop(TAG, "ssc http download request Exception| STATE_ERROR: " + e.getMessage());
			httpStatus = 0;
			e.printStackTrace();
		} finally {
			try {
				if (caCertStream != null) {
					caCertStream.close();
				}
				if (clientCertStream != null) {
					clientCertStream.close();
				}
			} catch (Exception e2) {
			}
		}
		result.setStateCode(httpStatus);
		ServiceManager.getLogService().develop(TAG, "SscHttpsRequestTask resultCode : " + httpStatus);
		return httpStatus;
	}

	/**
	 * An empty URL returns earlier in handle, so these constants are always applied here.
	 */
	private void configure(String requestUrl) {
		if (!TextUtils.isEmpty(requestUrl)) {
			clientCertKey = CLIENT_CERT_KEY;
			caCertPath = CA_CERT_PATH;
			clientCertPath = CLIENT_CERT_PATH;
		}
	}

}
