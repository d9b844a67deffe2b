package com.dradavex.client;

import android.content.Context;

import com.dradavex.client.server.DomainServerProxy;

/**
 * Domain client of a process other than the main one: it reads the domains the main process
 * publishes, and asks it to detect a group that has none left.
 */
public class DradaVexClient {

    public static void init(Context context) {
        DomainServerProxy.getInstance().init(context);
    }
}
