/*
 * Query argument for plugin storage, holding either only an enabled flag or a key and value.
 */
package com.renleria.loader.core.cache;

public class CacheEntry {
    public boolean enabled;

    public String key;
    public String value;

    public CacheEntry(boolean enable){
        enabled = enable;
    }

    public CacheEntry(String key, String value){
        this.key = key;
        this.value = value;
    }
}
