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
    private HttpTaskParams params2;

    private RequestInfo requestInfo = null;
    private HttpTaskResult result2 = null;

    public void setDomainGetter(DomainGetter mDomainGetter) {
        this.domainGetter = mDomainGetter;
    }

    @Override
    public <Params> void inputs(Params params) {
        params2 = (HttpTaskParams) params;
        initNetHandler();
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) result2;
    }

    @Override
    public boolean doTask() {
        ServiceManager.getLogService().publish(TAG, "DomainHttpTask  dotask");
        requestInfo = new RequestInfo();
        requestInfo.setVisibleDomain(false);
        if (params2.url.indexOf("[") >= 0 && params2.url.lastIndexOf("]") >= 0) {
            String keyUrl = params2.url.substring(params2.url.indexOf("[") + 1, params2.url.lastIndexOf("]"));
            requestInfo.setScheme(params2.url.substring(0, params2.url.lastIndexOf("[")));
            params2.url = params2.url.substring(params2.url.lastIndexOf("]") + 1, params2.url.length());
            requestInfo.setResource(params2.url);
            requestInfo.setDomainKey(keyUrl);
        } else {
            requestInfo.parseVisiableUrl(params2.url);
        }
        DomainClient mClientDomain = new DomainClient(domainGetter, netHandler, new RequestListener() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                if (resultInfo != null) {
                    result2 = new HttpTaskResult();
                    Object obj = resultInfo.getData();
                    int statecode = resultInfo.getStateCode();
                    result2.setMessage((obj == null) ? null : String.valueOf(obj));
                    result2.setStatusCode((statecode == 200) ? HttpNetCode.HTTP_SUCCESS.getStatusCode() : HttpNetCode.HTTP_ERROR.getStatusCode());

                }
            }
        });

        mClientDomain.request(requestInfo);

        return true;
    }

    private void initNetHandler() {
        netHandler = new DomainNetHandler2(params2);
    }

}
