/*
 * Holds the status code and body text copied from an HttpResponse.
 */
package com.lib.trans.event.task;

import com.lib.tc.net.HttpResponse;

public class HttpTaskResult {

    private int statusCode;

    private String message;
    
  
    /**
     * The response must be non-null; the code comes from getNetCode().getStatusCode() and the
     * message from getContent().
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

}
