/*
 * Router that runs the base module-list match and hands any module id and Activity class it finds
 * to ModuleManager.
 */
package com.lib.core.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lib.core.module.ModuleManager;
import com.lib.service.ServiceManager;

public class DefaultRouter extends AbstractRouter {
    private static final String TAG = "DefaultRouter";

    @Override
    public int routerTo(Context context, Uri uri) {
        int errorCode;

        // The match result code is not used; an empty URI leaves routeId at -1 and is reported as
        // 2 below, like an unmatched one.
        super.routerTo(context, uri);
        int routeId = getRouteId();
        String routeTarget = getRouteTarget();
        if (routeId != -1 && !TextUtils.isEmpty(routeTarget)) {
            //modulecenter的router
            errorCode = ModuleManager.getInstance().routeTo(routeId, uri, context, routeTarget);
        } else {
            errorCode = 2;
            ServiceManager.getLogService().publish(TAG, "Can not find route destination !!");
        }
        return errorCode;
    }
}
