package com.lib.control;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the PageCache of every page record, keyed by the record's uuid, for as long as the
 * record stays on the page stack. Tasks running off the main thread look caches up here.
 */
public class PageCacheRegistry {

    private static volatile PageCacheRegistry instance;

    private final Map<String, PageCache> caches = new ConcurrentHashMap<>();

    private PageCacheRegistry() {
    }

    public static PageCacheRegistry getInstance() {
        if (instance == null) {
            synchronized (PageCacheRegistry.class) {
                if (instance == null) {
                    instance = new PageCacheRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Registers an empty cache under the key; a key already registered keeps its cache.
     */
    public void addCache(String key) {
        if (key != null && !caches.containsKey(key)) {
            caches.put(key, new PageCache());
        }
    }

    /**
     * Null for a null key or one that is not (or no longer) registered.
     */
    public PageCache getCache(String key) {
        return key == null ? null : caches.get(key);
    }

    public void removeCache(String key) {
        if (key != null) {
            caches.remove(key);
        }
    }
}
