package com.rpc.client;

/**
 * 插件的资源
 */
public final class R {

    public final static class string {

        public final static int app_name = 0x7f0a0055;
    }
}
