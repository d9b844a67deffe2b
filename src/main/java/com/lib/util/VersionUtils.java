package com.lib.util;

import android.text.TextUtils;

/**
 * Compares version names such as "1.2.10": part by part, numbers by value ("10" is above "9"),
 * other parts as text; a missing part counts as 0, so "1.2" equals "1.2.0".
 */
public class VersionUtils {

    /**
     * Whether version is below target. An empty version is below any non-empty target; nothing is
     * below an empty target.
     */
    public static boolean isLowerVersion(String version, String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        if (TextUtils.isEmpty(version)) {
            return true;
        }
        String[] a = version.trim().split("\\.");
        String[] b = target.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i].trim() : "0";
            String y = i < b.length ? b[i].trim() : "0";
            int c = compareParts(x, y);
            if (c != 0) {
                return c < 0;
            }
        }
        return false;
    }

    private static int compareParts(String x, String y) {
        if (isNumber(x) && isNumber(y)) {
            return new java.math.BigInteger(x).compareTo(new java.math.BigInteger(y));
        }
        return x.compareTo(y);
    }

    private static boolean isNumber(String s) {
        if (s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
