package com.melsanix.common.Ad.Listener;

/**
 * Result of the play service's authorisation: code 0 on success, else the service's err_code
 * (20001 when the request failed) with its message.
 */
public interface OnAuthorizeResultListener {
    void onAuthorizeResult(int code, String msg);
}
