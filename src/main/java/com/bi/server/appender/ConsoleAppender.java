/*
 * Logs a record's resolved upload address and its tag payload to the Android debug log instead of
 * sending them anywhere; doAppend delegates to print, which returns null.
 */
package com.bi.server.appender;

import android.text.TextUtils;
import android.util.Log;

import com.bi.server.BIManager;
import com.bi.server.config.BIConfig2;
import com.bi.server.db.BIConstants;

public class ConsoleAppender implements Appender
{
    
    private static final String TAG = "ConsoleAppender";
    private BIConstants.BiRecord config;
    
    @Override
    public Object doAppend()
    {
        return print();
    }
    
    public ConsoleAppender(BIConstants.BiRecord config)
    {
        this.config = config;
    }
    
    public Void print()
    {
        BIConfig2 bIConfig = BIManager.getInstance().getConfig();
        
        //如果是测试服默认使用测试服,否则优先使用记录中的地址,为空时使用配置中的地址.
        String url = bIConfig.useTestServer ? bIConfig.testServerUrl : (TextUtils.isEmpty(config.url) ? bIConfig.serverUrl : config.url);
        
        // The CRLF puts the address and the tag on separate lines in logcat.
        Log.d(TAG, url + "\r\n" + config.tag);
        return null;
    }
    
}
