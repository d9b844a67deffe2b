package com.hm.playsdk.define;

/**
 * Every field defaults to an empty string rather than null.
 */
public class ItemInfo {
    public String id = "";
    public String name = "";
    public String code = "";
}
