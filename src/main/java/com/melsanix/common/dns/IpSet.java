package com.melsanix.common.dns;

/**
 * Answer of an HTTP DNS lookup; ip stays null when there is none.
 */
public class IpSet {
    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
