package com.dradavex.client.net;

/**
 * Sends one request to the domain or IP chosen in requestInfo and fills resultInfo; returns the
 * state code (200 success, -200 unknown host, 0 other failure).
 */
public interface INetHandler {
    int handle(RequestInfo requestInfo, ResultInfo resultInfo);
}
