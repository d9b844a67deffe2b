/*
 * Stand-in for org.apache.http.conn.util.InetAddressUtils, which android-all 15 no longer holds:
 * tells whether a host string is a literal IPv4 or IPv6 address. Own code, the two members its
 * caller (SSCHttpsURLConnection) uses.
 */
package org.apache.http.conn.util;

public final class InetAddressUtils {

    private InetAddressUtils() {
    }

    /**
     * Four decimal parts 0 to 255 joined by dots, e.g. "10.0.0.1".
     */
    public static boolean isIPv4Address(String input) {
        if (input == null) {
            return false;
        }
        String[] parts = input.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.length() == 0 || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * Eight groups of up to four hex digits joined by colons, where one run of groups may be
     * shortened to "::" and the last two groups may be written as an IPv4 address.
     */
    public static boolean isIPv6Address(String input) {
        if (input == null || input.indexOf(':') < 0) {
            return false;
        }
        int doubleColon = input.indexOf("::");
        if (doubleColon >= 0 && input.indexOf("::", doubleColon + 1) >= 0) {
            return false;
        }
        String[] groups = input.split(":", -1);
        int count = 0;
        for (int i = 0; i < groups.length; i++) {
            String g = groups[i];
            if (g.length() == 0) {
                // Empty groups only belong to "::" (at most two at the start or the end).
                if (doubleColon < 0) {
                    return false;
                }
                continue;
            }
            if (i == groups.length - 1 && g.indexOf('.') >= 0) {
                if (!isIPv4Address(g)) {
                    return false;
                }
                count += 2;
                continue;
            }
            if (g.length() > 4) {
                return false;
            }
            for (int k = 0; k < g.length(); k++) {
                if (Character.digit(g.charAt(k), 16) < 0) {
                    return false;
                }
            }
            count++;
        }
        return doubleColon >= 0 ? count < 8 : count == 8;
    }
}
