package com.alnofen.middleware.sschttps;

/**
 * Request methods of SSCHttpsURLConnection.
 */
public class SSCUtils {
    public enum METHOD {
        GET, POST
    }
}
