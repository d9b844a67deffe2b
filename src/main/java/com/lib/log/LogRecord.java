/*
 * Carries one log entry from Logger to the appenders; Logger fills the fields, and toString
 * produces the text the file appender writes.
 */
package com.lib.log;

import android.text.TextUtils;

import com.lib.log.LogDefine.DeviceMeta;
import com.lib.log.LogDefine.LEVEL;
import com.lib.log.LogDefine.SourceInfo;

public class LogRecord {
    public LEVEL level;

    public String message = ""; // 打印输出内容
    /**
     * 日志标签
     */
    public String tag = "";

    public DeviceMeta meta;

    public String uploadDate = ""; // 打印输出时间
    public String threadName = ""; // 线程名称

    /**
     * 打印输出源码位置
     */
    public SourceInfo source;

    /**
     * 最近调用点的源文件名
     */
    public String path = "";

    @Override
    public String toString() {
        String text;
        // level must be set before toString is called, because switching on a null enum throws
        // NullPointerException. DEBUG records render only the message plus CRLF; every other level
        // appends each non-empty optional field after the message.
        switch (level) {
            case DEBUG:
                text = message + "\r\n";
                break;
            default:
                StringBuffer sb = new StringBuffer();
                sb.append(message);
                if (!TextUtils.isEmpty(uploadDate)) {
                    sb.append('\'');
                    sb.append(", upLoadDate='" + uploadDate + "'");
                }
                if (!TextUtils.isEmpty(threadName)) {
                    sb.append(", threadName='" + threadName + "'");
                }
                if (!TextUtils.isEmpty(path)) {
                    sb.append(", \n path='" + path + "'");
                }
                if (source != null) {
                    sb.append(", \n source=" + source.toString());
                }
                // Only this branch ends the text with a line break, so a non-DEBUG record without
                // meta is written with no trailing newline.
                if (meta != null) {
                    sb.append(", \n meta=" + (meta == null ? "" : meta.toString()) + '}' + "\r\n");
                }
                text = sb.toString();
                break;
        }
        return text;
    }
}
