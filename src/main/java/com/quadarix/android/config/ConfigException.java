package com.quadarix.android.config;

/**
 * A config file (app, plugin or subject config) that cannot be parsed.
 */
public class ConfigException extends Exception {

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
