package com.lib.tc.net;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One request for a BaseHttpRequest. The tasks fill it from HttpTaskParams: the task's form fields
 * go to setHeaders and its headers to setParams; followRedirects marks a POST whose body is the
 * JSON string held in tag. A null map is kept as an empty one.
 */
public class HttpRequest {
    private String url;
    private Map<String, String> headers = new HashMap<String, String>();
    private Map<String, String> params = new HashMap<String, String>();
    private boolean followRedirects;
    private Object tag;
    private boolean cacheEnabled;
    private Context context;
    private int retryCount;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers != null ? headers : new HashMap<String, String>();
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params != null ? params : new HashMap<String, String>();
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * With cache enabled a download goes to the app's private files (openFileOutput with the
     * retry count as its mode).
     */
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public Context getContext() {
        return context;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
