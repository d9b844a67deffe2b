package com.bi.domain.domainserver.define;

import java.util.List;
import java.util.Map;

/**
 * Source of domain groups: the latest from the server, and the stored or built-in ones.
 */
public interface IDomainUpdater {
    Map<String, List<String>> getUpdatedDomainInfo();

    Map<String, List<String>> getDomainCache();
}
