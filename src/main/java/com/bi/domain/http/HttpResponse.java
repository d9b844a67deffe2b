/*
 * Mutable result filled by HttpUtil.request, where resultCode is that method's own outcome (200,
 * 0, or -200 for an unknown host) and is kept apart from the raw HTTP status.
 */
package com.bi.domain.http;

public class HttpResponse {
    private int resultCode;
    /**
     * Stays 0 when the request fails before a status line is read.
     */
    private int httpStatus;
    private String body;
    private Exception error;
    /**
     * HttpUtil.request never sets this field, so responses from it keep 0.
     */
    private long time;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Exception getError() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
