/*
 * Shows and hides a full-screen loading view laid over an activity's content frame.
 */
package com.lib.baseView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lib.common.R;
import com.plugin.res.ResManager;

public class LoadingOverlay {
    public static void showLoading(Activity activity) {
        // Each call inflates and adds a new overlay, so two calls without a hide stack two
        // overlays.
        View view = ResManager.getInstance().inflate(R.layout.common_loading, null, false);
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hideLoading(Activity activity) {
        // Finds the first view carrying the common_loading id and removes it from the content
        // frame; nothing happens when none is found.
        View view = activity.findViewById(R.id.common_loading);
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        if (view != null) {
            root.removeView(view);
        }
    }
}
