/*
 * Resolves a domain key to a real domain from two process-wide static maps, where an override
 * entry wins over a default entry for the same key.
 */
package com.bi.domain.define;

import java.util.HashMap;
import java.util.Map;

public class DomainMapping {
    private static Map<String,String> defaults = new HashMap<>();
    private static HashMap<String, String> overrides = new HashMap<>();

    /**
     * A null map is ignored; keys already present are replaced by the new values.
     */
    public static void addDefaults(Map<String,String> maps){
        if(maps != null){
            defaults.putAll(maps);
        }
    }

    public static void addOverrides(Map<String, String> maps){
        if(maps != null){
            overrides.putAll(maps);
        }
    }

    public static void putOverride(String domainKey, String realDomain) {
        overrides.put(domainKey, realDomain);
    }

    /**
     * Tests containsKey rather than a null value, so an override mapped to null returns null even
     * when a default exists; with neither map holding the key the result is null.
     */
    public static String getOverride(String domainKey) {
        if (overrides != null && overrides.containsKey(domainKey)) {
            return overrides.get(domainKey);
        }
        return defaults != null && defaults.containsKey(domainKey) ? defaults.get(domainKey) : null;
    }

    /**
     * Only defaults are cleared; overrides stay in place.
     */
    public static void clearDefaults(){
        if (defaults != null) {
            defaults.clear();
        }
    }

    public static boolean isEmpty() {
        return defaults.isEmpty() && overrides.isEmpty();
    }
}
