/*
 * Supplies a first domain per key, then successive retry domains.
 */
package com.bi.domain.client;

public abstract class DomainProvider {


    public abstract String resolveDomain(String key);


    public abstract String resolveRetryDomain(String key,String currentDomain,int errorCode);
}
