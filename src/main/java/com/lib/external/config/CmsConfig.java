package com.lib.external.config;

import java.util.List;
import java.util.Map;

/**
 * CMS copyright and play source configuration, parsed by CmsConfigTask.
 */
public class CmsConfig {
    /** Copyright code to priority, lower first. */
    public Map<String, Integer> copyrightPriorities;
    /** Source code to its display name. */
    public Map<String, String> sourceNames;
    /** Sources in preference order: higher license first, then lower priority. */
    public List<SourceInfo> sources;

    public static class SourceInfo {
        public String name;
        public String title;
        public String code;
        public int priority;
        public int license;
        public String url;
        public String imgUrl;
        public String ystName;
        public int status;
        public int adable;
        public int authable;
    }
}
