/*
 * Small search helpers: a rounded-up page count and a one-decimal score label.
 */
package com.app.basic.search.search.util;

import android.text.TextUtils;

public class SearchNumberUtil {

    //算总页数
    public static int pageCount(int count, int pageNumber) {
        // Ceiling division: 7 items at 3 per page give 3 pages.
        if (count % pageNumber != 0) {
            return count / pageNumber + 1;
        } else {
            return count / pageNumber;
        }
    }

    /**
     * Keeps one decimal without rounding, so "8.76" gives "8.7"; 10 or more gives "10"; zero,
     * negatives, empty or unparsable text give "".
     */
    public static String formatScore(String score){
        try {
            if (!TextUtils.isEmpty(score)) {
                float value = Float.valueOf(score);
                if (value > 0f && value < 10f) {
                    return String.format("%s.%s", (int) (value % 10), (int) (value * 10 % 10));
                } else if (value >= 10) {
                    return "10";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
