/*
 * Process-wide registry from integer type constants to service objects. Typed getters look up
 * their constant and cast the entry.
 */
package com.lib.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {
    public static final int SERVICE_TIME = 1;
    public static final int SERVICE_LOG = 2;
    public static final int SERVICE_SCREEN_SAVER = 3;

    /**
     * A ConcurrentHashMap, so registration and lookup can happen on different threads. Registering
     * a type again replaces the old service, and a null service is rejected with
     * NullPointerException.
     */
    private static Map<Integer, IService> services = new ConcurrentHashMap<>();

    public static IService getService(int type) {
        return services.get(type);
    }

    public static void registerService(int type, IService service) {
        services.put(type, service);
    }

    /**
     * Returns null when nothing is registered under SERVICE_TIME. Throws ClassCastException when
     * the registered object is not an ITimeService.
     */
    public static ITimeService getTimeService() {
        return (ITimeService)services.get(SERVICE_TIME);
    }

    public static ILogService getLogService() {
        return (ILogService)services.get(SERVICE_LOG);
    }

    public static IScreenSaver getScreenSaver() {
        return (IScreenSaver)services.get(SERVICE_SCREEN_SAVER);
    }


    public interface IService {
    }
}
