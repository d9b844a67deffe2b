package com.melsanix.common.Ad.Listener;

/**
 * SDK errors, with the code as text (see ErronCode).
 */
public interface OnErronListener {
    void sdkErron(String errorCode, String errorMsg);
}
