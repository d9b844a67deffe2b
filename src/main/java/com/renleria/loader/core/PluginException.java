package com.renleria.loader.core;

/**
 * A plugin that cannot be parsed, extracted or loaded, or a class it does not hold.
 */
public class PluginException extends Exception {

    public PluginException(String message) {
        super(message);
    }

    public PluginException(Throwable cause) {
        super(cause);
    }

    public PluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
