package com.dradavex.network;

/**
 * Answer of UrlConnectionHelp: status 200 with the body in msg, -200 for an unknown host, 0 for
 * any other failure; httpCode is the server's status. lastStashTime is when DnsParseCache stored it.
 */
public class Response {
    private int status;
    private int httpCode;
    private String msg;
    private Exception exception;
    private long lastStashTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public long getLastStashTime() {
        return lastStashTime;
    }

    public void setLastStashTime(long lastStashTime) {
        this.lastStashTime = lastStashTime;
    }
}
