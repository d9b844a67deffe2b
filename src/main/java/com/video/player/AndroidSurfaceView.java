/*
 * A SurfaceView that resizes itself to a given video size, centred through FrameLayout layout
 * params, and lays itself out again when its rotation changes.
 */
package com.video.player;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.video.player.common.LogUtil;

public class AndroidSurfaceView extends SurfaceView {
    private int videoWidth;
    private int videoHeight;
    private static final String TAG = AndroidSurfaceView.class.getSimpleName();

    public AndroidSurfaceView(Context context) {
        super(context);
    }

    public void setVideoSize(final int videoWidth, final int videoHeight, final int spaceMode) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // post queues the change on the view's message queue so it runs on the main thread. With
        // no layout params yet, only the fields above are updated. spaceMode is used only in the
        // log line.
        post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG + "--> setVideoSize: Width：" + videoWidth + ",height：" + videoHeight + ",spaceMode" + spaceMode);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = videoWidth;
                    layoutParams.height = videoHeight;
                    layoutParams.gravity = Gravity.CENTER;
                    setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public void setRotation(float rotation) {
        // Setting the same angle again is skipped, so repeated calls cause no layout pass; a new
        // angle requests layout so the rotated view is measured again.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }
}
