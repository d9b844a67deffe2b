/*
 * Builds the comma-joined strings that pack several values into one log field, using NONE ("-1")
 * where a value is absent. The wrapValue and wrapLabel* methods take strings and replace null or
 * empty ones with NONE. The createLabelN methods take any objects and replace only null, so an
 * empty string stays empty. createValue checks only its recommendation id. ExtendData builds a
 * JSON object field instead. All methods are static and share no state apart from the NONE
 * constant.
 */
package com.melsanix.common.log;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * Describe: 输出日志中多值使用,分割
 */

public class LogDataUtil {
    /**
     * Placeholder for a missing value. It is also what getStr returns for null and what ExtendData
     * prints when it holds nothing.
     */
    public static final String NONE = "-1";

    /**
     * @param c1 点位
     * @param c2 Tab标签
     * @param c3 布局序号
     * @param c4 模块ID
     * @param c5 模块内序号
     * @param c6 模块样式
     */
    public static String wrapValue(String c1, String c2, String c3, String c4, String c5, String c6) {
        // Each of the six values is replaced with NONE when TextUtils.isEmpty is true, meaning
        // null or length zero. For example, ("home", "", null, "7", "2", "a") gives
        // "home,-1,-1,7,2,a".
        return String.format("%s,%s,%s,%s,%s,%s", TextUtils.isEmpty(c1) ? NONE : c1, TextUtils.isEmpty(c2) ? NONE : c2, TextUtils.isEmpty(c3) ? NONE : c3, TextUtils.isEmpty(c4) ? NONE : c4, TextUtils.isEmpty(c5) ? NONE : c5, TextUtils.isEmpty(c6) ? NONE : c6);
    }

    /**
     * Only rcmdId is checked for null or empty; c1 to c6 go through %s unchanged, using their
     * toString. The result always has seven fields.
     */
    public static String createValue(Object c1, Object c2, Object c3, Object c4, Object c5, Object c6, String rcmdId) {
        return String.format("%s,%s,%s,%s,%s,%s,%s", c1, c2, c3, c4, c5, c6, TextUtils.isEmpty(rcmdId) ? NONE : rcmdId);
    }

    public static String createValue(Object c1, Object c2, Object c3, Object c4, Object c5, Object c6) {
        // Passes NONE as rcmdId, which is not empty and so is printed as is, so the seventh field
        // is always "-1".
        return createValue(c1, c2, c3, c4, c5, c6, NONE);
    }

    /**
     * 输出default值时，使用此方法
     *
     * @param c1 点位
     * @param c2 Tab标签
     * @param c3 布局序号
     * @param c4 模块ID
     * @param c5 模块内序号
     * @param c6 模块样式
     * @param c7 推荐维度ID
     */
    public static String wrapValue(String c1, String c2, String c3, String c4, String c5, String c6, String c7) {
        // Same null-or-empty rule as the six-field wrapValue, with a seventh field for the
        // recommendation dimension id.
        return String.format("%s,%s,%s,%s,%s,%s,%s", TextUtils.isEmpty(c1) ? NONE : c1, TextUtils.isEmpty(c2) ? NONE : c2, TextUtils.isEmpty(c3) ? NONE : c3, TextUtils.isEmpty(c4) ? NONE : c4, TextUtils.isEmpty(c5) ? NONE : c5, TextUtils.isEmpty(c6) ? NONE : c6, TextUtils.isEmpty(c7) ? NONE : c7);
    }

    public static String defaultValue() {
        // Produces "-1,-1,-1,-1,-1,-1,-1", seven placeholders in the same layout as the
        // seven-argument wrapValue.
        return wrapValue(NONE, NONE, NONE, NONE, NONE, NONE, NONE);
    }

    /**
     * Same seven-field output and null-or-empty rule as the seven-argument wrapValue, written
     * across several lines.
     */
    public static String wrapLabelVod(String c1, String c2, String c3, String c4, String c5, String c6, String c7) {
        return String.format("%s,%s,%s,%s,%s,%s,%s",
                TextUtils.isEmpty(c1)
                        ? NONE
                        : c1,
                TextUtils.isEmpty(c2)
                        ? NONE
                        : c2,
                TextUtils.isEmpty(c3)
                        ? NONE
                        : c3,
                TextUtils.isEmpty(c4)
                        ? NONE
                        : c4,
                TextUtils.isEmpty(c5)
                        ? NONE
                        : c5,
                TextUtils.isEmpty(c6)
                        ? NONE
                        : c6,
                TextUtils.isEmpty(c7)
                        ? NONE
                        : c7);
    }

