package com.dradavex.client.net;

/**
 * Called once when DomainClient has finished a request, after every retry.
 */
public interface RequestListener {
    void onFinish(ResultInfo resultInfo);
}
