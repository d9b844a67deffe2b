/*
 * A process-wide static map keeps row lists in memory, keyed by pid only; the sid parameters are
 * accepted but not used in the key.
 */
package com.hm.playsdk.store;

import android.text.TextUtils;

import com.hm.playsdk.info.impl.defaults.RowItem;
import com.hm.playsdk.log.PlayUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 花絮内存缓存
 */
public class TitbitsMemoryCache {
    private static final String TAG = "PlayerTitbitsMemoryCache";
    private static Map<String, List<RowItem>> memoryCache = new HashMap<>();

    /**
     * A null or empty list is not stored, so any earlier entry for the pid stays.
     */
    public static void addCache(String pid, String sid, List<RowItem> cacheList) {
        if (cacheList == null || cacheList.size()==0) {
            return;
        }
        PlayUtil.logTaggedDebug(TAG,"addCache key:"+pid);
        memoryCache.put(pid, cacheList);
    }

    public static List<RowItem> getCache(String pid, String sid) {
        PlayUtil.logTaggedDebug(TAG,"getCache key:"+pid);
        if (!memoryCache.containsKey(pid)) return null;
        return memoryCache.get(pid);
    }

    /**
     * Uses the iterator's remove so entries can be dropped during the loop; every key that starts
     * with pid is removed, so pid "12" also removes "123".
     */
    public static void removeCacheByPrefix(String pid) {
        if (memoryCache.isEmpty() || TextUtils.isEmpty(pid)) return;
        for (Iterator<Map.Entry<String, List<RowItem>>> it = memoryCache.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, List<RowItem>> item = it.next();
            if (item != null && item.getKey().startsWith(pid)) {
                it.remove();
            }
        }
    }
}
