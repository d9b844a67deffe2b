/*
 * Collects the analytics client's settings into a BIConfig whose fields, all but appKey, are
 * final. Builder supplies defaults and derives configJson from the chosen API version. When
 * signing is on, it also adds fixed signature headers to the header map before constructing the
 * config. BIConfig copies each builder field by reference, so the header map it exposes is the
 * same map the builder filled. API_VERSION maps each version to the number 0, 1 or 2.
 */
package com.bi.client;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BIConfig {

    public enum API_VERSION {
        /**
         * SDK Version.Default
         */
        BISDK_DEF,
        /**
         * SDK Version.01
         */
        BISDK_1,
        /**
         * SDK Version.02
         */
        BISDK_2;

        /**
         * numeric value of the given version
         */
        public static int getVersion(API_VERSION version) {
            // Starts at 2 so BISDK_2 needs no assignment: BISDK_DEF gives 0, BISDK_1 gives 1, and
            // BISDK_2 breaks out with 2. A null version throws NullPointerException at the switch.
            int result = 2;
            switch (version) {
                case BISDK_DEF:
                    result = 0;
                    break;
                case BISDK_1:
                    result = 1;
                    break;
                case BISDK_2:
                    break;
            }
            return result;
        }
    }

    /**
     * Keys of the JSON body that build writes for BISDK_2.
     */
    static final String LOGS_KEY = "logs";
    static final String LOG_FORMAT_VERSION_KEY = "log_format_version";
    static final String BASE_INFO_KEY = "base_info";
    public final Map<String, String> httpHeaders;
    public final String configJson;
    /**
     * The only non-final field, so appKey can be reassigned after build.
     */
    public String appKey;
    public final String signKey;
    public final int logMode;
    public final API_VERSION apiVersion;
    public final boolean encrypted;
    public final boolean netConfigEnabled;
    public final String biServer;
    public final String testBiServer;
    public final String configServer;
    public final String envServer;
    public final String domainKey;
    public final String configDomainKey;
    public final String platform;
    public final boolean signEnabled;

    public BIConfig(Builder builder) {
        httpHeaders = builder.headers;
        configJson = builder.configJson;
        appKey = builder.appKey;
        signKey = builder.signKey;
        logMode = builder.logMode;
        apiVersion = builder.apiVersion;
        encrypted = builder.encrypted;
        netConfigEnabled = builder.netConfigEnabled;
        biServer = builder.biServer;
        testBiServer = builder.testBiServer;
        configServer = builder.configServer;
        envServer = builder.envServer;
        domainKey = builder.domainKey;
        configDomainKey = builder.configDomainKey;
        platform = builder.platform;
        signEnabled = builder.signEnabled;
    }

    public static class Builder {
        /**
         * Defaults are signing and encryption on, API version BISDK_2, log mode 0, and empty
         * server, domain and platform strings. configJson and appKey stay null unless set.
         */
        private Map<String, String> headers = new HashMap<>();
        private String configJson;
        private String appKey;
        private String signKey = "YOUR_SIGN_KEY";
        private boolean signEnabled = true;
        private int logMode = 0;
        private API_VERSION apiVersion = API_VERSION.BISDK_2;
        private boolean encrypted = true;
        private boolean netConfigEnabled = true;
        private String biServer = "";
        private String testBiServer = "";
        private String configServer = "";
        private String envServer = "";
        private String domainKey = "";
        private String configDomainKey = "";
        private String platform = "";

        /**
         * Stores the caller's map itself, not a copy, so build later adds signature headers into
         * that map. Passing null with signing enabled makes build throw NullPointerException.
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setSignEnabled(boolean signEnabled) {
            this.signEnabled = signEnabled;
            return this;
        }

        /**
         * The value is kept only when the API version is BISDK_1; build overwrites it for the
         * other two versions.
         */
        public Builder setConfigJson(String configJson) {
            this.configJson = configJson;
            return this;
        }

        public Builder setSignKey(String signKey) {
            this.signKey = signKey;
            return this;
        }

        public Builder setApiVersion(API_VERSION apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setLogMode(int logMode) {
            this.logMode = logMode;
            return this;
        }

        public Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public Builder setNetConfigEnabled(boolean netConfigEnabled) {
            this.netConfigEnabled = netConfigEnabled;
            return this;
        }

        public Builder setBiServer(String biServer) {
            this.biServer = biServer;
            return this;
        }

        public Builder setTestBiServer(String testBiServer) {
            this.testBiServer = testBiServer;
            return this;
        }

        public Builder setConfigServer(String configServer) {
            this.configServer = configServer;
            return this;
        }

        public Builder setEnvServer(String envServer) {
            this.envServer = envServer;
            return this;
        }

        public Builder setDomainKey(String domainKey) {
            this.domainKey = domainKey;
            return this;
        }

        public Builder setConfigDomainKey(String configDomainKey) {
            this.configDomainKey = configDomainKey;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public BIConfig build() {
            // Chooses configJson by version. BISDK_DEF gives an empty object "{}" and BISDK_1
            // leaves the caller's value. BISDK_2 gives an object with an empty logs object, an
            // empty base_info string and log_format_version "03". A null apiVersion throws
            // NullPointerException here.
            switch (apiVersion) {
                case BISDK_DEF:
                    configJson = new JSONObject().toString();
                    break;
                case BISDK_1:
                    break;
                case BISDK_2:
                    JSONObject content = new JSONObject();
                    try {
                        content.put(LOGS_KEY, new JSONObject());
                        content.put(BASE_INFO_KEY, "");
                        content.put(LOG_FORMAT_VERSION_KEY, "03");
                    } catch (JSONException e) {
                        // On failure the exception is only printed, and whatever content holds so
                        // far is still serialized.
                        e.printStackTrace();
                    }
                    configJson = content.toString();
                    break;
            }
            // Adds four log-sign headers with constant values. Calling build twice on one builder
            // overwrites the same keys.
            if (signEnabled) {
                headers.put("log-sign-method", "md5");
                headers.put("log-sign-version", "1.0");
                headers.put("log-sign-ts", "12311");
                headers.put("log-sign-value", "12333");
            }
            return new BIConfig(this);
        }
    }
}
