package com.dradavex.client;

/**
 * Where DomainClient gets the domain of a key: in the main process from the domain server, in
 * other processes from the main one.
 */
public abstract class DomainGetter {
    /**
     * The domain to use for the key, or null.
     */
    public abstract String get(String key);

    /**
     * The domain to use after lastDomain failed with errorCode, or null when none is left.
     */
    public abstract String get(String key, String lastDomain, int errorCode);
}
