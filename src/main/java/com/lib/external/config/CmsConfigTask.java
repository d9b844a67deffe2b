package com.lib.external.config;

import android.text.TextUtils;

import com.lib.core.AppInitializer;
import com.lib.external.AppShareManager;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CacheTimeManager;
import com.lib.util.CollectionUtil;
import com.lib.util.DataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：CMS 版权及源配置
 */

public class CmsConfigTask extends ControlledTask {
    /**
     * Record key written by doTask and read back by loadCachedConfig.
     */
    private static final String CACHE_KEY = "cms_config_cache";
    public static final String KEY_CMS_CONFIG_CHACHE_TIME = "key_cms_config_cache_time";
    /**
     * Filled by doTask: code from the response status, and data only when the status is 200.
     */
    private JsonResult result;

    /**
     * Never returns null: it returns either the parsed cache or a default config.
     */
    public CmsConfig loadCachedConfig() {
        CmsConfig config = null;
        String json = DataStore.getRecord(CACHE_KEY);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                config = parseConfig(jo);
            } catch (Exception e) {
                // On any parse failure, it asks the storage manager to delete data under the same
                // key, and config stays null so the defaults below are used.
                AppInitializer.getStorageManager().deleteFileData(CACHE_KEY);
            }
        }
        if (config == null) {
            config = new CmsConfig();

            config.copyrightPriorities = new HashMap<>();

            config.copyrightPriorities.put("tencent", 0);
            config.copyrightPriorities.put("sohu", 1);

            config.sourceNames = new HashMap<>();
            config.sources = new ArrayList<>();
        }
        return config;
    }

    @Override
    public boolean doTask() {
        try {
            JSONObject jo = new JSONObject(params.getMessage());
            result = new JsonResult<>();
            result.code = jo.optInt("status");
            // Any other status leaves result.data null and touches neither the shared cache nor
            // the stored record.
            if (200 == result.code) {
                JSONObject obj = jo.optJSONObject("data");
                CmsConfig config = parseConfig(obj);
                // A second parse builds a separate object graph, so changes to the config held by
                // AppShareManager do not reach result.data.
                result.data = parseConfig(obj);//为深克隆
                AppShareManager.getInstance().setCacheConfig(config);
                DataStore.saveRecord(CACHE_KEY, obj.toString());
                CacheTimeManager.getInstance().putCacheTime(KEY_CMS_CONFIG_CHACHE_TIME);
            }
        } catch (Exception e) {
        }
        // Returns true whatever the status or outcome. An exception, for example from a missing
        // data object reaching parseConfig, skips the cache steps that follow it, and result may
        // hold only a code.
        return true;
    }


    /**
     * 功能：解析cms config
     */
    private CmsConfig parseConfig(JSONObject obj) {
        // Both parsers create fresh collections first, so a missing array yields empty, non-null
        // collections.
        CmsConfig config = new CmsConfig();
        parseCopyrights(obj.optJSONArray("copyrights"), config);
        parseSources(obj.optJSONArray("sources"), config);
        return config;
    }

    private void parseCopyrights(JSONArray array, CmsConfig config) {
        config.copyrightPriorities = new HashMap<>();
        if (null == array || array.length() == 0)
            return;
        int arr_size = array.length();
        JSONObject oj;
        for (int i = 0; i < arr_size; i++) {
            oj = array.optJSONObject(i);
            config.copyrightPriorities.put(oj.optString("copyrightCode"), oj.optInt("priority"));
        }
        ServiceManager.getLogService().develop("CmsConfigParser", "copyright priority : " + config.copyrightPriorities);
    }

    private void parseSources(JSONArray array, CmsConfig config) {
        config.sources = new ArrayList<>();
        config.sourceNames = new HashMap<>();
        if (null == array || array.length() == 0)
            return;

        int arr_size = array.length();
        JSONObject oj = null;
        for (int i = 0; i < arr_size; i++) {
            oj = array.optJSONObject(i);
            CmsConfig.SourceInfo ps = new CmsConfig.SourceInfo();
            ps.name = oj.optString("name");
            ps.title = oj.optString("title");
            ps.code = oj.optString("code");
            ps.priority = oj.optInt("priority");
            ps.license = oj.optInt("license");
            ps.url = oj.optString("url");
            ps.imgUrl = oj.optString("imgUrl");
            ps.ystName = oj.optString("ystName");
            ps.status = oj.optInt("status");
            // adable and authable default to 1 when the key is missing. The other numbers default
            // to 0 and the strings to "".
            ps.adable = oj.optInt("adable", 1);
            ps.authable = oj.optInt("authable", 1);
            config.sources.add(ps);

            // The display name is ystName, or title when ystName is empty, and it is stored only
            // when both code and name are non-empty. Example: code "x", ystName "", title "T"
            // gives sourceNames["x"] = "T". A later entry with the same code replaces the earlier
            // one.
            String key = ps.ystName;
            if (TextUtils.isEmpty(key))
                key = ps.title;
            if (!TextUtils.isEmpty(ps.code) && !TextUtils.isEmpty(key))
                config.sourceNames.put(ps.code, key);
        }
        if (!CollectionUtil.isEmpty(config.sources)) {
            Comparator comparator = new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    CmsConfig.SourceInfo ps1 = (CmsConfig.SourceInfo) o1;
                    CmsConfig.SourceInfo ps2 = (CmsConfig.SourceInfo) o2;
                    return compareInfo(ps1, ps2);
                }

                // Higher license sorts first, and within equal license lower priority sorts first.
                // Example: A(license 1, priority 5) vs B(license 0, priority 1) gives 0 - 1 = -1,
                // so A comes first. With equal licenses, priority 2 vs 3 gives -1, so priority 2
                // comes first.
                public int compareInfo(CmsConfig.SourceInfo ps1, CmsConfig.SourceInfo ps2) {
                    if (ps1 == null || ps2 == null)
                        return -1;
                    if (ps2.license != ps1.license)
                        return ps2.license - ps1.license;

                    return ps1.priority - ps2.priority;
                }

            };

            // Collections.sort is stable, so entries with equal license and priority keep their
            // JSON order.
            Collections.sort(config.sources, comparator);
        }
    }
}
