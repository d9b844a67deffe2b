/*
 * Converts video definition (quality) values between several forms: letter codes such as "HD",
 * numeric strings, the TVB_* and MORETV_* numeric schemes, and the Chinese display labels. Every
 * converter is a static lookup with a fixed fallback. A value it does not recognise becomes HD,
 * except in normalizeDefinition, which returns such input unchanged. getDefinitionOrDefault is the
 * one method that reads stored settings, falling back to PlaySettings.getPlayerType() when no
 * definition is given.
 */
package com.hm.playsdk.log;

import android.text.TextUtils;

import com.hm.playsdk.store.PlaySettings;

public class DefinitionUtil {
    /**
     * TVB numbering runs upward with quality: ST 0, SD 1, HD 2, XD 3, 4K 4. The _STRING constants
     * hold the same values as text.
     */
    public static final int TVB_DEFINITION_4K_NUM = 4;
    public static final String TVB_DEFINITION_4K_STRING = "4";
    public static final int TVB_DEFINITION_HD_NUM = 2;
    public static final String TVB_DEFINITION_HD_STRING = "2";
    public static final int TVB_DEFINITION_SD_NUM = 1;
    public static final String TVB_DEFINITION_SD_STRING = "1";
    public static final int TVB_DEFINITION_ST_NUM = 0;
    public static final String TVB_DEFINITION_ST_STRING = "0";
    public static final int TVB_DEFINITION_XD_NUM = 3;
    public static final String TVB_DEFINITION_XD_STRING = "3";
    /**
     * The MORETV numbering runs the other way: XD 0, HD 1, SD 2, ST 3, and 4K is -1.
     */
    public static final String MORETV_DEFINITION_4K_STRING = "-1";
    public static final String MORETV_DEFINITION_HD_STRING = "1";
    public static final String MORETV_DEFINITION_SD_STRING = "2";
    public static final String MORETV_DEFINITION_ST_STRING = "3";
    public static final String MORETV_DEFINITION_XD_STRING = "0";
    /**
     * Display labels that normalizeDefinition produces from letter codes.
     */
    public static final String DEFINITION_4K = "4K";
    public static final String DEFINITION_XD = "蓝光 1080P";
    public static final String DEFINITION_HD = "超清 720P";
    public static final String DEFINITION_SD = "高清 480P";
    public static final String DEFINITION_ST = "标清 270P";
    public static final String DEFINITION_MSD = "流畅";

    public static String normalizeDefinition(String definition) {
        // Null or empty input gives "". Any code not listed below, including numeric strings, is
        // returned exactly as passed in.
        if (TextUtils.isEmpty(definition)) {
            definition = "";
        } else if ("4K".equalsIgnoreCase(definition)) {
            definition = "4K";
        } else if ("XD".equalsIgnoreCase(definition)) {
            definition = "蓝光 1080P";
        } else if ("HD".equalsIgnoreCase(definition)) {
            definition = "超清 720P";
        } else if ("SD".equalsIgnoreCase(definition)) {
            definition = "高清 480P";
        } else if ("ST".equalsIgnoreCase(definition)) {
            definition = "标清 270P";
        } else if ("MSD".equalsIgnoreCase(definition)) {
            definition = "流畅";
        }
        return definition;
    }

    public static String definitionCodeToName(int definitionCode) {
        // Input is read as a MORETV code, so 0 gives "XD" and -1 gives "4K". Any other number,
        // such as 4, falls through to "HD".
        switch (definitionCode) {
            case 0:
                return "XD";
            case 1:
                return "HD";
            case 2:
                return "SD";
            case 3:
                return "ST";
            case -1:
                return "4K";
        }

        return "HD";
    }

    public static int definitionToMoreTvNum(String definition) {
        // Accepts either a letter code or a MORETV numeric string, in any letter case. Null or
        // unknown input keeps the default 1 (HD), because equalsIgnoreCase(null) is false.
        int definitionNum = 1;
        if (("4K".equalsIgnoreCase(definition)) || ("-1".equalsIgnoreCase(definition))) {
            definitionNum = -1;
        } else if (("XD".equalsIgnoreCase(definition)) || ("0".equalsIgnoreCase(definition))) {
            definitionNum = 0;
        } else if (("HD".equalsIgnoreCase(definition)) || ("1".equalsIgnoreCase(definition))) {
            definitionNum = 1;
        } else if (("SD".equalsIgnoreCase(definition)) || ("2".equalsIgnoreCase(definition))) {
            definitionNum = 2;
        } else if (("ST".equalsIgnoreCase(definition)) || ("3".equalsIgnoreCase(definition))) {
            definitionNum = 3;
        }
        return definitionNum;
    }

