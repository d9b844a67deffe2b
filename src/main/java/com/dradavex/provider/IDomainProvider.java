package com.dradavex.provider;

/**
 * Answers the domain to use for a key.
 */
public interface IDomainProvider {
    String get(String domainKey) throws Exception;

    String get(String domainKey, String postUrl, int errorCode) throws Exception;
}
