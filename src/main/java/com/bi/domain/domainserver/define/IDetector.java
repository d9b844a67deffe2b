package com.bi.domain.domainserver.define;

/**
 * Probes one domain of a group; true when it answers.
 */
public interface IDetector {
    boolean detect(String accessDomain, String domain);
}
