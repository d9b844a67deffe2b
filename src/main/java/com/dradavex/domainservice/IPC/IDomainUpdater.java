package com.dradavex.domainservice.IPC;

import java.util.List;
import java.util.Map;

/**
 * Fetches the latest domain groups; "domain_time", "domain_groupId" and "domain_serviceToken"
 * carry the settings of the answer.
 */
public interface IDomainUpdater {
    Map<String, List<String>> getUpdatedDomainInfo();
}
