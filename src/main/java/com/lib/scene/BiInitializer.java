/*
 * Builds one BI client configuration and starts the reporting client with it, then calls the
 * onInitDone hook.
 */
package com.lib.scene;

import android.content.Context;

import com.bi.client.BIConfig;
import com.rpc.client.BiStarter;

public class BiInitializer {
    public static void start(Context context) {
        BIConfig.Builder builder = new BIConfig.Builder();
        // Each setter returns the same builder, so this chain fills a single config: log mode,
        // encrypted upload, production and test log servers, config and environment servers, both
        // domain keys, the platform and network config.
        builder.setLogMode(4)
                .setEncrypted(true)
                .setBiServer("http://log.example/log/YOUR_APP_KEY")
                .setTestBiServer("http://test-log.example/log/YOUR_APP_KEY")
                .setConfigServer("http://config.example/config/YOUR_APP_KEY")
                .setEnvServer("http://env.example/env")
                .setConfigDomainKey("biconfig")
                .setDomainKey("opinfo")
                .setPlatform("tvbtvmore")
                .setNetConfigEnabled(true);
        // The config is built once and handed to BiStarter with the Context, and onInitDone runs
        // only after start returns.
        BiStarter.start(context, builder.build());
        onInitDone();
    }

    /**
     * Runs at the end of start, and its body is empty.
     */
    public static void onInitDone() {
    }
}
