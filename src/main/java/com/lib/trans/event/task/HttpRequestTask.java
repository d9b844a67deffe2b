/*
 * Chain step that turns the HttpTaskParams given to inputs into one HTTP call in doTask, and
 * exposes the HttpTaskResult through outputs. inputs must be called before doTask, and outputs
 * returns null until doTask has run. The request and its settings are built fresh on each call.
 */
package com.lib.trans.event.task;

import com.lib.tc.net.BaseHttpRequest;
import com.lib.tc.net.HttpRequest;
import com.lib.tc.net.HttpRequestFactory;
import com.lib.tc.net.HttpResponse;
import com.lib.tc.net.HttpSettings;

public class HttpRequestTask extends InputOutputTask {

	private HttpTaskParams params;
	
	private HttpTaskResult result;
	
	@Override
	public <Params> void inputs(Params input) {
		params = (HttpTaskParams)input;
	}

	@Override
	public <TResult> TResult outputs() {
		return (TResult) result;
	}

	@Override
	public boolean doTask() {
		HttpRequest request = new HttpRequest();

		request.setUrl(params.url);
		request.setFollowRedirects(params.verifyResult);
		request.setTag(params.body);
		request.setHeaders(params.params);
		request.setParams(params.headers);

		result = new HttpTaskResult();
		HttpResponse response = null;
		HttpSettings settings = new HttpSettings();
		settings.getConfig().setUserAgent(params.userAgent);
        settings.getConfig().setTimeout(params.timeout);

		BaseHttpRequest httpRequest = HttpRequestFactory.createRequest(settings);

		// UPLOAD has no case here, so it falls to default and leaves response null for
		// setFromResponse.
		switch (params.requestType) {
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
		// Returns true whenever the request returns, so an HTTP error status does not stop a
		// TaskChainWork chain; the failure shows only in the result's status code.
		return true;
	}

}
