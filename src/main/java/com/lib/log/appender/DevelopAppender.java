/*
 * Sends records to the log service obtained from ServiceManager, as text produced by the
 * configured LogFormat. Only RELEASE, DEBUG and TRACE records are forwarded, and only while
 * consoleLogging is true; other levels are dropped.
 */
package com.lib.log.appender;

import com.lib.log.LogConfig;
import com.lib.log.LogRecord;
import com.lib.service.ServiceManager;

public class DevelopAppender extends Appender {
    public static final String TAG = DevelopAppender.class.getSimpleName();


    public DevelopAppender(LogConfig config) {
        this.config = config;
    }

    @Override
    public synchronized void append(LogRecord record) {
        super.append(record);

        if(isEnabled()){
            switch (record.level) {
                case RELEASE:
                    ServiceManager.getLogService().develop(record.tag, formatRecord(record));
                    break;
                case DEBUG:
                    ServiceManager.getLogService().develop(record.tag, formatRecord(record));
                    break;
                case TRACE:
                    // 跟踪调试打印
                    ServiceManager.getLogService().develop(record.tag, formatRecord(record));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    String getName() {
        return TAG;
    }

    /**
     * append forwards each record at once, so this class keeps nothing to flush.
     */
    @Override
    void flush() {

    }

    private boolean isEnabled(){
        // A null config still enables output, and formatRecord then uses the raw message instead
        // of a LogFormat.
        if(config == null){
            return true;
        }else{
            return config.consoleLogging;
        }
    }

    private String formatRecord(LogRecord record){
        if(config == null){
            return record.message;
        }else{
            return config.format.format(record);
        }
    }
}
