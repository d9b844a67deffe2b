/*
 * Keeps a process-wide initialized flag that init sets and release clears; both ignore their
 * Context, and the callback given to setInitCallback is stored but not called in this class.
 */
package com.hm.playsdk;

import android.content.Context;

import com.hm.playsdk.mid.base.IOnMidInitCallBack;

public class MidSdk {

    private static final String TAG = "HMMidSDK";


    private static IOnMidInitCallBack initCallback = null;

    /**
     * Volatile so isInitialized sees a change made by init or release on another thread.
     */
    private static volatile boolean initialized = false;


    public static void init(Context context) {
        initialized = true;
    }


    /**
     * Marks the sdk as released.
     */
    public static void release(Context context) {
        initialized = false;
    }



    /**
     * 设置播放SDK初始化回调
     */
    public static void setInitCallback(IOnMidInitCallBack callback) {
        initCallback = callback;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
