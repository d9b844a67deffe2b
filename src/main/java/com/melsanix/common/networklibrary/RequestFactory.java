/*
 * Lazily creates the shared OkHttp-backed manager on the first call. It is synchronized so that
 * concurrent first calls still get the same instance.
 */
package com.melsanix.common.networklibrary;

import com.melsanix.common.networklibrary.request.IRequestManager;
import com.melsanix.common.networklibrary.request.OkHttpRequestManager;

/**
 * Hands out the one request manager of the SDK.
 */
public class RequestFactory {
    private static IRequestManager requestManager;

    public static synchronized IRequestManager getRequestManager() {
        if (requestManager == null) {
            requestManager = new OkHttpRequestManager();
        }
        return requestManager;
    }
}
