/*
 * Sends a record's tag payload to the BI server by HTTP POST and reports the outcome as a
 * SendResponse. request checks connectivity and picks the server address, then either posts
 * directly through doHttpRequest or hands the record to a DomainClient2 through doDomainRequest.
 * On the domain path the record fields travel as request params, HttpRequestHandler reads them
 * back and calls the same static doHttpRequest, and the monitor's onFinish copies the result into
 * the returned object. Failed posts are reported through UploadErrorLogHelper.
 */
package com.bi.server.appender;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import response.SendResponse;

import com.bi.config.common.ServerUrlConfig;
import com.bi.domain.client.DomainClient2;
import com.bi.domain.client.net.INetHandler;
import com.bi.domain.client.net.RequestInfo2;
import com.bi.domain.client.net.RequestListenerAdapter;
import com.bi.domain.client.net.ResultInfo2;
import com.bi.domain.http.HttpResponse;
import com.bi.domain.http.HttpUtil;
import com.bi.server.BIManager;
import com.bi.server.UploadErrorLogHelper;
import com.bi.server.config.BIConfig2;
import com.bi.server.db.BIConstants;
import com.bi.server.net.Md5Utils;
import com.bi.server.net.NetUtils;

import java.net.HttpURLConnection;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * 负责网络请求的输出源
 */
public class HttpAppender implements Appender
{
    
    static String TAG = "HttpAppender";
    
    private BIConstants.BiRecord config;
    
    @Override
    public Object doAppend()
    {
        return request();
    }
    
    public HttpAppender(BIConstants.BiRecord config)
    {
        this.config = config;
    }
    
    public SendResponse request()
    {
        SendResponse s;
        
        Context context = BIManager.getInstance().getContext();
        // When offline, no request is made and the result has httpStatus 0 and a fixed message
        // body.
        if (!NetUtils.isNetworkConnected(context))
        {
            s = new SendResponse();
            s.body = "网络不可用";
            s.httpStatus = 0;
        }
        else
        {
            BIConfig2 biConfig = BIManager.getInstance().getConfig();
            
            String serverUrl;
            // The order here is test server, then the configured serverUrl, then the record's url;
            // the other appenders prefer the record's url over serverUrl. For example,
            // useTestServer false with an empty serverUrl selects config.url.
            if (biConfig.useTestServer)
            {
                serverUrl = biConfig.testServerUrl;
                Log.v(TAG, "using test server..." + serverUrl);
            }
            else if (!TextUtils.isEmpty(biConfig.serverUrl))
            {
                serverUrl = biConfig.serverUrl;
                Log.v(TAG, "using config bi server..." + serverUrl);
            }
            else
            {
                serverUrl = config.url;
                Log.v(TAG, "using default server..." + serverUrl);
            }
            
            // 如果使用域名SDK且不是测试服，则请求走域名服务器
            if (biConfig.useDomain && !biConfig.useTestServer)
            {
                Log.v(TAG, "use domain.....");
                s = doDomainRequest(serverUrl);
            }
            else
            {
                Log.v(TAG, "not use domain.....");
                s = doHttpRequest(config.strategy, serverUrl, config.apiVersion, config.tag);
            }
        }
        
        return s;
    }
    
