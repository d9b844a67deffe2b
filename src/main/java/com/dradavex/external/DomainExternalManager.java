/*
 * Process-wide singleton that passes domain updates and network-state queries on to one registered
 * ExternalListener. getInstance creates the instance lazily with double-checked locking.
 * Registering a listener replaces any earlier one. With no listener registered, updates are
 * dropped and the network is reported as on.
 */
package com.dradavex.external;

import com.dradavex.domainservice.define.DomainGroup;

import java.util.Map;

public class DomainExternalManager {

    private static DomainExternalManager mDomainExternalManager;

    private ExternalListener mExternalListener;

    private DomainExternalManager() {

    }

    public static DomainExternalManager getInstance() {
        if (mDomainExternalManager == null) {
            synchronized (DomainExternalManager.class) {
                if (mDomainExternalManager == null) {
                    mDomainExternalManager = new DomainExternalManager();
                }
            }
        }
        return mDomainExternalManager;
    }

    /**
     * Only one listener is held at a time; a second registration overwrites the first without
     * notice.
     */
    public void registExternalListener(ExternalListener externalListener) {
        mExternalListener = externalListener;
    }

    public void unRegistExternalListener() {
        mExternalListener = null;
    }

    public void updateDomainGroup(Map<String, DomainGroup> domainMap, String groupId, String serviceToken) {
        if (mExternalListener != null) {
            mExternalListener.onDomainUpdate(domainMap, groupId, serviceToken);
        }
    }

    public boolean isNetWorkOn() {
        if (mExternalListener != null) {
            return mExternalListener.isNetWorkOn();
        }
        return true;
    }
}
