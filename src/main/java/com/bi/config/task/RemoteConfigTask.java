/*
 * Requests the analytics config over HTTP through DomainClient2. On a 200 reply whose data is a
 * String, it keeps that string and saves it with ConfigDbUtil, the store DefaultConfigTask reads
 * from. isSuccess builds and sends the request, and the listener sets result. compute returns
 * result as it stands when called.
 */
package com.bi.config.task;

import android.text.TextUtils;

import com.bi.config.db.ConfigDbUtil;
import com.bi.config.event.AsyncTask2;
import com.bi.domain.client.DomainClient2;
import com.bi.domain.client.net.RequestInfo2;
import com.bi.domain.client.net.RequestListenerAdapter;
import com.bi.domain.client.net.ResultInfo2;

import java.net.URI;

public class RemoteConfigTask extends AsyncTask2 {

    /**
     * Used when the url argument is null or empty; only its scheme and path reach the request.
     */
    private static final String DEFAULT_URL = "http://biconfig.example/config";
    private static final String DEFAULT_PATH = "biconfig";

    private String path;
    private String url;
    private String result;

    public RemoteConfigTask(String domain, String url) {
        this.path = domain;
        this.url = url;
    }

    @Override
    public <Params> void prepare(Params param) {

    }

    @Override
    public <TResult> TResult compute() {
        return (TResult) result;
    }

    @Override
    public boolean isSuccess() {

        RequestInfo2 requestInfo = new RequestInfo2();

        try {
            // Defaults are written into the fields, so later calls on the same task keep them.
            if (TextUtils.isEmpty(url)) {
                this.url = DEFAULT_URL;
            }
            if (TextUtils.isEmpty(path)) {
                this.path = DEFAULT_PATH;
            }
            URI uri = new URI(this.url);
            requestInfo.setMethod("get");
            requestInfo.setVisibleDomain(false);
            requestInfo.setScheme(uri.getScheme() + "://");
            requestInfo.setResource(uri.getPath());
            requestInfo.setDomainKey(this.path);
            new DomainClient2(new RequestListenerAdapter() {
                @Override
                public void onFinish(ResultInfo2 resultInfo) {
                    // Any other status, a null result, or non-String data leaves result and the
                    // database unchanged.
                    if (resultInfo != null && resultInfo.getStateCode() == 200) {
                        if (resultInfo.getData() instanceof String) {
                            result = (String) resultInfo.getData();
                            ConfigDbUtil.saveConfig(result);
                        }
                    }
                }
            }).request(requestInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when the URL failed to parse or the request failed.
        return true;
    }
}