    /**
     * Posts urlEncodeBody to serverUrl with empty form params and copies status, result code and
     * body into a new SendResponse; strategy is used only for error reporting. It is static so
     * HttpRequestHandler can call it.
     */
    private static SendResponse doHttpRequest(int strategy, String serverUrl, int api, String urlEncodeBody)
    {
        Log.d(TAG, "doHttpRequest : url = " + serverUrl);
        SendResponse s = new SendResponse();
        
        BIConfig2 biConfig = BIManager.getInstance().getConfig();
        
        Map<String, String> headers = new HashMap<String, String>();
        // Signing headers are added only for BISDK_2; any other API version posts with no extra
        // headers.
        switch (BIConstants.API_VERSION.getVersion(api))
        {
            case BISDK_2:
                headers.put("log-sign-method", "md5");
                headers.put("log-sign-version", "1.0");
                String ts = String.valueOf(System.currentTimeMillis());
                headers.put("log-sign-ts", ts);
                // The signature is the MD5 hex of signKey, timestamp text and body joined: with
                // signKey "k", ts "123" and body "a=1" it hashes "k123a=1". The same ts goes in
                // log-sign-ts.
                headers.put("log-sign-value",
                    Md5Utils.md5(biConfig.signKey + ts + urlEncodeBody));
                // Host is replaced by the opinfo host for the configured platform, while ServerIP
                // carries the URL's own host; if serverUrl does not parse as a URI, ServerIP is
                // left out and the post still goes ahead.
                headers.put("Host", ServerUrlConfig.getInstance()
                    .getOpinfoHost(BIManager.getInstance().getConfig().platform));
                try
                {
                    URI uri = new URI(serverUrl);
                    headers.put("ServerIP", uri.getHost());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        
        HttpResponse req = HttpUtil.post(serverUrl,
            headers,
            new HashMap<String, String>(),
            urlEncodeBody);
        s.httpStatus = req.getHttpStatus();
        s.resultCode = req.getResultCode();
        s.body = req.getBody();
        
        // Any status but 200, including 0, uploads an error log whose text is the response's error
        // if present, otherwise the status number.
        if (req.getHttpStatus() != 200)
        {
            String error = req.getError() != null ? req.getError().toString() : "" + req.getHttpStatus();
            UploadErrorLogHelper.getInstance().uploadErrorLog(strategy, serverUrl, "upload", error, "");
        }
        return s;
    }
    
    /**
     * Builds a RequestInfo2 from serverUrl and the record and runs it through a DomainClient2
     * whose net handler is HttpRequestHandler; the returned object holds whatever onFinish copied
     * into it, or default fields otherwise.
     */
    private SendResponse doDomainRequest(String serverUrl)
    {
        final HttpRequestHandler handler = new HttpRequestHandler();
        
        RequestInfo2 req = new RequestInfo2();
        try
        {
            URI uri = new URI(serverUrl);
            req.setVisibleDomain(false);
            req.setScheme(uri.getScheme() + "://");
            req.setResource(uri.getPath());
            req.setDomainKey(BIManager.getInstance().getConfig().opinfoKey);
            
            // Values are carried as strings; the handler parses strategy and api back to ints and
            // uses url as its fallback address.
            Map<String, String> params = new HashMap<String, String>();
            params.put("strategy", String.valueOf(config.strategy));
            params.put("url", serverUrl);
            params.put("api", String.valueOf(config.apiVersion));
            params.put("data", config.tag);
            
            req.setParams(params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Final so the anonymous monitor can write into it; its fields change only inside
        // onFinish.
        final SendResponse response = new SendResponse();
        
        DomainClient2 client = new DomainClient2.Builder()
            .setProvider(new com.bi.domain.impl.DomainClient2())
            .setNetHandler(handler)
            .setMonitor(new RequestListenerAdapter()
            {
                
                @Override
                public void onFinish(ResultInfo2 result)
                {
                    // Success needs state code 200 and a SendResponse as data, which handle sets
                    // only after a 200 post; any other outcome reports upload_fail with the
                    // record's strategy.
                    if (result != null && result.getStateCode() == HttpURLConnection.HTTP_OK)
                    {
                        if (result.getData() != null && result.getData() instanceof SendResponse)
                        {
                            SendResponse resp = (SendResponse)result.getData();
                            
                            response.httpStatus = resp.httpStatus;
                            response.body = resp.body;
                            response.resultCode = resp.resultCode;
                        }
                    }
                    else //upload error log to bi server.
                    {
                        UploadErrorLogHelper.getInstance().uploadErrorLog(config.strategy,
                            "",
                            "upload_fail",
                            "",
                            "");
                    }
                }
                
                @Override
                public void onStep(String domain, String ip, int step, long time,
                    RequestInfo2 requestInfo, ResultInfo2 resultInfo)
                
                {
                }
            })
            .build();
        
        client.request(req);
        
        return response;
    }
    
    /**
     * Net handler that does the actual post for the domain client, reusing doHttpRequest with
     * values recovered from the request params.
     */
    static class HttpRequestHandler implements INetHandler
    {
        
        @Override
        public int handle(RequestInfo2 request, ResultInfo2 response)
        {
            int strategy = 0;
            // Defaults apply when a param is missing or not a number; since both parses share one
            // try, a failure on strategy also leaves api at 2.
            int api = 2;
            try
            {
                strategy = Integer.valueOf(request.getParams().get("strategy"));
                api = Integer.valueOf(request.getParams().get("api"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            String data = request.getParams().get("data");
            
            String url = null;
            // With an extra domain the client's computed URL is used, otherwise the original
            // server URL from the params.
            if (!TextUtils.isEmpty(request.getExtraDomain()))
            {
                url = request.getUrl();
            }
            else
            {
                // default url
                url = request.getParams().get("url");
            }
            
            SendResponse resp = HttpAppender.doHttpRequest(strategy,
                url,
                api,
                data);
            
            // -200 tells the client the post failed; on 200 the response and state code are stored
            // so onFinish can read them.
            int ret = -200;
            if (resp.httpStatus == 200)
            {
                ret = 200;
                response.setData(resp);
                response.setStateCode(ret);
            }
            
            return ret;
        }
        
        private String buildUrl(RequestInfo2 request)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("http://");
            sb.append(request.getExtraDomain() + request.getResource());
            if (request.getParams() == null)
            {
                return sb.toString();
            }
            return sb.toString();
        }
    }
    
}
