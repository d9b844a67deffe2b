/*
 * The place where scene events are built and posted to BIAgent. Each map-based report uses a fresh
 * builder and runs every entry through EventIdHandle.trackLogType first. The pending methods
 * instead share one static builder: addPending and addPendingEmpty create it lazily,
 * addPendingTriple extends it only if it exists, and flushPending posts it and clears it.
 */
package com.lib.scene.core.base;

import com.bi.client.BIAgent;
import com.bi.client.event.BiEvent;
import com.lib.bi.BiLogHelper;
import com.lib.scene.EventIdHandle;
import com.lib.scene.core.IScene;

import java.util.Map;

public class BaseScene implements IScene {
    /**
     * Shared by all callers, and null means nothing is pending.
     */
    static BiEvent.Builder pendingEvent;

    /**
     * Builds a type-1 event that also carries the base info from BiLogHelper.
     */
    public static void reportEvents(Map<String, String> params) {
        BiEvent.Builder builder = new BiEvent.Builder();
        builder.setType(1);
        for(String key : params.keySet()) {
            String value = params.get(key);
            EventIdHandle.trackLogType(key, value);
            builder.addParam(key, value);
        }
        builder.addParams(BiLogHelper.getInstance().getBaseInfo());
        sendEvent(builder.build());
    }

    public static void sendEvent(BiEvent event) {
        BIAgent.getInstance().post(event);
    }

    public static void reportRawJson(String json) {
        // Takes the first quoted text after the "eventId" key. For {"eventId":"abc"}, the first
        // split leaves :"abc"} and the second split gives abc. If the key or its quoted value is
        // absent, this throws ArrayIndexOutOfBoundsException.
        EventIdHandle.trackLogType(json.split("\"eventId\"")[1].split("\"")[1] , "");
        BIAgent.getInstance().postBi(json, BiLogHelper.getInstance().getBaseInfo());
    }

    /**
     * Posts the pending event once and drops it, so the next addPending starts a new builder.
     */
    public static void flushPending() {
        if(null != pendingEvent) {
            BIAgent.getInstance().post(pendingEvent.build());
            pendingEvent = null;
        }
    }

    public static void addPending(String key, String value) {
        if(null == pendingEvent) {
            pendingEvent = new BiEvent.Builder();
        }
        EventIdHandle.trackLogType(key, value);
        pendingEvent.addParam(key, value);
    }

    public static void addPendingEmpty(String key) {
        if(null == pendingEvent) {
            pendingEvent = new BiEvent.Builder();
        }
        pendingEvent.addParam(key, "{}");
    }

    /**
     * Unlike the other pending methods it creates no builder, so an extra added before any
     * addPending is discarded.
     */
    public static void addPendingTriple(String key, String value, String extra) {
        if(null != pendingEvent) {
            pendingEvent.addExtra(key, value, extra);
        }
    }

    /**
     * Type 6, posted at once without the base info that reportEvents adds.
     */
    public static void reportImmediate(Map<String, String> params) {
        BiEvent.Builder builder = new BiEvent.Builder();
        builder.setType(6);
        for(String key : params.keySet()) {
            String value = params.get(key);
            EventIdHandle.trackLogType(key, value);
            builder.addParam(key, value);
        }
        BIAgent.getInstance().post(builder.build());
    }
}
