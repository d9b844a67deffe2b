/*
 * Supplies the fixed settings the domain service reads: the built-in domain map, several periods
 * in milliseconds, and a fresh updater and detector on each request.
 */
package com.dradavex.params;

import android.content.Context;

import com.dradavex.domainservice.AbsServerParams;
import com.dradavex.domainservice.IPC.IDetector;
import com.dradavex.domainservice.IPC.IDomainUpdater;

import java.util.List;
import java.util.Map;

/**
 * Description 参数导入
 */
public class DomainServerParams extends AbsServerParams {


    DefaultDomainCreator domainGetter ;

    public DomainServerParams(Context context){
        // mContext is the inherited field that is also passed to each new updater.
        mContext = context;
        domainGetter = new DefaultDomainCreator();
    }

    @Override
    public Map<String, List<String>> getDefaultDomainList() {
        return domainGetter.getDomainList(mContext);
    }

    @Override
    public long getAutoDetectActive() {
        // 12 × 60 × 60 × 1000 = 43,200,000 ms.
        return 12*60*60*1000L;
    }

    @Override
    public long getProtectAutoActive() {
        // 10 × 60 × 1000 = 600,000 ms.
        return 10*60*1000L;
    }

    @Override
    public long getProtectManualActive() {
        return 1*60*1000L;
    }

    @Override
    public long getMaxUpdateActive() {
        return 1*60*1000L;
    }
    @Override
    public long getFirstAutoUpdate() {
        return 0;
    }

    @Override
    public IDomainUpdater getDomainUpdater() {
        // Each call builds a new updater, so its stored map is not shared between calls.
        return new DomainUpdater(mContext);
    }

    @Override
    public IDetector getDomainDetector() {
        return new DomainDetector();
    }


}
