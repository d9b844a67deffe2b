/*
 * Lenient number conversions that catch every parse exception and return a fallback (0 for most
 * methods, -1 for one-argument toInt, or the caller's default), so a failed parse looks the same
 * as a real fallback value.
 */
package com.melsanix.common.Ad.utils;

import android.text.TextUtils;

public class NumberUtil {

    /**
     * Null, blank or non-numeric input, and values outside int range, all return 0.
     */
    public static int stringToInt(String stringId) {
        int intId = 0;
        try {
            intId = Integer.parseInt(stringId);
        } catch (Exception e) {
        }
        return intId;
    }





    /**
     * Only String and Long inputs are converted, and null or any other type, such as an Integer,
     * gives 0. A String-typed argument binds to toLong(String) instead, so this overload is
     * reached only through Object-typed references.
     */
    public static Long toLong(Object resutl){
        Long aLong = 0L;
        if (resutl==null){
            return aLong;
        }
        if (resutl instanceof String){
            try{
                aLong = Long.valueOf(resutl.toString());
            }catch (Exception e){
                return 0L;
            }

        }else if (resutl instanceof Long){
            try{
                aLong = (Long)resutl;
            }catch (Exception e){
                return 0L;
            }

        }
        return aLong;
    }
    /**
     * Returns -1 for null, empty or unparseable text; for example "42" gives 42 but "4.2" gives
     * -1.
     */
    public static int toInt(String resutl) {
        int i = -1;
        if (TextUtils.isEmpty(resutl))
            return i;

        try {
            i = Integer.valueOf(resutl);
            return i;
        } catch (Exception e) {
        }

        return i;
    }

    public static float toFloat(String result) {
        float f = 0;
        try {
            f = Float.valueOf(result);
            return f;
        } catch (Exception e) {
        }
        return f;
    }

    /**
     * Returns the character count as a float, or 0 for null or empty text.
     */
    public static float len(String resutl) {
        float l = 0;
        if (TextUtils.isEmpty(resutl))
            return l;

        try {
            l = resutl.length();
            return l;
        } catch (Exception e) {
        }

        return l;
    }

    public static int toInt(String resutl, int defValue) {
        int i = defValue;
        if (TextUtils.isEmpty(resutl))
            return i;

        try {
            i = Integer.valueOf(resutl);
            return i;
        } catch (Exception e) {
        }

        return i;
    }




    public static long toLong(String result) {
        long l = 0;
        try {
            l = Long.valueOf(result);
            return l;
        } catch (Exception e) {
        }
        return l;
    }


    public static double toDouble(String result) {
        double d = 0;
        try {
            d = Double.valueOf(result);
            return d;
        } catch (Exception e) {
        }
        return d;
    }


}
