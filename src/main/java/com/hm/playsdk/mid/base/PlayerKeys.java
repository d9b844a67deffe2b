/*
 * String keys under which player data travel in Bundles: current definition, definition list,
 * system player error what, extra and type, and parse result type, with static getters for three
 * of them.
 */
package com.hm.playsdk.mid.base;

public class PlayerKeys {
    public final static String KEY_CURRENT_DEFINITION = "curDef";    // 当前清晰度,String类型
    public final static String KEY_DEFINITION_LIST = "defList";      // 清晰度列表，ArrayList<String>类型
    /**
     * Same names as IMidDefine's int constants 22 and 21, but with string values.
     */
    public final static String KEY_SYS_ERROR_WHAT = "what";      // 系统播放器错误类型，int类别
    public final static String KEY_SYS_ERROR_EXTRA = "extra";    // 系统播放器错误代码，int类别
    public final static String KEY_PARSER_RESULT_TYPE = "resultType"; // 解析地址返回的结果类型 int类型  trailer


    public static String getCurrentDefinitionKey() {
        return KEY_CURRENT_DEFINITION;
    }
    public static String getSysErrorWhatKey() {
        return KEY_SYS_ERROR_WHAT;
    }
    public static String getSysErrorExtraKey() {
        return KEY_SYS_ERROR_EXTRA;
    }
    public final static String KEY_SYS_ERROR_TYPE = "type";
}
