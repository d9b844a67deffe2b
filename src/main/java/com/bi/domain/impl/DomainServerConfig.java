/*
 * Fixed settings for the domain server: timing limits in milliseconds, the updater passed to the
 * constructor, a new DomainDetector on each call, and the default domain map loaded once through
 * DomainLoader.
 */
package com.bi.domain.impl;

import android.content.Context;

import com.bi.domain.domainserver.AbsServerParams2;
import com.bi.domain.domainserver.define.IDetector;
import com.bi.domain.domainserver.define.IDomainUpdater;

import java.util.List;
import java.util.Map;

public class DomainServerConfig extends AbsServerParams2 {
    DomainLoader loader;
    IDomainUpdater updater;

    public DomainServerConfig(Context context, IDomainUpdater updater) {
        this.context = context;
        this.updater = updater;
        loader = new DomainLoader(updater);
    }

    @Override
    public long getMaxAutoActive() {
        // 600,000 ms, ten minutes; the two limits below are 60,000 ms each.
        return 10 * 60 * 1000L;
    }

    @Override
    public long getMaxManualActive() {
        return 60 * 1000L;
    }

    @Override
    public long getMaxUpdateActive() {
        return 60 * 1000L;
    }

    @Override
    public IDomainUpdater getDomainUpdater() {
        return updater;
    }

    @Override
    public IDetector getDomainDetector() {
        return new DomainDetector();
    }

    @Override
    public Map<String, List<String>> getDefaultDomainList() {
        return loader.loadDomains(this.context);
    }

    @Override
    public long getUpdateInterval() {
        return 0;
    }

    @Override
    public long getInitialDelay() {
        // 12 hours is 43,200,000 ms, computed in int without overflow and widened to long.
        return 12 *60*60*1000;
    }
}
