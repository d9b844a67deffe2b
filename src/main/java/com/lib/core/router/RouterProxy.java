/*
 * Decorator that delegates routing to the wrapped router and logs the start time and the elapsed
 * milliseconds around it. Its routerTo never calls matchRoute, so the proxy's own routeId and
 * routeTarget keep their initial -1 and null unless matchRoute is called on it directly.
 */
package com.lib.core.router;

import android.content.Context;
import android.net.Uri;

import com.lib.service.ServiceManager;

public class RouterProxy extends AbstractRouter {
    private final static String TAG = "RouterProxy";

    private AbstractRouter target;

    public RouterProxy(AbstractRouter router) {
        target = router;
    }

    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public int routerTo(Context context, Uri uri) {
        int resultCode;
        long startTime = System.currentTimeMillis();
        ServiceManager.getLogService().develop(TAG, "Router begin: " + startTime);
        resultCode = target.routerTo(context, uri);
        long current = System.currentTimeMillis();
        ServiceManager.getLogService().develop(TAG, "Router end: " + (current - startTime));
        return resultCode;
    }

}
