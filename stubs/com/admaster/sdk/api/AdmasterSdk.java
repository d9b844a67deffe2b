/*
 * Stand-in for the AdMaster ad-monitoring SDK (com.admaster.sdk.api.AdmasterSdk), which is not
 * served. Only the members the app calls. An exposure or click is reported the way a tracking
 * monitor does it: one GET of the monitor URL that the ad data carries, on a worker thread.
 */
package com.admaster.sdk.api;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdmasterSdk {
    private static final String TAG = "AdmasterSdk";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static Context sContext;
    private static boolean sLog;

    public static void setLogState(boolean state) {
        sLog = state;
    }

    /**
     * configUrl names where the real SDK loads its settings; this stand-in has none to load.
     */
    public static void init(Context context, String configUrl) {
        sContext = context;
    }

    public static void onExpose(String url) {
        track("expose", url);
    }

    public static void onClick(String url) {
        track("click", url);
    }

    /**
     * Reporting before init fails, as the monitor needs its context.
     */
    private static void track(final String event, final String url) {
        if (sContext == null) {
            throw new IllegalStateException("AdmasterSdk.init was not called");
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    int code = conn.getResponseCode();
                    if (sLog) {
                        Log.i(TAG, event + " " + url + " -> " + code);
                    }
                } catch (Exception e) {
                    if (sLog) {
                        Log.w(TAG, event + " " + url + " failed: " + e);
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
