/*
 * Wraps a record's JSON tag in an envelope with device id, target URL and creation time, posts it,
 * and returns status, result code and body as a SendResponse; doAppend delegates to buildJsonLog.
 */
package com.bi.server.appender;

import android.text.TextUtils;

import response.SendResponse;

import com.bi.domain.http.HttpResponse;
import com.bi.domain.http.HttpUtil;
import com.bi.server.BIManager;
import com.bi.server.config.BIConfig2;
import com.bi.server.db.BIConstants;
import com.bi.server.net.NetUtils;
import com.bi.server.net.TimeUtils;

import org.json.JSONObject;

public class JsonAppender implements Appender
{
    
    private BIConstants.BiRecord config;
    
    @Override
    public Object doAppend()
    {
        return buildJsonLog();
    }
    
    public JsonAppender(BIConstants.BiRecord config)
    {
        this.config = config;
    }
    
    public SendResponse buildJsonLog()
    {
        SendResponse f = new SendResponse();
        
        BIConfig2 biConfig = BIManager.getInstance().getConfig();
        
        //如果是测试服默认使用测试服,否则优先使用记录中的地址,为空时使用配置中的地址.
        String url = biConfig.useTestServer ? biConfig.testServerUrl : (TextUtils.isEmpty(config.url) ? biConfig.serverUrl : config.url);
        
        String post;
        
        try
        {
            // Resulting shape:
            // {"logData":{"logDeviceId":mac,"logPostUrl":url,"logCreateTime":ts,"logContent":{tag
            // fields}}}.
            JSONObject rootJson = new JSONObject();
            
            JSONObject baseJson = new JSONObject();
            baseJson.put("logDeviceId", NetUtils.getWiredMac());
            baseJson.put("logPostUrl", url);
            baseJson.put("logCreateTime", TimeUtils.getTimestamp());
            
            // Throws if the tag is not JSON object text, which sends control to the catch.
            JSONObject dataJson = new JSONObject(config.tag);
            baseJson.put("logContent", dataJson);
            
            rootJson.put("logData", baseJson);
            
            post = rootJson.toString();
        }
        catch (Exception e)
        {
            // The fallback posts the raw tag without the envelope, so a non-JSON tag is still
            // delivered.
            post = config.tag;
        }
        
        // Configured extras go in as headers, with null params.
        HttpResponse response = HttpUtil.post(url, biConfig.extras, null, post);
        f.httpStatus = response.getHttpStatus();
        f.resultCode = response.getResultCode();
        f.body = response.getBody();
        return f;
    }
    
}
