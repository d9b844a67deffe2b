/*
 * Immutable result of a request. Any status code is kept as it came, so callers such as MddLogApi
 * check it themselves.
 */
package com.melsanix.common.networklibrary.entity;

/**
 * An HTTP answer: its status code and body text.
 */
public class ResponseEntity {
    private final int code;
    private final String response;

    public ResponseEntity(int code, String response) {
        this.code = code;
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "ResponseEntity{code=" + code + ", response='" + response + "'}";
    }
}
