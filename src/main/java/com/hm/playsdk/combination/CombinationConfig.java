/*
 * Reads JSON asset files into a two-level map. Each top-level key names a group, and each key
 * inside a group maps to a list of strings split on '|'. The built-in playsdk_combination.json is
 * read first, then any files passed to the constructor, so a later file's group replaces an
 * earlier group with the same name. A group named "base" is also stored in a static field shared
 * by all instances. load must run before the getters hold data.
 */
package com.hm.playsdk.combination;

import android.content.Context;

import com.lib.file.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CombinationConfig {

    public final static String VIEW_CONFIG = "playsdk_combination.json";

    private static final String BASE_GROUP = "base";

    private static Map<String, List<String>> baseConfig;

    private Map<String, Map<String, List<String>>> groupConfigs = new HashMap<String, Map<String, List<String>>>();

    private List<String> configFiles = new ArrayList<String>();

    public CombinationConfig(String... vararg) {
        configFiles.add(VIEW_CONFIG);
        // A null varargs array, from an explicit null argument, is skipped, leaving only the
        // built-in file.
        if (vararg != null) {
            Collections.addAll(configFiles, vararg);
        }
    }

    public void load(Context context) {
        // Clearing first lets a repeated load rebuild the map. The static baseConfig is not reset,
        // so it keeps its last value when no file has a "base" group.
        groupConfigs.clear();
        for (String configFile : configFiles) {
            try {
                String config = FileUtils.readAsset(context, configFile);
                JSONObject g = new JSONObject(config);
                Iterator<String> ik = g.keys();
                while (ik.hasNext()) {
                    String gp = ik.next();
                    JSONObject cfg = g.getJSONObject(gp);
                    Iterator<String> it = cfg.keys();
                    Map<String, List<String>> one = new HashMap<String, List<String>>();
                    while (it.hasNext()) {
                        String item = it.next();
                        // optString also gives text for non-string values. "a|b" becomes [a, b]
                        // and "a" becomes [a]. String.split drops trailing empty pieces, so "a|"
                        // becomes [a].
                        String v = cfg.optString(item);
                        List<String> vs = new ArrayList<String>();
                        if (v.contains("|")) {
                            Collections.addAll(vs, v.split("\\|"));
                        } else {
                            vs.add(v);
                        }
                        one.put(item, vs);
                    }
                    if (BASE_GROUP.equals(gp)) {
                        baseConfig = one;
                    }
                    groupConfigs.put(gp, one);
                }
            } catch (Exception e) {
                // Any read or parse error in any file stops loading with an unchecked exception.
                // Groups already put in the map stay there.
                throw new RuntimeException("初始化播控视图组件配置文件错误",e);
            }
        }
    }

    public Map<String, Map<String, List<String>>> getGroupConfigs() {
        return groupConfigs;
    }

    public Map<String, List<String>> getBaseConfig() {
        return baseConfig;
    }
}
