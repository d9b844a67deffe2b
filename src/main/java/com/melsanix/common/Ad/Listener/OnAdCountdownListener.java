package com.melsanix.common.Ad.Listener;

/**
 * Seconds left of the video ad that plays, once a second.
 */
public interface OnAdCountdownListener {
    void onAdCountdown(int currentPostion);
}
