package com.telvino.lib.uisdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scales sizes given in design pixels to the screen. The app is laid out for a 1920x1080 design
 * and calls {@link #init(Context, double, double)} once at start; the factor is the smaller of
 * screen width / design width and screen height / design height, so a design always fits the
 * screen. Example: a 1280x720 screen gives 2/3, and 30 design pixels become 20.
 */
public class ScaleUtil {

    /**
     * Screen pixels per design pixel; 1 until init runs.
     */
    public static float scale = 1.0f;
    public static int screenWidth = 1920;
    public static int screenHeight = 1080;

    public static void init(Context context, double designWidth, double designHeight) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        scale = (float) Math.min(screenWidth / designWidth, screenHeight / designHeight);
    }

    /**
     * Rounds to the nearest pixel; negative sizes (offsets, margins) scale the same way.
     */
    public static int scale(int designPixels) {
        return Math.round(designPixels * scale);
    }

    public static float scale(float designPixels) {
        return designPixels * scale;
    }

    /**
     * Scales the padding a view got from XML. Views of the focus kit call this once, from their
     * constructor.
     */
    public static void scaleView(View view) {
        view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()),
                scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
    }

    /**
     * Scales layout params read from XML in place and returns them, so the caller's cast to its
     * own params type holds. MATCH_PARENT and WRAP_CONTENT (negative) are kept; margins are
     * scaled whatever their sign.
     */
    public static ViewGroup.LayoutParams scaleLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            return null;
        }
        if (params.width > 0) {
            params.width = scale(params.width);
        }
        if (params.height > 0) {
            params.height = scale(params.height);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
            mp.setMargins(scale(mp.leftMargin), scale(mp.topMargin), scale(mp.rightMargin), scale(mp.bottomMargin));
        }
        return params;
    }
}
