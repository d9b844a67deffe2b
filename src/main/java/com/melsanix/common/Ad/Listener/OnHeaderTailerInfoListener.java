/*
 * Callback that delivers the raw header and tailer info strings together in one call.
 */
package com.melsanix.common.Ad.Listener;

public interface OnHeaderTailerInfoListener {
    void onHeaderTailerInfoReady(String headerInfoDataRaw, String tailerInfoDataRaw);
}
