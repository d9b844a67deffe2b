/*
 * Keeps one snapshot per detail page sid (the AlbumInfo then held by DetailDataManager plus the
 * built row list) in a map. A stack records the order in which sids were pushed, so releases
 * follow back navigation. It also holds program layouts keyed by pid: a background task fills them
 * once from the stored cache string, and a network request fills them on every call until the
 * request succeeds, after which the cache result no longer applies. Emptying the stack releases
 * the detail home ad operation.
 */
package com.app.basic.detail.manager;

import android.text.TextUtils;

import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.data.DetailRowData;
import com.app.basic.detail.data.DetailSectionBean;
import com.app.basic.detail.request.DetailHttpRequests;
import com.app.basic.detail.request.task.LayoutTask;
import com.app.basic.detail.util.DetailUtils;
import com.lib.ad.MedusaAdManager;
import com.lib.ad.define.AdDefine;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.NoOpTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 详情页数据与布局缓存管理
 */
public class DetailDataCacheManager {
    private static final String TAG = "DetailDataCacheManager";
    public static final String KEY_CACHE_LAYOUT = "detail_layouts_cache";
    private static DetailDataCacheManager instance;
    /**
     * Sids in push order. One sid can appear more than once, and its entry in cacheEntries is
     * removed only when no copy of it is left in the stack.
     */
    private Stack<String> layoutStack = new Stack<>();
    private Map<String, CacheEntry> cacheEntries = new HashMap<>();
    /**
     * Set only by a network reply with code 200 or -501. After that,
     * loadProgramLayoutCacheAndRefresh does nothing and a late cache read is ignored.
     */
    private boolean layoutRequestDone = false;
    private boolean cacheLoadStarted = false;
    /**
     * The cache read runs through CommonUtil.executeTask and the network reply arrives in a
     * callback, so every access to this map locks on the map itself.
     */
    private Map<String, DetailSectionBean> programLayouts = new HashMap<>();

    public static DetailDataCacheManager getInstance() {
        if (instance == null) {
            instance = new DetailDataCacheManager();
        }
        return instance;
    }

    public boolean hasCache(String sid) {
        return cacheEntries.containsKey(sid);
    }

    public CacheEntry getCacheEntry(String sid) {
        return cacheEntries.get(sid);
    }

    /**
     * The snapshot takes whatever AlbumInfo DetailDataManager holds now, not a value tied to sid,
     * so call this after setDetailInfo for the same page. A null or empty sid is ignored. Pushing
     * a sid that is already cached replaces its entry and adds a second stack copy.
     */
    public void pushCache(String sid, List<DetailRowData> modules) {
        if (!TextUtils.isEmpty(sid)) {
            CacheEntry cr = new CacheEntry();
            cr.layout = DetailDataManager.getInstance().getDetailInfo();
            cr.modules = modules;
            cacheEntries.put(sid, cr);
            layoutStack.push(sid);
        }
    }

    /**
     * Only sids already in the map are updated. A key mapped to null is pushed again, which also
     * adds another stack copy.
     */
    public void updateModules(String sid, List<DetailRowData> modules) {
        if (cacheEntries.containsKey(sid)) {
            CacheEntry cr = cacheEntries.get(sid);
            if (cr == null) {
                pushCache(sid, modules);
            } else {
                cr.modules = modules;
                cacheEntries.put(sid, cr);
            }
        }
    }

    /**
     * Does nothing for a sid that was never pushed.
     */
    public void updateLayout(String sid, AlbumInfo info) {
        if (cacheEntries.containsKey(sid)) {
            CacheEntry cr = cacheEntries.get(sid);
            cr.layout = info;
            cacheEntries.put(sid, cr);
        }
    }

