/*
 * Holds a module name and string error codes for the VOD module; codes one to seven share the
 * 007-001 prefix, and codes eight and nine share 007-002.
 */
package com.app.basic.vod;

public class VodErrorCodes {

    /**
     * 错误模块名
     */
    public static String errorModule = "VodErrorCode";

    public static String errorCodeOne = "007-001-0001";
    public static String errorCodeTwo = "007-001-0002";
    public static String errorCodeThree = "007-001-0003";
    public static String errorCodeFour = "007-001-0004";
    public static String errorCodeFive = "007-001-0005";
    public static String errorCodeSix = "007-001-0006";
    public static String errorCodeSeven = "007-001-0007";


    /**
     * These two use group 002 instead of 001, while the trailing number keeps counting from the
     * first group.
     */
    public static String errorCodeEight = "007-002-0008";
    public static String errorCodeNine = "007-002-0009";

}
