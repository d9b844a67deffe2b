package com.bi.domain.domainserver.define;

import java.util.Vector;

/**
 * The domains of one group key: all of them in configured order, the ones that passed the last
 * probe (primary, at first all) and the ones that failed (backup). version is the last detect time.
 */
public class DomainSet {
    public Vector<DomainEntry> domains;
    public Vector<DomainEntry> primaryDomains;
    public Vector<DomainEntry> backupDomains;
    public String key;
    public long version;

    public DomainSet(Vector<DomainEntry> domains, Vector<DomainEntry> backupDomains, String key, long version) {
        this.domains = domains;
        this.primaryDomains = new Vector<DomainEntry>(domains);
        this.backupDomains = backupDomains;
        this.key = key;
        this.version = version;
    }

    @Override
    public String toString() {
        return key + "{primary=" + primaryDomains + ", backup=" + backupDomains + "}";
    }
}
