package com.lib.tc.net;

/**
 * Result of one request: the outcome, the HTTP status the server sent (0 when none was read) and
 * the content, which is the body on success, the saved file path for a download, or the error
 * text on failure.
 */
public class HttpResponse {
    private HttpNetCode netCode;
    private int statusCode;
    private String content;

    public HttpNetCode getNetCode() {
        return netCode;
    }

    public void setNetCode(HttpNetCode netCode) {
        this.netCode = netCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
