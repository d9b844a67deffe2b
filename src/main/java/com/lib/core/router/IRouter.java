package com.lib.core.router;

import android.content.Context;
import android.net.Uri;

public interface IRouter {
    /**
     * @return 0 routed, 1 nothing to route, 2 no route found, other values module errors
     */
    int routerTo(Context context, Uri uri);
}
