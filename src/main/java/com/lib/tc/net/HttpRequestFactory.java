package com.lib.tc.net;

/**
 * Creates the sender for a set of settings.
 */
public class HttpRequestFactory {

    public static BaseHttpRequest createRequest(HttpSettings settings) {
        return new UrlConnHttpSender(settings == null ? new HttpSettings() : settings);
    }
}
