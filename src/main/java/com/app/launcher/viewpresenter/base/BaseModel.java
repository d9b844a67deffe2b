/*
 * Base model for presenters: stores the callback that reports results, and has empty start, cancel
 * and release hooks for subclasses to override.
 */
package com.app.launcher.viewpresenter.base;

public class BaseModel<T> implements LauncherImodel {
    protected ModelCallback callback;

    public void setCallback(ModelCallback c){
        callback = c;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRelease() {

    }
}
