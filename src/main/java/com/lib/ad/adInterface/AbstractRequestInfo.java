package com.lib.ad.adInterface;

import java.util.Map;

/**
 * The parameters of one ad request, by name.
 */
public class AbstractRequestInfo {
    public Map<String, Object> requestParamsMap;
}
