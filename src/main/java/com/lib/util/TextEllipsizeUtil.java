package com.lib.util;

import android.graphics.Paint;
import android.text.TextUtils;

/**
 * Cuts a text so that, drawn at the given size in pixels, it fits a width in a number of lines,
 * breaking lines at any character and at "\n". A text that is cut ends with "…", which counts into
 * the last line. A null text gives "", a width or line count of 0 or less gives the text as it
 * is (a view that is not laid out yet has width 0).
 */
public class TextEllipsizeUtil {
    static final String ELLIPSIS = "\u2026";

    public static String ellipsizeToWidth(String text, float width, float textSize) {
        return ellipsizeToLines(text, textSize, width, 1);
    }

    public static String ellipsizeToLines(String text, float textSize, float width, int maxLines) {
        if (text == null) {
            return "";
        }
        if (TextUtils.isEmpty(text) || width <= 0 || maxLines <= 0) {
            return text;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        int length = text.length();
        int start = 0;
        for (int line = 1; line <= maxLines; line++) {
            int newline = text.indexOf('\n', start);
            int lineEnd = newline >= 0 ? newline : length;
            int fits = paint.breakText(text, start, lineEnd, true, width, null);
            if (line == maxLines) {
                if (start + fits >= length) {
                    return text;
                }
                int cut = paint.breakText(text, start, lineEnd, true,
                        Math.max(0f, width - paint.measureText(ELLIPSIS)), null);
                return text.substring(0, start + cut) + ELLIPSIS;
            }
            if (start + fits >= length) {
                return text;
            }
            // A line that ends at "\n" goes on after it; a full line goes on with the next char.
            start = (start + fits >= lineEnd && newline >= 0) ? lineEnd + 1 : start + Math.max(1, fits);
        }
        return text;
    }
}
