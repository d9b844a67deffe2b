package com.video.player.common;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Helpers for the video player views.
 */
public class NiceUtil {

    private static final String POSITION_PREFS = "video_player_position";

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Keeps the position a URL stopped at, in milliseconds; a later save for the same URL
     * replaces it. Nothing is saved without a context or a URL.
     */
    public static void savePlayPosition(Context context, String url, long position) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        context.getSharedPreferences(POSITION_PREFS, Context.MODE_PRIVATE)
                .edit().putLong(url, position).apply();
    }
}
