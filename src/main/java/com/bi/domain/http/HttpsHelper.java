package com.bi.domain.http;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Sets up the TLS context of https requests once, before the first one is opened.
 */
public class HttpsHelper {
    private static boolean ready;

    public static synchronized void init() {
        if (ready) {
            return;
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            ready = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
