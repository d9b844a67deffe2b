package com.hm.playsdk.define;

/**
 * Every field defaults to an empty string rather than null.
 */
public class ItemInfo {
    public String id = "";
    public String name = "";
    public String code = "";
    /**
     * 清晰度 and the play address of one quality of a stream
     */
    public String quality = "";
    public String playUrl = "";
}
