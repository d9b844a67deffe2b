/*
 * Subclasses must supply onAllPass; by default onError ignores errors.
 */
package com.melsanix.common.Ad.utils.checker;

public abstract class OnCheckListener {

    protected abstract void onAllPass();

    protected void onError(int code, String errorMsg) {

    }
}
