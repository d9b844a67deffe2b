/*
 * Carries one request's outcome between INetHandler, which fills it, and RequestListener, which
 * receives it. The setters let the handler change the state code, HTTP code and data after
 * construction.
 */
package com.dradavex.client.net;

/**
 * Result of a domain request: the body, the state code of the net handler (200 success) and the
 * HTTP status (-1 when none arrived).
 */
public class ResultInfo {
    private Object data;
    private Object extraCause;
    private int stateCode;
    private int httpCode = -1;
    private Exception exception;
    private RequestInfo requestInfo;

    /**
     * httpCode stays -1 and exception stays null until their setters are called.
     */
    public ResultInfo(Object data, Object extraCause, int stateCode, RequestInfo requestInfo) {
        this.data = data;
        this.extraCause = extraCause;
        this.stateCode = stateCode;
        this.requestInfo = requestInfo;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        // Leaves out exception and requestInfo, so a logged result shows only the data, the cause
        // and the two codes.
        return "ResultInfo{data=" + data + ", extraCause=" + extraCause + ", stateCode=" + stateCode
                + ", httpCode=" + httpCode + '}';
    }
}
