/*
 * Holds the outcome of one network request: returned data, an extra cause, a state code, the HTTP
 * code, an error code, any exception and the request it answers. It is a plain mutable carrier,
 * filled through setters or the four-argument constructor.
 */
package com.bi.domain.client.net;

public class ResultInfo2 {
    private Object data;//返回的内容
    private Object extraCause;//额外的原因
    private int stateCode;//状态码
    /**
     * Starts at -1, so a result whose HTTP code was never set can be told apart from a real
     * status.
     */
    private int httpCode = -1;//对应的httpcode错误码
    private int errorCode; // 错误码
    private Exception exception;
    private RequestInfo2 requestInfo;

    /**
     * Leaves every field at its default: null references, zero state and error codes, and httpCode
     * -1.
     */
    public ResultInfo2() {
    }

    /**
     * Does not touch httpCode, errorCode or exception, so those keep their defaults until set.
     */
    public ResultInfo2(Object data, Object extraCause, int stateCode, RequestInfo2 requestInfo) {
        this.data = data;
        this.extraCause = extraCause;
        this.stateCode = stateCode;
        this.requestInfo = requestInfo;
    }

    public RequestInfo2 getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(RequestInfo2 requestInfo) {
        this.requestInfo = requestInfo;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getExtraCause() {
        return extraCause;
    }

    public void setExtraCause(Object extraCause) {
        this.extraCause = extraCause;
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

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        // Leaves out errorCode and exception, so failures printed through this string show only
        // the state and HTTP codes; requestInfo is printed through its own toString.
        return "ResultInfo{" +
                "data=" + data +
                ", requestInfo=" + requestInfo +
                ", extraCause=" + extraCause +
                ", stateCode=" + stateCode +
                ", httpCode=" + httpCode +
                '}';
    }
}
