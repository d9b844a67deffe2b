/*
 * Reduces incoming domain groups to two maps of group key to domain strings: the original domains,
 * and the visible domains. Visible domains are the available ones, or the originals when no
 * domains are available. Results are published only when either map differs from the last
 * published pair. On a change, both maps are stored, broadcast in an intent, saved to files on the
 * DomainExecutor, and passed to the IDomainUpdateListener. Network-state queries go to that same
 * listener and default to false.
 */
package com.dradavex.listener;

import android.content.Context;
import android.content.Intent;

import com.dradavex.domainservice.define.DomainGroup;
import com.dradavex.domainservice.define.DomainItem;
import com.dradavex.external.ExternalListener;
import com.dradavex.thread.DomainExecutor;
import com.dradavex.util.DomainLog;
import com.dradavex.util.DomainUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainListener implements ExternalListener {

    private static final String TAG = "DoaminListener";

    private Context mContext;

    private IDomainUpdateListener mUpdateListener;

    /**
     * The last published original-domain map; it is null until the first publish, so the first
     * update always counts as a change.
     */
    private HashMap<String, List<String>> mOriginMap;

    /**
     * The last published visible-domain map, replaced together with the original-domain map.
     */
    private HashMap<String, List<String>> mVisiableMap;

    public DomainListener(Context context, IDomainUpdateListener domainListener) {
        this.mContext = context;
        this.mUpdateListener = domainListener;
    }

    @Override
    public void onDomainUpdate(Map<String, DomainGroup> domainGroupMap, String groupId, String serviceToken) {
        HashMap<String, List<String>> localOriginMap = new HashMap<String, List<String>>();
        HashMap<String, List<String>> localVisiableMap = new HashMap<String, List<String>>();

        for (Map.Entry<String, DomainGroup> domainGroupSet : domainGroupMap.entrySet()) {
            String key = domainGroupSet.getKey();
            DomainGroup domainGroup = domainGroupSet.getValue();
            if (domainGroup != null) {

                List<DomainItem> availableDomainList = domainGroup.availableDomainList;
                List<DomainItem> originDoaminList = domainGroup.originalDomainList;

                // A group with no original domains is left out of both maps, even if it has
                // available domains.
                if (originDoaminList != null && originDoaminList.size() != 0) {
                    List<String> tmpOriginList = new ArrayList<String>();
                    for (DomainItem item : originDoaminList) {
                        tmpOriginList.add(item.domain);
                    }
                    localOriginMap.put(key, tmpOriginList);

                    List<DomainItem> tmpItem;
                    // Example: originals [a, b] with an empty available list give visible [a, b];
                    // with available [b], visible is [b].
                    if (availableDomainList == null || availableDomainList.size() == 0) {
                        tmpItem = originDoaminList;
                    } else {
                        tmpItem = availableDomainList;
                    }

                    List<String> tmpVisiableDomainList = new ArrayList<String>();
                    for (DomainItem item : tmpItem) {
                        if (item != null) {
                            tmpVisiableDomainList.add(item.domain);
                        }
                    }
                    localVisiableMap.put(key, tmpVisiableDomainList);
                }
            }
        }
        // HashMap.equals compares each key's list element by element in order, so reordered
        // domains count as an update.
        if (localOriginMap.equals(mOriginMap) && localVisiableMap.equals(mVisiableMap)) {
            DomainLog.d(TAG, "domain map has not update");
        } else {
            mOriginMap = localOriginMap;
            mVisiableMap = localVisiableMap;

            // Both maps travel as Serializable extras, since they are a HashMap of ArrayLists.
            Intent intent = new Intent("com.quadarix.domain.update");
            intent.putExtra("origin", mOriginMap);
            intent.putExtra("visiable", mVisiableMap);
            mContext.sendBroadcast(intent);

            // The task reads the fields when it runs, so a later update may replace them before
            // they are written.
            DomainExecutor.getExecutor().execute(new DomainSaveTask());

            if (mUpdateListener != null) {
                mUpdateListener.onDomainUpdate(mOriginMap, mVisiableMap);
            }
        }
    }

    @Override
    public boolean isNetWorkOn() {
        if (mUpdateListener != null) {
            return mUpdateListener.isNetWorkOn();
        }
        // Without an update listener the network is reported off, unlike the true default in
        // DomainExternalManager.
        return false;
    }

    private class DomainSaveTask implements Runnable {

        @Override
        public void run() {
            // Save failures are logged and swallowed, so the executor task ends normally.
            try {
                DomainUtil.saveDomain(mContext, mOriginMap, "origin.data");
                DomainUtil.saveDomain(mContext, mVisiableMap, "visiable.data");
            } catch (Exception e) {
                DomainLog.e(TAG, "save domain error", e);
            }
        }
    }
}
