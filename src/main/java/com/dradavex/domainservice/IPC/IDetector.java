package com.dradavex.domainservice.IPC;

/**
 * Probes one domain of a group; true when it answers.
 */
public interface IDetector {
    boolean detect(String domainKey, String domain);
}
