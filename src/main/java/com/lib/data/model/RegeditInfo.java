package com.lib.data.model;

import java.util.List;

/**
 * The registered resource packages (RegeditResourceDownloader downloads and unzips each).
 */
public class RegeditInfo {
    public Data data;

    public static class Data {
        public List<Resource> resources;

        public static class Resource {
            public String name;
            public String url;
            public String md5;
        }
    }
}
