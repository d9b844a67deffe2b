package com.dradavex.external;

import com.dradavex.domainservice.define.DomainGroup;

import java.util.Map;

/**
 * Receives the detected groups of the domain server and tells it whether the network is on.
 */
public interface ExternalListener {
    void onDomainUpdate(Map<String, DomainGroup> domainMap, String groupId, String serviceToken);

    boolean isNetWorkOn();
}
