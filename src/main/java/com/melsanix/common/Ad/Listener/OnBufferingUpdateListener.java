/*
 * A single callback giving the buffering progress as a percent.
 */
package com.melsanix.common.Ad.Listener;

public interface OnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
