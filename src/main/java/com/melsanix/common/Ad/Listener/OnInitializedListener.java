/*
 * Success carries no data, while failure carries a message text.
 */
package com.melsanix.common.Ad.Listener;

/**
 * Result of MelsaNix.initSdk.
 */
public interface OnInitializedListener {
    void onSuccess();

    void onFailed(String msg);
}