    /**
     * Six fields, each null or empty string becoming NONE, the same as the six-argument wrapValue.
     */
    public static String wrapLabelArticle(String c1, String c2, String c3, String c4, String c5, String c6) {

        return String.format("%s,%s,%s,%s,%s,%s",
                TextUtils.isEmpty(c1)
                        ? NONE
                        : c1,
                TextUtils.isEmpty(c2)
                        ? NONE
                        : c2,
                TextUtils.isEmpty(c3)
                        ? NONE
                        : c3,
                TextUtils.isEmpty(c4)
                        ? NONE
                        : c4,
                TextUtils.isEmpty(c5)
                        ? NONE
                        : c5,
                TextUtils.isEmpty(c6)
                        ? NONE
                        : c6);
    }

    /**
     * This method, wrapLabelTopic and wrapLabelBanner all format four strings the same way, so
     * they give the same output for the same input.
     */
    public static String wrapLabelUninterested(String c1, String c2, String c3, String c4) {
        return String.format("%s,%s,%s,%s", TextUtils.isEmpty(c1) ? NONE : c1, TextUtils.isEmpty(c2) ? NONE : c2, TextUtils.isEmpty(c3) ? NONE : c3, TextUtils.isEmpty(c4) ? NONE : c4);
    }

    public static String wrapLabelTopic(String c1, String c2, String c3, String c4) {
        return String.format("%s,%s,%s,%s", TextUtils.isEmpty(c1) ? NONE : c1, TextUtils.isEmpty(c2) ? NONE : c2, TextUtils.isEmpty(c3) ? NONE : c3, TextUtils.isEmpty(c4) ? NONE : c4);
    }

    public static String wrapLabelMda(String c1, String c2, String c3) {
        return String.format("%s,%s,%s", TextUtils.isEmpty(c1) ? NONE : c1, TextUtils.isEmpty(c2) ? NONE : c2, TextUtils.isEmpty(c3) ? NONE : c3);
    }

    public static String wrapLabelSearchKeyword(String c1, double c2, String c3) {
        // c2 uses %f, which prints six decimal places, so ("k", 3.5, null) gives "k,3.500000,-1".
        return String.format("%s,%f,%s", TextUtils.isEmpty(c1) ? NONE : c1, c2, TextUtils.isEmpty(c3) ? NONE : c3);
    }

    public static String wrapLabelPost(String c1, String c2, String c3) {
        return String.format("%s,%s,%s", TextUtils.isEmpty(c1) ? NONE : c1, TextUtils.isEmpty(c2) ? NONE : c2, TextUtils.isEmpty(c3) ? NONE : c3);
    }

    public static String wrapLabelDownload(String c1, int c2, String c3, int c4) {
        // Only c1 is replaced when null or empty; c3 is passed as is, and the two ints are printed
        // as decimal. For example, ("x", 3, "y", 0) gives "x,3,y,0".
        return String.format("%1$s,%2$d,%3$s,%4$d", TextUtils.isEmpty(c1) ? NONE : c1, c2, c3, c4);
    }

    public static String wrapLabelSpecialTheme(String c1, String c2) {
        return String.format("%s,%s", TextUtils.isEmpty(c1) ? NONE : c1, TextUtils.isEmpty(c2) ? NONE : c2);
    }

    public static String wrapLabelBanner(String c1, String c2, String c3, String c4) {
        return String.format("%s,%s,%s,%s", TextUtils.isEmpty(c1) ? NONE : c1, TextUtils.isEmpty(c2) ? NONE : c2, TextUtils.isEmpty(c3) ? NONE : c3, TextUtils.isEmpty(c4) ? NONE : c4);
    }

    public static String wrapLabelSharePost(String c1, String c2, int c3, String c4) {
        // c3 is an int formatted with %s, so it is always present as its decimal text. For
        // example, ("a", null, 5, "") gives "a,-1,5,-1".
        return String.format("%s,%s,%s,%s", TextUtils.isEmpty(c1) ? NONE : c1, TextUtils.isEmpty(c2) ? NONE : c2, c3, TextUtils.isEmpty(c4) ? NONE : c4);
    }

    public static String getStr(String value) {
        // Only null is replaced; an empty string is returned unchanged, unlike the wrap methods.
        return value == null ? NONE : value;
    }


    @SuppressWarnings("StringFormatInvalid")
    public static String createLabel5(Object c1, Object c2, Object c3, Object c4, Object c5) {
        return String.format("%s,%s,%s,%s,%s", c1 == null ? NONE : c1, c2 == null ? NONE : c2, c3 == null ? NONE : c3, c4 == null ? NONE : c4, c5 == null ? NONE : c5);
    }

    @SuppressWarnings("StringFormatInvalid")
    public static String createLabel6(Object c1, Object c2, Object c3, Object c4, Object c5, Object c6) {
        return String.format("%s,%s,%s,%s,%s,%s", c1 == null ? NONE : c1, c2 == null ? NONE : c2, c3 == null ? NONE : c3, c4 == null ? NONE : c4, c5 == null ? NONE : c5, c6 == null ? NONE : c6);
    }

