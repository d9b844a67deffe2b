package com.melsanix.common.networklibrary.entity;

/**
 * What a request sends: a JSON body for post and put, and a tag to cancel it by.
 */
public class RequestEntity {
    private String requestBodyJson;
    private Object tag;

    public String getRequestBodyJson() {
        return requestBodyJson;
    }

    public void setRequestBodyJson(String requestBodyJson) {
        this.requestBodyJson = requestBodyJson;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
