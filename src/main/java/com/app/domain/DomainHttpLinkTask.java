/*
 * Runs one HTTP request through a DomainClient as an input/output task. inputs() stores the
 * HttpTaskParams and builds a DomainNetHandler2 from them. doTask() turns the URL into a
 * RequestInfo and starts the request, and outputs() returns the HttpTaskResult that the listener
 * filled in. inputs() must come before doTask(), because doTask reads taskParams and passes
 * netHandler to the client. The domain getter given to the client is whatever setDomainGetter last
 * stored.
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
import com.lib.trans.event.task.HttpRequestTask;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.trans.event.task.HttpTaskResult;

public class DomainHttpLinkTask extends HttpRequestTask {
    private final static String TAG = "DomainHttpLinkTask";

    private INetHandler netHandler = null;
    private DomainGetter domainGetter;
    private HttpTaskParams taskParams;

    private RequestInfo requestInfo = null;
    private HttpTaskResult taskResult = null;

    public void setDomainGetter(DomainGetter mDomainGetter) {
        this.domainGetter = mDomainGetter;
    }

    @Override
    public <Params> void inputs(Params params) {
        taskParams = (HttpTaskParams) params;
        initNetHandler();
    }

    @Override
    public <TResult> TResult outputs() {
        // Returns null until the listener's onFinish has run with a non-null ResultInfo. The cast
        // to TResult is unchecked.
        return (TResult) taskResult;
    }

    @Override
    public boolean doTask() {
        ServiceManager.getLogService().publish(TAG, "DomainHttpTask  dotask");
        requestInfo = new RequestInfo();
        requestInfo.setVisibleDomain(false);
        if (taskParams.url.indexOf("[") >= 0 && taskParams.url.lastIndexOf("]") >= 0) {
            String keyUrl = taskParams.url.substring(taskParams.url.indexOf("[") + 1, taskParams.url.lastIndexOf("]"));
            requestInfo.setScheme(taskParams.url.substring(0, taskParams.url.lastIndexOf("[")));
            // Overwrites url in the shared params object. A second run with the same params
            // therefore sees "/path" and takes the else branch.
            taskParams.url = taskParams.url.substring(taskParams.url.lastIndexOf("]") + 1, taskParams.url.length());
            requestInfo.setResource(taskParams.url);
            requestInfo.setDomainKey(keyUrl);
        } else {
            requestInfo.parseVisiableUrl(taskParams.url);
        }
        DomainClient mClientDomain = new DomainClient(domainGetter, netHandler, new RequestListener() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                if (resultInfo != null) {
                    taskResult = new HttpTaskResult();
                    Object obj = resultInfo.getData();
                    int statecode = resultInfo.getStateCode();
                    taskResult.setMessage((obj == null) ? null : String.valueOf(obj));
                    // Only state code 200 maps to the success status. Every other code maps to the
                    // error status, including the 0 and -200 that DomainNetHandler2 reports.
                    taskResult.setStatusCode((statecode == 200) ? HttpNetCode.HTTP_SUCCESS.getStatusCode() : HttpNetCode.HTTP_ERROR.getStatusCode());

                }
            }
        });

        mClientDomain.request(requestInfo);

        // Returns true whether or not the request succeeded; the outcome is read through
        // outputs().
        return true;
    }

    private void initNetHandler() {
        netHandler = new DomainNetHandler2(taskParams);
    }

}
