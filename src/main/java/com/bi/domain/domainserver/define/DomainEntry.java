package com.bi.domain.domainserver.define;

/**
 * One domain of a group. expireTime is when it was last probed, version when it was added.
 */
public class DomainEntry {
    public String domain;
    public long expireTime;
    public long version;

    public DomainEntry(String domain, long expireTime, long version) {
        this.domain = domain;
        this.expireTime = expireTime;
        this.version = version;
    }

    @Override
    public String toString() {
        return domain;
    }
}
