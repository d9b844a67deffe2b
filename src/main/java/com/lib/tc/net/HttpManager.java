package com.lib.tc.net;

/**
 * Holds the listener that is told the url, HTTP status and time of every finished request.
 */
public class HttpManager {
    private static final HttpManager instance = new HttpManager();

    private volatile RequestListener listener;

    public static HttpManager getInstance() {
        return instance;
    }

    public RequestListener getListener() {
        return listener;
    }

    public interface RequestListener {
        void handle(String url, int statusCode, long timeMillis);
    }
}
