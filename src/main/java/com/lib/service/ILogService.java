package com.lib.service;

/**
 * Log service handed out by ServiceManager: develop is for development traces, publish for
 * messages kept in released builds.
 */
public interface ILogService extends ServiceManager.IService {
    void develop(String tag, String message);

    void develop(String tag, String message, Throwable error);

    void publish(String tag, String message);

    void publish(String tag, String message, Throwable error);
}
