/*
 * Holds one page's optional server and a synchronized map of all its data attributes.
 */
package com.lib.control;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 　 各个页面cache类
 */
public class PageCache {
    public IPageServer server;
    // 所有数据全部装载在此处
    public Map<String, Object> attributes = Collections.synchronizedMap(new HashMap<String, Object>());
}
