package com.lib.ad.util;

/**
 * Answer of an AdAccess request: result false comes with a null object.
 */
public interface RequestCallback<T> {
    void onFinish(boolean result, T object);
}
