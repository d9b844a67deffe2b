/*
 * Renders a log record as a fixed-width text box. format stacks blocks separated by dash lines:
 * the tag/message/upload-date summary, the thread name with the source, the meta content when
 * present, and the path when present. Multi-field values go through formatLines, which gives each
 * comma-separated piece its own bordered row. formatCentered fits each row into the inner width,
 * centring short text and wrapping long text. Widths come from displayWidth, where a non-ASCII
 * character counts as two columns.
 */
package com.lib.log.format;

import com.lib.log.LogRecord;

/**
 * 标签内容分块
 */
public class BoxedLogFormat implements LogFormat {
    /**
     * Fifty dashes to match lineWidth, so a separator spans the same columns as a bordered row:
     * one border, 48 inner columns, one border.
     */
    private String separatorLine="--------------------------------------------------";// 分隔线
    private String borderChar = "|";// 边界符号
    private String paddingChar = " ";// 填充字符，默认填充一个空格
    private int lineWidth = 50;// 内容展示宽度
    /**
     * Only added to the column count for the first character of wrapped text; it must stay equal
     * to the three padding characters formatCentered prepends there, or the row breaks drift.
     */
    private int indentWidth = 3;// 缩进宽度

    @Override
    public String format(LogRecord LogEvent) {
        String value = "";
        if (LogEvent == null) {
            return "无效输出信息";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(separatorLine + "\n");
        sb.append(formatMeta(LogEvent));
        sb.append(separatorLine + "\n");
        sb.append(formatThread(LogEvent));
        sb.append(separatorLine + "\n");
        if (formatExtra(LogEvent) != null) {
            sb.append(formatExtra(LogEvent));
            sb.append(separatorLine + "\n");
        }
        // With a path block the output ends in a separator with no trailing newline; without one
        // it ends with the newline after the last block.
        if (LogEvent.path != null) {
            sb.append(formatPath(LogEvent));
            sb.append(separatorLine);
        }
        value = sb.toString();
        return value;
    }

    private String formatMeta(LogRecord LogEvent) {
        return new StringBuffer().append(formatSummary(LogEvent)).append("\n").toString();
    }

    private String formatThread(LogRecord LogEvent) {
        return new StringBuffer().append(this.borderChar)
                .append(formatCentered("threadName=", LogEvent.threadName))
                .append(this.borderChar + "\n")
                .append(formatLines(LogEvent.source == null ? null : LogEvent.source.toString()))
                .append("\n")
                .toString();
    }

    private String formatExtra(LogRecord LogEvent) {
        StringBuffer sb = new StringBuffer();
        return (LogEvent.meta == null) ? null : sb.append(formatLines(LogEvent.meta.toString())).append("\n").toString();
    }

    private String formatPath(LogRecord LogEvent) {
        StringBuffer sb = new StringBuffer();
        sb.append(this.borderChar)
                .append(formatCentered("path=", LogEvent.path))
                .append(this.borderChar)
                .append("\n");
        return sb.toString();
    }

    @Override
    public LogRecord parse(String message) {
        return null;
    }

    private String formatSummary(LogRecord LogEvent) {
        String value = null;
        if (LogEvent.tag == null && LogEvent.message == null && LogEvent.uploadDate == null) {
            return null;
        } else {
            // An empty message gets "null" appended so its row reads message=null, and the fields
            // are comma-joined so formatLines puts each on its own row.
            String message = LogEvent.message == null || "".equals(LogEvent.message) ? "null" : "";
            StringBuffer sb = new StringBuffer();
            sb.append("tag=" + LogEvent.tag + ",")
                    .append("message=" + LogEvent.message + message + ",")
                    .append("upLoadDate=" + LogEvent.uploadDate);
            value = formatLines(sb.toString());
            return value;
        }
    }

    /**
     * Returns null for null or empty input. Example: "{a=1, b='x'}" loses braces and quotes and
     * becomes rows "a=1" and " b=x"; the space after the comma is kept and counts toward the
     * width. No newline follows the last row, so callers add their own.
     */
    private String formatLines(String message) {
        if (message == null || "".equals(message)) {
            return null;
        } else {
            message = message.replaceAll("[{}']", "");
            String[] messages = message.split(",");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < messages.length; i++) {
                sb.append(this.borderChar);
                sb.append(formatCentered("", messages[i]));
                sb.append(this.borderChar);
                if (i != (messages.length - 1)) {
                    sb.append("\n");
                }
            }
            return sb.toString();
        }
    }

