/*
 * Base router that resolves a URI to a module id and an Activity class name, held in routeId and
 * routeTarget until the next match resets them. The match reads two inputs: the page query
 * parameter and a colon-joined key built from keyScope. Both are checked against the router
 * config's module list.
 */
package com.lib.core.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lib.core.config.AppConfig;
import com.lib.core.config.ConfigManager;

import java.util.List;
import java.util.Set;

public abstract class AbstractRouter implements IRouter {

    protected Integer routeId = -1;
    protected String routeTarget = null;

    /**
     * router流程: 匹配路由
     *
     * @param context 调用上下文
     * @return 路由结果 0. 匹配成功 | 1. 无路由参数 | 2. 未匹配到路由
     */
    @Override
    public int routerTo(Context context, Uri uri) {
        int errorCode;
        errorCode = matchRoute(uri); // 基类有默认实现,(按page类型通配的路由).子类可自定义matchRoute,以便个性化定制
        return errorCode;
    }

    public void prepare(Uri uri) {
    }

    /**
     * Returns 0 with routeId and routeTarget set on a match, 1 when neither page nor key is
     * present, and 2 when nothing matches.
     */
    public int matchRoute(Uri uri) {
        int errorCode = 0;
        reset();
        String keyScope = uri.getQueryParameter("keyScope");
        String page = uri.getQueryParameter("page");
        
        Set<String> routeIds = ConfigManager.getInstance().getConfig().routerConfig.linkSegments;

        String[] keys;
        StringBuilder keyValueSb = new StringBuilder();
        if (!TextUtils.isEmpty(keyScope)) {
            // keyScope names other query parameters, whose values are joined with colons in
            // keyScope order; a value not listed in linkSegments is skipped. Example: keyScope=a:b
            // with a=movie and b=mine gives movie:mine; if movie is not a segment, it gives :mine.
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
        // Strips the single leading colon left when the first key was skipped, so :mine becomes
        // mine.
        if(keyScopeVal.startsWith(":")){
            keyScopeVal = keyScopeVal.substring(keyScopeVal.indexOf(":") + 1);
        }
        if (TextUtils.isEmpty(page) && TextUtils.isEmpty(keyScopeVal)) {
            errorCode = 1;  // nothing to route
        } else {
            List<AppConfig.RouterConfig.RouterModule> routerScopeList =
                    ConfigManager.getInstance().getConfig().routerConfig.modules;
            // The first activity in config order that matches wins. Within one activity, page is
            // tested before the link, but an earlier activity matched by link beats a later one
            // matched by page.
            for (AppConfig.RouterConfig.RouterModule routerScope : routerScopeList) {
                List<AppConfig.RouterConfig.RouterActivity> routerActivities = routerScope.activities;
                for (AppConfig.RouterConfig.RouterActivity routerActivity : routerActivities) {
                    if (!TextUtils.isEmpty(page) && routerActivity.pages.contains(page)) { // matched
                        routeId = routerScope.moduleId;
                        routeTarget = routerActivity.activityClass;
                        return errorCode;
                    } else if (!TextUtils.isEmpty(keyScopeVal) && routerActivity.links.contains(keyScopeVal)) { // matched
                        routeId = routerScope.moduleId;
                        routeTarget = routerActivity.activityClass;
                        return errorCode;
                    }
                }
            }

            errorCode = 2; // not found
        }

        return errorCode;
    }

    public int getRouteId() {
        return routeId;
    }

    public String getRouteTarget() {
        return routeTarget;
    }

    protected void reset() {
        routeId = -1;
        routeTarget = null;
    }

}
