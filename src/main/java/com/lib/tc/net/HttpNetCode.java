package com.lib.tc.net;

/**
 * Outcome of one request as the callers read it: HTTP_SUCCESS when the server answered 200 and the
 * body was read, HTTP_ERROR for any other status, a failed connection or a failed read.
 */
public enum HttpNetCode {
    HTTP_SUCCESS(200),
    HTTP_ERROR(-1);

    private final int statusCode;

    HttpNetCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
