/*
 * Holds the process-wide Context and a lazily made VodHttpClient as static state for the play
 * module. init must run before getContext, getString or the background setup have anything to use.
 */
package com.hm.playsdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.hm.playsdk.http.VodHttpClient;
import com.hm.playsdk.log.ThreadPoolHelper;
import com.hm.playsdk.viewModule.PresenterFactory;
import com.lib.control.PageManager;

/**
 * 播放功能对外开放接口，主要负责播放功能的初始化，以及部分需要向外提供的数据
 */
@Keep
public class PlaySDK {
    private static Context mContext;
    private static VodHttpClient sHttpRequester;

    /**
     * 初始化播放模块SDK
     *
     * @param context    application()传入，例：getApplication()
     * @param configPath 配置文件路径
     */
    public static void init(Context context, final String... configPath) {
        mContext = context;
        // Only the Context is stored before init returns. MidSdk and PresenterFactory are set up
        // later on a pool thread, so code right after init cannot count on them being ready.
        ThreadPoolHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MidSdk.init(getContext());
                PresenterFactory.init(mContext, configPath);
            }
        });
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getString(int id) {
        // Throws NullPointerException if init has not stored a Context yet.
        return getContext().getString(id);
    }

    public static VodHttpClient getHttpRequest() {
        if (sHttpRequester == null) {
            sHttpRequester = new VodHttpClient();
        }
        return sHttpRequester;
    }

    /**
     * 获取当前页面
     *
     * @return
     */
    public static Activity getCurrentActivity() {
        return PageManager.getInstance().getTopActivity();
    }

}
