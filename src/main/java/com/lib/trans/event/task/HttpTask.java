/*
 * Builds and sends the same request as HttpRequestTask, but as a stateless Task2. Each call
 * returns its own new HttpTaskResult, so one instance can serve several calls. HttpEventWork calls
 * sendRequest directly.
 */
package com.lib.trans.event.task;

import com.lib.tc.net.BaseHttpRequest;
import com.lib.tc.net.HttpRequest;
import com.lib.tc.net.HttpRequestFactory;
import com.lib.tc.net.HttpResponse;
import com.lib.tc.net.HttpSettings;

/**
 * <h1>默认的网络任务</h1> 默认网络任务
 * 
 * 
 */
public class HttpTask extends Task2<HttpTaskParams, HttpTaskResult> {

	@Override
	public HttpTaskResult doTask(HttpTaskParams params) {
		return sendRequest(params);
	}

	public HttpTaskResult sendRequest(HttpTaskParams p) {

		HttpRequest request = new HttpRequest();

		request.setUrl(p.url);
		request.setFollowRedirects(p.verifyResult);
		request.setTag(p.body);
		request.setHeaders(p.params);
		request.setParams(p.headers);

		HttpTaskResult result = new HttpTaskResult();
		HttpResponse response = null;
		HttpSettings settings = new HttpSettings();
		settings.getConfig().setUserAgent(p.userAgent);
        // A timeout of 0 comes from the HttpTaskParams default when the caller never sets one.
        settings.getConfig().setTimeout(p.timeout);

		BaseHttpRequest httpRequest = HttpRequestFactory.createRequest(settings);

		// The request type picks the sender method; UPLOAD and default leave response null.
		switch (p.requestType) {
		case GET:
			
			response = httpRequest.sendGetRequest(request);
			break;
		case POST:
			
			response = httpRequest.sendPostRequest(request);
			break;
		case HTTPS:
			
			response = httpRequest.sendHttpsRequest(request);
			break;
		case POSTHTTPS:
			
			response = httpRequest.sendPostHttpsRequest(request);
			break;
		case DOWNLOAD:
			
			response = httpRequest.downLoadFileRequest(request);
			break;
		default:
			break;
		}

		result.setFromResponse(response);

		return result;
	}

}