    @SuppressWarnings("StringFormatInvalid")
    public static String createLabel7(Object c1, Object c2, Object c3, Object c4, Object c5, Object c6, Object c7) {
        return String.format("%s,%s,%s,%s,%s,%s,%s", c1 == null ? NONE : c1, c2 == null ? NONE : c2, c3 == null ? NONE : c3, c4 == null ? NONE : c4, c5 == null ? NONE : c5, c6 == null ? NONE : c6, c7 == null ? NONE : c7);
    }

    @SuppressWarnings("StringFormatInvalid")
    public static String createLabel8(Object c1, Object c2, Object c3, Object c4, Object c5, Object c6, Object c7, Object c8) {
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s", c1 == null ? NONE : c1, c2 == null ? NONE : c2, c3 == null ? NONE : c3, c4 == null ? NONE : c4, c5 == null ? NONE : c5, c6 == null ? NONE : c6, c7 == null ? NONE : c7, c8 == null ? NONE : c8);
    }

    @SuppressWarnings("StringFormatInvalid")
    public static String createLabel9(Object c1, Object c2, Object c3, Object c4, Object c5, Object c6, Object c7, Object c8, Object c9) {
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s", c1 == null ? NONE : c1, c2 == null ? NONE : c2, c3 == null ? NONE : c3, c4 == null ? NONE : c4, c5 == null ? NONE : c5, c6 == null ? NONE : c6, c7 == null ? NONE : c7, c8 == null ? NONE : c8, c9 == null ? NONE : c9);
    }

    @SuppressWarnings("StringFormatInvalid")
    public static String createLabel10(Object c1, Object c2, Object c3, Object c4, Object c5, Object c6, Object c7, Object c8, Object c9, Object c10) {
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", c1 == null ? NONE : c1, c2 == null ? NONE : c2, c3 == null ? NONE : c3, c4 == null ? NONE : c4, c5 == null ? NONE : c5, c6 == null ? NONE : c6, c7 == null ? NONE : c7, c8 == null ? NONE : c8, c9 == null ? NONE : c9, c10 == null ? NONE : c10);
    }

    @SuppressWarnings("StringFormatInvalid")
    public static String createLabel12(Object c1, Object c2, Object c3, Object c4, Object c5, Object c6, Object c7, Object c8, Object c9, Object c10, Object c11, Object c12) {
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", c1 == null ? NONE : c1, c2 == null ? NONE : c2, c3 == null ? NONE : c3, c4 == null ? NONE : c4, c5 == null ? NONE : c5, c6 == null ? NONE : c6, c7 == null ? NONE : c7, c8 == null ? NONE : c8, c9 == null ? NONE : c9, c10 == null ? NONE : c10, c11 == null ? NONE : c11, c12 == null ? NONE : c12);
    }

    @SuppressWarnings("StringFormatInvalid")
    public static String createLabel2(Object c1, Object c2) {
        return String.format("%s,%s", c1 == null ? NONE : c1, c2 == null ? NONE : c2);
    }

    @SuppressWarnings("StringFormatInvalid")
    public static String createLabel3(Object c1, Object c2, Object c3) {
        return String.format("%s,%s,%s", c1 == null ? NONE : c1, c2 == null ? NONE : c2, c3 == null ? NONE : c3);
    }

    @SuppressWarnings("StringFormatInvalid")
    public static String createLabel4(Object c1, Object c2, Object c3, Object c4) {
        return String.format("%s,%s,%s,%s", c1 == null ? NONE : c1, c2 == null ? NONE : c2, c3 == null ? NONE : c3, c4 == null ? NONE : c4);
    }

    public static ExtendData createExtend() {
        // Each call returns a new, separate builder, so values put on one never appear in another.
        return new ExtendData();
    }

    /**
     * Fluent builder for a JSON-valued log field. Chain put calls, then read the result with
     * toString.
     */
    public static class ExtendData {
        /**
         * Owned by this instance and only ever added to; nothing here removes entries.
         */
        private JSONObject jsonObject = new JSONObject();

        public ExtendData put(String name, Object value) {
            try {
                // org.json throws JSONException for a null name or a NaN or infinite number.
                // Catching it drops only that pair and lets the chain continue.
                jsonObject.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returning this allows createExtend().put("a", 1).put("b", "x").toString(), which
            // gives {"a":1,"b":"x"}.
            return this;
        }

        @Override
        public String toString() {
            // An empty object prints as NONE rather than "{}", matching the placeholder used by
            // the other fields.
            return jsonObject.length() == 0 ? NONE : jsonObject.toString();
        }
    }
}
