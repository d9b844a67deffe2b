/*
 * Queues plugin loading as a normal-priority linked event: a new LoadPluginTask gets pluginName as
 * its params, and feedback is passed along as the event's callback.
 */
package com.renleria.loader.adapter;

import com.lib.core.AppInitializer;
import com.lib.trans.event.EventParams;

public class PluginLoadEvents {

    public static void startLoadPlugin(String pluginName, EventParams.IFeedback feedback) {
        EventParams event = new EventParams(pluginName, feedback, EventParams.EVENT_PRIORITY.NORMAL, new LoadPluginTask());
        AppInitializer.getEventHelper().executeLinkedEvent(event);
    }


}
