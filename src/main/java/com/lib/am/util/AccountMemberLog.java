package com.lib.am.util;

import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

/**
 * Static helpers for account and member error codes and logs. Every log tag is prefixed with
 * LOG_PREFIX.
 */
public class AccountMemberLog {

    /**
     * The log tag prefix for AccountMember.
     */
    public static final String LOG_PREFIX = "AccountMember-";

    /**
     * The key to store user information of member rights.
     */
    public static String getRightsKey(String loginAccountName) {
        // Any name other than "moretv", including null, gets an empty key.
        String storeKey = "";
        if ("moretv".equals(loginAccountName)) {
            storeKey = "key_member_rights_moretv";
        }

        return storeKey;
    }

    /**
     * Map service-side error code to MTV business error code.
     * @param serviceCode service-side error code
     * @return mapping business error code
     */
    public static int mapToBusinessCode(int serviceCode) {
        // 105, 106 and -400 map to 88888, and 102 maps to 77777; any other code is returned
        // unchanged.
        int targetCode = serviceCode;
        if (105 == serviceCode || 106 == serviceCode || -400 == serviceCode) {
            targetCode = 88888;
        } else if (102 == serviceCode) {
            targetCode = 77777;
        }

        return targetCode;
    }

    /**
     * Map service-side error code to MTV business error code.
     * @param serviceCode service-side error code
     * @return mapping business error code
     */
    public static int mapToGenericCode(int serviceCode) {
        int targetCode = serviceCode;
        if (-303 == serviceCode || 303 == serviceCode || -501 == serviceCode || 301 == serviceCode) {
            targetCode = 99999;
        }

        return targetCode;
    }

    /**
     * Normalize service code to a business code, falling back to a generic code.
     */
    public static int normalizeCode(int serviceCode) {
        // The business mapping wins and the generic one is tried only when it leaves the code
        // unchanged: 102 gives 77777, 303 gives 99999, and 500 stays 500.
        int businessCode = mapToBusinessCode(serviceCode);
        if (businessCode != serviceCode) {
            return businessCode;
        }

        return mapToGenericCode(serviceCode);
    }

    /**
     * This method determine whether the business error code is an allowed one.
     * @param code major error code.
     * @param subCode sub error code.
     * @return true if the code is 201 and the sub code is 101 or 102.
     */
    public static boolean isAllowedCode(int code, int subCode) {
        return 201 == code &&
                CollectionUtil.containsInt(subCode, new int[]{101, 102});
    }


    public static void logDevelopEvent001(String tag, int code, String subcode) {
        // For example, code 5 with subcode "x" is published as "003-001-5-x" under the prefixed
        // tag.
        publishLog(tag, String.format("003-001-%d-%s", code, subcode));
    }

    public static void logDevelopEvent002(String tag, int code, String subcode) {
        publishLog(tag, String.format("003-002-%d-%s", code, subcode));
    }

    public static void developLog(String tag, String msg) {
        ServiceManager.getLogService().develop(LOG_PREFIX + tag, msg);
    }

    public static void publishLog(String tag, String msg) {
        ServiceManager.getLogService().publish(LOG_PREFIX + tag, msg);
    }
}
