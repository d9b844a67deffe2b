/*
 * Business-path recording entry points. Both record methods do nothing, and getBusinessPath
 * returns an empty string for every event ID.
 */
package com.lib.scene.core.base;

public class BusinessPathEvents extends BaseScene {
    public static String businessPath = "businessPath";

    public static void recordEvent(String path, String eventID) {
    }

    public static void recordWithExtra(String path, String eventID, String extra) {
    }

    public static String getBusinessPath(String eventID) {
        return "";
    }
}
