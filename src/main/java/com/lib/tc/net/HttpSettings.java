package com.lib.tc.net;

/**
 * Settings of one sender. The config holds what a task sets per request: the file a download is
 * saved to (the task params carry it as userAgent, FileDownloadTask fills it so), a timeout that,
 * when above 0, replaces both socket timeouts of the options, and the request type.
 */
public class HttpSettings {
    static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
    static final int DEFAULT_READ_TIMEOUT = 15 * 1000;

    private final Config config = new Config();
    private final Options options = new Options();

    public Config getConfig() {
        return config;
    }

    public Options getOptions() {
        return options;
    }

    public static class Config {
        private String filePath;
        private int timeout;
        private int requestType;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        /**
         * The tasks pass HttpTaskParams.userAgent here, which is the download target.
         */
        public void setUserAgent(String userAgent) {
            if (userAgent != null && userAgent.length() > 0) {
                this.filePath = userAgent;
            }
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setRequestType(int requestType) {
            this.requestType = requestType;
        }
    }

    public class Options {
        private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        private int readTimeout = DEFAULT_READ_TIMEOUT;
        private boolean gzipEnabled = true;

        public int getConnectTimeout() {
            return config.timeout > 0 ? config.timeout : connectTimeout;
        }

        public int getReadTimeout() {
            return config.timeout > 0 ? config.timeout : readTimeout;
        }

        public boolean isGzipEnabled() {
            return gzipEnabled;
        }
    }
}
