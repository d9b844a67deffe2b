/*
 * Carries out an INetHandler request by sending it through UrlConnectionHelp as GET or POST. It
 * copies the Response's exception, status, body and HTTP code into the ResultInfo and returns that
 * status. A request is sent only if it is a visible domain or has a non-empty extra domain;
 * otherwise status 0 is recorded and nothing is sent.
 */
package com.dradavex.extra;

import android.text.TextUtils;

import com.dradavex.client.net.INetHandler;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.ResultInfo;
import com.dradavex.network.Response;
import com.dradavex.network.UrlConnectionHelp;
import com.dradavex.util.DomainLog;

public class DomainNetHandler implements INetHandler {

	private static final String TAG = "DomainNetHandler";

	@Override
	public int handle(RequestInfo request, ResultInfo result) {
		// Only the exact lowercase "post" selects POST; any other value, including "POST" or null,
		// goes to GET.
		if ("post".equals(request.getMethod())) {
			return handleByPost(request, result);
		} else {
			return handleByGet(request, result);
		}
	}

	private int handleByGet(RequestInfo request, ResultInfo result) {
		String url;
		if (request.isVisibleDomain()) {
			url = request.getRequestUrl();

		} else if (!TextUtils.isEmpty(request.getExtraDomain())) {
			url = request.getRequestUrl();

		} else {
			// Neither condition holds, so no connection is opened; both sending branches use the
			// same getRequestUrl value.
			result.setStateCode(0);
			return 0;
		}
		DomainLog.d(TAG, "request get :: " + url);
		Response response = UrlConnectionHelp.sendGet(url, request.getHeadParams());
		result.setException(response.getException());
		result.setStateCode(response.getStatus());
		result.setData(response.getMsg());
		result.setHttpCode(response.getHttpCode());
		// The return value equals the state code just stored: 200 on success, -200 for an unknown
		// host, 0 for other failures.
		return response.getStatus();
	}

	private int handleByPost(RequestInfo request, ResultInfo result) {
		String url;
		if (request.isVisibleDomain()) {
			url = request.getRequestUrl();

		} else if (!TextUtils.isEmpty(request.getExtraDomain())) {
			url = request.getRequestUrl();

		} else {
			result.setStateCode(0);
			return 0;
		}
		DomainLog.d(TAG, "request post :: " + url);
		// Both the form params and the JSON are passed on; sendPost decides which one becomes the
		// body.
		Response response = UrlConnectionHelp.sendPost(url, request.getHeadParams(), request.getParams(),
				request.getPostJson());
		result.setException(response.getException());
		result.setStateCode(response.getStatus());
		result.setData(response.getMsg());
		result.setHttpCode(response.getHttpCode());
		return response.getStatus();
	}
}
