/*
 * Same request flow as DomainHttpLinkTask, but as an HttpTask that takes the HttpTaskParams
 * directly in doTask and sendRequest. Each call builds a fresh DomainNetHandler2, parses the URL
 * into a RequestInfo and runs it through a DomainClient whose listener writes the result field. A
 * download progress callback given to the constructor is passed on to each handler.
 * DomainLinkedTask uses this class through sendRequest.
 */
package com.app.domain;

import com.dradavex.client.DomainClient;
import com.dradavex.client.DomainGetter;
import com.dradavex.client.net.INetHandler;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;
import com.lib.service.ServiceManager;
import com.lib.tc.net.HttpNetCode;
import com.lib.tc.net.IHttpRequest;
import com.lib.trans.event.task.HttpTask;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.trans.event.task.HttpTaskResult;

/**
 * 封装的网络请求逻辑
 */
public class DomainHttpTask extends HttpTask {
    private final static String TAG = "DomainHttpTask";

    protected INetHandler netHandler = null;
    private DomainGetter domainGetter;
    private HttpTaskParams params;

    private RequestInfo requestInfo = null;
    private HttpTaskResult result = null;
    /**
     * Null when the no-argument constructor is used; DomainNetHandler2 then downloads without
     * progress reporting.
     */
    protected IHttpRequest.DownloadProgressCallback progressCallback;


    @Override
    public HttpTaskResult doTask(HttpTaskParams task) {
        return sendRequest(task);
    }

    public DomainHttpTask() {
        super();
    }

    public DomainHttpTask(IHttpRequest.DownloadProgressCallback progressCallback) {
        super();
        this.progressCallback = progressCallback;
    }

    public void setDomainGetter(DomainGetter mDomainGetter) {
        this.domainGetter = mDomainGetter;
    }

    @Override
    public HttpTaskResult sendRequest(final HttpTaskParams params) {
        ServiceManager.getLogService().publish(TAG, "DomainHttpTask  dotask");
        // Stored before initNetHandler, which reads this field to build the handler.
        this.params = params;
        initNetHandler();
        requestInfo = new RequestInfo();
        requestInfo.setVisibleDomain(false);
        if (this.params.url.indexOf("[") >= 0 && this.params.url.lastIndexOf("]") >= 0) {
            String keyUrl = this.params.url.substring(this.params.url.indexOf("[") + 1, this.params.url.lastIndexOf("]"));
            requestInfo.setScheme(this.params.url.substring(0, this.params.url.lastIndexOf("[")));
            this.params.url = this.params.url.substring(this.params.url.lastIndexOf("]") + 1, this.params.url.length());
            requestInfo.setResource(this.params.url);
            requestInfo.setDomainKey(keyUrl);
        } else {
            requestInfo.parseVisiableUrl(this.params.url);
        }
        DomainClient mClientDomain = new DomainClient(domainGetter, netHandler, new RequestListener() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                if (resultInfo != null) {
                    result = new HttpTaskResult();
                    Object obj = resultInfo.getData();
                    int statecode = resultInfo.getStateCode();
                    result.setMessage((obj == null) ? null : String.valueOf(obj));
                    // Only state 200 becomes the success status; 0, -200 and any other code become
                    // the error status.
                    result.setStatusCode((statecode == 200) ? HttpNetCode.HTTP_SUCCESS.getStatusCode() : HttpNetCode.HTTP_ERROR.getStatusCode());
                }
            }
        });
        mClientDomain.request(requestInfo);
        // Returns the field as it stands once request() returns. It holds this call's outcome only
        // if onFinish ran by then; otherwise it is null or the value from an earlier call on this
        // instance.
        return result;
    }

    /**
     * Overridable. An override must set netHandler, which sendRequest passes to the client right
     * after this call.
     */
    protected void initNetHandler() {
        netHandler = new DomainNetHandler2(params, progressCallback);
    }

}