    private String formatCentered(String label, String message) {
        if (label == null || message == null) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            String value = label + message;
            int len = displayWidth(value);
            if (len < this.lineWidth - 2) {//一行展示够
                // Centring: with len 10, almostWidth is (48 - 10) / 2 = 19 and oddWidth 31, so the
                // loop over i = 1..49 writes 19 pads, the value at i = 20, then 19 pads for i =
                // 31..49, giving 48 columns. With odd len 11, almostWidth is 18 and oddWidth 31,
                // so the spare column goes right: 18 + 11 + 19.
                int almostWidth = (this.lineWidth - 2 - len) / 2;
                int oddWidth = isOdd(len) ? this.lineWidth - almostWidth - 1 : this.lineWidth - almostWidth;
                for (int i = 1; i < this.lineWidth; i++) {
                    if (i <= almostWidth || i >= oddWidth) {
                        sb.append(this.paddingChar);
                    }
                    if (i == almostWidth + 1) {
                        sb.append(value);
                    }
                }
            } else if (len == this.lineWidth - 2) {
                sb.append(value);
            } else {
                // Wrapping: valueNum is the running column count, and a row break follows the
                // character that brings it to a multiple of 48. For 60 ASCII characters the first
                // row holds three pads plus 45 characters (valueNum 4 to 48), the second 15
                // characters, and the closing loop adds 33 pads.
                int valueNum = 0;
                StringBuffer valueBuilder = new StringBuffer();
                for (int i = 0; i < value.length(); i++) {
                    String c = value.substring(i, i + 1);
                    if (isAscii(c.charAt(0))) {
                        valueNum = valueNum + 1;
                    } else {
                        valueNum = valueNum + 2;
                    }
                    if (i == 0) {
                        valueBuilder.append(paddingChar+paddingChar+paddingChar + c);
                        valueNum = valueNum + indentWidth;
                    } else if (valueNum % (this.lineWidth - 2) < this.lineWidth - 2 && valueNum % (this.lineWidth - 2) > 1) {
                        valueBuilder.append(c);
                    } else if (valueNum % (this.lineWidth - 2) == 0) {
                        valueBuilder.append(c);
                        valueBuilder.append(this.borderChar);
                        valueBuilder.append("\n");
                        valueBuilder.append(this.borderChar);
                    } else if (isAscii(c.charAt(0))) {
                        valueBuilder.append(c);
                    } else {
                        valueBuilder.append(this.paddingChar);
                        valueBuilder.append(this.borderChar);
                        valueBuilder.append("\n");
                        valueBuilder.append(this.borderChar);
                        valueBuilder.append(c);
                        valueNum = valueNum + 1;
                    }
                }
                sb.append(valueBuilder);
                // Pads the last row up to 48 columns so its closing border lines up.
                for (int i = (valueNum % (this.lineWidth - 2) + 1); i < this.lineWidth - 1; i++) {
                    sb.append(this.paddingChar);
                }
            }
            return sb.toString();
        }
    }

    private boolean isOdd(int x) {
        if (x % 2 == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 有效展示字符串长度。一个中文字符相当于2个英文字符
     */
    private int displayWidth(String str) {
        int valueOf = 0;
        if (str != null) {
            char[] cs = str.toCharArray();
            for (int i = 0; i < cs.length; i++) {
                valueOf++;
                if (!isAscii(cs[i])) {
                    valueOf++;
                }
            }
        }
        return valueOf;
    }

    private boolean isAscii(char code) {
        // A char is unsigned, so integer division by 128 is zero exactly for codes 0 to 127.
        return (code / 128 == 0);
    }

}
