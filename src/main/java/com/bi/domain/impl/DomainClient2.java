/*
 * Resolves access domains through the DomainServer2 singleton when getInstance returns one,
 * otherwise falling back to a DomainMapping override for normal lookups and to null for retry
 * lookups. Both constructors ignore their arguments and the class holds no state.
 */
package com.bi.domain.impl;

import android.content.Context;

import com.bi.domain.client.DomainProvider;
import com.bi.domain.define.DomainMapping;
import com.bi.domain.domainserver.DomainServer2;

public class DomainClient2 extends DomainProvider {

    public DomainClient2() {

    }

    public DomainClient2(Context context) {

    }

    @Override
    public String resolveDomain(String accessDomain) {
        DomainServer2 server = DomainServer2.getInstance();
        if (server != null)
            return server.getDomain(accessDomain);
        else
            return DomainMapping.getOverride(accessDomain);
    }

    /**
     * Returns null, not an override, while no server instance exists.
     */
    @Override
    public String resolveRetryDomain(String accessDomain, String errorrDomain, int realyCount) {
        DomainServer2 server = DomainServer2.getInstance();
        if (server != null)
            return server.getAndPostDomain(accessDomain, errorrDomain, realyCount);
        else
            return null;
    }
}
