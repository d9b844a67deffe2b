/*
 * Carries out the actual HTTP call for a DomainClient. handle() picks the URL from the RequestInfo
 * and builds an HttpRequest from the HttpTaskParams and the info's head parameters. It sends the
 * request with the method that the params' requestType selects and writes the outcome into the
 * ResultInfo. The returned code is 200 on success, -200 when a failed response's content mentions
 * UnknownHostException, and 0 for every other failure or when no request is made. The tasks in
 * this package read only the state code and treat anything but 200 as an error.
 */
package com.app.domain;

import android.text.TextUtils;

import com.dradavex.client.net.INetHandler;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.ResultInfo;
import com.lib.service.ServiceManager;
import com.lib.tc.net.BaseHttpRequest;
import com.lib.tc.net.HttpNetCode;
import com.lib.tc.net.HttpRequest;
import com.lib.tc.net.HttpRequestFactory;
import com.lib.tc.net.HttpResponse;
import com.lib.tc.net.HttpSettings;
import com.lib.tc.net.IHttpRequest;
import com.lib.trans.event.task.HttpTaskParams;

/**
 * 封装的网络请求逻辑
 */
public class DomainNetHandler2 implements INetHandler {
    protected HttpTaskParams taskParams = null;
    //下载进度回调
    protected IHttpRequest.DownloadProgressCallback progressCallback;

    /**
     * 构建网络HTTP请求
     */
    public DomainNetHandler2(HttpTaskParams params) {
        this.taskParams = params;
    }

    public DomainNetHandler2(HttpTaskParams params, IHttpRequest.DownloadProgressCallback progressCallback) {
        this.taskParams = params;
        this.progressCallback = progressCallback;
    }

    @Override
    public int handle(RequestInfo info, ResultInfo resultInfo) {
        int statuscode;
        String url = "";
        // A hidden-domain request is sent only when an extra domain is present. Otherwise handle
        // stops with state 0 and makes no network call.
        if (info.isVisibleDomain()) {
            url = info.getRequestUrl();
        } else {
            if (!TextUtils.isEmpty(info.getExtraDomain())) {
                url = info.getRequestUrl();
            } else {
                resultInfo.setStateCode(0);
                return 0;
            }
        }

        ServiceManager.getLogService().publish("DomainUrl", "url = " + url);
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        applyHeaders(request, info);
        HttpSettings settings = new HttpSettings();
        // The user agent is the only setting taken from the params, and the settings and request
        // objects are made anew for each call.
        settings.getConfig().setUserAgent(taskParams.userAgent);
        BaseHttpRequest httpRequest = HttpRequestFactory.createRequest(settings);
        HttpResponse response = sendRequest(request, httpRequest);

        // Null covers two cases: missing taskParams, and a requestType that has no case in
        // dispatchRequest.
        if (response == null) {
            resultInfo.setData(null);
            resultInfo.setStateCode(0);
            statuscode = 0;
        } else {
            // The raw HTTP code is recorded whenever a response exists, separately from the
            // 200/0/-200 state code.
            resultInfo.setHttpCode(response.getStatusCode());
            ServiceManager.getLogService().publish("DomainUrl", "resultInfo.httpcode : " + resultInfo.getHttpCode());
            if (response.getNetCode() == HttpNetCode.HTTP_SUCCESS) {
                resultInfo.setData(response.getContent());
                resultInfo.setStateCode(200);
                statuscode = resultInfo.getStateCode();
            } else {
                // The test reduces to "content is empty, or content does not contain
                // UnknownHostException". Only non-empty content containing that text reaches -200.
                // For example, content "java.net.UnknownHostException: host" gives -200, while
                // content "timeout" gives 0.
                if (TextUtils.isEmpty(response.getContent()) || (!TextUtils.isEmpty(response.getContent()) && !response.getContent().contains("UnknownHostException"))) {
                    resultInfo.setData(null);
                    resultInfo.setStateCode(0);
                    statuscode = 0;
                } else {
                    resultInfo.setData(null);
                    statuscode = -200;
                    resultInfo.setStateCode(statuscode);
                }
            }

        }

        return statuscode;
    }

    /**
     * Copies the params fields exactly as written here: params into headers, verifyResult into
     * follow-redirects, body into the tag, and headers into params. The info's head parameters are
     * then added to the request params, and on equal keys putAll keeps the info's value.
     */
    protected void applyHeaders(HttpRequest request, RequestInfo info) {
        if (taskParams != null) {
            request.setHeaders(taskParams.params);
            request.setFollowRedirects(taskParams.verifyResult);
            request.setTag(taskParams.body);
            request.setParams(taskParams.headers);
        }
        if (info != null && info.getHeadParams() != null) {
            if (request.getParams() != null) {
                request.getParams().putAll(info.getHeadParams());
            } else {
                request.setParams(info.getHeadParams());
            }
        }
    }

    /**
     * Returns null without sending anything when there are no task params.
     */
    protected HttpResponse sendRequest(HttpRequest request, BaseHttpRequest httpRequest) {
        HttpResponse response = null;
        if (taskParams != null) {
            response = dispatchRequest(request, httpRequest);
        }
        return response;
    }

    /**
     * Expects non-null taskParams, which sendRequest has already checked. Any requestType outside
     * these five cases yields null.
     */
    protected HttpResponse dispatchRequest(HttpRequest request, BaseHttpRequest httpRequest) {
        HttpResponse response = null;
        switch (taskParams.requestType) {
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
                if (progressCallback == null) {
                    response = httpRequest.downLoadFileRequest(request);
                } else {
                    response = httpRequest.downLoadFileRequest(request, progressCallback);
                }
                break;
            default:
                break;
        }
        return response;
    }

}
