package com.lib.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Styling of short texts on posters.
 */
public class TextWidthUtils {

    /**
     * The text with every run of digits in the given colour, e.g. the "12" of "更新至12集".
     */
    public static SpannableString colorDigits(String text, int color) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        int length = span.length();
        int i = 0;
        while (i < length) {
            if (Character.isDigit(span.charAt(i))) {
                int end = i;
                while (end < length && Character.isDigit(span.charAt(end))) {
                    end++;
                }
                span.setSpan(new ForegroundColorSpan(color), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = end;
            } else {
                i++;
            }
        }
        return span;
    }
}
