/*
 * Assembles URLs from a host, an optional path and a query string built with chained addParam
 * calls, and separately reads asset text files through ResManager. The query text is kept in a
 * StringBuilder and exposed only through toString, which the static buildUrl methods call.
 */
package com.app.newsetting.helper;

import com.plugin.res.ResManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UrlBuilder {
    private StringBuilder query = new StringBuilder();

    /**
     * Picks the separator: the first parameter gets "?" and every later one gets "&".
     */
    private boolean hasParams = false;

    public static String buildUrl(String host, String path, UrlBuilder params) {
        if (params != null) {
            return String.format("%s%s%s", host, path, params.toString());
        }
        return String.format("%s%s", host, path);
    }

    public static String buildUrl(String host, UrlBuilder params) {
        if (params != null) {
            return String.format("%s%s", host, params.toString());
        }
        return host;
    }

    public UrlBuilder() {
    }

    /**
     * Keys and values are appended without encoding, and a null value becomes empty, e.g.
     * addParam("a","1").addParam("b",null) gives "?a=1&b=".
     */
    public UrlBuilder addParam(String key, String value) {
        if (hasParams) {
            query.append("&").append(key).append("=").append(value == null ? "" : value);
        } else {
            hasParams = true;
            query.append("?").append(key).append("=").append(value == null ? "" : value);
        }
        return this;
    }

    @Override
    public String toString() {
        // A builder with no parameters yields "", so buildUrl then appends nothing after the host
        // and path.
        if(hasParams){
            return query.toString();
        }
        return "";
    }

    public static class AssetReader{
        private static final String ASSET_TAG = "SettingUtilHelper";
        /**
         * Lines are joined with no separators because readLine strips them; on any exception the
         * stack trace is printed and null is returned.
         */
        public static String readAssetText(String path){
            String result=null;
            try {
                    InputStream asset = ResManager.getInstance().openAssets(37, path);
                BufferedReader bf = new BufferedReader(new InputStreamReader(asset));
                //stringBuilder对象
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while (null != (line = bf.readLine())) {
                    stringBuilder.append(line);
                }
                bf.close();
                asset.close();

                result=stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
