/*
 * Holds the logging settings as public final fields, filled once from a mutable Builder whose
 * fields carry the defaults. Callers chain Builder setters and then call build(). The constructor
 * copies every Builder field except formatStyle, so later Builder calls do not change a built
 * LogConfig. Logger reads level, withMeta, dateFormat, metaProvider, consoleLogging and
 * fileLogging. The appenders read format, context, maxFileCount and dateFormat.
 */
package com.lib.log;

import android.content.Context;

import com.lib.log.LogDefine.FORMATSTYLE;
import com.lib.log.LogDefine.LEVEL;
import com.lib.log.format.BoxedLogFormat;
import com.lib.log.format.GetterJsonLogFormat;
import com.lib.log.format.LogFormat;
import com.lib.log.format.SetterJsonLogFormat;

public final class LogConfig {
    /**
     * The file appender uses this to find the app's files directory; when it is null, nothing is
     * written to file.
     */
    public  final  Context context;

    /**
     * 最大文件总数
     */
    public final int maxFileCount ;
    /**
     * Logger compares this by exact equality. DEBUG enables only debug(), RELEASE only release(),
     * TRACE only trace() and ALL all three; WARNING, ERROR and ASSERT enable none of them.
     */
    public final LEVEL level;
    /**
     * 是否记录到文件
     */
    public final boolean fileLogging;
    /**
     * 是否输出到控制台
     */
    public final boolean consoleLogging;
    /**
     * 跟踪栈的深度
     */
    public final int stackDepth;
    /**
     * 极简的日志样式
     */
    public final String simplePattern;
    /**
     * 完整的日志样式
     */
    public final String fullPattern;

    /**
     * 日期格式
     */
    public final String dateFormat;
    /**
     * 个性化日志格式解析
     */
    public final LogFormat format;
    /**
     * 日志更多信息提供者
     */
    public final LogMetaProvider metaProvider;

    /**
     * 是否携带更多{@link LogDefine.DeviceMeta} 与 {@link LogDefine.SourceInfo} 信息
     */
    public final boolean withMeta;

    /**
     * Copies the Builder's current values; formatStyle itself is not kept, only the LogFormat it
     * selected.
     */
    private LogConfig(Builder builder){
        this.context = builder.context;
        this.maxFileCount = builder.maxFileCount;
        this.level = builder.level;

        this.fileLogging = builder.fileLogging;
        this.consoleLogging = builder.consoleLogging;
        this.stackDepth = builder.stackDepth;
        this.simplePattern = builder.simplePattern;
        this.fullPattern = builder.fullPattern;
        this.dateFormat = builder.dateFormat;
        this.format = builder.format;
        this.metaProvider = builder.metaProvider;
        this.withMeta = builder.withMeta;
    }

    /**
     * Each setter stores its argument as given and returns this so calls can be chained;
     * setFormatStyle also replaces format.
     */
    public static class Builder{
        /**
         * 最大文件总数
         */
        private int maxFileCount = 10;
        /**
         * With this default, only debug() calls pass the level check until setLevel changes it.
         */
        private LEVEL level = LEVEL.DEBUG;
        /**
         * 是否记录到文件
         */
        private boolean fileLogging = false;
        /**
         * 是否输出到控制台
         */
        private boolean consoleLogging = true;
        /**
         * 日期格式
         */
        private String dateFormat = "yyyy-MM-dd HH:mm:ss";
        /**
         * 个性化日志格式解析
         */
        private LogFormat format = new SetterJsonLogFormat();
        /**
         * 跟踪栈的深度
         */
        private int stackDepth = 0;
        /**
         * 极简的日志样式
         */
        private String simplePattern = "%m%n";
        /**
         * 完整的日志样式
         */
        private String fullPattern = "%d %-5p [%c{2}]-[%L] %m%n";
        /**
         * Read only inside setFormatStyle, to choose the LogFormat instance.
         */
        private FORMATSTYLE formatStyle = FORMATSTYLE.DEFAULT;
        /**
         * 日志更多信息提供者
         */
        private LogMetaProvider metaProvider = null;

        /**
         * Has no default and stays null unless setContext is called, in which case the file
         * appender writes nothing.
         */
        private Context context ;

        /**
         * When true, Logger adds a timestamp and thread name to every record, and for non-DEBUG
         * records also adds source info and, if a provider is set, device meta.
         */
        private boolean withMeta = false;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMaxFileCount(int maxFileCount) {
            this.maxFileCount = maxFileCount;
            return this;
        }

        public Builder setFileLogging(boolean fileLogging) {
            this.fileLogging = fileLogging;
            return this;
        }

        public Builder setConsoleLogging(boolean consoleLogging) {
            this.consoleLogging = consoleLogging;
            return this;
        }

        public Builder setLevel(LEVEL level) {
            this.level = level;
            return this;
        }

        public Builder setStackDepth(int stackDepth) {
            this.stackDepth = stackDepth;
            return this;
        }

        public Builder setSimplePattern(String simplePattern) {
            this.simplePattern = simplePattern;
            return this;
        }

        public Builder setFullPattern(String fullPattern) {
            this.fullPattern = fullPattern;
            return this;
        }

        public Builder setDateFormat(String dateFormat) {
            this.dateFormat = dateFormat;
            return this;
        }

        /**
         * Replaces format immediately, so the last call wins. AMAZING gives BoxedLogFormat and
         * JSON gives GetterJsonLogFormat. DEFAULT or any other style gives SetterJsonLogFormat,
         * the same class as the initial default.
         */
        public Builder setFormatStyle(FORMATSTYLE formatStyle) {
            this.formatStyle = formatStyle;
            switch (this.formatStyle){
                case AMAZING:
                    this.format = new BoxedLogFormat();
                    break;
                case JSON:
                    this.format = new GetterJsonLogFormat();
                    break;
                default:
                    this.format = new SetterJsonLogFormat();
                    break;
            }
            return this;
        }

        public Builder setMetaProvider(LogMetaProvider metaProvider) {
            this.metaProvider = metaProvider;
            return this;
        }

        public Builder setWithMeta(boolean withMeta) {
            this.withMeta = withMeta;
            return this;
        }

        /**
         * Each call makes a new LogConfig from the Builder's current state, so one Builder can
         * produce several configs.
         */
        public LogConfig build(){
            return new LogConfig(this);
        }
    }
}
