/*
 * Reads the default display's pixel width and height through the window service and tests whether
 * a given size matches both exactly.
 */
package com.melsanix.common.Ad.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {
    /**
     * Static-only helper; construction by reflection also fails with this exception.
     */
    private ScreenUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    // 获得屏幕宽度
    public static int getScreenWidth(Context context) {
        // Each call fetches fresh metrics, so isFullScreen queries the display twice.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    // 获得屏幕高度
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }


    //判断是否全屏
    public static boolean isFullScreen(Context context, int width, int height) {
        // Both dimensions must match in the current orientation: on a 1080x1920 portrait screen,
        // 1080x1920 returns true but 1920x1080 returns false.
        if (width == getScreenWidth(context)) {
            if (height == getScreenHeight(context)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


}
