package com.bi.domain.external;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bi.domain.define.DomainMapping;
import com.bi.domain.domainserver.define.DomainSet;
import com.bi.domain.log.Logger;

import java.util.Map;

/**
 * Link between the domain server and the app: network state for the detector, and the detected
 * domains, whose first usable one per group becomes that key's mapping.
 */
public class ExternalDomainManager {
    private static final String TAG = "ExternalDomainManager";
    private static ExternalDomainManager instance;

    private Context context;

    public static synchronized ExternalDomainManager getInstance() {
        if (instance == null) {
            instance = new ExternalDomainManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Without a context the network counts as on.
     */
    public boolean isNetworkOn() {
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Groups with a primary domain map their key to it; groups with none keep their mapping.
     */
    public void notifyDomainUpdate(Map<String, DomainSet> domainGroups, String groupId, String serviceToken) {
        for (Map.Entry<String, DomainSet> entry : domainGroups.entrySet()) {
            DomainSet set = entry.getValue();
            if (set != null && set.primaryDomains != null && !set.primaryDomains.isEmpty()) {
                DomainMapping.putOverride(entry.getKey(), set.primaryDomains.get(0).domain);
            }
        }
        Logger.info(TAG, "domains updated, group " + groupId);
    }
}