    /**
     * Pops only when sid is on top of the stack. Example: with stack [A, B, A], releasing A gives
     * [A, B] and keeps A's entry because a copy remains; releasing B while A is on top changes
     * nothing. The ad release also runs when the stack was already empty.
     */
    public void releaseCache(String sid) {
        if (layoutStack.isEmpty()) {
            MedusaAdManager.getInstance().releaseAdOperationByAdType(AdDefine.AdType.DETAIL_HOME_AD);
            return;
        }
        String top = layoutStack.peek();
        if (TextUtils.equals(top, sid)) {
            layoutStack.pop();
            if (!layoutStack.contains(sid)) {
                cacheEntries.remove(sid);
            }
        }
        if (layoutStack.isEmpty()) {
            MedusaAdManager.getInstance().releaseAdOperationByAdType(AdDefine.AdType.DETAIL_HOME_AD);
        }
    }

    /**
     * Falls back to the "default" entry when pid is unknown or its layout has no rows. Returns
     * null when neither is usable, for example after a -501 reply cleared the map.
     */
    public DetailSectionBean getProgramLayout(String pid) {
        synchronized (programLayouts) {
            DetailSectionBean result = programLayouts.get(pid);
            if (result == null || CollectionUtil.isEmpty(result.rows)) {
                result = programLayouts.get("default");
            }
            return result;
        }
    }

    /**
     * The cache read starts only on the first call, but the network request is sent again on each
     * call until a 200 or -501 reply arrives.
     */
    public void loadProgramLayoutCacheAndRefresh() {
        DetailUtils.publishDetailInfo(TAG, "loadProgramLayoutCacheAndRefresh : " + layoutRequestDone);
        if (!layoutRequestDone) {
            if (!cacheLoadStarted) {
                cacheLoadStarted = true;
                // 只从缓存读取数据
                CommonUtil.executeTask(new NoOpTask() {

                    @Override
                    public boolean doTask() {
                        String cacheStr = DataStore.getRecord(KEY_CACHE_LAYOUT);
                        Map<String, DetailSectionBean> cacheMap = new LayoutTask(LayoutTask.MODE_CACHE).parseLayouts(cacheStr);
                        synchronized (programLayouts) {
                            // Cached layouts are applied only if the network has not answered yet
                            // and the cache parsed to a non-empty map, so stale cache never
                            // overwrites fresh data.
                            if (!layoutRequestDone && !cacheMap.isEmpty()) {
                                programLayouts.clear();
                                programLayouts.putAll(cacheMap);
                                DetailUtils.publishDetailInfo(TAG, "load cache program layouts success");
                            }
                        }
                        return false;
                    }
                });
            }
            // 请求网络数据
            DetailHttpRequests.getAllProgramLayouts(new EventParams.IFeedback() {

                @Override
                public <T> void processFeedback(int requestCode, String throwable, boolean success, T data) {
                    if (success && data != null && data instanceof JsonResult) {
                        JsonResult result = (JsonResult) data;
                        if (result != null) {
                            DetailUtils.publishDetailInfo(TAG, "requestAllProgramLayout : " + result.code);
                            synchronized (programLayouts) {
                                // A 200 reply with an empty map marks the request done but keeps
                                // the layouts already loaded, such as those from the cache. Any
                                // other code leaves the flag unset so that the next call retries.
                                if (200 == result.code) {
                                    layoutRequestDone = true;
                                    if (result.data != null && !((Map<String, DetailSectionBean>) result.data).isEmpty()) {
                                        programLayouts.clear();
                                        programLayouts.putAll((Map<String, DetailSectionBean>) result.data);
                                    }
                                } else if (-501 == result.code) {
                                    layoutRequestDone = true;
                                    programLayouts.clear();
                                }
                            }
                            // The entries are already copied into programLayouts, so the reply's
                            // own map is dropped.
                            result.data = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * Inner class, so each instance keeps a reference to the manager. The layout is the AlbumInfo
     * captured at push time, or the one set later through updateLayout.
     */
    public class CacheEntry {
        public AlbumInfo layout;
        public List<DetailRowData> modules;
    }
}
