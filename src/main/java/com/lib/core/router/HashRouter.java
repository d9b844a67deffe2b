/*
 * Router that matches a URI through the config's page-to-Activity and page-to-module-id maps
 * instead of scanning module lists. It then hands the result to ModuleManager and logs how long
 * that took. The page parameter is looked up first; only when it yields no Activity is the
 * colon-joined scope key tried, falling back to shorter scope keys.
 */
package com.lib.core.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lib.core.config.ConfigManager;
import com.lib.core.module.ModuleManager;
import com.lib.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HashRouter extends AbstractRouter {
    private static final String TAG = "HashRouter";

    @Override
    public int routerTo(Context context, Uri uri) {
        // Match errors 1 and 2 are returned without routing.
        int errorCode = matchRoute(uri);
        if (errorCode != 0) {
            return errorCode;
        }

        int routeId = getRouteId();
        String routeTarget = getRouteTarget();
        // A target found without a module id leaves routeId at -1, which also ends in error 2
        // here.
        if (routeId != -1 && !TextUtils.isEmpty(routeTarget)) {
            //modulecenter的router
            long start = System.currentTimeMillis();
            errorCode = ModuleManager.getInstance().routeTo(routeId, uri, context, routeTarget);
            ServiceManager.getLogService().develop(TAG, "openModule: " + (System.currentTimeMillis() - start));
        } else {
            errorCode = 2;
            ServiceManager.getLogService().publish(TAG, "Can not find route destination !!");
        }
        return errorCode;
    }

    @Override
    public int matchRoute(Uri uri) {
        int errorCode = 0;
        reset();
        String keyScope = uri.getQueryParameter("keyScope");
        String page = uri.getQueryParameter("page");

        Set<String> routeIds = ConfigManager.getInstance().getConfig().routerConfig.linkSegments;

        String[] keys;
        StringBuilder keyValueSb = new StringBuilder();
        if (!TextUtils.isEmpty(keyScope)) {
            keys = keyScope.split(":");
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                String keyValue = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(keyValue)) {
                    if (routeIds.contains(keyValue)) {
                        if (i > 0) {
                            keyValue = ":" + keyValue;
                        }
                        keyValueSb.append(keyValue);
                    }
                }
            }
        }

        String keyScopeVal = keyValueSb.toString();
        if (keyScopeVal.startsWith(":")) {// :movie:mine:playHistory
            keyScopeVal = keyScopeVal.substring(keyScopeVal.indexOf(":") + 1);
        }
        if (TextUtils.isEmpty(page) && TextUtils.isEmpty(keyScopeVal)) {
            errorCode = 1;  // nothing to route
        } else {
            // When the page maps to an Activity, its module id comes from the same page key;
            // otherwise both come from resolveRoute.
            routeTarget = ConfigManager.getInstance().getConfig().routerConfig.pageToActivity.get(page);
            if (TextUtils.isEmpty(routeTarget)) { // find with scope map
                routeTarget = resolveRoute(keyScopeVal);
            } else {
                routeId = ConfigManager.getInstance().getConfig().routerConfig.pageToModuleId.get(page);
            }

            if (TextUtils.isEmpty(routeTarget)) {
                errorCode = 2;
            } else {
                // A module id missing from the map is turned into -1 rather than left null.
                if (routeId == null) { // not found
                    routeId = -1;
                }
            }
        }
        return errorCode;
    }

    //movie:mine:playHistory
    private String resolveRoute(String keyValue) {
        // Tries the whole key first. For three or more segments it then tries segments 1:2, then
        // 0:1, then 0; for fewer, only segment 0. Example: movie:mine:playHistory tries
        // movie:mine:playHistory, mine:playHistory, movie:mine, then movie. Segments past the
        // third are ignored in the fallbacks.
        String target = ConfigManager.getInstance().getConfig().routerConfig.pageToActivity.get(keyValue);
        String[] splits = keyValue.split(":");
        if (TextUtils.isEmpty(target) && splits.length > 0) {
            List<String> scopeKeys = new ArrayList<>();
            if (splits.length >= 3) {
                scopeKeys.add(splits[1] + ":" + splits[2]);
                scopeKeys.add(splits[0] + ":" + splits[1]);
                scopeKeys.add(splits[0]);
            } else {
                scopeKeys.add(splits[0]);
            }

            for (int i = 0; i < scopeKeys.size(); i++) { // find target from back to front
                target = ConfigManager.getInstance().getConfig().routerConfig.pageToActivity.get(scopeKeys.get(i));
                // routeId is overwritten on every attempt, so after the loop it belongs to the
                // matching key, or to the last key tried when none matched.
                routeId = ConfigManager.getInstance().getConfig().routerConfig.pageToModuleId.get(scopeKeys.get(i));
                if (!TextUtils.isEmpty(target)) {
                    break;
                }
            }
        } else {
            // Reached when the whole key matched directly, so the module id comes from that same
            // key.
            routeId = ConfigManager.getInstance().getConfig().routerConfig.pageToModuleId.get(keyValue);
        }

        return target;
    }
}
