/*
 * Appends a record's resolved upload address and tag as one line to a per-day text file in the
 * app's internal storage; doAppend delegates to writeToFile, which returns null.
 */
package com.bi.server.appender;

import android.text.TextUtils;

import com.bi.server.BIManager;
import com.bi.server.config.BIConfig2;
import com.bi.server.db.BIConstants;
import com.bi.server.net.FileUtils;
import com.bi.server.net.TimeUtils;

public class FileAppender implements Appender
{
    
    private BIConstants.BiRecord config;
    
    @Override
    public Object doAppend()
    {
        return writeToFile();
    }
    
    public FileAppender(BIConstants.BiRecord config)
    {
        this.config = config;
    }
    
    public Void writeToFile()
    {
        BIConfig2 biConfig = BIManager.getInstance().getConfig();
        
        //如果是测试服默认使用测试服,否则优先使用记录中的地址,为空时使用配置中的地址.
        String url = biConfig.useTestServer ? biConfig.testServerUrl : (TextUtils.isEmpty(config.url) ? biConfig.serverUrl : config.url);
        
        String tag = config.tag;
        String dirName = "bi";
        // The file name comes from TimeUtils' date string, so all records from the same day build
        // up in one file.
        String fileName = TimeUtils.getDateString() + ".txt";
        
        // The CRLF goes before the entry, so each record starts on a new line; appendFile places
        // the file under getFilesDir()/bi and creates missing folders.
        FileUtils.appendFile(BIManager.getInstance().getContext(), dirName, fileName, "\r\n" + url + " " + tag);
        return null;
    }
    
}
