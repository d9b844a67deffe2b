package com.dradavex.domainservice.define;

/**
 * One domain of a group; lastDetect is when it was last probed, created when it was listed.
 */
public class DomainItem {
    public String domain;
    public long lastDetect;
    public long created;

    public DomainItem(String domain, long lastDetect, long created) {
        this.domain = domain;
        this.lastDetect = lastDetect;
        this.created = created;
    }

    @Override
    public String toString() {
        return domain;
    }
}
