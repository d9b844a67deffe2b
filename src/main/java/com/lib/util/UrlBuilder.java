package com.lib.util;

import android.text.TextUtils;

import java.util.Map;

/**
 * Builds request URLs. Parameters keep the order they are added in; keys and values are put in as
 * given (callers encode what needs encoding) and a null value becomes "". A query goes after "?",
 * or after "&" when the URL already has one.
 */
public class UrlBuilder {
    private final StringBuilder query = new StringBuilder();

    public UrlBuilder addParam(String key, Object value) {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(key).append('=').append(value == null ? "" : value);
        return this;
    }

    /**
     * The parameters as "a=1&b=2", empty when there are none.
     */
    @Override
    public String toString() {
        return query.toString();
    }

    /**
     * Host and path with one "/" between them, then the builder's query (none for null).
     */
    public static String joinUrl(String host, String path, UrlBuilder params) {
        String url = host == null ? "" : host;
        if (!TextUtils.isEmpty(path)) {
            boolean hostSlash = url.endsWith("/");
            boolean pathSlash = path.startsWith("/");
            if (hostSlash && pathSlash) {
                url += path.substring(1);
            } else if (hostSlash || pathSlash || url.length() == 0) {
                url += path;
            } else {
                url += "/" + path;
            }
        }
        return appendQuery(url, params);
    }

    public static String appendQuery(String url, UrlBuilder params) {
        return params == null ? url : appendQuery(url, params.toString());
    }

    /**
     * The map's entries as parameters, in its order.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (params == null) {
            return url;
        }
        UrlBuilder builder = new UrlBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue());
        }
        return appendQuery(url, builder);
    }

    private static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        if (url == null) {
            return "?" + query;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }
}