    public static int definitionToTvbNum(String definition) {
        // Reads the same inputs as definitionToMoreTvNum but returns the TVB number. For example
        // "XD" or "0" gives 3, and null or unknown input keeps 2 (HD).
        int definitionNum = 2;
        if (("-1".equalsIgnoreCase(definition)) || ("4K".equalsIgnoreCase(definition))) {
            definitionNum = 4;
        } else if (("0".equalsIgnoreCase(definition)) || ("XD".equalsIgnoreCase(definition))) {
            definitionNum = 3;
        } else if (("1".equalsIgnoreCase(definition)) || ("HD".equalsIgnoreCase(definition))) {
            definitionNum = 2;
        } else if (("2".equalsIgnoreCase(definition)) || ("SD".equalsIgnoreCase(definition))) {
            definitionNum = 1;
        } else if (("3".equalsIgnoreCase(definition)) || ("ST".equalsIgnoreCase(definition))) {
            definitionNum = 0;
        }
        return definitionNum;
    }

    /**
     * Converts a MoreTV definition number into the TVB number.
     */
    public static int reverseTvbNum(int definition) {
        // Example: MoreTV 0 (XD) gives TVB 3, MoreTV -1 (4K) gives TVB 4. Values outside -1..3 give
        // TVB 2 (HD).
        if (definition == -1) {
            return TVB_DEFINITION_4K_NUM;
        } else if (definition == 0) {
            return TVB_DEFINITION_XD_NUM;
        } else if (definition == 1) {
            return TVB_DEFINITION_HD_NUM;
        } else if (definition == 2) {
            return TVB_DEFINITION_SD_NUM;
        } else if (definition == 3) {
            return TVB_DEFINITION_ST_NUM;
        }

        return TVB_DEFINITION_HD_NUM;
    }

    /**
     * Converts a TVB definition number into the MoreTV number.
     */
    public static int tvbNumToMoreTvNum(int definition) {
        // Example: TVB 3 gives MoreTV 0, TVB 4 (4K) gives -1. Values outside 0..4 give 2, which is
        // SD in the MoreTV scheme.
        if (definition == TVB_DEFINITION_4K_NUM) {
            return -1;
        } else if (definition == TVB_DEFINITION_XD_NUM) {
            return 0;
        } else if (definition == TVB_DEFINITION_HD_NUM) {
            return 1;
        } else if (definition == TVB_DEFINITION_SD_NUM) {
            return 2;
        } else if (definition == TVB_DEFINITION_ST_NUM) {
            return 3;
        }

        return 2;
    }

    /**
     * Converts a TVB definition code into the MoreTV code.
     */
    public static String reverseTvbCode(String oldDefinition) {
        // Only the TVB strings "0" to "3" are matched. The TVB 4K string "4", null, and anything
        // else all yield the MORETV HD code "1".
        if (TVB_DEFINITION_XD_STRING.equals(oldDefinition)) {
            return MORETV_DEFINITION_XD_STRING;
        } else if (TVB_DEFINITION_HD_STRING.equals(oldDefinition)) {
            return MORETV_DEFINITION_HD_STRING;
        } else if (TVB_DEFINITION_SD_STRING.equals(oldDefinition)) {
            return MORETV_DEFINITION_SD_STRING;
        } else if (TVB_DEFINITION_ST_STRING.equals(oldDefinition)) {
            return MORETV_DEFINITION_ST_STRING;
        }

        return MORETV_DEFINITION_HD_STRING;
    }

    public static String getDefinitionOrDefault(String definition) {
        String actualDefinition = definition;

        // With no definition given, the stored player type is read as a MORETV code, so a stored 2
        // becomes "SD". An unrecognised stored value becomes "HD".
        if (TextUtils.isEmpty(actualDefinition)) {
            actualDefinition = definitionCodeToName(PlaySettings.getPlayerType());
        }
        // Canonicalises letter codes and MORETV numeric strings to upper-case letter codes. Here
        // "4" maps to "MSD", not 4K, and "auto" is kept. For example "1" gives "HD", "xd" gives
        // "XD", and "abc" falls to "HD".
        if ("4K".equalsIgnoreCase(actualDefinition)) {
            actualDefinition = "4K";
        } else if ("-1".equalsIgnoreCase(actualDefinition)) {
            actualDefinition = "4K";
        } else if ("XD".equalsIgnoreCase(actualDefinition)) {
            actualDefinition = "XD";
        } else if ("0".equalsIgnoreCase(actualDefinition)) {
            actualDefinition = "XD";
        } else if ("HD".equalsIgnoreCase(actualDefinition)) {
            actualDefinition = "HD";
        } else if ("1".equalsIgnoreCase(actualDefinition)) {
            actualDefinition = "HD";
        } else if ("SD".equalsIgnoreCase(actualDefinition)) {
            actualDefinition = "SD";
        } else if ("2".equalsIgnoreCase(actualDefinition)) {
            actualDefinition = "SD";
        } else if ("ST".equalsIgnoreCase(actualDefinition)) {
            actualDefinition = "ST";
        } else if ("3".equalsIgnoreCase(actualDefinition)) {
            actualDefinition = "ST";
        } else if ("MSD".equalsIgnoreCase(actualDefinition)) {
            actualDefinition = "MSD";
        } else if ("4".equalsIgnoreCase(actualDefinition)) {
            actualDefinition = "MSD";
        } else if ("auto".equalsIgnoreCase(actualDefinition)) {
            actualDefinition = "auto";
        } else {
            actualDefinition = "HD";
        }

        return actualDefinition;
    }
}
