package com.bi.domain.init;

import android.content.Context;

import com.bi.domain.client.config.DomainConfig2;
import com.bi.domain.domainserver.DomainServer2;
import com.bi.domain.domainserver.define.IDomainUpdater;
import com.bi.domain.external.ExternalDomainManager;
import com.bi.domain.impl.DomainClient2;
import com.bi.domain.impl.DomainNetHandler2;
import com.bi.domain.impl.DomainServerConfig;
import com.bi.domain.log.Logger;

/**
 * Starts the BI domain service: the domain server over the updater's groups, the default
 * provider and net handler of DomainClient2, then the first update and the timed detection.
 */
public class DomainInitializer {
    private static final String TAG = "DomainInitializer";

    public static void init(Context context, IDomainUpdater updater) {
        ExternalDomainManager.getInstance().init(context);
        DomainConfig2.setProvider(new DomainClient2(context));
        DomainConfig2.setNetHandler(new DomainNetHandler2());
        try {
            DomainServer2.init(new DomainServerConfig(context, updater));
            DomainServer2.getInstance().triggerUpdate(false);
        } catch (Exception e) {
            // Without default groups the server stays down and keys resolve through DomainMapping.
            Logger.errorWithCause(TAG, "domain server init error", e);
        }
    }
}
