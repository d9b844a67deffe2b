/*
 * Null-tolerant emptiness checks on any CharSequence; isNotEmpty is exactly the negation of
 * isEmpty.
 */
package com.melsanix.common.Ad.utils;

public class StringUtils {
    /**
     * True for null and for "".
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }
}
