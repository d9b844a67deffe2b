/*
 * Supplies domain name lists to the domain SDK: getUpdatedDomainInfo returns the map
 * ServerUrlConfig currently holds, while getDomainCache loads the default config for the
 * configured platform and parses its result text into a map.
 */
package com.bi.server.net;

import android.util.Log;

import com.bi.config.common.ServerUrlConfig;
import com.bi.config.task.DefaultConfigTask;
import com.bi.domain.domainserver.define.IDomainUpdater;
import com.bi.server.BIManager;

import java.util.List;
import java.util.Map;

public class DomainUpdaterImpl implements IDomainUpdater
{
    @Override
    public Map<String, List<String>> getUpdatedDomainInfo()
    {
        Log.d("DomainUpdater", "getUpdatedDomainInfo");
        return ServerUrlConfig.getInstance().domainNames;
    }
    
    @Override
    public Map<String, List<String>> getDomainCache()
    {
        Log.d("DomainUpdater", "getDomainCache");
        DefaultConfigTask task = new DefaultConfigTask(BIManager.getInstance().getConfig().platform);
        // load has to run before getResult so the parse receives the loaded text.
        task.load();
        return ServerUrlConfig.getInstance().parseDomainNames((String)task.getResult());
    }
}
