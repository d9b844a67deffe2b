package com.lib.trans.event.task;

import com.lib.tc.net.HttpResponse;

public class HttpTaskResult {

    private int statusCode;

    private String message;
    
  
    /**
     * Status comes from the response's net code, and message holds the raw response content.
     */
    public void setFromResponse(HttpResponse response) {
        setStatusCode(response.getNetCode().getStatusCode());
        setMessage(response.getContent());
    }
    
    public int getStatusCode2() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /*
     * The parsers read the status code and the response content under these names as well.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public int getCode() {
        return statusCode;
    }

    public int getHttpCode() {
        return statusCode;
    }

    public int getResponseCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }

    public String getContent() {
        return message;
    }

    public String getResponse() {
        return message;
    }

    public String getResult() {
        return message;
    }

    public String getBody() {
        return message;
    }

    public String getResponseBody() {
        return message;
    }

}
