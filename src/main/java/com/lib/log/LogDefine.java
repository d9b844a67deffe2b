/*
 * Groups the logging enums and plain data holders. LEVEL and FORMATSTYLE each carry an int code
 * and a static lookup from code to constant. DeviceMeta and SourceInfo are mutable holders whose
 * toString renders their fields in a brace-wrapped key='value' form, which LogRecord embeds in its
 * text.
 */
package com.lib.log;

public class LogDefine {
    /**
     * 输出格式级别
     */
    public static enum LEVEL{
        ALL(0),     // 所有日志输出
        DEBUG(1),
        RELEASE(2),
        WARNING(4),
        ERROR(5),
        ASSERT(6),
        /**
         * Codes do not follow declaration order, so ordinal() differs from type: TRACE has ordinal
         * 6 but type 3.
         */
        TRACE(3);
        /**
         * The initial value 1 is always overwritten by the constructor.
         */
        int type = 1;
        LEVEL(int type){
            this.type = type;
        }
        /**
         * 取得枚举
         * @param type
         * @return
         */
        public static LEVEL getByType(int type) {
            // Only codes 0 to 3 have their own case; 4, 5, 6 and any other code return DEBUG, so
            // the result is never null.
            LEVEL result = DEBUG;
            switch (type) {
                case 0:
                    result = ALL;
                    break;
                case 1:
                    result = DEBUG;
                    break;
                case 2:
                    result = RELEASE;
                    break;
                case 3:
                    result = TRACE;
                    break;
                default:
                    result = DEBUG;
                    break;
            }
            return result;
        }
    }

    /**
     * 日志格式样式
     */
    public static enum FORMATSTYLE{
        DEFAULT(0),
        /**
         * 使用{@link com.lib.log.format.GetterJsonLogFormat}输出
         */
        JSON(1),
        /**
         * 使用{@link com.lib.log.format.BoxedLogFormat}输出
         */
        AMAZING(2);
        int style = 0;
        FORMATSTYLE(int style){
            this.style = style;
        }
        /**
         * 取得枚举
         * @param style
         * @return
         */
        public static FORMATSTYLE getByStyle(int style) {
            // Codes outside 0 to 2 return DEFAULT, so the result is never null.
            FORMATSTYLE result = DEFAULT;
            switch (style) {
                case 0:
                    result = DEFAULT;
                    break;
                case 1:
                    result = JSON;
                    break;
                case 2:
                    result = AMAZING;
                    break;
                default:
                    result = DEFAULT;
                    break;
            }
            return result;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * 默认的时间格式
     */
    public static String defaultDatePattern = "yyyy-MM-dd HH:mm:ss";

    /**
     * LogMetaProvider.collectMeta fills this from its four abstract getters; a null field prints
     * as the text null inside quotes.
     */
    public static class DeviceMeta {
        public String versionCode;// 版本编号
        public String versionName;// 版本名称
        public String productModel;// 产品型号
        public String ipAddress;

        @Override
        public String toString() {
            return "{" + "versionCode='" + versionCode + '\'' + ", versionName='" + versionName + '\'' + ", productModel='" + productModel + '\'' + ", ipAddress='" + ipAddress + '\'' + '}';
        }
    }

    /**
     * Logger.captureSourceInfo fills this from one stack frame. sourceLinePlace keeps whatever
     * getLineNumber returns, which is negative when the frame has no line information.
     */
    public static class SourceInfo {
        public String sourceClassPlace;// 打印输出源码文件名
        public String sourceMethodPlace;// 方法位置
        public int sourceLinePlace;// 行位置

        @Override
        public String toString() {
            return "{" + "sourceClassPlace='" + sourceClassPlace + '\'' + ", sourceMethodPlace='" + sourceMethodPlace + '\'' + ", sourceLinePlace=" + sourceLinePlace + '}';
        }
    }
}
