/*
 * A single callback giving the video's new width and height.
 */
package com.melsanix.common.Ad.Listener;

public interface OnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
