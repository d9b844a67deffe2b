package com.alnofen.middleware.sschttps;

/**
 * statusCode and contentLength stay 0 and the strings stay null until set. A 0 status is not a
 * valid HTTP status.
 */
public class SSCHttpsResponse {

    private String result = null;
    private int statusCode = 0;
    private Exception exception = null;
    private String contentType = null;

    private int contentLength = 0;
    private String contentEncoding = null;

    /**
     * The setters are protected, so only this package or subclasses fill in a response. Callers
     * only read it.
     */
    protected void setResult(String result) {
        this.result = result;
    }

    protected void setCode(int statusCode) {
        this.statusCode = statusCode;
    }

    protected void setException(Exception exception) {
        this.exception = exception;
    }

    protected void setContentType(String contentType) {
        this.contentType = contentType;
    }

    protected void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }


    protected void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    /**
     * get the result returned by http response.
     *
     * @return
     */
    public String getResult() {
        return result;
    }

    /**
     * get the status code returned by http response.
     *
     * @return
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * get the exception of the http request
     *
     * @return
     */
    public Exception getException() {
        return exception;
    }

    /**
     * get the Content-Type in the response header
     *
     * @return
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * get the Content-Length in the response header
     *
     * @return
     */
    public int getContentLength() {
        return contentLength;
    }

    /**
     * get the Content-Encoding in the response header
     *
     * @return
     */
    public String getContentEncoding() {
        return contentEncoding;
    }



}
