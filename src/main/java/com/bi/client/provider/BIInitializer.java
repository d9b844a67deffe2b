/*
 * Initializes a provider, building a default BIConfig when none is given, then registers that
 * config's HTTP headers. A RemoteException is printed, not rethrown, and if init throws,
 * addHttpHeader is skipped.
 */
package com.bi.client.provider;

import android.content.Context;
import android.os.RemoteException;

import com.bi.client.BIConfig;

public class BIInitializer {

    public static void init(Context context, IBinderProvider provider) {
        init(context, null, provider);
    }

    public static void init(Context context, BIConfig config, IBinderProvider provider) {
        if (config == null)
            config = new BIConfig.Builder().build();

        try {
            provider.init(context, config);
            provider.addHttpHeader(config.httpHeaders);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
