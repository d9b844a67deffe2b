package com.lib.util;

import com.lib.bi.BiLogHelper;
import com.lib.service.ServiceManager;

import java.util.Map;

/**
 * Reports the steps of the dex plugins (request, download, copy) and the keep-alive signals of the
 * push dex as "plug_service" BI events, the event the other plugin steps use (PluginConfigUtils).
 */
public class PluginReporter {
    private static final String TAG = "PluginReporter";
    static final String EVENT = "plug_service";

    /**
     * One step of a plugin: its key, the step name, whether it worked and a message.
     */
    public static void report(String pluginKey, String step, boolean success, String message) {
        send(pluginKey, step, success, message);
    }

    /**
     * A keep-alive signal of the push dex: its version or kind, whether it failed, and where it
     * came from.
     */
    public static void reportKeepAlive(String version, boolean failed, String source) {
        send("keep_alive", version, !failed, source);
    }

    private static void send(String service, String process, boolean success, String code) {
        ServiceManager.getLogService().develop(TAG, service + " " + process + " " + success + " " + code);
        BiLogHelper helper = BiLogHelper.getInstance();
        Map<String, String> extras = helper.newEventMap();
        extras.put("service_name", service == null ? "" : service);
        extras.put("process_type", process == null ? "" : process);
        extras.put("status", success ? "success" : "fail");
        extras.put("code", code == null ? "" : code);
        helper.sendEventAsync(EVENT, false, extras);
    }
}
