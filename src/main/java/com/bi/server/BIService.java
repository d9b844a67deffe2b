package com.bi.server;

/**
 * Static entry the BI client provider calls: it hands each call to the BIManager of this process.
 */
public class BIService {

    public static void init(android.content.Context context, String platform) {
        BIManager.getInstance().init(context, platform);
    }

    /**
     * Headers go into the config extras, which the json appender sends as request headers.
     */
    public static void addHeader(String key, String value) {
        BIManager.getInstance().putExtra(key, value);
    }

    /**
     * Records one log for upload: url "" means the configured server, strategy is an
     * UploadStrategy code and appender an AppenderStrategy code.
     */
    public static void post(String url, int strategy, int appender, int apiVersion, String json) {
        BIManager.getInstance().upload(url, strategy, apiVersion, appender, json);
    }

    public static void setServers(boolean isUseDomain, boolean isUseNetConfigServer, String biServer, String testBiServer) {
        BIManager.getInstance().initConfig(isUseDomain, isUseNetConfigServer, biServer, testBiServer);
    }

    public static void setConfig(boolean isUseDomain, boolean isUseNetConfigServer, String biServer, String testBiServer,
                                 String configServer, String envServer, String domainKey, String configDomainKey,
                                 String platform) {
        BIManager.getInstance().initConfig(isUseDomain, isUseNetConfigServer, biServer, testBiServer,
                configServer, envServer, domainKey, configDomainKey, platform);
    }
}
