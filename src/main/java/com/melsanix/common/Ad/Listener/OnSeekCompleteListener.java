/*
 * A single no-argument callback for when a seek has completed.
 */
package com.melsanix.common.Ad.Listener;

public interface OnSeekCompleteListener {
    void onSeekCompleted();
}
