package com.dradavex.domainservice.define;

import java.util.Vector;

/**
 * The domains of one key: the original list in order, those that passed the last probe
 * (available, at first all) and those that failed. lastDetected is the last detect time.
 */
public class DomainGroup {
    public Vector<DomainItem> originalDomainList;
    public Vector<DomainItem> availableDomainList;
    public Vector<DomainItem> unavailableDomainList;
    public String domainKey;
    public long lastDetected;

    public DomainGroup(Vector<DomainItem> availableDomainList, Vector<DomainItem> unavailableDomainList,
                       String domainKey, long lastDetected) {
        this.originalDomainList = new Vector<DomainItem>(availableDomainList);
        this.availableDomainList = availableDomainList;
        this.unavailableDomainList = unavailableDomainList;
        this.domainKey = domainKey;
        this.lastDetected = lastDetected;
    }

    @Override
    public String toString() {
        return domainKey + "{available=" + availableDomainList + ", unavailable=" + unavailableDomainList + "}";
    }
}
