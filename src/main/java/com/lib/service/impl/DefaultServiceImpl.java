package com.lib.service.impl;

import android.util.Log;

import com.lib.service.ILogService;

/**
 * Log service writing to the Android log: develop at debug level, publish at info level.
 */
public class DefaultServiceImpl implements ILogService {

    @Override
    public void develop(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    @Override
    public void develop(String tag, String message, Throwable error) {
        Log.d(tag, String.valueOf(message), error);
    }

    @Override
    public void publish(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    @Override
    public void publish(String tag, String message, Throwable error) {
        Log.i(tag, String.valueOf(message), error);
    }
}
