/*
 * Parses A/B distribution JSON into a path and parameter config for each interface and registers
 * each config with ABTestManager. doTask handles a server response held in params and also caches
 * it raw. loadLocalDefault reads a bundled asset and registers its configs without caching. Only
 * the interface keys listed in initGroupKeys are read from the abDistribute object.
 */
package com.lib.external.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.lib.control.PageManager;
import com.lib.control.activity.BaseActivity;
import com.lib.data.account.KeyValueCache;
import com.lib.https.ControlledTask;
import com.lib.service.ServiceManager;
import com.plugin.res.ResManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//解析ab数据用的辅助类
public class ABTestLoader extends ControlledTask{
    /**
     * Name of the JSON object in the response that holds one child per interface.
     */
    public static final String ID_ABTEST = "abDistribute";

    private static final String KEY_STATUS = "status";

    private static final String KEY_PARAM = "param";

    private static final String KEY_PATH = "path";

    private List<String> mGroupKeys;

    /**
     * Succeeds only for an integer status of 200. A missing or non-numeric status, bad JSON or any
     * other error is logged and returns false.
     */
    @Override
    public boolean doTask() {
        try {
            JSONObject json = new JSONObject(params.getMessage());
            int status = json.getInt(KEY_STATUS);
            ServiceManager.getLogService().publish(ABTestConfig.TAG_AB_TEST, "status = " + status);
            if (200 == status) {
                parseAbDistribute(json, true);
                return true;
            } else {
                ServiceManager.getLogService().publish(ABTestConfig.TAG_AB_TEST, "006-005-0001-status error, status = " + status);
                return false;
            }

        } catch (Exception e) {
            ServiceManager.getLogService().publish(ABTestConfig.TAG_AB_TEST, "006-005-0002-Exception: " + e.toString());
        }
        return false;
    }

    /**
     * 读取本地数据，设置默认的接口数据
     */
    public void loadLocalDefault() {
        // Needs a top activity; when there is none, nothing is loaded and nothing is logged beyond
        // the start message.
        try {
            ServiceManager.getLogService().publish(ABTestConfig.TAG_AB_TEST, "parseLocalData, set default.");
            BaseActivity activity = PageManager.getInstance().getTopActivity();
            if(activity != null) {
                String response = readAssetText(activity, "assets/ab_test_default_interface.json");
                JSONObject json = new JSONObject(response);
                parseAbDistribute(json, false);
            }
        }catch(Exception e) {
            ServiceManager.getLogService().publish(ABTestConfig.TAG_AB_TEST, "parseLocalData, exception: " + e.toString());
        }
    }

    /**
     * With isSave true, the whole message from params is cached with the current time even when it
     * has no abDistribute object; because this reads params, only doTask passes true.
     */
    private void parseAbDistribute(JSONObject json, boolean isSave) {
        JSONObject abDistribute = json.optJSONObject(ID_ABTEST);
        if(abDistribute != null) {
            parseGroups(abDistribute);
        }

        if(isSave) {
            KeyValueCache.CacheEntry entry = new KeyValueCache.CacheEntry();
            entry.key = ABTestConfig.CACHE_KEY_AB_TEST_INFO;
            entry.value = params.getMessage();
            entry.date = System.currentTimeMillis();
            KeyValueCache.getInstance().save(entry);
        }
    }

    private void parseGroups(JSONObject json) {
        // The key list is rebuilt on each parse, so repeated calls never duplicate the three keys.
        initGroupKeys();
        for(String key : mGroupKeys) {
            parseInterface(key, json);
        }
    }

    private void parseInterface(String key, JSONObject json) {
        // An interface absent from the JSON is skipped, and any config registered earlier for that
        // key stays in place.
        JSONObject interfaze = json.optJSONObject(key);
        if(interfaze != null) {
            ABTestConfig.InterfaceConfig config = new ABTestConfig.InterfaceConfig();
            config.path = interfaze.optString(KEY_PATH);

            JSONArray params = interfaze.optJSONArray(KEY_PARAM);
            if(params != null && params.length() > 0) {
                int count = params.length();
                for(int i = 0; i < count; i++) {
                    // Empty or missing entries in the param array are dropped.
                    String param = params.optString(i);
                    if(TextUtils.isEmpty(param)) continue;

                    if("multiSearch".equals(key) && ("tag".equals(param)
                            || "area".equals(param)
                            || "year".equals(param)
                            || "sort".equals(param))) {
                        //multiSearch 接口跳过这4个参数
                        continue;
                    }
                    config.params.add(param);
                }
            }

            // Replaces any config already registered for the key.
            ABTestManager.getInstance().registerInterface(key, config);
        }
    }

    private void initGroupKeys() {
        if(mGroupKeys == null)
            mGroupKeys = new ArrayList<>();
        else
            mGroupKeys.clear();

        Collections.addAll(mGroupKeys, ABTestConfig.InterfaceKeys.KEY_HOME_PAGE_AGGREGATION,
                ABTestConfig.InterfaceKeys.KEY_HOME_INTEREST_RECOMMAND,
                ABTestConfig.InterfaceKeys.KEY_PROGRAM_DETAIL
                );
    }

    /**
     * Lines are joined without separators, which keeps JSON valid but drops line breaks. On any
     * failure the exception is printed and null is returned, which makes the JSON parse in
     * loadLocalDefault fail; that failure is logged there.
     */
    private static String readAssetText(Context context, String fileName) {
        String resultString = null;
        try {
            InputStream is = ResManager.getInstance().openAssets(33, fileName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            StringBuilder buffer = new StringBuilder();
            String line = bf.readLine();
            while (line != null) {
                buffer.append(line);
                line = bf.readLine();
            }
            bf.close();
            is.close();
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }
}
