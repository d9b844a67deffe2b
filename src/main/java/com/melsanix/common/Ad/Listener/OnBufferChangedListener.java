/*
 * Paired callbacks for when buffering begins and when it ends.
 */
package com.melsanix.common.Ad.Listener;

public interface OnBufferChangedListener {
    void onBufferStart();

    void onBufferEnd();
}
