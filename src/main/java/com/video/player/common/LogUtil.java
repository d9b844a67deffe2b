/*
 * Static wrappers over android.util.Log, all gated by isLog, which starts true. Every method logs
 * under the fixed tag "sdkPlayerView" except i(String, String), which takes the caller's tag.
 */
package com.video.player.common;

import android.util.Log;

public class LogUtil {

    private static boolean isLog = true;
    private static final String TAG="sdkPlayerView";

    public static void d(String content) {
        if (isLog) {
            Log.d(TAG, content);
        }
    }


    public static void i(String content) {
        if (isLog) {
            Log.i(TAG, content);
        }
    }
    public static void i(String mTAG,String content) {
        if (isLog) {
            Log.i(mTAG, content);
        }
    }

    public static void e(String content, Throwable tr) {
        if (isLog) {
            Log.e(TAG, content, tr);
        }
    }

    public static void e(String content) {
        if (isLog) {
            Log.e(TAG, content);
        }
    }


}
