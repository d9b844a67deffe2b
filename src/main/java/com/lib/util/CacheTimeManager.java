/*
 * Records, per key, the time something was cached, taken from the shared time service, and later
 * answers whether that entry is still within a given number of minutes. Entries never expire on
 * their own; they stay until removeCacheTime, and putCacheTime overwrites the stored time for an
 * existing key.
 */
package com.lib.util;

import com.lib.service.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class CacheTimeManager {
    private static final String TAG = "CacheTimeManager";

    private static CacheTimeManager instance;

    private CacheTimeManager() {
    }

    private Map<String, Long> cacheTimes = new HashMap<>();

    public static synchronized CacheTimeManager getInstance() {
        if (instance == null)
            instance = new CacheTimeManager();

        return instance;
    }

    public boolean isFresh(String key, int cacheMiute) {
        if (cacheTimes != null && cacheTimes.containsKey(key)) {
            long cacheTime = cacheTimes.get(key);
            long now = ServiceManager.getTimeService().getMillis();
            long delta = now - cacheTime;
            // Integer division truncates to whole minutes: 150000 ms elapsed gives 2, which counts
            // as fresh for cacheMiute 2 or 3 but not for 1.
            delta = delta / 60 / 1000;
            if (delta <= cacheMiute)
                return true;
        }

        return false;
    }

    public void removeCacheTime(String key) {
        if (cacheTimes != null)
            cacheTimes.remove(key);
    }

    /**
     * 指定一个key,存储缓存的时间
     *
     * @param key
     */
    public void putCacheTime(String key) {
        if (cacheTimes == null)
            cacheTimes = new HashMap<>();

        long cacheTime = ServiceManager.getTimeService().getMillis();
        cacheTimes.put(key, cacheTime);
    }

}
