/*
 * Sends map events. onEvent builds a type-1 event with every entry, tracked through EventIdHandle,
 * plus base info, and posts it through sendEvent. These are the same steps as
 * BaseScene.reportEvents. reportParams accepts a map but sends nothing.
 */
package com.lib.scene.core.base;

import com.bi.client.event.BiEvent;
import com.lib.bi.BiLogHelper;
import com.lib.scene.EventIdHandle;

import java.util.Map;

public class EventReporter extends BaseScene {
    public static void onEvent(Map<String, String> params) {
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

    public static void reportParams(Map<String, String> params) {
    }
}
